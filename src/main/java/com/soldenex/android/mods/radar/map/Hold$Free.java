package com.soldenex.android.mods.radar.map;

/**
 * No finger on the screen.
 */
public final /* data */ class Hold$Free implements Hold
{
  public static final Hold$Free INSTANCE;
  static {
    Hold$Free free = new Hold$Free();
    INSTANCE = free;
  }

  @Override
  public String toString() {
    return "Free";
  }

  @Override
  public int hashCode() {
    // A constant hash, since every Hold$Free equals every other.
    return 695129542;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Hold$Free)) {
      return false;
    }
    // Any Hold$Free counts as equal, not only INSTANCE.
    return true;
  }
}
