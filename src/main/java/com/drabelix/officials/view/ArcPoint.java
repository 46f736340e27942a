/*
 * Mutable point: it starts at whole coordinates, and its float fields take in-between positions.
 */
package com.drabelix.officials.view;

/**
 * A point of an arc animation, moved by ArcEvaluator.
 */
public class ArcPoint {
    public float x;
    public float y;

    public ArcPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
