/*
 * Wraps another PagerAdapter and presents its pages ten times over. Each outer position is mapped
 * back to a real page with a modulo. Every other pager callback is passed straight through to the
 * wrapped adapter.
 */
package com.dalsabex.park.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfinitePagerAdapter extends PagerAdapter {  
  
    private PagerAdapter pagerAdapter;   
      
    public InfinitePagerAdapter (PagerAdapter pagerAdapter) {  
        this.pagerAdapter = pagerAdapter;  
    }  
      
    @Override
    public int getItemPosition(Object object) {  
        // Returning POSITION_NONE makes the pager treat every page as gone on
        // notifyDataSetChanged, so all visible pages are destroyed and rebuilt.
        return POSITION_NONE;
    }  
  
    @Override
    public int getCount() {
        // With three real pages this reports 30 positions.
        return pagerAdapter.getCount() * 10;  
    }  
  
    /**
     * 获取原始页数
     */
    public int getRealCount() {  
        return pagerAdapter.getCount();  
    }  
  
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three real pages, position 7 maps to page 1, so the same real page serves positions
        // 1, 4, 7 and so on. destroyItem applies the same mapping, so the wrapped adapter always
        // sees matching indexes.
        int realPositon=position%getRealCount();
        return pagerAdapter.instantiateItem(container, realPositon);  
    }  
  
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {  
        int realPositon=position%getRealCount();  
        pagerAdapter.destroyItem(container, realPositon, object);  
    }  
  
    @Override
    public void finishUpdate(ViewGroup container) {  
        pagerAdapter.finishUpdate(container);  
    }  
  
    @Override
    public boolean isViewFromObject(View view, Object object) {  
        return pagerAdapter.isViewFromObject(view, object);  
    }  
  
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {  
        pagerAdapter.restoreState(state, loader);  
    }  
  
    @Override
    public Parcelable saveState() {  
        return pagerAdapter.saveState();  
    }  
  
    @Override
    public void startUpdate(ViewGroup container) {  
        pagerAdapter.startUpdate(container);  
    }  
  
}
