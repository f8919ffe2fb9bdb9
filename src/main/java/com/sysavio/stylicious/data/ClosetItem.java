/*
 * Maps one row of the items table onto public fields. read fills them from a cursor in COLUMNS
 * order, update writes them all back and inserts when the id is still 0, and the static helpers
 * derive a thumbnail path from an image name.
 */
package com.sysavio.stylicious.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.sysavio.stylicious.constants.AppConstants;

/**
 * One piece of clothing: its photo, details and the days it was worn (date: yyyyMMdd stamps
 * separated by commas). Codes (kind, season, style, category) start at 1.
 */
public class ClosetItem {

    /**
     * read() fetches by index, so this order and the indexes there must change together.
     */
    static final String[] COLUMNS = { "id", "kind", "season", "style", "category", "imageName", "tags",
            "brandPrice", "notes", "size", "laundry", "inWishbag", "sortOrder", "date" };

    /**
     * 0 means the item is not yet stored.
     */
    public long id;
    public int kind, season, style, category, laundry, inWishbag, sortOrder;
    public String imageName, tags, brandPrice, notes, size;
    public String date = "";

    /** Stores the item: a new one gets its id here. */
    public void update() {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("season", season);
        values.put("style", style);
        values.put("category", category);
        values.put("imageName", imageName);
        values.put("tags", tags);
        values.put("brandPrice", brandPrice);
        values.put("notes", notes);
        values.put("size", size);
        values.put("laundry", laundry);
        values.put("inWishbag", inWishbag);
        values.put("sortOrder", sortOrder);
        values.put("date", date);
        if (id == 0) {
            // The row id returned by the insert becomes the item's id, so later calls update that
            // row.
            id = AppSettings.db.insert("items", null, values);
        } else {
            AppSettings.db.update("items", values, "id = ?", new String[] { String.valueOf(id) });
        }
    }

    /** Reads the item back from the database. */
    public void reload() {
        Cursor cursor = AppSettings.db.query("items", COLUMNS, "id = ?", new String[] { String.valueOf(id) },
                null, null, null);
        // When no row has this id, the fields stay as they were.
        if (cursor.moveToFirst()) {
            read(cursor);
        }
        cursor.close();
    }

    /**
     * Needs a cursor from a query that uses COLUMNS as its projection.
     */
    void read(Cursor c) {
        id = c.getLong(0);
        kind = c.getInt(1);
        season = c.getInt(2);
        style = c.getInt(3);
        category = c.getInt(4);
        imageName = c.getString(5);
        tags = c.getString(6);
        brandPrice = c.getString(7);
        notes = c.getString(8);
        size = c.getString(9);
        laundry = c.getInt(10);
        inWishbag = c.getInt(11);
        sortOrder = c.getInt(12);
        date = c.getString(13);
    }

    public static String getThumbnailPath(ClosetItem item) {
        return getThumbnailPath(item.imageName);
    }

    /** The thumbnail file of an image: "x.jpg" has THUMBNAIL_DIR + "x_thumbnail.jpg". */
    public static String getThumbnailPath(String imageName) {
        // Uses the last dot, so "a.b.png" becomes "a.b_thumbnail.png"; a name with no dot, such as
        // "photo", gets "photo_thumbnail.jpg"; imageName must not be null.
        int dot = imageName.lastIndexOf('.');
        String base = dot < 0 ? imageName : imageName.substring(0, dot);
        return AppConstants.THUMBNAIL_DIR + base + "_thumbnail" + (dot < 0 ? ".jpg" : imageName.substring(dot));
    }
}
