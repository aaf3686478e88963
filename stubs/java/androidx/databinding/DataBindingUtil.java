/*
 * Stand-in for androidx.databinding.DataBindingUtil (the databinding runtime is not served here):
 * sets an activity's layout and returns the binding class of that layout,
 * <package>.databinding.<LayoutNameInCamelCase>Binding, through its static bind(View).
 */
package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Resources res = activity.getResources();
        StringBuilder name = new StringBuilder(res.getResourcePackageName(layoutId)).append(".databinding.");
        for (String part : res.getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            Class<?> type = Class.forName(name.append("Binding").toString(), true, activity.getClassLoader());
            return (T) type.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding for layout " + res.getResourceEntryName(layoutId), e);
        }
    }
}
