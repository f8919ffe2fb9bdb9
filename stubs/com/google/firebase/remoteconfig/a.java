// Stand-in for Firebase Remote Config (shrunk name "a"). There is no config server: a fetch ends at
// once, unsuccessful, and the values are the defaults read from the XML resource given to a(int).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.f;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final a instance = new a();
    private final Map<String, String> values = new HashMap<String, String>();

    public static a a() {
        return instance;
    }

    /**
     * The settings are ignored.
     */
    public void a(c settings) {
    }

    /** Reads a defaults map: entries of a key and a value. */
    public void a(int xmlResource) {
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResource);
        try {
            String key = null, tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable defaults", e);
        } finally {
            parser.close();
        }
    }

    public f<Void> a(long cacheExpirationSeconds) {
        return new f<Void>(false);
    }

    public boolean b() {
        return false;
    }

    public String b(String key) {
        return values.containsKey(key) ? values.get(key) : "";
    }

    public boolean c(String key) {
        // Only "true", in any case, counts as true here; Remote Config's getBoolean also accepts
        // values such as 1, yes and on.
        return Boolean.parseBoolean(values.get(key));
    }
}
