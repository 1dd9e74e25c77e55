/*
 * Builds a static table from Android key codes to GameKey so that a key event's code can be looked
 * up by index. Each game key gets several physical keys, with keyboard letters and gamepad buttons
 * alongside the usual keys. Codes that are never bound stay null.
 */
package com.soldenex.android.port.controls;

import android.view.KeyEvent;

public abstract class InputMapper {
    public static final GameKey[] BY_KEY_CODE;

    static {
        // Sizing to getMaxKeyCode() + 1 makes every code from 0 to the platform maximum a valid
        // index, so a lookup never goes out of range.
        GameKey[] gameKeyArr = new GameKey[KeyEvent.getMaxKeyCode() + 1];
        bind(gameKeyArr, GameKey.UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_W);
        bind(gameKeyArr, GameKey.DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_S);
        bind(gameKeyArr, GameKey.LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_A);
        bind(gameKeyArr, GameKey.RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_D);
        // One game key can take any number of codes; here LCONTROL answers to both Ctrl keys, L,
        // gamepad A and R2.
        bind(gameKeyArr, GameKey.LCONTROL, KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_CTRL_RIGHT, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_R2);
        bind(gameKeyArr, GameKey.RETURN, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_BUTTON_Y);
        bind(gameKeyArr, GameKey.SPACE, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_L2);
        bind(gameKeyArr, GameKey.Z, KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_BUTTON_L1);
        bind(gameKeyArr, GameKey.X, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_BUTTON_R1);
        bind(gameKeyArr, GameKey.TAB, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_BUTTON_B);
        bind(gameKeyArr, GameKey.LSHIFT, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT, KeyEvent.KEYCODE_O);
        bind(gameKeyArr, GameKey.ESCAPE, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_SELECT);
        bind(gameKeyArr, GameKey.F6, KeyEvent.KEYCODE_F6, KeyEvent.KEYCODE_P);
        BY_KEY_CODE = gameKeyArr;
    }

    /**
     * Stores gameKey at each code's index. A code bound twice keeps whichever bind ran last, so
     * the order of the calls above decides any such clash. A code above the table size would throw
     * during class initialisation.
     */
    public static final void bind(GameKey[] gameKeyArr, GameKey gameKey, int... codes) {
        for (int i : codes) {
            gameKeyArr[i] = gameKey;
        }
    }
}
