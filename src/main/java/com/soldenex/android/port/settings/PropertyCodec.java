package com.soldenex.android.port.settings;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Reads and writes one field of a state under one properties key. */
public final class PropertyCodec<S, V> {
    public final String key;
    public final Function1<S, V> get;
    public final Function2<S, V, S> set;
    public final Function1<V, String> encode;
    /** Parses the stored text into a Result; a failure rejects this key. */
    public final Function1<String, Result<V>> decode;

    /**
     * set must return the whole updated state, because Settings.readAll carries its return value
     * forward as the next state.
     */
    public PropertyCodec(String key, Function1<S, V> get, Function2<S, V, S> set, Function1<V, String> encode, Function1<String, Result<V>> decode) {
        this.key = key;
        this.get = get;
        this.set = set;
        this.encode = encode;
        this.decode = decode;
    }
}
