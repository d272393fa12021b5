/*
 * Lays the same bars out horizontally: the entry's x value sets the vertical span x ± half of k,
 * and the values extend along the horizontal axis. It keeps the parent's fields, setters and
 * inherited four-float writer. The value ends are scaled by d, and the vertical ends are not. Each
 * rectangle passes x + halfWidth in the second slot and x - halfWidth in the fourth.
 */
package com.github.mikephil.charting.b;

public class c extends b {

    public c(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }

    /**
     * Stack order matches the parent, but a zero value here takes the positive branch and adds a
     * zero-width segment at the current positive total.
     */
    @Override
    public void a(com.github.mikephil.charting.g.b.a_2 dataSet) {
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
                    // xStart holds the running negative start, beginning at -f(), and posSum holds
                    // the positive total beginning at 0. For values {2, 3} the segments span 0 to
                    // 2 and then 2 to 5.
                    float xStart = -entry.f();
                    int stackIndex = 0;
                    float posSum = 0.0F;

                    while (stackIndex < values.length) {
                        float value = values[stackIndex];
                        float xEnd;
                        float nextStart;
                        // A positive segment runs from posSum to posSum plus the value. The
                        // negative start is parked in nextStart and restored after the write.
                        if (value >= 0.0F) {
                            xEnd = value + posSum;
                            nextStart = xStart;
                            xStart = posSum;
                            posSum = xEnd;
                        } else {
                            // A negative segment runs from xStart to xStart plus its magnitude,
                            // and that end becomes the next negative start.
                            xEnd = Math.abs(value) + xStart;
                            nextStart = Math.abs(value) + xStart;
                        }

                        float top = x - halfWidth;
                        float bottom = x + halfWidth;
                        float right;
                        // inverted axis swaps left and right
                        if (j) {
                            // Inverted: the larger horizontal end goes in the third slot's place
                            // as xStart, and the smaller end becomes right.
                            float max = xStart >= xEnd ? xStart : xEnd;
                            if (!(xStart <= xEnd)) {
                                xStart = xEnd;
                            }
                            right = xStart;
                            xStart = max;
                        } else {
                            right = xStart >= xEnd ? xStart : xEnd;
                            if (!(xStart <= xEnd)) {
                                xStart = xEnd;
                            }
                        }

                        // Both horizontal ends of a stacked segment are scaled by d; the vertical
                        // ends x ± halfWidth are stored as computed.
                        float scaledRight = right * d;
                        a(xStart * d, bottom, scaledRight, top);
                        stackIndex++;
                        xStart = nextStart;
                    }
                } else {
                    // single bar
                    float top = x - halfWidth;
                    float bottom = x + halfWidth;
                    float right;
                    if (j) {
                        // Inverted single bar: right takes min(y, 0) and the left slot takes
                        // max(y, 0).
                        float max = y >= 0.0F ? y : 0.0F;
                        if (!(y <= 0.0F)) {
                            y = 0.0F;
                        }
                        right = y;
                        y = max;
                    } else {
                        if (y >= 0.0F) {
                            right = y;
                        } else {
                            right = 0.0F;
                        }
                        if (!(y <= 0.0F)) {
                            y = 0.0F;
                        }
                    }

                    // Only one end is scaled by d. In the normal layout the other end is 0, e.g. y
                    // = 3 stores left 0 and right 3 * d.
                    if (right > 0.0F) {
                        right *= d;
                    } else {
                        y *= d;
                    }

                    a(y, bottom, right, top);
                }
            }
        }

        a();
    }
}
