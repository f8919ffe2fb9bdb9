/*
 * Decodes an image file at a reduced size chosen from its dimensions, reading the bounds in a
 * first pass and the pixels in a second.
 */
package com.sysavio.stylicious.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    public static final int QUALITY_FULL = 90;
    public static final int QUALITY_THUMB = 75;

    /**
     * Decodes the file scaled down by powers of two while its shorter side stays at least size.
     */
    public static Bitmap decodeSampled(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles while the halved shorter side still reaches size: for 800x600 and
        // size 150, 600/2=300 and 600/4=150 pass and 600/8=75 fails, so the sample is 4 and the
        // bitmap comes out 200x150.
        while (shorter / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
