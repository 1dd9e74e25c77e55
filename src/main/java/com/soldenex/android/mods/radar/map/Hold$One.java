package com.soldenex.android.mods.radar.map;

/**
 * One finger down.
 * 
 * @param id          MotionEvent finger id.
 * @param start       Where it first landed.
 * @param startMs     Time of that first touch, in milliseconds.
 */
public final /* data */ class Hold$One implements Hold
{
  public final int id;

  public final long start;

  public final long startMs;

  /** Latest position of the finger; starts where it landed. */
  public long at;

  /**
   * Starts false.
   */
  public boolean dragged;

  public Hold$One(int id, long start, long startMs) {
    this.id = id;
    this.start = start;
    this.startMs = startMs;
    // at begins equal to start, so a finger that never moves keeps at == start.
    this.at = this.start;
  }
}
