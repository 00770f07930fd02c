/*
 * Shares one Gson instance, built by GsonFactory the first time getGson reads the Kotlin lazy.
 */
package co.vellezo.offerwall.core;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class GsonHolder {
    public static final Lazy gsonLazy = LazyKt.lazy(GsonFactory.INSTANCE);

    public static Gson getGson() {
        return (Gson) gsonLazy.getValue();
    }
}
