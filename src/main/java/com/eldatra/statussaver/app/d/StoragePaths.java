/*
 * Absolute folder paths, each built once at class load from the external storage root:
 * NewStatusFragment lists the status folder, SavedStatusFragment the image and video save folders.
 */
package com.eldatra.statussaver.app.d;

import android.os.Environment;

public class StoragePaths {
    // Whatsapp status directory
    public static final String WHATSAPP_STATUS_DIR = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
    // Where saved statuses are saved on phone
    public static final String SAVED_IMAGE_DIR = Environment.getExternalStorageDirectory().toString() + "/Status4EverImg";
    public static final String SAVED_VIDEO_DIR = Environment.getExternalStorageDirectory().toString() + "/Status4EverVid";
}
