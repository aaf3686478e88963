// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The loader and the ads behind the interfaces: each ad is a plain placeholder view (a solid shape
 * with the word "广告") built from the request, whose callbacks fire from the calls and a click on it.
 */
final class VfAds {

    /** Error code for an empty or non-numeric code id. */
    static final int ERROR_CODE_ID = 4001;
    /** Interaction type of every placeholder: it opens nothing to download (4 would be a download). */
    static final int INTERACTION = 3;
    /** How long a splash stays before its time is over. */
    static final long SPLASH_MS = 3000;

    private VfAds() {
    }

    static void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /**
     * The placeholder view; onShow runs the first time it is on screen, onClick on each click.
     */
    static TextView view(Context context, int width, int height, Consumer<View> onShow, Consumer<View> onClick) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF1565C0);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        if (onClick != null) {
            view.setOnClickListener(onClick::accept);
        }
        if (onShow != null) {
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
        }
        return view;
    }

    /** Shows the view full screen over the activity; closing it (back) runs onClose. */
    static Dialog showFull(Activity activity, View view, Runnable onClose) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }

    private static <T> List<T> ads(VfSlot slot, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < slot.count(); i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    static final class Native implements TTVfNative {

        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        /** Answers later on the main thread: the error for a bad code id, else the load. */
        private static void answer(VfSlot slot, BiConsumer<Integer, String> onError, Runnable onLoad) {
            post(() -> {
                if (slot.codeId != null && slot.codeId.matches("\\d+")) {
                    onLoad.run();
                } else {
                    onError.accept(ERROR_CODE_ID, "invalid code id: " + slot.codeId);
                }
            }, 0);
        }

        @Override
        public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
            answer(slot, listener::onError, () -> listener.onSphVsLoad(new Splash(context)));
        }

        @Override
        public void loadNativeVn(VfSlot slot, NtVfListener listener) {
            answer(slot, listener::onError, () -> {
                List<TTNtObject> ads = ads(slot, () -> new Ad(context, slot));
                if (slot.nativeAdType == 2) {
                    listener.onDrawVfLoad(ads);
                } else {
                    listener.onNativeVnLoad(ads);
                }
            });
        }

        @Override
        public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
            loadExpress(slot, listener);
        }

        @Override
        public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
            loadExpress(slot, listener);
        }

        @Override
        public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
            loadExpress(slot, listener);
        }

        @Override
        public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
            loadExpress(slot, listener);
        }

        private void loadExpress(VfSlot slot, NtExpressVfListener listener) {
            answer(slot, listener::onError, () -> listener.onNtExpressVnLoad(ads(slot, () -> new Express(context, slot))));
        }

        @Override
        public void loadVfList(VfSlot slot, VfListListener listener) {
            answer(slot, listener::onError, () -> listener.onVfListLoad(ads(slot, () -> new Ad(context, slot))));
        }

        @Override
        public void loadDrawVfList(VfSlot slot, DrawVfListListener listener) {
            answer(slot, listener::onError, () -> listener.onDrawFeedAdLoad(ads(slot, () -> new Ad(context, slot))));
        }

        @Override
        public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
            answer(slot, listener::onError, () -> {
                listener.onRdVideoVrLoad(new Reward());
                listener.onRdVideoCached();
            });
        }

        @Override
        public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
            answer(slot, listener::onError, () -> {
                listener.onFullVideoVsLoad(new FullVideo());
                listener.onFullVideoCached();
            });
        }
    }

    /** Splash: shown while on screen, time over after SPLASH_MS. */
    static final class Splash implements TTSphObject {

        private final View view;
        private VfInteractionListener listener;

        Splash(Context context) {
            view = view(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onShow(v, INTERACTION);
                }
                post(() -> {
                    if (listener != null) {
                        listener.onTimeOver();
                    }
                }, SPLASH_MS);
            }, v -> {
                if (listener != null) {
                    listener.onClicked(v, INTERACTION);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(VfInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // placeholders start no download
        }
    }

    /** Native, feed and draw ads; only the draw ad is asked for a view of its own. */
    static final class Ad implements TTDrawVfObject {

        private final Context context;
        private final VfSlot slot;
        private DrawVideoListener drawListener;
        private View view;

        Ad(Context context, VfSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // placeholders start no download
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
            // placeholders start no download
        }

        @Override
        public void setDrawVideoListener(DrawVideoListener listener) {
            drawListener = listener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
            // placeholders play no video
        }

        @Override
        public View getAdView() {
            if (view == null) {
                view = view(context, slot.width(context), slot.height(context), null, v -> {
                    if (drawListener != null) {
                        drawListener.onClick();
                    }
                });
            }
            return view;
        }
    }

    /** Template ad: render() answers the render, showInteractionExpress shows it full screen. */
    static final class Express implements TTNtExpressObject {

        private final View view;
        private final float width;
        private final float height;
        private ExpressNtInteractionListener listener;
        private Dialog dialog;

        Express(Context context, VfSlot slot) {
            width = slot.expressWidth;
            height = slot.expressHeight;
            view = view(context, slot.width(context), slot.height(context), v -> {
                if (listener != null) {
                    listener.onShow(v, INTERACTION);
                }
            }, v -> {
                if (listener != null) {
                    listener.onClicked(v, INTERACTION);
                }
            });
        }

        @Override
        public void setSlideIntervalTime(int intervalTime) {
            // one placeholder: nothing to rotate
        }

        @Override
        public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            post(() -> {
                if (listener != null) {
                    listener.onRenderSuccess(view, width, height);
                }
            }, 0);
        }

        @Override
        public int getInteractionType() {
            return INTERACTION;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // placeholders start no download
        }

        @Override
        public void showInteractionExpress(Activity activity) {
            dialog = showFull(activity, view, () -> {
                if (listener instanceof NtInteractionListener) {
                    ((NtInteractionListener) listener).onDismiss();
                }
            });
        }

        @Override
        public View getExpressNtView() {
            return view;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
            // placeholders play no video
        }

        @Override
        public void destroy() {
            listener = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /** Reward video: a placeholder has no length, so it is complete and rewarded once shown. */
    static final class Reward implements TTRdVideoObject {

        private RdVrInteractionListener listener;

        @Override
        public void showRdVideoVr(Activity activity) {
            showFull(activity, view(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onShow();
                    listener.onVideoComplete();
                    listener.onRdVerify(true, 1, "", 0, "");
                }
            }, v -> {
                if (listener != null) {
                    listener.onVideoBarClick();
                }
            }), () -> {
                if (listener != null) {
                    listener.onClose();
                }
            });
        }

        @Override
        public int getInteractionType() {
            return INTERACTION;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // placeholders start no download
        }

        @Override
        public void setRdVrInteractionListener(RdVrInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** Full-screen video: complete once shown, like the reward video. */
    static final class FullVideo implements TTFullVideoObject {

        private FullVideoVsInteractionListener listener;

        @Override
        public void showFullVideoVs(Activity activity, TTVfConstant.RitScenes ritScenes, String scene) {
            showFull(activity, view(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onShow();
                    listener.onVideoComplete();
                }
            }, v -> {
                if (listener != null) {
                    listener.onVideoBarClick();
                }
            }), () -> {
                if (listener != null) {
                    listener.onClose();
                }
            });
        }

        @Override
        public int getInteractionType() {
            return INTERACTION;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // placeholders start no download
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
            this.listener = listener;
        }
    }
}
