/*
 * Keeps the whole item store in memory: fourteen static lists, one per kind for the closet and one
 * per kind for the wishbag, filled from the items table when the database opens. Helpers add
 * items, find the items worn on a day and record wear days as comma-separated stamps. Writes go
 * through ClosetItem, which uses the shared database handle.
 */
package com.sysavio.stylicious.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysavio.stylicious.constants.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The app's state: the closet and wishbag lists by kind (1 Tops, 2 Bottoms, 3 Shoes, 4
 * Accessories, 5-7), each kept highest sortOrder first, and the modes the screens share.
 */
public class AppSettings {

    public static boolean wishbagMode, calendarVisible, isTablet, isLandscape;

    /**
     * These list objects are never replaced, only cleared and refilled, so adapters holding one
     * keep seeing its current contents.
     */
    public static ArrayList<ClosetItem> closetTops = new ArrayList<ClosetItem>(),
            closetBottoms = new ArrayList<ClosetItem>(), closetShoes = new ArrayList<ClosetItem>(),
            closetAccessories = new ArrayList<ClosetItem>(), closetKind5 = new ArrayList<ClosetItem>(),
            closetKind6 = new ArrayList<ClosetItem>(), closetKind7 = new ArrayList<ClosetItem>(),
            wishbagTops = new ArrayList<ClosetItem>(), wishbagBottoms = new ArrayList<ClosetItem>(),
            wishbagShoes = new ArrayList<ClosetItem>(), wishbagAccessories = new ArrayList<ClosetItem>(),
            wishbagKind5 = new ArrayList<ClosetItem>(), wishbagKind6 = new ArrayList<ClosetItem>(),
            wishbagKind7 = new ArrayList<ClosetItem>();

    /**
     * Null until open() and closed by close(); ClosetItem reads and writes through it, so those
     * calls need an open database.
     */
    static SQLiteDatabase db;

    /**
     * The one format for both writing and matching stamps; Locale.US keeps the digits the same
     * whatever the device language.
     */
    public static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /** Opens the database at AppConstants.DATABASE and loads the lists from it. */
    public static void open() {
        db = SQLiteDatabase.openOrCreateDatabase(AppConstants.DATABASE, null);
        // IF NOT EXISTS makes the first open create the table and lets later opens keep it.
        db.execSQL("CREATE TABLE IF NOT EXISTS items (id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER,"
                + " season INTEGER, style INTEGER, category INTEGER, imageName TEXT, tags TEXT, brandPrice TEXT,"
                + " notes TEXT, size TEXT, laundry INTEGER, inWishbag INTEGER, sortOrder INTEGER, date TEXT)");
        // Clearing first means a second open, such as after a restore, does not duplicate entries.
        for (int kind = 1; kind <= 7; kind++) {
            list(false, kind).clear();
            list(true, kind).clear();
        }
        // Rows come highest sortOrder first and are appended in that order, which keeps each list
        // sorted.
        Cursor cursor = db.query("items", ClosetItem.COLUMNS, null, null, null, null, "sortOrder DESC");
        while (cursor.moveToNext()) {
            ClosetItem item = new ClosetItem();
            item.read(cursor);
            list(item.inWishbag == 1, item.kind).add(item);
        }
        cursor.close();
    }

    public static void close() {
        db.close();
    }

    /** The closet's or the wishbag's list of a kind. */
    public static ArrayList<ClosetItem> list(boolean wishbag, int kind) {
        switch (kind) {
            case 1:
                return wishbag ? wishbagTops : closetTops;
            case 2:
                return wishbag ? wishbagBottoms : closetBottoms;
            case 3:
                return wishbag ? wishbagShoes : closetShoes;
            case 4:
                return wishbag ? wishbagAccessories : closetAccessories;
            case 5:
                return wishbag ? wishbagKind5 : closetKind5;
            case 6:
                return wishbag ? wishbagKind6 : closetKind6;
            // Besides 7, any other code, 0 included, lands here.
            default:
                return wishbag ? wishbagKind7 : closetKind7;
        }
    }

    /** The closet's items of every kind. */
    public static ArrayList<ClosetItem> closetItems() {
        ArrayList<ClosetItem> items = new ArrayList<ClosetItem>();
        for (int kind = 1; kind <= 7; kind++) {
            items.addAll(list(false, kind));
        }
        return items;
    }

    /** Stores a new item and puts it at the head of its list, one past the head's sortOrder. */
    private static void add(ClosetItem item, int kind) {
        ArrayList<ClosetItem> list = list(item.inWishbag == 1, kind);
        // A head sortOrder of 5 gives the new item 6; an empty list gives 1.
        item.sortOrder = list.isEmpty() ? 1 : list.get(0).sortOrder + 1;
        // Stored before it is listed, so a new item already has its id when it joins the list.
        item.update();
        list.add(0, item);
    }

    public static void addToTops(ClosetItem item) {
        add(item, 1);
    }

    public static void addToBottoms(ClosetItem item) {
        add(item, 2);
    }

    public static void addToShoes(ClosetItem item) {
        add(item, 3);
    }

    public static void addToAccessories(ClosetItem item) {
        add(item, 4);
    }

    public static void addToKind5(ClosetItem item) {
        add(item, 5);
    }

    public static void addToKind6(ClosetItem item) {
        add(item, 6);
    }

    public static void addToKind7(ClosetItem item) {
        add(item, 7);
    }

    /** The entry with the item's id becomes the item. */
    public static void updateInList(ClosetItem item, ArrayList<ClosetItem> list) {
        for (int i = 0; i < list.size(); i++) {
            // There is no early exit, so every entry with that id is replaced; nothing is written
            // to the database.
            if (list.get(i).id == item.id) {
                list.set(i, item);
            }
        }
    }

    /** The days in a comma-separated list of yyyyMMdd stamps, newest first. */
    public static void fillDates(String date, ArrayList<Date> dates) {
        // Appends to the caller's list without clearing it, and the sort covers earlier entries
        // too; a null date adds nothing.
        for (String stamp : date == null ? new String[0] : date.split(",")) {
            try {
                dates.add(STAMP.parse(stamp.trim()));
            } catch (ParseException e) {
                // An empty or broken stamp names no day.
            }
        }
        Collections.sort(dates, Collections.reverseOrder());
    }

    /** The closet's items worn on the day of the date. */
    public static void fillItemsForDate(Date date, ArrayList<ClosetItem> items) {
        String stamp = STAMP.format(date);
        // Only closet items are searched, and only the day of the date counts, since the date is
        // reduced to a stamp.
        for (ClosetItem item : closetItems()) {
            if (worn(item, stamp)) {
                items.add(item);
            }
        }
    }

    private static boolean worn(ClosetItem item, String stamp) {
        // Wrapping both sides in commas makes only a whole entry match, never part of a longer
        // one; a null date becomes ",null," and matches no stamp.
        return ("," + item.date + ",").contains("," + stamp + ",");
    }

    /** Adds the day to the item's days, once, and stores the item. */
    public static void addDate(ClosetItem item, Date day) {
        String stamp = STAMP.format(day);
        if (!worn(item, stamp)) {
            // The new stamp goes at the end, so the stored list keeps the order in which days were
            // added; a day already present writes nothing.
            item.date = item.date == null || item.date.isEmpty() ? stamp : item.date + "," + stamp;
            item.update();
        }
    }
}
