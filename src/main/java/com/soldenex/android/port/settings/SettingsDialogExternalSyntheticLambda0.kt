package com.soldenex.android.port.settings

import android.content.DialogInterface
import com.soldenex.android.common.MenuHostHelper
import com.soldenex.android.port.game.MainActivityLambda5

// Dialog button listener: hands the form's draft settings to the activity's callback.
public class SettingsDialogExternalSyntheticLambda0(val helper: MenuHostHelper, val form: SettingsForm) : DialogInterface.OnClickListener {
    /**
     * The button index is ignored, so every click delivers the current draft. A callback of
     * another type throws ClassCastException.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        (this.helper.mOnInvalidateMenuCallback as MainActivityLambda5).invoke(this.form.draft)
    }
}
