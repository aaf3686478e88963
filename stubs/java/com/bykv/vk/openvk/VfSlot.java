// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One ad request: code id, count and the sizes the ad view should take.
 */
public class VfSlot {

    final String codeId;
    private final int adCount;
    private final int imageWidth;
    private final int imageHeight;
    final float expressWidth;
    final float expressHeight;

    private VfSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    /** Ads to answer with: an unset or non-positive count asks for one. */
    int count() {
        return Math.max(1, adCount);
    }

    /** View width in px: the template size (dp) when set, else the image size (px), else the parent's. */
    int width(Context context) {
        return size(context, expressWidth, imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    int height(Context context) {
        return size(context, expressHeight, imageHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int size(Context context, float dp, int px, int otherwise) {
        if (dp > 0) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
        return px > 0 ? px : otherwise;
    }

    public static class Builder {

        private String codeId;
        private int adCount = 1;
        private int imageWidth;
        private int imageHeight;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public VfSlot build() {
            return new VfSlot(this);
        }
    }
}
