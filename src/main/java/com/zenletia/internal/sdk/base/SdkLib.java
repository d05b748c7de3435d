/*
 * Base class for one initialisable SDK library. A subclass names itself in getName and lists the
 * names it needs through addDependency, and BaseSdk.inDependencyOrder reads them from the public
 * dependencies list. The default init only logs the name and version, so an override calls super
 * to keep that log line.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One SDK library. BaseSdk.init initialises each library after the libraries it depends on, named
 * by getName.
 */
public abstract class SdkLib {
  public final String version;
  public final List<String> dependencies = new ArrayList<>();

  public SdkLib(String version) {
    this.version = version;
  }

  protected void addDependency(String name) {
    dependencies.add(name);
  }

  public abstract String getName();

  public void init(Context context) {
    Log.d("SdkApi", "init " + getName() + " " + version);
  }
}
