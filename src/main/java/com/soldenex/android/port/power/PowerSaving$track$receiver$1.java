package com.soldenex.android.port.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.view.menu.BaseMenuWrapper;

import com.soldenex.android.port.game.MainActivity$$ExternalSyntheticLambda1;

/** Notifies its callback on every broadcast it receives. */
public final class PowerSaving$track$receiver$1 extends BroadcastReceiver {
    public final int kind;
    public final Object onChange;

    public PowerSaving$track$receiver$1(int kind, Object onChange) {
        super();
        this.kind = kind;
        this.onChange = onChange;
    }

    /**
     * The intent's contents are ignored; every delivered broadcast fires the callback.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only kind 0 expects a MainActivity$$ExternalSyntheticLambda1; any other kind casts
        // onChange to BaseMenuWrapper, so a mismatched pair throws on the first broadcast.
        switch (this.kind) {
            case 0:
                ((MainActivity$$ExternalSyntheticLambda1) this.onChange).invoke();
                return;
            default:
                ((BaseMenuWrapper) this.onChange).onChange();
                return;
        }
    }
}
