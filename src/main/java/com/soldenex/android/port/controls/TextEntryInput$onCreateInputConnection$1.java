/*
 * Turns soft-keyboard input into game key taps instead of editing any text. Committed characters,
 * deletions, editor actions and key events each end in ControlsNative.INSTANCE.tap calls. Every
 * method returns true, so the keyboard sees each request as handled.
 */
package com.soldenex.android.port.controls;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class TextEntryInput$onCreateInputConnection$1 extends BaseInputConnection {

    public TextEntryInput$onCreateInputConnection$1(View view, boolean fullEditor) {
        super(view, fullEditor);
    }

    /**
     * Each character is uppercased and looked up in TextKeys.byChar; characters with no entry are
     * dropped one by one. For example, "a1!" taps the keys for A and 1 and skips '!'.
     */
    @Override
    public final boolean commitText(CharSequence charSequence, int i) {
        GameKey gameKey;
        if (charSequence != null) {
            int length = charSequence.length();
            for (int i2 = 0; i2 < length; i2++) {
                char charAt = charSequence.charAt(i2);
                GameKey[] gameKeyArr2 = TextKeys.byChar;
                char upperCase = Character.toUpperCase(charAt);
                // Characters at 128 or above fall outside the table and count as unmapped instead
                // of indexing past its end.
                if (upperCase < 0 || upperCase >= gameKeyArr2.length) {
                    gameKey = null;
                } else {
                    gameKey = gameKeyArr2[upperCase];
                }
                if (gameKey != null) {
                    ControlsNative.INSTANCE.tap(gameKey);
                }
            }
        }
        return true;
    }

    /**
     * Taps BACKSPACE once per character before the cursor and at least once, so (0, 0) still sends
     * one. The count after the cursor is ignored.
     */
    @Override
    public final boolean deleteSurroundingText(int i, int i2) {
        if (i < 1) {
            i = 1;
        }
        for (int i3 = 0; i3 < i; i3++) {
            ControlsNative.INSTANCE.tap(GameKey.BACKSPACE);
        }
        return true;
    }

    /**
     * Whatever action code arrives, the game receives RETURN.
     */
    @Override
    public final boolean performEditorAction(int i) {
        ControlsNative.INSTANCE.tap(GameKey.RETURN);
        return true;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        // Only key-down events act, and key-up is consumed without a tap. ENTER and DEL are
        // checked before the character lookup.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ControlsNative.INSTANCE.tap(GameKey.RETURN);
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                ControlsNative.INSTANCE.tap(GameKey.BACKSPACE);
            } else {
                int unicodeChar = keyEvent.getUnicodeChar();
                // getUnicodeChar gives 0 for keys without a printable character, so those send
                // nothing.
                if (unicodeChar > 0) {
                    GameKey[] gameKeyArr = TextKeys.byChar;
                    char upperCase = Character.toUpperCase((char) unicodeChar);
                    GameKey gameKey = null;
                    if (upperCase >= 0 && upperCase < gameKeyArr.length) {
                        gameKey = gameKeyArr[upperCase];
                    }
                    if (gameKey != null) {
                        ControlsNative.INSTANCE.tap(gameKey);
                    }
                }
            }
        }
        return true;
    }
}
