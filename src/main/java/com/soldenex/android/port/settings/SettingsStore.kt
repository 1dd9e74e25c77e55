/*
 * Converts game settings, plus the settings part owned by each mod, to and from a java properties
 * file. A single codec list, built once, ties each key to a getter and a setter on GameSettings.
 * parseSettings runs those codecs over loaded properties on top of the defaults and then lets
 * every mod slice decode its own codecs, while toProperties encodes through the same getters. load
 * and save wrap these two with file access.
 */
package com.soldenex.android.port.settings

import com.soldenex.android.common.Orientation
import com.soldenex.android.port.controls.ControlScheme
import com.soldenex.android.port.power.PowerSavingMode
import java.io.File
import java.io.IOException
import java.util.Properties

/**
 * Reads and writes [GameSettings] as java `.properties`.
 */
object SettingsStore {
    /**
     * Each codec pairs a property key with a read from GameSettings and a write of one decoded
     * value; the same entries drive both reading and writing.
     */
    val codecs: List<PropertyCodec<GameSettings, *>> = buildList {
        add(Settings.bool("widescreen", GameSettings::widescreen, GameSettings::withWidescreen))
        add(Settings.bool("interpolation", GameSettings::interpolation, GameSettings::withInterpolation))
        add(Settings.bool("showTouchControls", GameSettings::showTouchControls, GameSettings::withShowTouchControls))
        add(Settings.bool("modern8WayWalk", GameSettings::modern8WayWalk, GameSettings::withModern8WayWalk))
        add(Settings.bool("portraitDualScreen", GameSettings::portraitDualScreen, GameSettings::withPortraitDualScreen))
        add(Settings.int_("masterVolume", GameSettings::masterVolume, GameSettings::withMasterVolume))
        add(Settings.int_(
            "portraitViewportHudScale",
            GameSettings::portraitViewportHudScale,
            GameSettings::withPortraitViewportHudScale,
        ))
        add(Settings.enum_(
            "powerSaving",
            GameSettings::powerSaving,
            GameSettings::withPowerSaving,
            { it.id },
            PowerSavingMode::fromId,
        ))
        add(Settings.bool("explodingScores", GameSettings::explodingScores, GameSettings::withExplodingScores))
        add(Settings.bool("maxFrameRate", GameSettings::maxFrameRate, GameSettings::withMaxFrameRate))
        add(Settings.bool("showPlayerNames", GameSettings::showPlayerNames, GameSettings::withShowPlayerNames))
        add(Settings.bool("do3dSound", GameSettings::do3dSound, GameSettings::withDo3dSound))
        add(Settings.int_("textSpeed", GameSettings::textSpeed, GameSettings::withTextSpeed))
        add(Settings.int_("gamma", GameSettings::gamma, GameSettings::withGamma))
        add(Settings.int_("sfxVolume", GameSettings::sfxVolume, GameSettings::withSfxVolume))
        add(Settings.int_("musicVolume", GameSettings::musicVolume, GameSettings::withMusicVolume))

        // ── Per-orientation settings ────────────────────────────────────────
        for (orientation in Orientation.values()) {
            // Keys come out as, for example, "portraitScheme" or "landscapeZoom"; since this when
            // is an expression over the enum, any new Orientation constant needs its own prefix
            // here.
            val prefix = when (orientation) {
                Orientation.PORTRAIT -> "portrait"
                Orientation.LANDSCAPE -> "landscape"
            }
            // The scheme is stored by its id and turned back through ControlScheme::fromId; the
            // setter changes one field of this orientation's block and leaves the other
            // orientation as it was.
            add(Settings.enum_(
                "${prefix}Scheme",
                { it.of(orientation).scheme },
                { s, v: ControlScheme -> s.with(orientation) { o -> o.copy(scheme = v) } },
                { it.id },
                ControlScheme::fromId,
            ))
            add(Settings.int_(
                "${prefix}TouchOpacity",
                { it.of(orientation).touchOpacity },
                { s, v -> s.with(orientation) { o -> o.copy(touchOpacity = v) } },
            ))
            add(Settings.int_(
                "${prefix}TouchScale",
                { it.of(orientation).touchScale },
                { s, v -> s.with(orientation) { o -> o.copy(touchScale = v) } },
            ))
            add(Settings.int_(
                "${prefix}HudScale",
                { it.of(orientation).hudScale },
                { s, v -> s.with(orientation) { o -> o.copy(hudScale = v) } },
            ))
            add(Settings.int_(
                "${prefix}Zoom",
                { it.of(orientation).zoom },
                { s, v -> s.with(orientation) { o -> o.copy(zoom = v) } },
            ))
        }
    }

    /**
     * Parses [properties] into settings plus whatever could not be decoded. Each mod
     * slice decodes its own codecs into that mod's part of the settings.
     */
    fun parseSettings(properties: Properties, mods: List<ModSlice<*>>): LoadedSettings {
        // Decoding starts from default GameSettings(); first holds the resulting settings and
        // second the messages for values that could not be decoded.
        val base = Settings.readAll(codecs, properties, GameSettings())
        // Every mod reads the same properties, starting from its own default, and its errors are
        // appended after the base errors in list order.
        val withMods = mods.fold(LoadedSettings(base.first, base.second)) { acc, mod ->
            val read = Settings.readAll(mod.codecs, properties, mod.default)
            LoadedSettings(
                settings = acc.settings.copy(mods = acc.settings.mods.with(mod, read.first)),
                errors = acc.errors + read.second,
            )
        }
        return withMods
    }

    fun toProperties(settings: GameSettings, mods: List<ModSlice<*>>): Properties {
        val properties = Properties()
        codecs.forEach { codec ->
            @Suppress("UNCHECKED_CAST")
            codec as PropertyCodec<GameSettings, Any?>
            properties.setProperty(codec.key, codec.encode(codec.get(settings)))
        }
        mods.forEach { mod ->
            val slice = settings.mods[mod]
            mod.codecs.forEach { codec ->
                @Suppress("UNCHECKED_CAST")
                codec as PropertyCodec<Any?, Any?>
                properties.setProperty(codec.key, codec.encode(codec.get(slice)))
            }
        }
        return properties
    }

    /**
     * Reads [file] through [parseSettings]. A missing file gives the defaults and no errors; one
     * that cannot be read gives the defaults and one error.
     */
    fun load(file: File, mods: List<ModSlice<*>>): LoadedSettings {
        // When no file exists, nothing is parsed, so every mod part keeps whatever GameSettings()
        // holds by default.
        if (!file.exists()) return LoadedSettings(GameSettings(), emptyList())
        val properties = Properties()
        try {
            file.inputStream().use { properties.load(it) }
        } catch (e: IOException) {
            return LoadedSettings(GameSettings(), listOf("${file.name}: ${e.message}"))
        } catch (e: IllegalArgumentException) {
            return LoadedSettings(GameSettings(), listOf("${file.name}: ${e.message}"))
        }
        return parseSettings(properties, mods)
    }

    /** Writes [settings] and every mod's part of them to [file]. */
    fun save(file: File, settings: GameSettings, mods: List<ModSlice<*>>) {
        // A bare file name has no parent, hence the safe call; outputStream replaces any existing
        // file, and store with a null comment writes only its date line above the entries.
        file.parentFile?.mkdirs()
        file.outputStream().use { toProperties(settings, mods).store(it, null) }
    }
}
