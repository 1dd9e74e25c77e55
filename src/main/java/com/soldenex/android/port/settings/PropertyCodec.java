package com.soldenex.android.port.settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Reads and writes one field of a state under one properties key. */
public final class PropertyCodec {
    public final String key;
    public final Function1 get;
    public final Function2 set;
    public final Function1 encode;
    /** Parses the stored text into a Result; a failure rejects this key. */
    public final Function1 decode;

    /**
     * set must return the whole updated state, because Settings.readAll carries its return value
     * forward as the next state.
     */
    public PropertyCodec(String key, Function1 get, Function2 set, Function1 encode, Function1 decode) {
        this.key = key;
        this.get = get;
        this.set = set;
        this.encode = encode;
        this.decode = decode;
    }
}
