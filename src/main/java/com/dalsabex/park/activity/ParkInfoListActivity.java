/*
 * Shows the nearby parking lots passed in through the intent as a list that can be re-sorted by
 * distance or by free spaces. onCreate copies the intent list into parkList, sorts it, and then
 * builds the views. The adapter reads parkList directly, so each re-sort in tabClicked is followed
 * by notifyDataSetChanged. When the intent list is missing or empty, a tip layout is shown instead
 * and no adapter is created. Each row formats its free-space count through formatLeftCount, which
 * can replace small counts with a configured warning text.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.util.DensityUtil;
import com.dalsabex.park.util.DistanceComparator;
import com.dalsabex.park.util.ParkingSpaceComparator;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Page: show all parking lots as a list
 *
 */
public class ParkInfoListActivity extends Activity {
	
	/**
	 * Two choices of sort: distance asc & empty parking space desc
	 */
	private int sortType = 1;
	
	/**
	 * global information
	 */
	private GlobalApplication app;
	
	/**
	 * original parking lot information list
	 */
    private ArrayList<NearByParkInfo> parkInfoList;
    
    /**
     * all parking lot list
     */
    ArrayList<NearByParkInfo> parkList = new ArrayList<NearByParkInfo>();
    
    /**
     * list child adapter
     */
	private ParkInfoAdapter listAdapter;
	
	/**
	 * sort tabs
	 */
	FrameLayout sortTabs;
    
    /**
     * distance tab
     */
    private TextView distanceTab;
    
    /**
     * empty parking space tab
     */
    private TextView emptySpaceTab;

	/**
	 * slide animation in
	 */
	TranslateAnimation slideInAnim;
	
	/**
	 * slide animation out
	 */
	TranslateAnimation slideOutAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkinfo_list);
		getActionBar().setTitle(R.string.parking_lot);
		setupActionBar();
		
		app = (GlobalApplication) getApplication();
		// The cast is unchecked, so the extra must be an ArrayList of NearByParkInfo. A missing
		// extra leaves parkInfoList null, which the empty-state checks here, in initViews and in
		// tabClicked all rely on.
		parkInfoList = (ArrayList<NearByParkInfo>) getIntent().getSerializableExtra("parkInfoList");

		if (parkInfoList != null && parkInfoList.size() > 0) {
			// Sorting works on this copy, so parkInfoList keeps the order it arrived in and is
			// used only to tell whether there is anything to show.
			parkList.addAll(parkInfoList);

			// sortType starts at 1, so the first view is ordered by distance, which matches the
			// blue distance tab set in initViews.
			sortParkList(sortType);
		}
		
		// The views are built after sorting, so the adapter's first getCount and getView calls
		// already see the sorted list.
		initViews();
	}
	
	/**
	 * The home button is enabled only from API 14 onward. A tap on it reaches
	 * onOptionsItemSelected, which closes the page.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setHomeButtonEnabled(true);;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Returning true for home marks the tap as handled. Any other item returns false, so
	    // default handling still runs.
	    boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * init view parts
	 */
	private void initViews() {
		sortTabs = (FrameLayout) findViewById(R.id.sort_tabs);
		
		distanceTab = (TextView) findViewById(R.id.tab_distance_text);
		// Distance is highlighted first because onCreate sorts by distance. tabClicked keeps the
		// two tab colours in step with the chosen sort.
		distanceTab.setTextColor(getResources().getColor(R.color.theme_blue));
		emptySpaceTab = (TextView) findViewById(R.id.tab_empty_park_space_text);
		
		initAnimations();
		
		// With no parks the list gets no adapter and listAdapter stays null, which is why
		// tabClicked repeats this check before notifying it.
		if (parkInfoList == null || parkInfoList.size() <= 0) {
			RelativeLayout tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
			tipLayout.setVisibility(View.VISIBLE);
		} else {
			ListView listView = (ListView) findViewById(R.id.parkinfo_list);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View header = inflater.inflate(R.layout.at_top_tip, null);
			TextView tip = (TextView) header.findViewById(R.id.tip);
			tip.setText(getResources().getString(R.string.at_top_tip));
			// The header is added before setAdapter, which older ListView versions require. It is
			// not selectable, so taps on it reach no item listener.
			listView.addHeaderView(header, null, false);
			
			// Because of the header, the ListView positions passed to the item listeners are one
			// higher than the matching parkList index.
			listAdapter = new ParkInfoAdapter(ParkInfoListActivity.this);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new ParkInfoItemClickListener(this));
			listView.setOnScrollListener(new ParkInfoScrollListener(this));
		}
	}

	/**
	 * init animations
	 */
	private void initAnimations() {
		// Both animations move by the view's own height over 300 ms. The slide-in starts one full
		// height above (-1) and ends in place (0), and the slide-out does the reverse.
		slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		slideInAnim.setDuration(300);
		
		slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		slideOutAnim.setDuration(300);
	}
    
	/**
	 * sort the list use distance or empty parking space
	 * 
	 * @param type
	 */
	private void sortParkList(int type) {
		// Sorts parkList in place. Type 1 uses DistanceComparator and type 2 uses
		// ParkingSpaceComparator, while any other value leaves the order unchanged.
		if (1 == type) {
			DistanceComparator comparator = new DistanceComparator();
			Collections.sort(parkList, comparator);
		} else if (2 == type) {
			ParkingSpaceComparator comparator = new ParkingSpaceComparator();
			Collections.sort(parkList, comparator);
		}
	}
    
    /**
     * format left parking space count
     * 
     * @param leftCount
     * @param totalCount
     * 
     * @return
     */
    private String formatLeftCount(Integer leftCount, Integer totalCount) {
    	// Returns null for a count of -1 and "99+" for counts above 99. At or below the critical
    	// threshold it returns the configured display text, and otherwise the count as digits.
    	String result = null;
    	
    	// A count of -1 yields null, so the TextView that receives it shows no count.
    	if (-1 == leftCount) {
    		return result;
    	}
    	
    	result = ""; 
    	if (leftCount > 99) {
    		result = "99+";
    	} else {
    	    //prompt words of critical point has priority over than absolute number value
            if (app.getAppConfigInfo().getCriticalPointType() != null 
                    && app.getAppConfigInfo().getCriticalPointType() != 0) {
            	AppConfigInfo appConfig = app.getAppConfigInfo();
        		int type = appConfig.getCriticalPointType();
        		int value = appConfig.getCriticalPointVal();
        		// Type 1 compares with an absolute count and type 2 with a percentage of the
        		// total. Example: with type 2, value 10 and total 200, the threshold is 10 * 200 /
        		// 100f = 20.0, so 15 free spaces show the warning text and 25 show "25".
        		if ((1 == type && leftCount <= value) 
        				|| (2 == type && leftCount <= value * totalCount / 100f)) {
        			result = appConfig.getCriticalPointDisplayText();
        		}
        	}
    		// An empty result means no warning text was chosen, or the configured text is itself
    		// empty, so the number is shown.
    		if (TextUtils.equals("", result)) {
    			result = leftCount.toString();
    		}
    	}
    	return result;
    }
    
	/**
	 * Rows read the outer parkList directly, so they follow each re-sort once notifyDataSetChanged
	 * is called. getItem and getItemId play no part in looking up a row.
	 */
	public class ParkInfoAdapter extends BaseAdapter {
		final ParkInfoListActivity activity = ParkInfoListActivity.this;
		private LayoutInflater inflater;
		
		public ParkInfoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return parkList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.park_info_list_item, null);
                viewholder = new ViewHolder();
                viewholder.tagLayout = (LinearLayout) convertView.findViewById(R.id.info_tag_layout);
                viewholder.parkName = (TextView) convertView.findViewById(R.id.park_name);
                viewholder.parkAddr = (TextView) convertView.findViewById(R.id.park_addr);
                viewholder.totalCount = (TextView) convertView.findViewById(R.id.total_count);
                viewholder.leftCount = (TextView) convertView.findViewById(R.id.left_count);
                viewholder.goHere = (TextView) convertView.findViewById(R.id.go_here);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

			// The modulo keeps the index inside parkList. For positions 0 to getCount() - 1 it
			// equals position.
			NearByParkInfo parkInfo = parkList.get(position % parkList.size());
			viewholder.parkName.setText(parkInfo.parkingInfo.getParkingName());
			viewholder.parkAddr.setText(parkInfo.parkingInfo.getParkingAddr());
			viewholder.totalCount.setText(parkInfo.parkingInfo.getTotalParkingSpaceNum().toString());
			// Counts above 99 are shown in full here, so 150 shows "150". Only counts up to 99 go
			// through formatLeftCount, where they can be replaced by the warning text or blanked
			// for -1.
			viewholder.leftCount.setText(parkInfo.parkingInfo.getLeftParkingSpaceNum() > 99 
			        ? parkInfo.parkingInfo.getLeftParkingSpaceNum().toString() : formatLeftCount(parkInfo.parkingInfo.getLeftParkingSpaceNum(), parkInfo.parkingInfo.getTotalParkingSpaceNum()));
			viewholder.goHere.setText(formatDistance(parkInfo.distance));
			// The row's park is stored on the go-here view, so the click listener created for this
			// row can be tied to that lot.
			viewholder.goHere.setTag(parkInfo);
			viewholder.goHere.setOnClickListener(new ParkRouteClickListener(this));
			
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 1 dp right margin spaces out tags that sit next to each other.
			lParams.setMargins(0, 0, DensityUtil.dipToPx(ParkInfoListActivity.this, 1f), 0);
			
			if (parkInfo.isNearest || parkInfo.isMostEmpty) {
                // A recycled row may still hold tags from an earlier park, so they are cleared
                // before this row's tags are added.
                viewholder.tagLayout.removeAllViews();
                viewholder.tagLayout.setVisibility(View.VISIBLE);
                
				if (parkInfo.isNearest) {
					LayoutInflater inflater = LayoutInflater.from(ParkInfoListActivity.this);
					TextView tagView = (TextView) inflater.inflate(R.layout.tag_info_item, parent, false).findViewById(R.id.info_tag);
					tagView.setText(R.string.nearest);
					viewholder.tagLayout.addView(tagView, lParams);
				}
				if (parkInfo.isMostEmpty) {
					LayoutInflater inflater = LayoutInflater.from(ParkInfoListActivity.this);
					TextView tagView = (TextView) inflater.inflate(R.layout.tag_info_item, parent, false).findViewById(R.id.info_tag);
					tagView.setText(R.string.empty_lot);
					viewholder.tagLayout.addView(tagView, lParams);
				}
			} else {
				// Hiding the layout also covers recycled rows whose previous park had tags.
				viewholder.tagLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * format distance value
		 * 
		 * @param distance
		 * @return
		 */
		private String formatDistance(double distance) {
			// The value is cut, not rounded. For example, 999.9 m shows 999 with the metre label,
			// and 1234.5 m gives (int)(12.345) = 12, then 12 / 10f = 1.2 km.
			String result = "";
			
			if (distance < 1000) {
				result = (int) distance + getResources().getString(R.string.metres);
			} else {
				result = ((int) (distance / 1000 *10) )/10f + getResources().getString(R.string.kilo_metres);
			}
			
			return result;
		}
		
		private class ViewHolder {
            LinearLayout tagLayout;
			TextView parkName;
			TextView parkAddr;
			TextView totalCount;
			TextView leftCount;
			TextView goHere;
		}
	}
	
	/**
	 * tab clicked listener for distance and empty park space
	 * 
	 * @param v
	 */
	public void tabClicked(View v) {
		// One handler serves both tabs, picked by the clicked view's id. Each branch highlights
		// its own tab, greys the other, and re-sorts only when there is a list and therefore an
		// adapter.
		switch (v.getId()) {
		case R.id.tab_distance:
			distanceTab.setTextColor(getResources().getColor(R.color.theme_blue));
			emptySpaceTab.setTextColor(getResources().getColor(R.color.text_dark_gray));
			if (parkInfoList != null && parkInfoList.size() > 0) {
			    sortParkList(1);
			    listAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tab_empty_park_space:
			emptySpaceTab.setTextColor(getResources().getColor(R.color.theme_blue));
			distanceTab.setTextColor(getResources().getColor(R.color.text_dark_gray));
			if (parkInfoList != null && parkInfoList.size() > 0) {
                sortParkList(2);
                listAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
}
