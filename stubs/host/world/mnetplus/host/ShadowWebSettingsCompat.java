/*
 * Stands in for a device's WebView APK, which Robolectric lacks: androidx.webkit hands algorithmic darkening to the
 * WebView APK only (on API 33+ it reports the feature as supported); this keeps the setting of each WebSettings.
 */
package world.mnetplus.host;

import android.webkit.WebSettings;
import androidx.webkit.WebSettingsCompat;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {
  private static final Map<WebSettings, Boolean> DARKENING = new WeakHashMap<>();

  @Implementation
  protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
    DARKENING.put(settings, allow);
  }

  @Implementation
  protected static boolean isAlgorithmicDarkeningAllowed(WebSettings settings) {
    return Boolean.TRUE.equals(DARKENING.get(settings));
  }
}
