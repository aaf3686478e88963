// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * The loader and the ads behind the interfaces: each ad is the placeholder view (AdPlaceholder) built
 * from the request, whose callbacks fire from the calls and a click on it.
 */
final class VfAds {

    /** Interaction type of every placeholder: it opens nothing to download (4 would be a download). */
    static final int INTERACTION = 3;
    /** How long a splash stays before its time is over. */
    static final long SPLASH_MS = 3000;
    static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private VfAds() {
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
            AdPlaceholder.answer(slot.codeId, error -> onError.accept(error.getErrorCode(), error.getErrorMsg()), onLoad);
        }

        @Override
        public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
            // The timeout is ignored, so this stub never calls onTimeout, whereas the SDK reports
            // a splash that does not load within that time through it.
            answer(slot, listener::onError, () -> listener.onSphVsLoad(new Splash(context)));
        }

        @Override
        public void loadNativeVn(VfSlot slot, NtVfListener listener) {
            answer(slot, listener::onError, () -> listener.onDrawVfLoad(ads(slot, () -> new Ad(context, slot))));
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

    /** What every ad kind shares: placeholders start no download. */
    abstract static class Placeholder {

        public int getInteractionType() {
            return INTERACTION;
        }

        /**
         * The listener is dropped, so no download callback ever fires in this stub, unlike the
         * SDK, which reports the progress of an app download through it.
         */
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    /** Splash: shown while on screen, time over after SPLASH_MS. */
    static final class Splash extends Placeholder implements TTSphObject {

        private final View view;
        private VfInteractionListener listener;

        Splash(Context context) {
            view = AdPlaceholder.view(context, MATCH, MATCH, v -> {
                listener.onShow(v, INTERACTION);
                AdPlaceholder.post(listener::onTimeOver, SPLASH_MS);
            }, v -> listener.onClicked(v, INTERACTION));
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(VfInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** Native, feed and draw ads; only the draw ad is asked for a view of its own. */
    static final class Ad extends Placeholder implements TTDrawVfObject {

        private final Context context;
        private final VfSlot slot;
        private DrawVideoListener drawListener;

        Ad(Context context, VfSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
        }

        @Override
        public void setDrawVideoListener(DrawVideoListener listener) {
            drawListener = listener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public View getAdView() {
            return AdPlaceholder.view(context, slot.width(context), slot.height(context), v -> {
            }, v -> drawListener.onClick());
        }
    }

    /** Template ad: render() answers the render, showInteractionExpress shows it full screen. */
    static final class Express extends Placeholder implements TTNtExpressObject {

        private final View view;
        private final VfSlot slot;
        private ExpressNtInteractionListener listener;
        private Dialog dialog;

        Express(Context context, VfSlot slot) {
            this.slot = slot;
            view = AdPlaceholder.view(context, slot.width(context), slot.height(context),
                    v -> listener.onShow(v, INTERACTION), v -> listener.onClicked(v, INTERACTION));
        }

        /**
         * Ignored here, so a banner never rotates in this stub, unlike the SDK, which turns its
         * banners over at this interval.
         */
        @Override
        public void setSlideIntervalTime(int intervalTime) {
        }

        @Override
        public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            // The render always succeeds here and reports the requested template size, so
            // onRenderFail is never called, whereas the SDK reports the size it actually rendered
            // and can fail the render.
            AdPlaceholder.post(() -> listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight), 0);
        }

        @Override
        public void showInteractionExpress(Activity activity) {
            dialog = AdPlaceholder.showFull(activity, v -> listener.onShow(v, INTERACTION), v -> listener.onClicked(v, INTERACTION), () -> {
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
        }

        @Override
        public void destroy() {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /** Reward video: a placeholder has no length, so it is complete and rewarded once shown. */
    static final class Reward extends Placeholder implements TTRdVideoObject {

        private RdVrInteractionListener listener;

        @Override
        public void showRdVideoVr(Activity activity) {
            AdPlaceholder.showFull(activity, v -> {
                listener.onShow();
                listener.onVideoComplete();
                // The reward is always verified here with amount 1, an empty name and no error,
                // unlike the SDK, which reports the reward set up for the position.
                listener.onRdVerify(true, 1, "", 0, "");
            }, v -> listener.onVideoBarClick(), () -> listener.onClose());
        }

        @Override
        public void setRdVrInteractionListener(RdVrInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** Full-screen video: complete once shown, like the reward video. */
    static final class FullVideo extends Placeholder implements TTFullVideoObject {

        private FullVideoVsInteractionListener listener;

        @Override
        public void showFullVideoVs(Activity activity, TTVfConstant.RitScenes ritScenes, String scene) {
            AdPlaceholder.showFull(activity, v -> {
                listener.onShow();
                listener.onVideoComplete();
            }, v -> listener.onVideoBarClick(), () -> listener.onClose());
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
            this.listener = listener;
        }
    }
}
