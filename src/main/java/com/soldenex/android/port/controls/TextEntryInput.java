/*
 * A View whose behaviour depends on kind. Kind 0 presents itself as a text editor and gives the
 * soft keyboard a connection that forwards input as game key taps. Kind 1 reports no system UI
 * visibility flags, and every other case falls through to the plain View behaviour.
 */
package com.soldenex.android.port.controls;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public final class TextEntryInput extends View {
    public final int kind;

    public TextEntryInput(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public int getWindowSystemUiVisibility() {
        // Kind 1 answers 0 instead of the window's real flags.
        switch (this.kind) {
            case 1:
                return 0;
            default:
                return super.getWindowSystemUiVisibility();
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true for kind 0 lets an input method attach to this view.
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
                // The returned connection forwards text as game key taps instead of editing it.
                editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                // The input type asks for capitals without suggestions, and the visible-password
                // variation commonly stops keyboards from autocorrecting. IME_ACTION_DONE makes
                // the action key reach performEditorAction as RETURN, and the two flags keep the
                // keyboard from switching to a full-screen extract editor.
                editorInfo.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN
                        | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
                return new TextEntryInput$onCreateInputConnection$1(this, false);
            default:
                return super.onCreateInputConnection(editorInfo);
        }
    }
}
