/*
 * Keeps a fixed-size circular history of level samples and turns it into a scrolling chart Path.
 * addSample stores one value per call, or in mode 1 per 200 ms. When capacity exceeds 3000, each
 * group of bucketSize samples is collapsed into one record entry. buildPath walks the ring from
 * oldest to newest and notes the peak that drawPeakLabel later draws. reset and setCapacity
 * restart the ring.
 */
package app.meter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class LevelHistory {
	/**
	 * Upper bound on record length; capacities above it are bucketed, e.g. capacity 9000 gives
	 * 3000 entries with bucketSize 3.
	 */
	private static final int SAMPLING_LENGTH = 3000;
	/**
	 * Milliseconds per stored sample in mode 1.
	 */
	private static final int SAMPLING_INTERVAL = 200;
	public int capacity = 150;
	public int scale = 1; // full scale
	public int record[];
	public int buckets[];
	/**
	 * Index of the newest stored entry; -1 means nothing has been stored since the last reset.
	 */
	public int historyIndex = -1;
	public int bucketSize;
	public int bucketIndex = 0;
	public int shiftIndex = 0;
	/**
	 * Becomes true once the ring has wrapped, so every slot holds data and the oldest entry sits
	 * at historyIndex + 1.
	 */
	public boolean buttLeft = false;
	public boolean firstRun = true;
	public float recordX, recordY, scaleX, scaleY;
	public final Path recordPath = new Path();
	public long sampleTime = 0;
	public long recordTime = 0;
	/**
	 * Largest sample seen since the last stored entry, so mode 1 keeps the loudest sample of each
	 * interval.
	 */
	public int sampleMax = 0;
	public long startTime = 0;
	/**
	 * Paused milliseconds supplied from outside; they are excluded from the gap check and added to
	 * sampleTime, so a pause is not filled with zeros.
	 */
	public long pauseTime = 0;
	public long totalTime = 0;

	public boolean showPeak; // set true for display recent maximum value
	public int maxPeak = 0; // this is record to show maximum values
	public float maxPeakX, maxPeakY; // this is record to show maximum values

	public LevelHistory() {
		record = new int[Math.min(capacity, SAMPLING_LENGTH)];
		// Integer division gives 0 for capacities up to 3000, but the buckets array always has at
		// least one slot.
		bucketSize = capacity / SAMPLING_LENGTH;
		buckets = new int[Math.max(bucketSize, 1)];
	}

	// ---------------------------------
	// add a sample to the history
	public void addSample(int sample, int mode) {
		recordTime = System.currentTimeMillis();
		sampleMax = Math.max(sampleMax, sample);

		// skip if less than one sampling interval has passed
		if (mode == 1 && recordTime < sampleTime + SAMPLING_INTERVAL) {
			return;
		}

		// Example: sampleTime 1000, recordTime 1700, no pause gives a gap of 700 > 400, so repeat
		// is 3; two zeros then sampleMax are stored, and sampleTime becomes 1600.
		int repeat = 1;

		// fill skipped intervals with zero
		if (mode == 1 && sampleTime > 0 &&
				(recordTime - sampleTime - pauseTime > SAMPLING_INTERVAL * 2)) {
			repeat = (int) ((recordTime - sampleTime - pauseTime) / SAMPLING_INTERVAL);
		}

		for (int i = 0; i < repeat; i++) {
			// Only the last of the repeated entries gets sampleMax; the earlier ones mark skipped
			// intervals as 0.
			if (capacity <= SAMPLING_LENGTH) {
				if (++historyIndex > record.length - 1) {
					historyIndex = 0;
					buttLeft = true;
				}
				record[historyIndex] = (i == repeat - 1) ? sampleMax : 0;
			} else {
				// Buckets fill one slot per sample; only filling the last slot produces a record
				// entry, and with bucketSize 1 every sample does.
				if (bucketIndex != bucketSize - 1) {
					buckets[bucketIndex] = (i == repeat - 1) ? sampleMax : 0;
					bucketIndex++;
				} else {
					buckets[bucketIndex] = (i == repeat - 1) ? sampleMax : 0;

					if (++historyIndex > record.length - 1) {
						historyIndex = 0;
						buttLeft = true;
					}

					if (mode == 1) { // maximum value of the bucket
						int sampleTemp = 0;

						// find maximum values
						for (int k = 0; k < bucketSize; k++) {
							if (buckets[k] > sampleTemp) {
								sampleTemp = buckets[k];
							}
						}

						record[historyIndex] = sampleTemp;
					} else { // average of the 3 maximum values
						// Each bucket value bubbles through three slots kept in descending order;
						// a displaced value is swapped back into buckets[k] and tried against the
						// next slot. Example: {5,9,7} ends as {9,7,5}.
						int sortArray[] = { 0, 0, 0 };

						// Find 3 maximum values in array as sortArray[0] ~ [2]
						for (int k = 0; k < bucketSize; k++) {
							if (buckets[k] > sortArray[0]) {
								int temp = sortArray[0];
								sortArray[0] = buckets[k];
								buckets[k] = temp;
							}

							if (buckets[k] > sortArray[1]) {
								int temp = sortArray[1];
								sortArray[1] = buckets[k];
								buckets[k] = temp;
							}

							if (buckets[k] > sortArray[2]) {
								int temp = sortArray[2];
								sortArray[2] = buckets[k];
								buckets[k] = temp;
							}
						}

						// Continuing the example, (9+7+5)/3 is 7. buckets is overwritten by the
						// swaps, which is harmless because bucketIndex restarts at 0.
						record[historyIndex] = Math.round((sortArray[0] + sortArray[1] + sortArray[2]) / 3f);
					}

					bucketIndex = 0;
				}
			}
		}

		// The first stored sample anchors sampleTime to the clock; later ones advance it by whole
		// intervals, so late calls do not shift the grid.
		if (sampleTime == 0) {
			sampleTime = recordTime;
		} else {
			sampleTime += pauseTime + SAMPLING_INTERVAL * repeat;
		}

		sampleMax = 0;
		pauseTime = 0;
	}

	public void drawPeakLabel(Context context, Canvas canvas, Paint paint) {
		// draw maximum text
		if ((maxPeak > 0) && (maxPeak <= scale) && (buttLeft || historyIndex > 50)) {
			// The label is centred on the peak point and raised by 2 dp, and is shown only after
			// more than 50 points or a wrap.
			canvas.drawText(Integer.toString(maxPeak), maxPeakX - (paint.measureText(Integer.toString(maxPeak)) / 2),
					maxPeakY - (2 * context.getResources().getDisplayMetrics().density), paint);
		}
	}

	public Path buildPath(float chartWidth, float chartHeight, float chartX, float chartY) {
		// Origin and scale factors are computed once; a new chart size takes effect only after
		// reset sets firstRun again.
		if (firstRun) { // initialization
			recordX = chartX;
			recordY = chartY;
			scaleX = chartWidth / record.length;
			scaleY = chartHeight / scale;

			// Only capacity 150 shifts the x origin, by 1/200 of the chart width.
			if (capacity == 150) {
				recordX += chartWidth / 200f;
			}

			firstRun = false;
		}

		// In bucketed mode, calls made mid-bucket return the previous path unchanged; otherwise
		// bucketIndex stays 0 and the path is rebuilt on every call.
		if (bucketIndex == 0) { // create path at bucketIndex 0
			recordPath.reset();
			recordPath.moveTo(recordX, recordY);

			// Create array path and x,y position of maximum value.
			if (showPeak) maxPeak = 0;

			// Before a wrap only slots 0 to historyIndex hold data; after a wrap all of them do.
			int tempMax = buttLeft ? record.length : historyIndex + 1;

			for (int i = 0; i < tempMax; i++) {
				// After a wrap drawing starts at the oldest slot; before one, shiftIndex stays at
				// its reset value of 0.
				if (i == 0 && buttLeft) {
					shiftIndex = historyIndex + 1;
				}

				int currentIndex = shiftIndex + i;

				// wrap around the circular array index
				if (currentIndex > record.length - 1) {
					// Example: length 150, historyIndex 20 wrapped; i runs from slot 21 up to 149,
					// then index 150 wraps to 0.
					currentIndex = currentIndex - record.length;
				}

				if (i == 0) { // first point
					// The path starts one step left of the origin so that the first segment enters
					// at the first value's height.
					recordPath.moveTo(recordX - scaleX, recordY - scaleY * Math.min(record[currentIndex], scale));
				}

				// Values are clipped to scale so the line never rises above the chart top.
				recordPath.lineTo(recordX + scaleX * i, recordY - scaleY * Math.min(record[currentIndex], scale));

				// record for maximum value
				if (showPeak && record[currentIndex] >= maxPeak) {
					// Because the test is >=, the latest of equal peaks wins the label position.
					maxPeak = record[currentIndex];
					maxPeakX = recordX + (scaleX * i);
					maxPeakY = recordY - (scaleY * Math.min(record[currentIndex], scale));
				}
			}
		}

		return recordPath;
	}

	// ------------------------------------------
	public void reset() {
		// Stored values are not cleared; setting historyIndex to -1 and buttLeft to false stops
		// buildPath from reading them.
		historyIndex = -1;
		shiftIndex = 0;
		bucketIndex = 0;
		buttLeft = false;
		firstRun = true;
		startTime = System.currentTimeMillis();

		recordPath.reset();
	}

	public void setCapacity(final int _capacity) {
		// Passing the current capacity keeps the existing history; any change reallocates both
		// arrays and resets.
		if (capacity != _capacity) {
			capacity = _capacity;
			record = new int[Math.min(capacity, SAMPLING_LENGTH)];
			bucketSize = capacity / SAMPLING_LENGTH;
			buckets = new int[Math.max(bucketSize, 1)];

			reset();
		}
	}

	/**
	 * Peak tracking can only be switched on here; once on, buildPath recomputes maxPeak on every
	 * rebuild.
	 */
	public void enablePeakTracking() {
		showPeak = true;
	}
}
