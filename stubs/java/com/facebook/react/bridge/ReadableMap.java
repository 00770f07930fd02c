/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

import java.util.HashMap;

/** An object that JavaScript handed in. */
public interface ReadableMap {
  ReadableMapKeySetIterator keySetIterator();

  String getString(String name);

  HashMap<String, Object> toHashMap();
}
