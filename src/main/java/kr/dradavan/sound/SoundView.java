/*
 * Draws a sound-level meter and handles taps on it. On the first onDraw it measures the view,
 * scales the meter, needle and wheel bitmaps, and computes every position, row count and chart
 * size that later frames and onTouch use. Each frame then paints the meter with its needle and
 * min/max/avg markers from the public level fields. Below that it paints either a column of dB
 * labels with one highlighted row, or a timed chart fed by levelChart, depending on the static
 * SmartSound.soundChart flag. onTouch repeats the drawing geometry as hit boxes, mirrored when
 * SmartSound.upsideDown is set, to toggle the chart, schedule a reset, pause the chart clock or
 * dim the screen.
 */
package kr.dradavan.sound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.meter.UiUtils;
import app.screenshot.ResetRunnable;
import app.screenshot.SoundGraph;
import app.screenshot.SoundPlayer;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A View that paints itself and is also its own touch listener, registered in the constructor, so
 * the hit boxes in onTouch must stay in step with the positions used in onDraw.
 */
public class SoundView extends View implements View.OnTouchListener {

	// 색상값 모음
	public final int whiteColor, blackColor;
	public final int textColor1, textColor2;
	public final int maskColor;
	public final int meterBackground;

	/**
	 * One Paint is reused by every drawing step. Each step sets the colour, text size, style and
	 * stroke width it needs, and anything a step leaves unset carries over from the step before.
	 */
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Context context;
	/**
	 * May be null. Every playSound call checks it first.
	 */
	public SoundPlayer soundPlayer;
	
	public float centerX, centerY; // 뷰 기준 VU 미터 중심
	
	/**
	 * Sets the needle angle, the highlighted label row and, with SmartSound.soundLevel on, the
	 * background colour. drawDbLabels may clamp it in place.
	 */
	public float level = 0;
	public float maxLevel = 0;
	public float minLevel = 200;
	public float avgLevel = 0;
	/**
	 * Shown as they are in the readout and the min/max/avg labels. This class never builds them
	 * from the float fields.
	 */
	public String dbText = "";
	public String maxValue = "0.0";
	public String minValue = "0.0";
	public String avgValue = "0.0";
	public int counter = 0;
	/**
	 * Wall-clock time of the last pause, written by updateTimer and read on resume.
	 */
	public long pauseStart = 0;
	/**
	 * Flipped by the pause/play button. It picks which of the two bitmaps is drawn and tells
	 * updateTimer whether a pause starts or ends.
	 */
	public boolean running = true;
	/**
	 * Flipped by the brightness button. It picks the button bitmap and is passed to
	 * applyBrightness.
	 */
	public boolean bwEnabled = true;
	/**
	 * Reset and timestamped on the first draw. Its capacity is set again on every chart frame.
	 */
	public final SoundGraph levelChart = new SoundGraph();

	/**
	 * Size multiplier set once on the first draw: 1 on phones, 1.35 on large screens and 1.7 on
	 * tablets. The portrait chart width compares it exactly against 1.7.
	 */
	public float scale = 1;
	public boolean isTablet = false;
	public boolean isLandscape = true;

	/**
	 * Any of these can stay null if decoding ran out of memory. onDraw catches the resulting
	 * NullPointerException, and onTouch checks the wheel and meter before using them. The first
	 * draw replaces the three meter bitmaps with scaled copies.
	 */
	public Bitmap meterBitmap, needleBitmap, wheelBitmap;
	public Bitmap refreshButton, textButton, chartButton, playButton, pauseButton, bwButton, bwOffButton;
	public int meterWidth, meterHeight; // VU 미터 이미지 폭/높이

	/**
	 * Set on the first draw to 20% of the banner height. It lifts the layout off the bottom edge
	 * and is the bottom offset for the upside-down rotation.
	 */
	public int bottomMargin = 0;
	/**
	 * The ydpi value is in pixels per inch, so dividing by 25.4 mm per inch gives pixels per
	 * millimetre. The first draw may replace it with a size-based value.
	 */
	public float pixelsPerMm = getContext().getResources().getDisplayMetrics().ydpi / 25.4f;
	/**
	 * Starts at 3 mm. The first draw sets it again from the measured label width.
	 */
	public float margin = 3 * pixelsPerMm;

	/**
	 * Only the second row is used for values: it gives the chart's axis numbers and the chart's
	 * maximum of 100. The first row is used only for its length of six.
	 */
	public final int[][] scaleValues = {{0,10,20,30,40,50},{0,20,40,60,80,100}};
	/**
	 * For each axis number, the baseline sits this many grid rows below the chart top. The chart
	 * has 5 rows, so 0 lands at 4.9 rows, near the bottom, and 100 at 0.43 rows, near the top.
	 */
	public final float[] scaleYFactors = {4.9f, 4.13f, 3.16f, 2.17f, 1.2f, 0.43f};

	public int viewWidth, viewHeight;
	/**
	 * chartOffset is the chart's height in pixels. rowCount is the number of dB label rows, from 6
	 * to 13.
	 */
	public int chartWidth, chartOffset, rowCount;
	public float innerPadding;
	/**
	 * digitWidth is the width of "000" at the axis text size. It is also used as innerPadding.
	 */
	public float digitWidth, unitWidth, lineHeight;
	/**
	 * Thirteen labels, one per 10 dB band. drawDbLabels indexes them by row plus baseIdx.
	 */
	public final String[] dbLabels;
	public boolean needsInit = true;
	/**
	 * Assigned only in the portrait branch of the first-draw layout. It shifts the label rows, the
	 * chart and the buttons up from the bottom.
	 */
	public float needleOffset;
	/**
	 * The button width is the unit for most button positions and hit boxes. It is 0 when the
	 * refresh bitmap could not be decoded.
	 */
	public final int refreshWidth;
	
	/**
	 * Loads the colours, bitmaps and label strings once. Layout waits until onDraw, when the view
	 * size is known.
	 */
	public SoundView(Context cntx, AttributeSet attrs) {
		super(cntx, attrs);

		context = cntx;

		// 색상 초기화
		{
			Resources res = getResources();
			whiteColor = res.getColor(R.color.white_color);
			blackColor = res.getColor(R.color.black_color);
			textColor1 = res.getColor(R.color.text_color1);
			textColor2 = res.getColor(R.color.text_color2);
			maskColor = res.getColor(R.color.mask_color);
			meterBackground = res.getColor(R.color.meter_background);
		}

		// The decodes run in order, so an OutOfMemoryError leaves that bitmap and all the ones
		// after it null.
		try {
			meterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meter_sound);
			needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.needle_sound);
			wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel);
			refreshButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_refresh);
			textButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_text);
			chartButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_chart);
			playButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_play);
			pauseButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_pause);
			bwButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_bw);
			bwOffButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_bw_off);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// The order matters: drawDbLabels maps index i to the band starting at 20 + 10·i.
		dbLabels = new String[] {
			context.getString(R.string.db20_msg),
			context.getString(R.string.db30_msg),
			context.getString(R.string.db40_msg),
			context.getString(R.string.db50_msg),
			context.getString(R.string.db60_msg),
			context.getString(R.string.db70_msg),
			context.getString(R.string.db80_msg),
			context.getString(R.string.db90_msg),
			context.getString(R.string.db100_msg),
			context.getString(R.string.db110_msg),
			context.getString(R.string.db120_msg),
			context.getString(R.string.db130_msg),
			context.getString(R.string.db180_msg)
		};
		
		// Without the button bitmaps (out of memory) the buttons get no width.
		refreshWidth = refreshButton == null ? 0 : refreshButton.getWidth();
		
		// Makes the view receive its own touch events in onTouch.
		this.setOnTouchListener(this);
		this.setFocusable(true);
	}
	
	/**
	 * Stroke width for the chart frame, grid and trace, chosen from the
	 * history length and the larger side of the view.
	 */
	public static float strokeWidthFor(int historyLength, int maxDim) {
		// Long histories, of 3000 or more, get thin lines so dense traces stay readable: 2 px on
		// views of 2336 px or more, otherwise 1.5 px.
		if (historyLength >= 3000) {
			if (maxDim >= 2336) return 2f;
			return 1.5f;
		}
		// Shorter histories are sized by the view's longer side, and history 0 adds 1.
		// drawChartFrame passes 0, so on a 1800 px view the frame gets 3 + 1 = 4.
		float base = 1.5f;
		if (maxDim >= 2336) base = 3.5f;
		else if (maxDim >= 1608) base = 3f;
		if (historyLength == 0) base += 1f;
		return base;
	}

	/**
	 * Draws the chart's outer box, its 10 by 5 grid, the dB axis on both sides, three time labels
	 * under it and a clock heading above it. (startX, startY) is the frame's top-left corner.
	 */
	public final void drawChartFrame(Canvas c, float startX, float startY) {
		float endX = startX + chartWidth;
		float endY = startY + chartOffset;
		// The plot area is the frame width minus the left inner padding and the right digit
		// column, split into 10 columns.
		float colLen = (chartWidth - digitWidth - innerPadding) / 10;
		float rowLen = (float) chartOffset / 5;
		
		float textSize = pixelsPerMm * 1.8f;
		// Text size halfway between unscaled and scaled, so tablets at scale 1.7 get 1.35 times
		// the base size.
		paint.setTextSize((textSize * (scale + 1)) / 2);
		paint.setColor(maskColor);
		paint.setStyle(Paint.Style.STROKE);
		final int _maxDim = Math.max(viewWidth, viewHeight);
		// The outer box uses the full width. The two inner edges are 0.5 thinner and the grid uses
		// width / 2.3. On a 1200 px view that gives 2.5, 2 and about 1.09.
		paint.setStrokeWidth(strokeWidthFor(0, _maxDim));
		c.drawRect(startX, startY, endX, endY, paint);
		paint.setStrokeWidth(strokeWidthFor(0, _maxDim) - 0.5f);
		c.drawLine(startX + innerPadding - 1, startY + 1, startX + innerPadding - 1, endY - 1, paint);
		c.drawLine(startX + innerPadding + 10 * colLen + 1, startY + 1, startX + innerPadding + 10 * colLen + 1, endY - 1, paint);
		paint.setStrokeWidth(strokeWidthFor(0, _maxDim) / 2.3f);
		for (int col = 1; col < 10; col++)
			c.drawLine(startX + innerPadding + col * colLen, startY + 1, startX + innerPadding + col * colLen, endY - 1, paint);
		for (int row = 1; row < 5; row++)
			c.drawLine(startX + innerPadding, startY + row * rowLen, endX - digitWidth - 1, startY + row * rowLen, paint);
		paint.setColor(textColor1);
		paint.setStyle(Paint.Style.FILL);
		String unit = "(dB)";
		c.drawText(unit, endX - innerPadding - paint.measureText(unit + " "), startY + rowLen * 0.45f, paint);
		// Each axis number is drawn twice, centred in the left and the right digit columns.
		for (int i = 0; i < scaleValues[0].length; i++) {
			String value = Integer.toString(scaleValues[1][i]);
			c.drawText(value, startX + digitWidth / 2 - paint.measureText(value) / 2, startY + scaleYFactors[i] * rowLen, paint);
			c.drawText(value, endX - digitWidth / 2 - paint.measureText(value) / 2, startY + scaleYFactors[i] * rowLen, paint);
		}
		// historyLength counts 200 ms steps: the minute branch divides by 300, since 300 × 200 ms
		// is one minute, and the other branches follow the same rule.
		int historyLength = SmartSound.durationSound;
		long current = System.currentTimeMillis();
		String[] timeLabel = {"", "", ""};
		String unitLabel = "";
		// Minute labels. With 3000 steps, or 10 minutes, the labels read 0, 5 and 10 until the
		// window fills. After 12 minutes elapsedMin becomes 12 − 10 = 2, and the labels scroll to
		// 2, 7 and 12.
		if (historyLength == 9000 || historyLength == 18000 || historyLength == 3000 || historyLength == 1500) {
			unitLabel = " " + context.getString(R.string.unit_min);
			float elapsedMin = 0;
			// The labels start moving only once more 200 ms steps have passed since startTime than
			// the history holds.
			if ((current - levelChart.startTime) / 200 > historyLength)
				elapsedMin = (current - levelChart.startTime) / 60000f - historyLength / 300f;
			timeLabel[0] = Integer.toString((int) elapsedMin);
			timeLabel[1] = Integer.toString((int) (elapsedMin + historyLength / 600f));
			timeLabel[2] = Integer.toString((int) (elapsedMin + historyLength / 300f));
		} else if (historyLength == 600 || historyLength == 150) {
			unitLabel = " " + context.getString(R.string.unit_sec);
			float elapsedSec = 0;
			if ((current - levelChart.startTime) / 200 > historyLength)
				elapsedSec = (current - levelChart.startTime) / 1000f - historyLength / 5f;
			timeLabel[0] = Integer.toString((int) elapsedSec);
			timeLabel[1] = Integer.toString((int) (elapsedSec + historyLength / 10f));
			timeLabel[2] = Integer.toString((int) (elapsedSec + historyLength / 5f));
		} else {
			DecimalFormat f = new DecimalFormat("00");
			f.setRoundingMode(RoundingMode.DOWN);
			String hourUnit = " " + context.getString(R.string.unit_hour);
			float elapsedHour = 0;
			if ((current - levelChart.startTime) / 200 > historyLength)
				elapsedHour = (current - levelChart.startTime) / 3600000f - historyLength / 18000f;
			// the hour unit is only shown when the first label is a whole hour
			if (elapsedHour == (int) elapsedHour) {
				timeLabel[0] = Integer.toString((int) elapsedHour);
				unitLabel = hourUnit;
			} else
				timeLabel[0] = (int) elapsedHour + ":" + f.format((elapsedHour - (int) elapsedHour) * 60f);
			// The midpoint label adds half the window, historyLength / 36000 hours, and uses the
			// same whole-hour test as the first label.
			if (elapsedHour + historyLength / 36000f == (int) (elapsedHour + historyLength / 36000f))
				timeLabel[1] = Integer.toString( (int) (elapsedHour + historyLength / 36000f));
			else
				timeLabel[1] = (int) (elapsedHour + historyLength / 36000f) + ":" + f.format(((elapsedHour + historyLength / 36000f) - (int) (elapsedHour + historyLength / 36000f)) * 60f);
			if (elapsedHour + historyLength / 18000f == (int) (elapsedHour + historyLength / 18000f))
				timeLabel[2] = Integer.toString( (int) (elapsedHour + historyLength / 18000f));
			else
				timeLabel[2] = (int) (elapsedHour + historyLength / 18000f) + ":" + f.format(((elapsedHour + historyLength / 18000f) - (int) (elapsedHour + historyLength / 18000f)) * 60f);
		}
		// The time labels sit below the frame, left-aligned, centred and right-aligned, with the
		// gap set by the width of "M".
		paint.setTextSize(pixelsPerMm * 2.6f * scale);
		c.drawText(timeLabel[0] + unitLabel, startX, startY + chartOffset + paint.measureText("M")*1.2f, paint);
		c.drawText(timeLabel[1] + unitLabel, startX + (chartWidth - paint.measureText(timeLabel[1] + unitLabel)) / 2, startY + chartOffset + paint.measureText("M")*1.2f, paint);
		c.drawText(timeLabel[2] + unitLabel, startX + chartWidth - paint.measureText(timeLabel[2] + unitLabel), startY + chartOffset + paint.measureText("M")*1.2f, paint);
		// The heading shows the time in levelChart.accumulatedTime, set to the start time on the
		// first draw, followed by the current clock time.
		String startTimeText = (String) DateFormat.format("kk:mm:ss", levelChart.accumulatedTime);
		String currentTimeText = (String) DateFormat.format("kk:mm:ss", current);
		float f = pixelsPerMm * 2.9f;
		paint.setTextSize((f * (scale + 1)) / 2);
		// The heading sits above the frame, starting with a marker character.
		if (startTimeText != null && currentTimeText != null)
			c.drawText("\u203b " + startTimeText + " - " + currentTimeText , startX, startY - paint.measureText("M")*0.8f, paint);
	}
	
	/**
	 * Draws rowCount dB band labels from the bottom up, with an arrow beside the band that holds
	 * level.
	 */
	public final void drawDbLabels(Canvas c) {
		// With 7 or fewer rows the lowest label is skipped, so row 0 shows dbLabels[1]. The
		// first-draw width measurement uses the same offset.
		int baseIdx = rowCount <= 7 ? 1 : 0;
		// This clamp writes back into level, so it also limits the needle and the background
		// colour on the next frame, not only the highlighted row. The range is 20 + baseIdx * 10
		// up to (rowCount + baseIdx) * 10 + 19, so rowCount 13 gives 20 to 149.
		if (level < 20 + baseIdx * 10) {
			level = 20 + baseIdx * 10;
		} else if (level >= (rowCount + baseIdx) * 10 + 20) {
			level = (rowCount + baseIdx) * 10 + 19;
		}
		paint.setColor(textColor1);
		paint.setTextSize(lineHeight);
		// Rows are laid out upward. Each step is lineHeight·(k + rowCount)/rowCount, slightly more
		// than one line. For example, a landscape phone with 13 rows steps by about 1.17 lines.
		for (int row = 0; row < rowCount; row++) {
			int val = row + baseIdx;
			// The highlighted row is the number of whole tens above 20. For example, level
			// 65 gives 45 / 10, which is row value 4.
			if ((int) ((level - 20) / 10) == val) {
				// The arrow and its row switch to maskColor from 69.5 up, the same level at which
				// onDraw starts its alarm background colours.
				if (SmartSound.soundLevel && level >= 69.5)
					paint.setColor(maskColor);
				else
					paint.setColor(textColor2);
				if (isLandscape) {
					if (isTablet)
						c.drawText("▶", viewWidth / 2.05f + margin, centerY + meterHeight / 2f - row * lineHeight * (3.5f + rowCount) / rowCount, paint);
					else
						c.drawText("▶", viewWidth / 2.05f + margin, centerY + meterHeight / 1.8f - row * lineHeight * (2.2f + rowCount) / rowCount, paint);
				} else {
					if (isTablet)
						c.drawText("▶", margin, viewHeight - (row * lineHeight * (2 + rowCount) / rowCount + bottomMargin + needleOffset * 2), paint);
					else
						c.drawText("▶", margin, viewHeight - (row * lineHeight * (1 + rowCount) / rowCount + bottomMargin + needleOffset), paint);
				}
			}
			// The label starts right after the arrow's width, so rows without an arrow keep the
			// same alignment.
			if (isLandscape) {
				if (isTablet)
					c.drawText(dbLabels[val], viewWidth / 2.05f + paint.measureText("▶") + margin, centerY + meterHeight / 2f - row * lineHeight * (3.5f + rowCount) / rowCount, paint);
				else
					c.drawText(dbLabels[val], viewWidth / 2.05f + paint.measureText("▶") + margin, centerY + meterHeight / 1.8f - row * lineHeight * (2.2f + rowCount) / rowCount, paint);
			} else {
				if (isTablet)
					c.drawText(dbLabels[val], margin + paint.measureText("▶"), viewHeight - (row * lineHeight * (2 + rowCount) / rowCount + bottomMargin + needleOffset * 2), paint);
				else
					c.drawText(dbLabels[val], margin + paint.measureText("▶"), viewHeight - (row * lineHeight * (1 + rowCount) / rowCount + bottomMargin + needleOffset), paint);
			}
			// Restore text color to its unhighlighted state after the row finishes.
			if ((int) ((level - 20) / 10) == val)
				paint.setColor(textColor1);
		}
	}
	
	@Override
	public final void onDraw(Canvas c) {
		// A NullPointerException anywhere in the frame, such as from a bitmap that failed to
		// decode, is logged and ends the frame early.
		try {
		// layout is measured once, on the first draw
		if (needsInit) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			isLandscape = viewWidth > viewHeight;
			// Used below for the pixel density, the bottom margin and the space left for label
			// rows and the chart.
			int navHeight = UiUtils.getBannerHeight(context, isLandscape);
			// When SmartSound.deviceWidth is above 1, pixelsPerMm becomes the longer side divided by
			// SmartSound.deviceWidth, replacing the ydpi value. In portrait the navigation bar height is
			// added to the longer side first.
			if (SmartSound.deviceWidth > 1)
				pixelsPerMm = (Math.max(viewWidth, viewHeight) + (isLandscape ? 0 : navHeight)) / SmartSound.deviceWidth;
			bottomMargin = (int) (navHeight * 0.2f);
			if (UiUtils.isTablet(context))
			{
				scale = 1.7f;
				isTablet = true;
			} else if(UiUtils.isLargeScreen(context))
			{
				scale = 1.35f;
			}
			// Target meter size as a share of the view's shorter side: 69% in landscape and 59% in
			// portrait on phones, 62% and 53% on tablets. Landscape fits the meter's height and
			// portrait its width.
			float scaledValue = isLandscape ? (isTablet ? Math.min(viewWidth, viewHeight) * 0.62f : Math.min(viewWidth, viewHeight) * 0.69f) : (isTablet ? Math.min(viewWidth, viewHeight) * 0.53f : Math.min(viewWidth, viewHeight) * 0.59f);
			// For example, a 1080 px landscape phone aims for 745.2 px, so a meter image 500 px
			// high gets a ratio of about 1.49.
			float ratio = isLandscape ? (scaledValue / meterBitmap.getHeight()) : (scaledValue / meterBitmap.getWidth());
			double currentRatio = viewWidth * 1f / viewHeight;
			// Views that are nearly square, with a width/height ratio between 0.7 and 1.4, shrink
			// the meter a further 25% to leave room for the other parts.
			if (currentRatio < 1.4 && currentRatio > 0.7)
				ratio *= 0.75f;
			// If scaling fails, the unscaled bitmaps stay, and the layout below uses their sizes.
			try {
				meterBitmap = Bitmap.createScaledBitmap(meterBitmap, (int) (meterBitmap.getWidth() * ratio), (int) (meterBitmap.getHeight() * ratio), false);
				needleBitmap = Bitmap.createScaledBitmap(needleBitmap, (int) (needleBitmap.getWidth() * ratio), (int) (needleBitmap.getHeight() * ratio),false);
				wheelBitmap = Bitmap.createScaledBitmap(wheelBitmap, (int) (wheelBitmap.getWidth() * ratio), (int) (wheelBitmap.getHeight() * ratio),false);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			meterWidth = meterBitmap.getWidth();
			meterHeight = meterBitmap.getHeight();
			if (isLandscape) {
				// Landscape puts the meter in the left part of the view and keeps the right part
				// for labels or the chart.
				centerX = viewWidth / 3.8f;
				centerY = viewHeight / 2f - bottomMargin / 2.9f;
			} else {
				centerX = viewWidth / 2f;
				centerY = meterHeight / 2f + (meterHeight - bottomMargin) * 0.12f;
				// This grows with the cube of scale: 2.6 mm on phones and about 12.8 mm on
				// tablets, since 1.7³ ≈ 4.91.
				needleOffset = pixelsPerMm * 2.6f * scale * scale * scale;
			}
			if (!isLandscape) {
				// Portrait label rows get the height left after the meter, part of the banner and
				// needleOffset, less an allowance for the chart.
				float fixedHeight = meterHeight + navHeight * 0.3f + needleOffset;
				float chartOffsetHeight = (navHeight * 0.3f + navHeight) * (isTablet ? 1.4f : 0.8f) / 2;
				float availableHeight = viewHeight - fixedHeight - chartOffsetHeight;
				// Rows are 2.9 mm tall, clamped to 6–13. For example, 600 px free at 16 px/mm
				// gives 600 / 46.4 = 12.9, so 12 rows, and then lineHeight = 600 / 13 ≈ 46 px.
				rowCount = (int) (availableHeight / (pixelsPerMm * 2.9f));
				if (rowCount > 13)
					rowCount = 13;
				else
					rowCount = Math.max(6, rowCount);
				lineHeight = availableHeight / (rowCount + 1);
				if (isTablet) {
					float limit = pixelsPerMm * 6.2f;
					if (lineHeight > limit)
						lineHeight = limit;
				}
			} else {
				// Landscape always shows all 13 rows. Their height is the free space split into 15
				// slots, capped at 4.2 mm on phones and 5.3 mm on tablets.
				float extra = (navHeight * 0.6f + navHeight) * (isTablet ? 2.8f : 1.8f) / 2;
				float availableHeight = viewHeight - extra;
				rowCount = 13;
				lineHeight = availableHeight / (rowCount + 2);
				if (isTablet) {
					float limit = pixelsPerMm * 5.3f;
					if (lineHeight > limit)
						lineHeight = limit;
				} else {
					float limit = pixelsPerMm * 4.2f;
					if (lineHeight > limit)
						lineHeight = limit;
				}
			}
			paint.setTextSize(lineHeight);
			if (!isLandscape) {
				// Same skip of the lowest label that drawDbLabels makes when rowCount is 7 or
				// less.
				int offset = 0;
				if (rowCount <= 7) {
					offset++;
				}
				float maxTextWidth = 0.00f;
				for (int i = 0; i < rowCount; i++) {
					// Labels from index 8 are measured without the space after the arrow.
					maxTextWidth = Math.max(maxTextWidth, paint.measureText((i+offset) >= 8 ? "▶" + dbLabels[i+offset] : "▶ " + dbLabels[i+offset]));
				}
				float requiredSpace = viewWidth - pixelsPerMm * 4;
				float scaleFactor = requiredSpace / maxTextWidth;
				// If the widest label overflows the view less 4 mm, the text shrinks to fit and
				// the needle area shifts down. With scaleFactor 0.75, adjustment = 25 × 0.05 =
				// 1.25, centerY moves down by 1.25 needleOffset, and needleOffset becomes 2.25 ×
				// needleOffset / 0.75, three times its old value.
				if (scaleFactor < 1) {
					lineHeight *= scaleFactor;
					margin = pixelsPerMm * 2;
					float adjustment = (float)((int)((1f - scaleFactor) * 100)) * 0.05f;
					centerY += needleOffset * adjustment;
					needleOffset = (1f + adjustment) * (needleOffset / scaleFactor);
				} else {
					// If the labels fit, the column is centred horizontally.
					margin = (viewWidth - maxTextWidth) / 2;
				}
			} else {
				float maxTextWidth = 0.00f;
				for (int i = 0; i < rowCount; i++) {
					maxTextWidth = Math.max(maxTextWidth, paint.measureText((i) >= 8 ? "▶" + dbLabels[i] : "▶ " + dbLabels[i]));
				}
				// In landscape this is a ratio: the label column must fit in half the view's
				// width.
				float requiredSpace = (viewWidth * 0.5f) / maxTextWidth;
				if (requiredSpace < 1) {
					lineHeight *= requiredSpace;
				} else {
					// If it fits, the spare width becomes the column margin, and the meter shifts
					// right by half of it.
					requiredSpace = (viewWidth / 2.1f - maxTextWidth) / 2.5f;
					margin = requiredSpace;
					centerX += requiredSpace / 2.0f;
				}
			}
			// Axis text size, used to measure the digit column.
			paint.setTextSize(pixelsPerMm * 2 * scale);
			if (isLandscape) {
				// The landscape chart takes half of the width left after one button and is half
				// the meter's height tall.
				chartWidth = (int) ((viewWidth - refreshWidth) / 2.0f);
				chartOffset = (int) (meterHeight / 2.0f);
			} else {
				chartWidth = (int) (viewWidth / (scale == 1.7f ? 1.09f : 1.05f));
				chartOffset = (int) ((viewHeight - navHeight - bottomMargin * 1.2f) / 3.8f);
			}
			digitWidth = paint.measureText("000");
			innerPadding = digitWidth;
			// The chart clock starts here, and updateTimer later moves startTime forward past
			// pauses. The maximum of 100 comes from scaleValues.
			levelChart.resetState();
			levelChart.startTime = System.currentTimeMillis();
			levelChart.accumulatedTime = levelChart.startTime;
			levelChart.maxLevel = scaleValues[1][5];
			levelChart.enablePeakMarker();
			needsInit = false;
			// Measured at the readout's unit size so dbText and the dB unit can be centred
			// together under the needle.
			paint.setTextSize(pixelsPerMm * 4 * scale);
			unitWidth = paint.measureText(" " + context.getString(R.string.db));
		}

		// With SmartSound.soundLevel on, the background has three alarm bands. Below 59.5 the
		// meter background colour is used. With the option off, this block leaves the background
		// unchanged.
		if (SmartSound.soundLevel) {
			if (level >= 79.5) {
				setBackgroundColor(0xffd50000);
			} else if (level >= 69.5) {
				setBackgroundColor(0xffff4081);
			} else if (level >= 59.5) {
				setBackgroundColor(0xff00e676);
			} else {
				setBackgroundColor(meterBackground);
			}
		}

		if (SmartSound.upsideDown) {
			c.save();
			// The rotation centre excludes bottomMargin, so onTouch mirrors taps as viewWidth − x
			// and viewHeight − bottomMargin − y.
			c.rotate(180, viewWidth / 2, (viewHeight - bottomMargin) / 2);
		}

		// The meter is drawn unless SmartSound.meterOnly and SmartSound.upsideDown are both set.
		if (!SmartSound.meterOnly || !SmartSound.upsideDown) {
			c.drawBitmap(meterBitmap, centerX - meterWidth / 2, centerY - meterHeight / 2, null);
			c.save();
			// The needle turns by 126 degrees per 60 units of level. The min, max and avg
			// markers below turn by their value minus 60, so a marker at 60 points straight up and
			// one at 80 turns about 42 degrees.
			c.rotate(level * 126 / 60, centerX, centerY);
			c.drawBitmap(needleBitmap, centerX - needleBitmap.getWidth() / 2, centerY - needleBitmap.getHeight() / 2, null);
			c.restore();
			// minLevel starts at 200 and maxLevel at 0, so the markers stay hidden until both have
			// been set at least 10 apart.
			if (maxLevel > minLevel + 10) {
				paint.setStrokeWidth(2f);
				paint.setTextSize(pixelsPerMm * 3.2f * scale);	
				c.save();
				c.rotate((maxLevel - 60) * 126 / 60, centerX, centerY);
				// Marker values are written only when there is room: with the chart off, or in
				// landscape.
				if (!SmartSound.soundChart || isLandscape) {
					paint.setColor(blackColor);
					c.drawText(maxValue, centerX - paint.measureText(maxValue) / 2, centerY - meterHeight / 2.1f, paint);
				}
				paint.setColor(0xffff0000);
				// Marker lines run from the wheel's edge toward the scale. They are slightly
				// shorter when the chart is shown.
				c.drawLine(centerX, centerY - (wheelBitmap.getHeight() / 2.7f), centerX, centerY - meterHeight * (SmartSound.soundChart ? 0.44f : 0.48f), paint);
				c.restore();
				c.save();
				c.rotate((minLevel - 60) * 126 / 60, centerX, centerY);
				if (!SmartSound.soundChart || isLandscape) {
					paint.setColor(blackColor);
					c.drawText(minValue, centerX - paint.measureText(minValue) / 2, centerY - meterHeight / 2.1f, paint);
				}
				paint.setColor(0xffff0000);
				c.drawLine(centerX, centerY - (wheelBitmap.getHeight() / 2.7f), centerX, centerY - meterHeight * (SmartSound.soundChart ? 0.44f : 0.48f), paint);
				c.restore();
				// The average marker is thinner than the min and max markers.
				paint.setStrokeWidth(1.5f);
				c.save();
				c.rotate((avgLevel - 60) * 126 / 60, centerX, centerY);
				if (!SmartSound.soundChart || isLandscape) {
					paint.setColor(blackColor);
					c.drawText(avgValue, centerX - paint.measureText(avgValue) / 2, centerY - meterHeight / 2.05f, paint);
				}
				paint.setColor(0xffff0000);
				c.drawLine(centerX, centerY - (wheelBitmap.getHeight() / 2.7f), centerX, centerY - meterHeight * (SmartSound.soundChart ? 0.44f : 0.48f), paint);
				c.restore();
			}
			// Drawn after the needle and markers so it covers their pivot.
			c.drawBitmap(wheelBitmap, centerX - wheelBitmap.getWidth() / 2, centerY - wheelBitmap.getHeight() / 2, null);
			paint.setColor(whiteColor);
			paint.setTextSize(pixelsPerMm * 6.5f * scale);
			c.drawText(dbText, centerX - (paint.measureText(dbText) + unitWidth) / 2, centerY + meterHeight / 4.5f, paint);
			paint.setTextSize(pixelsPerMm * 4 * scale);
			c.drawText("  " + context.getString(R.string.db), centerX, centerY + meterHeight / 4.5f, paint);
		}

		// Buttons, and either the label column or the chart, are drawn when SmartSound.meterOnly is clear
		// or SmartSound.upsideDown is set.
		if (!SmartSound.meterOnly || SmartSound.upsideDown) {
			// The refresh button goes with the meter and is hidden when the meter is not drawn.
			if (!SmartSound.meterOnly || !SmartSound.upsideDown) {
				c.drawBitmap(refreshButton, centerX - (meterWidth + refreshWidth) / 2, centerY + meterHeight / 2 - refreshWidth * 1.3f, null);
			}
			if (!SmartSound.soundChart) {
				c.drawBitmap(chartButton, (centerX + (meterWidth - refreshWidth) / 2), centerY + meterHeight / 2 - refreshWidth * 1.3f, null);
				drawDbLabels(c);
			} else {
				c.drawBitmap(textButton, (centerX + (meterWidth - refreshWidth) / 2), centerY + meterHeight / 2 - refreshWidth * 1.3f, null);
				// The pause bitmap shows while running and the play bitmap while paused.
				Bitmap pb = running ? pauseButton : playButton;
				Bitmap bwb = bwEnabled ? bwButton : bwOffButton;
				if (isLandscape) {
					// The buttons sit above the top-right corner of the chart. onTouch uses the
					// same buttonY expressions for its hit boxes, so both must change together.
					float buttonY = meterHeight / 2f + centerY - chartOffset - innerPadding / 2;
					c.drawBitmap(pb, viewWidth - refreshWidth * 1.5f,
							buttonY - (scale * 0.2f + 1f) * refreshWidth, null);
					c.drawBitmap(bwb, viewWidth - refreshWidth * 2.8f,
							buttonY - (scale * 0.2f + 1f) * refreshWidth, null);
				} else {
					float buttonY = viewHeight - bottomMargin - needleOffset * 1.4f - chartOffset;
					c.drawBitmap(pb, viewWidth - (scale * 0.3f + 1f) * refreshWidth,
							buttonY - (scale * 0.2f + 1f) * refreshWidth, null);
					c.drawBitmap(bwb, viewWidth - (scale * 0.3f + 2.3f) * refreshWidth,
							buttonY - (scale * 0.2f + 1f) * refreshWidth, null);
				}
				paint.setColor(maskColor);
				paint.setTextSize(lineHeight);
				float descent = UiUtils.getTextHeight(paint);
				int textColor = textColor1;
				if (isLandscape) {
					// The landscape min/max/avg summary is drawn only on views at least 800 px
					// wide. The average is in the middle and larger.
					if (viewWidth >= 800) {
						c.drawText(context.getString(R.string.pref_min), ((float) viewWidth) * 0.55f - paint.measureText(context.getString(R.string.pref_min)) / 2, (centerY) / 2.1f - descent * 0.9f, paint);
						c.drawText(context.getString(R.string.pref_max), ((float) viewWidth) * 0.91f - paint.measureText(context.getString(R.string.pref_max)) / 2, (centerY) / 2.1f - descent * 0.9f, paint);
						c.drawText(context.getString(R.string.pref_avg), ((float) viewWidth) * 0.73f - paint.measureText(context.getString(R.string.pref_avg)) / 2, (centerY) / 2.1f - descent * 1.1f, paint);
						paint.setColor(textColor);
						c.drawText(minValue, ((float) viewWidth) * 0.55f - paint.measureText(minValue) / 2, (centerY) / 2.1f + descent * 0.5f, paint);
						c.drawText(maxValue, ((float) viewWidth) * 0.91f - paint.measureText(maxValue) / 2, (centerY) / 2.1f + descent * 0.5f, paint);
						paint.setTextSize(lineHeight * 1.5f);
						c.drawText(avgValue, ((float) viewWidth) * 0.73f - paint.measureText(avgValue) / 2, (centerY) / 2.1f + descent * 0.6f, paint);
					}
					drawChartFrame(c, viewWidth - chartWidth - refreshWidth / 2, centerY + meterHeight / 2 - chartOffset - innerPadding / 2);
				} else {
					// The portrait summary needs at least 716 px of height and a drawn meter. It
					// sits halfway between the meter and the chart top.
					if (viewHeight >= 716 && (!SmartSound.meterOnly || !SmartSound.upsideDown)) {
						float labelY = (viewHeight + centerY + meterHeight / 2 - refreshWidth - bottomMargin - needleOffset * 2.1f - chartOffset) / 2;
						c.drawText(context.getString(R.string.pref_min), centerX - meterWidth / 2 - paint.measureText(context.getString(R.string.pref_min)) / 2, labelY - descent * 0.6f, paint);
						c.drawText(context.getString(R.string.pref_max), centerX + meterWidth / 2 - paint.measureText(context.getString(R.string.pref_max)) / 2, labelY - descent * 0.6f, paint);
						c.drawText(context.getString(R.string.pref_avg), centerX - paint.measureText(context.getString(R.string.pref_avg))/2, labelY - descent * 0.8f, paint);
						paint.setColor(textColor);
						c.drawText(minValue, centerX - meterWidth / 2 - paint.measureText(minValue) / 2, labelY + descent * 0.8f, paint);
						c.drawText(maxValue, centerX + meterWidth / 2 - paint.measureText(maxValue) / 2, labelY + descent * 0.8f, paint);
						paint.setTextSize(lineHeight * 1.5f);
						c.drawText(avgValue, centerX - paint.measureText(avgValue) / 2, labelY + descent * 0.9f, paint);
					}
					drawChartFrame(c, (viewWidth - chartWidth) / 2f, viewHeight - bottomMargin - needleOffset * 1.4f - chartOffset);
				}
				paint.setColor(textColor2);
				paint.setStyle(Paint.Style.STROKE);
				// The trace width depends on the current history length, unlike the frame, which
				// always uses 0.
				paint.setStrokeWidth(strokeWidthFor(SmartSound.durationSound, Math.max(viewWidth, viewHeight)));
				// The capacity is set from SmartSound.durationSound on every frame, before the path is built
				// from the graph.
				levelChart.setCapacity(SmartSound.durationSound);
				if (isLandscape) {
					// The position arguments equal the plot's inner left edge plus 2 and the
					// frame's bottom edge from drawChartFrame, and the width equals the 10 grid
					// columns.
					float chartEndX = chartWidth - (digitWidth + innerPadding);
					float offsetY = meterHeight / 2f + centerY - innerPadding / 2;
					c.drawPath(levelChart.buildPath(chartEndX, chartOffset, viewWidth - chartWidth - refreshWidth * 0.5f + innerPadding + 2, offsetY), paint);
				} else {
					// Because innerPadding equals digitWidth, chartEndX works out to (viewWidth −
					// chartWidth)/2 + digitWidth, the plot's left edge inside the centred frame.
					float chartStartX = chartWidth - (innerPadding + digitWidth);
					float chartEndX = viewWidth / 2f - chartStartX / 2;
					c.drawPath(levelChart.buildPath(chartStartX, chartOffset, chartEndX + 1, viewHeight - bottomMargin - needleOffset * 1.4f), paint);
				}
				paint.setStyle(Paint.Style.FILL);
				// Style is set back to FILL before the peak label so its text is filled.
				levelChart.drawPeakLabel(context, c, paint);
				// Puts the stroke width back to 1 for the next frame.
				paint.setStrokeWidth(1);
			}
		}
		if (SmartSound.upsideDown)
			c.restore();
		} catch(NullPointerException n)
		{
			n.printStackTrace();
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			if (!SmartSound.upsideDown) {
				if (wheelBitmap == null || meterBitmap == null)
					return true;
				// Same button rows as onDraw uses for the pause and brightness buttons.
				float portraitButtonY = viewHeight - bottomMargin - needleOffset * 1.4f - chartOffset;
				float landscapeButtonY = meterHeight / 2f + centerY - chartOffset - innerPadding / 2;
				// The chart/text toggle: a box ±0.7 button widths around the meter's lower-right
				// corner, where that button is drawn.
				if (x > centerX + meterWidth/2 - refreshWidth * 0.7f && x < centerX + meterWidth/2 + refreshWidth * 0.7f && y > centerY + meterHeight/2 - refreshWidth * 1.5f && y < centerY + meterHeight/2 - refreshWidth * 0.1f) {
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
					toggleChart();
				} else if (x > centerX - meterWidth/2 - refreshWidth * 0.7f && x < centerX - meterWidth/2 + refreshWidth * 0.7f && y > centerY + meterHeight/2 - refreshWidth * 1.5f && y < centerY + meterHeight/2 - refreshWidth * 0.1f) {
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(1);
					scheduleRefresh();
				} else if(x > centerX - wheelBitmap.getWidth() && x < centerX + wheelBitmap.getWidth() && y > centerY - wheelBitmap.getHeight() && y < centerY + wheelBitmap.getHeight()) {
					scheduleRefresh();
				} else if(SmartSound.soundChart && !isLandscape && x > viewWidth - (scale * 0.3f + 1.1f) * refreshWidth && x < viewWidth - (scale * 0.3f - 0.1f) * refreshWidth && y > portraitButtonY - (scale * 0.2f + 1.2f) * refreshWidth && y < portraitButtonY - (scale * 0.2f - 0.2f) * refreshWidth) {
					running = !running;
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
					postInvalidate();
					updateTimer();
				} else if(SmartSound.soundChart && isLandscape && x > viewWidth - refreshWidth * 1.6f && x < viewWidth - refreshWidth * 0.4f && y > landscapeButtonY - (scale * 0.2f + 1.2f) * refreshWidth && y < landscapeButtonY - (scale * 0.2f - 0.2f) * refreshWidth) {
					running = !running;
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
					postInvalidate();
					updateTimer();
				} else if(SmartSound.soundChart && !isLandscape && x > viewWidth - (scale * 0.3f + 2.4f) * refreshWidth && x < viewWidth - (scale * 0.3f + 1.2f) * refreshWidth && y > portraitButtonY - (scale * 0.2f + 1.2f) * refreshWidth && y < portraitButtonY - (scale * 0.2f - 0.2f) * refreshWidth) {
					bwEnabled = !bwEnabled;
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
					applyBrightness(bwEnabled);
				} else if(SmartSound.soundChart && isLandscape && x > viewWidth - refreshWidth * 2.9f && x < viewWidth - refreshWidth * 1.7f && y > landscapeButtonY - (scale * 0.2f + 1.2f) * refreshWidth && y < landscapeButtonY - (scale * 0.2f - 0.2f) * refreshWidth) {
					bwEnabled = !bwEnabled;
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
					applyBrightness(bwEnabled);
				}
			} else {
				// the screen is drawn rotated by 180 degrees, so touch areas are mirrored
				if (x > viewWidth - centerX - meterWidth/2 - refreshWidth * 0.7f && x < viewWidth - centerX - meterWidth/2 + refreshWidth * 0.7f && y > viewHeight - bottomMargin - centerY - meterHeight/2 + refreshWidth * 0.1f && y < viewHeight - bottomMargin - centerY - meterHeight/2 + refreshWidth * 1.5f) {
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
					toggleChart();
				} else if (x > viewWidth - centerX + meterWidth/2 - refreshWidth * 0.7f && x < viewWidth - centerX + meterWidth/2 + refreshWidth * 0.7f && y > viewHeight - bottomMargin - centerY - meterHeight/2 + refreshWidth * 0.1f && y < viewHeight - bottomMargin - centerY - meterHeight/2 + refreshWidth * 1.5f) {
					if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(1);
					scheduleRefresh();
				}
				if (isLandscape) {
					float buttonY = viewHeight - bottomMargin - (meterHeight / 2f + centerY - chartOffset - innerPadding / 2);
					if (x > viewWidth - centerX - wheelBitmap.getWidth() && x < viewWidth - centerX + wheelBitmap.getWidth() && y > viewHeight - bottomMargin - centerY - wheelBitmap.getHeight() && y < viewHeight - bottomMargin - centerY + wheelBitmap.getHeight()) {
						scheduleRefresh();
					} else if(SmartSound.soundChart && x > refreshWidth * 0.4f && x < refreshWidth * 1.6f && y > (scale * 0.2f - 0.2f) * refreshWidth + buttonY && y < (scale * 0.2f + 1.2f) * refreshWidth + buttonY) {
						running = !running;
						if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
						postInvalidate();
						updateTimer();
					} else if (SmartSound.soundChart && x > refreshWidth * 1.7f && x < refreshWidth * 2.9f && y > (scale * 0.2f - 0.2f) * refreshWidth + buttonY && y < (scale * 0.2f + 1.2f) * refreshWidth + buttonY) {
						bwEnabled = !bwEnabled;
						if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
						applyBrightness(bwEnabled);
					}
				} else {
					// In portrait centerX is the view's middle, so the wheel box needs no
					// mirroring in x.
					if (x > centerX - wheelBitmap.getWidth() && x < centerX + wheelBitmap.getWidth() && y > viewHeight - bottomMargin - centerY - wheelBitmap.getHeight() && y < viewHeight - bottomMargin - centerY + wheelBitmap.getHeight()) {
						scheduleRefresh();
					} else if(SmartSound.soundChart && x > refreshWidth * (scale * 0.3f - 0.1f) && x < refreshWidth * (scale * 0.3f + 1.1f) && y > refreshWidth * (scale * 0.2f - 0.2f) + (needleOffset * 1.4f + chartOffset) && y < refreshWidth * (scale * 0.2f + 1.2f) + (needleOffset * 1.4f + chartOffset)) {
						running = !running;
						if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
						postInvalidate();
						updateTimer();
					} else if (SmartSound.soundChart && x > refreshWidth * (scale * 0.3f + 1.2f) && x < refreshWidth * (scale * 0.3f + 2.4f) && y > refreshWidth * (scale * 0.2f - 0.2f) + (needleOffset * 1.4f + chartOffset) && y < refreshWidth * (scale * 0.2f + 1.2f) + (needleOffset * 1.4f + chartOffset)){
						bwEnabled = !bwEnabled;
						if (SmartSound.effectSound && soundPlayer != null) soundPlayer.playSound(0);
						applyBrightness(bwEnabled);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Casts the context to Activity, so the view must live in one. Full brightness returns control
	 * to the system setting, and dim mode forces 10%. The soundview_view background colour changes
	 * along with it.
	 */
	public final void applyBrightness(boolean fullBright) {
		Window w = ((Activity) context).getWindow();
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		if (fullBright) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			findViewById(R.id.soundview_view).setBackgroundColor(getResources().getColor(R.color.whitelight_color));
		} else {
			lp.screenBrightness = 0.1f;
			findViewById(R.id.soundview_view).setBackgroundColor(getResources().getColor(R.color.frame_white));
		}
		w.setAttributes(lp);
	}

	public final void toggleChart() {
		// The flag is static, so the change also applies to every reader of SmartSound.soundChart.
		// It is saved under "issoundchart", and apply() writes it in the background.
		SmartSound.soundChart = !SmartSound.soundChart;
		postInvalidate();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("issoundchart", SmartSound.soundChart);
		editor.apply();
	}

	public final void scheduleRefresh() {
		// Each call posts its own ResetRunnable on the main thread after 1.2 s, so quick repeated
		// taps queue several resets.
		new Handler(Looper.getMainLooper()).postDelayed(new ResetRunnable(this, 2), 1200);
	}
	
	/**
	 * This is called after running has been flipped. On pause it records pauseStart. On resume the
	 * paused span is added to levelChart.startTime, so drawChartFrame's elapsed labels leave it
	 * out; a 5000 ms pause moves levelChart.startTime 5000 ms later.
	 */
	public final void updateTimer() {
		if(!running) {
			pauseStart = System.currentTimeMillis();
		} else {
			long now = System.currentTimeMillis();
			// Holds only the length of the latest pause; earlier pauses are already folded into
			// startTime.
			levelChart.pausedTime =(now - pauseStart);
			levelChart.startTime += levelChart.pausedTime;
		}
	}
}
