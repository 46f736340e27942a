/*
 * Pairs an app's display name with its package name; both are set in the constructor and can be
 * replaced through setters.
 */
package com.drabelix.officials.bean;

public class AppInfo {
    private String mPackage;
    private String mName;

    /**
     * Name comes first and package second, the reverse of the field order, so swapped arguments
     * swap the stored values without any error.
     */
    public AppInfo(String mName, String mPackage) {
        this.mName = mName;
        this.mPackage = mPackage;
    }

    public String getmName() {
        return mName;
    }

    public String getmPackage() {
        return mPackage;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }
}
