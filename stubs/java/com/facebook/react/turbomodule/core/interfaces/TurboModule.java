/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.turbomodule.core.interfaces;

/** Marks a module the new architecture may load lazily. */
public interface TurboModule {}
