/*
 * Tells whether more than a given number of whole seconds has passed since construction, measured
 * by wall-clock time.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import java.util.concurrent.TimeUnit;

class Delay {

  private final long mStart;
  private final long mDelay;

  /**
   *
   * @param delay delay second
   */
  Delay(long delay) {
    mStart = System.currentTimeMillis();
    mDelay = delay;
  }

  /**
   *
   * @return true/false  namely timeout or not
   */
  public boolean isTimeOut() {
    // Elapsed milliseconds are truncated to whole seconds and must strictly exceed the delay. With
    // a delay of 5, 5999 ms gives 5−5=0, which is false, and 6000 ms gives true.
    return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - mStart) - mDelay > 0;
  }

  @Override
  public String toString() {
    long now = System.currentTimeMillis();
    return "Delay{" +
      "mStart=" + mStart +
      ", mDelay=" + mDelay +
      ", now=" + now +
      ", cost=" + TimeUnit.MILLISECONDS.toSeconds(now - mStart) +
      '}';
  }
}
