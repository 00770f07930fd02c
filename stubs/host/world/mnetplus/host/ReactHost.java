/*
 * Stand-in for the React Native host (the JavaScript side of the app is not part of this tree): under Robolectric it
 * takes MainApplication's packages and calls their modules by NAME, as JavaScript would, then tells what a user
 * would see: started intents (the app's own activities are started and their visible texts listed), window flags,
 * toasts and dialogs.
 */
package world.mnetplus.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import world.mnetplus.MainApplication;

import static org.robolectric.Shadows.shadowOf;

public class ReactHost {
  private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");

  public final MainApplication application;
  public final ReactApplicationContext context;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final List<String> seen = new ArrayList<>();
  private int toasts;
  private Dialog lastDialog;

  public ReactHost() {
    application = (MainApplication) RuntimeEnvironment.getApplication();
    context = new ReactApplicationContext(application);
    // a device has its ANDROID_ID; Robolectric's has none until one is set
    Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "3a7f1c2e9b4d6058");
    for (ReactPackage reactPackage : application.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) modules.put(module.getName(), module);
    }
    // the activity that would show the JavaScript screens
    context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    toasts = ShadowToast.shownToastCount();
  }

  public NativeModule module(String name) {
    NativeModule module = modules.get(name);
    if (module == null) throw new IllegalArgumentException("no module named " + name + "; there are " + modules.keySet());
    return module;
  }

  /** Runs one call written as {@code Module.method(json, args…)}: its return value, or the value a Promise got. */
  public Object call(String line) throws Exception {
    Matcher m = CALL.matcher(line);
    if (!m.matches()) throw new IllegalArgumentException("not a call: " + line);
    NativeModule module = module(m.group(1));
    JSONArray args = new JSONArray("[" + m.group(3) + "]");
    Method method = find(module.getClass(), m.group(2), args.length());
    Object[] values = new Object[method.getParameterCount()];
    Object[] promised = new Object[1];
    Class<?>[] types = method.getParameterTypes();
    for (int i = 0, json = 0; i < values.length; i++) {
      if (types[i] == Promise.class) values[i] = (Promise) value -> promised[0] = value;
      else values[i] = convert(args.get(json++), types[i]);
    }
    Object result;
    try {
      result = method.invoke(module, values);
    } catch (InvocationTargetException e) {
      throw (Exception) e.getCause();
    }
    shadowOf(Looper.getMainLooper()).idle();
    return method.getReturnType() == void.class ? promised[0] : result;
  }

  private static Method find(Class<?> type, String name, int jsonArgs) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (!method.getName().equals(name)) continue;
        if (!method.isAnnotationPresent(ReactMethod.class) && !name.equals("getConstants")) continue;
        int count = 0;
        for (Class<?> p : method.getParameterTypes()) if (p != Promise.class) count++;
        if (count == jsonArgs) {
          method.setAccessible(true);
          return method;
        }
      }
    }
    throw new IllegalArgumentException("no @ReactMethod " + name + " with " + jsonArgs + " arguments in " + type.getName());
  }

  private static Object convert(Object json, Class<?> type) throws Exception {
    if (json == JSONObject.NULL) return null;
    if (type == double.class || type == Double.class) return ((Number) json).doubleValue();
    if (type == int.class || type == Integer.class) return ((Number) json).intValue();
    if (type == boolean.class || type == Boolean.class) return json;
    if (type == ReadableMap.class) return JavaOnlyMap.from(toMap((JSONObject) json));
    return json;
  }

  private static Map<String, Object> toMap(JSONObject json) throws Exception {
    Map<String, Object> map = new LinkedHashMap<>();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.get(key);
      map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value == JSONObject.NULL ? null : value);
    }
    return map;
  }

  /** What the calls so far did that a user would see, each thing once. */
  public List<String> observe() {
    List<String> lines = new ArrayList<>();
    Intent intent;
    settle();
    while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
      lines.add("started: " + intent.toUri(0));
      Activity activity = startOwn(intent);
      if (activity == null) continue;
      settle();
      lines.add("  " + activity.getClass().getSimpleName() + " shows: " + texts(activity.getWindow().getDecorView()));
    }
    Activity current = context.getCurrentActivity();
    if (current != null) {
      String state = current.getClass().getSimpleName() + (current.isFinishing() ? " finishing" : " shown")
          + ((current.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? ", keeps the screen on" : "");
      if (!seen.contains(state)) lines.add("activity: " + state);
      seen.clear();
      seen.add(state);
    }
    for (; toasts < ShadowToast.shownToastCount(); toasts++) lines.add("toast: " + ShadowToast.getTextOfLatestToast());
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
      lastDialog = dialog;
      lines.add("dialog: " + texts(dialog.getWindow().getDecorView()));
    }
    return lines;
  }

  /**
   * Background work that the calls started (worker threads, network, posts to the main thread) goes on after them:
   * runs the main thread's tasks until nothing else is running, 10 s at most.
   */
  public void settle() {
    long end = System.currentTimeMillis() + 10_000;
    for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
      boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || Thread.getAllStackTraces().keySet().stream()
          .anyMatch(t -> t != Thread.currentThread() && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE);
      quiet = busy ? 0 : quiet + 1;
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Activity startOwn(Intent intent) {
    if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(application.getPackageName())) return null;
    try {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      context.onHostResume(activity);
      return activity;
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (!view.isShown()) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }
}
