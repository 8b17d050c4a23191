// A plain stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * A bar chart: keeps its settings and data and draws the bars as filled rectangles, scaled to the
 * data and the left axis limits, with the x labels and the left axis limit lines.
 */
public class BarChart extends View {

    /** The width of a bar, in x units. */
    private static final float BAR_WIDTH = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean fitBars;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;
    private Typeface noDataTextTypeface;
    private float phaseY = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** Whether the x range is widened by half a bar on each side, so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        noDataTextTypeface = typeface;
        invalidate();
    }

    /** Grows the bars from the baseline to their values over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTypeface(noDataTextTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (BarEntry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        if (axisLeft.isAxisMinCustom()) {
            minY = axisLeft.getAxisMinimum();
        }
        if (axisLeft.isAxisMaxCustom()) {
            maxY = axisLeft.getAxisMaximum();
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        float startX = fitBars ? minX - BAR_WIDTH / 2f : minX;
        float spanX = Math.max((fitBars ? maxX + BAR_WIDTH / 2f : maxX) - startX, BAR_WIDTH);

        float textSize = paint.getTextSize();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = xLabels && labelsOnTop ? textSize * 1.5f : 0f;
        float bottom = getHeight() - (xLabels && !labelsOnTop ? textSize * 1.5f : 0f);
        float xScale = getWidth() / spanX;
        float yScale = (bottom - top) / (maxY - minY);
        float base = bottom - (Math.max(minY, 0f) - minY) * yScale;

        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float left = (e.getX() - BAR_WIDTH / 2f - startX) * xScale;
            float value = bottom - (e.getY() * phaseY - minY) * yScale;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawRect(left, Math.min(value, base), left + BAR_WIDTH * xScale, Math.max(value, base), paint);
        }

        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - minY) * yScale;
            paint.setColor(line.getLineColor());
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(0f, y, getWidth(), y, paint);
            paint.setPathEffect(null);
            paint.setTypeface(line.getTypeface());
            boolean left = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
            paint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), left ? textSize / 2f : getWidth() - textSize / 2f, y - textSize / 2f, paint);
        }

        if (xLabels) {
            // Labels step at least the granularity apart, and there are at most about labelCount of them.
            double interval = Math.max(xAxis.getGranularity(), spanX / Math.max(xAxis.getLabelCount(), 1));
            float labelY = labelsOnTop ? textSize : getHeight() - textSize * 0.4f;
            paint.setColor(Color.BLACK);
            paint.setTypeface(xAxis.getTypeface());
            paint.setTextAlign(Paint.Align.CENTER);
            for (double x = Math.ceil(startX / interval) * interval; x <= startX + spanX; x += interval) {
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue((float) x, xAxis)
                        : String.valueOf((float) x);
                canvas.drawText(label, (float) (x - startX) * xScale, labelY, paint);
            }
        }
    }
}
