// Stand-in for the support library's ViewPager: shows one page of its adapter at a time. Like a
// real pager's smooth scroll, setCurrentItem reports the selection at once and the scroll after
// the call has returned.
package android.support.v4.view;

import android.content.Context;
import android.support.d.a.c;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    /** Page change listener: b(state), a(position, offset, pixels) scrolled, a(position) selected. */
    public interface f {
        void b(int state);

        void a(int position, float offset, int pixels);

        void a(int position);
    }

    public static class j implements f {
        public void b(int state) {
        }

        public void a(int position, float offset, int pixels) {
        }

        public void a(int position) {
        }
    }

    private c adapter;
    private f listener;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(c adapter) {
        this.adapter = adapter;
        current = 0;
        adapter.show(this, 0);
    }

    public c getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOffscreenPageLimit(int limit) {
        // Pages are kept once made, whatever the limit.
    }

    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    public void setCurrentItem(final int item) {
        if (item == current) {
            return;
        }
        // No bounds check: the support library's ViewPager clamps the item into 0 to count minus
        // one, while here any value is stored and passed to the adapter.
        current = item;
        adapter.show(this, item);
        if (listener != null) {
            listener.a(item);
        }
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(item, 0f, 0);
                    listener.b(0);
                }
            }
        });
    }
}
