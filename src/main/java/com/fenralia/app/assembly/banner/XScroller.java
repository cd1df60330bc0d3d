/*
 * A Scroller whose scrolls can be made to finish instantly: while noDuration is set, every
 * startScroll runs with a duration of 0.
 */
package com.fenralia.app.assembly.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class XScroller extends Scroller {
  private boolean noDuration = false;
  public XScroller(Context context) {
    super(context);
  }

  public XScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  public XScroller(Context context, Interpolator interpolator, boolean flywheel) {
    super(context, interpolator, flywheel);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The flag stays in effect until it is cleared, so every later scroll also jumps instantly.
    super.startScroll(startX, startY, dx, dy, noDuration ? 0 : duration);
  }

  public void setNoDuration(boolean noDuration) {
    this.noDuration = noDuration;
  }
}
