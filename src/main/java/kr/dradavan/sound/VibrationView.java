/*
 * Draws a vibration meter on a custom Android view and handles taps on it. Below the meter it
 * shows either a list of level messages or a scrolling chart with a time grid. The first onDraw
 * while needsLayout is set does all the layout math once: it scales the bitmaps, places the dial
 * and sizes the text rows and the table. Later frames, and every hit test in onTouch, reuse that
 * geometry. Settings live in SmartSound static fields (scale, duration, alarm, chart mode,
 * meter-only) and button taps save them to SharedPreferences. Pause and resume shift
 * levelChart.startTime so that paused time is left out of the time axis.
 */
package kr.dradavan.sound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.meter.WaveformPath;
import app.meter.UiUtils;
import app.screenshot.ResetRunnable;
import app.screenshot.SoundGraph;
import app.screenshot.SoundPlayer;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class VibrationView extends View implements View.OnTouchListener {

  // ===== Context & Listener =====
  public final Context context;
  /**
   * May stay null; each playSound call checks it first, so taps still work without sound.
   */
  public SoundPlayer soundPlayer;

  /**
   * Meter trace state; onDraw asks it for a fresh Path each frame using the current meter size and
   * centre.
   */
  public final WaveformPath waveform;
  /**
   * Thirteen level messages; row i of the message list and the header text both index into it, and
   * rowCount is capped at 13 so indices stay in range.
   */
  public final String[] messages;
  /**
   * Holds the chart's timing fields (startTime, pausedTime, accumulatedTime), its maxLevel and
   * firstDraw flag, and builds the chart path.
   */
  public final SoundGraph levelChart;

  // ===== Timer / state =====
  public boolean screenBright = true;
  /**
   * Read once from resources in the constructor.
   */
  public final int blackColor, textColor, accentColor, maskColor;
  /**
   * Stays 1.0, or is set to 1.35 on large screens and 1.7 on tablets during layout; it multiplies
   * text sizes and button offsets.
   */
  public float scaleFactor = 1.0f;
  /**
   * Set only on tablets; it selects the layout constants for text and rows. It is separate from
   * SmartSound.vibrationChart, which picks chart or message mode.
   */
  public boolean showChart = false;
  /**
   * True when the view is wider than it is tall; set during layout and used to choose between two
   * sets of geometry.
   */
  public boolean landscape = false;
  /**
   * Twenty percent of the banner height, set during layout.
   */
  public int padding = 0;
  /**
   * While true, onDraw recomputes all geometry and resets the chart, then clears the flag; set it
   * again to force a fresh layout.
   */
  public boolean needsLayout = true;

  // ===== Dimensions / layout =====
  public int viewWidth, viewHeight, meterWidth, meterHeight, tableWidth, tableHeight, rowCount;
  /**
   * Readings are kept in tenths and divided by 10 for display. For example, currentValue 37 shows
   * as 3.7.
   */
  public float currentValue = 0f, maxValue = 0f, meanValue = 0f,
          centerX, centerY, pixelsPerMm, rowTextSize, headerTextSize,
          textMargin, labelX, digitWidth, labelMargin, bottomOffset;
  public int sampleCount = 0;
  /**
   * Wall-clock ms at which the chart was last paused; read back on resume.
   */
  public long pauseStart = 0;

  // ===== Bitmaps & buttons =====
  public Bitmap meterBitmap, needleBitmap;
  public Bitmap refreshButton, textButton, chartButton,
          playButton, pauseButton, bwButton, bwOffButton, soundOnButton, soundOffButton, aspectButton;

  // ===== Constants & defaults =====
  public final float[] gridYFactors = {4.9f,4.13f,3.16f,2.17f,1.2f,0.43f};
  /**
   * Four chart scales selected by SmartSound.aspectVib. Each row's six values are shown divided by
   * 10, and the last value becomes levelChart.maxLevel. For example, row 0 gives the labels 0, 0.5
   * … 2.5 and a maxLevel of 25.
   */
  public final int[][] aspectValues = {
          {0,5,10,15,20,25},{0,10,20,30,40,50},{0,15,30,45,60,75},{0,20,40,60,80,100}
  };

  /**
   * Shared by every draw step; each step sets its own colour, size and style before drawing.
   */
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Toggled by the pause/play button; it picks which of the two bitmaps is drawn and must be
   * flipped before updateTimer is called.
   */
  public boolean isRunning = true;
  /**
   * Width of the refresh bitmap, used as the unit size for every button's placement and hit box.
   */
  public final int refreshWidth;

  /**
   * Builds the meter state, reads colours and strings, and makes a first pixels-per-mm estimate.
   * Screen-size-dependent work waits for the first onDraw.
   */
  public VibrationView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Starts with a 65-slot value array and the dirty flag set, so the first buildPath call has to
    // rebuild.
    WaveformPath meterState = new WaveformPath();
    meterState.values = new float[65];
    meterState.count = -1;
    meterState.offset = 0;
    meterState.dirty = true;
    meterState.smooth = false;
    meterState.path = new Path();
    waveform = meterState;
    levelChart = new SoundGraph();

    this.context = context;
    Resources resources = getResources();
      blackColor = resources.getColor(R.color.black_color);
      textColor = resources.getColor(R.color.text_color1);
      accentColor = resources.getColor(R.color.text_color2);
      maskColor = resources.getColor(R.color.mask_color);

    // ydpi divided by 25.4 (mm per inch) gives vertical pixels per mm; layout may replace this
    // when SmartSound.deviceWidth is greater than 1.
    pixelsPerMm = getContext().getResources().getDisplayMetrics().ydpi / 25.4f;
    textMargin = 3f * pixelsPerMm;
    labelX = 6f * pixelsPerMm;

    // If decoding runs out of memory, the bitmaps not yet decoded stay null. onDraw's
    // NullPointerException catch then ends any frame that reaches one.
    try {
      meterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meter_vib);
      needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.needle_vib);
      refreshButton= BitmapFactory.decodeResource(getResources(), R.drawable.button_refresh);
      textButton= BitmapFactory.decodeResource(getResources(), R.drawable.button_text);
      chartButton= BitmapFactory.decodeResource(getResources(), R.drawable.button_chart);
      playButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_play);
      pauseButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_pause);
      bwButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_bw);
      bwOffButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_bw_off);
      soundOnButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_sound_on);
      soundOffButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_sound_off);
      aspectButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_aspect);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    messages = new String[]{
            this.context.getString(R.string.vib1_msg), this.context.getString(R.string.vib2_msg), this.context.getString(R.string.vib3_msg),
            this.context.getString(R.string.vib4_msg), this.context.getString(R.string.vib5_msg), this.context.getString(R.string.vib6_msg),
            this.context.getString(R.string.vib7_msg), this.context.getString(R.string.vib8_msg), this.context.getString(R.string.vib9_msg),
            this.context.getString(R.string.vib10_msg), this.context.getString(R.string.vib11_msg), this.context.getString(R.string.vib12_msg),
            this.context.getString(R.string.vib13_msg)
    };

    // Without the button bitmaps (out of memory) the buttons get no width.
    refreshWidth = refreshButton == null ? 0 : refreshButton.getWidth();

    // The view is its own touch listener, so every tap goes to onTouch below.
    setOnTouchListener(this);
    setFocusable(true);
  }

  // Line width for the chart, by chart interval and the larger screen dimension
  public static float strokeWidthFor(int interval, int maxSize) {
    // Picks a width from the chart interval and the longest screen side. For example, interval 0
    // on a 2400 px side gives 3.5 + 1 = 4.5. Interval 150 on a 1700 px side gives 3.0, and
    // interval 3000 or more on a 2400 px side gives 2.0. The grid passes 0, so it gets the extra
    // 1.0.
    float width = 1.5F;
    if (interval >= 3000) {
      if (maxSize >= 2336) return 2.0F;
      return 1.5F;
    }
    if (maxSize >= 2336) width = 3.5F;
    else if (maxSize >= 1608) width = 3.0F;
    return interval == 0 ? width + 1.0F : width;
  }

  /**
   * Call only after isRunning has been flipped. A pause records its start in pauseStart. A resume
   * adds the paused span to levelChart.startTime, so the elapsed time on the time-axis labels
   * leaves out the pause.
   */
  public final void updateTimer() {
    if (!isRunning) this.pauseStart = System.currentTimeMillis();
    else {
      // For example, a pause at t=10000 ms and a resume at t=13000 ms give pausedTime 3000, and
      // startTime moves 3000 ms later.
      levelChart.pausedTime = System.currentTimeMillis() - this.pauseStart;
      levelChart.startTime += levelChart.pausedTime;
    }
  }

  /**
   * A pause start is recorded only when pause is requested while running. Every other call shifts
   * levelChart.startTime by the time since pauseStart.
   */
  public final void pauseTimer(boolean pause) {
    // Reads isRunning but never changes it. When pause is true but the chart is already stopped,
    // the else branch runs and shifts startTime.
    if (pause && isRunning) {
      this.pauseStart = System.currentTimeMillis();
    } else {
      levelChart.pausedTime = System.currentTimeMillis() - this.pauseStart;
      levelChart.startTime += levelChart.pausedTime;
    }
  }

  /**
   * Casts the context to Activity, so the view must be hosted in an Activity context. Besides the
   * window brightness, it swaps the background of the view with id vibview_view.
   */
  public final void applyBrightness(boolean bright) {
    Context activity = this.context;
    Window window = ((Activity) activity).getWindow();
    WindowManager.LayoutParams layout = ((Activity) activity).getWindow().getAttributes();
    if (bright) {
      // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting; 0.1 dims the
      // window to a tenth.
      layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
      findViewById(R.id.vibview_view).setBackgroundColor(getResources().getColor(R.color.whitelight_color));
    } else {
      layout.screenBrightness = 0.1f;
      findViewById(R.id.vibview_view).setBackgroundColor(getResources().getColor(R.color.frame_white));
    }
    // getAttributes hands back the window's parameters; the new brightness applies only once they
    // are set back on the window.
    window.setAttributes(layout);
  }

  /**
   * Moves to the next of the four scales, wrapping 3 back to 0. Row 0's last value, 25, then
   * becomes maxLevel. firstDraw is raised on the chart, and the choice is saved under
   * "aspect_vib".
   */
  public final void nextAspect() {
    SmartSound.aspectVib++;
    if (SmartSound.aspectVib > aspectValues.length - 1) SmartSound.aspectVib = 0;
    int newMaxLevel = aspectValues[SmartSound.aspectVib][5];
    levelChart.maxLevel = newMaxLevel;
    levelChart.firstDraw = true;

    postInvalidate();

    Context context = this.context;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("aspect_vib", SmartSound.aspectVib);
    editor.apply();
  }

  /**
   * Draws the table frame, a 10×5 grid, MMI scale labels in both side columns and three time
   * labels underneath. It also draws a start–now clock line above. startX and startY are the
   * table's top-left corner.
   */
  public final void drawTimeGrid(Canvas canvas, float startX, float startY) {
    float endX = startX + tableWidth;
    float endY = startY + tableHeight;

    int gridRows = 5;
    float yStep = tableHeight / 5.0F;
    int timeRows = 10;
    // Columns of width digitWidth on each side hold the labels, and the space between them splits
    // into ten. Because layout sets labelMargin equal to digitWidth, labelMargin + 10·xStep lands
    // on the right label column.
    float xStep = (tableWidth - digitWidth - labelMargin) / 10.0F;

    int index, historyLength;
    float barFactor;
    String mmiUnit;
    String unit = "";

    // Small text size set here so that measureText for the "(MMI)" and "0" labels uses it.
    paint.setTextSize(1.8f*pixelsPerMm*scaleFactor);
    paint.setColor(maskColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidthFor(0, Math.max(viewWidth, viewHeight)));
    canvas.drawRect(startX, startY, endX, endY, paint);
    // The two inner verticals, half a unit thinner, separate the label columns from the plotting
    // area.
    paint.setStrokeWidth(strokeWidthFor(0, Math.max(viewWidth, viewHeight)) - 0.5F);
    canvas.drawLine(startX + labelMargin - 1.0f, startY + 1.0f, startX + labelMargin - 1.0f, endY - 1.0f, paint);
    canvas.drawLine(startX + labelMargin + (xStep * 10) + 1.0f, startY + 1.0f, startX + labelMargin + (xStep * 10) + 1.0f, endY - 1.0f, paint);

    // Inner grid lines are thinner still: the base width divided by 2.3.
    paint.setStrokeWidth(strokeWidthFor(0, Math.max(viewWidth, viewHeight)) / 2.3F);
    for (index = 1; index < timeRows; ++index) {
      canvas.drawLine(startX + labelMargin + (xStep * index), startY + 1.0f, startX + labelMargin + (xStep * index), endY - 1.0f, paint);
    }

    // Horizontal lines run only across the plotting area, between the two label columns.
    for (index = 1; index < gridRows; ++index) {
      canvas.drawLine(startX + labelMargin, startY + (yStep * index), endX - digitWidth - 1.0f, startY + (yStep * index), paint);
    }

    paint.setColor(textColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawText("(MMI)", endX - labelMargin - paint.measureText("(MMI) "), startY + 0.5F * yStep, paint);
    // "0" is centred in the left and right label columns at the bottom grid factor.
    canvas.drawText("0", startX + digitWidth / 2.0f - paint.measureText("0") / 2.0F, startY + gridYFactors[0]*yStep, paint);
    canvas.drawText("0", endX - digitWidth / 2.0f - paint.measureText("0") / 2.0F, startY + gridYFactors[0] * yStep, paint);

    // Labels for values 1 to 5 of the current scale. Scales 1 and 3 divide to whole numbers (e.g.
    // 20/10 → "2"), so they print as integers; scales 0 and 2 go through decimalFormat (e.g. 5/10
    // → 0.5).
    for (index = 1; index < aspectValues[0].length; ++index) {
      barFactor = aspectValues[SmartSound.aspectVib][index] / 10.0F;

      if (SmartSound.aspectVib == 1 || SmartSound.aspectVib == 3) mmiUnit = Integer.toString((int) barFactor);
      else mmiUnit = UiUtils.decimalFormat.format(barFactor);

      canvas.drawText(mmiUnit, startX + digitWidth / 2.0f - paint.measureText(mmiUnit) / 2.0F, startY + gridYFactors[index]*yStep, paint);
      canvas.drawText(mmiUnit, endX - digitWidth / 2.0f - paint.measureText(mmiUnit) / 2.0F, startY + gridYFactors[index] * yStep, paint);
    }

    // durationVib picks the unit: 150 or 600 give seconds; 1500, 3000, 9000 or 18000 give minutes;
    // any other value gives hours.
    historyLength = SmartSound.durationVib;
    long currentTime = System.currentTimeMillis();
    String[] labels = new String[]{"", "", ""};
    float factor = 0.0F;
    // startTime is moved later on each resume, so elapsed leaves out paused spans.
    long elapsed = currentTime - this.levelChart.startTime;
    if (historyLength != 150 && historyLength != 600) {
      if (historyLength != 1500 && historyLength != 3000 && historyLength != 9000 && historyLength != 18000) {
        // Hours branch. Labels show H:MM, with minutes rounded down. For example, durationVib
        // 36000 makes a 2 h window, which before scrolling reads 0, 1, 2 with the hour unit, and a
        // factor of 1.5 would print "1:30".
        DecimalFormat decimalFormatter = new DecimalFormat("00");
        decimalFormatter.setRoundingMode(RoundingMode.DOWN);
        String hourUnit = " " + this.context.getString(R.string.unit_hour);
        // The axis scrolls only once elapsed time passes the window width. In all three branches
        // that width is historyLength*200 ms, so elapsed/200 > historyLength tests exactly that.
        // Example: 150 gives a 30 s window; at 45000 ms, factor = 45 - 30 = 15 and the labels
        // read 15, 30, 45 s.
        if (elapsed / 200L > historyLength) {
          factor = elapsed / 3.6E6F - historyLength / 18000.0F;
        }
        index = (int) factor;
        // the hour unit is only shown when the first label is a whole hour
        if (factor == index) {
          labels[0] = Integer.toString(index);
          unit = hourUnit;
        }
        else labels[0] = index + ":" + decimalFormatter.format(60.0F * (factor - index));
        // The middle label sits half a window past the first, the right label a full window past
        // it.
        float xTime = historyLength / 36000.0F + factor;
        index = (int) xTime;
        if (xTime == index) labels[1] = Integer.toString(index);
        else labels[1] = index + ":" + decimalFormatter.format(60.0F * (xTime - index));
        xTime = historyLength / 18000.0F + factor;
        index = (int) xTime;
        if (xTime == index) labels[2] = Integer.toString(index);
        else labels[2] = index + ":" + decimalFormatter.format(60.0F * (xTime - index));
      } else {
        // Minutes branch. For example, 3000 gives a 10 min window labelled 0, 5, 10 until 600 s
        // have passed; the values are truncated to whole minutes.
        unit = " " + this.context.getString(R.string.unit_min);
        if (elapsed / 200L > historyLength) {
          factor = elapsed / 60000.0F - historyLength / 300.0F;
        }
        labels[0] = Integer.toString((int) factor);
        labels[1] = Integer.toString((int) (factor + historyLength / 600.0F));
        labels[2] = Integer.toString((int) (factor + historyLength / 300.0F));
      }
    } else {
      // Seconds branch. For example, 600 gives a 120 s window labelled 0, 60, 120.
      unit = " " + this.context.getString(R.string.unit_sec);
      if (elapsed / 200L > historyLength) {
        factor = elapsed / 1000.0F - historyLength / 5.0F;
      }
      labels[0] = Integer.toString((int) factor);
      labels[1] = Integer.toString((int) (factor + historyLength / 10.0F));
      labels[2] = Integer.toString((int) (factor + historyLength / 5.0F));
    }

    // Time labels use a larger size than the axis digits.
    paint.setTextSize(2.6f * pixelsPerMm * scaleFactor);

    // The three labels are left-aligned, centred and right-aligned under the table, 1.2 "M"-widths
    // below its bottom edge.
    canvas.drawText(labels[0] + unit, startX, startY + tableHeight + 1.2F * paint.measureText("M"), paint);
    canvas.drawText(labels[1] + unit, (tableWidth - paint.measureText(labels[1] + unit)) / 2.0F + startX, startY + tableHeight + 1.2F * paint.measureText("M"), paint);
    canvas.drawText(labels[2] + unit, tableWidth + startX - paint.measureText(labels[2] + unit), startY + tableHeight + 1.2F * paint.measureText("M"), paint);
    // The start clock reads accumulatedTime, which layout sets and pauses do not shift; "kk"
    // formats a 24-hour clock.
    String startTimeStr = DateFormat.format("kk:mm:ss", this.levelChart.accumulatedTime).toString();
    String currentTimeStr = DateFormat.format("kk:mm:ss", currentTime).toString();
    paint.setTextSize((0.5f + 0.5f * scaleFactor) * (2.9f * pixelsPerMm));
    if (startTimeStr != null && currentTimeStr != null) {
      canvas.drawText("\u203b " + startTimeStr + " - " + currentTimeStr, startX, startY - 0.8F * paint.measureText("M"), paint);
    }
  }

  /**
   * Lists the first rowCount messages as rows stacked upward from a baseline, with an arrow on the
   * row for the current reading. Landscape places them in the right half, portrait at the bottom.
   */
  public final void drawMessages(Canvas canvas) {
    // Caps currentValue itself (not a copy) so the arrow row stays within the list. For example,
    // rowCount 13 turns 140 or more into 139.
    if (currentValue >= (rowCount*10)+10) currentValue = (rowCount*10)+9;
    paint.setColor(textColor);
    paint.setTextSize(rowTextSize);

    for (int i = 0; i < rowCount; ++i) {
      // 현재단계 화살표
      if ((int)((currentValue-10)/10)==i) {
        paint.setColor(accentColor);
        if (landscape) {
          if (showChart) {
            // Rows move up by rowTextSize·(rowCount+k)/rowCount per row, with k chosen for each
            // orientation and chart setting.
            canvas.drawText("\u25B6 ", viewWidth/2.1F+textMargin, centerY + (meterHeight/1.8F) - ((rowTextSize*i) * (rowCount+3.5F)/rowCount), paint);
          } else {
            canvas.drawText("\u25B6 ", viewWidth/2.1F+textMargin, centerY + (meterHeight/1.5F) - ((rowTextSize*i) * (rowCount+2.0F)/rowCount), paint);
          }
        } else {
          if (showChart) {
            canvas.drawText("\u25B6", textMargin, viewHeight - ( padding + ((rowTextSize*i) * (rowCount+2.0F)/rowCount) + bottomOffset*2.0F), paint);
          } else {
            canvas.drawText("\u25B6", textMargin, viewHeight - ( padding + ((rowTextSize*i) * (rowCount+1.0F)/rowCount) + bottomOffset), paint);
          }
        }
      }
      // 텍스트 메세지
      if (landscape) {
        if (showChart) {
          // Row 12 is reached only when rowCount is 13. It measures the arrow without its space
          // and uses its own spacing constant.
          if (i==12) {
            canvas.drawText(messages[i], textMargin+viewWidth/2.1F+paint.measureText("\u25B6"), centerY + (meterHeight/1.8F) - ((rowTextSize*i) * (rowCount+4.5F)/rowCount), paint);
          } else {
            canvas.drawText(messages[i], textMargin+viewWidth/2.1F+paint.measureText("\u25B6 "), centerY + (meterHeight/1.8F) - ((rowTextSize*i) * (rowCount+3.5F)/rowCount), paint);
          }
        } else {
          if (i==12) {
            canvas.drawText(messages[i], textMargin+viewWidth/2.1F+paint.measureText("\u25B6"), centerY + (meterHeight/1.5F) - ((rowTextSize*i) * (rowCount+2.5F)/rowCount), paint);
          } else {
            canvas.drawText(messages[i], textMargin+viewWidth/2.1F+paint.measureText("\u25B6 "), centerY + (meterHeight/1.5F) - ((rowTextSize*i) * (rowCount+2.0F)/rowCount), paint);
          }
        }
      } else {
        if (showChart) {
          if (i==12) {
            canvas.drawText(messages[i], textMargin+paint.measureText("\u25B6"), viewHeight - ( padding + ((rowTextSize*i) * (rowCount+3.0F)/rowCount) + bottomOffset*2.0F), paint);
          } else {
            canvas.drawText(messages[i], textMargin+paint.measureText("\u25B6 "), viewHeight - ( padding + ((rowTextSize*i) * (rowCount+2.0F)/rowCount) + bottomOffset*2.0F), paint);
          }
        } else {
          if (i==12) {
            canvas.drawText(messages[i], textMargin+paint.measureText("\u25B6"), viewHeight - ( padding + ((rowTextSize*i) * (rowCount+1.4F)/rowCount) + bottomOffset), paint);
          } else {
            canvas.drawText(messages[i], textMargin+paint.measureText("\u25B6 "), viewHeight - ( padding + ((rowTextSize*i) * (rowCount+1.0F)/rowCount) + bottomOffset), paint);
          }
        }
      }
      // Restores the text colour after the highlighted row so the rows above it are not drawn in
      // the accent colour.
      if ((int)((currentValue-10)/10)==i) paint.setColor(textColor);
    }
  }

  /**
   * Lays out once, then draws the dial, both needles and the values. Unless meter-only mode is on,
   * it continues with either the messages or the chart with its buttons, and finally the refresh
   * and alarm buttons.
   */
  @Override
  public final void onDraw(Canvas canvas) {
    try {
    if (this.needsLayout) {
      this.viewWidth = getWidth();
      this.viewHeight = getHeight();
      this.landscape = (this.viewWidth > this.viewHeight);
      // Banner height feeds the padding, the row space and the table height below.
      int barHeight = UiUtils.getBannerHeight(this.context, this.landscape);

      if (SmartSound.deviceWidth > 1) {
        // When a device width is known, pixels per mm is the longest side divided by it. In
        // portrait the banner height is added to that side first.
        pixelsPerMm = (Math.max(this.viewWidth, this.viewHeight) + (this.landscape ? 0 : barHeight)) / SmartSound.deviceWidth;
      }

      float bufferHeight = (float)barHeight * 0.2F;
      this.padding = (int)bufferHeight;

      // Tablets get 1.7 and the wider chart-style layout; large screens get 1.35; other screens
      // keep 1.0.
      if (UiUtils.isTablet(this.context)) {
        this.scaleFactor = 1.7F;
        this.showChart = true;
      } else if (UiUtils.isLargeScreen(this.context)) {
        this.scaleFactor = 1.35F;
      }

      // Landscape sizes the meter by its height against the shorter side (51% or 58%); portrait
      // sizes it by its width (74% or 84%). For example, a 1080 px wide portrait view with no
      // showChart and a 600 px bitmap gives 1080·0.84/600 = 1.512.
      float meterScale = this.landscape ? (this.showChart ? Math.min(this.viewWidth, this.viewHeight) * 0.51f / (float)this.meterBitmap.getHeight() : Math.min(this.viewWidth, this.viewHeight) * 0.58f / (float)this.meterBitmap.getHeight()) : (this.showChart ? Math.min(this.viewWidth, this.viewHeight) * 0.74f / (float)this.meterBitmap.getWidth() : Math.min(this.viewWidth, this.viewHeight) * 0.84f / (float)this.meterBitmap.getWidth());
      // nearly square views get a smaller meter
      double ratio = this.viewWidth * 1.0F / this.viewHeight;
      // Aspect ratios between 0.7 and 1.4 shrink the meter to three quarters.
      if (ratio < 1.4 && ratio > 0.7) meterScale *= 0.75f;

      // The scaled copies replace the originals. If memory runs out, or the size reaches 0 and
      // createScaledBitmap throws IllegalArgumentException, the unscaled bitmaps are kept.
      try {
        Bitmap bitmap = this.meterBitmap;
        this.meterBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * meterScale), (int)(this.meterBitmap.getHeight() * meterScale), false);
        bitmap = this.needleBitmap;
        this.needleBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * meterScale), (int)(this.needleBitmap.getHeight() * meterScale), false);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
        System.gc();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      this.meterWidth = this.meterBitmap.getWidth();
      this.meterHeight = this.meterBitmap.getHeight();

      if (this.landscape) {
        // Landscape puts the dial in the left quarter, vertically centred. Portrait centres it
        // horizontally near the top.
        this.centerX = this.viewWidth / 3.9F;
        this.centerY = this.viewHeight / 2.0F - this.padding * 0.34F;
      } else {
        this.centerX = this.viewWidth / 1.96F;
        this.centerY = this.meterHeight / 1.9F + (this.meterHeight - this.padding) * 0.17F;
        float f = this.pixelsPerMm * 2.6F;
        float f1 = this.scaleFactor;
        // bottomOffset is 2.6 mm times scaleFactor cubed. For example, 1.35 gives about 6.4 mm.
        this.bottomOffset = f * f1 * f1 * f1;
      }

      if (this.landscape) {
        // Landscape always lists all 13 rows and splits the height left after the banner allowance
        // among them, capped at 5.3 mm or 4.2 mm.
        this.rowCount = 13;
        float textHeight = this.viewHeight - (0.6F * (float)barHeight + (float)barHeight) * (this.showChart ? 2.8F : 1.8F) / 2.0F;
        this.rowTextSize = textHeight / (this.rowCount + 2.4F);
        if (this.showChart) {
          if (this.rowTextSize > this.pixelsPerMm * 5.3F) this.rowTextSize = this.pixelsPerMm * 5.3F;
        } else {
          if (this.rowTextSize > this.pixelsPerMm * 4.2F) this.rowTextSize = this.pixelsPerMm * 4.2F;
        }
      } else {
        bufferHeight = this.viewHeight - ((float)this.meterHeight + (float)barHeight * 0.3F + this.bottomOffset) - ((float)barHeight * 0.3F + (float)barHeight) * (this.showChart ? 1.4F : 0.8F) / 2.0F;
        // Portrait fits as many 2.9 mm rows as the space under the meter allows, clamped to 6..13.
        // For example, 600 px at 17 px/mm gives 12 rows, each 600/13 ≈ 46 px, under the 5.1 mm cap
        // of 86.7 px.
        this.rowCount = (int)(bufferHeight / (this.pixelsPerMm * 2.9F));
        this.rowCount = this.rowCount > 13 ? 13 : Math.max(6, this.rowCount);
        this.rowTextSize = bufferHeight / (this.rowCount + 1);
        if (this.showChart) {
          if (this.rowTextSize > this.pixelsPerMm * 6.2F) this.rowTextSize = this.pixelsPerMm * 6.2F;
        } else {
          if (this.rowTextSize > this.pixelsPerMm * 5.1F) this.rowTextSize = this.pixelsPerMm * 5.1F;
        }
      }

      this.paint.setTextSize(this.rowTextSize);
      int i;
      float maxWidth;
      float smallerText;
      if (!this.landscape) {
        maxWidth = 0.0F;
        // Widths are measured over the messages drawn, 0 to rowCount - 1. From index 8 on, the
        // arrow is measured without its trailing space.
        i = 0;
        // i stays 0 here, so each message j is measured with the arrow prefix it is drawn with.
        for (int j = 0; j < this.rowCount; ++j) maxWidth = Math.max(maxWidth, this.paint.measureText((j+i >= 8 ? "\u25B6" : "\u25B6 ") + this.messages[j + i]));
        smallerText = (this.viewWidth - 4.0F * this.pixelsPerMm) / maxWidth;
        // When the widest row is wider than the view minus 4 mm, the text shrinks and the dial and
        // bottom move by a fraction taken from the overflow. For example, a ratio of 0.75 gives
        // 25·0.05 = 1.25, so centerY grows by 1.25·bottomOffset and bottomOffset becomes 2.25
        // times larger.
        if (smallerText < 1.0F) {
          this.rowTextSize *= smallerText;
          this.textMargin = 2.0F * this.pixelsPerMm;
          smallerText = (int)((1.0F - smallerText)*100.0F) * 0.05F;
          this.centerY += this.bottomOffset * smallerText;
          this.bottomOffset *= 1.0F + smallerText;
        } else {
          // Otherwise the message block is centred horizontally.
          this.textMargin = (this.viewWidth - maxWidth) / 2.0F;
        }
      } else {
        maxWidth = 0.0F;
        for (i = 0; i < this.rowCount; ++i) maxWidth = Math.max(maxWidth, this.paint.measureText((i >= 8 ? "\u25B6" : "\u25B6 ") + this.messages[i]));
        this.textMargin = 0.0F;
        // Landscape messages may use half the width: too wide shrinks the text; otherwise a margin
        // is set and the dial moves right by half of it.
        smallerText = 0.5F * this.viewWidth / maxWidth;
        if (smallerText < 1.0F) this.rowTextSize *= smallerText;
        else {
          this.textMargin = (this.viewWidth / 2.1F - maxWidth) / 2.5F;
          this.centerX += this.textMargin / 2.0F;
        }
      }

      // Header text is a floor size or a fraction of the row size, whichever is larger.
      if (this.landscape) this.headerTextSize = Math.max(2.6F*this.pixelsPerMm*this.scaleFactor, this.rowTextSize * 0.83F);
      else {
        this.paint.setTextSize(this.headerTextSize = Math.max(2.7F*this.pixelsPerMm, this.rowTextSize * 0.85F));
        maxWidth = 0.0F;
        for (i = 0; i <= 5; ++i) maxWidth = Math.max(maxWidth, this.paint.measureText(this.messages[i]));
        smallerText = this.viewWidth - maxWidth;
        // The portrait header is centred using the widest of messages 0–5. When less than 1 mm
        // would be left, it starts at textMargin.
        if (smallerText > this.pixelsPerMm) this.labelX = smallerText / 2.0F;
        else this.labelX = this.textMargin;
      }

      this.paint.setTextSize(2.0F*this.pixelsPerMm*this.scaleFactor);
      if (this.landscape) {
        this.tableWidth = (int)((this.viewWidth - this.refreshWidth) / 2.0F);
        this.tableHeight = (int)(this.meterHeight / 1.8F);
      } else {
        this.tableWidth = (int)(this.viewWidth / (this.scaleFactor == 1.7F ? 1.09F : 1.05F));
        this.tableHeight = (int)((this.viewHeight - (float)barHeight - this.padding * 1.2F) / 3.8F);
      }

      // Label column width is "000" measured at this size; both side columns use it.
      this.digitWidth = this.paint.measureText("000");
      this.labelMargin = this.digitWidth;
      // Each layout restarts the chart clock and applies the current scale's maxLevel.
      this.levelChart.resetState();
      this.levelChart.startTime = this.levelChart.accumulatedTime = System.currentTimeMillis();
      this.levelChart.maxLevel = aspectValues[SmartSound.aspectVib][5];

      this.needsLayout = false;
    }

    // 미터 비트맵 그리기
    canvas.drawBitmap(this.meterBitmap, this.centerX - (float)(this.meterWidth / 2), this.centerY - (float)(this.meterHeight / 2), null);

    // 바늘 Path 생성
    this.paint.setColor(this.accentColor);
    this.paint.setStyle(Paint.Style.STROKE);
    // The trace is drawn in the accent colour as a stroke, then the style goes back to fill for
    // the text.
    Path waveformPath = this.waveform.buildPath(this.meterWidth, this.meterHeight, this.centerX, this.centerY);
    canvas.drawPath(waveformPath, this.paint);
    this.paint.setStyle(Paint.Style.FILL);

    paint.setColor(blackColor);
    paint.setTextSize(6.5F*pixelsPerMm*scaleFactor);
    // The current reading shown in tenths, roughly centred under the dial.
    canvas.drawText(UiUtils.decimalFormat.format(currentValue / 10.0F), centerX - paint.measureText("0.0") / 1.6F, centerY + (meterHeight / 3.0F), paint);
    paint.setTextSize(3.3F*pixelsPerMm*scaleFactor);
    paint.setColor(textColor);
    canvas.drawText(context.getString(R.string.pref_max)+" : " + UiUtils.decimalFormat.format(maxValue / 10.0F), centerX - (meterWidth / 2.8F), centerY - (meterHeight / 2), paint);
    canvas.drawText(context.getString(R.string.pref_mean)+" : " + UiUtils.decimalFormat.format(meanValue / 10.0F), centerX + (meterWidth / 11.6F), centerY - (meterHeight / 2), paint);
    paint.setTextSize(2.2F*pixelsPerMm*scaleFactor);
    // Dial scale labels from 10.0 down to 0, right-aligned on one vertical line and stepped down
    // the meter.
    canvas.drawText(UiUtils.decimalFormat.format(10.0), centerX + meterWidth * 0.330F - paint.measureText("10.0"), centerY - meterHeight * 0.315F, paint);
    canvas.drawText(UiUtils.decimalFormat.format(7.5), centerX + (meterWidth * 0.330F) - paint.measureText("7.5"), centerY - meterHeight * 0.230F, paint);
    canvas.drawText(UiUtils.decimalFormat.format(5.0), centerX + (meterWidth * 0.330F) - paint.measureText("5.0"), centerY - meterHeight * 0.150F, paint);
    canvas.drawText(UiUtils.decimalFormat.format(2.5), centerX + (meterWidth * 0.330F) - paint.measureText("2.5"), centerY - meterHeight * 0.065F, paint);
    canvas.drawText("0", centerX + (meterWidth * 0.330F) - paint.measureText("0"), centerY + meterHeight * 0.020F, paint);
    // Two needle copies move apart from centre by currentValue/120 · meterHeight/2 · 0.75. For
    // example, 40 on a 600 px meter gives 75 px. The second is drawn only above 3.
    canvas.drawBitmap(needleBitmap, centerX + (meterWidth * 0.345F) - needleBitmap.getWidth(), centerY - needleBitmap.getHeight()/2 - currentValue/120f*meterHeight/2f*0.75F - 1F, null);
    if (currentValue > 3F) canvas.drawBitmap(needleBitmap, centerX + (meterWidth * 0.345F) - needleBitmap.getWidth(), currentValue/120f*meterHeight/2f*0.75F + (centerY - needleBitmap.getHeight()/2) - 1F, null);

    // Meter-only mode stops here, so no mode, chart or alarm buttons are drawn; onTouch keeps only
    // the dial's reset box live in this mode.
    if (SmartSound.meterOnly) return;

    // The same spot shows the chart button in message mode and the text button in chart mode;
    // tapping it switches modes.
    if (!SmartSound.vibrationChart) {
      canvas.drawBitmap(chartButton, centerX + (meterWidth * 0.41F) - ((float)refreshWidth / 2.0F), centerY + Math.max(meterHeight / 2.9F, refreshWidth * 1.6F) - refreshWidth, null);
      drawMessages(canvas);
    } else {
      canvas.drawBitmap(textButton, centerX + (meterWidth * 0.41F) - ((float)refreshWidth / 2.0F), centerY + Math.max(meterHeight / 2.9F, refreshWidth * 1.6F) - refreshWidth, null);

      // While running, the pause bitmap is shown; while stopped, the play bitmap.
      Bitmap bitmap = isRunning ? pauseButton : playButton;
      if (landscape) {
        float buttonTop = centerY + meterHeight / 2.0F - tableHeight - labelMargin / 2.0F - (scaleFactor * 0.2F + 1.0F) * refreshWidth;
        canvas.drawBitmap(bitmap, viewWidth - 1.5F * refreshWidth, buttonTop, null);
        canvas.drawBitmap(aspectButton, viewWidth - refreshWidth * 2.8F, buttonTop, null);
        canvas.drawBitmap(screenBright ? bwButton : bwOffButton, viewWidth - refreshWidth * 4.0F, buttonTop, null);
      } else {
        float buttonTop = viewHeight - padding - bottomOffset * 1.4F - tableHeight - (scaleFactor * 0.2F + 1.0F) * refreshWidth;
        canvas.drawBitmap(bitmap, viewWidth - (scaleFactor * 0.3F + 1.0F) * refreshWidth, buttonTop, null);
        canvas.drawBitmap(aspectButton, viewWidth - (scaleFactor * 0.3F + 2.3F) * refreshWidth, buttonTop, null);
        canvas.drawBitmap(screenBright ? bwButton : bwOffButton, viewWidth - (scaleFactor * 0.3F + 3.5F) * refreshWidth, buttonTop, null);
      }

      this.paint.setColor(blackColor);
      this.paint.setTextSize(headerTextSize);
      if (this.landscape) {
        if (this.viewWidth > 800) {
          // The header message index is (currentValue-5)/10 clamped to 0..12. For example, 37
          // gives 3. It is drawn only when the view is wider than 800 px (landscape) or at least
          // 716 px tall (portrait).
          int level = (int)((currentValue - 5f) / 10.0F);
          String headerText = messages[level > 12 ? 12 : (level < 0 ? 0 : level)];
          canvas.drawText(headerText, viewWidth/1.8f, centerY/2.4F, this.paint);
        }
        // Landscape puts the table at the right with its bottom edge level with the dial's bottom.
        drawTimeGrid(canvas, this.viewWidth - tableWidth - refreshWidth/2, centerY + (meterHeight / 2) - tableHeight - this.labelMargin / 2.0F);
      } else {
        float headerY = (viewHeight + centerY + (meterHeight / 2) - refreshWidth - padding - bottomOffset*2.1F - tableHeight) / 2;
        if (this.viewHeight >= 716) {
          int level = (int)((currentValue - 5.0F) / 10.0F);
          String headerText = messages[level > 12 ? 12 : (level < 0 ? 0 : level)];
          canvas.drawText(headerText, this.labelX, headerY, this.paint);
        }
        // Portrait centres the table horizontally above the bottom padding and offset.
        drawTimeGrid(canvas, (this.viewWidth - tableWidth) / 2.0F, (viewHeight - padding - (bottomOffset*1.4F) - tableHeight));
      }

      // 그래프 그리기
      this.paint.setColor(this.accentColor);
      this.paint.setStyle(Paint.Style.STROKE);
      // The chart line width follows the duration, and capacity is reapplied every frame, so a
      // changed SmartSound.durationVib takes effect on the next draw.
      this.paint.setStrokeWidth(strokeWidthFor(SmartSound.durationVib, Math.max(viewWidth, viewHeight)));
      this.levelChart.setCapacity(SmartSound.durationVib);
      if (this.landscape) {
        // The four buildPath arguments come from the same tableWidth, tableHeight and offsets as
        // the grid origin above; moving the grid means revisiting them.
        float graphLeft = tableWidth - ( this.digitWidth + this.labelMargin);
        float graphTop = tableHeight;
        float graphRight = this.viewWidth - tableWidth - refreshWidth*0.5f + this.labelMargin + 2;
        float graphBottom = centerY + (meterHeight / 2.0F) - labelMargin / 2.0F;
        Path graphPath = this.levelChart.buildPath(graphLeft, graphTop, graphRight, graphBottom);
        canvas.drawPath(graphPath, this.paint);
      } else {
        float graphLeft = tableWidth - ( this.labelMargin + this.digitWidth);
        float graphTop = tableHeight;
        float graphRight = this.viewWidth / 2.0F - graphLeft / 2.0F + 1.0F;
        float graphBottom = viewHeight - padding - (bottomOffset*1.4F);
        Path graphPath = this.levelChart.buildPath(graphLeft, graphTop, graphRight, graphBottom);
        canvas.drawPath(graphPath, this.paint);
      }
      // Resets the stroke and fill so the buttons and alarm text below draw with plain paint.
      this.paint.setStrokeWidth(1);
      this.paint.setStyle(Paint.Style.FILL);
    }

    // 리셋(refresh) 버튼
    canvas.drawBitmap(refreshButton, centerX + (meterWidth * 0.41F) - ((float)refreshWidth / 2.0F), centerY - (float)refreshWidth / 2.0F, null);
    // 알람온 버튼
    canvas.drawBitmap(SmartSound.alarmVib ? soundOnButton : soundOffButton, centerX + (meterWidth * 0.41F) - ((float)refreshWidth / 2.0F), centerY - Math.max(meterHeight / 2.9F, refreshWidth * 1.6F), null);
    // 알람 값 설정
    if (SmartSound.alarmVib) {
      paint.setColor(Color.RED);
      // Alarm threshold in tenths with "+", e.g. beepLevelVib 45 → "4.5+".
      String monitoringValue=UiUtils.decimalFormat.format(SmartSound.beepLevelVib / 10.0F)+"+";
      canvas.drawText(monitoringValue, centerX + (meterWidth * 0.41F) - (refreshWidth * 0.4F), centerY - Math.max(meterHeight / 2.9F, refreshWidth * 1.6F) - refreshWidth * 0.8F, paint);
    }
    } catch (NullPointerException e) {
    e.printStackTrace();
  }
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // Only ACTION_DOWN is acted on; every event returns true, so the view consumes all touches.
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    if (action != MotionEvent.ACTION_DOWN) return true;

    float graphButtonX = centerX + (meterWidth * 0.41F);
    // Alarm button
    float buttonY;
    // Each hit box is centred on the bitmap drawn in onDraw, assuming buttons are refreshWidth
    // wide. Moving a button there means moving its box here too. Boxes are tested in order, and
    // the first match returns. In meter-only mode only the dial's box is live.
    if (!SmartSound.meterOnly && x > graphButtonX - refreshWidth*0.7F && x < graphButtonX + refreshWidth*0.7F) {
      buttonY = centerY - Math.max((float)meterHeight / 2.9F, refreshWidth * 1.6F);
      // The alarm bitmap's top is at buttonY, so this box covers its height plus 0.2·refreshWidth
      // above and 0.1 below. The tap toggles the alarm and saves it under "alarm_vib".
      if (y > buttonY - refreshWidth*0.2F && y < buttonY + refreshWidth*1.1F) {
        if (SmartSound.effectSound) {
          if (soundPlayer != null) soundPlayer.playSound(0);
        }
        SmartSound.alarmVib = !SmartSound.alarmVib;
        postInvalidate();
        // SharedPreferences에 값 저장
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("alarm_vib", SmartSound.alarmVib);
        editor.apply();
        return true;
      }
    }

    // Vibration Chart Button
    graphButtonX = centerX + (meterWidth * 0.41F);
    if (!SmartSound.meterOnly && x > graphButtonX - refreshWidth*0.7F && x < graphButtonX + refreshWidth*0.7F) {
      // The mode button's bitmap ends at buttonY, so the box runs from 1.1·refreshWidth above it
      // to 0.2 below. The tap toggles the mode and saves it under "isvibrationchart".
      buttonY = centerY + Math.max((float)meterHeight / 2.9F, refreshWidth * 1.6F);
      if (y > buttonY - refreshWidth*1.1F && y < buttonY + refreshWidth*0.2F) {
        if (SmartSound.effectSound) {
          if (soundPlayer != null) soundPlayer.playSound(0);
        }

        SmartSound.vibrationChart = !(SmartSound.vibrationChart);
        postInvalidate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isvibrationchart", SmartSound.vibrationChart);
        editor.apply();
        return true;
      }
    }

    // Reset Button
    graphButtonX = centerX + (meterWidth * 0.41F);
    if (!SmartSound.meterOnly && x > graphButtonX - refreshWidth*0.7F && x < graphButtonX + refreshWidth*0.7F) {
      buttonY = centerY;
      // Refresh box is ±0.65·refreshWidth around centerY; it plays sound 6 and posts ResetRunnable
      // to the main looper after 1000 ms.
      if (y > buttonY - refreshWidth*0.65F && y < buttonY + refreshWidth*0.65F) {
        if (SmartSound.effectSound) {
          if (soundPlayer != null) soundPlayer.playSound(6);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new ResetRunnable(this,3),1000);
        return true;
      }
    }

    // Reset Dial
    if (x > centerX - (meterWidth/3.0F) && x < centerX + (meterWidth/4.0F)) {
      if (y > centerY - (meterHeight / 4.0F) && y < centerY + (meterHeight / 3.8F)) {
        new Handler(Looper.getMainLooper()).postDelayed(new ResetRunnable(this,3),1000);
        return true;
      }
    }

    // Meter-only mode draws no chart or buttons, so nothing below can be hit.
    if (SmartSound.meterOnly) return true;

    // 그래프 일시정지/실행 (Portrait)
    if (SmartSound.vibrationChart && !landscape) {
      // The pause button's bitmap starts at viewWidth-(0.3·scale+1)·refreshWidth. The box widens
      // it by 0.1 on each side, and the y range reaches 0.2 past its top and bottom.
      if (x > viewWidth - (0.3F*scaleFactor + 1.1F) * refreshWidth && x < viewWidth - (0.3F*scaleFactor - 0.1F) * refreshWidth) {
        buttonY = viewHeight - padding - bottomOffset*1.4F - tableHeight;
        if (y > buttonY - (refreshWidth*(1.2F+0.2F*scaleFactor)) && y < buttonY - (refreshWidth*(-0.2F+0.2F*scaleFactor))) {
          // Run state
          isRunning = !isRunning;
          // Sound
          if (SmartSound.effectSound) {
            if (soundPlayer != null) soundPlayer.playSound(0);
          }
          postInvalidate();
          // isRunning is flipped before updateTimer, which reads it to decide between recording a
          // pause and adding the paused span.
          updateTimer();
          return true;
        }
      }
    }
    // Landscape Run
    if (SmartSound.vibrationChart && landscape) {
      // Landscape pause bitmap starts at viewWidth-1.5·refreshWidth, so its centre is
      // viewWidth-refreshWidth, with a ±0.6 box.
      float pauseButtonX = viewWidth - refreshWidth*1.0F;
      if (x > pauseButtonX - refreshWidth*0.6F && x < pauseButtonX + refreshWidth*0.6F) {
        buttonY = centerY+meterHeight/2.0F-tableHeight-labelMargin/2.0F;
        if (y > buttonY - (refreshWidth*(1.2F+0.2F*scaleFactor)) && y < buttonY - (refreshWidth*(-0.2F+0.2F*scaleFactor))) {
          // Run state
          isRunning=!isRunning;
          // Sound
          if(SmartSound.effectSound){
            if (soundPlayer != null) soundPlayer.playSound(0); }
          postInvalidate();
          updateTimer();
          return true;
        }
      }
    }

    // aspect ratio (Portrait)
    if (SmartSound.vibrationChart && !landscape) {
      buttonY = viewHeight - padding - bottomOffset * 1.4F - tableHeight;
      // Portrait aspect bitmap starts at viewWidth-(0.3·scale+2.3)·refreshWidth; the box adds 0.1
      // on each side.
      if (x > viewWidth - (0.3f * scaleFactor + 2.4F) * refreshWidth && x < viewWidth - (0.3f * scaleFactor + 1.2F) * refreshWidth) {
        if (y > buttonY - (refreshWidth * (1.2F + 0.2F * scaleFactor)) && y < buttonY - (refreshWidth * (-0.2F + 0.2F * scaleFactor))) {
          if (SmartSound.effectSound) {
            if (soundPlayer != null) soundPlayer.playSound(1);
          }
          nextAspect();
          return true;
        }
      }
    }
    // aspect ratio (Landscape)
    if (SmartSound.vibrationChart && landscape) {
      // Landscape aspect bitmap starts at viewWidth-2.8·refreshWidth, centre 2.3 units in.
      float aspectButtonX = viewWidth - refreshWidth * 2.3f;
      buttonY = centerY + meterHeight / 2.0F - tableHeight - labelMargin / 2.0F;
      if (x > aspectButtonX - refreshWidth * 0.6F && x < aspectButtonX + refreshWidth * 0.6F) {
        if (y > buttonY - (refreshWidth * (1.2F + 0.2F * scaleFactor)) && y < buttonY - (refreshWidth * (-0.2F + 0.2F * scaleFactor))) {
          if (SmartSound.effectSound) {
            if (soundPlayer != null) soundPlayer.playSound(1);
          }
          nextAspect();
          return true;
        }
      }
    }

    // 밝기 자동전환 (Portrait)
    if (SmartSound.vibrationChart && !landscape) {
      buttonY = viewHeight - padding - bottomOffset * 1.4F - tableHeight;
      // Portrait brightness bitmap starts at viewWidth-(0.3·scale+3.5)·refreshWidth; the box meets
      // the aspect box at 2.4. A tap toggles screenBright, which swaps the bitmap and dims or
      // restores the window.
      if (x > viewWidth - (3.6F + 0.3f * scaleFactor) * refreshWidth && x < viewWidth - (0.3f * scaleFactor + 2.4F) * refreshWidth) {
        if (y > buttonY - (refreshWidth * (1.2F + 0.2F * scaleFactor)) && y < buttonY - (refreshWidth * (-0.2F + 0.2F * scaleFactor))) {
          screenBright = !screenBright;
          if (SmartSound.effectSound) {
            if (soundPlayer != null) soundPlayer.playSound(0);
          }
          applyBrightness(screenBright);
          return true;
        }
      }
    }
    // 밝기 자동전환 (Landscape)
    if (SmartSound.vibrationChart && landscape) {
      // Landscape brightness bitmap starts at viewWidth-4.0·refreshWidth, centre 3.5 units in;
      // after a hit the code falls through to the final return.
      float brightButtonX = viewWidth - refreshWidth * 3.5f;
      buttonY = centerY + meterHeight / 2.0F - tableHeight - labelMargin / 2.0F;
      
      if (x > brightButtonX - refreshWidth * 0.6F && x < brightButtonX + refreshWidth * 0.6F) {
        if (y > buttonY - (refreshWidth * (1.2F + 0.2F * scaleFactor)) && y < buttonY - (refreshWidth * (-0.2F + 0.2F * scaleFactor))) {
          screenBright = !screenBright;
          if (SmartSound.effectSound) {
            if (soundPlayer != null) soundPlayer.playSound(0);
          }
          applyBrightness(screenBright);
        }
      }
    }
    return true;
  }
}
