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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import world.mnetplus.MainApplication;

import static org.robolectric.Shadows.shadowOf;

public class ReactHost {
  private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");
  private static final Pattern VIEW = Pattern.compile("\\s*<(\\w+)((?:\\s+\\w+=(?:\"[^\"]*\"|\\{[^}]*\\}))*)\\s*/>\\s*");
  private static final Pattern PROP = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|\\{([^}]*)\\})");

  public final MainApplication application;
  public final ReactApplicationContext context;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final List<String> seen = new ArrayList<>();
  private final Set<String> pages = new HashSet<>();
  private int toasts;
  private Dialog lastDialog;

  public ReactHost() {
    application = (MainApplication) RuntimeEnvironment.getApplication();
    // a device's activities end with their process; here an earlier host's live on in AppCompat's list of delegates,
    // and a night-mode change would recreate them in this host
    try {
      Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
      delegates.setAccessible(true);
      ((Collection<?>) delegates.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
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

  /**
   * Runs one call written as {@code Module.method(json, args…)}: its return value, or the value a Promise got. A name
   * that is no module's is a page's JavaScript bridge on screen ({@code __bridge__.postMessage("…")}, as the page
   * posts), and {@code <ViewName prop="text" other={json} />} places a view manager's view on the screen.
   */
  public Object call(String line) throws Exception {
    Matcher v = VIEW.matcher(line);
    if (v.matches()) return mount(v.group(1), v.group(2));
    Matcher m = CALL.matcher(line);
    if (!m.matches()) throw new IllegalArgumentException("not a call: " + line);
    Object module = modules.containsKey(m.group(1)) ? modules.get(m.group(1)) : pageBridge(m.group(1));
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
      // Runs the method at once on the caller's thread and hands back its return value. In React
      // Native, a @ReactMethod not marked as blocking synchronous is queued to the native modules
      // thread and returns nothing to JavaScript beyond what a Promise or callback receives. A
      // WebView calls @JavascriptInterface methods on its own background thread.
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
        if (!method.isAnnotationPresent(ReactMethod.class) && !method.isAnnotationPresent(JavascriptInterface.class)
            && !name.equals("getConstants")) continue;
        int count = 0;
        for (Class<?> p : method.getParameterTypes()) if (p != Promise.class) count++;
        if (count == jsonArgs) {
          // setAccessible lets a non-public method through, while a WebView exposes only public
          // @JavascriptInterface methods.
          method.setAccessible(true);
          return method;
        }
      }
    }
    throw new IllegalArgumentException("no @ReactMethod " + name + " with " + jsonArgs + " arguments in " + type.getName());
  }

  private Object mount(String name, String props) throws Exception {
    Activity activity = context.getCurrentActivity();
    for (ReactPackage reactPackage : application.getPackages()) {
      for (ViewManager<?, ?> manager : reactPackage.createViewManagers(context)) {
        if (!manager.getName().equals(name)) continue;
        Method create = ViewManager.class.getDeclaredMethod("createViewInstance", ThemedReactContext.class);
        create.setAccessible(true);
        View view = (View) create.invoke(manager, new ThemedReactContext(context, activity));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (Matcher prop = PROP.matcher(props); prop.find(); ) {
          for (Method setter : manager.getClass().getMethods()) {
            ReactProp reactProp = setter.getAnnotation(ReactProp.class);
            if (reactProp == null || !reactProp.name().equals(prop.group(1))) continue;
            Object value = prop.group(2) != null ? prop.group(2)
                : convert(new JSONArray("[" + prop.group(3) + "]").get(0), setter.getParameterTypes()[1]);
            setter.invoke(manager, view, value);
          }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return null;
      }
    }
    throw new IllegalArgumentException("no module or view manager named " + name);
  }

  /** The JavaScript bridge of that name that the page on top has (the last web view on screen that has it). */
  private Object pageBridge(String name) {
    Object bridge = null;
    Activity activity = context.getCurrentActivity();
    if (activity != null) {
      for (WebView web : webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
        Object found = shadowOf(web).getJavascriptInterface(name);
        if (found != null) bridge = found;
      }
    }
    if (bridge == null) throw new IllegalArgumentException("no module named " + name + "; there are " + modules.keySet());
    return bridge;
  }

  private static List<WebView> webViews(View view, List<WebView> found) {
    if (view instanceof WebView && view.isShown()) found.add((WebView) view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), found);
    }
    return found;
  }

  private static Object convert(Object json, Class<?> type) throws Exception {
    if (json == JSONObject.NULL) return null;
    if (type == double.class || type == Double.class) return ((Number) json).doubleValue();
    if (type == int.class || type == Integer.class) return ((Number) json).intValue();
    if (type == boolean.class || type == Boolean.class) return json;
    // Whole numbers inside the map stay Integer here, whereas React Native passes every JavaScript
    // number over as a double.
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
    if (current != null) {
      for (WebView web : webViews(current.getWindow().getDecorView(), new ArrayList<>())) {
        String page = "page: " + shadowOf(web).getLastLoadedUrl();
        if (pages.add(page)) lines.add(page);
      }
    }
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
      boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || Thread.getAllStackTraces().entrySet().stream()
          .anyMatch(t -> t.getKey() != Thread.currentThread() && !t.getKey().isDaemon()
              && t.getKey().getState() == Thread.State.RUNNABLE && !waitsForConnections(t.getValue()));
      quiet = busy ? 0 : quiet + 1;
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A server thread (a stand-in started in-process) that waits for connections is idle, though it shows as running. */
  private static boolean waitsForConnections(StackTraceElement[] stack) {
    if (stack.length == 0) return false;
    String top = stack[0].getClassName() + "." + stack[0].getMethodName();
    return top.endsWith("EPoll.wait") || top.endsWith("KQueue.poll") || top.contains("accept");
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
