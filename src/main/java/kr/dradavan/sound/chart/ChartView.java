/*
 * Draws a line chart of values against chartData.labels, with a grid, axis labels, a highlighted
 * peak and a title. onDraw computes margins and pixelsPerMm once while needsLayout is true. On
 * every draw it picks the visible point count (lastIndex) and the y ceiling (axisMax) and derives
 * stepX and stepY. It then calls drawAxes, drawSeries and drawTitle in that order, which share
 * those fields and one Paint. chartData and values must be set first, and values needs an entry
 * per label; otherwise the caught exception leaves the frame unfinished.
 */
package kr.dradavan.sound.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.meter.UiUtils;

import app.chart.ChartRecord;

import kr.dradavan.sound.SmartSound;

public class ChartView extends View
{
	public final Context context;
	public final Paint paint;

	public int width, height, lastIndex;
	public float topMargin, bottomMargin, leftMargin, rightMargin;
	public float stepX, stepY;
	public float axisMax, peakValue, pixelsPerMm;
	public float[] values;
	public boolean landscape = true;

	public ChartRecord chartData;
	public float textScale = 1f;
	public boolean needsLayout = true;


	public ChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;	this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 25.4 mm per inch gives pixels per millimetre. onDraw replaces this when
		// SmartSound.deviceWidth is above 1.
		pixelsPerMm = getContext().getResources().getDisplayMetrics().ydpi / 25.4f;
	}

	/**
	 * Joins points 0..lastIndex with blue segments, starting from the bottom-left plot corner so
	 * the first segment rises from the origin.
	 */
	public final void drawSeries(Canvas canvas)
	{
		float prevX = leftMargin, prevY = height - bottomMargin;
		float len = Math.max(width, height) > 1280 ? 3f : 2f;

		paint.setStrokeWidth(len);
		paint.setColor(Color.BLUE);
		
		boolean checkPeak = true;
		
		for (int cnt = 0; cnt <= lastIndex; cnt++)
		{
			float value = values[cnt];

			// Scales the value to plot height, e.g. value 30 with axisMax 60 and a 400 px plot
			// gives h 200.
			float h = (100f * value / axisMax);
			h = (height - bottomMargin - topMargin) * h / 100f;
			
			// Only the first index equal to peakValue gets the red label and drop line; checkPeak
			// blocks later ties. The label gets a "dB" suffix only when meterKind is 0.
			if (value == peakValue && checkPeak)
			{
				paint.setColor(Color.RED);
				paint.setTextSize(2.5f * pixelsPerMm * textScale);
				if (SmartSound.meterKind == 0)
					canvas.drawText(chartData.labels[cnt] + "dB", leftMargin + stepX * cnt - paint.measureText(chartData.labels[cnt] + "dB") / 2f, height - bottomMargin - h - pixelsPerMm, paint);
				else
					canvas.drawText(chartData.labels[cnt], leftMargin + stepX * cnt - paint.measureText(chartData.labels[cnt]) / 2f, height - bottomMargin - h - pixelsPerMm, paint);

				canvas.drawLine(leftMargin + stepX * cnt, height - bottomMargin - h, leftMargin + stepX * cnt, height - bottomMargin, paint);

				checkPeak = false;
				paint.setColor(Color.BLUE);
			}
			
			canvas.drawLine(prevX, prevY, leftMargin + stepX * cnt, height - bottomMargin - h, paint);
			prevX = leftMargin + stepX * cnt;
			prevY = height - bottomMargin - h;
		}
		// The black axes are drawn after the series so they sit on top of it.
		paint.setColor(Color.BLACK);
		canvas.drawLine(leftMargin, height - bottomMargin, leftMargin, topMargin, paint);
		canvas.drawLine(leftMargin, height - bottomMargin, width - rightMargin, height - bottomMargin, paint);
	}

	/**
	 * Draws vertical grid lines with x labels at every index while lastIndex is below 14, else
	 * only at multiples of 10. Horizontal lines with y labels go at every integer up to axisMax
	 * while axisMax is at most 15, else every 5th.
	 */
	public final void drawAxes(Canvas canvas)
	{		
		float len = Math.max(width, height) > 1280 ? 1.5f : 1f;

		paint.setStrokeWidth(len);
		paint.setTextSize(2.5f * pixelsPerMm * textScale);

		for (int cnt = 0; cnt < lastIndex + 1; cnt++)
		{
			if (lastIndex < 14 || cnt % 10 == 0)
			{
				paint.setColor(Color.GRAY);
				canvas.drawLine(leftMargin + stepX * cnt, topMargin, leftMargin + stepX * cnt, height-bottomMargin, paint);

				//X axis label
				paint.setColor(Color.BLACK);

				String title = chartData.labels[cnt];
				canvas.drawText(title, leftMargin + stepX * cnt - paint.measureText(title) / 2f, height - bottomMargin + 2.8f * pixelsPerMm * textScale, paint);
			}
		}

		if (!chartData.xAxisTitle.equals(""))
			canvas.drawText(chartData.xAxisTitle, (width - paint.measureText(chartData.xAxisTitle)) / 2f, height - bottomMargin + 5.6f * pixelsPerMm * textScale, paint);

		//Y axis label
		for (int cnt = 1; cnt < axisMax + 1; cnt++)
		{
			if (axisMax <= 15 || cnt % 5 == 0)
			{
				paint.setColor(Color.GRAY);
				canvas.drawLine(leftMargin, height - bottomMargin - stepY * cnt, width-rightMargin, height - bottomMargin - stepY * cnt, paint);

				paint.setColor(Color.BLACK);
				canvas.drawText(Integer.toString(cnt), leftMargin - paint.measureText(Integer.toString(cnt)) - pixelsPerMm, height - bottomMargin - stepY * cnt + pixelsPerMm * 0.5f * textScale, paint);
			}
		}

		if (!chartData.yAxisTitle.equals(""))
		{
			canvas.save();
			// Rotates about a point left of the plot so the y title reads bottom to top beside the
			// axis.
			canvas.rotate(-90, leftMargin / 2.5f, height / 2);
			canvas.drawText(chartData.yAxisTitle, 0, height / 2 + pixelsPerMm * 0.2f, paint);
			canvas.restore();
		}
	}
	
	public final void drawTitle(Canvas canvas)
	{
		paint.setTextSize(3.7f * pixelsPerMm * textScale); //textSize:Main Chart Title

		String longTitle = "【" + chartData.title + "】";

		// Places the bracketed title above the plot, lifted by 1.4 widths of "M", in whatever
		// colour the paint was left with.
		canvas.drawText(longTitle, (width - paint.measureText(longTitle)) / 2f, topMargin - paint.measureText("M") * 1.4f, paint);
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		try {
			// Layout values are computed only once; if the view is resized later, nothing is
			// recomputed unless needsLayout is set true again.
			if (needsLayout)
			{
				width = getWidth();
				height = getHeight();
				landscape = width > height;
				int statusBarHeight = UiUtils.getBannerHeight(context, landscape);

				if (SmartSound.deviceWidth > 1f)	{
					// Pixels along the longest side, plus the getBannerHeight value in portrait,
					// divided by SmartSound.deviceWidth.
					pixelsPerMm =  (float) (Math.max(width,height) +  (landscape ? 0 : statusBarHeight)) / SmartSound.deviceWidth;
				}

				// Text scale
				if (UiUtils.isTablet(context)) {
					textScale = 1.7f;
				} else if (UiUtils.isLargeScreen(context)) {
					textScale = 1.35f;
				}

				topMargin = 1.18f * statusBarHeight * textScale;
				bottomMargin = 0.72f * statusBarHeight * textScale;
				leftMargin = (landscape ? 10 : 8) * pixelsPerMm * textScale;
				rightMargin = (landscape ? 5 : 3) * pixelsPerMm * textScale;
				needsLayout = false;
			}

			// Finds the last positive value, skipping index 0; if none is found, lastIndex stays
			// at the last label.
			lastIndex = chartData.labels.length - 1;
			
			for (int cnt = chartData.labels.length - 1; cnt > 0; cnt--)
			{
				if (values[cnt] > 0)
				{
					lastIndex = cnt;
					break;
				}
			}
			
			// Adds two points of room and rounds up past the next ten: last positive at 23 gives
			// 25, then 30; at 5 it gives 7; the result is capped at the last label.
			if (lastIndex < 10)
				lastIndex = lastIndex + 2;
			else
				lastIndex = (lastIndex + 2) / 10 * 10 + 10;
			
			if (lastIndex > chartData.labels.length - 1)
				lastIndex = chartData.labels.length - 1;
			
			// peakValue changes only if some value is above zero; otherwise it keeps its previous
			// value.
			axisMax = 0;
			
			for (int cnt = 0; cnt < values.length; cnt++)
			{
				if (values[cnt] > axisMax)
				{
					axisMax = values[cnt];
					peakValue = values[cnt];
				}
		    }
			
			// Rounds the ceiling up: a max of 7 gives 10, 11 gives 15, 47 gives 60, and 97 gives
			// 110, capped at 100.
			if (axisMax < 8) //small
				axisMax = 10;
			else if (axisMax < 12) 
				axisMax = 15;
			else
				axisMax = (int)((axisMax + 3) / 10) * 10 + 10;
			
			if (axisMax >= 100)
				 axisMax = 100;
			
			stepX = (width - leftMargin - rightMargin) / lastIndex;
			stepY = (height - topMargin - bottomMargin) / axisMax;

			drawAxes(canvas);
			drawSeries(canvas);
			drawTitle(canvas);
		}
		catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
		}
	}
}
