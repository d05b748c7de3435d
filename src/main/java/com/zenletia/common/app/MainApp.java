/*
 * Application entry point that loads the SDK configuration at startup and sets UnityPlayerActivity
 * as the main activity class.
 */
package com.zenletia.common.app;

import android.app.Application;
import android.content.Context;

import androidx.X.L;

import com.zenletia.common.sdk.SdkManager;
import com.zenletia.shooter2048.UnityPlayerActivity;

public class MainApp extends Application {
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    L.E(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs SdkManager.init, which stores the config that getConfig returns on the next line.
    SdkManager.getInstance().loadConfig(this);
    SdkManager.getInstance().getConfig().setMainActivityClass(UnityPlayerActivity.class);
  }
}
