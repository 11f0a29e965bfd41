package com.eldatra.statussaver.app.f;

import java.util.Date;

/**
 * Turns a file's lastModified value into the Date that StatusItem holds.
 */
public class TimestampConverter {

    public static Date toDate(long timestamp) {
        return new Date(timestamp);
    }
}
