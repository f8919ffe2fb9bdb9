// Stand-in for Firebase Remote Config's settings (shrunk name "c") and their builder c.a.
package com.google.firebase.remoteconfig;

public class c {
    public static class a {
        public c a() {
            return new c();
        }
    }
}
