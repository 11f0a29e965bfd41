/*
 * Holds a listed file's name and last-modified time; the status fragments turn each one into a
 * StatusItem, converting the time through TimestampConverter.
 */
package com.eldatra.statussaver.app.c;

public class FileEntry {
    private String fileName;
    private long lastModified;

    public FileEntry(String fileName, long lastModified) {
        this.fileName = fileName;
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getFileName() {
        return fileName;
    }
}
