package com.soldenex.android.port.controls;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Behaviour depends on kind: 0 acts as a text editor that feeds the game, and 1 reports no system
 * UI visibility flags.
 */
public final class TextEntryInput extends View {
    public final int kind;

    public TextEntryInput(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public int getWindowSystemUiVisibility() {
        switch (this.kind) {
            case 1:
                return 0;
            default:
                return super.getWindowSystemUiVisibility();
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        switch (this.kind) {
            case 0:
                return true;
            default:
                return super.onCheckIsTextEditor();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        switch (this.kind) {
            case 0:
                // inputType and imeOptions are raw flag sets. The returned connection forwards
                // text as game key taps instead of editing it.
                editorInfo.inputType = 528529;
                editorInfo.imeOptions = 301989894;
                return new TextEntryInput$onCreateInputConnection$1(this, false);
            default:
                return super.onCreateInputConnection(editorInfo);
        }
    }
}
