// Stand-in for MPAndroidChart 3.0.x (com.github.philjay:MPAndroidChart, not served): only what the app calls; draws nothing.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;

/** A marker inflated from layoutResource; it is never drawn on the chart here. */
public class MarkerView extends RelativeLayout implements IMarker {

    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public Chart getChartView() {
        return mChart;
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }
}
