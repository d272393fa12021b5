// Stand-in for MPAndroidChart 3.0.x (com.github.philjay:MPAndroidChart, not served): only what the app calls; draws nothing.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
