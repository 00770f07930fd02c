/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

/** The answer to an asynchronous call from JavaScript. */
public interface Promise {
  void resolve(Object value);
}
