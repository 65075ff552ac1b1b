/*
 * Returns the absolute change of one value between calls, storing each reading in a four-slot
 * ring; the first call returns 0.
 */
package app.meter;

public final class DeltaWindow {
  public float delta;
  public final float[] values;
  public int index;
  public boolean first;

  public DeltaWindow() {
    this.values = new float[4];
    this.index = 0;
    this.delta = 0;
    this.first = true;
  }

  public static float filter(DeltaWindow window, float value) {
    float[] values = window.values;
    if (window.first) {
      window.delta = 0;
      window.first = false;
    } else {
      // values[index] holds the previous call's reading, so 2.5 after 1.0 gives 1.5.
      window.delta = Math.abs(values[window.index] - value);
    }

    window.index++;
    if (window.index > values.length - 1) {
      window.index = 0;
    }
    values[window.index] = value;
    return window.delta;
  }
}
