/*
 * Builds a mirrored waveform Path from a circular buffer of values, each entry drawn as one point
 * below and one point above a horizontal axis. The axis origin and scales are cached in fields and
 * recomputed only when dirty is set or the center Y moves. In smooth mode 65 entries are drawn;
 * otherwise the first count entries from offset are drawn, right-aligned. path and values must be
 * set before buildPath is called.
 */
package app.meter;

import android.graphics.Path;

public final class WaveformPath {
    public float[] values;
    public Path path;
    public boolean dirty;
    public int count;
    public int offset;
    public boolean smooth;

    public float originX;
    public float originY;
    public float stepX;
    public float scaleY;

    public final Path buildPath(float width, float height, float centerX, float centerY) {

        // Each side of the axis spans 40% of the height, and the graph spans 77% of the width,
        // starting left of center.
        float graphHeight = height / 2.0F * 0.8F;
        float graphWidth = width * 0.77F;
        float startX = centerX - graphWidth * 0.57F + 1.0F;
        float normalHeight = 115.0F;
        int xAxisValue = 130;
        int yAxisValue = 120;

        Path path = this.path;

        // A change of width or center X alone does not trigger a recompute; with a width of 1000,
        // stepX is 770 / 130, about 5.92.
        if (this.dirty || this.originY != centerY) {
            this.originX = startX;
            this.originY = centerY;
            this.stepX = graphWidth / xAxisValue;
            this.scaleY = graphHeight / yAxisValue;

            this.dirty = false;
        }

        path.reset();

        if (this.smooth) {
            path.moveTo(this.originX, this.originY);

            // Each entry adds two vertices at steps 2i+1 and 2i+2, so 65 entries use all 130 x
            // steps; values are capped at 115 while the y scale spans 120 units.
            for (int i = 0; i < 65; ++i) {
                if (i == 0) {
                    // Reading starts at the entry just after count, and indices past the array end
                    // wrap back by 65.
                    this.offset = this.count + 1;
                }

                int index = this.offset + i;
                if (index > this.values.length - 1) {
                    index -= 65;
                }

                path.lineTo(this.originX + this.stepX * (float) (2 * i + 1), this.originY + this.scaleY * Math.min(this.values[index], normalHeight));
                path.lineTo(this.originX + this.stepX * (float) (2 * i + 2), this.originY - this.scaleY * Math.min(this.values[index], normalHeight));
            }
        } else {
            // The start is shifted right by 2 × (65 − count) steps so the last entry ends at the
            // right edge; a count of 10 starts 110 steps in.
            path.moveTo(this.originX + this.stepX * (float) (2 * (65 - this.count)), this.originY);

            for (int i = 0; i < this.count; ++i) {
                int index = this.offset + i;
                if (index > this.values.length - 1) {
                    index -= 65;
                }

                path.lineTo(this.originX + this.stepX * (float) (2 * (65 - this.count)) + this.stepX * (float) (2 * i + 1), this.originY + this.scaleY * Math.min(this.values[index], normalHeight));
                path.lineTo(this.originX + this.stepX * (float) (2 * (65 - this.count)) + this.stepX * (float) (2 * i + 2), this.originY - this.scaleY * Math.min(this.values[index], normalHeight));
            }
        }

        return path;
    }
}
