// Stand-in for the swipe-menu library's SwipeMenuItem: one menu entry of a row (title, icon, background, width).
package com.baoyz.swipemenulistview2;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private int g;
    private Context a;
    private Drawable c;
    private Drawable d;
    private String b;
    private int e;
    private int f;

    public SwipeMenuItem(Context context) {
        this.a = context;
    }

    public int a() {
        return e;
    }

    public int b() {
        return f;
    }

    public String c() {
        return b;
    }

    public void a(String title) {
        this.b = title;
    }

    public Drawable d() {
        return c;
    }

    /**
     * Resource ids are resolved at once through the Context given to the constructor, so that
     * Context must be non-null before these setters run.
     */
    public void a(int resId) {
        this.c = a.getResources().getDrawable(resId);
    }

    public Drawable e() {
        return d;
    }

    /**
     * This setter and b(int) write the same field, so whichever runs last wins.
     */
    public void a(Drawable drawable) {
        this.d = drawable;
    }

    public void b(int resId) {
        this.d = a.getResources().getDrawable(resId);
    }

    public int f() {
        return g;
    }

    public void c(int value) {
        this.g = value;
    }

}
