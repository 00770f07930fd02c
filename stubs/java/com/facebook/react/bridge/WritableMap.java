/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

/** An object to hand back to JavaScript. */
public interface WritableMap extends ReadableMap {
  void putBoolean(String key, boolean value);
}
