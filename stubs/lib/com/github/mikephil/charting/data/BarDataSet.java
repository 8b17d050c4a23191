// A plain stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.util.List;

/** The bars of a chart, with their colours. */
public class BarDataSet {

    private final List<BarEntry> entries;
    private int[] colors = {Color.GRAY};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    /** Sets the bar colours from colour resource ids, resolved with the context. */
    public void setColors(int[] colorIds, Context context) {
        int[] resolved = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            resolved[i] = ContextCompat.getColor(context, colorIds[i]);
        }
        colors = resolved;
    }

    /** The colour of the bar at this index; the colours repeat when there are fewer than bars. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** This stand-in draws no values over the bars. */
    public void setDrawValues(boolean enabled) {
    }
}
