/*
 * Carries the eight engine options as one immutable value, in the same order that
 * Settings.applyGameOptions hands them to the native call. Equality and hashing cover all eight
 * fields, so two option sets with the same contents are interchangeable.
 */
package com.soldenex.android.port.settings;

/** The game options passed to the engine in one call. */
public final class GameOptions {
    public final boolean explodingScores;
    public final boolean maxFrameRate;
    public final boolean showPlayerNames;
    /** 1..5. */
    public final int textSpeed;
    /** 0..20. */
    public final int gamma;
    /** 0..127. */
    public final int sfxVolume;
    /** 0..127. */
    public final int musicVolume;
    public final boolean do3dSound;

    /**
     * Stores the arguments as given; nothing here clamps them to the ranges noted on the fields,
     * such as SettingLimits.GAMMA for gamma, so callers must pass in-range values.
     */
    public GameOptions(boolean explodingScores, boolean maxFrameRate, boolean showPlayerNames, int textSpeed, int gamma, int sfxVolume, int musicVolume, boolean do3dSound) {
        this.explodingScores = explodingScores;
        this.maxFrameRate = maxFrameRate;
        this.showPlayerNames = showPlayerNames;
        this.textSpeed = textSpeed;
        this.gamma = gamma;
        this.sfxVolume = sfxVolume;
        this.musicVolume = musicVolume;
        this.do3dSound = do3dSound;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GameOptions)) {
            return false;
        }
        GameOptions that = (GameOptions) other;
        // Each primitive field is compared with ==, in declaration order, and the first difference
        // returns false.
        if (this.explodingScores != that.explodingScores) {
            return false;
        }
        if (this.maxFrameRate != that.maxFrameRate) {
            return false;
        }
        if (this.showPlayerNames != that.showPlayerNames) {
            return false;
        }
        if (this.textSpeed != that.textSpeed) {
            return false;
        }
        if (this.gamma != that.gamma) {
            return false;
        }
        if (this.sfxVolume != that.sfxVolume) {
            return false;
        }
        if (this.musicVolume != that.musicVolume) {
            return false;
        }
        return this.do3dSound == that.do3dSound;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; for example, with only the
        // three leading booleans true, the steps give 1231, then 31*1231+1231 = 39392, then
        // 31*39392+1231 = 1222383, and later steps may wrap around int without harm.
        int result = Boolean.hashCode(explodingScores);
        result = 31 * result + Boolean.hashCode(maxFrameRate);
        result = 31 * result + Boolean.hashCode(showPlayerNames);
        result = 31 * result + Integer.hashCode(textSpeed);
        result = 31 * result + Integer.hashCode(gamma);
        result = 31 * result + Integer.hashCode(sfxVolume);
        result = 31 * result + Integer.hashCode(musicVolume);
        result = 31 * result + Boolean.hashCode(do3dSound);
        return result;
    }

    @Override
    public String toString() {
        return "GameOptions(explodingScores=" + explodingScores + ", maxFrameRate=" + maxFrameRate + ", showPlayerNames=" + showPlayerNames + ", textSpeed=" + textSpeed + ", gamma=" + gamma + ", sfxVolume=" + sfxVolume + ", musicVolume=" + musicVolume + ", do3dSound=" + do3dSound + ")";
    }
}
