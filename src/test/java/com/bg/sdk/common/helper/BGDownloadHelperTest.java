/*
 * Robolectric tests of BGDownloadHelper on a shadow DownloadManager. A new URL is enqueued to the
 * downloads directory. Once its file exists, the helper reports state 1 with the path
 * <md5(url)>.apk, and a later helper for the same URL answers at once. A file left without the apk
 * is fetched again, and a failed or vanished download reports state 2 once.
 */
package com.bg.sdk.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BGDownloadHelperTest {
    private static final String URL = "https://sdk.example/game.apk";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each onFinish call adds "state:path" in order, so tests check both count and content.
     */
    private final List<String> finished = new ArrayList<>();
    private final BGDownloadHelper.DownloadListener listener = new BGDownloadHelper.DownloadListener() {
        @Override
        public void onProgress(int progress, int total) {
        }

        @Override
        public void onFinish(String path, int state) {
            finished.add(state + ":" + path);
        }
    };
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads = shadowOf(manager);
        // Robolectric numbers downloads from 0, the system's provider from 1 (0 means "not enqueued" here).
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://sdk.example/other.apk")));
    }

    @Test
    public void newUrlIsEnqueuedAndReportsItsPathThenAnswersAtOnceWhenDownloaded() throws Exception {
        new BGDownloadHelper(context, URL, listener);
        // Request 1 is the helper's, since setUp took 0.
        DownloadManager.Request request = downloads.getRequest(1);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        File part = new File(shadowOf(request).getDestination().getPath());
        assertEquals(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), part.getParentFile());
        // Creating the destination file makes the download look complete when the helper next
        // checks.
        assertTrue(part.createNewFile());

        // Runs the helper's posted check, which reports state 1 with the .apk named by the URL's
        // md5 in the same directory.
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(part.getParentFile(), BGDownloadHelper.md5(URL) + ".apk");
        assertEquals("1:" + apk.getAbsolutePath(), finished.get(0));

        assertTrue(apk.exists());
        new BGDownloadHelper(context, URL, listener);
        // The apk is already there, so the second helper reports at once and enqueues nothing: the
        // count stays 2 (setUp and the first helper).
        assertEquals("1:" + apk.getAbsolutePath(), finished.get(1));
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void anInterruptedDownloadIsFetchedAgain() throws Exception {
        new BGDownloadHelper(context, URL, listener);
        // A destination file exists but no apk, so the download counts as interrupted.
        assertTrue(new File(shadowOf(downloads.getRequest(1)).getDestination().getPath()).createNewFile());
        new BGDownloadHelper(context, URL, listener);
        // Three requests: setUp, the first helper and the re-fetch by the second; nothing reported
        // since the looper never ran.
        assertEquals(3, downloads.getRequestCount());
        assertTrue(finished.isEmpty());
    }

    @Test
    public void failedDownloadReportsState2AndStopsPolling() {
        new BGDownloadHelper(context, URL, listener);
        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        // Three seconds of main looper time would cover repeated checks, yet the list holds one
        // entry, so polling stopped after the first failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("2:下载失败"), finished);
    }

    @Test
    public void failedQueryReportsState2() {
        new BGDownloadHelper(context, URL, listener);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2:下载失败", finished.get(0));
    }
}
