/*
 * Downloads an APK from a URL through the system DownloadManager and reports progress and the
 * outcome to a DownloadListener. The constructor starts everything. downloadAPK first looks for a
 * finished file named by the MD5 of the URL; if there is none, it enqueues a request that writes
 * to that name plus ".tmp". A QueryRunnable posted on a Handler then polls the download once a
 * second through queryState. queryState forwards progress, renames the temp file on success and
 * stops the polling on success or failure. If the request cannot be built or enqueued, the URL is
 * opened with ACTION_VIEW instead.
 */
package com.bg.sdk.common.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.bg.sdk.common.BGLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 自定义的包装apk下载类
 */

public class BGDownloadHelper {
    /**
     * Kept so queryState can rebuild the final file name once the download completes.
     */
    private String url;
    /**
     * Absolute path of the ".tmp" file; queryState renames this file when the download ends.
     */
    private String pathstr;
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue and used as the query filter; it stays 0 until enqueue succeeds, and
     * startQuery will not poll with 0.
     */
    private long downloadId;
    /**
     * A single instance, so that removeCallbacks in QueryRunnable matches the pending post.
     */
    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper: the
     * constructor must run on a Looper thread, and all polling and listener calls happen there.
     */
    private Handler mHandler = new Handler();
    /**
     * May be null; every callback site checks it first.
     */
    private DownloadListener mListener;
    /**
     * 构造函数
     * @param url
     */
    public BGDownloadHelper(Context context, String url,DownloadListener downloadListener){
        mContext = context;
        mListener = downloadListener;
        this.url = url;
        // The work starts inside the constructor, so onFinish with state 1 or 4 can reach the
        // listener before the constructor returns.
        downloadAPK(url);
    }

    //开始下载
    private void  downloadAPK(String url) {
        // A hit reports state 1 with the existing path and enqueues nothing.
        String localPath = checkIfDownloaded(url);
        if(localPath != null){
            BGLog.d("已经下载过");
            if(mListener != null)
                mListener.onFinish(localPath,1);
            return;
        }
        BGLog.d("下载apk:"+url);
        // 先下载到临时文件，完成后才改名为正式文件，中断留下的半个文件不会被当作已下载
        File file = new File(getFinishApkFileByUrl(mContext,url) + ".tmp");
        pathstr = file.getAbsolutePath();
        // Removes a leftover temp file from an earlier interrupted run, so the new download starts
        // from zero; this is a no-op when no such file exists.
        file.delete();
        try{
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Roaming is disallowed, the notification stays after completion, mobile or Wi-Fi may
            // be used, and the output goes to the temp file.
            request.setAllowedOverRoaming(false).setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setTitle("新版游戏")
                    .setVisibleInDownloadsUi(true).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI).setDestinationUri(Uri.fromFile(file)).allowScanningByMediaScanner();
            downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is the only link between this object and the system download.
            downloadId = downloadManager.enqueue(request);
            startQuery();
        } catch (Exception e){
            // Any exception while building or enqueuing the request falls back to opening the URL
            // in a viewer activity. Here onFinish gets a message instead of a path, with state 4.
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
            if(mListener != null){
                mListener.onFinish("由于设备原因，将通过浏览器进行下载",4);
            }
        }

    }

    /**
     * Each run polls once and reposts itself 1000 ms later while queryState returns true.
     */
    private class QueryRunnable implements Runnable{

        @Override
        public void run() {
            if(queryState()){
                mHandler.postDelayed(mQueryProgressRunnable,1000);
            }
            else{
                BGLog.d("下载结束");
                // Clears any still-pending copy so that polling stops for good.
                mHandler.removeCallbacks(mQueryProgressRunnable);
            }
        }
    }

    /**
     * The first poll is posted rather than run directly, so it happens on a later turn of the
     * handler's looper.
     */
    private void startQuery(){
        if(downloadId != 0){
            mHandler.post(mQueryProgressRunnable);
        }
    }

    /**
     * Returns true to keep polling; returns false once the download has failed, finished or no
     * longer has a row.
     */
    private boolean queryState(){
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if(c != null && c.moveToFirst()){
            int mDownload_so_far = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int  mDownload_all = c.getInt(c.getColumnIndex(DownloadManager. COLUMN_TOTAL_SIZE_BYTES));
            int download_status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            BGLog.d("下载进度:" + mDownload_so_far + " 总大小:" + mDownload_all + " 状态值:" + download_status);
            // The total is reported as -1 until the size is known, so progress is forwarded only
            // once it is positive.
            if(mDownload_all > 0 && mListener != null){
                mListener.onProgress(mDownload_so_far,mDownload_all);
            }
            // The cursor is closed here because every branch below needs only the three values
            // already read.
            if(!c.isClosed()){
                c.close();
            }
            // A failure reports state 2 and ends polling; the temp file is left in place and is
            // deleted on the next attempt.
            if(download_status == DownloadManager.STATUS_FAILED){
                BGLog.d("下载失败");
                if(mListener != null){
                    mListener.onFinish("下载失败",2);
                }
                return false;
            }
            // Equal byte counts also count as done, e.g. 5000 of 5000 finishes even if the status
            // has not yet turned successful. The temp file is renamed to the final name so
            // checkIfDownloaded finds it next time, and state 1 carries that final path.
            if(download_status == DownloadManager.STATUS_SUCCESSFUL || mDownload_so_far == mDownload_all){
                BGLog.d("下载完成");
                File file = new File(pathstr);
                String newName = getFinishApkFileByUrl(mContext,url);
                file.renameTo(new File(newName));
                BGLog.e("pathstr文件路径："+pathstr);
                BGLog.e("file文件路径："+file.getAbsolutePath());
                if(mListener != null){
                    mListener.onFinish(newName,1);
                }
                return false;
            }
            else if(download_status == DownloadManager.STATUS_PENDING){
                BGLog.d("即将开始下载");
                if(mListener != null){
                    mListener.onFinish("等待下载中",3);
                }
            }
        }
        else{
            // No row means the id is unknown to DownloadManager, which is reported as failure
            // state 2.
            if(c != null){
                c.close();
            }
            BGLog.d("下载失败101");
            if(mListener != null){
                mListener.onFinish("下载失败",2);
            }
            return false;
        }

        return true;
    }

    /**
     * Only the final ".apk" name counts; a temp file never does.
     */
    private String checkIfDownloaded(String url){
        File file = new File(getFinishApkFileByUrl(mContext,url));
        if(file.exists()){
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 游戏文件名
     * @param url
     * @return
     */
    private static String getFinishApkFileByUrl(Context context, String url) {
        // App-specific external Downloads directory plus the 32-character MD5 hex of the URL, so
        // the same URL always maps to the same file.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator +
                md5(url) + ".apk";
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes; both checked exceptions are rethrown
     * unchecked.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        // Two hex characters per byte, so 16 digest bytes give 32 characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10, e.g. 0x0a becomes "0a" rather than "a", keeping the output
            // length fixed.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * The callbacks run on the thread whose looper the Handler uses, or synchronously from the
     * constructor.
     */
    public interface DownloadListener{
        void onProgress(int progress, int total);
        /**
         * @param path 表示下载完成路径或者错误说明
         * @param state 1表示下载成功，2表示下载失败,3表示准备下载，4通知浏览器下载
         */
        void onFinish(String path,int state);
    }
}
