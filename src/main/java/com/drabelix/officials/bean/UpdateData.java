/*
 * Holds a notes string and a download URL as a pair with plain getters and setters and no checks.
 */
package com.drabelix.officials.bean;

public class UpdateData {
    private String notes;
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getNotes() {
        return notes;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
