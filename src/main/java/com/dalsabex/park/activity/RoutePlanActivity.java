/*
 * Shows a driving route on a Baidu map from the device's current position to a destination passed
 * in the intent. From that route it can open step details or start turn-by-turn navigation.
 * onCreate reads the destination, and initMap starts location updates every second. The first fix
 * becomes the start point and triggers planDrivingRoute. The search answers asynchronously in
 * onGetDrivingRouteResult, which stores the first route in routeLine and draws it; launchNavigator
 * and checkRouteLineDetail refuse to act while routeLine is null. Throughout, X fields hold
 * longitude and Y fields latitude, in bd09ll.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dalsabex.park.model.RouteLineInfo;
import com.dalsabex.park.sensor.OrientationDetector;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RoutePlanActivity extends Activity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

    private static final Logger logger = Logger.getLogger(RoutePlanActivity.class);

    /**
     * Single listener registered with locationClient in initMap; it moves the location marker on
     * every fix and plans the route once.
     */
    public MyLocationListener locationListener = new MyLocationListener();
    MapView mapView = null;
    BaiduMap baiduMap = null;
    /**
     * Marker icon reused by every MyLocationConfiguration built in initMap and on each fix.
     */
    BitmapDescriptor locationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.my_location_icon);
    /**
     * Null until a driving search succeeds, and reset to null by planDrivingRoute, so the detail
     * and navigation actions stay blocked between a new search and its result.
     */
    RouteLine routeLine = null;
    String authResultText = null;
    RoutePlanSearch routeSearch = null;
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new RoutePlanMapStatusListener(this);
    private Handler handler = new RoutePlanHandler(this);
    /**
     * Start point, filled from the first location fix rather than from the intent; startX is
     * longitude and startY latitude.
     */
    private double startX;
    private double startY;
    /**
     * Destination from the intent extras; endX is longitude and endY latitude, since
     * planDrivingRoute builds LatLng(endY, endX).
     */
    private double endX;
    private double endY;
    private String startName;
    private String endName;
    private BaiduNaviManager.TTSPlayStateListener ttsListener = new RoutePlanTtsListener(this);
    /**
     * Set on the first fix so only that fix recenters the map and starts route planning; later
     * fixes just move the marker.
     */
    private boolean locationInitialized = false;
    LocationClient locationClient;
    ImageButton zoomInButton;
    ImageButton zoomOutButton;
    /**
     * Heading in degrees copied into each MyLocationData; whatever value is here when a fix
     * arrives decides the marker's arrow.
     */
    public  float direction;
    private OrientationDetector orientationSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeplan);
       getActionBar().setTitle(R.string.route_line);
        enableHomeButton();
        // Only the destination comes in the intent; the start is taken later from the device
        // location.
        Bundle b = getIntent().getExtras();
        endX = b.getDouble("ROUTEGUIDE_END_X");
        endY = b.getDouble("ROUTEGUIDE_END_Y");
        endName = b.getString("ROUTEGUIDE_END_NAME");
        logger.debug("mEndX : " + endX + ", mEndY: " + endY + ", mEndName : " + endName);
        initUi();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void enableHomeButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Only the action-bar home item is consumed, finishing the activity; any other item returns
     * false so default handling applies.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem mi) {
        boolean handled = false;
        switch (mi.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        // locationClient is created during onCreate through initMap, so it is non-null by the time
        // onPause and onResume run; stopping it halts the one-second updates while hidden.
        locationClient.stop();
        if ( orientationSensor != null ) orientationSensor.stop();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
         // initMap already started the client before the first onResume, so the isStarted check
         // keeps it from being started twice.
         if ( !locationClient.isStarted() ) locationClient.start();
        if ( orientationSensor != null ) orientationSensor.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The route search is released before the map view, since its callback draws on baiduMap.
        routeSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initUi() {
        initMap();
        initZoomButtons();
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // The true flag enables the direction arrow, which takes its angle from the direction
        // field on each fix.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon));
        initOrientation();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        // Requests a fix every 1000 ms, each one going to locationListener.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        // Keeps the map's own maximum zoom but raises the minimum by five levels, limiting how far
        // the user can zoom out.
        baiduMap.setMaxAndMinZoomLevel(baiduMap.getMaxZoomLevel(), baiduMap.getMinZoomLevel() + 5.0f);
        // Built-in zoom controls are hidden; the buttons wired in initZoomButtons take their
        // place.
        mapView.showZoomControls(false);
        baiduMap.setOnMapClickListener(this);
        // Every result from this search instance arrives at this activity's onGet...Result
        // methods; only the driving one acts.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 启用重力感应器
     */
    private void initOrientation() {
        // Started here at once, then stopped in each onPause and restarted in each onResume.
        orientationSensor = new OrientationDetector(getApplicationContext());
        orientationSensor.setOrientationListener(new RoutePlanDirectionListener(this));
        orientationSensor.start();
    }

    private void initZoomButtons() {
        zoomInButton = (ImageButton) findViewById(R.id.zoomIn);
        zoomOutButton = (ImageButton) findViewById(R.id.zoomOut);
        zoomInButton.setOnClickListener(new RoutePlanZoomInListener(this));
        zoomOutButton.setOnClickListener(new RoutePlanZoomOutListener(this));
    }

    /**
     * 位置监听器
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null fixes and fixes arriving without a map view are ignored.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(direction).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // The same configuration as in initMap is reapplied on every fix.
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon));
            // First fix only: recenters the map, records the fix as the start under the localized
            // my_location name, and triggers the single route search. Example: a fix at latitude
            // 39.9, longitude 116.4 sets startY to 39.9 and startX to 116.4.
            if (!locationInitialized) {
                animateToLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                locationInitialized = true;
                startName = getResources().getString(R.string.my_location);
                startX = location.getLongitude();
                startY = location.getLatitude();
                planDrivingRoute();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Any failure, including a null result, shows a short failure toast and leaves routeLine
        // null, so navigation and details stay blocked.
        if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
            Toast.makeText(this, R.string.route_plan_fail, Toast.LENGTH_SHORT).show();
        }
        if (result != null && SearchResult.ERRORNO.NO_ERROR == result.error) {
            // Only the first returned route is kept and drawn.
            routeLine = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new RouteOverlay(baiduMap);
            // The overlay receives marker clicks on the route.
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // Zooms the map so the whole route fits on screen.
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map closes any open info window.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps to the map's default handling.
        return false;
    }

    public void planDrivingRoute() {
        // Clearing the map removes any previously drawn route overlay before the new search.
        routeLine = null;
        baiduMap.clear();
        PlanNode stNode = PlanNode.withLocation(new LatLng(startY, startX));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endY, endX));
        // The search is asynchronous; its outcome arrives in onGetDrivingRouteResult.
        routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
    }

    
    /**
     * 获得我的当前位置
     */
    private LatLng getMyLocationLatLng() {
        // Reads the last MyLocationData set by the location listener, so before the first fix it
        // logs an error and returns null.
        MyLocationData myLoc = baiduMap.getLocationData();
        LatLng myLocLatLng = null;
        if (myLoc == null) {
            logger.error("get location latlng null");
        } else {
            myLocLatLng = new LatLng(myLoc.latitude, myLoc.longitude);
        }
        return myLocLatLng;
    }

    public void animateToLatLng(LatLng l) {
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(l);
        baiduMap.animateMapStatus(statusUpdate);
    }

    /**
     * 获得我的位置
     */
    public void resetMyLocation(View v) {
        // The zoom is set to level 18 immediately, without animation, and only then is the map
        // animated to the position; with no fix yet only the zoom changes.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
        LatLng myLocLatLng = getMyLocationLatLng();
        if (myLocLatLng != null) {
            animateToLatLng(myLocLatLng);
        }
    }

    public void setTraffic(View v) {
        ImageView iv = (ImageView) v;
        // The icon is chosen from the map's current traffic state, so the icon and the traffic
        // layer switch together.
        boolean isEnabled = baiduMap.isTrafficEnabled();
        if (isEnabled) {
            baiduMap.setTrafficEnabled(false);
            iv.setImageResource(R.drawable.traffic_disable);
        } else {
            baiduMap.setTrafficEnabled(true);
            iv.setImageResource(R.drawable.traffic_enable);
        }
    }

    public void launchNavigator(View v) {
        // Navigation needs a successful route search first; otherwise a short toast is shown and
        // nothing else happens.
        if (routeLine == null) {
            logger.error("Route has not planed.");
            Toast.makeText(this, "无有效路径规划", Toast.LENGTH_SHORT).show();
            return;
        }
        // BNRoutePlanNode takes longitude before latitude, hence X then Y here, the reverse of the
        // LatLng order in planDrivingRoute.
        BNRoutePlanNode startNode = new BNRoutePlanNode(startX, startY, startName, null,
                BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode endNode = new BNRoutePlanNode(endX, endY, endName, null,
                BNRoutePlanNode.CoordinateType.BD09LL);
        List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
        nodes.add(startNode);
        nodes.add(endNode);
        // Navigation starts only through the init callback: the node list goes to
        // RoutePlanNaviInitListener along with this activity, and the handler and TTS listener
        // fields are passed to the engine. Its data path comes from AppUtil.getSdCardPath.
        BaiduNaviManager.getInstance().init(this, AppUtil.getSdCardPath(), "ParkingApp",
                new RoutePlanNaviInitListener(this, nodes), null, handler, ttsListener);
    }

    protected void startNavigator(List<BNRoutePlanNode> nodes) {
        // The last node, the destination, is handed to RoutePlanRouteListener.
        BaiduNaviManager.getInstance().launchNavigator(this, nodes, 1, true,
                new RoutePlanRouteListener(this, nodes.get(nodes.size() - 1)));
    }

    /**
     * Sets the road-condition bar, voice mode and real road conditions each to 1 through
     * BNaviSettingManager, and passes a tts_app_id string to the navigation SDK.
     */
    final void initNaviSettings() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    /**
     * 查看路线详情
     */
    public void checkRouteLineDetail(View v) {
        // Same guard as launchNavigator, with a localized message.
        if (routeLine == null) {
            logger.error("Route has not planed.");
            Toast.makeText(this, R.string.route_plan_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, RouteDetailActivity.class);
        // Keys reuse the ROUTEGUIDE_ names read in onCreate, with the start point and its name
        // added.
        Bundle nodes = new Bundle();
        nodes.putDouble("ROUTEGUIDE_START_X", startX);
        nodes.putDouble("ROUTEGUIDE_START_Y", startY);
        nodes.putDouble("ROUTEGUIDE_END_X", endX);
        nodes.putDouble("ROUTEGUIDE_END_Y", endY);
        nodes.putString("ROUTEGUIDE_START_NAME", startName);
        nodes.putString("ROUTEGUIDE_END_NAME", endName);
        // Distance, duration and the step texts from buildStepList travel together as one
        // serializable RouteLineInfo.
        RouteLineInfo rli = new RouteLineInfo();
        rli.setDistance(routeLine.getDistance());
        rli.setDuration(routeLine.getDuration());
        rli.setSteps(buildStepList());
        nodes.putSerializable("routeLineInfo", rli);
        intent.putExtras(nodes);
        startActivity(intent);
    }

    /**
     * 查询路径上的每一小步
     */
    private ArrayList<String> buildStepList() {
        // Builds one text per step, plus the first step's entrance instruction at the front, so n
        // steps give n + 1 lines and zero steps give an empty list. The cast relies on routeLine
        // coming from a driving search.
        List allSteps = routeLine.getAllStep();
        ArrayList<String> steps = new ArrayList<String>();
        for (int i = 0; i < allSteps.size(); i++) {
            DrivingRouteLine.DrivingStep step = (DrivingRouteLine.DrivingStep) allSteps.get(i);
            if (i == 0) {
                steps.add(step.getEntranceInstructions());
            }
            String exit = step.getExitInstructions();
            int dis = step.getDistance();
            String distance = "";
            // Under 1000 m the distance is shown in whole metres, e.g. 850 gives "850" followed by
            // the metres string.
            if (dis < 1000) {
                distance = step.getDistance() + getResources().getString(R.string.metres);
            } else {
                float tmp = dis / 1000f;
                // Truncates to one decimal rather than rounding: 1234 m gives 1.234, then 12.34
                // cut to 12, then 1.2 km; 1999 m gives 1.9.
                tmp = (int) (tmp * 10) / 10f;
                distance = tmp + getResources().getString(R.string.kilo_metres);
            }
            String afterDrive = getResources().getString(R.string.after_drive_a_distance);
            // after_drive_a_distance is a format string with one placeholder for the distance; the
            // exit instruction is appended after it.
            steps.add(String.format(afterDrive, distance) + exit);
        }
        return steps;
    }

    /**
     * 驾车路线覆盖物，替换起点和终点图标
     */
    private class RouteOverlay extends DrivingRouteOverlay {

        /**
         * Draws the driving route with the app's own start and end marker images in place of the
         * defaults.
         */
        public RouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // A new descriptor is created from the resource on each call.
            return BitmapDescriptorFactory.fromResource(R.drawable.map_satrt_icon);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_end_icon);
        }
    }
}
