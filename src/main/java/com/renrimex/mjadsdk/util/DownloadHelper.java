/*
 * Wraps the system DownloadManager for APK downloads and installs each one once it finishes.
 * startDownloading enqueues a request into the app's external Downloads folder. It stores the
 * download id in PrefUtils under the MD5 of the URL, for getDownloadId, and keeps an optional
 * per-id finish listener. A ContentObserver on the downloads provider, registered when the
 * singleton is built, calls installApp once a download succeeds. installApp resolves the local
 * file, fires and removes the listener, and hands the file to the system installer. onDestroy
 * unregisters the observer and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.renrimex.mjadsdk.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.HashMap;

@SuppressLint("StaticFieldLeak")
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    public static final String TYPE_APP = "application/vnd.android.package-archive";
    /**
     * Provider URI for this app's downloads. The observer watches it with its descendants, and
     * pause or resume writes rows under it by id.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * Time of the last automatic install, shared by all downloads so that automatic installs are
     * at least 60 seconds apart.
     */
    public static final String KEY_AUTO_UPDATE_TIME = "key_auto_install_update_time";
    /**
     * Prefix for a per-download flag, so each download id gets one automatic install attempt.
     */
    public static final String KEY_AUTO_UPDATE_ID = "key_auto_install_update_id_";

    private Context mApplicationContext;
    private DownloadManager mDownloadManager;

    private static DownloadHelper mInstance;


    /**
     * Only the context from the first call is used. Its application context is kept, so passing an
     * activity does not retain that activity.
     */
    public static DownloadHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadHelper(context);
        }
        return mInstance;
    }

    public interface IOnDownloadFinishListener {
        void onFinish(String filePath);
    }

    public void onDestroy() {
        unregisterDownloadObserver();
        mInstance = null;
    }

    private DownloadHelper(Context context) {
        mApplicationContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE);


        // Registration failures are swallowed. Downloads still work, but nothing installs
        // automatically on completion.
        try {
            registerDownloadObserver();
        } catch (Exception ignore) {
        }
    }

    /**
     * fileName is both the notification title and the file name in the external Downloads folder;
     * type sets the MIME type, such as TYPE_APP. Returns the DownloadManager id.
     */
    public long startDownloading(String downloadUrl, String type, String fileName,
                                 IOnDownloadFinishListener listener) {

        String md5 = MMUtils.getMD5(downloadUrl);


        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setMimeType(type);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setDestinationInExternalFilesDir(mApplicationContext,
                Environment.DIRECTORY_DOWNLOADS, fileName);

        long downloadId = mDownloadManager.enqueue(request);
        // Starting the same URL again overwrites the stored id, so getDownloadId returns only the
        // latest one.
        PrefUtils.getInstance().setLong(md5, downloadId);
        if (listener != null) {
            // Listeners are keyed by the id as a string and kept until installApp sees a
            // successful status for that id.
            downloadListenerMaps.put(downloadId + "", listener);
        }
        LogUtils.v("start download id " + downloadId);
        return downloadId;
    }

    /**
     * Returns -1 when this URL was never started through startDownloading.
     */
    public long getDownloadId(String downloadUrl) {
        String md5 = MMUtils.getMD5(downloadUrl);
        return PrefUtils.getInstance().getLong(md5, -1L);
    }

    /**
     * Returns the status column for the id, or -1 when no row exists or the query fails. The
     * cursor is closed on every path.
     */
    public int queryDownloadStatusById(long downloadId) {
        //Create the query with the downloadId
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        int downloadStatus = -1;
        try {
            //Search for all downloads
            cursor = mDownloadManager.query(query);
            //Check if there is any result
            if (cursor != null && cursor.moveToFirst()) {
                //Get the status of the download
                downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadStatus;
    }


    /**
     * Does nothing unless the row's status is successful; the computed progress is only logged.
     */
    public void installApp(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;

        try {
            c = mDownloadManager.query(query);
            LogUtils.e("c == " + c);
            if (c != null && c.moveToFirst()) {
                int status =
                        c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long bytesSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int progress;
                // An unknown total of -1 with bytes received counts as 100. Otherwise, for
                // example, 512 of 2048 bytes gives 25.
                if (totalBytes == -1 && bytesSoFar > 0) {
                    progress = 100;
                } else {
                    progress = (int) ((bytesSoFar * 100) / totalBytes);
                }
                LogUtils.e("download " + progress + "%" + ", downloadStatus = " + status);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String filePath;
                    String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // Above API 23 the path comes from the local URI, since the local filename
                    // column is deprecated from API 24.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (localUri != null) {
                            filePath = Uri.parse(localUri).getPath();
                        } else {
                            filePath = null;
                        }
                    } else {

                        filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    LogUtils.e("download success filePath = " + filePath);
                    // The listener is removed before it is called, so it fires at most once even
                    // if installApp runs again for the same id.
                    IOnDownloadFinishListener listener = downloadListenerMaps.remove(downloadId + "");
                    if (listener != null) {
                        listener.onFinish(filePath);
                    }
                    File file = new File(filePath);
                    // Made readable so the system installer can open the APK.
                    file.setReadable(true);
                    AppUtils.installApp(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void pauseOrContinueDownloading(long downloadId) {
        int status = queryDownloadStatusById(downloadId);
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
            //Change the status to paused or resumed depending on the current status
            try {
                // paused is true when the download is running now and is about to be paused;
                // otherwise it resumes.
                boolean paused = status == DownloadManager.STATUS_RUNNING;
                Uri updateUri = ContentUris.withAppendedId(CONTENT_URI, downloadId);
                ContentValues values = new ContentValues();
                // download provider's internal codes: 193 paused by app, 192 running
                values.put(DownloadManager.COLUMN_STATUS, paused ? 193 : 192);
                // Writes the status directly through the downloads provider; any failure is only
                // printed.
                mApplicationContext.getContentResolver().update(updateUri, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Removes the download, and DownloadManager also deletes its file if it was completed.
     */
    public void cancelDownload(long downloadId) {
        mDownloadManager.remove(downloadId);
    }

    /**
     * Runs on the looper of the thread that built the singleton. It can fire many times per
     * download, which the time and per-id keys guard against.
     */
    private ContentObserver mDownloadObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtils.e("mDownloadObserver onChange uri = " + uri);
            long downloadId;
            try {
                // A URI without a trailing numeric id, such as the collection URI itself, throws
                // here, becomes -1 and is ignored.
                downloadId = ContentUris.parseId(uri);
            } catch (Exception e) {
                downloadId = -1;
                e.printStackTrace();
            }
            if (-1 == downloadId) {
                return;
            }
            int downloadStatus = queryDownloadStatusById(downloadId);
            LogUtils.v("download id " + downloadId + " , status " + downloadStatus);
            if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                // do 自动拉起

                long lastAutoInstallTime = PrefUtils.getInstance().getLong(KEY_AUTO_UPDATE_TIME, 0L);
                // Example: if the last automatic install was 30000 ms ago, this change is skipped
                // and only logged.
                if (System.currentTimeMillis() - lastAutoInstallTime > 60000L) {
                    int autoId = PrefUtils.getInstance().getInt(KEY_AUTO_UPDATE_ID + downloadId, -1);
                    if (autoId == -1) {
                        // The time and flag are stored before installApp runs, so a failed install
                        // still uses up the id's attempt and starts the cool-down.
                        PrefUtils.getInstance().setLong(KEY_AUTO_UPDATE_TIME, System.currentTimeMillis());
                        PrefUtils.getInstance().setInt(KEY_AUTO_UPDATE_ID + downloadId, 1);
                        installApp(downloadId);
                    } else {
                        LogUtils.v("download " + downloadId + " is already auto install");
                    }
                } else {
                    LogUtils.v(" auto install app time need  cold down");
                }

            }
        }
    };

    private void registerDownloadObserver() {
        // true also delivers changes to per-download child URIs, and the observer reads the id
        // from those URIs.
        mApplicationContext.getContentResolver().registerContentObserver(CONTENT_URI, true, mDownloadObserver);
    }


    private void unregisterDownloadObserver() {
        mApplicationContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
    }

    /**
     * Belongs to the instance, so a new instance created after onDestroy starts with no listeners.
     */
    HashMap<String, IOnDownloadFinishListener> downloadListenerMaps = new HashMap<>();

}
