/*
 * Builds a 128-entry table from ASCII characters to the GameKey whose ch field matches. It covers
 * the 26 capital letters, 10 digits and space; every other index stays null.
 */
package com.soldenex.android.port.controls;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class TextKeys {
    public static final GameKey[] byChar;

    static {
        GameKey[] gameKeyArr = new GameKey[128];
        // 37 is the length of the string below.
        for (int i = 0; i < 37; i++) {
            char charAt = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890 ".charAt(i);
            // The scan always walks every GameKey, even after a match, so that a duplicate can be
            // caught.
            Iterator<GameKey> it = GameKey.getEntries().iterator();
            GameKey gameKey = null;
            boolean found = false;
            // each character must match exactly one key
            while (it.hasNext()) {
                GameKey next = it.next();
                if (next.ch == charAt) {
                    // A duplicate aborts class initialisation.
                    if (found) {
                        throw new IllegalArgumentException("Collection contains more than one matching element.");
                    }
                    found = true;
                    gameKey = next;
                }
            }
            // A character with no matching key throws, and the class then fails to initialise.
            if (!found) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            // Only uppercase letters get entries, so callers must uppercase before looking up.
            gameKeyArr[charAt] = gameKey;
        }
        byChar = gameKeyArr;
    }
}
