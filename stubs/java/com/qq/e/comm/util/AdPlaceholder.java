// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here);
// the stand-ins of com.bykv.vk.openvk and com.kwad.sdk.api show the same placeholder.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * What every ad kind shares: a plain placeholder view (a solid shape with the word "广告") and the
 * answer to a load, posted to the main thread after the check of the code id.
 */
public final class AdPlaceholder {

    /** Error code for a bad code id (or KS position id). */
    public static final int ERROR_CODE_ID = 4001;

    private AdPlaceholder() {
    }

    public static void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /** Answers later on the main thread: onError for an empty or non-numeric code id, else onLoad. */
    public static void answer(String codeId, Consumer<AdError> onError, Runnable onLoad) {
        post(() -> {
            if (codeId != null && codeId.matches("\\d+")) {
                onLoad.run();
            } else {
                onError.accept(new AdError(ERROR_CODE_ID, "invalid code id: " + codeId));
            }
        }, 0);
    }

    /**
     * The placeholder view; onShow runs the first time it is on screen, onClick on each click.
     */
    public static TextView view(Context context, int width, int height, Consumer<View> onShow, Consumer<View> onClick) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF2E7D32);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(onClick::accept);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.accept(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** Shows a full-screen placeholder over the activity; closing it (back) runs onClose. */
    public static Dialog showFull(Activity activity, Consumer<View> onShow, Consumer<View> onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, onShow, onClick));
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
