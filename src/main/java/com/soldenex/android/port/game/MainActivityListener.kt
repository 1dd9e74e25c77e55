package com.soldenex.android.port.game

import com.soldenex.android.mods.Mods
import com.soldenex.android.port.settings.GameSettings
import com.soldenex.android.port.settings.SettingsStore
import java.io.File

/**
 * Three callbacks that only need the activity that owns the native engine / settings / screen cap.
 * Multiplexed by [classId].
 */
class MainActivityListener(
    private val activity: MainActivity,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Each classId expects its own value type; a mismatched value throws ClassCastException at
        // the cast.
        when (classId) {
            // Engine start reported -> hand it to the UI thread, where Effect14 id 4 records it.
            0 -> {
                val start = value as EngineStart
                activity.runOnUiThread {
                    // The activity can finish or be destroyed before the posted block runs, so in
                    // that case the start is not recorded.
                    if (!activity.isFinishing && !activity.isDestroyed) MainActivityStep(start, 4, activity).run()
                }
            }
            // Settings changed -> store the normalised copy, save it to the settings file and apply it.
            1 -> {
                val reloaded = value as GameSettings
                // The normalised copy is stored, not the value passed in.
                activity.settings = reloaded.normalised()
                SettingsStore.save(MainActivityAction(activity, 0)() as File, activity.settings, Mods.ALL)
                activity.applySettings()
            }
            // Screen reported its frame cap -> store it and apply the native framerate.
            else -> {
                val cap = value as GameScreen
                activity.screenCap = cap.cap
                activity.applyFrameCap()
            }
        }
    }
}
