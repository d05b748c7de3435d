/*
 * Eagerly created singleton. Its init only resolves the app-specific external downloads directory
 * and logs it.
 */
package com.bg.sdk.common.download;

import android.os.Environment;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;

import java.io.File;

/**
 * 下载管理，安装包由 BGDownloadHelper 通过系统 DownloadManager 下载
 */
public class BGDownloadManager {
    private static BGDownloadManager instance = new BGDownloadManager();

    public static BGDownloadManager getInstance() {
        return instance;
    }

    /**
     * 初始化下载器：准备 BGDownloadHelper 存放安装包的目录（应用外部存储的 Download 目录，不存在时由系统创建）
     */
    public void initDownloader() {
        File dir = BGSession.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so that case is
        // logged instead of thrown.
        if (dir == null) {
            BGLog.e("下载目录不可用");
        } else {
            BGLog.d("下载目录：" + dir.getAbsolutePath());
        }
    }
}
