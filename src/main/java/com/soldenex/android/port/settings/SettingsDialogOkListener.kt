package com.soldenex.android.port.settings

import android.content.DialogInterface
import com.soldenex.android.common.HostSlots
import com.soldenex.android.port.game.MainActivityListener

// Dialog button listener: hands the form's draft settings to the activity's callback.
public class SettingsDialogOkListener(val helper: HostSlots, val form: SettingsForm) : DialogInterface.OnClickListener {
    /**
     * The button index is ignored, so every click delivers the current draft. A callback of
     * another type throws ClassCastException.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        (this.helper.first as MainActivityListener).invoke(this.form.draft)
    }
}
