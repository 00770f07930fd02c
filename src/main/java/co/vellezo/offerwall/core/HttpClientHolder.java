/*
 * Holds a lazily built HTTP client and a shared map that keeps entries in insertion order.
 */
package co.vellezo.offerwall.core;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class HttpClientHolder {
    /**
     * The client is not built here; HttpClientProvider runs on the first getValue call.
     */
    public static final Lazy httpClientLazy;
    public static final LinkedHashMap entryCache = new LinkedHashMap();

    static {
        HttpClientProvider httpClientProvider = HttpClientProvider.INSTANCE;
        httpClientLazy = LazyKt.lazy(httpClientProvider);
    }
}
