/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

/** A native object JavaScript calls by the name it returns. */
public interface NativeModule {
  String getName();
}
