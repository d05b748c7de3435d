package com.prisara.union;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.prisara.union";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "AbiguoNativePayWithoutBiguoRed";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v4.9.2";
  // Field from build type: debug
  public static final boolean DEBUG =  Boolean.parseBoolean("true");
  public static final String FLAVOR_biguoRed = "withoutBiguoRed";
  public static final String FLAVOR_channel = "Abiguo";
  public static final String FLAVOR_pay = "nativePay";
  public static final String LIBRARY_PACKAGE_NAME = "com.prisara.union";
}
