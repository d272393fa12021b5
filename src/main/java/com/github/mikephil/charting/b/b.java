/*
 * Fills a flat float buffer with bar rectangles, four floats per bar in left, top, right, bottom
 * order, for the entries of one data set. The constructor and the a(float), a(int) and a(boolean)
 * setters store width, index, stack and inversion settings in fields. a(dataSet) reads k, i and j
 * while it writes, so they must be set before it is called. For each non-null entry it writes one
 * rectangle, or, in stack mode when the entry has a value array, one rectangle per array element.
 * It then calls the inherited no-argument a().
 */
package com.github.mikephil.charting.b;

public class b extends a_2<com.github.mikephil.charting.g.b.a_2> {

    protected int g = 0;
    protected int h = 1;
    /**
     * When true, entries whose value array is non-null are split into one rectangle per array
     * element instead of one bar.
     */
    protected boolean i = false;
    protected boolean j = false;
    /**
     * Bar width in x units, split evenly around x; the default of 1 makes a bar at x = 3 span 2.5
     * to 3.5.
     */
    protected float k = 1.0F;

    public b(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.h = dataSetCount;
        this.i = containsStacks;
    }

    public void a(float barWidth) {
        this.k = barWidth;
    }

    public void a(int dataSetIndex) {
        this.g = dataSetIndex;
    }

    public void a(boolean inverted) {
        this.j = inverted;
    }

    /**
     * Appends the four coordinates of one bar to the buffer.
     */
    protected void a(float left, float top, float right, float bottom) {
        // Each call advances the cursor a by four, so successive bars occupy consecutive groups of
        // four slots in b.
        b[a++] = left;
        b[a++] = top;
        b[a++] = right;
        b[a++] = bottom;
    }

    public void a(com.github.mikephil.charting.g.b.a_2 dataSet) {
        // The loop bound is E() scaled by c and can be fractional: 10 * 0.55 = 5.5 still visits
        // indices 0 through 5.
        float size = dataSet.E() * c;
        float halfWidth = k / 2.0F;

        for (int index = 0; index < size; index++) {
            com.github.mikephil.charting.d.b entry = dataSet.h(index);

            if (entry != null) {
                float x = entry.i();
                float y = entry.b();
                float[] values = entry.a();

                // stacked bar: one rectangle per stack value
                if (this.i && values != null) {
                    // Positive segments stack upward from 0 through yStart, and negative segments
                    // stack from negSum. For values {2, 3} the first rectangle spans 0 to 2 and
                    // the second spans 2 to 5.
                    float negSum = -entry.f();
                    int stackIndex = 0;
                    float yStart = 0.0F;

                    while (stackIndex < values.length) {
                        float yEnd = values[stackIndex];
                        float nextStart;
                        // A zero value with nothing accumulated yields a zero-height rectangle at
                        // 0, and nextStart keeps the running positive start unchanged.
                        if (yEnd == 0.0F && (yStart == 0.0F || negSum == 0.0F)) {
                            nextStart = yStart;
                            yStart = yEnd;
                        } else if (yEnd >= 0.0F) {
                            yEnd += yStart;
                            nextStart = yEnd;
                        } else {
                            // A negative segment runs from the current negSum to negSum plus its
                            // magnitude, and negSum moves to that end so the next negative segment
                            // continues from there. The positive start waits in nextStart.
                            float negEnd = Math.abs(yEnd) + negSum;
                            float newNegSum = Math.abs(yEnd) + negSum;
                            nextStart = yStart;
                            yStart = negSum;
                            negSum = newNegSum;
                            yEnd = negEnd;
                        }

                        float left = x - halfWidth;
                        float right = x + halfWidth;
                        float top;
                        // inverted axis swaps top and bottom
                        if (j) {
                            // When inverted, the smaller end goes into the top slot and the larger
                            // end into the bottom slot.
                            float bottom = yStart >= yEnd ? yStart : yEnd;
                            if (!(yStart <= yEnd)) {
                                yStart = yEnd;
                            }
                            top = yStart;
                            yStart = bottom;
                        } else {
                            // In the normal layout the larger end becomes top and yStart is
                            // lowered to the smaller end, e.g. ends 5 and 2 give top 5 and bottom
                            // 2.
                            top = yStart >= yEnd ? yStart : yEnd;
                            if (!(yStart <= yEnd)) {
                                yStart = yEnd;
                            }
                        }

                        // Both vertical ends of a stacked segment are multiplied by d before
                        // storing.
                        a(left, top * d, right, yStart * d);
                        stackIndex++;
                        yStart = nextStart;
                    }
                } else {
                    // single bar
                    float left = x - halfWidth;
                    float right = x + halfWidth;
                    float top;
                    if (j) {
                        // Inverted single bar: top takes min(y, 0) and the bottom slot takes
                        // max(y, 0).
                        float max = y >= 0.0F ? y : 0.0F;
                        if (!(y <= 0.0F)) {
                            y = 0.0F;
                        }
                        top = y;
                        y = max;
                    } else {
                        if (y >= 0.0F) {
                            top = y;
                        } else {
                            top = 0.0F;
                        }
                        if (!(y <= 0.0F)) {
                            y = 0.0F;
                        }
                    }

                    // Only one end is scaled by d. In the normal layout the other end is always 0,
                    // e.g. y = -4 stores top 0 and bottom -4 * d.
                    if (top > 0.0F) {
                        top *= d;
                    } else {
                        y *= d;
                    }

                    a(left, top, right, y);
                }
            }
        }

        // Runs once, after every rectangle for this data set has been written to b.
        a();
    }
}
