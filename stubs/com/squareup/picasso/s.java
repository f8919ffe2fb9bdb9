// Stand-in for the shrunk name "s" of Picasso's entry point: a(context) hands on to the real Picasso.
package com.squareup.picasso;

import android.content.Context;

public class s {
    public static Picasso a(Context context) {
        return Picasso.with(context);
    }
}
