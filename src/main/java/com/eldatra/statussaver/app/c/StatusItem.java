/*
 * Pairs an item's path with a Date; being Serializable, it can be put in a Bundle or Intent extra.
 */
package com.eldatra.statussaver.app.c;

import java.io.Serializable;
import java.util.Date;

public class StatusItem implements Serializable {
    String path;
    Date date;

    public StatusItem(String path, Date date) {
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }
}
