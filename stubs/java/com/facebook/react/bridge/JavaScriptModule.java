/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

/** A JavaScript object that native code calls into. */
public interface JavaScriptModule {}
