/*
 * Draws a vertical line chart: each visible LineSet becomes a path through its entries from begin
 * up to end, and sets with a fill also get the area under the line, in a solid colour or a
 * vertical gradient. The view also gives each entry a square touch region centred on its point.
 * All drawing goes through the shared Paints holder. Its Paint objects are created in
 * onAttachedToWindow, so onDrawChart and drawArea rely on the view being attached first.
 */
package com.db.chart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.db.chart.model.ChartEntry;
import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;
import com.db.williamchart.R;

import java.util.ArrayList;

/**
 * Overrides the ChartView hooks for touch regions and chart drawing, and uses the inner chart
 * bounds that ChartView exposes.
 */
public class LineChartView extends ChartView {
    /**
     * The reference is final, but its Paint fields are rebuilt on every attach and some are set to
     * null on detach.
     */
    public final Paints paints;
    /**
     * Half the side of each entry's square touch region, in pixels, read from the
     * dot_region_radius dimension resource in both constructors.
     */
    public float dotRegionRadius;

    // One square touch region per entry, centred on the entry's dot.
    @Override
    public ArrayList<ArrayList<Region>> defineRegions(ArrayList<ChartSet> data) {
        // The result has the same shape as the input: one inner list per set, and one Region per
        // entry in entry order.
        ArrayList<ArrayList<Region>> regions = new ArrayList<ArrayList<Region>>(data.size());
        for (ChartSet set : data) {
            ArrayList<Region> setRegions = new ArrayList<Region>(set.size());
            for (ChartEntry entry : set.getEntries()) {
                float x = entry.getX();
                float y = entry.getY();
                // The int casts truncate toward zero. With x = 100.7, y = 50 and a radius of 20,
                // the region spans 80..120 horizontally and 30..70 vertically.
                setRegions.add(new Region((int) (x - dotRegionRadius),
                        (int) (y - dotRegionRadius),
                        (int) (x + dotRegionRadius),
                        (int) (y + dotRegionRadius)));
            }
            regions.add(setRegions);
        }
        return regions;
    }

    public LineChartView(Context context) {
        super(context);
        // Both constructors force vertical orientation, whatever the caller or the XML supplies.
        super.setOrientation(ChartView.Orientation.VERTICAL);

        paints = new Paints();
        dotRegionRadius = getResources().getDimension(R.dimen.dot_region_radius);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(ChartView.Orientation.VERTICAL);

        // Attributes are read from XML with no default style attribute or resource. The TypedArray
        // is recycled right after it is passed to Paints, so Paints must not keep it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChartAttrs, 0, 0);
        paints = new Paints(typedArray);
        typedArray.recycle();
        dotRegionRadius = getResources().getDimension(R.dimen.dot_region_radius);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The paints are built on attach, not in the constructors, so a detach followed by a
        // re-attach gets fresh instances.
        paints.regionPaint = new Paint();
        paints.regionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        paints.regionPaint.setAntiAlias(true);

        paints.linePaint = new Paint();
        paints.linePaint.setStyle(Paint.Style.STROKE);
        paints.linePaint.setAntiAlias(true);

        paints.strokePaint = new Paint();
        paints.strokePaint.setStyle(Paint.Style.STROKE);
        paints.strokePaint.setAntiAlias(true);

        // The fill paint has no anti-aliasing set, unlike the three stroke-style paints.
        paints.fillPaint = new Paint();
        paints.fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the paints on detach; the next onAttachedToWindow recreates them.
        paints.strokePaint = null;
        paints.fillPaint = null;
        paints.regionPaint = null;
    }

    /**
     * A non-static inner class, so each Paints instance is bound to the LineChartView that created
     * it.
     */
    public class Paints {
        public Paint strokePaint;
        public Paint fillPaint;
        public Paint regionPaint;
        public Paint linePaint;

        public Paints() {

        }

        public Paints(TypedArray typedArray) {

        }
    }

    // Each visible set: its line through the entries from begin to end, then its area.
    @Override
    public void onDrawChart(Canvas canvas, ArrayList<ChartSet> data) {
        // Every element is cast to LineSet, so data must hold only LineSet instances, or a
        // ClassCastException is thrown.
        for (ChartSet chartSet : data) {
            LineSet set = (LineSet) chartSet;
            if (!set.isVisible()) {
                continue;
            }
            Path path = new Path();
            // The path starts at the begin entry and joins entries up to, but not including, end.
            // With begin 2 and end 5, it visits entries 2, 3 and 4.
            path.moveTo(set.getEntry(set.getBegin()).getX(), set.getEntry(set.getBegin()).getY());
            for (int i = set.getBegin() + 1; i < set.getEnd(); i++) {
                path.lineTo(set.getEntry(i).getX(), set.getEntry(i).getY());
            }
            // Colour, width and alpha are set again for every set, because one linePaint is shared
            // by all of them.
            paints.linePaint.setColor(set.getColor());
            paints.linePaint.setStrokeWidth(set.getThickness());
            paints.linePaint.setAlpha((int) (set.getAlpha() * 255.0F));
            canvas.drawPath(path, paints.linePaint);
            if (set.hasFill() || set.hasGradientFill()) {
                // The same path object is handed on. drawArea extends it down to the bottom and
                // closes it, so the line must be drawn before this call. The inner chart top
                // becomes the gradient's top.
                drawArea(canvas, path, set, super.getInnerChartTop());
            }
        }
    }

    /**
     * Clamps destIdx into 0..size-1: with size 5, an index of 7 gives 4 and -2 gives 0. With size
     * 0, maxIdx is -1, so indices of 0 or more return -1 and negative ones return 0.
     */
    public static int clampIndex(int size, int destIdx) {
        int maxIdx = size - 1;
        if (destIdx > maxIdx) {
            return maxIdx;
        } else if (destIdx < 0) {
            return 0;
        }
        return destIdx;
    }

    /**
     * Turns the open line path into a closed area. It drops to the inner chart bottom under the
     * last drawn entry, runs back under the first, closes, and fills.
     */
    public final void drawArea(Canvas canvas, Path path, LineSet seriesStyle, final float top) {
        final float bottom = super.getInnerChartBottom();
        // Only a solid fill sets the colour; a gradient fill takes its colours from the shader.
        if(seriesStyle.hasFill()) {
            paints.fillPaint.setColor(seriesStyle.getFillColor());
        }
        // Set after the colour, which carries its own alpha. Paint alpha is 0..255, so a factor of
        // 0.5 gives 127 after truncation.
        paints.fillPaint.setAlpha((int) (seriesStyle.getAlpha() * 255.0F));

        if(seriesStyle.hasGradientFill()) {
            // A vertical gradient: both ends share the left x and run from top to the inner
            // bottom, so MIRROR tiling only matters outside that span.
            LinearGradient shader = new LinearGradient(super.getInnerChartLeft(), top,
                    super.getInnerChartLeft(), bottom,
                    seriesStyle.getGradientColors(),
                    seriesStyle.getGradientPositions(),
                    Shader.TileMode.MIRROR);
            paints.fillPaint.setShader(shader);
        } else {
            // The shader is cleared so that a gradient from an earlier set does not carry over
            // into a solid fill.
            paints.fillPaint.setShader(null);
        }

        // end - 1 is the last entry joined in onDrawChart, which matches its exclusive end.
        path.lineTo(seriesStyle.getEntry(seriesStyle.getEnd() - 1).getX(), bottom);
        path.lineTo(seriesStyle.getEntry(seriesStyle.getBegin()).getX(), bottom);
        path.close();
        canvas.drawPath(path, paints.fillPaint);

    }
}
