/*
 * Stand-in for es.dmoral.toasty.Toasty (published only on JitPack, not reachable here): the
 * warning and error toasts, as plain Toasts.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class Toasty {

    public static Toast warning(Context context, @StringRes int message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, @StringRes int message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }
}
