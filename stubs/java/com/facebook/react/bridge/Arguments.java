/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
