/* Stand-in for SafeDK, which a build plugin injects into the real app and no registry serves: plain pass-throughs. */
package com.safedk.android.utils;

public class Logger {
  public static void d(String message) {
    android.util.Log.d("SafeDK", message);
  }
}
