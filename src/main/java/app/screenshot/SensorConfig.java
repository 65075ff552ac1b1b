package app.screenshot;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

import app.meter.SoundSensorListener;

import kr.dradavan.sound.VibrationView;

/**
 * Holds per-device sensor state; windowMillis defaults to 100 and changes only for the two device
 * codes checked in the constructor.
 */
public final class SensorConfig {
    public int windowMillis = 100;
    public SensorManager sensorManager = null;

    public final Context context;
    public final SoundSensorListener sensorListener;
    public SoundPlayer soundPlayer;
    public float level;
    public VibrationView vibrationView;

    public SensorConfig(Context _context) {
        // This runs before context is assigned, so context on this object is still null while
        // the listener is being constructed.
        this.sensorListener = new SoundSensorListener(this);
        this.context = _context;
        // Nexus 7 hardware needs a longer window
        if (Build.MODEL.equals("Nexus 7") && (Build.DEVICE.equals("grouper") || Build.DEVICE.equals("tilapia"))) {
            windowMillis = 165;
        }
    }
}
