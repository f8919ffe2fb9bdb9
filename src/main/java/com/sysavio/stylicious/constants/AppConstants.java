/*
 * Static holder for the data folder layout and a few shared values; every path field is null until
 * init runs, and all paths hang off the external files folder.
 */
package com.sysavio.stylicious.constants;

import android.content.Context;

import java.io.File;

/**
 * Folder paths (each ending in a separator, as the code concatenates them), links and values that
 * the screens share.
 */
public class AppConstants {

    public static String DATA_DIR, IMAGE_DIR, THUMBNAIL_DIR, TEMP_DIR, notesDirectory, BACKUP_DIR, DATABASE;

    public static String[] supportEmail = { "support@app.example" };

    /** Address of the product API; a setting, pointed elsewhere by the start command and tests. */
    public static String productApiUrl = System.getProperty("stylicious.productApi", "http://www.app.example/");

    public static int screenHeight;

    public static boolean holidayConfig;

    /** Sets the paths under the app's external files folder and makes the folders. */
    public static void init(Context context) {
        // The trailing separator lets the lines below append a folder or file name directly.
        DATA_DIR = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
        IMAGE_DIR = DATA_DIR + "images" + File.separator;
        THUMBNAIL_DIR = DATA_DIR + "thumbnails" + File.separator;
        TEMP_DIR = DATA_DIR + "temp" + File.separator;
        notesDirectory = DATA_DIR + "notes" + File.separator;
        BACKUP_DIR = DATA_DIR + "backup" + File.separator;
        DATABASE = DATA_DIR + "stylicious.db";
        // DATA_DIR itself is not in this list, but it is created along with its subfolders; the
        // database is a file, so it is not made here.
        for (String dir : new String[] { IMAGE_DIR, THUMBNAIL_DIR, TEMP_DIR, notesDirectory, BACKUP_DIR }) {
            new File(dir).mkdirs();
        }
    }
}
