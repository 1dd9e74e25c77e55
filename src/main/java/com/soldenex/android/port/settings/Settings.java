package com.soldenex.android.port.settings;

import com.soldenex.android.mods.radar.ModValueGetter;
import com.soldenex.android.port.game.MainActivityAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The listener is volatile, so a write on one thread is seen by SettingsNative.onOpenGameSettings
 * on another.
 */
public abstract class Settings {
    /** Called when the engine asks to open the game settings. */
    public static volatile MainActivityAction openGameSettingsListener;

    /** Applies each codec's stored value to start. Keys that fail to decode
        or set keep the previous state, and their error messages (or the key
        when there is none) are collected alongside the result. */
    @SuppressWarnings("unchecked")
    public static final <S> Pair<S, List<String>> readAll(List codecs, Properties file, S start) {
        Pair acc = new Pair(start, EmptyList.INSTANCE);
        for (PropertyCodec codec : (List<PropertyCodec>) codecs) {
            List rejected = (List) acc.getSecond();
            String raw = file.getProperty(codec.key);
            Object state = acc.getFirst();
            Object next;
            // A missing key leaves the state untouched and adds no note.
            if (raw == null) {
                next = state;
            } else {
                Object decoded = CodecsFor.resultValue(codec.decode.invoke(raw));
                // decoded is the boxed value inside Result: either a Failure or the plain value,
                // which set turns into the next state.
                next = decoded instanceof Result.Failure ? decoded : codec.set.invoke(state, decoded);
            }
            Throwable err = next instanceof Result.Failure ? ((Result.Failure) next).exception : null;
            if (err == null) {
                acc = new Pair(next, rejected);
            } else {
                String notes = err.getMessage();
                if (notes == null) {
                    notes = codec.key;
                }
                // This copies rather than appends, because the list may be the immutable
                // EmptyList; earlier notes stay first.
                ArrayList<Object> grown = new ArrayList<>(rejected.size() + 1);
                grown.addAll(rejected);
                grown.add(notes);
                // Keeps the state from before this key, so a bad key never undoes earlier ones.
                // For example, with keys a, b, c where b fails, the result has a and c applied and
                // one note for b.
                acc = new Pair(state, grown);
            }
        }
        return acc;
    }

    /** Passes the game options to the engine in one call. */
    public static void applyGameOptions(GameOptions options) {
        // Arguments go in GameOptions field order, which the native signature must match.
        SettingsNative.INSTANCE.applyGameOptions(options.explodingScores, options.maxFrameRate, options.showPlayerNames, options.textSpeed, options.gamma, options.sfxVolume, options.musicVolume, options.do3dSound);
    }

    /** A boolean field stored under key. */
    public static <S> PropertyCodec<S, Boolean> bool(String key, Function1<S, Boolean> read, Function2<S, Boolean, S> write) {
        // Differs from int_ only in the lambda selectors passed for encode and decode.
        return new PropertyCodec(key, read, write,
                new ModValueGetter(10),
                new ScalarDecoder(key, 1));
    }

    /** An int field stored under key. */
    public static <S> PropertyCodec<S, Integer> int_(String key, Function1<S, Integer> read, Function2<S, Integer, S> write) {
        return new PropertyCodec(key, read, write,
                new ModValueGetter(9),
                new ScalarDecoder(key, 0));
    }

    /** An enum field stored under key by its id; an id that fromId does not know rejects the key. */
    public static <S, E> PropertyCodec<S, E> enum_(String key, Function1<S, E> read, Function2<S, E, S> write, Function1<E, Integer> id, Function1<Integer, E> fromId) {
        return new PropertyCodec(key, read, write,
                new CodecsForLambda2(0, id),
                CodecsFor.enumDecoder(key, fromId));
    }
}
