/*
 * Base for pager adapters: subclasses implement the abstract hooks, and the class notifies
 * observers when data changes. It keeps a list of registered observers (j adds, p removes) and one
 * separate observer set through n. i notifies that single observer first, then everyone in the
 * list.
 */
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {
    private final DataSetObservable a = new DataSetObservable();
    /**
     * Set only through n, under a lock on this; i reads it under the same lock.
     */
    private DataSetObserver b;

    public abstract void a(ViewGroup viewGroup, int position, Object obj);

    public abstract void b(ViewGroup viewGroup);

    public abstract int c();

    public int d(Object obj) {
        return -1;
    }

    public abstract CharSequence e(int position);

    public float f(int position) {
        return 1.0f;
    }

    public abstract Object g(ViewGroup viewGroup, int position);

    public abstract boolean h(View view, Object obj);

    /**
     * The lock guards only the read and call of b, so the list is notified outside it; with no b
     * set, only the list is told.
     */
    public void i() {
        synchronized (this) {
            DataSetObserver dataSetObserver = this.b;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        this.a.notifyChanged();
    }

    public void j(DataSetObserver dataSetObserver) {
        this.a.registerObserver(dataSetObserver);
    }

    public abstract void k(Parcelable parcelable, ClassLoader classLoader);

    public abstract Parcelable l();

    public abstract void m(ViewGroup viewGroup, int position, Object obj);

    void n(DataSetObserver dataSetObserver) {
        synchronized (this) {
            this.b = dataSetObserver;
        }
    }

    public abstract void o(ViewGroup viewGroup);

    public void p(DataSetObserver dataSetObserver) {
        this.a.unregisterObserver(dataSetObserver);
    }
}
