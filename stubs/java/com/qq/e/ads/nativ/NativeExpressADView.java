// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdPlaceholder;

/**
 * One template feed ad: the placeholder at the requested size.
 */
public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize adSize, String title, String desc, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.boundData = new AdData(title, desc);
        this.listener = listener;
        int width = ADSize.px(context, adSize.width);
        int height = ADSize.px(context, adSize.height);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        addView(AdPlaceholder.view(context, width, height, v -> {
            if (this.listener != null) {
                this.listener.onADExposure(this);
            }
        }, v -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        }));
    }

    public void render() {
        AdPlaceholder.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        }, 0);
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    /** What the ad shows: its title and description. */
    public static final class AdData {

        private final String title;
        private final String desc;

        AdData(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
