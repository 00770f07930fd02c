/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.uimanager;

import android.view.View;

/** Makes the native views that JavaScript places by name. */
public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  /** Makes a new view for JavaScript to place. */
  protected abstract T createViewInstance(ThemedReactContext reactContext);
}
