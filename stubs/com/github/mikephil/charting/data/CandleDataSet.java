// Stand-in for MPAndroidChart 3.0.x (com.github.philjay:MPAndroidChart, not served): only what the app calls; draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Shadow, colour and style setters store nothing here, unlike MPAndroidChart, which uses them
     * to draw candles.
     */
    public void setShadowColor(int shadowColor) {
    }

    public void setShadowWidth(float width) {
    }

    public void setIncreasingColor(int color) {
    }

    public void setIncreasingPaintStyle(Paint.Style paintStyle) {
    }

    public void setDecreasingColor(int color) {
    }

    public void setDecreasingPaintStyle(Paint.Style decreasingPaintStyle) {
    }

    public void setNeutralColor(int color) {
    }
}
