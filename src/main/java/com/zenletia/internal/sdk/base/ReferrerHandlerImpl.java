/*
 * Singleton created with double-checked locking. handleReferrer writes pairs into a private
 * preferences file and get reads them back by key, so the two methods share only the file name.
 * Writing uses the context passed in, while reading uses BaseSdk's stored context, which is null
 * until BaseSdk.init has run the base library.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zenletia.sdk.base.BaseSdk;
import com.zenletia.sdk.base.ReferrerHandler;

/**
 * Keeps the install referrer's key=value pairs in shared preferences, so they outlive the process.
 * get reads them through the context BaseSdk.init was given.
 */
public class ReferrerHandlerImpl extends ReferrerHandler {
  private static final String PREFS = "zenletia_referrer";

  public static ReferrerHandlerImpl instance;

  public static ReferrerHandlerImpl getInstance() {
    if (null == instance) {
      synchronized (ReferrerHandlerImpl.class) {
        if (null == instance) {
          instance = new ReferrerHandlerImpl();
        }
      }
    }
    return instance;
  }

  /**
   * The referrer extra is a query string ("user.pid=7&user.type=ad"); each pair is decoded and
   * stored, replacing an earlier value of the same key.
   */
  @Override
  public void handleReferrer(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    if (TextUtils.isEmpty(referrer)) {
      return;
    }
    // A fixed scheme and host are added in front only so Uri can parse the raw string as a query.
    // For example, "a=1&b=x%20y" stores a as "1" and b as "x y".
    Uri uri = Uri.parse("referrer://install?" + referrer);
    SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
    // If a key appears twice in one referrer, the first value is kept, because getQueryParameter
    // returns the first match.
    for (String key : uri.getQueryParameterNames()) {
      editor.putString(key, uri.getQueryParameter(key));
    }
    // apply writes to disk in the background, but the in-memory preferences already hold the new
    // values for a get that follows straight after.
    editor.apply();
  }

  /**
   * The stored value of the key; its value is null when no referrer named it.
   */
  public ReferrerValue get(String key) {
    Context context = BaseSdk.getInstance().getContext();
    // Builds a new ReferrerValue on each call. A missing key gives a null value but never a null
    // ReferrerValue.
    return new ReferrerValue(key, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null));
  }

  public static class ReferrerValue {
    public final String key;
    public final String value;

    public ReferrerValue(String key, String value) {
      this.key = key;
      this.value = value;
    }
  }
}
