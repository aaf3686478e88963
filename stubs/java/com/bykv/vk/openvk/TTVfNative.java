// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import java.util.List;

/**
 * Loader of every ad kind; each answer arrives on the main thread.
 */
public interface TTVfNative {

    void loadSphVs(VfSlot slot, SphVfListener listener, int timeout);

    /**
     * Every native type (1 banner, 2 interstitial) answers through onDrawVfLoad.
     */
    void loadNativeVn(VfSlot slot, NtVfListener listener);

    void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener);

    void loadItExpressVi(VfSlot slot, NtExpressVfListener listener);

    void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener);

    void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener);

    void loadVfList(VfSlot slot, VfListListener listener);

    void loadDrawVfList(VfSlot slot, DrawVfListListener listener);

    void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener);

    void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener);

    interface SphVfListener {

        void onError(int code, String message);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    interface NtVfListener {

        void onError(int code, String message);

        void onDrawVfLoad(List<TTNtObject> ads);
    }

    interface NtExpressVfListener {

        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface VfListListener {

        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    interface DrawVfListListener {

        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }

    interface RdVideoVfListener {

        void onError(int code, String message);

        void onRdVideoCached();

        void onRdVideoVrLoad(TTRdVideoObject ad);
    }

    interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullVideoCached();

        void onFullVideoVsLoad(TTFullVideoObject ad);
    }
}
