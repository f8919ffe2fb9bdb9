/*
 * Adapts a list of closet items to square image views, each showing the item's thumbnail file
 * scaled and cropped through Picasso, with the shown count capped.
 */
package com.sysavio.stylicious.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysavio.stylicious.data.ClosetItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/** Thumbnails of at most maxItems items. */
public class CalendarGalleryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given, not copied, so later changes to the list show once the views are asked for
     * again.
     */
    private final ArrayList<ClosetItem> items;
    private final int maxItems;

    public CalendarGalleryAdapter(Context context, ArrayList<ClosetItem> items, int maxItems) {
        this.context = context;
        this.items = items;
        this.maxItems = maxItems;
    }

    @Override
    public int getCount() {
        // A cap of 0 shows nothing; callers that pass items.size() show the whole list.
        return Math.min(items.size(), maxItems);
    }

    @Override
    public ClosetItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it already is an ImageView.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 100 density-independent pixels: at density 2.0 the tile is 200 px square.
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        view.setMinimumWidth(size);
        view.setMinimumHeight(size);
        Picasso.with(context).load(new File(ClosetItem.getThumbnailPath(getItem(position))))
                .resize(size, size).centerCrop().into(view);
        return view;
    }
}
