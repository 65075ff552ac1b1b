/*
 * Tallies levels into counts. Kind 0 is clamped to 30–100 and shifted down by 30, so 45 goes to
 * bin 15; other kinds are clamped to 0–100 and not shifted.
 */
package app.chart;

import kr.dradavan.sound.SmartSound;

public final class LevelHistogram {
	public int[] counts;
	public float[] samples;

	public final void addLevel(int decibel) {
		// Log sensor value for histogram 30 dB - 100 dB => 0 - 70
		if (SmartSound.meterKind == 0) {
			if (decibel > 100) {
				decibel = 100;
			} else if (decibel < 30) {
				decibel = 30;
			}
			
			decibel -= 30;
		} else {
			if (decibel > 100) {
				decibel = 100;
			} else if (decibel < 0) {
				decibel = 0;
			}
		}
			
		counts[decibel]++;
	}
}
