/*
 * Holds a ring of amplitude readings and the slot written last.
 */
package app.screenshot;

public final class AmplitudeBuffer {
    public float[] samples;
    public int index;
}
