/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map kept on the Java side, as React Native's own Java-only map: values are read with the type they hold. */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> values = new LinkedHashMap<>();

  public static JavaOnlyMap from(Map<String, ?> map) {
    JavaOnlyMap result = new JavaOnlyMap();
    result.values.putAll(map);
    return result;
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    Iterator<String> keys = values.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  /** Like React Native's, a value that is not a string can't be read as one. */
  @Override
  public String getString(String name) {
    return (String) values.get(name);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    return new LinkedHashMap<>(values);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
