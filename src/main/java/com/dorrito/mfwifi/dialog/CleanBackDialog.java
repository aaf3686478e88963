/*
 * Confirmation dialog with a message and two buttons. Each button forwards its click to the
 * listener set through setOnCleanBackDialogListener, and does nothing when no listener is set. The
 * buttons do not dismiss the dialog, so the listener has to.
 */
package com.dorrito.mfwifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dorrito.mfwifi.R;

/**
 * 清理中途返回的确认弹窗：左键退出，右键继续清理
 */
public class CleanBackDialog extends Dialog {

    private final String mMessage;
    /**
     * The click lambdas read this field at click time, so the listener may be set before or after
     * the dialog is shown.
     */
    private OnCleanBackDialogListener mListener;

    public CleanBackDialog(Context context, String message) {
        super(context);
        mMessage = message;
    }

    public void setOnCleanBackDialogListener(OnCleanBackDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clean_back);
        ((TextView) findViewById(R.id.tv_content)).setText(mMessage);
        findViewById(R.id.btn_left).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick();
            }
        });
        findViewById(R.id.btn_right).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick();
            }
        });
    }

    public interface OnCleanBackDialogListener {
        void onLeftClick();

        void onRightClick();
    }
}
