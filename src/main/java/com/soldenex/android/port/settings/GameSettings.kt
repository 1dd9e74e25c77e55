package com.soldenex.android.port.settings

import com.soldenex.android.common.Orientation
import com.soldenex.android.port.controls.ControlScheme
import com.soldenex.android.port.power.PowerSavingMode

/**
 * Everything the user can configure: display and audio options, per-orientation controls and
 * layout ([OrientedSettings], one per [Orientation]), the power-saving mode, and the mod set.
 */
data class GameSettings(
    /** Widescreen rendering. Default **on**. */
    val widescreen: Boolean = true,

    val powerSaving: PowerSavingMode = PowerSavingMode.WITH_BATTERY_SAVER,

    /** Frame interpolation. Default **on**. */
    val interpolation: Boolean = true,

    /** Whether the on-screen touch controls are shown. Default **on**. */
    val showTouchControls: Boolean = true,

    /** Modern 8-way on-foot movement. Default **on**. */
    val modern8WayWalk: Boolean = true,

    /**
     * Per-orientation control scheme, touch-button layout, HUD scale and zoom. Every knob that has
     * a portrait value and a landscape value lives in [OrientedSettings].
     */
    val portrait: OrientedSettings = OrientedSettings(
        scheme = ControlScheme.CLASSIC,
        touchOpacity = 100,
        touchScale = 80,
        hudScale = 160,
        zoom = 150,
    ),

    val landscape: OrientedSettings = OrientedSettings(
        scheme = ControlScheme.CLASSIC,
        touchOpacity = 60,
        touchScale = 75,
        hudScale = 90,
        zoom = 120,
    ),

    /** Dual-screen layout in portrait. Default **on**. */
    val portraitDualScreen: Boolean = true,

    /** Master audio volume. Default 60. */
    val masterVolume: Int = 60,

    /** HUD scale for the portrait viewport. Default 90. */
    val portraitViewportHudScale: Int = 90,

    /** Exploding scores. Default on. */
    val explodingScores: Boolean = true,

    /** Uncapped frame rate. Default on. */
    val maxFrameRate: Boolean = true,

    /** Show player names. Default on. */
    val showPlayerNames: Boolean = true,

    /** Positional 3-D sound. Default on. */
    val do3dSound: Boolean = true,

    /** Text speed. Default 3. */
    val textSpeed: Int = 3,

    /** Display gamma. Default 10. */
    val gamma: Int = 10,

    /** Sound-effects volume. Default 127. */
    val sfxVolume: Int = 127,

    /** Music volume. Default 100. */
    val musicVolume: Int = 100,

    /** The mod set. */
    val mods: ModSettings = ModSettings.DEFAULTS,
) {
    /**
     * A copy with every value clamped to its [SettingLimits] range and each mod value normalised
     * by its slice.
     */
    internal fun normalised(): GameSettings {
        // Every numeric value is clamped with coerceIn, so a stored value outside its range
        // becomes the nearest bound, e.g. one below the range becomes its first value. coerceIn
        // throws IllegalArgumentException if a limit range is empty.
        val normalisedPortrait = portrait.normalised()
        val normalisedLandscape = landscape.normalised()
        val masterVolume = masterVolume.coerceIn(SettingLimits.VOLUME)
        val portraitViewportHudScale = portraitViewportHudScale.coerceIn(SettingLimits.VIEWPORT_HUD_SCALE)
        val textSpeed = textSpeed.coerceIn(SettingLimits.TEXT_SPEED)
        val gamma = gamma.coerceIn(SettingLimits.GAMMA)
        val sfxVolume = sfxVolume.coerceIn(SettingLimits.VOLUME)
        val musicVolume = musicVolume.coerceIn(SettingLimits.VOLUME)
        // Folds over the original key set while rebuilding into a new value, so replacing a slice
        // never disturbs the iteration. An empty mod map leaves mods unchanged.
        var normalisedMods = mods
        for (slice in mods.values.keys) {
            normalisedMods = normalisedMods.with(slice, slice.normalised(normalisedMods.get(slice)))
        }
        // Fields without limits (the booleans, powerSaving and each scheme) are copied as they
        // are.
        return copy(
            portrait = normalisedPortrait,
            landscape = normalisedLandscape,
            masterVolume = masterVolume,
            portraitViewportHudScale = portraitViewportHudScale,
            textSpeed = textSpeed,
            gamma = gamma,
            sfxVolume = sfxVolume,
            musicVolume = musicVolume,
            mods = normalisedMods,
        )
    }

    /** The [OrientedSettings] for [o]. */
    internal fun of(o: Orientation): OrientedSettings = when (o) {
        // No else branch, so this stays exhaustive: a new Orientation constant stops this from
        // compiling until it is mapped here.
        Orientation.PORTRAIT  -> portrait
        Orientation.LANDSCAPE -> landscape
    }

    /** [GameSettings] with [o]'s [OrientedSettings] transformed by [f]; the others untouched. */
    internal fun with(o: Orientation, f: (OrientedSettings) -> OrientedSettings): GameSettings = when (o) {
        // f receives the current value for that orientation only; the other orientation is reused
        // as is.
        Orientation.PORTRAIT  -> copy(portrait = f(portrait))
        Orientation.LANDSCAPE -> copy(landscape = f(landscape))
    }

    // One copy per stored key, for the codecs in SettingsStore and the dialog's rows.
    internal fun withWidescreen(v: Boolean) = copy(widescreen = v)
    internal fun withInterpolation(v: Boolean) = copy(interpolation = v)
    internal fun withShowTouchControls(v: Boolean) = copy(showTouchControls = v)
    internal fun withModern8WayWalk(v: Boolean) = copy(modern8WayWalk = v)
    internal fun withPortraitDualScreen(v: Boolean) = copy(portraitDualScreen = v)
    internal fun withMasterVolume(v: Int) = copy(masterVolume = v)
    internal fun withPortraitViewportHudScale(v: Int) = copy(portraitViewportHudScale = v)
    internal fun withPowerSaving(v: PowerSavingMode) = copy(powerSaving = v)
    internal fun withExplodingScores(v: Boolean) = copy(explodingScores = v)
    internal fun withMaxFrameRate(v: Boolean) = copy(maxFrameRate = v)
    internal fun withShowPlayerNames(v: Boolean) = copy(showPlayerNames = v)
    internal fun withDo3dSound(v: Boolean) = copy(do3dSound = v)
    internal fun withTextSpeed(v: Int) = copy(textSpeed = v)
    internal fun withGamma(v: Int) = copy(gamma = v)
    internal fun withSfxVolume(v: Int) = copy(sfxVolume = v)
    internal fun withMusicVolume(v: Int) = copy(musicVolume = v)
}
