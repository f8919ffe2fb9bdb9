// Stand-in for Play services' task completion listener (shrunk name "c").
package com.google.android.gms.tasks;

public interface c<T> {
    void a(f<T> task);
}
