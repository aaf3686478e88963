/*
 * Shows an optimization-finished alert at most once per calendar day, recording the last show time
 * through AdsSpUtil.
 */
package com.dorrito.mfwifi.util;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mfwifi.constant.SpKey;

/**
 * 弹窗工具
 */
public class ShowDialogUtil {

    /**
     * wall弹窗，每天最多一次
     */
    public static void showWallDialog(Context context) {
        // A finishing activity can no longer host a dialog, so null and finishing contexts return
        // early.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AdsSpUtil sp = AdsSpUtil.getInstance(context);
        // isToday uses the local time zone, so the limit resets at local midnight.
        if (DateUtils.isToday(sp.getLong(SpKey.WALL_DIALOG_TIME, 0))) {
            return;
        }
        // The time is saved before showing, so any attempt uses up the day.
        sp.setLong(SpKey.WALL_DIALOG_TIME, System.currentTimeMillis());
        new AlertDialog.Builder(context)
                .setMessage("手机已优化完成，建议每天优化一次，保持手机流畅")
                .setPositiveButton("知道了", null)
                .show();
    }
}
