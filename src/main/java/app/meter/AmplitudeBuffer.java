/*
 * Holds a ring of recent microphone amplitude readings and the slot written last.
 */
package app.meter;

public final class AmplitudeBuffer {
    public float[] samples;
    public int index;
}
