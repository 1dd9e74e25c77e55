package com.soldenex.android.port.settings

/** The settings being edited in the dialog: each row replaces [draft], and OK hands it to the host. */
class SettingsForm(var draft: GameSettings)
