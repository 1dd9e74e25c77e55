/*
 * show builds one page per Tab up front, filling each with addRows, and a button per page in the
 * same order. Clicking a button swaps its page into a single ScrollView and disables that button;
 * the starting tab is chosen by clicking its button in code. Every row replaces form.draft with
 * the result of a with call on it. The OK listener reads that draft only when clicked, so
 * cancelling simply drops it.
 */
package com.soldenex.android.port.settings

import android.app.AlertDialog
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.soldenex.android.R
import com.soldenex.android.common.HostSlots
import com.soldenex.android.common.Orientation
import com.soldenex.android.mods.Mods
import com.soldenex.android.port.controls.ControlScheme
import com.soldenex.android.port.game.MainActivity
import com.soldenex.android.port.game.MainActivityAction
import com.soldenex.android.port.game.MainActivityCallback
import com.soldenex.android.port.power.PowerSavingMode

/**
 * The settings dialog: a row of tab buttons over the rows of the tab picked. Every row edits the
 * form's draft; OK hands the draft to the host's first slot, the game-data button runs its second
 * and dismissing the dialog runs its third.
 */
object SettingsDialog {
    /** The tabs in the order their buttons show; [label] is the button's text. */
    enum class Tab(val label: Int) {
        DISPLAY(R.string.settings_tab_display),
        CONTROLS(R.string.settings_tab_controls),
        SOUND(R.string.settings_tab_sound),
        GAME(R.string.settings_tab_game),
        MODS(R.string.settings_tab_mods),
    }

    fun show(activity: MainActivity, settings: GameSettings, tab: Tab, host: HostSlots): AlertDialog {
        val form = SettingsForm(settings)
        val buttons = LinearLayout(activity)
        // Every page is built now, even ones never shown, so the rows of all tabs share one form.
        // pages keeps Tab.entries order, which lets a tab's ordinal index its page below.
        val pages = Tab.entries.map { t ->
            val body = LinearLayout(activity)
            body.orientation = LinearLayout.VERTICAL
            addRows(t, activity, body, form, host)
            val page = TabPage(Button(activity), body)
            // TabLabelReference returns the tab's label resource id, boxed, hence the cast.
            page.button.setText(TabLabelReference.INSTANCE(t) as Int)
            buttons.addView(page.button)
            page
        }
        val scroll = ScrollView(activity)
        for (page in pages) page.button.setOnClickListener {
            // A ScrollView accepts only one direct child, so the old page must be removed before
            // the new one is added.
            scroll.removeAllViews()
            scroll.addView(page.body)
            // The current tab's button is the only disabled one, which marks it as selected.
            for (p in pages) p.button.isEnabled = p !== page
        }
        // This must follow the loop above: performClick runs the listener just set and shows the
        // requested tab's page.
        pages[tab.ordinal].button.performClick()
        val tabs = HorizontalScrollView(activity)
        tabs.addView(buttons)
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        // This is 16dp of side padding in pixels, so density 3 gives 48.
        val pad = (16f * activity.resources.displayMetrics.density).toInt()
        root.setPadding(pad, 0, pad, 0)
        root.addView(tabs)
        root.addView(scroll)
        // show() displays the dialog and returns it. Cancel has no listener and only closes the
        // dialog. The dismiss listener with class id 0 runs the host's third slot on every
        // dismissal, after OK as well as after cancel.
        return AlertDialog.Builder(activity)
            .setTitle(R.string.settings_title)
            .setView(root)
            .setPositiveButton(android.R.string.ok, SettingsDialogOkListener(host, form))
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener(DismissListener(0, host))
            .show()
    }

    /** A tab's rows, each within its SettingLimits range. */
    private fun addRows(tab: Tab, activity: MainActivity, body: LinearLayout, form: SettingsForm, host: HostSlots) {
        // s is the draft as this page is built and only seeds the widgets. Callbacks read
        // form.draft when they fire, so edits made on other tabs in between are kept rather than
        // overwritten by this snapshot.
        val rows = ModRows(activity, body)
        val s = form.draft
        fun text(id: Int, vararg args: Any): String = activity.getString(id, *args)
        fun side(o: Orientation) = text(when (o) {
            Orientation.PORTRAIT -> R.string.settings_portrait
            Orientation.LANDSCAPE -> R.string.settings_landscape
        })
        fun labels(id: Int) = activity.resources.getStringArray(id).toList()
        when (tab) {
            Tab.DISPLAY -> {
                rows.addSwitch(text(R.string.settings_widescreen), text(R.string.settings_widescreen_summary), s.widescreen) { form.draft = form.draft.withWidescreen(it) }
                rows.addSwitch(text(R.string.settings_interpolation), text(R.string.settings_interpolation_summary), s.interpolation) { form.draft = form.draft.withInterpolation(it) }
                rows.addSwitch(text(R.string.settings_max_frame_rate), null, s.maxFrameRate) { form.draft = form.draft.withMaxFrameRate(it) }
                // The option at index i is PowerSavingMode.entries[i], so the string array must
                // list the modes in enum order.
                rows.addOptions(text(R.string.settings_power_saving), labels(R.array.settings_power_saving_modes), s.powerSaving.ordinal) {
                    form.draft = form.draft.withPowerSaving(PowerSavingMode.entries[it])
                }
                // A stored value outside SettingLimits.GAMMA is shown clamped, but the draft keeps
                // it until the slider moves, since setting the initial progress calls no callback.
                rows.addSlider(text(R.string.settings_gamma), null, "", SettingLimits.GAMMA, s.gamma) { form.draft = form.draft.withGamma(it) }
                // Each orientation gets its own zoom and HUD slider. o is fixed per iteration, so
                // each callback updates only its own side through with(o).
                for (o in Orientation.entries) {
                    rows.addSlider(text(R.string.settings_zoom, side(o)), null, "%", SettingLimits.ZOOM, s.of(o).zoom) { v -> form.draft = form.draft.with(o) { it.copy(zoom = v) } }
                    rows.addSlider(text(R.string.settings_hud_scale, side(o)), null, "%", SettingLimits.HUD_SCALE, s.of(o).hudScale) { v -> form.draft = form.draft.with(o) { it.copy(hudScale = v) } }
                }
                rows.addSwitch(text(R.string.settings_dual_screen), text(R.string.settings_dual_screen_summary), s.portraitDualScreen) { form.draft = form.draft.withPortraitDualScreen(it) }
                rows.addSlider(text(R.string.settings_viewport_hud_scale), null, "%", SettingLimits.VIEWPORT_HUD_SCALE, s.portraitViewportHudScale) { form.draft = form.draft.withPortraitViewportHudScale(it) }
            }
            Tab.CONTROLS -> {
                rows.addSwitch(text(R.string.settings_show_touch_controls), text(R.string.settings_show_touch_controls_summary), s.showTouchControls) { form.draft = form.draft.withShowTouchControls(it) }
                rows.addSwitch(text(R.string.settings_modern_walk), text(R.string.settings_modern_walk_summary), s.modern8WayWalk) { form.draft = form.draft.withModern8WayWalk(it) }
                for (o in Orientation.entries) {
                    // The power-saving index rule applies here too: labels in
                    // R.array.settings_schemes must follow ControlScheme.entries order.
                    rows.addOptions(text(R.string.settings_scheme, side(o)), labels(R.array.settings_schemes), s.of(o).scheme.ordinal) { i ->
                        form.draft = form.draft.with(o) { it.copy(scheme = ControlScheme.entries[i]) }
                    }
                    rows.addSlider(text(R.string.settings_touch_opacity, side(o)), null, "%", SettingLimits.TOUCH_OPACITY, s.of(o).touchOpacity) { v -> form.draft = form.draft.with(o) { it.copy(touchOpacity = v) } }
                    rows.addSlider(text(R.string.settings_touch_scale, side(o)), null, "%", SettingLimits.TOUCH_SCALE, s.of(o).touchScale) { v -> form.draft = form.draft.with(o) { it.copy(touchScale = v) } }
                }
            }
            Tab.SOUND -> {
                rows.addSlider(text(R.string.settings_master_volume), null, "", SettingLimits.VOLUME, s.masterVolume) { form.draft = form.draft.withMasterVolume(it) }
                rows.addSlider(text(R.string.settings_sfx_volume), null, "", SettingLimits.VOLUME, s.sfxVolume) { form.draft = form.draft.withSfxVolume(it) }
                rows.addSlider(text(R.string.settings_music_volume), null, "", SettingLimits.VOLUME, s.musicVolume) { form.draft = form.draft.withMusicVolume(it) }
                rows.addSwitch(text(R.string.settings_3d_sound), text(R.string.settings_3d_sound_summary), s.do3dSound) { form.draft = form.draft.withDo3dSound(it) }
                // This is a plain button rather than a ModRow: it edits nothing in the draft and
                // runs MainActivityAction with id 6.
                val soundOutput = Button(activity)
                soundOutput.setText(R.string.settings_sound_output)
                soundOutput.setOnClickListener { MainActivityAction(activity, 6).invoke() }
                body.addView(soundOutput)
            }
            Tab.GAME -> {
                rows.addSwitch(text(R.string.settings_exploding_scores), null, s.explodingScores) { form.draft = form.draft.withExplodingScores(it) }
                rows.addSwitch(text(R.string.settings_player_names), null, s.showPlayerNames) { form.draft = form.draft.withShowPlayerNames(it) }
                rows.addSlider(text(R.string.settings_text_speed), null, "", SettingLimits.TEXT_SPEED, s.textSpeed) { form.draft = form.draft.withTextSpeed(it) }
                val swap = Button(activity)
                swap.setText(R.string.settings_swap_game_data)
                // This runs the host's second slot at once, without waiting for OK, and leaves the
                // draft alone.
                swap.setOnClickListener { (host.second as MainActivityAction).invoke() }
                body.addView(swap)
            }
            // Each mod adds its own rows; their edits reach the draft through MainActivityCallback id 2.
            Tab.MODS -> for (slice in Mods.ALL) slice.addRows(rows, s.mods.get(slice), MainActivityCallback(form, slice, {}, 2))
        }
    }
}
