package com.soldenex.android.port.controls;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import java.util.NoSuchElementException;

import kotlin.collections.IndexingIterator;

public abstract class TextKeys {
    public static final GameKey[] byChar;

    static {
        // Indexed by character code. Only the 37 characters in the string below get an entry, and
        // all others stay null.
        GameKey[] gameKeyArr = new GameKey[128];
        GameKey[] table = gameKeyArr;
        chars:
        for (int i = 0; i < 37; i++) {
            char charAt = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890 ".charAt(i);
            IndexingIterator it = new IndexingIterator(1, GameKey.$ENTRIES);
            GameKey gameKey = null;
            boolean found = false;
            // each character must match exactly one key
            while (it.hasNext()) {
                GameKey next = (GameKey) it.next();
                if (next.ch == charAt) {
                    // After a duplicate is reported, table is set to null and the loop stops, so
                    // byChar ends up null.
                    if (found) {
                        DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Collection contains more than one matching element.");
                        table = null;
                        break chars;
                    }
                    found = true;
                    gameKey = next;
                }
            }
            // A character with no matching key aborts class initialisation.
            if (!found) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            gameKeyArr[charAt] = gameKey;
        }
        byChar = table;
    }
}
