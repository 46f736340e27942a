/*
 * One marquee entry from the server: a name and its description.
 */
package com.drabelix.officials.bean;

public class MarqueeData {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
