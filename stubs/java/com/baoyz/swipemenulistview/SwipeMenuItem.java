// Stand-in for the swipe-menu library's SwipeMenuItem: one menu entry of a row (title, icon, background, width).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private int width;
    private Context context;
    private Drawable icon;
    private Drawable background;
    private String title;
    private int titleColor;
    private int titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * No setter exists for either value here, so this and getTitleSize always give 0; the
     * library's SwipeMenuItem has setTitleColor and setTitleSize.
     */
    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Resource ids are resolved at once through the Context given to the constructor, so that
     * Context must be non-null before these setters run.
     */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * This setter and setBackground(int) write the same field, so whichever runs last wins.
     */
    public void setBackground(Drawable drawable) {
        this.background = drawable;
    }

    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
