/*
 * Runs the main map screen: it loads the full list of parking lots, draws one marker per lot,
 * marks the lots near the user, and keeps their free-space counts fresh. On the first location fix
 * it runs a nearby search, then pages through the cloud lot list or reads it from the local
 * database, and draws everything in showCloudMarkers once loadCount reaches 2. Counts are fetched
 * by park-id strings, either at once or through a delayed handler message with what 256, and
 * refreshByIds decides whether the marker set or only the icons must change. Intents with action
 * "search_result" and "search_finished" switch searchMode on and off, which hides or restores the
 * lot markers. Selecting a marker shows either a swipeable pager over displayedParks or a single
 * info panel, and the choice depends on whether that lot is in displayedParks.
 */
package com.dalsabex.park.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalsabex.park.adapter.InfinitePagerAdapter;
import com.dalsabex.park.dialog.LoadingDialog;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.model.SearchInfo;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.BitmapHelper;
import com.dalsabex.park.util.DensityUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.NetworkUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.park.view.InfiniteViewPager;
import com.dalsabex.park.view.ToastHelper;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * The activity for main page with Baidu Map view.
 */
public class MainActivity extends BDMapBaseActivity {
    static final Logger logger = Logger.getLogger(MainActivity.class);
    /**
     * The marker currently drawn in a selected state; hideSelectedMarker restores its normal icon
     * and sets this back to null.
     */
    Marker selectedMarker;
    /**
     * Marker at a non-parking search location; while searchMode is on, markNearestAndEmpty
     * measures distances from it instead of from the user's location.
     */
    private Marker searchMarker;
    /**
     * Set just before the first nearby search of a load; onCloudSearchResult treats the next
     * result as the nearby answer, clears this flag, and then starts the full lot load.
     */
    private boolean searchPending;

    //if loaded data from baidu cloud, use lastLatLng to prevent refreshing if move in a small range. 
    private LatLng lastLatLng; //last location when searching nearby parking list.
    
    ImageView centerImage;

    /**
     * Local database store for the full lot list, so later loads can skip paging through the
     * cloud.
     */
    private ParkingInfoManager parkingInfoManager;

    /**
     * Comma-joined id string that was last applied to the markers; refreshByIds compares the ids
     * from a response against it to choose between rebuilding marker states and only updating
     * icons.
     */
    String lastRequestIds;
    /**
     * Created lazily in setMarkerState and cancelled in onPause so the low-space warning does not
     * stay on screen after leaving.
     */
    private ToastHelper tipView = null;

    GlobalApplication app;
    private InfiniteViewPager bottomPager;

    /**
     * Slides a bottom view up from one full height below its place, over 300 ms; it is used only
     * when the view was not already shown.
     */
    private TranslateAnimation slideAnimation;

    private InfinitePagerAdapter pagerAdapter;

    /**
     * Single-lot panel used for markers whose lot is not in displayedParks, while bottomPager
     * serves lots that are; bottomInfo is the container of both.
     */
    FrameLayout bottomInfoLayout;

    private FrameLayout bottomInfo;

    /**
     * Pager item shown for the last selection: the infinite pager's offset amount plus the index
     * of the lot in displayedParks.
     */
    int lastPagerPosition;

    /**
     * Reset to 0 on every pager selection in selectMarker.
     */
    int browsedPageCount;

    /**
     * Time in milliseconds of the last nearby search; a new search on movement needs more than
     * 5000 ms since then.
     */
    public long lastLocateTime = 0;

    /**
     * True until the first location fix is handled; onResume sets it again when no data is loaded
     * yet, so the next fix restarts a full load.
     */
    boolean firstLocation = true;

    /**
     * Shared static icons; setMarkerState never recycles any of these five, only the count icons
     * made per call in getMarkerIcon.
     */
    BitmapDescriptor openSelectedIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.marker_open_selected);
    BitmapDescriptor enclosedSelectedIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.marker_enclosed_selected);
    BitmapDescriptor outsideParkingIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_parking_outside_icon);
    BitmapDescriptor offlineIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.marker_offlline_icon);
    BitmapDescriptor selectedOfflineIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.marker_selected_offlline_icon);
    BitmapDescriptor searchPointIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.search_location_point);
    BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.my_location_icon);
  
    LoadingDialog progressDialog=null;
    //counts back key presses, the second one exits.
    int backPressCount = 0;
    /**
     * Runs the task that onKeyDown schedules 1500 ms after a first back press; onDestroy cancels
     * it.
     */
    private Timer timer = new Timer();

    /**
     * One marker per lot in cloudParkingInfos, rebuilt by showCloudMarkers; they are hidden during
     * search mode and shown again when it ends.
     */
    List<Marker> cloudMarkers = new ArrayList<Marker>();
    /**
     * Markers currently drawn with count icons: nearby lots in normal mode, or the markers added
     * for search results in search mode.
     */
    List<Marker> visibleMarkers = new ArrayList<Marker>();
    private ArrayList<NearByParkInfo> nearbyParks = new ArrayList<NearByParkInfo>();
    /**
     * Copy of nearbyParks that backs the pager and the id string used for count requests.
     */
    ArrayList<NearByParkInfo> displayedParks = new ArrayList<NearByParkInfo>();

    /**
     * Every lot gathered from the cloud pages or from the database; showCloudMarkers draws from
     * this list.
     */
    private List<ParkingInfo> cloudParkingInfos = new ArrayList<ParkingInfo>();
    /**
     * Raw cloud results kept across pages until the last page arrives, then saved to the database
     * in one call.
     */
    private List<CloudPoiInfo> pendingPois = new ArrayList<CloudPoiInfo>();

    /**
     * Becomes true only in showCloudMarkers, once lot markers have been drawn.
     */
    private boolean dataLoaded = false;
    boolean searchMode = false;
    /**
     * Counts finished loading steps; showCloudMarkers runs only when this equals exactly 2, so a
     * step that arrives after that does not redraw.
     */
    int loadCount = 0;
    /**
     * Set when search mode ends, so the next onResume searches nearby even if the user has not
     * moved 100 m.
     */
    private boolean forceRefresh = false;

    /**
     * Message 256 carries an id string for a delayed count request; it is removed in onPause and
     * before each new schedule so at most one is queued.
     */
    Handler handler = new MainMessageHandler(this);

    /**
     * Needs to run before any code that reads app or parkingInfoManager, since both are first
     * assigned here.
     */
    @Override
    protected void initPresenter() {
       
        //store current version into preferences.
        Context appContext=getApplicationContext();
        // Saves the current version name under "PREF_APP_VERSION" in shared preferences.
        PreferenceUtils.putString(appContext, "PREF_APP_VERSION", AppUtil.getVersionName(appContext));

        app = (GlobalApplication) this.getApplication();
        parkingInfoManager = new ParkingInfoManager(this);

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // setContentView has to come first, because showTopLayout and initBottomPager look up
        // views in this layout.
        setContentView(R.layout.activity_main);
        showTopLayout();
        initBottomPager();


    }

    /**
     * Wires the custom action bar's back, search text and park-list controls; the view passed in
     * is the one inflated in onCreateOptionsMenu.
     */
    private void bindActionBarButtons(View v) {

        ImageButton backBtn = (ImageButton) v.findViewById(R.id.backBtnId);
        backBtn.setOnClickListener(new BackToSearchClickListener(this));

        TextView searchEntrance = (TextView) v.findViewById(R.id.searchTextView);
        searchEntrance.setOnClickListener(new SearchEntranceClickListener(this));
        
      //set click event for park list button
        ImageButton goToParkList = (ImageButton) v
                .findViewById(R.id.parkingListBtnId);
        goToParkList.setOnClickListener(new ParkListClickListener(this));
    }

  
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar ab = getActionBar();
        // The custom view is installed only once, so when showNearbyResults invalidates the menu,
        // the existing view and its listeners are reused rather than inflated again.
        if (ab.getCustomView() == null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            View va = inflator.inflate(
                    R.layout.mainactivity_actionbar_search_result_layout, null);

            ab.setCustomView(va, layoutParams);

            bindActionBarButtons(va);

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning in search mode only refreshes counts for the results on screen.
        if (searchMode) {
            //when exit search and then resume, refresh left counts.
            requestLeftCounts(this.getDisplayedIdsString());
        } else if (dataLoaded) {
            if (null == selectedMarker) {
                moveToCurrentLocation();
            }
            final LatLng ll = this.getMyLocation();
            // Because && binds tighter than ||, this reads ll != null && ((lastLatLng set && over
            // 5 s && over 100 m) || forceRefresh); for example, moving 150 m after 6 s triggers a
            // new search, and forceRefresh does too, but only when a location is known.
            if (ll != null && (lastLatLng != null
                    && System.currentTimeMillis() - lastLocateTime > 5000
                    && DistanceUtil.getDistance(ll, lastLatLng) > 100
                    || forceRefresh)) {
                forceRefresh = false;
                lastLocateTime = System.currentTimeMillis();
                lastLatLng = ll;
                searchNearby(lastLatLng);
            } else {
                // Without a new search, the counts for the lots already shown are refreshed, if
                // there are any.
                if (displayedParks.size() > 0) {
                    requestLeftCounts(this.getDisplayedIdsString());
                }
            }
        } else {
            // Nothing is loaded yet, so the next location fix restarts the load from scratch.
            firstLocation = true;
            loadCount = 0;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_disconnected,
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the delayed count poll while paused; onResume requests counts again.
        handler.removeMessages(256);
        if (tipView != null) {
            tipView.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();
        // The "search_result" intent carries the searched place in "SearchKeyInfo" and the lots
        // found near it in "NearByParkInfo".
        if (TextUtils.equals(action, "search_result")) {
            SearchInfo searchKey = (SearchInfo) intent
                    .getSerializableExtra("SearchKeyInfo");
            ArrayList<NearByParkInfo> nearbyParks = (ArrayList<NearByParkInfo>) intent
                    .getSerializableExtra("NearByParkInfo");
            showSearchTitle(null == searchKey ? null : searchKey.placeName);
            moveToSearchPoint(searchKey);
            showNearbyResults(nearbyParks);
        } else if (TextUtils
                .equals(action, "search_finished")) {
            //exit search mode
            if (searchMode) {
                searchMode = false;
                // Restores the selected marker's icon while nearbyParks still holds its data,
                // before clearVisibleMarkers empties those lists.
                hideSelectedMarker();
                hideBottomInfo();
                showTopLayout();
                this.clearVisibleMarkers();
                removeSearchMarker();
                this.setMarkersVisible(cloudMarkers, true);
                // Makes the next onResume run a fresh nearby search around the user.
                forceRefresh = true;
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Shows the action bar with the searched place name in place of the top layout; the two bars
     * are not shown together.
     */
    private void showSearchTitle(String text) {
        ActionBar ab = getActionBar();
        ab.show();
        View v = ab.getCustomView();
        TextView tv = (TextView) v.findViewById(R.id.searchTextView);
        tv.setText(text);
        ((RelativeLayout) findViewById(R.id.top_layout))
                .setVisibility(View.GONE);
    }

    private void showTopLayout() {

        getActionBar().hide();
        ((RelativeLayout) findViewById(R.id.top_layout))
                .setVisibility(View.VISIBLE);
    }

    private void removeSearchMarker() {

        if (null != searchMarker) {
            searchMarker.remove();
            searchMarker = null;
        }
    }

  
    /**
     * Removes any earlier search marker first, so at most one exists, then zooms to level 16 on
     * the searched point.
     */
    private void moveToSearchPoint(SearchInfo searchKey) {
       
        removeSearchMarker();
        if (searchKey != null) {
            LatLng queryLocation = new LatLng(searchKey.latitude,
                    searchKey.longitude);
            //only searches of a type other than 1 get a search point marker.
            if (SearchInfo.SearchType.PARKING != searchKey.type) {
                searchMarker = addMarker(searchPointIcon, queryLocation,
                    null);
            }
            animateToZoom(queryLocation, 16f);
        }

    }

    private void showNearbyResults(ArrayList<NearByParkInfo> nearbyParks) {

        hideSelectedMarker();
        hideBottomInfo();

        // A new search made from the search page only replaces the result markers; entering search
        // from the normal map also resets the lot markers and hides them.
        if (searchMode) {
            //search from a search page.
            this.clearVisibleMarkers();

        } else {
            //code entering search page from park page.
            searchMode = true;
            //refresh action bar menu
            getWindow().invalidatePanelMenu(0); 

            this.clearNearbyState();
            setMarkersVisible(cloudMarkers, false);
        }

        addNearbyMarkers(nearbyParks);
    }

    /**
     * Removes the markers from the map, unlike clearNearbyState, which only resets their icons;
     * clearing lastRequestIds makes the next id set count as new in refreshByIds.
     */
    private void clearVisibleMarkers() {

        for (Marker marker : visibleMarkers) {

            marker.remove();
        }

        visibleMarkers.clear();
        nearbyParks.clear();
        displayedParks.clear();
        lastRequestIds = "";

    }

    /**
     * The parameter shadows the field, so this. is needed to reach the activity's own list.
     */
    private void addNearbyMarkers(ArrayList<NearByParkInfo> nearbyParks) {

        Marker nearestMarker = null;

        this.nearbyParks.clear();
        this.nearbyParks.addAll(nearbyParks);
        updateDisplayedParks(this.nearbyParks);
        // Sets the isNearest and isMostEmpty flags before the markers are built, so the loop below
        // can find the nearest one.
        markNearestAndEmpty(displayedParks);

        for (NearByParkInfo np : displayedParks) {
            if (np.parkingInfo != null) {
                // Parking type 2 gets the enclosed icon set and any other type gets the open one.
                boolean isOpen = 2 != np.parkingInfo
                        .getParkingType();

                BitmapDescriptor bmd = getMarkerIcon(false,
                        np.parkingInfo.getLeftParkingSpaceNum(),
                        np.parkingInfo.getTotalParkingSpaceNum(), isOpen);

                Bundle extras = new Bundle();
                extras.putSerializable("parking_info",
                        np.parkingInfo);
                Marker marker = addMarker(
                        bmd,
                        new LatLng(
                                Double.valueOf(np.parkingInfo.getLatitude()),
                                Double.valueOf(np.parkingInfo.getLongitude())),
                        extras);
                marker.setTitle(np.parkingInfo.getParkingName());
                visibleMarkers.add(marker);

                //keep the nearest marker
                if (np.isNearest) {
                    nearestMarker = marker;
                }
            }
        }

        if (null != nearestMarker) {
        
            //move to the nearest marker.
            animateToZoom(nearestMarker.getPosition(), 16f);

            // Selecting the nearest lot opens the pager on it right away.
            selectMarker(nearestMarker);
        }

        lastRequestIds = getDisplayedIdsString();
        // Schedules the first count poll after 30 × request rate seconds; for example, a rate of
        // 1.5 gives 45 s.
        requestIdsDelayed(lastRequestIds, (int) (30.0F * this.getRequestRate()));
   
    }

    private void setMarkersVisible(List<Marker> makers, boolean visible) {
        for (Marker m : makers) {
            m.setVisible(visible);
        }
    }

    /**
     * The back key first closes an open bottom panel, then in search mode reopens the search page,
     * and otherwise needs a second press to exit; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (bottomInfo.getVisibility() == View.VISIBLE) {
                hideBottomInfo();
                hideSelectedMarker();
            } else if (searchMode) {
                enterSearch();
            } else {
                backPressCount++;
                if (backPressCount >= 2) {
                    this.finish();
                } else {
                    Toast.makeText(this, R.string.press_again, Toast.LENGTH_SHORT)
                            .show();
                    // A first press shows the hint and schedules the timer task for 1500 ms later.
                    timer.schedule(new ResetCounterTask(this), 1500);
                }
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void initBottomPager() {
        bottomInfo = (FrameLayout) findViewById(R.id.bottom_info);

        bottomInfoLayout = (FrameLayout) findViewById(R.id.bottom_info_layout);
        bottomPager = (InfiniteViewPager) findViewById(R.id.bottom_info_pager);
        // The infinite adapter wraps ParkPagerAdapter, so pager positions include its offset
        // amount; see lastPagerPosition.
        pagerAdapter = new InfinitePagerAdapter(new ParkPagerAdapter());
        bottomPager.setOffscreenPageLimit(2);
        // A negative margin of 30 dp lets the neighbouring pages overlap the current one.
        bottomPager.setPageMargin(-DensityUtil.dipToPx(this, 30));
        bottomPager.setAdapter(pagerAdapter);
        bottomPager.setOnPageChangeListener(new ParkingPageChangeListener(this));

        this.initSlideAnimation();

    }

    private void initSlideAnimation() {
        // The Y delta goes from 1.0 to 0.0 of the view's own height while X stays at 0, so the
        // view rises from just below its final place.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(300);
    }

    protected void showProgress(int style, String text, boolean cancelable) {
        // Dismisses any earlier dialog before showing a new one, so only the newest is kept in the
        // field.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        progressDialog = LoadingDialog.showLoading(this, text, cancelable, style);
    }

    protected void dismissProgress() {

        if (null != progressDialog) {
            progressDialog.dismiss();
        }

    }

    void setLoading(boolean loading) {
        
        // Posted to the UI thread, so callers such as search callbacks may call this from any
        // thread.
        this.runOnUiThread(new LoadingAnimationRunnable(this,loading));
    }

    /**
     * Looks the marker up in displayedParks by title, which is the parking name, so the first lot
     * with that name wins; a match opens the pager at that index, and no match opens the
     * single-lot panel.
     */
    private void selectMarker(Marker marker) {
        NearByParkInfo pi = null;
        int position = 0;
        for (NearByParkInfo np : displayedParks) {
            if (np.parkingInfo != null
                    && TextUtils.equals(np.parkingInfo.getParkingName(),
                            marker.getTitle())) {
                pi = np;
                break;
            }
            position++;
        }

        if (pi != null) {
            hideSelectedMarker();

            if (pi != null) {
                // State 2 draws the selected icon with the live count label.
                setMarkerState(marker, 2, pi.parkingInfo);
                selectedMarker = marker;
            }

            // Refreshes the pages before jumping, so the index counted in the loop above matches
            // the adapter's data.
            pagerAdapter.notifyDataSetChanged();
            bottomPager.setCurrentItem(position);
            lastPagerPosition = bottomPager.getOffsetAmount() + position;
            browsedPageCount = 0;
            bottomInfoLayout.setVisibility(View.GONE);
           
            // Plays the slide-in only when the pager was hidden; a new selection while it is
            // visible just changes the page.
            if (!bottomPager.isShown()) {
            	slideAnimation.reset();
            	bottomPager.clearAnimation();
            	bottomPager.startAnimation(slideAnimation);
            	bottomInfo.setVisibility(View.VISIBLE);
            	bottomPager.setVisibility(View.VISIBLE);
            }
        } else {
            hideSelectedMarker();
            Bundle extras = marker.getExtraInfo();
            ParkingInfo parkingInfo = (ParkingInfo) extras
                    .getSerializable("parking_info");

            //set marker state to selected
            setMarkerState(marker, 3, parkingInfo);
            selectedMarker = marker;

            RelativeLayout layoutLeft = (RelativeLayout) bottomInfoLayout
                    .findViewById(R.id.left_layout);
            layoutLeft.setOnClickListener(new OpenParkDetailClickListener(this));

            TextView parkName = (TextView) bottomInfoLayout
                    .findViewById(R.id.park_name);
            TextView parkAddress = (TextView) bottomInfoLayout
                    .findViewById(R.id.park_addr);
            TextView totalCount = (TextView) bottomInfoLayout
                    .findViewById(R.id.total_count);
            TextView leftCount = (TextView) bottomInfoLayout
                    .findViewById(R.id.left_count);
            TextView goHere = (TextView) bottomInfoLayout
                    .findViewById(R.id.go_here);

            goHere.setOnClickListener(new OpenRoutePlanClickListener(this));

            parkName.setText(parkingInfo.getParkingName());
            parkAddress.setText(parkingInfo.getParkingAddr());

            totalCount.setText(parkingInfo.getTotalParkingSpaceNum().toString());
            // Placeholder until the count request below answers.
            leftCount.setText("--");
            goHere.setText(formatDistance(getMyLocation(), new LatLng(marker
                    .getPosition().latitude, marker.getPosition().longitude)));

            // Both setTag calls store the same id, taken from the marker's parking_info extra.
            Integer parkingId = getMarkerParkId(selectedMarker);
            bottomInfoLayout.setTag(parkingId);
            bottomInfoLayout.setTag(parkingInfo.getParkingId());
           
            bottomPager.setVisibility(View.GONE);
            if (!bottomInfoLayout.isShown()) {

            	slideAnimation.reset();
            	bottomInfoLayout.clearAnimation();
            	bottomInfoLayout.startAnimation(slideAnimation);
            	bottomInfo.setVisibility(View.VISIBLE);
				
            	bottomInfoLayout.setVisibility(View.VISIBLE);
            }

            // Asks for this one lot's count only; its id string usually differs from
            // lastRequestIds and from the displayed set.
            requestLeftCounts(parkingInfo.getParkingId().toString());
        }

    }

    private void hideBottomInfo() {
        bottomPager.setVisibility(View.GONE);
        bottomInfoLayout.setVisibility(View.GONE);
        bottomInfo.setVisibility(View.GONE);
    }

    /**
     * Below 1000 m it shows whole metres, for example 850.6 m gives "850" followed by the metres
     * string; above that it shows kilometres cut to one decimal, so 2375 m gives 23.75, then 23,
     * then 2.3.
     */
    private String formatDistance(LatLng start, LatLng end) {

        double distance = DistanceUtil.getDistance(start, end);

        return distance < 1000 ? (int) distance
                + this.getResources().getString(R.string.metres) : ((int) (distance / 1000D * 10)) / 10F
                + this.getResources().getString(R.string.kilo_metres);

    }

    /**
     * Passes the selected marker's extras, which hold the "parking_info" lot, to the detail
     * screen; it does nothing when no marker is selected.
     */
    final void openParkDetail() {

        if (null != selectedMarker) {
            Intent intent = new Intent(this, ParkInfoDetailActivity.class);

            intent.putExtras(selectedMarker.getExtraInfo());
            startActivity(intent);
        }

    }

    /**
     * Needs a selected marker; the route end X is the longitude and Y is the latitude.
     */
    final void openRoutePlan() {
       
        Bundle data = new Bundle();

        data.putDouble("ROUTEGUIDE_END_X", selectedMarker.getPosition().longitude);
        data.putDouble("ROUTEGUIDE_END_Y", selectedMarker.getPosition().latitude);
        data.putString("ROUTEGUIDE_END_NAME", selectedMarker.getTitle());

        Intent routePlanIntent = new Intent(this, RoutePlanActivity.class);
        routePlanIntent.putExtras(data);

        startActivity(routePlanIntent);

    }

    /**
     * Rebuilds every lot marker from cloudParkingInfos: lots found in nearbyParks get count icons
     * and join visibleMarkers, and all others get the plain outside icon.
     */
    final void showCloudMarkers() {

        if (cloudParkingInfos.size() <= 0) {
            logger.error("No cloud data, stop to show makers on map.");
        } else {
            visibleMarkers.clear();
            this.cloudMarkers.clear();
            clearMap();
            LatLng ll;

            for (ParkingInfo pi : cloudParkingInfos) {
                Bundle extras = new Bundle();
                extras.putSerializable("parking_info", pi);
                ll = new LatLng(Double.valueOf(pi.getLatitude()),
                        Double.valueOf(pi.getLongitude()));

                NearByParkInfo npi = null;

                // Linear search by park id, so the whole rebuild costs lots × nearby comparisons.
                for (NearByParkInfo np : nearbyParks) {
                    if (np.parkingInfo.getParkingId().intValue() == pi
                            .getParkingId().intValue()) {
                        npi = np;
                        break;
                    }
                }

                Marker marker = null;
                if (null != npi) {
                    BitmapDescriptor bmd = getMarkerIcon(false,
                            npi.parkingInfo.getLeftParkingSpaceNum(),
                            npi.parkingInfo.getTotalParkingSpaceNum(),
                            2 != npi.parkingInfo
                                    .getParkingType());

                    marker = addMarker(bmd, ll, extras);
                    visibleMarkers.add(marker);
                } else {
                    marker = addMarker(outsideParkingIcon, ll, extras);
                }
                marker.setTitle(pi.getParkingName());
                this.cloudMarkers.add(marker);

            }

            markNearestAndEmpty(this.nearbyParks);

            // Records the current id set as applied, so a later response for the same ids only
            // updates icons in refreshByIds.
            lastRequestIds = getDisplayedIdsString();
            moveToCurrentLocation();
            dataLoaded = true;

            setLoading(false);
            // Starts the polling cycle only when there are nearby lots to poll.
            if (this.nearbyParks.size() > 0) {
                handler.removeMessages(256);
                requestIdsDelayed(this.getDisplayedIdsString(), (int) (30.0F * this.getRequestRate()));
            }
        }
    }

    /**
     * Resets the icons but leaves the markers on the map, since they are the shared lot markers,
     * then empties the nearby lists.
     */
    private void clearNearbyState() {
        //reset markers
        for (Marker m : visibleMarkers) {
            setMarkerState(m, 0, null);
        }
        this.visibleMarkers.clear();
        this.nearbyParks.clear();
        displayedParks.clear();

    }

    /**
     * Applies a count response for ids. If ids equal the displayed set but differ from the last
     * applied set, the nearby set has changed, so marker roles are recomputed; if ids equal the
     * last applied set, only icons change; any other id string changes no marker.
     */
    void refreshByIds(String ids) {

        // For example, with lastRequestIds "3,7" and displayed lots 3, 7 and 9, a response for
        // "3,7,9" takes this branch.
        if (TextUtils.equals(ids, getDisplayedIdsString())
                && !TextUtils.equals(ids, lastRequestIds)) {
         
            if (bottomInfo.getVisibility() == View.VISIBLE) {
                hideBottomInfo();
                hideSelectedMarker();
            }

            // Walks every lot marker: lots now nearby get count icons, and those that are no
            // longer nearby go back to the outside icon and leave visibleMarkers.
            for (Marker m : cloudMarkers) {
                NearByParkInfo np = findNearbyByMarker(m);
                if (null != np) {
                    setMarkerState(m, 1, np.parkingInfo);
                    visibleMarkers.add(m);
                } else if (null == np) {
                    if (visibleMarkers.contains(m)) {
                        setMarkerState(m, 0, null);
                        visibleMarkers.remove(m);
                    }
                }

            }

            lastRequestIds = ids;
            moveToCurrentLocation();

        } else if (TextUtils.equals(ids, lastRequestIds)) {
            for (Marker m : visibleMarkers) {

                NearByParkInfo ni = findNearbyByMarker(m);
                if (null == ni) {
                    logger.error("Data exception! Can not find related park info.");
                    continue;
                }

                // Keeps the selected marker in its selected style while its count label is
                // redrawn.
                setMarkerState(m, selectedMarker != null
                        && selectedMarker == m ? 2
                        : 1, ni.parkingInfo);
            }
        }

        // Counts may have changed, so the nearest and most-empty tags are recomputed for the
        // pager.
        markNearestAndEmpty(this.displayedParks);

    }

    /**
     * Matches by park id taken from the marker's "parking_info" extra, not by name as selectMarker
     * and hideSelectedMarker do; it returns null when the lot is not nearby.
     */
    private NearByParkInfo findNearbyByMarker(Marker m) {
        NearByParkInfo np = null;
        Bundle bd = m.getExtraInfo();
        ParkingInfo pi = (ParkingInfo) bd.getSerializable("parking_info");
        for (NearByParkInfo n : nearbyParks) {
            if (pi.getParkingId().intValue() == n.parkingInfo.getParkingId()) {
                np = n;
                break;
            }
        }
        return np;
    }

    private void markNearestAndEmpty(List<NearByParkInfo> nearbyParks) {

        // A lot counts as nearest only if it is under 10000 m away, so a list of only farther lots
        // gets no nearest tag.
        double nearestDistance = 10000D;
        NearByParkInfo distanceNearestPark = null; //nearest one
        int maxCount = 0;
        NearByParkInfo mostEmptyPark = null; //empty one

        // In search mode the distances are measured from the search marker, if there is one;
        // otherwise from the user's location.
        LatLng startPoint = searchMode && null != this.searchMarker ? searchMarker
                .getPosition() : this.getMyLocation();
        for (NearByParkInfo tmp : nearbyParks) {

            tmp.distance = DistanceUtil.getDistance(startPoint, new LatLng(
                    Double.valueOf(tmp.parkingInfo.getLatitude()),
                    Double.valueOf(tmp.parkingInfo.getLongitude())));
            //get the nearest location
            if (tmp.distance < nearestDistance) {
                nearestDistance = tmp.distance;
                //clear prvious nearest flag
                if (null != distanceNearestPark) {
                    distanceNearestPark.isNearest = false;
                }

                tmp.isNearest = true;
                distanceNearestPark = tmp;
            } else {
                tmp.isNearest = false;
            }

            // Any lot with more free spaces replaces the earlier leader; a list whose counts are
            // all 0 or -1 gets no most-empty tag.
            if (tmp.parkingInfo.getLeftParkingSpaceNum() > maxCount) {

                maxCount = tmp.parkingInfo.getLeftParkingSpaceNum();

                if (null != mostEmptyPark) {
                    mostEmptyPark.isMostEmpty = false;
                }

                tmp.isMostEmpty = true;
                mostEmptyPark = tmp;
            } else {
                tmp.isMostEmpty = false;
            }
        }

        // The second pass tags every lot that ties for the top count; with counts 5, 12, 12, the
        // first pass tags only the second lot and this pass adds the third.
        if (null != mostEmptyPark) {
            for (NearByParkInfo tmp : nearbyParks) {
                if (maxCount == tmp.parkingInfo.getLeftParkingSpaceNum()) {
                    tmp.isMostEmpty = true;
                }
            }

        }
    }

    /**
     * Defaults to 1 when there is no config or the rate is the empty string; a non-numeric value
     * makes Float.valueOf throw NumberFormatException.
     */
    final float getRequestRate() {
        float refreshRate = 1;
        if (app.getAppConfigInfo() != null
                && !TextUtils.equals("", app.getAppConfigInfo().getRequestRate())) {
            refreshRate = Float
                    .valueOf(app.getAppConfigInfo().getRequestRate());
        }

        return refreshRate;
    }

    private Integer[] getDisplayedParkIds() {

        Integer[] pid = new Integer[this.displayedParks.size()];
        int i = 0;
        for (NearByParkInfo np : this.displayedParks) {
            pid[i++] = np.parkingInfo.getParkingId();
        }
        return pid;

    }

    /**
     * Joins the displayed park ids in list order, so [3, 7, 9] gives "3,7,9" and an empty list
     * gives "".
     */
    final String getDisplayedIdsString() {
        Integer[] ids = getDisplayedParkIds();
        StringBuilder sb = new StringBuilder();
        if (ids != null && ids.length > 0) {
            for (Integer id : ids) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }

        return sb.toString();
    }

    Integer getMarkerParkId(Marker selectedMarker) {
        ParkingInfo parkingInfo = (ParkingInfo) selectedMarker.getExtraInfo()
                .getSerializable("parking_info");
        return parkingInfo.getParkingId();
    }

    /**
     * Copies each returned free-space count onto the displayed lot with the same id; lots missing
     * from the response keep their old count.
     */
    void updateLeftCounts(ParkingInfo[] perkingLefts,
            ArrayList<NearByParkInfo> displayedParks) {

        //update the parking left count list. 
        for (NearByParkInfo np : displayedParks) {

            for (ParkingInfo pi : perkingLefts) {
                if (pi.getParkingId().intValue() == np.parkingInfo
                        .getParkingId().intValue()) {
                    np.parkingInfo.setLeftParkingSpaceNum(pi
                            .getLeftParkingSpaceNum());
                    break;
                }
            }
        }
    }

    /**
     * Finds each page's count view by the park-id tag that instantiateItem set, and does nothing
     * while the pager is hidden.
     */
    void refreshPageCounts(ArrayList<NearByParkInfo> displayedParks) {
        if (bottomPager.isShown()) {
            for (NearByParkInfo np : displayedParks) {
                TextView countTextView = (TextView) bottomPager
                        .findViewWithTag(np.parkingInfo.getParkingId());
                if (countTextView != null) {
                    // Counts above 99 skip getCountLabel and are shown as plain numbers.
                    countTextView.setText(np.parkingInfo.getLeftParkingSpaceNum() > 99 ? np.parkingInfo
                            .getLeftParkingSpaceNum().toString()
                            : getCountLabel(np.parkingInfo
                                    .getLeftParkingSpaceNum(), np.parkingInfo
                                    .getTotalParkingSpaceNum()));
                }

            }
        }
    }

    /**
     * A delay of 0 requests at once; any other value replaces the queued message and waits that
     * many seconds. Callers pass (int)(30 × rate), so a rate of 0.01 gives 0 and requests at once.
     */
    void requestIdsDelayed(String ids, int delayTime) {
        if (delayTime == 0) {
            requestLeftCounts(ids);
        } else {
            handler.removeMessages(256);
            Message m = new Message();
            m.what = 256;
            m.obj = ids;
            handler.sendMessageDelayed(m, delayTime * 1000);
        }

    }

    /**
     * Skips null or empty id strings; the response handler gets the ids so the reply can be
     * matched to what was asked.
     */
    void requestLeftCounts(String ids) {
        if (ids != null && !TextUtils.equals("", ids)) {
            HPHttpClientUsage.getParkingLeftCountList(app.getServerInfo(), ids,
                    new ParkingLeftCountHandler(this, ids));
        }

    }

    /**
     * A left count of -1 returns one of the shared offline icons; otherwise it draws the count
     * label in white on a background chosen by selection, parking state and open or enclosed type,
     * at 17 sp when selected or 10 sp otherwise.
     */
    private BitmapDescriptor getMarkerIcon(boolean isSelectedMarker,
            int leftCount, int totalCount, boolean isOpen) {

        int iconResId;
        if (isSelectedMarker) {
            if (-1 == leftCount) {
                return selectedOfflineIcon;
            } else {
                iconResId = isOpen ? R.drawable.marker_open_selected
                        : R.drawable.marker_enclosed_selected;
            }
        } else {
            if (-1 == leftCount) {
                return this.offlineIcon;
            }
            int state = this.getParkingState(leftCount, totalCount);
            // Any non-zero state from getParkingState uses the full background.
            if (state != 0) {
                iconResId = isOpen ? R.drawable.marker_open_parking_full_icon
                        : R.drawable.marker_enclosed_parking_full_icon;

            } else {
                iconResId = isOpen ? R.drawable.marker_open_parking_enough_icon
                        : R.drawable.marker_enclosed_parking_enough_icon;
            }
        }

        // Each call makes a new descriptor, which setMarkerState later recycles when it replaces
        // the icon.
        return BitmapDescriptorFactory.fromBitmap(BitmapHelper.drawText(this,
                iconResId, isSelectedMarker ? 1 : 0, getCountLabel(leftCount,
                        totalCount), Color.WHITE, DensityUtil.spToPx(this,
                        isSelectedMarker ? 17 : 10)));

    }

    /**
     * Returns null for -1, the configured warning text when the count is at or below the critical
     * point, and otherwise the count as text.
     */
    String getCountLabel(Integer leftCount, Integer totalCount) {

        String label = null;
        if (-1 == leftCount) {
            return label;
        } else {
            label = "";
        }

        AppConfigInfo config = null;

        // The critical check applies only to counts up to 99 and only when isCriticalTipEnabled is
        // true.
        if (leftCount <= 99 && this.isCriticalTipEnabled()) {
            config = app.getAppConfigInfo();
            int criticalType = config.getCriticalPointType();
            int criticalValue = config.getCriticalPointVal();

            // Type 1 compares with an absolute value, and type 2 with a percentage of the total;
            // for example, value 10 with 200 spaces gives a threshold of 20, so 15 left shows the
            // warning text.
            if ((1 == criticalType && leftCount <= criticalValue)
                    || (2 == criticalType && leftCount <= criticalValue
                            * totalCount / 100F)) {
                label = config.getCriticalPointDisplayText();
            }
        }

        if (TextUtils.equals("", label)) {
            label = leftCount.toString();
        }

        return label;
    }

    /**
     * Returns 0 when spaces are plentiful and 2 when they are tight; without a config or nervous
     * value it uses the absolute threshold 4.
     */
    private int getParkingState(int leftLots, int totalLots) {
        int state = 0;

        AppConfigInfo config = app.getAppConfigInfo();

        int nervousValue = 4;

        String nervousType = "";
        try {
            if (null != config && !TextUtils.isEmpty(config.getNervousValue())) {
                nervousType = config.getparkingStateType();
                nervousValue = Integer.valueOf(config.getNervousValue());
            }
            // Type "0" compares the free fraction with the value as a percent; for example, 4 of
            // 50 is 0.08, which is not above 0.10, so the state is 2.
            if (TextUtils.equals("0", nervousType)) {
                float percent = (float) leftLots / totalLots;
                if (percent > nervousValue / 100F) {
                    state = 0;
                } else {
                    state = 2;
                }
            } else {
                if (leftLots <= nervousValue) {
                    state = 2;
                } else {
                    state = 0;
                }
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }

        return state;
    }

    /**
     * Finds the selected lot in nearbyParks by name; a nearby lot goes back to its count icon and
     * any other lot to the outside icon.
     */
    final void hideSelectedMarker() {
        if (selectedMarker != null) {
            NearByParkInfo npi = null;
            for (NearByParkInfo np : nearbyParks) {
                if (np.parkingInfo != null
                        && TextUtils.equals(np.parkingInfo.getParkingName(),
                                selectedMarker.getTitle())) {

                    npi = np;
                    break;

                }

            }

            if (null != npi) {

                setMarkerState(selectedMarker, 1,
                        npi.parkingInfo);

            } else {
                setMarkerState(selectedMarker, 0, null);
            }

            selectedMarker = null;
            return;
        }
    }

    /**
     * Applies one of four icon states: 0 outside, 1 count icon, 2 selected count icon, 3 static
     * selected icon; an unknown state, or state 1 without a lot, changes nothing.
     */
    void setMarkerState(Marker marker, int state, ParkingInfo parkingInfo) {

        BitmapDescriptor bd = null;

        if (0 == state) {
            bd = outsideParkingIcon;

        } else if (1 == state) {

            if (null != parkingInfo) {

                bd = getMarkerIcon(false, parkingInfo
                        .getLeftParkingSpaceNum(), parkingInfo
                        .getTotalParkingSpaceNum(),
                        2 != parkingInfo
                                .getParkingType());
            }
        } else if (2 == state) {
            bd = getMarkerIcon(true, parkingInfo.getLeftParkingSpaceNum(),
                    parkingInfo.getTotalParkingSpaceNum(),
                    2 != parkingInfo.getParkingType());
        } else if (3 == state) {
            if (-1 == parkingInfo.getLeftParkingSpaceNum()) {
                bd = selectedOfflineIcon;
            } else if (2 != parkingInfo
                    .getParkingType()) {
                bd = openSelectedIcon;
            } else {
                bd = enclosedSelectedIcon;
            }
        }

        if (null != bd) {
            BitmapDescriptor oldBd = marker.getIcon();         
            // Only per-call count icons are recycled; the shared static icons are used by many
            // markers, so they stay intact.
            if (null != oldBd && (outsideParkingIcon != oldBd)
                    && openSelectedIcon != oldBd
                    && enclosedSelectedIcon != oldBd
                    && this.offlineIcon != oldBd
                    && selectedOfflineIcon != oldBd) {
                marker.getIcon().recycle();
            }
            marker.setIcon(bd);

            if (2 == state) {
                // A selected lot's marker is raised above the others and may trigger the low-space
                // warning.
                marker.setToTop();               
                              
                // The warning shows when the free count is between 0 and the configured critical
                // value inclusive; otherwise any earlier warning is cancelled.
                if (this.isCriticalTipEnabled()
                        && null != parkingInfo.getLeftParkingSpaceNum()
                        && parkingInfo.getLeftParkingSpaceNum() >= 0
                        && parkingInfo.getLeftParkingSpaceNum() <= app
                                .getAppConfigInfo().getCriticalPointVal()) {
                    if (null == tipView) {
                        tipView = new ToastHelper(this);

                    }

                    tipView.show(R.string.suggest_not_park_for_space_lack,
                            Toast.LENGTH_LONG);
                } else {
                    if (null != tipView) {
                        tipView.cancel();
                    }
                }
            }
        }
    }

    /**
     * Critical tips need a config, a non-null and non-zero critical type, and non-empty display
     * text.
     */
    private boolean isCriticalTipEnabled() {
        return app.getAppConfigInfo() != null  
                && app.getAppConfigInfo().getCriticalPointType() != null
                && 0 != app.getAppConfigInfo().getCriticalPointType()
                && !TextUtils.isEmpty(app.getAppConfigInfo().getCriticalPointDisplayText());
    }
    
    
    /**
     * check the parking list version
     * 
     */
    private void checkParkingVersion() {
        // Runs after the lot list has been saved to the database, and the response goes to
        // CheckParkingVersionHandler.
        HPHttpClientUsage.checkParkingVersion(app.getServerInfo(),
                new CheckParkingVersionHandler(this));

    }

    void loadParkingFeeDetail(Integer recordId) {
        // Shows a cancelable loading dialog while the fee detail for recordId is fetched with the
        // user's token.
        this.showProgress(0, "", true);
        HPHttpClientUsage.getParkingFeeDetail(app.getServerInfo(),
                recordId, app.getToken(), new BillDetailHandler(this,
                        recordId));
    }

    void openBillDetail(BillRecord bill) {
        Intent intent = new Intent(this, BillDetailActivity.class);
        intent.putExtra("bill_info", bill);
        startActivity(intent);
    }

    private void moveToCurrentLocation() {
        final LatLng latLng = this.getMyLocation();
        if (null != latLng) {
            animateToZoom(latLng, 16f);
        }

    }

    //--- flow control actions.
    final void enterSearch() {
        Intent intent = new Intent(this, MapSearchActivity.class);
        startActivity(intent);
    }

    private void enterUserCenter() {
        Intent intent = new Intent(this, UserCenter.class);
        startActivity(intent);
    }

    final void enterParkList() {
        Intent intent = new Intent(this, ParkInfoListActivity.class);
        // Passes the whole nearbyParks list to the list screen as a serializable extra.
        intent.putExtra("parkInfoList", nearbyParks);
        startActivity(intent);
    }

    /**
     * Copies the elements rather than sharing the list, so later clears of the source leave
     * displayedParks intact.
     */
    void updateDisplayedParks(ArrayList<NearByParkInfo> updatedParks) {
        this.displayedParks.clear();
        this.displayedParks.addAll(updatedParks);
    }

    //---common actions.

    public void enterSearch(View v) {

        enterSearch();
    }

    public void enterUserCenter(View v) {

        enterUserCenter();
    }

    public void enterParkList(View v) {
        enterParkList();
    }

    public void resetMyLocation(View v) {
       super.resetMyLocation();
    }

    public void payParkingFee(View v) {
        // Paying needs a login and a bound plate number; the fee detail is then loaded with record
        // id 0.
        if (app.isLoggedIn()) {
            UserInfo user = app.getUserInfo();
            if (null == user.getPlateNo()
                    || TextUtils.equals("", user.getPlateNo())) {
                Toast.makeText(this, R.string.bind_plate_no,Toast.LENGTH_SHORT).show();
            } else {
                loadParkingFeeDetail(0);
            }
        } else {
            Intent intent = new Intent(this, LoginRegister.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onLocationChanged(LatLng currentLoc) {
        
        //if first receive location, search parks automatically.
        if (firstLocation) {
            // The first fix starts a full load: a nearby search flagged by searchPending, with the
            // loading animation on.
            firstLocation = false;
            
            resetMyLocation();
            
            searchPending = true;
            setLoading(true);

            lastLocateTime = System.currentTimeMillis();
            lastLatLng = currentLoc;
            searchNearby(lastLatLng);
        } else {
            // Later fixes search again only in normal mode once data is loaded, and only after
            // more than 5 s and more than 100 m; for example, moving 80 m changes nothing.
            if (dataLoaded && !searchMode) {
                if (null != lastLatLng
                        && System.currentTimeMillis() - lastLocateTime > 5000
                        && DistanceUtil.getDistance(currentLoc, lastLatLng) > 100) {
                    lastLocateTime = System.currentTimeMillis();
                    lastLatLng = currentLoc;
                    searchNearby(lastLatLng);
                }
            }
        }
    }

    @Override
    protected boolean onMarkerClick(Marker marker) {
        // Invisible markers, such as lot markers hidden during search mode, are ignored; returning
        // true marks the click as handled.
        if (marker.isVisible()) {
            //skip the selected marker and the search point marker.
            if (selectedMarker != marker && searchPointIcon != marker.getIcon()) {
          
	          
	            moveMapTo(marker.getPosition());
	            selectMarker(marker);
            }
	        
        }
        return true;
    }


    @Override
    protected void onMapClick(LatLng point) {

        //click anywhere, it will hide bottom view if is visible.
        hideBottomInfo();
        hideSelectedMarker();
    }

    @Override
    protected void onMapLongClick(LatLng point) {

    }


    /**
     * Handles three kinds of result: the first nearby answer of a load, pages of the full lot list
     * before any lot marker exists, and later nearby answers.
     */
    @Override
    protected void onCloudSearchResult(CloudSearchResult result) {

        if (null == result) {
            setLoading(false);
            return;
        }
        if (this.searchPending) {
            this.searchPending = false;
            nearbyParks.clear();

            // A nearby answer with lots starts a count request; an empty one counts as a finished
            // load step.
            if (result.size > 0) {
                for (CloudPoiInfo poiInfo : result.poiList) {
                    NearByParkInfo nearby = new NearByParkInfo();

                    nearby.parkingInfo = ParkingInfo.createParkingInfo(poiInfo);

                    nearbyParks.add(nearby);
                }

                updateDisplayedParks(nearbyParks);
                requestLeftCounts(getDisplayedIdsString());
            } else {
                loadCount++;
            }

            this.cloudParkingInfos.clear();
            this.pendingPois.clear();
            
            if (!parkingInfoManager.isParkingInfoTabExist()) { //no parkLot info table exists
              // cloudParkingInfos was just cleared, so this asks for page 0 of the full list.
              searchLocal(cloudParkingInfos.size() / 50);
            } else {
            	// With a local table, the full list comes from the database, which counts as a
            	// load step.
            	cloudParkingInfos = parkingInfoManager.getAllParkingInfosFromDB();
            	loadCount++;
                if (2 == loadCount) {
                    showCloudMarkers();
                }
            }
           
        } else if (cloudMarkers.size() <= 0 && !searchMode) {
            for (CloudPoiInfo poiInfo : result.poiList) {
                cloudParkingInfos.add(ParkingInfo.createParkingInfo(poiInfo));
            }

            // Raw results are kept so the complete list can be saved once the last page arrives.
            pendingPois.addAll(result.poiList);
            
            // A page with fewer than 50 results is taken as the last one; a full page asks for the
            // next page index, so after two full pages, 100 lots give page 2.
            if (result.poiList.size() < 50) {            
                
                if (cloudParkingInfos.size() > 0) {
                    loadCount++;
                    if (2 == loadCount) {
                        showCloudMarkers();

                    }

                    // The version check runs only after a successful save.
                    if (parkingInfoManager.saveParkingInfosToDB(pendingPois)) {
                        this.checkParkingVersion();
                    }
                    pendingPois.clear();                   

                } else {
                    logger.warn("Can not get any parking info from baidu LBS cloud.");
                    setLoading(false);
                }
            } else {
               this.searchLocal( cloudParkingInfos.size() / 50);
            }
        } else {
            // Later nearby answers replace nearbyParks; the markers change when the count response
            // reaches refreshByIds.
            nearbyParks.clear();
            if (result.size > 0) {
                for (CloudPoiInfo poiInfo : result.poiList) {
                    NearByParkInfo nearby = new NearByParkInfo();
                    nearby.parkingInfo = ParkingInfo.createParkingInfo(poiInfo);
                    nearbyParks.add(nearby);
                }
                updateDisplayedParks(nearbyParks);
                requestLeftCounts(getDisplayedIdsString());
            } else {
                //no park lots near the searched address, clear current state
                hideSelectedMarker();
                hideBottomInfo();
                clearNearbyState();

            }
        }
    }

    @Override
    protected void onReverseGeocoded(String address, ReverseGeoCodeResult.AddressComponent detail) {
        
    }


    /**
     * After reconnecting, search mode and loaded data with little movement only refresh counts, a
     * move of over 100 m searches again, and an unloaded screen restarts the full load.
     */
    @Override
    protected void onNetworkConnected() {

        if (this.searchMode) {
            if (displayedParks.size() > 0) {
                requestLeftCounts(getDisplayedIdsString());
            }
        } else {
            boolean refresh = false;
            if (dataLoaded) {
                final LatLng ll = this.getMyLocation();
                // Unlike onLocationChanged, there is no 5 s check here, only the 100 m distance.
                if (ll != null
                        && lastLatLng != null
                        && DistanceUtil.getDistance(ll, lastLatLng) > 100) {
                    refresh = true;
                    lastLocateTime = System.currentTimeMillis();
                    lastLatLng = new LatLng(ll.latitude, ll.longitude);
                    this.searchNearby(lastLatLng);
                }

                if (!refresh && displayedParks.size() > 0) {
                    requestLeftCounts(getDisplayedIdsString());
                }
            } else {
                //load all data
                this.loadCount = 0;
                searchPending = true;
                setLoading(true);
                LatLng currentLoc = this.getMyLocation();
                // Without a known location nothing is searched, and the load waits for a location
                // fix.
                if (currentLoc != null) {
                    lastLocateTime = System.currentTimeMillis();
                    lastLatLng = currentLoc;
                    searchNearby(lastLatLng);
                }
            }

        }
    }

 

    //---- inner classes
   
    class ParkPagerAdapter extends PagerAdapter {

        /**
         * Used when creating page click listeners, so they can reach the activity.
         */
        final MainActivity mainActivity = MainActivity.this;

        private ParkPagerAdapter() {
        }

        @Override
        public int getCount() {
            // The page count follows displayedParks.
            return displayedParks.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own root view, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = LayoutInflater.from(MainActivity.this).inflate(
                    R.layout.bottom_park_info_layout, container, false);

            RelativeLayout layoutLeft = (RelativeLayout) v
                    .findViewById(R.id.left_layout);
            layoutLeft.setOnClickListener(new PageOpenParkDetailClickListener(this));

            TextView parkName = (TextView) v.findViewById(R.id.park_name);
            TextView parkAddress = (TextView) v.findViewById(R.id.park_addr);
            TextView totalCount = (TextView) v.findViewById(R.id.total_count);
            TextView countLeft = (TextView) v.findViewById(R.id.left_count);
            TextView goHere = (TextView) v.findViewById(R.id.go_here);

            goHere.setOnClickListener(new PageOpenRoutePlanClickListener(this));

            // The item is taken from nearbyParks with the position reduced modulo its size, so
            // positions past the end wrap around.
            NearByParkInfo data = nearbyParks.get(position
                    % nearbyParks.size());
            parkName.setText(data.parkingInfo.getParkingName());
            parkAddress.setText(data.parkingInfo.getParkingAddr());
            totalCount.setText(data.parkingInfo.getTotalParkingSpaceNum()
                    .toString());

            countLeft
                    .setText(data.parkingInfo.getLeftParkingSpaceNum() > 99 ? data.parkingInfo
                            .getLeftParkingSpaceNum().toString()
                            : getCountLabel(data.parkingInfo
                                    .getLeftParkingSpaceNum(), data.parkingInfo
                                    .getTotalParkingSpaceNum()));

            //add item tag to refresh count later if necessary.
            countLeft.setTag(data.parkingInfo.getParkingId());

            goHere.setText(formatDistance(getMyLocation(),new LatLng(
                    Double.valueOf(data.parkingInfo.getLatitude()),
                    Double.valueOf(data.parkingInfo.getLongitude()))));

            //add tag for nearby park.

            LinearLayout tagInfoLayout = (LinearLayout) v
                    .findViewById(R.id.info_tag_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 1 dp gap after each tag chip.
            params.setMargins(0, 0, DensityUtil.dipToPx(MainActivity.this, 1),
                    0);

            // The tag row is hidden unless the lot is nearest or most empty; both tags can appear
            // together.
            if (!data.isNearest && !data.isMostEmpty) {
                tagInfoLayout.setVisibility(View.GONE);

            } else {
                tagInfoLayout.setVisibility(View.VISIBLE);

                if (data.isNearest) {
                    TextView nearTagItem = (TextView) LayoutInflater.from(
                            MainActivity.this).inflate(R.layout.tag_info_item,
                            container, false).findViewById(R.id.info_tag);

                    nearTagItem.setText(R.string.nearest);

                    tagInfoLayout.addView(nearTagItem, params);
                }

                if (data.isMostEmpty) {
                    TextView emptyTagItem = (TextView) LayoutInflater.from(
                            MainActivity.this).inflate(R.layout.tag_info_item,
                            container, false).findViewById(R.id.info_tag);

                    emptyTagItem.setText(R.string.empty_lot);

                    tagInfoLayout.addView(emptyTagItem, params);

                }
            }

            // Inserts the page at child index 0 of the container.
            container.addView(v, 0);

            return v;
        }

        @Override
        public Parcelable saveState() {

            // Returning null means no pager state is saved, so pages are always rebuilt from the
            // current lists.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

    }

}
