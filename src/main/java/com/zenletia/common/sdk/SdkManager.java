/*
 * Process-wide singleton that initializes the SDK stack once, from a config parsed from assets or
 * passed in, and then creates one ActivityDelegate per attached activity. init first checks which
 * process it runs in. A secondary process is only marked initialized. In the main process it
 * registers lifecycle callbacks that route start, resume, pause, stop and destroy to the matching
 * delegate. It then sets policy pages, starts the base SDK with a silent-login hook, and
 * initializes the two union SDKs, analytics and crash reporting.
 */
package com.zenletia.common.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.union.ITXUnionSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenletia.sdk.base.BaseSdk;
import com.zenletia.sdk.base.InitListener;
import com.zenletia.sdk.login.LoginApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkManager {
  private static SdkManager instance;
  /**
   * Set once and never cleared, so every later init call returns at once.
   */
  private boolean initialized;
  private SdkConfig config;
  private WeakReference<Activity> currentActivity;
  /**
   * Created only in the main-process path of init and used from lifecycle callbacks on the main
   * thread; entries are removed on destroy.
   */
  private Map<Activity, ActivityDelegate> activityDelegates;

  private SdkManager() {

  }

  public static SdkManager getInstance() {
    // Locks on the class for every call, so concurrent first calls share one instance.
    synchronized (SdkManager.class) {
      if (instance == null) {
        instance = new SdkManager();
      }
      return instance;
    }
  }

  private void initInSubProcess(String processName, Context context, SdkConfig config) {
  }

  private void onInitFinished(Context context, SdkConfig config) {
  }

  /**
   * Finds this process's name by matching its pid among the running app processes. It returns null
   * if the service, the list or a match is missing.
   */
  private String getProcessName(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activityManager == null) return null;

    List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
    if (processInfos == null) return null;

    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      if (info.pid == android.os.Process.myPid() && info.processName != null) return info.processName;
    }
    return null;
  }

  private void initExtras(Context context, SdkConfig config) {

  }

  /**
   * Throws IllegalStateException until init has finished. The delegate map holds the activity only
   * until it is destroyed, so it is not kept alive after that; login starts at once.
   */
  public ActivityDelegate attachActivity(Activity activity) {
    if (!this.initialized) throw new IllegalStateException("Not initialed");
    ActivityDelegate delegate = new ActivityDelegate(activity);
    this.currentActivity = new WeakReference<>(activity);
    activityDelegates.put(activity, delegate);
    delegate.login();
    return delegate;
  }

  public void loadConfig(Context context) {
    // Try-with-resources closes the asset stream even if parsing or init throws.
    try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("zenletia/sdk.json"))) {
      init(context, new Gson().fromJson(reader, SdkConfig.class));
    } catch (IOException e) {
      // A missing or unreadable asset is fatal and reaches the caller as an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  public void init(Context context, SdkConfig config) {
    // Repeat calls, including a second loadConfig, are ignored and keep the first config.
    if (this.initialized) return;
    config.init(context);
    this.config = config;
    String processName = getProcessName(context);
    // The main process is named after the package. Any other name, or null when lookup fails,
    // takes the sub-process path, which skips all library setup but still sets initialized.
    if (!TextUtils.equals(context.getPackageName(), processName)) {
      initInSubProcess(processName, context, config);
      this.initialized = true;
      return;
    }
    // debuggable build
    boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    activityDelegates = new HashMap<>();
    ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
        // ignore
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        // Uses remove rather than get, so the map drops the activity once it is destroyed and its
        // delegate still gets the last hook.
        ActivityDelegate delegate = activityDelegates.remove(activity);
        if (delegate != null) {
          delegate.onDestroy();
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {
        ActivityDelegate delegate = activityDelegates.get(activity);
        if (delegate != null) {
          delegate.onPause();
        }
      }

      @Override
      public void onActivityResumed(Activity activity) {
        ActivityDelegate delegate = activityDelegates.get(activity);
        if (delegate != null) {
          delegate.onResume();
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // ignore
      }

      @Override
      public void onActivityStarted(Activity activity) {
        ActivityDelegate delegate = activityDelegates.get(activity);
        if (delegate != null) {
          delegate.onStart();
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {
        ActivityDelegate delegate = activityDelegates.get(activity);
        if (delegate != null) {
          delegate.onStop();
        }
      }
    });
    initExtras(context, config);
    // Each flag fills one slot of a two-entry array and leaves null where it is off. For example,
    // only policy2 gives {null, "zenletia/policy2.html"}; with both flags off, no pages are set.
    if (config.isZenletiaPolicy1() || config.isZenletiaPolicy2()) {
      BaseSdk.getInstance().setPolicyPages(new String[]{config.isZenletiaPolicy1() ? "zenletia/policy.html" : null,
          config.isZenletiaPolicy2() ? "zenletia/policy2.html" : null});
    }
    BaseSdk.getInstance().init(context, new InitListener() {
      @Override
      public void onInitFailure(Throwable throwable, String message) {

      }

      @Override
      public void onInitSuccess(boolean isInChina) {
        Log.d("SdkApi", "ZenletiaSdk.onInitSuccess: " + isInChina);
        // Silent login waits for base-SDK success, so LoginApi init is skipped if initialization
        // fails.
        if (config.isSilentLogin()) {
          LoginApi.getInstance().init();
        }
      }
    });

    // The cast requires the context passed to init to be the Application itself, as MainApp passes
    // this.
    ITXUnionSDK.appInit((Application) context);
    ITXAdUnionSDK.appInit((Application) context);
    // debuggable is true only for debuggable builds, so SDK logging and crash-report debug mode are on
    // only there.
    UMConfigure.setLogEnabled(debuggable);
    UMConfigure.init(context, config.getUmengAppKey(), config.getUmengChannelId(),
        UMConfigure.DEVICE_TYPE_PHONE, "");
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    CrashReport.initCrashReport(context.getApplicationContext(), config.getBuglyAppId(), debuggable);
    // Set only after every library init returns, so an exception thrown above leaves the manager
    // uninitialized and attachActivity keeps throwing.
    this.initialized = true;

    onInitFinished(context, config);
  }

  public SdkConfig getConfig() {
    return config;
  }
}
