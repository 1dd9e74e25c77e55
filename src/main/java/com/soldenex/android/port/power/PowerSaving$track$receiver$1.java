package com.soldenex.android.port.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldenex.android.port.game.MainActivityAction;

import kotlin.jvm.functions.Function0;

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
        // Only kind 0 expects a MainActivityAction; any other kind casts onChange to a plain
        // function, so a mismatched pair throws on the first broadcast.
        switch (this.kind) {
            case 0:
                ((MainActivityAction) this.onChange).invoke();
                return;
            default:
                ((Function0) this.onChange).invoke();
                return;
        }
    }
}
