/*
 * Holds the SDK switches and keys that Gson fills by field name from the JSON asset, plus the main
 * activity class that is set in code afterwards. SdkManager.init reads the policy flags, the
 * analytics key and channel, the crash-report id and the silent-login flag. ActivityDelegate.login
 * reads the show-policy flag.
 */
package com.zenletia.common.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Filled from the asset zenletia/sdk.json in SdkManager.loadConfig. Setters return this for
 * chaining.
 */
public class SdkConfig {

  private boolean requestPermissions;
  private boolean zenletiaPolicy1;
  private boolean zenletiaPolicy2;
  private boolean zenletiaShowPolicy;
  private String umengAppKey;
  /**
   * Channel passed to analytics init when the JSON has no umengChannelId key, because Gson builds
   * the object with the implicit no-argument constructor.
   */
  private String umengChannelId = "Umeng";
  private String buglyAppId;
  private boolean silentLogin;
  /**
   * Set in code by MainApp after the JSON is loaded.
   */
  private Class<? extends Activity> mainActivityClass;

  public boolean isRequestPermissions() {
    return requestPermissions;
  }

  public SdkConfig setRequestPermissions(boolean requestPermissions) {
    this.requestPermissions = requestPermissions;
    return this;
  }

  public String getUmengAppKey() {
    return umengAppKey;
  }

  /**
   * Passed with the channel id to analytics initialization, while buglyAppId goes to crash-report
   * init.
   */
  public SdkConfig setUmengAppKey(String umengAppKey) {
    this.umengAppKey = umengAppKey;
    return this;
  }

  public String getUmengChannelId() {
    return umengChannelId;
  }

  public SdkConfig setUmengChannelId(String umengChannelId) {
    this.umengChannelId = umengChannelId;
    return this;
  }

  public String getBuglyAppId() {
    return buglyAppId;
  }

  public SdkConfig setBuglyAppId(String buglyAppId) {
    this.buglyAppId = buglyAppId;
    return this;
  }

  public boolean isSilentLogin() {
    return silentLogin;
  }

  /**
   * When true, SdkManager.init calls LoginApi init once the base SDK reports success.
   */
  public SdkConfig setSilentLogin(boolean silentLogin) {
    this.silentLogin = silentLogin;
    return this;
  }

  /**
   * Called by SdkManager.init before the config is stored; its body is empty, so it has no effect.
   */
  public void init(Context context) {

  }

  public SdkConfig setMainActivityClass(Class<? extends Activity> activityClass) {
    this.mainActivityClass = activityClass;
    return this;
  }

  public Class<? extends Activity> getMainActivityClass() {
    return mainActivityClass;
  }

  /**
   * zenletiaPolicy1 and zenletiaPolicy2 choose which policy pages SdkManager.init registers with
   * BaseSdk; zenletiaShowPolicy decides whether login shows them.
   */
  public boolean isZenletiaPolicy1() {
    return zenletiaPolicy1;
  }

  public SdkConfig setZenletiaPolicy1(boolean zenletiaPolicy1) {
    this.zenletiaPolicy1 = zenletiaPolicy1;
    return this;
  }

  public boolean isZenletiaPolicy2() {
    return zenletiaPolicy2;
  }

  public SdkConfig setZenletiaPolicy2(boolean zenletiaPolicy2) {
    this.zenletiaPolicy2 = zenletiaPolicy2;
    return this;
  }

  public boolean isZenletiaShowPolicy() {
    return zenletiaShowPolicy;
  }

  public SdkConfig setZenletiaShowPolicy(boolean zenletiaShowPolicy) {
    this.zenletiaShowPolicy = zenletiaShowPolicy;
    return this;
  }
}
