/*
 * Single-method callback that delivers one result value of type T.
 */
package com.zenletia.common.sdk;

public interface Callback<T> {
  void onResult(T t);
}
