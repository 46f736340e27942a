/*
 * Samples ArcEvaluator at t = 0, 0.25, 0.5, 0.75 and 1 between two points at the same height, and
 * truncates each result to int.
 */
package com.drabelix.officials.view;

import static org.junit.Assert.*;

import com.drabelix.officials.AppTestBase;

import org.junit.Test;

/** ArcEvaluator moves a point linearly in x along a hump in y. */
public class ArcEvaluatorTest extends AppTestBase {

    @Test
    public void xIsLinearAndYRisesToThePeakAtTheMiddle() {
        ArcEvaluator evaluator = new ArcEvaluator();
        ArcPoint start = new ArcPoint(100, 500);
        ArcPoint end = new ArcPoint(500, 500);
        int[] xs = new int[5];
        int[] ys = new int[5];
        for (int i = 0; i <= 4; i++) {
            ArcPoint p = evaluator.evaluate(i / 4f, start, end);
            xs[i] = (int) p.x;
            ys[i] = (int) p.y;
        }
        assertArrayEquals(new int[]{100, 200, 300, 400, 500}, xs);
        // y drops by 100 at the middle and by 50 at each quarter, then returns to 500 at the end;
        // in Android view coordinates a smaller y is higher.
        assertArrayEquals(new int[]{500, 450, 400, 450, 500}, ys);
    }
}
