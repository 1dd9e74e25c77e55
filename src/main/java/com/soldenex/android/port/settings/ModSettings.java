/*
 * Lookups fall back to the slice default, and updates copy the map into a new instance, so
 * equality and hashing depend only on the stored entries.
 */
package com.soldenex.android.port.settings;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of every mod, keyed by slice. Immutable: [with] returns a new
 * instance, and a slice with no stored state reads as its default.
 */
public final class ModSettings {
    public static final ModSettings DEFAULTS = new ModSettings(Collections.emptyMap());

    public final Map<ModSlice, Object> values;

    public ModSettings(Map<ModSlice, Object> values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModSettings && ((ModSettings) other).values.equals(this.values);
    }

    public Object get(ModSlice slice) {
        // A slice mapped to null also reads as its default, since get cannot tell that apart from
        // no entry.
        Object v = values.get(slice);
        return v != null ? v : slice.getDefault();
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    @SuppressWarnings("unchecked")
    public ModSettings with(ModSlice slice, Object state) {
        Map map = values;
        Map copy;
        // For example, DEFAULTS.with(a, x) gives a one-entry singleton map; then .with(b, y)
        // copies it to {a=x, b=y}, and .with(a, z) gives {a=z, b=y}, keeping insertion order and
        // never changing the old map.
        if (map.isEmpty()) {
            copy = Collections.singletonMap(slice, state);
        } else {
            Map grown = new LinkedHashMap(map);
            grown.put(slice, state);
            copy = grown;
        }
        return new ModSettings(copy);
    }
}
