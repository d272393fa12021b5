// Stand-in for MPAndroidChart 3.0.x (com.github.philjay:MPAndroidChart, not served): only what the app calls; draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mAxisValueFormatter;

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /**
     * These setters keep nothing here, unlike MPAndroidChart, which stores each value for drawing
     * the axis.
     */
    public void setDrawGridLines(boolean enabled) {
    }

    public void setGridDashedLine(DashPathEffect effect) {
    }

    public void setGranularity(float granularity) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }
}
