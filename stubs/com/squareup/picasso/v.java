// Stand-in for the shrunk name "v" of a Picasso helper: a(picasso) empties its memory cache, so
// rewritten image files are read again.
package com.squareup.picasso;

public class v {
    public static void a(Picasso picasso) {
        picasso.cache.clear();
    }
}
