// Stand-in for MPAndroidChart 3.0.x (com.github.philjay:MPAndroidChart, not served): only what the app calls; draws nothing.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
