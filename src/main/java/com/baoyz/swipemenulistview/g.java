package com.baoyz.swipemenulistview;

import android.content.Context;
import android.widget.ListAdapter;

class g extends b {
    final SwipeMenuListView a;

    g(SwipeMenuListView listView, Context context, ListAdapter adapter) {
        super(context, adapter);
        this.a = listView;
    }

    @Override
    public void a(a menu) {
        // Each hook on the list view is optional; a null one is skipped rather than invoked.
        if (a.i != null)
            a.i.a(menu);
    }

    @Override
    public void a(h itemView, a menu, int index) {
        if (a.j != null)
            a.j.a(itemView.getPosition(), menu, index);
        if (a.g != null)
            a.g.b();
    }

}
