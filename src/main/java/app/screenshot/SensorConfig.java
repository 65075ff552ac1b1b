package app.screenshot;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

import app.meter.SoundSensorListener;

import kr.dradavan.sound.VibrationView;

/**
 * Holds per-device sensor state; baselineValue defaults to 100 and changes only for the two device
 * codes checked in the constructor.
 */
public final class SensorConfig {
    public int baselineValue = 100;
    public SensorManager sensorManager = null;

    public final Context context;
    public final SoundSensorListener sensorListener;
    public SoundPlayer baseline;
    public float threshold;
    public VibrationView vibrationView;

    public SensorConfig(Context _context) {
        // This runs before context is assigned, so context on this object is still null while
        // the listener is being constructed.
        this.sensorListener = new SoundSensorListener(this);
        this.context = _context;
        // Nexus 7 hardware needs a higher baseline value
        if (Build.MODEL.equals("Nexus 7") && (Build.DEVICE.equals("grouper") || Build.DEVICE.equals("tilapia"))) {
            baselineValue = 165;
        }
    }
}
