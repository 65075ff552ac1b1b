/*
 * Draws a live meter in one of two modes, picked by SmartSound.meterMode: mode 0 is a sound dial
 * with a needle, max/min/average marks, and either a scrolling level chart or labelled level rows;
 * any other mode is a vibration gauge with twin needles and a level path. setSoundLevel and
 * setVibrationLevel update the shared current/max/min/average fields and their texts and pass each
 * value on to SmartSound's recorder and writer and to a path object. onDraw reads those fields.
 * The first onDraw call also works out the layout once: orientation, pixels per millimetre, bitmap
 * scale, centre, row count and grid size. onTouch hit-tests the same geometry, so taps only map to
 * buttons after that first draw, and a long press schedules a LongPressRunnable.
 */
package kr.dradavan.sound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CustomView extends View implements View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Lowest level of the sound label rows: row index k covers DB0 + 10*k up to just under DB0 +
	 * 10*(k+1), so index 0 is 20 to 29.9.
	 */
	private final float DB0 = 20f;
	/**
	 * Divisor for elapsed milliseconds in the chart time axis; the quotient is compared with
	 * SmartSound.chartPeriod to decide whether the axis has moved past zero.
	 */
	private final long SOUND_TIME = 200L;
	/**
	 * Delay in milliseconds before the long-press runnable runs.
	 */
	private final int REFRESH_TIME = 1200;
	/**
	 * Starting left x, in millimetres, for the label fitting pass; the pass then lowers it to the
	 * smallest centred position any label needs.
	 */
	private final float INITIAL_DB_SPACING = 10f;
	
	/**
	 * Level being shown; drawSoundLabels and drawVibrationLabels may clamp it in place until the
	 * next sample arrives.
	 */
	float   currentDb = 0;
	float   maxDb = 0;
	/**
	 * Starts at 200 so that the first sample is below it and becomes the minimum, just as maxDb at
	 * 0 lets the first positive sample become the maximum.
	 */
	float   minDb = 200;
	float   averageDb = 0;
	private String  currentText = "";
	String  maxText = "0.0";
	String  minText = "0.0";
	String  averageText = "0.0";
	/**
	 * Number of samples folded into averageDb; in vibration mode only samples of 3 or more are
	 * counted.
	 */
	int     sampleCount = 0;
	/**
	 * Reference time for the chart's time axis labels; it is set when the view is built.
	 */
	long    startTime = System.currentTimeMillis();
	/**
	 * Three time axis labels (left, middle, right), recomputed on every chart frame.
	 */
	private int     timeValues[] = {0, 0, 0};
	private String  timeUnit;
	
	/**
	 * Toggled by the chart pause button; in this class it only selects whether the pause or play
	 * bitmap is drawn.
	 */
	protected Boolean isPlayingSound = true;
	protected Boolean isPlayingVibration = true;
	/**
	 * Starts true; each toggle is passed to setBrightness, where true restores default brightness
	 * and false dims the window.
	 */
	private boolean isBwMode = true;

	/**
	 * Receives every rounded sound level; its path is stroked over the grid when the chart is on.
	 */
	SoundChartPath chartPath = new SoundChartPath();
	/**
	 * Receives every vibration level; its path is always drawn in vibration mode.
	 */
	VibrationChartPath gaugePath = new VibrationChartPath();
	
	/**
	 * The layout fields from here down are filled in by the first onDraw and stay fixed after it;
	 * onTouch uses them to rebuild the same button rectangles.
	 */
	int     viewWidth;
	int     viewHeight;
	float   centerX;
	float   centerY;
	float   bottomMargin;
	private int    rowCount;
	private float  rowHeight;
	/**
	 * Grid width and height in pixels; graphOffsetY is used as the grid height, not as a position.
	 */
	int     graphWidth;
	int     graphOffsetY;
	float   graphLeftPadding;
	float   graphRightPadding;
	private float  textScale = 1f;
	boolean isLandscape = false;
	private int    layoutOffset = 0;
	/**
	 * True means the one-time layout in onDraw has not run yet; onDraw sets it to false when the
	 * layout block ends.
	 */
	private boolean isInitialized = true;

	// pixels per millimeter
	float  millimeter = getContext().getResources().getDisplayMetrics().densityDpi / 25.4f;

	/**
	 * One Paint shared by every drawing step, so each step sets its own colour, size and style
	 * before drawing and must not rely on the previous step's settings.
	 */
	private final Paint   paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context context;
	
	/**
	 * Colours are loaded once in the constructor from resources.
	 */
	private final int colorWhite;
	private final int colorBlack;
	private final int colorText1;
	private final int colorText2;
	private final int colorMask;
	
	/**
	 * Only one mode's set of bitmaps and labels is loaded: in mode 0 the sound on/off bitmaps and
	 * vibrationLabels stay null, and in any other mode the text, chart, refresh and bw buttons and
	 * soundLabels stay null.
	 */
	private Bitmap  playBitmap;
	private Bitmap  pauseBitmap;
	Bitmap  meterBitmap;
	private Bitmap  needleBitmap;
	private Bitmap  wheelBitmap;
	private Bitmap  textButtonBitmap;
	private Bitmap  chartButtonBitmap;
	private Bitmap  refreshButtonBitmap;
	Bitmap  bwButtonBitmap;
	private String[] soundLabels;
	private Bitmap  soundOnBitmap, soundOffBitmap;
	private String[] vibrationLabels;
	
	/**
	 * meterMode is read once here to decide which bitmaps and labels to load, while onDraw and
	 * onTouch check it again on every call. Both therefore expect it to stay the same for the life
	 * of the view.
	 */
	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// initiate color variables
		Resources resources = getResources();
		colorWhite = resources.getColor(R.color.white_color);
		colorBlack = resources.getColor(R.color.black_color);
		colorText1 = resources.getColor(R.color.text_color1);
		colorText2 = resources.getColor(R.color.text_color2);
		colorMask  = resources.getColor(R.color.mask_color);
		
		playBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.button_play);
		pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pause);

		// initialize Db sign string array
		
		if (SmartSound.meterMode == 0) {
			meterBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.meter_sound);
			needleBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.needle_sound);
			wheelBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.wheel);
			textButtonBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.button_text);
			chartButtonBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.button_chart);
			refreshButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_refresh);
			bwButtonBitmap      = BitmapFactory.decodeResource(getResources(), R.drawable.button_bw);

			// Thirteen labels, one per sound row; index i is for DB0 + 10*i for i up to 11, and
			// index 12 takes a separate resource for the top row. The row cap of 13 in onDraw
			// keeps drawSoundLabels within this array.
			soundLabels = new String[13];
			soundLabels[0] = this.context.getString(R.string.db20_msg);
			soundLabels[1] = this.context.getString(R.string.db30_msg);
			soundLabels[2] = this.context.getString(R.string.db40_msg);
			soundLabels[3] = this.context.getString(R.string.db50_msg);
			soundLabels[4] = this.context.getString(R.string.db60_msg);
			soundLabels[5] = this.context.getString(R.string.db70_msg);
			soundLabels[6] = this.context.getString(R.string.db80_msg);
			soundLabels[7] = this.context.getString(R.string.db90_msg);
			soundLabels[8] = this.context.getString(R.string.db100_msg);
			soundLabels[9] = this.context.getString(R.string.db110_msg);
			soundLabels[10] = this.context.getString(R.string.db120_msg);
			soundLabels[11] = this.context.getString(R.string.db130_msg);
			soundLabels[12] = this.context.getString(R.string.db180_msg);
		} else {
			meterBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.meter_vib);
			needleBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.needle_vib);
			wheelBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.wheel);
			soundOnBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
			soundOffBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);

			// Fourteen labels matching the vibration row cap of 14; entry 12 is left as an empty
			// string, so that row shows only its marker when highlighted.
			vibrationLabels = new String[14];
			vibrationLabels[0] = this.context.getString(R.string.vib1_msg);
			vibrationLabels[1] = this.context.getString(R.string.vib2_msg);
			vibrationLabels[2] = this.context.getString(R.string.vib3_msg);
			vibrationLabels[3] = this.context.getString(R.string.vib4_msg);
			vibrationLabels[4] = this.context.getString(R.string.vib5_msg);
			vibrationLabels[5] = this.context.getString(R.string.vib6_msg);
			vibrationLabels[6] = this.context.getString(R.string.vib7_msg);
			vibrationLabels[7] = this.context.getString(R.string.vib8_msg);
			vibrationLabels[8] = this.context.getString(R.string.vib9_msg);
			vibrationLabels[9] = this.context.getString(R.string.vib10_msg);
			vibrationLabels[10] = this.context.getString(R.string.vib11_msg);
			vibrationLabels[11] = this.context.getString(R.string.vib12_msg);
			vibrationLabels[12] = "";
			vibrationLabels[13] = this.context.getString(R.string.vib13_msg);
		}

		// add event listeners
		setOnTouchListener(this);
		setOnLongClickListener(this);
		setFocusable(true);
	}
	
	/**
	 * Flips the shared chart flag, asks for a redraw and saves the new value under "issoundchart"
	 * with commit, which writes synchronously on the calling thread.
	 */
	private void toggleChart() {
		SmartSound.soundChart = !SmartSound.soundChart;
		postInvalidate();

		// preference save
		SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferencesEditor.putBoolean("issoundchart", SmartSound.soundChart);
		preferencesEditor.commit();
	}
	
	/**
	 * Clamps the level into the range the visible rows cover so that exactly one row is
	 * highlighted. For example, with rowCount 7 the offset is 1, the range is 30 to 99, 25 becomes
	 * 30, 105 becomes 99, and 64 gives (64-20)/10 = 4, which highlights row i = 3.
	 */
	private void drawSoundLabels(Canvas canvas) {
		int soundLabelOffset = 0;

		// With 7 rows or fewer the bottom label is skipped, so the rows start at 30 instead of 20.
		if (rowCount <= 7) {
			soundLabelOffset++;
		}

		if (currentDb < DB0 + 10 * soundLabelOffset) {
			currentDb = DB0 + 10 * soundLabelOffset;
		} else if (currentDb >= DB0 + 10 * (rowCount + soundLabelOffset)){
			currentDb = DB0 + 10 * (rowCount + soundLabelOffset) - 1;
		}

		paint.setColor(colorText1);
		paint.setTextSize(rowHeight * textScale);

		// dynamic setting of text size, outside optimization
		if (chartLabelXLeft < millimeter * 0.5f) {
			chartLabelXLeft  = millimeter * INITIAL_DB_SPACING;
			
			for (int i=0; i < rowCount; i++) {
				float textWidth = 0;

				if (isLandscape) {
					// In landscape the labels share the width with the dial, so they are centred
					// within viewWidth / 1.91 instead of the full width.
					textWidth = (viewWidth / 1.91f - (paint.measureText(SYMBOL_UP + soundLabels[i + soundLabelOffset]))) / 2f;
				} else {
					textWidth = (viewWidth   - (paint.measureText(SYMBOL_UP + soundLabels[i + soundLabelOffset]))) / 2f;
				}

				if (textWidth < chartLabelXLeft)
					chartLabelXLeft = textWidth;
			}

			if (chartLabelXLeft < millimeter * 0.5f)
				rowHeight = rowHeight * 0.97f;
			chartTextSizeLeft = rowHeight;
		} else if (chartTextSizeLeft != rowHeight) {
			rowHeight = chartTextSizeLeft;
			paint.setTextSize(rowHeight * textScale);
		}

		// draw text and symbols
		for (int i=0; i < rowCount; i++) {
			// Row spacing is rowHeight * textScale * (rowCount + 1) / rowCount, counted up from
			// the bottom margin. For example, rowCount 6, rowHeight 30 and textScale 1 give a
			// spacing of 35 px, with row 0 nearest the bottom.
			if ((int)((currentDb - DB0) / 10) == (i + soundLabelOffset)) {
				paint.setColor(colorText2);
				if (isLandscape) {
					canvas.drawText(SYMBOL_UP, viewWidth / 2.1f, (centerY + meterBitmap.getHeight() / 2.25f) - (i * rowHeight * textScale * (rowCount + 1) / rowCount), paint);
				} else {
					canvas.drawText(SYMBOL_UP, chartLabelXLeft, viewHeight - (i * rowHeight * textScale * (rowCount + 1) / rowCount + bottomMargin), paint);
				}
			}
			
			if (isLandscape) {
				canvas.drawText(soundLabels[i + soundLabelOffset], viewWidth / 2.1f + (paint.measureText(SYMBOL_UP)), (centerY + meterBitmap.getHeight() / 2.25f) - (i * rowHeight * textScale * (rowCount + 1) / rowCount), paint);
			} else {
				canvas.drawText(soundLabels[i + soundLabelOffset], chartLabelXLeft + (paint.measureText(SYMBOL_UP)), viewHeight - (i * rowHeight * textScale * (rowCount + 1) / rowCount + bottomMargin), paint);
			}

			// Restores the normal text colour so that only the highlighted row uses colorText2.
			if ((int)((currentDb - DB0) / 10) == (i + soundLabelOffset))
				paint.setColor(colorText1);
		}
	}

	/**
	 * Draws a grid graphWidth wide and graphOffsetY tall from (startX, startY), with 10 columns
	 * between the left and right paddings and 5 bands. For example, width 600 with 40 px paddings
	 * gives xStep = 52. The scale 100 to 0 is written in both paddings.
	 */
	private void drawGrid(Canvas canvas, float startX, float startY) {
		float endX = startX + graphWidth;
		float endY = startY + graphOffsetY;
		float xStep = (graphWidth - graphRightPadding - graphLeftPadding) / 10;
		float yStep = graphOffsetY / 5f;

		paint.setColor(colorMask);
		paint.setStyle(Paint.Style.STROKE);
		// The border is 3 px on screens whose longer side is over 1280 px, and 2 px otherwise.
		paint.setStrokeWidth(Math.max(viewWidth, viewHeight) > 1280 ? 3 : 2);

		// border line
		canvas.drawRect(startX, startY, endX, endY, paint);
		// The two inner verticals mark the edges of the plotting area, one pixel outside the first
		// and last column lines.
		paint.setStrokeWidth(2);
		canvas.drawLine(startX + graphLeftPadding - 1, startY + 1, startX + graphLeftPadding - 1, endY - 1, paint);
		canvas.drawLine(startX + graphLeftPadding + xStep * 10 + 1, startY + 1, startX + graphLeftPadding + xStep * 10 + 1, endY - 1, paint);
		
		paint.setStrokeWidth(1);
		
		// X-axis line
		for (int i = 1; i < 10; i++)
			canvas.drawLine(startX + graphLeftPadding + xStep * i, startY + 1, startX + graphLeftPadding + xStep * i, endY - 1, paint);

		// Y-axis line
		for (int i = 1; i < 5; i++)
			canvas.drawLine(startX + graphLeftPadding, startY + yStep * i, endX - graphRightPadding - 1, startY + yStep * i, paint);

		paint.setColor(colorText1);
		paint.setStyle(Paint.Style.FILL);
		
		// draw text
		canvas.drawText(dB, endX - graphLeftPadding - paint.measureText(dB + " "), startY + yStep * 0.45f, paint);

		// right scale
		canvas.drawText("100", endX - graphRightPadding * 8 / 8, startY + yStep * 0.45f, paint);
		// Scale labels sit at fractions of yStep just below each grid line, offset so that each
		// text's baseline falls within its band.
		canvas.drawText("80", endX - graphRightPadding * 5 / 6, startY + yStep * 1.25f, paint);
		canvas.drawText("60", endX - graphRightPadding * 5 / 6, startY + yStep * 2.2f, paint);
		canvas.drawText("40", endX - graphRightPadding * 5 / 6, startY + yStep * 3.2f, paint);
		canvas.drawText("20", endX - graphRightPadding * 5 / 6, startY + yStep * 4.2f, paint);
		canvas.drawText("0", endX - graphRightPadding * 2 / 3, startY + yStep * 4.9f, paint);

		// left scale
		canvas.drawText("100", startX, startY + yStep * 0.45f, paint);
		canvas.drawText("80", graphRightPadding / 5 + startX, startY + yStep * 1.25f, paint);
		canvas.drawText("60", graphRightPadding / 5 + startX, startY + yStep * 2.2f, paint);
		canvas.drawText("40", graphRightPadding / 5 + startX, startY + yStep * 3.2f, paint);
		canvas.drawText("20", graphRightPadding / 5 + startX, startY + yStep * 4.2f, paint);
		canvas.drawText("0", graphRightPadding / 3 + startX, startY + yStep * 4.9f, paint);
	}

	/**
	 * The context must be the hosting Activity, because its window attributes are changed. A
	 * negative screenBrightness asks the window to use the user's preferred brightness, while 0.01
	 * dims it almost fully. View.findViewById searches only this view and its children, so
	 * R.id.soundview_view must be this view's own id or a child's for the background to change.
	 */
	private void setBrightness(boolean b) {
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();

		if (b) {
			lp.screenBrightness = -1f;
			
			// change background color
			findViewById(R.id.soundview_view).setBackgroundColor(getResources().getColor(R.color.whitelight_color));
		} else {
			lp.screenBrightness = 0.01f;

			// change background color
			findViewById(R.id.soundview_view).setBackgroundColor(getResources().getColor(R.color.frame_color));
		}
		
		window.setAttributes(lp);
	}
	
	// update sound level
	protected final void setSoundLevel(float db) {	
		// The level is stored before the clamps in the label drawers can change currentDb.
		currentDb = db;
		currentText = Integer.toString(Math.round(db));

		// The first sample sets both the max and the min.
		if (db > maxDb) {
			// Texts are rounded whole numbers, so 63.6 is shown as "64".
			maxDb   = db;
			maxText = Integer.toString(Math.round(db));
		}
		if (db < minDb) {
			minDb   = db;
			minText = Integer.toString(Math.round(db));
		}
		
		// energy average of the decibel values
		averageDb = (float) (10 * (Math.log10((sampleCount * Math.pow(10, averageDb / 10) + Math.pow(10, db / 10)) / (sampleCount + 1))));
		averageText = Integer.toString(Math.round(averageDb));

		sampleCount++;

		// The writer receives the value cast to byte, which keeps only the low 8 bits, so values
		// above 127 come out negative.
		SmartSound.levelRecorder.record(Math.round(db));
		SmartSound.levelWriter.write((byte) Math.round(db));

		// graph update
		chartPath.newValue(Math.round(currentDb));
	}

	// update vibration level
	protected final void setVibrationLevel(float db) {	
		// Vibration values are shown in tenths: 57.3 rounds to 57 and is displayed as "5.7".
		currentDb = db;
		currentText = Float.toString(Math.round(db) / 10f);
		
		if (db > maxDb) {
			maxDb   = db;
			maxText = Float.toString(Math.round(db) / 10f);
		}
		if (db < minDb) {
			minDb   = db;
			minText = Float.toString(Math.round(db) / 10f);
		}
		
		// Samples under 3 are left out of the plain arithmetic mean and the count, so quiet
		// moments do not pull the mean down.
		if (db >= 3f) {
			averageDb   = (averageDb * sampleCount + db) / (sampleCount + 1);
			averageText = Float.toString(Math.round(averageDb) / 10f);
			sampleCount++;
		}

		// Only positive values go to the recorder, but the writer gets every sample.
		if (db > 0)
			SmartSound.levelRecorder.record(Math.round(db));
		SmartSound.levelWriter.write((byte) Math.round(db));

		gaugePath.newValue(currentDb);
	}
	
	/**
	 * onDraw computes the layout on its first call, then draws the dial and either the chart or
	 * the rows on every frame. Any NullPointerException raised during a frame ends that frame's
	 * drawing.
	 */
	@SuppressLint("DrawAllocation")
	@Override public void onDraw(Canvas canvas) {
		try {
			if (isInitialized) {
				// initialization of rendering condition
				if ((SmartSound.screenLengthMm > 170 ) || (SmartSound.landscapeLayout && (SmartSound.screenLengthMm > 150 || SmartSound.screenLengthMm < 0)) || (Build.MODEL.equals("Nexus 7") && (Build.DEVICE.equals("flo") || Build.DEVICE.equals("deb")))) {
					// Landscape is chosen for screens physically longer than 170 mm, for the
					// landscape layout on screens longer than 150 mm or of unknown length
					// (negative), and for certain device builds. viewWidth always takes the longer
					// canvas side in landscape and the shorter side in portrait.
					viewWidth  = Math.max(canvas.getWidth(), canvas.getHeight());
					viewHeight = Math.min(canvas.getWidth(), canvas.getHeight());
					isLandscape = true;
					
					// textScale set here may be overwritten again in the landscape centring step
					// below.
					if (viewWidth != 952)
						textScale = 1.7f;
				} else {
					viewWidth  = Math.min(canvas.getWidth(), canvas.getHeight());
					viewHeight = Math.max(canvas.getWidth(), canvas.getHeight());
					isLandscape = false;

					// For certain model and SDK combinations, and for a 114 mm screen, the
					// portrait height is replaced with fixed pixel values instead of the canvas
					// height.
					if (Build.MODEL.equals("GT-I9100") && Build.VERSION.SDK_INT == 15)
						viewHeight = 728;
					else if (Build.MODEL.equals("GT-I9300") && Build.VERSION.SDK_INT == 15)
						viewHeight = 1184;					
					else if (SmartSound.screenLengthMm == 114)
						viewHeight = 1184;					
				}

				// The offset also feeds the millimetre recalculation below. When screenLengthMm is
				// over 1, pixels per millimetre become (longer side + offset in portrait) /
				// screenLengthMm, for example 1280 / 110 ≈ 11.6, replacing the densityDpi / 25.4
				// starting value.
				layoutOffset = LayoutHelper.getLayoutOffset(context, isLandscape, SmartSound.landscapeLayout);
				
				// screen density compensation
				if (SmartSound.screenLengthMm > 1)	
					millimeter = ( Math.max(viewWidth, viewHeight) + (isLandscape ? 0 : layoutOffset)) / SmartSound.screenLengthMm;

				if (SmartSound.meterMode == 0) {
					// A sound dial narrower than 57% of the short side is scaled to 60% of it, and
					// in portrait one wider than 75% is scaled to 70%. For example, with a short
					// side of 720 and a 300 px dial, 300 < 410, so scale = 0.6*720/300 = 1.44 and
					// the dial becomes 432 px. The needle and wheel use the same factor so they
					// stay aligned with the dial.
					if (((meterBitmap.getWidth() < Math.min(viewWidth, viewHeight) * 0.57f) || (meterBitmap.getWidth() > Math.min(viewWidth, viewHeight) * 0.75f && !isLandscape)) && isInitialized) {
						float scaleRatio = (meterBitmap.getWidth() < Math.min(viewWidth, viewHeight) * 0.57f) ? 0.6f : 0.7f; 
						float scale = scaleRatio * Math.min(viewWidth, viewHeight) / meterBitmap.getWidth();
						if (scale <= 0) scale = 1;
	
						meterBitmap  = Bitmap.createScaledBitmap(meterBitmap,  (int)(meterBitmap.getWidth()  * scale), (int)(meterBitmap.getHeight()  * scale), false);
						needleBitmap = Bitmap.createScaledBitmap(needleBitmap, (int)(needleBitmap.getWidth() * scale), (int)(needleBitmap.getHeight() * scale), false);
						wheelBitmap  = Bitmap.createScaledBitmap(wheelBitmap,  (int)(wheelBitmap.getWidth()  * scale), (int)(wheelBitmap.getHeight()  * scale), false);
					}
				} else {
					// In vibration mode the thresholds are 65% and 96%, and the target is 65% of
					// the short side in landscape, 80% in portrait, or 90% when shrinking. The
					// wheel is not used in this mode and is not scaled.
					if ((meterBitmap.getWidth() < Math.min(viewWidth, viewHeight) * 0.65f) || (meterBitmap.getWidth() > Math.min(viewWidth, viewHeight) * 0.96f && !isLandscape)) {
						float scaleRatio = (meterBitmap.getWidth() < Math.min(viewWidth, viewHeight) * 0.65f) ? (isLandscape ? 0.65f : 0.8f) : 0.9f; 
						float scale = scaleRatio * Math.min(viewWidth, viewHeight) / meterBitmap.getWidth();
						if (scale <= 0) scale = 1;
	
						meterBitmap  = Bitmap.createScaledBitmap(meterBitmap,  (int)(meterBitmap.getWidth()  * scale), (int)(meterBitmap.getHeight()  * scale), false);
						needleBitmap = Bitmap.createScaledBitmap(needleBitmap, (int)(needleBitmap.getWidth() * scale), (int)(needleBitmap.getHeight() * scale), false);
					}
				}

				// screen allocation, margin definition
				bottomMargin = 3.5f * millimeter;

				// screen allocation, chart area initiation
				if (isLandscape) {
					// In landscape the dial sits at 1/3.7 of the width, leaving the right side for
					// the grid and labels. The chart height subtracts the layout offset twice plus
					// the bottom margin.
					centerX = viewWidth / 3.7f;
					
					if (Build.VERSION.SDK_INT >= 14)
						centerY = viewHeight / 2f;
					else
						centerY = viewHeight / 2.2f;
					
					if (viewWidth != 952 && SmartSound.screenLengthMm > 160)
						textScale = 1.7f;
					else {
						if (Build.MODEL.equals("Nexus 7")) {
							centerY = viewHeight / 2f;
							textScale = 1.2f;
						} else {
							centerY = viewHeight / 2.5f;
							textScale = 1.3f;
						}
					}

					chartAreaHeight = viewHeight - (2 * layoutOffset + bottomMargin);
				} else {
					// In portrait the dial is centred horizontally at the top (integer halves of
					// the bitmap height and offset), and the chart area is whatever height remains
					// below it.
					centerX = viewWidth / 2;
					centerY = meterBitmap.getHeight() / 2 + layoutOffset / 2;
					if (Build.MODEL.equals("Nexus 7")) {
						textScale = 1.3f;
						bottomMargin = 5f * millimeter;
					}
					chartAreaHeight = viewHeight - (meterBitmap.getHeight() + layoutOffset / 2 + bottomMargin);
				}

				// calculate chart and text size
				rowCount = (int)(chartAreaHeight / (2.6f * millimeter));	// text height = 2.6
				
				// Rows are about 2.6 mm tall, clamped to 6 to 13 for sound (13 labels) and 6 to 14
				// for vibration (14 labels). For example, 500 px at 12 px/mm gives 16 rows, capped
				// to 13, and then rowHeight = 500/14 ≈ 35.7.
				if (SmartSound.meterMode == 0) {
					rowCount = (rowCount > 13) ? 13 : rowCount;
					rowCount = (rowCount < 6)  ?  6 : rowCount;
				} else {
					rowCount = (rowCount > 14) ? 14 : rowCount;
					rowCount = (rowCount < 6)  ?  6 : rowCount;
				}

				rowHeight = chartAreaHeight / (rowCount + 1);

				// device specific layout adjustments
				if (isLandscape == false && Math.max(viewWidth, viewHeight) == 952 && SmartSound.screenLengthMm > 150) {
					// Only the first matching adjustment applies: a large-screen special case,
					// short screens (up to 284 px lift the dial 2 mm and enlarge rows by 20%; up
					// to 432 px lift it 1 mm), or otherwise a cap of 3.2 mm on row height, which
					// lowers the dial 2 mm and widens the bottom margin.
					textScale = 1.4f;
					bottomMargin = 6f * millimeter;
					rowHeight = 3.1f * millimeter;
					if (SmartSound.meterMode != 0)
						centerY = centerY + 4f * millimeter;
				} else if (viewHeight <= 284) {
					centerY = centerY - 2f * millimeter;
					rowHeight = rowHeight * 1.2f;
				} else if (viewHeight <= 432) {
					centerY = centerY - 1f * millimeter;
				} else if (rowHeight > 3.2f * millimeter) {
					rowHeight = 3.2f * millimeter;
					centerY = centerY + 2f * millimeter;
					bottomMargin = 4.5f * millimeter;
				}

				// chart grid size
				paint.setTextSize(2f * millimeter * textScale);
				// Paddings are the width of "000" at the grid's 2 mm text size, leaving room for
				// the three-digit scale labels. The landscape grid is half the width and half the
				// dial's height tall; the portrait grid is nearly the full width and about a
				// quarter of the usable height.
				if (isLandscape) {
					graphWidth = (int)(viewWidth / 2.0);
					graphOffsetY = meterBitmap.getHeight() / 2;
					graphRightPadding = paint.measureText("000");
					graphLeftPadding  = graphRightPadding;
				} else {
					graphWidth = (int)(viewWidth / 1.05);
					graphOffsetY = (int)((viewHeight - layoutOffset) / 4.2f);
					graphRightPadding = paint.measureText("000");
					graphLeftPadding  = graphRightPadding;
				}

				// width of the dB unit text
				paint.setTextSize(4f * millimeter * textScale);
				// Measured at the same 4 mm size as the unit text drawn later, so that the current
				// value plus " dB" can be centred as one block.
				dbUnitWidth = paint.measureText(" dB");
				
				// graph line width setting
				paint.setStrokeWidth(1.5f);

				// The layout runs once; a later change in canvas size is not picked up.
				isInitialized = false;
			}
			
			// bitmap drawing
			if (SmartSound.meterMode == 0) {
				// The thresholds sit at 79.5, 69.5 and 59.5 so that the background colour changes
				// exactly when the rounded value shown reaches 80, 70 or 60.
				if (SmartSound.colorBackground) {
					if (currentDb >= 79.5) setBackgroundColor(0xFFFF0000);
					else if (currentDb >= 69.5) setBackgroundColor(0xAAFF7FD5);
					else if (currentDb >= 59.5) setBackgroundColor(0xFF00FF00);
					else setBackgroundColor(0xFFE5E5E5);
				}
				
				// Everything up to the matching restore is rotated 180° about the view centre,
				// which is why onTouch mirrors its coordinates when upsideDown is set.
				if (SmartSound.upsideDown)  {				
					 canvas.save();
					 canvas.rotate(180, viewWidth / 2, viewHeight / 2);
				}
				
				// draw sound meter
				canvas.drawBitmap(meterBitmap,  centerX - meterBitmap.getWidth() / 2,  centerY - meterBitmap.getHeight() / 2, null);		
				
				// draw needle
				canvas.save();
				// The needle turns 2.1° per dB (126° per 60 dB) from the bitmap's own rest angle,
				// so 60 dB turns it by 126°.
				canvas.rotate(currentDb * 126 / 60, centerX, centerY);
				canvas.drawBitmap(needleBitmap, centerX - needleBitmap.getWidth() / 2, centerY - needleBitmap.getHeight() / 2, null);
				canvas.restore();

				// The marks are shown only once the max and min are more than 10 dB apart. Each
				// mark is rotated by (value − 60) * 2.1°, so a 60 dB mark points straight up and
				// 80 dB sits at 42°. The marks are drawn before the wheel so that the wheel covers
				// their inner ends.
				if (maxDb > minDb + 10) {
					paint.setTextSize(3.2f * millimeter * textScale);
	
					// draw max value
					canvas.save();
					canvas.rotate((maxDb - 60) * 126 / 60, centerX, centerY);
					paint.setColor(colorBlack);
					canvas.drawText(maxText, centerX - paint.measureText(maxText) / 2, centerY - meterBitmap.getHeight() / 2.1f, paint);
					paint.setColor(0xFFFF0000);
					canvas.drawLine(centerX, centerY - wheelBitmap.getHeight() / 2.7f, centerX, centerY - meterBitmap.getHeight() / 2.1f, paint);
					canvas.restore();
	
					// draw min value
					canvas.save();
					canvas.rotate((minDb - 60) * 126 / 60, centerX, centerY);
					paint.setColor(colorBlack);
					canvas.drawText(minText, centerX - paint.measureText(minText) / 2, centerY - meterBitmap.getHeight() / 2.1f, paint);
					paint.setColor(0xFFFF0000);
					canvas.drawLine(centerX, centerY - wheelBitmap.getHeight() / 2.7f, centerX, centerY - meterBitmap.getHeight() / 2.1f, paint);
					canvas.restore(); 
	
					// draw average value
					canvas.save();
					canvas.rotate((averageDb - 60) * 126 / 60, centerX, centerY);
					paint.setColor(colorBlack);
					canvas.drawText(averageText, centerX - paint.measureText(averageText) / 2, centerY - meterBitmap.getHeight() / 2.05f, paint);
					paint.setColor(0xFFFF0000);
					canvas.drawLine(centerX, centerY - wheelBitmap.getHeight() / 2.7f, centerX, centerY - meterBitmap.getHeight() / 2.05f, paint);
					canvas.restore(); 
				}
				
				// draw wheel
				canvas.drawBitmap(wheelBitmap, centerX - wheelBitmap.getWidth() / 2, centerY - wheelBitmap.getHeight() / 2, null);

				// draw current level
				paint.setColor(colorWhite);
				// The number and " dB" are laid out as one block: the number starts half the
				// combined width left of centre, and the unit starts at the centre.
				paint.setTextSize(6.5f * millimeter * textScale);

				// The value sits a quarter of the dial height below its centre.
				canvas.drawText(currentText, (centerX - (paint.measureText(currentText) + dbUnitWidth) / 2), centerY + meterBitmap.getHeight() / 4.5f, paint);
				
				paint.setTextSize(4f * millimeter * textScale);
				canvas.drawText("  dB", centerX, centerY + meterBitmap.getHeight() / 4.5f, paint);
				
				// draw chart area unless in simple mode
				if (!SmartSound.simpleMode) {
					// With the chart on, the lower-right dial button shows the text-view image,
					// the reset hint is drawn, and the grid, time axis, path and buttons follow;
					// with it off, the chart button and the level rows are drawn instead.
					if (SmartSound.soundChart) {
						// select right or left button image
						canvas.drawBitmap(SmartSound.soundChart ? textButtonBitmap : chartButtonBitmap, centerX + (meterBitmap.getWidth() - textButtonBitmap.getWidth()) / 2,
								centerY + meterBitmap.getHeight() / 2 - chartButtonBitmap.getHeight() * 1.3f, null);

						paint.setColor(colorBlack);
						paint.setTextSize(2.2f * millimeter * textScale);
	
						if (isLandscape) {
							canvas.drawText(context.getString(R.string.reset_msg_0), viewWidth / 1.35f - (paint.measureText(context.getString(R.string.reset_msg_0))) / 2, centerY / 1.9f, paint);
							canvas.drawText(context.getString(R.string.reset_msg_1), viewWidth / 1.35f - (paint.measureText(context.getString(R.string.reset_msg_1))) / 2, centerY / 1.9f + 2.8f * millimeter * textScale, paint);
							
							paint.setTextSize(1.8f * millimeter * textScale);
							// The landscape grid is right-aligned, leaving a margin of 35% of the
							// bw button's width, and starts 3 mm above the dial centre; the
							// portrait grid is centred and sits just above the bottom margin.
							drawGrid(canvas, viewWidth - graphWidth - (bwButtonBitmap.getWidth() * 0.35f), centerY - 3f * millimeter);  // text height offset 25%
						} else {
							// The two-line reset hint is drawn only on portrait screens taller
							// than 480 px, with a larger gap on screens over 1088 px.
							if (viewHeight > 480) {
								canvas.drawText(context.getString(R.string.reset_msg_0), centerX - (paint.measureText(context.getString(R.string.reset_msg_0))) / 2, centerY + meterBitmap.getHeight() / ((viewHeight > 1088) ? 1.5f : 1.75f), paint);
								canvas.drawText(context.getString(R.string.reset_msg_1), centerX - (paint.measureText(context.getString(R.string.reset_msg_1))) / 2, centerY + meterBitmap.getHeight() / ((viewHeight > 1088) ? 1.5f : 1.75f) + 2.8f * millimeter * textScale, paint);
							}

							paint.setTextSize(1.8f * millimeter * textScale);
							drawGrid(canvas, centerX - graphWidth / 2, viewHeight - bottomMargin - graphOffsetY);
						}
	
						// sound chart on, draw time periods
						int displayTime = SmartSound.chartPeriod;
						// The time axis compares elapsed ms / SOUND_TIME with chartPeriod. For a
						// period of 150 with 60 s elapsed, 300 > 150, so the start is 60 − 30 = 30
						// and the labels read 30, 45, 60 Sec; before that point they read 0, 15,
						// 30.
						long currentTime = System.currentTimeMillis();

						// chart time units
						if (displayTime == 150) {
							// Any other period is shown in minutes, with labels spaced period/600
							// apart. For 9000 with 40 minutes elapsed, 12000 > 9000, so the start
							// is 40 − 30 = 10 and the labels read 10, 25, 40 Min.
							int startTime = (displayTime < (currentTime - this.startTime) / SOUND_TIME) ? (int)((currentTime - this.startTime) / 1000 - displayTime / 5) : 0;
							timeUnit = " Sec";
							timeValues[0] = startTime;	timeValues[1] = startTime + 15; timeValues[2] = startTime + 30;
						} else {
							int startTime = (displayTime < (currentTime - this.startTime) / SOUND_TIME) ? (int)((currentTime - this.startTime) / 60000 - displayTime / 300) : 0;
							timeUnit = " Min";
							timeValues[0] = startTime;	timeValues[1] = displayTime / 600 + startTime; timeValues[2] = startTime + displayTime / 300;
						}
	
						// The time labels are three quarters of the row text size.
						paint.setTextSize(rowHeight * 0.75f * textScale);
	
						// time scale
						if (isLandscape) {
							// The first label is left-aligned, the middle one is centred, and the
							// last is right-aligned within the grid width.
							canvas.drawText(timeValues[0] + timeUnit, viewWidth - graphWidth * 0.98f, centerY + graphOffsetY + rowHeight - 2f * millimeter, paint);
							canvas.drawText(timeValues[1] + timeUnit, viewWidth - graphWidth * 0.55f, centerY + graphOffsetY + rowHeight - 2f * millimeter, paint);   
							canvas.drawText(timeValues[2] + timeUnit, viewWidth - graphWidth * 0.06f - paint.measureText(timeValues[2] + timeUnit), centerY + graphOffsetY + rowHeight - 2f * millimeter, paint);
						} else {
							canvas.drawText(timeValues[0] + timeUnit, centerX - graphWidth / 2,                                  viewHeight - bottomMargin + paint.measureText("M") * 1.2f, paint); 
							canvas.drawText(timeValues[1] + timeUnit, centerX - paint.measureText(timeValues[1] + timeUnit) / 2, viewHeight - bottomMargin + paint.measureText("M") * 1.2f, paint);
							canvas.drawText(timeValues[2] + timeUnit, centerX + graphWidth / 2 - paint.measureText(timeValues[2] + timeUnit), viewHeight - bottomMargin + paint.measureText("M") * 1.2f, paint);
						}
	
						paint.setColor(colorText2);
						paint.setStyle(Paint.Style.STROKE);
						// The line is thinner for periods above 9000, where the path packs in more
						// points.
						paint.setStrokeWidth((SmartSound.chartPeriod <= 9000) ? 2 : 1);
						canvas.drawPath(chartPath.path, paint);
						paint.setStrokeWidth(1);
						paint.setStyle(Paint.Style.FILL);
	
						// chart pause button
						if (isLandscape) {
							// These button positions must match the hit rectangles in onTouch,
							// which copy the same expressions with slightly larger margins.
							canvas.drawBitmap(isPlayingSound ? pauseBitmap : playBitmap, viewWidth - pauseBitmap.getWidth() * 1.3f, centerY + meterBitmap.getHeight() / 2 - graphOffsetY - pauseBitmap.getHeight() * 1.7f, null);
							canvas.drawBitmap(bwButtonBitmap, viewWidth - bwButtonBitmap.getWidth() * 2.6f, centerY + meterBitmap.getHeight() / 2 - graphOffsetY - bwButtonBitmap.getHeight() * 1.7f, null);
						} else {
							canvas.drawBitmap(isPlayingSound ? pauseBitmap : playBitmap, viewWidth - pauseBitmap.getWidth() * 1.3f, viewHeight - rowHeight * textScale * 2 - graphOffsetY - pauseBitmap.getHeight() * 1.3f, null);
							canvas.drawBitmap(bwButtonBitmap, viewWidth - bwButtonBitmap.getWidth() * 2.6f, viewHeight - rowHeight * textScale * 2 - graphOffsetY - bwButtonBitmap.getHeight() * 1.3f, null);
						}
					} else {
						
						// With the chart off, only the chart button is drawn, at the lower-right
						// corner of the dial, followed by the level rows.
						canvas.drawBitmap(chartButtonBitmap, centerX + (meterBitmap.getWidth() - chartButtonBitmap.getWidth()) / 2, centerY + meterBitmap.getHeight() / 2 - chartButtonBitmap.getHeight() * 1.3f, null);
						// draw db sign
						drawSoundLabels(canvas);
					}
					
					// text button refresh
					canvas.drawBitmap(refreshButtonBitmap, centerX - (meterBitmap.getWidth() + refreshButtonBitmap.getWidth()) / 2, centerY + meterBitmap.getHeight() / 2 - refreshButtonBitmap.getHeight() * 1.3f, null);
				}
				
				// Pairs with the save made for the upsideDown rotation above.
				if (SmartSound.upsideDown)
					canvas.restore();
			} else {
				// Vibration mode has no one-time centring of its own here; it draws at the centre
				// worked out in the layout block.
				canvas.drawBitmap(meterBitmap,  centerX - meterBitmap.getWidth() / 2 , centerY - meterBitmap.getHeight() / 2, null);

				// A positive vibrationSound shows the sound-on icon.
				canvas.drawBitmap((SmartSound.vibrationSound > 0) ? soundOnBitmap : soundOffBitmap, centerX + meterBitmap.getWidth() / 3.2f, centerY + meterBitmap.getHeight() / 4f, null);
				// Two needles move apart symmetrically about the centre by currentDb/120 of 75% of
				// half the dial height. For example, 60 shifts each needle by 0.1875 of the dial
				// height, and the lower needle appears only above 3.
				canvas.drawBitmap(needleBitmap, centerX + meterBitmap.getWidth() * 0.4f - needleBitmap.getWidth() / 1.2f, centerY - needleBitmap.getHeight() / 2 - currentDb / 120f * meterBitmap.getHeight()/ 2 * 0.75f - 1f, null);
				if (currentDb > 3)
					canvas.drawBitmap(needleBitmap, centerX + meterBitmap.getWidth() * 0.4f - needleBitmap.getWidth() / 1.2f, centerY - needleBitmap.getHeight() / 2 + currentDb / 120f * meterBitmap.getHeight()/ 2 * 0.75f - 1f, null);

				paint.setColor(colorText2);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(gaugePath.path, paint);
				paint.setStyle(Paint.Style.FILL);
				
				paint.setColor(colorBlack);
				paint.setTextSize(6.5f * millimeter * textScale);

				// The current value is centred below the dial centre, with the max and mean texts
				// above it.
				canvas.drawText(currentText, centerX - paint.measureText(currentText) / 2, centerY + meterBitmap.getHeight() / 3.4f, paint);
				
				paint.setTextSize(2.8f * millimeter * textScale);
				paint.setColor(colorText1);
				canvas.drawText(context.getString(R.string.max_msg) + " : " + maxText, centerX, centerY - meterBitmap.getHeight() / 3.7f, paint);
				canvas.drawText(context.getString(R.string.mean_msg) + " : " + averageText, centerX - meterBitmap.getWidth() / 2.9f, centerY - meterBitmap.getHeight() / 3.7f, paint);
				
				// draw chart area unless in simple mode
				if (!SmartSound.simpleMode)
					drawVibrationLabels(canvas);
					
				// chart pause button
				canvas.drawBitmap(isPlayingVibration ? pauseBitmap : playBitmap, centerX - meterBitmap.getWidth() / 2.7f, centerY + meterBitmap.getHeight() / 5.8f, null);
			}
		} catch (NullPointerException e) {
			// A null reference anywhere in the frame, such as a bitmap that the current mode did
			// not load, stops the frame after printing the stack trace.
			e.printStackTrace(); 
		}
	}

	
	/**
	 * These label fitting results are static, so they are shared by every instance and survive the
	 * view being recreated; left is for sound rows and right for vibration rows.
	 */
	private static float chartLabelXLeft = 0;
	private static float chartTextSizeLeft = 0;
	private static float chartLabelXRight = 0;
	private static float chartTextSizeRight = 0;
	/**
	 * Width of " dB" at 4 mm text size, used to centre the current value.
	 */
	private float dbUnitWidth = 0;
	/**
	 * Height left for the label rows, worked out once in the layout block.
	 */
	private float chartAreaHeight;
	
	/**
	 * Marker drawn before the highlighted row.
	 */
	static final String SYMBOL_UP   = "\u25B6";
	private static final String dB  = "(dB)";
	
	/**
	 * Works like drawSoundLabels, but with rows starting at 10 and no skipped first row: the range
	 * is 10 up to 10 + 10*rowCount − 1. For example, with rowCount 14 the range is 10 to 149, and
	 * 57 gives (57−10)/10 = 4, highlighting row 4.
	 */
	private void drawVibrationLabels(Canvas canvas) {
		// index range check & label drawing
		if (currentDb < 10) {
			currentDb = 10;
		} else if (currentDb >= 10 + 10 * rowCount){
			currentDb = 10 + 10 * rowCount - 1;
		}
		
		paint.setColor(colorText1);
		paint.setTextSize(rowHeight * textScale);

		// dynamic setting of text size, outside optimization
		if (chartLabelXRight < millimeter * 0.5f) {
			// This fit uses its own static pair and the vibration labels; otherwise it is the same
			// shrink-by-3%-per-frame pass as for sound.
			chartLabelXRight  = millimeter * INITIAL_DB_SPACING;
			
			for (int i=0; i < rowCount; i++) {
				float textWidth = 0;

                if (isLandscape) {
					textWidth = (viewWidth / 1.91f - (paint.measureText(SYMBOL_UP + vibrationLabels[i]))) / 2f;
                } else {
					textWidth = (viewWidth   - (paint.measureText(SYMBOL_UP + vibrationLabels[i]))) / 2f;
                }

				if (textWidth < chartLabelXRight)
					chartLabelXRight = textWidth;
			}

			if (chartLabelXRight < millimeter * 0.5f)
				rowHeight = rowHeight * 0.97f;
			chartTextSizeRight = rowHeight;
		} else if (chartTextSizeRight != rowHeight) {
			rowHeight = chartTextSizeRight;
			paint.setTextSize(rowHeight * textScale);
		}

		// draw text and symbols
		for (int i=0; i < rowCount; i++) {
			// The marker is moved 0.7 mm left of the label start in this mode.
			if ((int)((currentDb - 10) / 10) == i) {
				paint.setColor(colorText2);
                if (isLandscape) {
					// Landscape rows count upward from a point 1/1.7 of the dial height below its
					// centre, not from the bottom of the view.
					canvas.drawText(SYMBOL_UP, viewWidth / 2.1f - millimeter * 0.7f, (centerY + meterBitmap.getHeight() / 1.7f) - (i * rowHeight * textScale * (rowCount + 1) / rowCount), paint);
                } else {
					canvas.drawText(SYMBOL_UP, chartLabelXRight - millimeter * 0.7f, viewHeight - (i * rowHeight * textScale * (rowCount + 1) / rowCount + bottomMargin), paint);
                }
			}
            if (isLandscape) {
				canvas.drawText(vibrationLabels[i], viewWidth / 2.1f + (paint.measureText(SYMBOL_UP)), (centerY + meterBitmap.getHeight() / 1.7f) - (i * rowHeight * textScale * (rowCount + 1) / rowCount), paint);
            } else {
				canvas.drawText(vibrationLabels[i], chartLabelXRight + (paint.measureText(SYMBOL_UP)), viewHeight - (i * rowHeight * textScale * (rowCount + 1) / rowCount + bottomMargin), paint);
            }

			if ((int)((currentDb - 10) / 10) == i)
				paint.setColor(colorText1);
		}
	}

	/**
	 * Only ACTION_DOWN is examined. Returning true consumes the touch, so the view's own
	 * long-click detection never starts; only the wheel area, the refresh button and the vibration
	 * centre return false so that a long press there can fire onLongClick.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The hit rectangles below repeat the positions used in onDraw, so moving a button in one
		// method means changing the other too.
		int action = motionEvent.getAction();
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		
		// touch event; returning false lets the long click handler run
		if (SmartSound.meterMode == 0 && action == MotionEvent.ACTION_DOWN && !SmartSound.upsideDown) {
			// The wheel area reaches one full wheel width and height from the centre, twice the
			// bitmap's size.
			if (x > (centerX - wheelBitmap.getWidth()) && x < (centerX + wheelBitmap.getWidth()) && y > (centerY - wheelBitmap.getHeight()) && y < (centerY + wheelBitmap.getHeight())) {
				return false;
			} else if (x > (centerX - meterBitmap.getWidth() / 2 - refreshButtonBitmap.getWidth() * 0.7f) && x < (centerX - meterBitmap.getWidth() / 2 + refreshButtonBitmap.getWidth() * 0.7f) && y > (centerY + meterBitmap.getHeight() / 2 - refreshButtonBitmap.getHeight() * 1.5f) && y < (centerY + meterBitmap.getHeight() / 2 - refreshButtonBitmap.getHeight() * 0.1f)) {
				if (SmartSound.effectSound)
					FeedbackPlayer.play(1);

				return false;
			} else if (x > (centerX + meterBitmap.getWidth() / 2 - chartButtonBitmap.getWidth() * 0.7f) && x < (centerX + meterBitmap.getWidth() / 2 + chartButtonBitmap.getWidth() * 0.7f) && y > (centerY + meterBitmap.getHeight() / 2 - chartButtonBitmap.getHeight() * 1.5f) && y < (centerY + meterBitmap.getHeight() / 2 - chartButtonBitmap.getHeight() * 0.1f)) {
				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);
				
				// toggle chart
				toggleChart();
			} else if (SmartSound.soundChart && !isLandscape && x > (viewWidth - pauseBitmap.getWidth() * 1.5f) && x < (viewWidth - pauseBitmap.getWidth() * 0.1f) && y > (viewHeight - rowHeight * textScale * 2 - graphOffsetY - pauseBitmap.getHeight() * 1.5f) && y < (viewHeight - rowHeight * textScale * 2 - graphOffsetY - pauseBitmap.getHeight() * 0.1f)) {
				// Portrait and landscape pause buttons sit at different heights; each branch
				// copies the matching position from onDraw, and both only apply while the chart is
				// shown.
				isPlayingSound = !isPlayingSound;
				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);
				
				postInvalidate();
			} else if (SmartSound.soundChart && isLandscape && x > (viewWidth - pauseBitmap.getWidth() * 1.5f) && x < (viewWidth - pauseBitmap.getWidth() * 0.1f) && y > (centerY + meterBitmap.getHeight() / 2 - graphOffsetY - pauseBitmap.getHeight() * 1.9f) && y < (centerY + meterBitmap.getHeight() / 2 - graphOffsetY - pauseBitmap.getHeight() * 0.5f)) {
				isPlayingSound = !isPlayingSound;
				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);
				
				postInvalidate();
			} else if (SmartSound.soundChart && !isLandscape && x > (viewWidth - bwButtonBitmap.getWidth() * 2.8f) && x < (viewWidth - bwButtonBitmap.getWidth() * 1.5f) && y > (viewHeight - rowHeight * textScale * 2 - graphOffsetY - bwButtonBitmap.getHeight() * 1.5f) && y < (viewHeight - rowHeight * textScale * 2 - graphOffsetY - bwButtonBitmap.getHeight() * 0.1f)) {
				// The bw button sits left of pause, between 2.8 and 1.5 button widths from the
				// right edge.
				isBwMode = !isBwMode;
				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);

				setBrightness(isBwMode);
			} else if (SmartSound.soundChart && isLandscape && x > (viewWidth - bwButtonBitmap.getWidth() * 2.8f) && x < (viewWidth - bwButtonBitmap.getWidth() * 1.5f) && y > (centerY + meterBitmap.getHeight() / 2 - graphOffsetY - bwButtonBitmap.getHeight() * 1.9f) && y < (centerY + meterBitmap.getHeight() / 2 - graphOffsetY - bwButtonBitmap.getHeight() * 0.5f)) {
				isBwMode = !isBwMode;
				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);

				setBrightness(isBwMode);
			}
		} else if (SmartSound.meterMode == 0 && action == MotionEvent.ACTION_DOWN && SmartSound.upsideDown) {
			// When upsideDown is set, every rectangle is mirrored as (viewWidth − x, viewHeight −
			// y) to match the 180° canvas rotation, so the left refresh corner becomes a
			// right-side one and its vertical range flips to just below the mirrored dial bottom.
			if (x > (viewWidth - centerX + meterBitmap.getWidth() / 2 - refreshButtonBitmap.getWidth() * 0.7f) && x < (viewWidth - centerX + meterBitmap.getWidth() / 2 + refreshButtonBitmap.getWidth() * 0.7f) && y > (viewHeight - centerY - meterBitmap.getHeight() / 2 + refreshButtonBitmap.getHeight() * 0.1f) && y < (viewHeight - centerY - meterBitmap.getHeight() / 2 + refreshButtonBitmap.getHeight() * 1.5f)) {
				if (SmartSound.effectSound)
					FeedbackPlayer.play(1);

				return false; 
			} else if (x > (viewWidth - (centerX + meterBitmap.getWidth() / 2 + chartButtonBitmap.getWidth() * 0.7f)) && x < (viewWidth - (centerX + meterBitmap.getWidth() / 2 - chartButtonBitmap.getWidth() * 0.7f)) && y > (viewHeight - centerY - meterBitmap.getHeight() / 2 + chartButtonBitmap.getHeight() * 0.1f) && y < (viewHeight - centerY - meterBitmap.getHeight() / 2 + chartButtonBitmap.getHeight() * 1.5f)) {
				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);
				
				// toggle chart
				toggleChart();
			} 

			// These checks run even after the refresh or chart checks above have handled the
			// touch, since no else links them.
			if (isLandscape) {
				if (x > (viewWidth - (centerX + wheelBitmap.getWidth())) && x < (viewWidth - (centerX - wheelBitmap.getWidth())) && y > (viewHeight - centerY - wheelBitmap.getHeight()) && y < (viewHeight - centerY + wheelBitmap.getHeight())) { 
					return false; 
				}
				
				// pause button
				if (SmartSound.soundChart && x > pauseBitmap.getWidth() * 0.1f && x < pauseBitmap.getWidth() * 1.5f && y > viewHeight - centerY - meterBitmap.getHeight() / 2 + graphOffsetY + pauseBitmap.getHeight() * 0.5f && y < viewHeight - centerY - meterBitmap.getHeight() / 2 + graphOffsetY + pauseBitmap.getHeight() * 1.9f) {
					// The mirrored pause button sits at the left edge, 0.1 to 1.5 widths in,
					// measured down from the mirrored grid top.
					isPlayingSound = !isPlayingSound;
					if (SmartSound.effectSound)
						FeedbackPlayer.play(0);
					
					postInvalidate();
				} else if (SmartSound.soundChart && x > bwButtonBitmap.getWidth() * 1.5f && x < bwButtonBitmap.getWidth() * 2.8f && y > viewHeight - centerY - meterBitmap.getHeight() / 2 + graphOffsetY + bwButtonBitmap.getHeight() * 0.5f && y < viewHeight - centerY - meterBitmap.getHeight() / 2 + graphOffsetY + bwButtonBitmap.getHeight() * 1.9f) {
					isBwMode = !isBwMode;
					if (SmartSound.effectSound)
						FeedbackPlayer.play(0);

					setBrightness(isBwMode);
				}
			} else {
				if (x > (centerX - wheelBitmap.getWidth()) && x < (centerX + wheelBitmap.getWidth()) && y > (viewHeight - centerY - wheelBitmap.getHeight()) && y < (viewHeight - centerY + wheelBitmap.getHeight())) { 
					return false; 
				}
				
				// pause button
				if (SmartSound.soundChart && x > pauseBitmap.getWidth() * 0.1f && x < pauseBitmap.getWidth() * 1.5f && y > rowHeight * textScale * 2 + graphOffsetY + pauseBitmap.getHeight() * 0.1f && y < rowHeight * textScale * 2 + graphOffsetY + pauseBitmap.getHeight() * 1.5f) {
					isPlayingSound = !isPlayingSound;
					if (SmartSound.effectSound)
						FeedbackPlayer.play(0);
					
					postInvalidate();
				} else if (SmartSound.soundChart && x > bwButtonBitmap.getWidth() * 1.5f && x < bwButtonBitmap.getWidth() * 2.8f && y > rowHeight * textScale * 2 + graphOffsetY + bwButtonBitmap.getHeight() * 0.1f && y < rowHeight * textScale * 2 + graphOffsetY + bwButtonBitmap.getHeight() * 1.5f) {
					isBwMode = !isBwMode;
					if (SmartSound.effectSound)
						FeedbackPlayer.play(0);

					setBrightness(isBwMode);
				}
			}
		}

		// In vibration mode, the pause button under the dial toggles the flag and redraws; the
		// central dial region returns false so that a long press there is detected.
		if (SmartSound.meterMode == 1 && action == MotionEvent.ACTION_DOWN) {
			if (x > (centerX - meterBitmap.getWidth() / 2.8f) && x < (centerX - meterBitmap.getWidth() / 2.8f + pauseBitmap.getWidth()) && y > (centerY + meterBitmap.getHeight() / 5.8f) && y < (centerY + meterBitmap.getHeight() / 5.8f + pauseBitmap.getHeight())) {
				isPlayingVibration = !isPlayingVibration;

				if (SmartSound.effectSound)
					FeedbackPlayer.play(0);

				// draw chart
				postInvalidate();
			} else if (x > (centerX - meterBitmap.getWidth() / 4) && x < (centerX + meterBitmap.getWidth() / 3) && y > (centerY - meterBitmap.getHeight() / 3.5f) && y < (centerY + meterBitmap.getHeight() / 3.5f)) {
				return false;
			} 
		}

		// Any other down event, and every non-down event, is consumed here.
		return true; 
	}
	
	/**
	 * A Handler created here posts to the calling thread's looper, normally the UI thread, and
	 * runs a LongPressRunnable for this view after REFRESH_TIME. Returning true marks the long
	 * click as handled.
	 */
	@Override
	public boolean onLongClick(View view) {
		Handler refresh = new Handler();
		refresh.postDelayed(new LongPressRunnable(this), REFRESH_TIME);	// 1,200 ms
		
		return true;
	}
}
