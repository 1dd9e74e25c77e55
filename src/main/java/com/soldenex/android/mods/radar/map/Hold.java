package com.soldenex.android.mods.radar.map;

/**
 * What the fingers on the screen are doing: `Free` when none is down, `One` for a single finger,
 * and `Two` while two fingers are down.
 */
public /* sealed */ interface Hold {
}
