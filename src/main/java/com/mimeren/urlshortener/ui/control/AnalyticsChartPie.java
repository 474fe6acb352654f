/*
 * Draws the entries of a string-to-count map as a ring of coloured sectors, and shows the label,
 * raw count and percentage of one selected entry in the centre. setValues computes the total and
 * the degrees per unit. setHeight caps the measured size. onDraw paints everything into an
 * off-screen bitmap and copies it to the screen. Each completed tap advances the selection to the
 * next entry, wrapping at the end.
 */
package com.mimeren.urlshortener.ui.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pie chart.
 */
public class AnalyticsChartPie extends View {
    /**
     * View height.
     */
    private int height = 0;

    /**
     * Selected index.
     */
    private int selectedIndex = 0;

    /**
     * Data values total.
     */
    private long total = 0;

    /**
     * Data values entry count.
     */
    private int entryCount = 0;

    /**
     * Degrees per unit.
     */
    private float degreesPerUnit = 0;

    /**
     * Paint object for drawing sectors.
     */
    private Paint sectorPaint = null;

    /**
     * Paint object for drawing sector borders.
     */
    private Paint sectorStrokePaint = null;

    /**
     * Paint object for writing text.
     */
    private Paint textPaint = null;

    /**
     * Circle bound rectangle.
     */
    private RectF outerRect = null;

    /**
     * Text bound rectangle.
     */
    private Rect textRect = null;

    /**
     * Input values.
     */
    private Map<String, Long> values = null;

    /**
     * Gestures detector.
     */
    private GestureDetector gestureDetector = null;

    /**
     * Drawing buffer.
     */
    private Bitmap buffer = null;

    /**
     * Drawing buffer <code>Canvas</code>.
     */
    private Canvas bufferCanvas = null;

    /**
     * Background color.
     */
    private Integer backgroundColor = Color.WHITE;

    /**
     * Sector colors.
     */
    private List<Integer> colors = new ArrayList<Integer>();

    /**
     * Gesture listener.
     */
    private final class TapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true here makes gestureDetector.onTouchEvent report true for a finished single
         * tap, which is what advances the selection in onTouchEvent.
         */
        @Override
        public final boolean onSingleTapUp(final MotionEvent event) {
            return true;
        }
    }

    /**
     * Constructor.
     *
     * @param ctxt Context
     */
    public AnalyticsChartPie(final Context ctxt) {
        super(ctxt);
        // Every constructor ends here, so the paints, colours and buffer exist before any measure,
        // draw or touch call.
        initialize(ctxt);
    }

    /**
     * Constructor.
     *
     * @param ctxt  Context
     * @param attrs Attribute set
     */
    public AnalyticsChartPie(final Context ctxt, final AttributeSet attrs) {
        super(ctxt, attrs);
        initialize(ctxt);
    }

    /**
     * Constructor.
     *
     * @param ctxt     Context
     * @param attrs    Attribute set
     * @param defStyle Style
     */
    public AnalyticsChartPie(final Context ctxt, final AttributeSet attrs, final int defStyle) {
        super(ctxt, attrs, defStyle);
        initialize(ctxt);
    }

    /**
     * Determines <code>Paint</code> text size.
     *
     * @param text    Text
     * @param width   Maximum width
     * @param paint   Paint whose text size is set
     * @param maxSize Maximum text size
     */
    private static int fitTextSize(final String text, final float width, final Paint paint,
                                   final int maxSize) {
        // Grows the size from 1 in steps of 1, measuring the text each time, until the text
        // reaches width or the size reaches maxSize. The paint keeps that last size, and callers
        // rely on this side effect. A width of 0 or less stops the loop at size 1.
        int textSize = 0;
        float textWidth = 0;

        do {
            textSize++;
            paint.setTextSize(textSize);
            textWidth = paint.measureText(text);
        } while (textWidth < width && textSize < maxSize);

        return textSize;
    }

    /**
     * Performs inner <code>View</code> initialization.
     *
     * @param ctxt Context
     */
    private void initialize(final Context ctxt) {
        outerRect = new RectF();
        textRect = new Rect();

        // Fill paint object
        sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Stroke paint object
        sectorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sectorStrokePaint.setColor(Color.WHITE);
        sectorStrokePaint.setStyle(Paint.Style.STROKE);
        sectorStrokePaint.setStrokeWidth(2);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

        // Gestures detector
        gestureDetector = new GestureDetector(ctxt, new TapListener());

        // Register colors
        colors.add(Color.parseColor("#33B5E5"));
        // Sectors take these colours in map order, modulo the list size, so a seventh entry reuses
        // the first colour.
        colors.add(Color.parseColor("#AA66CC"));
        colors.add(Color.parseColor("#99CC00"));
        colors.add(Color.parseColor("#FFBB33"));
        colors.add(Color.parseColor("#FF4444"));
        colors.add(Color.parseColor("#EF67F1"));

        // Compute pixels dimension
        final DisplayMetrics dm = ctxt.getResources().getDisplayMetrics();
        // The buffer is a square as wide as the shorter screen side; onDraw draws into it in view
        // coordinates and copies it at 0,0.
        final int minSize = Math.min(dm.heightPixels, dm.widthPixels);

        // Drawing buffer
        buffer = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (entryCount != 0) {
            // Setup bitmap
            bufferCanvas.drawColor(backgroundColor);

            final int height = getHeight();
            final int width = getWidth();
            final int padding = width / 10;
            final int textWidthPadding = width - (2 * padding);
            final int colorSize = colors.size();
            int i = 0;
            // Canvas angles run clockwise from 3 o'clock, so 270 starts the first sector at 12
            // o'clock. For {a:1, b:3}, degreesPerUnit is 90: a sweeps from 270 to 360, and b
            // sweeps 270 degrees from 0.
            float startAngle = 270;
            float angleDegrees = 0;
            Map.Entry<String, Long> entry = null;
            int clickColor = 0;

            // Set bounding rectangle
            outerRect.set(5, 5, width - 5, height - 5);

            // Draw sectors
            for (final Map.Entry<String, Long> e : values.entrySet()) {
                // Dimension
                angleDegrees = degreesPerUnit * e.getValue();

                // Color
                sectorPaint.setColor(colors.get(i % colorSize));
                // The colour is read before setAlpha, so the centre text stays opaque while the
                // selected sector is translucent. The next setColor restores full alpha for the
                // following sector.
                if (selectedIndex == i) {
                    clickColor = sectorPaint.getColor();
                    sectorPaint.setAlpha(100);
                    entry = e;
                }

                bufferCanvas.drawArc(outerRect, startAngle, angleDegrees, true, sectorPaint);
                bufferCanvas.drawArc(outerRect, startAngle, angleDegrees, true,
                        sectorStrokePaint);

                startAngle = (startAngle + angleDegrees) % 360;

                i++;
            }

            // Inner circle
            outerRect.set(padding, padding, width - padding, height - padding);
            // A background-coloured disc inset by padding turns the pie into a ring. At width 500,
            // padding is 50, so the ring is 45 px thick.
            sectorPaint.setColor(backgroundColor);
            bufferCanvas.drawArc(outerRect, 0f, 360f, true, sectorPaint);

            // Draw text
            textPaint.setColor(clickColor);

            // Key value
            final String keyValue = entry.getKey();
            // At width 500 the label is fitted to 300 px with a size cap of 80. The bounds of its
            // first character alone set the offset that centres the baseline vertically.
            fitTextSize(keyValue, textWidthPadding - 100, textPaint, textWidthPadding / 5);
            textPaint.getTextBounds(keyValue, 0, 1, textRect);

            bufferCanvas.drawText(keyValue, width / 2, (height + textRect.height()) / 2, textPaint);

            // Percentage
            final String ff = "99999";
            // For a 500 by 500 view the target width is (int) sqrt(2*375*200 - 375^2) * 2 = 96 * 2
            // = 192. A negative value under the root gives NaN, which casts to 0 and leaves size
            // 1.
            fitTextSize(
                    ff,
                    (int) Math.sqrt(2.0 * ((height / 4) * 3) * (width / 2 - padding)
                            - Math.pow((height / 4) * 3, 2)) * 2, textPaint, Integer.MAX_VALUE);

            textPaint.getTextBounds(ff, 0, 1, textRect);

            // Sector weight percentage
            final String percentValue = String.format("%s%%",
                    Integer.toString((int) Math.ceil((double) (entry.getValue()) / total * 100)));
            // ceil rounds the share up, so 1 of 3 shows 34%. For height 500, integer division puts
            // this line at 71*5 = 355 and the count at 71*2 = 142, each plus half a digit's
            // height.
            bufferCanvas.drawText(percentValue, width / 2, height / 7 * 5 + textRect.height() / 2,
                    textPaint);

            // Sector value
            final String sectorValue = Long.toString(entry.getValue());
            bufferCanvas.drawText(sectorValue, width / 2, height / 7 * 2 + textRect.height() / 2,
                    textPaint);

            // Flush to screen
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Height and width are the same for circle
        int size = Math.max(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(),
                MeasureSpec.getSize(widthMeasureSpec));

        // The side is the width spec, capped at 85% of the value from setHeight; before setHeight
        // is called the view measures 0 by 0.
        size = Math.min(size, (int) (height * 0.85));

        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Tap detector; selection only cycles when there are entries
        if (gestureDetector.onTouchEvent(event) && entryCount != 0) {
            selectedIndex++;
            selectedIndex = selectedIndex % entryCount;
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only this field changes, not the View's own background; it fills the buffer and the
        // inner disc on the next draw.
        backgroundColor = color;
    }

    /**
     * @param h View height
     */
    public void setHeight(final int h) {
        this.height = h;
    }

    /**
     * @param values Input values
     */
    public void setValues(final Map<String, Long> values) {
        // A null map leaves entryCount at 0, so onDraw draws nothing.
        this.values = values;
        total = 0;
        entryCount = 0;
        selectedIndex = 0;

        if (this.values != null) {
            for (final Map.Entry<String, Long> e : this.values.entrySet()) {
                total += e.getValue();
            }

            if (total > 0) {
                // For a total of 4 this gives 90 degrees per unit; a zero total leaves the
                // previous value in place.
                degreesPerUnit = 360f / total;
            }

            entryCount = this.values.size();
        }

        invalidate();
    }
}
