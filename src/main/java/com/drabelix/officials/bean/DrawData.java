package com.drabelix.officials.bean;

/**
 * Data of a successful coin draw; the app reads none of it.
 */
public class DrawData {
}
