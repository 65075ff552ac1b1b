/*
 * Keeps a rolling history of amplitude readings and turns it into a line Path for drawing.
 * addAmplitude writes into the ring buffer samples, which holds min(capacity, 3000) entries. Above
 * 3000, groupCount = capacity / 3000 readings are collected in groupMax and folded into one stored
 * sample. buildPath lays the ring out from oldest to newest across a rectangle. Once
 * enablePeakMarker is called, it also records the highest sample, which drawPeakLabel then labels.
 * setCapacity resizes the buffers and calls resetState, which makes the next buildPath recompute
 * its geometry.
 */
package app.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class SoundGraph {
    public final Path path;
    public boolean firstDraw;
    public boolean wrapped;
    public boolean showPeak;
    public int maxLevel;
    public int peakValue;
    public int startIndex;
    public int groupIndex;
    public int groupCount;
    public int capacity;
    public int currentMax;
    public int[] groupMax;
    public int[] samples;
    public int writeIndex;
    public long accumulatedTime;
    public long lastSampleTime;
    public long now;
    public long pausedTime;
    public long startTime;
    public float originX;
    public float originY;
    public float peakX;
    public float peakY;
    public float scaleY;
    public float stepWidth;

    /**
     * Capacity 150 gives 150 samples and groupCount 0, so readings bypass grouping. groupMax keeps
     * one slot so it is never empty. writeIndex -1 means nothing has been stored yet.
     */
    public SoundGraph() {
        this.capacity = 150;
        this.maxLevel = 1;
        this.samples = new int[Math.min(150, 3000)];
        this.writeIndex = -1;
        this.groupCount = this.capacity / 3000;
        this.groupMax = new int[Math.max(this.groupCount, 1)];
        this.groupIndex = 0;
        this.startIndex = 0;
        this.firstDraw = true;
        this.wrapped = false;
        this.path = new Path();
        this.lastSampleTime = 0;
        this.now = 0;
        this.currentMax = 0;
        this.startTime = 0;
        this.pausedTime = 0;
        this.accumulatedTime = 0;
        this.showPeak = false;
        this.peakValue = 0;
    }

    /**
     * mode 1 stores at most one step per 200 ms of wall time and keeps the loudest reading seen
     * since the previous step. Other modes store one sample per call.
     */
    public final void addAmplitude(int amplitude, int mode) {
        this.now = System.currentTimeMillis();
        this.currentMax = Math.max(this.currentMax, amplitude);
        if (mode == 1 && this.now < this.lastSampleTime + 200L) {
            return;
        }
        // In mode 1 a long gap is filled with empty samples, one per 200 ms
        int numSamples = 1;
        if (mode == 1 && this.lastSampleTime > 0L) {
            long gap = this.now - this.lastSampleTime;
            if (gap - this.pausedTime > 400L) {
                // Example: a 1000 ms gap with no pause stores 5 samples. The first four are 0 and
                // the last is currentMax. A paused span stores none.
                numSamples = (int) ((gap - this.pausedTime) / 200L);
            }
        }
        for (int i = 0; i < numSamples; i++) {
            // Only when capacity is 3000 or less does each reading go straight into the ring.
            // writeIndex wraps to 0 at the end, and wrapped then stays true until resetState.
            if (this.capacity <= 3000) {
                this.writeIndex++;
                if (this.writeIndex > this.samples.length - 1) {
                    this.writeIndex = 0;
                    this.wrapped = true;
                }
                this.samples[this.writeIndex] = (i == numSamples - 1) ? this.currentMax : 0;
            } else if (this.groupIndex == this.groupCount - 1) {
                this.groupMax[this.groupIndex] = (i == numSamples - 1) ? this.currentMax : 0;
                this.writeIndex++;
                if (this.writeIndex > this.samples.length - 1) {
                    this.writeIndex = 0;
                    this.wrapped = true;
                }
                if (mode == 1) {
                    int maxVal = 0;
                    for (int n : this.groupMax) {
                        if (n > maxVal) maxVal = n;
                    }
                    this.samples[this.writeIndex] = maxVal;
                } else {
                    // Average of the three largest values in the group
                    int[] maxN = {0, 0, 0};
                    for (int n = 0; n < this.groupCount; ++n) {
                        if (this.groupMax[n] > maxN[0]) {
                            int previous = maxN[0];
                            maxN[0] = this.groupMax[n];
                            this.groupMax[n] = previous;
                        }
                        if (this.groupMax[n] > maxN[1]) {
                            int previous = maxN[1];
                            maxN[1] = this.groupMax[n];
                            this.groupMax[n] = previous;
                        }
                        if (this.groupMax[n] > maxN[2]) {
                            int previous = maxN[2];
                            maxN[2] = this.groupMax[n];
                            this.groupMax[n] = previous;
                        }
                    }
                    this.samples[this.writeIndex] = Math.round((maxN[0] + maxN[1] + maxN[2]) / 3.0F);
                }
                this.groupIndex = 0;
            } else {
                this.groupMax[this.groupIndex] = (i == numSamples - 1) ? this.currentMax : 0;
                this.groupIndex++;
            }
        }
        if (this.lastSampleTime == 0L) {
            this.lastSampleTime = this.now;
        } else {
            // Advancing by whole 200 ms steps, rather than to now, keeps samples on a fixed grid.
            // Example: lastSampleTime 1000 and a call at 1250 store one sample and move
            // lastSampleTime to 1200, not 1250.
            this.lastSampleTime += this.pausedTime + numSamples * 200;
        }
        this.currentMax = 0;
        this.pausedTime = 0;
    }

    public final void drawPeakLabel(Context context, Canvas cnv, Paint pen) {
        // The label is drawn only for a positive peak within maxLevel, and only once the ring has
        // wrapped or holds at least 52 samples. The text is centered on peakX and set 2 dp above
        // peakY.
        if (this.peakValue > 0 && this.peakValue <= maxLevel && (this.wrapped || this.writeIndex > 50)) {
            String pk = Integer.toString(this.peakValue);
            float tx = this.peakX - pen.measureText(Integer.toString(this.peakValue)) / 2.0F;
            cnv.drawText(pk, tx, this.peakY - 2.0F * context.getResources().getDisplayMetrics().density, pen);
        }
    }

    public final Path buildPath(float width, float height, float left, float top) {
        // Geometry is fixed on the first call after a reset, so a size change is picked up only
        // after resetState. y grows upward from originY, so top acts as the baseline. Example:
        // width 600 with 150 samples gives stepWidth 4 and shifts originX right by 3.
        if (this.firstDraw) {
            this.originX = left;
            this.originY = top;
            this.stepWidth = width / this.samples.length;
            this.scaleY = height / maxLevel;
            if (this.capacity == 150) this.originX += width / 200.0F;
            this.firstDraw = false;
        }
        // While a group is half filled, the previous Path is returned unchanged. With capacity up
        // to 3000, groupIndex stays 0 and the path is rebuilt on every call.
        if (this.groupIndex == 0) {
            this.path.reset();
            this.path.moveTo(this.originX, this.originY);
            float xx;
            float yy;
            if (this.showPeak) {
                this.peakValue = 0;
            }
            int last = this.wrapped ? this.samples.length : this.writeIndex + 1;
            for (int i = 0; i < last; i++) {
                // After wrapping, the oldest sample sits just past writeIndex. Drawing starts
                // there, and idx wraps around the end of the array.
                if (i == 0 && this.wrapped) this.startIndex = this.writeIndex + 1;
                int idx = this.startIndex + i;
                if (idx > this.samples.length - 1) idx -= this.samples.length;
                if (i == 0)
                    this.path.moveTo(this.originX - this.stepWidth, this.originY - this.scaleY * Math.min(this.samples[idx], this.maxLevel));
                xx = this.originX + this.stepWidth * i;
                yy = this.originY - this.scaleY * Math.min(this.samples[idx], this.maxLevel);
                this.path.lineTo(xx, yy);
                // Using >= makes the newest of equal maxima the peak.
                if (this.showPeak && this.samples[idx] >= this.peakValue) {
                    this.peakValue = this.samples[idx];
                    this.peakX = xx;
                    this.peakY = yy;
                }
            }
        }
        return this.path;
    }

    /**
     * Stored samples are not cleared. writeIndex -1 and wrapped false make buildPath draw none of
     * them.
     */
    public final void resetState() {
        this.writeIndex = -1;
        this.startIndex = 0;
        this.groupIndex = 0;
        this.wrapped = false;
        this.firstDraw = true;
        this.startTime = System.currentTimeMillis();
        this.path.reset();
    }

    public final void setCapacity(int cap) {
        // Setting the same capacity again keeps the stored data. Example: 9000 gives 3000 samples
        // and groupCount 3.
        if (this.capacity != cap) {
            this.capacity = cap;
            this.samples = new int[Math.min(this.capacity, 3000)];
            this.groupCount = this.capacity / 3000;
            this.groupMax = new int[Math.max(this.groupCount, 1)];
            this.resetState();
        }
    }

    public final void enablePeakMarker() {
        this.showPeak = true;
    }
}
