/* Stand-in for SafeDK, which a build plugin injects into the real app and no registry serves: plain pass-throughs. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
  /** Ad-click attribution hook run before an activity starts: nothing to attribute here. */
  public static void detectAdClick(Intent intent, String sdkPackage) {}
}
