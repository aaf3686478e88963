/*
 * Tracks downloaded packages that are not yet installed and repeatedly prompts the user to install
 * them. addApp records each package's local APK path in the shared AdConstants map and schedules a
 * delayed check keyed by the package hash. When the check fires, checkAppInstall applies daily and
 * per-package limits kept in PrefUtils and AppPrefUtils. It then shows the next of three prompt
 * styles, tracked in an AppInstallModel saved as JSON, and reschedules itself. The cycle ends when
 * the package is installed, leaves the map, loses its file or hits a limit.
 */
package com.renrimex.mjadsdk.util;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.FMInstallActivity;
import com.renrimex.mjadsdk.FMInstallJumpActivity;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.bean.AppInstallModel;
import com.renrimex.mjadsdk.data.AdConstants;

public class AppListenUtil {

    static AppListenUtil appListenUtil;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String pkg = (String) msg.obj;
            checkAppInstall(pkg);
        }
    };

    public static AppListenUtil getInstance() {
        if (appListenUtil == null) {
            appListenUtil = new AppListenUtil();
        }
        return appListenUtil;
    }

    public void addApp(String pkg, String localUrl) {
        // Prompting is on unless the stored status is exactly 0; when it is 0, the package is
        // neither recorded nor scheduled.
        boolean enable = PrefUtils.getInstance().getInt("key_config_prompt_status", 1) != 0;
        if (!enable) {
            return;
        }
        // Calling again for the same package replaces its path, and sendMessage drops the pending
        // check, which restarts the delay.
        AdConstants.sPkgInstallMaps.put(pkg, localUrl);
        sendMessage(pkg);
    }

    private void sendMessage(String pkg) {
        // The default delay is 300000 ms, five minutes, before each check and between prompts.
        int duration = PrefUtils.getInstance().getInt("key_config_listen_time", 300000);
        // Using the package hash as what lets removeMessages cancel only the earlier pending check
        // for that package.
        int what = pkg.hashCode();
        handler.removeMessages(what);
        Message message = Message.obtain();
        message.what = what;
        message.obj = pkg;
        handler.sendMessageDelayed(message, duration);
    }

    /**
     * Returns the saved prompt progress, or null when none is stored or the JSON fails to parse;
     * on null, checkAppInstall starts over at step 1.
     */
    private AppInstallModel getAppInstallInfo(String pkg) {
        String json = AppPrefUtils.getInstance().getString("key_config_install_app_" + pkg);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, AppInstallModel.class);
        } catch (Exception e) {
        }
        return null;
    }

    private void checkAppInstall(String pkg) {
        // On a new day the global count resets to 0 and all AppPrefUtils data is cleared,
        // including per-package counts and saved steps.
        boolean isToday = TimeUtils.isToday(PrefUtils.getInstance().getLong("key_config_day"));
        if (!isToday) {
            LogUtils.d("is not today");
            PrefUtils.getInstance().setLong("key_config_day", System.currentTimeMillis());
            PrefUtils.getInstance().setInt("key_config_prompt_current", 0);
            AppPrefUtils.getInstance().clear();
        }
        // 每天最大提示数
        int max = PrefUtils.getInstance().getInt("key_config_prompt_max", 9);
        // 当前提示数
        int promptCount = PrefUtils.getInstance().getInt("key_config_prompt_current");
        // With the default max of 9, once nine prompts have been counted that day, every later
        // check returns here without rescheduling. That ends the package's cycle until addApp is
        // called again.
        if (promptCount >= max) {
            LogUtils.d("prompt is max");
            return;
        }
        boolean isInstall = AppUtils.isAppInstalled(pkg);
        if (isInstall) {
            // 已安装 则取消提示
            AdConstants.sPkgInstallMaps.remove(pkg);
            return;
        } else {
            // A package removed from the map while its check was pending is dropped without
            // rescheduling.
            if (!AdConstants.sPkgInstallMaps.containsKey(pkg)) {
                return;
            }
        }
        String filePath = AdConstants.sPkgInstallMaps.get(pkg);
        if (StringUtils.isEmpty(filePath) || !com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
            LogUtils.w("file not exists " + pkg);
            return;
        }
        // app 每天提示次数限制
        int pkgMax = AppPrefUtils.getInstance().getInt("key_config_prompt_per", 3);
        int pkgPromptCount = AppPrefUtils.getInstance().getInt("key_config_prompt_app_" + pkg, 0);
        // The comparison uses >, so with the default of 3 a package is prompted at stored counts
        // 0, 1, 2 and 3 before this returns.
        if (pkgPromptCount > pkgMax) {
            LogUtils.d(pkg + " prompt max today ");
            return;
        }
        AppInstallModel installModel = getAppInstallInfo(pkg);
        if (installModel == null) {
            installModel = new AppInstallModel();
            installModel.pkg = pkg;
            installModel.step = 1;
            installModel.count = 0;
            installModel.updateTime = System.currentTimeMillis();
        }
        // Both counters are saved before the prompt is shown, so a prompt that fails later still
        // counts against the limits.
        promptCount++;
        PrefUtils.getInstance().setInt("key_config_prompt_current", promptCount);
        AppPrefUtils.getInstance().setInt("key_config_prompt_app_" + pkg, pkgPromptCount + 1);
        LogUtils.d("ready for install");
        // steps: 1 对话框, 2 系统安装, 3 通知栏
        if (installModel.step > 3) {
            installModel.step = 1;
        }
        if (installModel.step == 1) {
            // do 对话框方式
            Intent intent = new Intent(Utils.getApp(), FMInstallActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("filepath", filePath);
            Utils.getApp().startActivity(intent);
        } else if (installModel.step == 2) {
            // do 系统安装
            AppUtils.installApp(filePath);
        } else if (installModel.step == 3) {
            // do 通知栏
            AppUtils.AppInfo appInfo = AppUtils.getApkInfo(filePath);
            if (appInfo == null) {
                LogUtils.w("app info is error " + pkg + " file path " + filePath);
                return;
            }
            // The channel is created before each notification because on API 26+ a post to a
            // missing channel is not shown. Creating it again with the same id does not add a
            // second channel.
            createNotificationChannel();
            String channelId = AdConstants.MJ_CHANNEL_ID;
            NotificationManager notificationManager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            // Create the notification

            Intent intent = new Intent(Utils.getApp(), FMInstallJumpActivity.class);
            intent.putExtra("filepath", filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The package hash is the request code, so each package gets its own PendingIntent,
            // and FLAG_UPDATE_CURRENT refreshes its filepath extra.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(Utils.getApp(), pkg.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(Utils.getApp().getPackageName(), R.layout.fm_notify_install);
            contentView.setTextViewText(R.id.tv_title, appInfo.getName() + "已下载完成");
            contentView.setImageViewBitmap(R.id.iv_icon, ImageUtils.drawable2Bitmap(appInfo.getIcon()));
            android.app.Notification
                    notification = new NotificationCompat.Builder(Utils.getApp(), channelId)
                    .setCustomContentView(contentView)
                    .setSmallIcon(R.drawable.mj_iv_close_ad_dislike)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
            // The package hash is also the notification id, so a repeat notification for a package
            // replaces the earlier one.
            notificationManager.notify(pkg.hashCode(), notification);
        } else {
            // Reached only for a saved step below 1, since values above 3 were reset. The step is
            // still advanced and the check rescheduled.
            LogUtils.w("impossible step .. " + installModel.step);
        }
        // The advanced step and count are saved under a per-package key, then the next check is
        // queued with the same delay.
        installModel.step++;
        installModel.count++;
        AppPrefUtils.getInstance().setString("key_config_install_app_" + pkg, JSON.toJSONString(installModel));
        sendMessage(pkg);
    }


    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = AdConstants.MJ_CHANNEL_ID;
            String name = "应用安装";
            String description = "应用安装";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager =
                    (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
