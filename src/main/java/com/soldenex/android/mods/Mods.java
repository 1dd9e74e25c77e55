/*
 * Gathers the singleton of each of the six mods into one static list, so that code holding ALL can
 * handle every mod through the ModSlice interface without naming the mod classes.
 */
package com.soldenex.android.mods;

import com.soldenex.android.mods.birdseyecamera.BirdsEyeCameraMod;
import com.soldenex.android.mods.churcharrow.ChurchArrowMod;
import com.soldenex.android.mods.lighting.LightingMod;
import com.soldenex.android.mods.radar.RadarMod;
import com.soldenex.android.mods.spawndistance.SpawnDistanceMod;
import com.soldenex.android.mods.timeofday.TimeOfDayMod;

import com.soldenex.android.port.settings.ModSlice;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** All mods, in a fixed order. */
public abstract class Mods {
  /**
   * Lighting comes first and spawn distance last; reordering these arguments reorders every pass
   * over ALL.
   */
  public static final List<ModSlice> ALL = CollectionsKt.listOf(
    LightingMod.INSTANCE,
    TimeOfDayMod.INSTANCE,
    RadarMod.INSTANCE,
    ChurchArrowMod.INSTANCE,
    BirdsEyeCameraMod.INSTANCE,
    SpawnDistanceMod.INSTANCE
  );
}
