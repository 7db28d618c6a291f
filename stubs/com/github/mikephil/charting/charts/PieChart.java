/* Stand-in for MPAndroidChart, which is not on Maven Central: a plain pie chart View. Each entry's
 * share of the sum is drawn as an arc in its colour, starting at the top (12 o'clock) and going
 * clockwise; with the hole on, a ring of the transparent-circle colour and the hole are drawn over
 * the centre. A tap on a slice calls onValueSelected(entry, new Highlight(index, 0)); a tap in the
 * hole or outside the circle calls onNothingSelected(). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {
    /** Angle (clockwise from 3 o'clock) where the first slice starts: the top. */
    private static final float START_ANGLE = -90f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();

    private OnChartValueSelectedListener listener;
    private PieData data;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private Description description = new Description();
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;
    private float transparentCircleRadiusPercent = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private CharSequence centerText = "";
    private float centerTextSizeDp = 12f;
    private Typeface centerTextTypeface;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /**
     * The legend is kept but never drawn, whatever setEnabled says, unlike MPAndroidChart, which
     * draws it beside the pie when it is enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Same as setDrawEntryLabels. */
    public void setDrawSliceText(boolean enabled) {
        setDrawEntryLabels(enabled);
    }

    /** The stand-in draws no entry labels (entries carry none); kept for the caller. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
        invalidate();
    }

    /** Size in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextSizeDp = sizeDp;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDescription(Description desc) {
        description = desc;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Radius of the hole in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    /** Radius of the ring around the hole in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    /** No animation in the stand-in: the data is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f);
    }

    private float holeRadius() {
        return drawHole ? radius() * holeRadiusPercent / 100f : 0f;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private PieDataSet dataSet() {
        return data == null ? null : data.getDataSet();
    }

    /** Negative values count as 0. */
    private static float value(PieEntry entry) {
        return Math.max(0f, entry.getY());
    }

    private float total() {
        PieDataSet set = dataSet();
        float sum = 0f;
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                sum += value(set.getEntryForIndex(i));
            }
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        float hole = holeRadius();
        PieDataSet set = dataSet();
        float sum = total();

        // With no data only the centre text and description are drawn, unlike MPAndroidChart,
        // which then shows only its no-data text.
        if (set != null && sum > 0f && r > 0f) {
            // Slices: a stroked arc between hole and rim, or a filled wedge without a hole.
            float mid = (r + hole) / 2f;
            float start = START_ANGLE;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = 360f * value(set.getEntryForIndex(i)) / sum;
                if (sweep > 0f) {
                    // Slices are drawn edge to edge and the set's slice space is never read,
                    // unlike MPAndroidChart, which leaves that gap between neighbouring slices.
                    paint.setColor(set.getColor(i));
                    if (hole > 0f) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(r - hole);
                        oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
                        canvas.drawArc(oval, start, sweep, false, paint);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        oval.set(cx - r, cy - r, cx + r, cy + r);
                        canvas.drawArc(oval, start, sweep, true, paint);
                    }
                }
                start += sweep;
            }
            paint.setStyle(Paint.Style.FILL);
        }

        if (drawHole && r > 0f) {
            float ring = Math.min(r, r * transparentCircleRadiusPercent / 100f);
            if (ring > hole) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ring - hole);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, (ring + hole) / 2f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (Color.alpha(holeColor) > 0) {
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, hole, paint);
            }
        }

        if (set != null && sum > 0f && r > 0f) {
            drawValues(canvas, set, sum, cx, cy, r, hole);
        }
        drawCenterText(canvas, cx, cy);
        drawDescription(canvas);
    }

    /** Each non-empty slice's value (its percentage with usePercentValues) at the slice's middle. */
    private void drawValues(Canvas canvas, PieDataSet set, float sum, float cx, float cy, float r,
                            float hole) {
        IValueFormatter formatter = data.getValueFormatter();
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setColor(data.getValueTextColor());
        float labelRadius = hole > 0f ? (r + hole) / 2f : r * 0.6f;
        float start = START_ANGLE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = 360f * value(entry) / sum;
            if (sweep > 0f) {
                float shown = usePercentValues ? 100f * value(entry) / sum : entry.getY();
                // Without a formatter the raw float is printed by String.valueOf, so 12.5 shows as
                // "12.5", unlike MPAndroidChart, which falls back to its default value formatter.
                String text = formatter != null ? formatter.getFormattedValue(shown, entry)
                        : String.valueOf(shown);
                double angle = Math.toRadians(start + sweep / 2f);
                float x = cx + (float) Math.cos(angle) * labelRadius;
                float y = cy + (float) Math.sin(angle) * labelRadius - (paint.ascent() + paint.descent()) / 2f;
                canvas.drawText(text, x, y, paint);
            }
            start += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, float cx, float cy) {
        if (centerText.length() == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(centerTextTypeface != null ? centerTextTypeface : Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(centerTextSizeDp));
        String[] lines = centerText.toString().split("\n");
        float lineHeight = paint.descent() - paint.ascent();
        float y = cy - lineHeight * lines.length / 2f - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || description.getText() == null || description.getText().length() == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(dp(8f));
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5f),
                getHeight() - getPaddingBottom() - dp(5f), paint);
    }

    /**
     * Only the finger lifting counts and moves never turn the pie, unlike MPAndroidChart, which
     * rotates the chart on a drag by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            onTap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Finds the slice under (x, y) with the same geometry and angles as onDraw. */
    private void onTap(float x, float y) {
        if (listener == null) {
            return;
        }
        float dx = x - centerX();
        float dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        PieDataSet set = dataSet();
        float sum = total();
        if (set == null || sum <= 0f || distance > radius() || distance < holeRadius()) {
            listener.onNothingSelected();
            return;
        }
        // Clockwise degrees from 3 o'clock (screen y points down), then relative to START_ANGLE.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double fromStart = ((angle - START_ANGLE) % 360.0 + 360.0) % 360.0;
        float end = 0f;
        int last = -1;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * value(set.getEntryForIndex(i)) / sum;
            if (sweep <= 0f) {
                continue;
            }
            last = i;
            end += sweep;
            if (fromStart < end) {
                // The slice is only reported, never drawn shifted out, and a second tap on it
                // selects it again. MPAndroidChart instead moves the slice out by the set's
                // selection shift and clears the selection on a second tap.
                listener.onValueSelected(set.getEntryForIndex(i), new Highlight(i, 0));
                return;
            }
        }
        // Rounding can leave fromStart just past the summed sweeps: that is the last slice.
        if (last >= 0) {
            listener.onValueSelected(set.getEntryForIndex(last), new Highlight(last, 0));
        } else {
            listener.onNothingSelected();
        }
    }
}
