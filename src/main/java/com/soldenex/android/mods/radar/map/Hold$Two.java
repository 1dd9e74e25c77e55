package com.soldenex.android.mods.radar.map;

/**
 * Two fingers down.
 * 
 * @param first                   First finger down, by its `MotionEvent.getPointerId` id.
 * @param second                  Second finger down.
 * @param firstAt                 Latest position of the first finger.
 * @param secondAt                Latest position of the second finger.
 */
public final /* data */ class Hold$Two implements Hold
{
  public final int first;

  public long firstAt;

  public final int second;

  public long secondAt;

  /**
   * Arguments come in the order first, second, firstAt, secondAt. The ids are final, while both
   * positions may be updated.
   */
  public Hold$Two(int first, int second, long firstAt, long secondAt) {
    this.first = first;
    this.firstAt = firstAt;
    this.second = second;
    this.secondAt = secondAt;
  }
}
