package com.soldenex.android.port.controls;

import android.view.KeyEvent;

public abstract class InputMapper {
    public static final GameKey[] BY_KEY_CODE;

    static {
        // Indexed directly by Android key code, so every code passed to bind must be at most
        // getMaxKeyCode or the static initialiser throws. Codes never bound stay null.
        GameKey[] gameKeyArr = new GameKey[KeyEvent.getMaxKeyCode() + 1];
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.UP, 19, 51);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.DOWN, 20, 47);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.LEFT, 21, 29);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.RIGHT, 22, 32);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.LCONTROL, 113, 114, 40, 96, 105);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.RETURN, 66, 160, 34, 100);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.SPACE, 62, 99, 104);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.Z, 54, 38, 102);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.X, 52, 39, 103);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.TAB, 61, 37, 97);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.LSHIFT, 59, 60, 43);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.ESCAPE, 111, 108, 109);
        BY_KEY_CODE$lambda$1$bind(gameKeyArr, GameKey.F6, 136, 44);
        BY_KEY_CODE = gameKeyArr;
    }

    /**
     * Later binds overwrite earlier ones, so a code listed under two keys goes to whichever is
     * bound last.
     */
    public static final void BY_KEY_CODE$lambda$1$bind(GameKey[] gameKeyArr, GameKey gameKey, int... codes) {
        for (int i : codes) {
            gameKeyArr[i] = gameKey;
        }
    }
}
