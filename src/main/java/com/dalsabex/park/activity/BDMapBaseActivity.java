/*
 * Base for Baidu map screens. onCreate calls initPresenter and then initContent, where the
 * subclass sets its layout. It then calls initMapViews, which builds the map, location client,
 * heading detector, geocoder and map listeners from R.id.bmapView, and wires the zoom and traffic
 * buttons. onResume and onPause start and stop the map view, location client, heading detector,
 * cloud search and a receiver for the app's network-state broadcast as pairs. Subclasses use the
 * abstract hooks to react to clicks, locations, geocoding and cloud results, and call the helpers
 * to move the camera, search the cloud table and add markers.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.sensor.OrientationDetector;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

/**
 * 百度地图事件处理基类
 * 
 *
 */
public abstract class BDMapBaseActivity extends Activity{

	static final Logger LOG = Logger.getLogger(BDMapBaseActivity.class);

    /**
     * Set only when the layout contains R.id.bmapView, and set back to null in onDestroy.
     */
    MapView mapView;

	/**
	 * Assigned only together with mapView. onDestroy, moveMapTo, animateToZoom, getMyLocation,
	 * clearMap and addMarker use it without a null check, so they need a layout that contains the
	 * map.
	 */
	BaiduMap baiduMap;

	LocationClient locationClient;

	/**
	 * A new receiver is made on each onResume. onPause unregisters it and sets this to null, so
	 * registration and unregistration stay paired.
	 */
	private ConnectionChangeReceiver connectionReceiver;

	ImageButton zoomInButton;

	ImageButton zoomOutButton;

	float heading;

	OrientationDetector headingDetector;

	//初始化全局 bitmap 图标

	BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon);

	/**
	 * GeoCoder
	 *
	 **/
	private GeoCoder geoCoder;

	/**
	 * 反向地理编码事件
	 */
	private OnGetGeoCoderResultListener geoCoderListener = new ReverseGeocodeListener(this);

	/**
	 * 地图加载事件
	 */
	private BaiduMap.OnMapLoadedCallback mapLoadedListener = new MapLoadedListener(this);

	/**
	 * Reacts to the app-defined broadcast "com.dalsabex.park.network.state". A missing
	 * "network_state" extra counts as false, so only an explicit connected=true re-initialises
	 * cloud search and calls onNetworkConnected.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver{

		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//网络变化通知
			boolean connected = intent.getBooleanExtra("network_state", false);
			//通知云搜索注册网络变化事件
			if(connected){
				// CloudManager is destroyed in onPause, so it is set up again here before
				// subclasses search after reconnecting.
				CloudManager.getInstance().init(cloudListener);
				onNetworkConnected();
			}
		}

	}

	/**
	 * 云搜索事件
	 */
	private CloudListener cloudListener = new BaseMapCloudSearchListener(this);

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initMapViews calls findViewById, so it must run after initContent has
		// set the subclass layout.
		super.onCreate(savedInstanceState);

		//实例化Presenter对象
		initPresenter();
		//初始化UI
		initContent(savedInstanceState);
		//初始化地图UI
		initMapViews();

	}

	/**
	 * 载入页面内容时该方法执行
	 */
	protected abstract void initContent(Bundle savedInstanceState);

	/**
	 * 实例化Presenter对象，程序进入页面时执行该方法
	 */
	protected abstract void initPresenter();

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The map view follows the activity lifecycle: onResume here, onPause and onDestroy below.
		if(mapView != null)mapView.onResume();

		//通知云搜索注册网络变化事件
		if(cloudListener != null){
			// Cloud search is initialised on every resume because onPause always destroys the
			// CloudManager instance.
			CloudManager.getInstance().init(cloudListener);
		}
		if(headingDetector != null)headingDetector.start();

		//通知定位客户端开始服务
		if(locationClient != null && !locationClient.isStarted()){
			// initMap has already started the client, so the isStarted check keeps the first
			// resume from starting it a second time.
			locationClient.start();
		}

		IntentFilter intentFilter = new IntentFilter("com.dalsabex.park.network.state");
		connectionReceiver = new ConnectionChangeReceiver();
		// The broadcast receiver is registered only while the activity is in the foreground.
		registerReceiver(connectionReceiver, intentFilter);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		//停止定位客户端服务
		if(locationClient != null)locationClient.stop();
		// The heading detector is stopped here and started again in onResume, so orientation
		// sensing stops while the screen is hidden.
		if(headingDetector != null)headingDetector.stop();
		if(mapView != null)mapView.onPause();

		//释放云搜索对象
		CloudManager.getInstance().destroy();
		//取消注册网络变化监听
		if(connectionReceiver != null){
			unregisterReceiver(connectionReceiver);	
			connectionReceiver = null;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// baiduMap is used here without a check, so this needs the map to have been created.
		baiduMap.setMyLocationEnabled(false);
		if(geoCoder != null){
			geoCoder.destroy();
		}
		if(mapView != null){
			mapView.onDestroy();
			// Setting the field to null makes the mapView checks in the other lifecycle methods
			// skip the destroyed view.
			mapView = null;
		}
	}

	/**
	 * 初始化地图界面控件
	 */
	private void initMapViews(){
		// Everything map-related depends on R.id.bmapView being in the subclass layout; without
		// it, no map, location client, orientation detector or geocoder is created.
		initMap();
		// The zoom and traffic buttons are looked up on their own, so a layout may have any of
		// them with or without a map.
		initZoomButtons();

		ImageView trafficToggle = (ImageView) findViewById(R.id.traffic_btn);
		// The traffic button is optional and is only wired when the layout has it.
		if(trafficToggle != null){
			trafficToggle.setOnClickListener(new TrafficToggleListener(this));
		}
	}

	private BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusListener(this);

	/**
	 * 点击Marker标注事件
	 */
	private BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);

	/**
	 * 地图点击事件
	 */
	private BaiduMap.OnMapClickListener mapClickListener = new MapClickListener(this);

	/**
	 * 地图长按事件
	 */
	private BaiduMap.OnMapLongClickListener mapLongClickListener = new MapLongClickListener(this);

	/**
	 * 定位事件
	 */
	private BDLocationListener locationListener = new LocationListener(this);

	/**
	 * 初始化地图
	 */
	private void initMap(){
		//初始化地图View
		mapView = (MapView) findViewById(R.id.bmapView);
		if(mapView != null){
			baiduMap = mapView.getMap();
			mapView.setLogoPosition(LogoPosition.logoPostionCenterBottom);

			baiduMap.setMyLocationEnabled(true);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon);
			baiduMap.setMyLocationConfigeration(config);

			// The detector starts here and again on each onResume, after onPause has stopped it.
			initHeadingDetector();

			//定位初始化
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// bd09ll gives Baidu latitude/longitude coordinates. searchNearby and moveMapTo take
			// LatLng values in this system.
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			// The client asks for a new fix every 1000 ms while it is started.
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
			locationClient.start();

			// The maximum zoom is kept and the minimum is raised by 5 levels. For example, a
			// minimum of 3 becomes 8, so the user cannot zoom out as far.
			baiduMap.setMaxAndMinZoomLevel(baiduMap.getMaxZoomLevel(), baiduMap.getMinZoomLevel() + 5);
			// The built-in zoom controls are hidden. The zoomIn and zoomOut buttons from
			// initZoomButtons take their place.
			mapView.showZoomControls(false);

			//改变地图状态事件
			baiduMap.setOnMapStatusChangeListener(mapStatusListener);
			//地图加载完成事件
			baiduMap.setOnMapLoadedCallback(mapLoadedListener);
			//点击地图Marker事件
			baiduMap.setOnMarkerClickListener(markerClickListener);
			// 点击地图事件
			baiduMap.setOnMapClickListener(mapClickListener);
			//长按地图事件
			baiduMap.setOnMapLongClickListener(mapLongClickListener);

			//初始化反编码对象
			geoCoder = GeoCoder.newInstance();
			// Reverse-geocode results are delivered to geoCoderListener.
			geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		}
	}

	private void initHeadingDetector(){
		// Uses the application context, so the detector does not hold a reference to the activity.
		headingDetector = new OrientationDetector(getApplicationContext());
		headingDetector.setOrientationListener(new HeadingListener(this));
		headingDetector.start();
	}

	/**
	 * 网络恢复连接时调用
	 */
	protected abstract void onNetworkConnected();

	protected abstract void onLocationChanged(LatLng point);
	
	/**
	 * 设置地图缩放按钮事件
	 */
	private void initZoomButtons(){

		zoomInButton = (ImageButton) findViewById(R.id.zoomIn);
		zoomOutButton = (ImageButton) findViewById(R.id.zoomOut);

		// Both buttons must exist. If either is missing, neither gets a listener.
		if(zoomInButton != null && zoomOutButton != null){
			zoomInButton.setOnClickListener(new BaseMapZoomInListener(this));
			zoomOutButton.setOnClickListener(new BaseMapZoomOutListener(this));
		}
	}

	/**
	 * 重置到我的位置
	 * 
	 */
	protected void resetMyLocation(){
		//获取当前位置信息
		LatLng myLocLatLng = getMyLocation();

		//存在有坐标情况下重新定位
		if(myLocLatLng != null)moveMapTo(myLocLatLng);
	}

	/**
	 * 响应点击地图事件
	 */
	protected abstract void onMapClick(LatLng point);

	/**
	 * 响应长按地图事件
	 */
	protected abstract void onMapLongClick(LatLng point);

	/**
	 * 地图中心定位到指定坐标
	 */
	protected void moveMapTo(LatLng target){
		// Changes only the centre and keeps the current zoom. animateToZoom sets both.
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(target);
		baiduMap.animateMapStatus(statusUpdate);
	}

	/**
	 * 动画方式更新地图状态
	 */
	protected void animateToZoom(LatLng target, float zoomLevel){
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(target, zoomLevel);
		baiduMap.animateMapStatus(statusUpdate);
	}

	/**
	 * 获取我的位置坐标
	 * 
	 * 
	 */
	protected LatLng getMyLocation(){
		LatLng latLng = null;
		// This is null when the map has no location data, for example before any fix has been
		// pushed to it. Callers such as resetMyLocation then get null.
		MyLocationData locationData = baiduMap.getLocationData();
		if(locationData == null){
			LOG.error("get location latlng null");
		}else{
			latLng = new LatLng(locationData.latitude,
					locationData.longitude);			
		}
		return latLng;
	}

	/**
	 * 响应反向地址编码事件
	 * 
	 */
	protected abstract void onReverseGeocoded(String locationTxt, ReverseGeoCodeResult.AddressComponent component);

	/**
	 * 清除地图所有Marker/Overlay/Layer
	 */
	protected void clearMap(){
		baiduMap.clear();
	}

	/**
	 * 云端搜索
	 */
	protected void searchNearby(LatLng targetLatLng){
		try {
			NearbySearchInfo searchInfo = new NearbySearchInfo();

			AppConfigInfo appConfig = ((GlobalApplication)getApplication()).getAppConfigInfo();
			if(appConfig != null){
				String cloudAK = appConfig.getAccessKey();
				String cloudDB = appConfig.getCloudDataBaseId();
				// Search is skipped, and only logged, when either the access key or the table id
				// is missing.
				if(TextUtils.isEmpty(cloudAK) || TextUtils.isEmpty(cloudDB)){
					LOG.error("Baidu map ak or geoTableId is empty");
				}else{

					//设置ak,必要参数
					searchInfo.ak = cloudAK;
					//设置geoTable表id，必要参数
					searchInfo.geoTableId = Integer.valueOf(cloudDB);
					//设置检索半径范围，必要参数
					String radius= appConfig.getSearchRadius();
					if(!TextUtils.isEmpty(radius)){
						// A configured radius must be numeric; otherwise the catch below handles
						// the exception. An empty radius uses 1000 instead.
						searchInfo.radius = Integer.valueOf(radius);
					}
					else{
						searchInfo.radius=1000;
					}
					//检索关键字
					searchInfo.q = "";
					//检索中心点
					searchInfo.location = targetLatLng.longitude +  "," + targetLatLng.latitude;
					//设置分页索引,用于控制索引页(选填)
					searchInfo.pageIndex = 0;
					//设置分页数,用于控制每页返回的结果条数(选填)
					searchInfo.pageSize = 50;
					// The request runs asynchronously. Results come back through the CloudListener
					// passed to CloudManager.init.
					CloudManager.getInstance().nearbySearch(searchInfo);					
				}

			}else{
				LOG.error("App config is empty");
			}
		} catch (Exception e) {
			// Every failure in building or sending the search ends here. The exception is logged
			// and not rethrown.
			LOG.fatal(LogUtil.stackTraceToString(e));
		}
	}

	//按城市进行云检索
	protected void searchLocal(int pageIndex){
		try {

			//创建本地检索参数对象
			LocalSearchInfo searchInfo = new LocalSearchInfo();

			AppConfigInfo appConfig = ((GlobalApplication)getApplication()).getAppConfigInfo();
			if(appConfig != null){

				String cloudAK = appConfig.getAccessKey();
				String cloudDB = appConfig.getCloudDataBaseId();
				if(TextUtils.isEmpty(cloudAK) || TextUtils.isEmpty(cloudDB)){
					LOG.error("Baidu map ak or geoTableId is empty");
				}else{

					//设置ak,必要参数
					searchInfo.ak = cloudAK;
					//设置geoTable表id，必要参数
					searchInfo.geoTableId = Integer.valueOf(cloudDB);
					//设置检索城市，未配置时使用默认城市
					String cityName = appConfig.getCityName();
					if(!TextUtils.isEmpty(cityName)){
						searchInfo.region = cityName;
					}
					else{
						// With no city configured, the search covers the default city 杭州市.
						searchInfo.region = "杭州市";
					}
					//检索关键字
					searchInfo.q = "";
					//设置分页索引,用于控制索引页(选填)
					searchInfo.pageIndex = pageIndex;
					//设置分页数,用于控制每页返回的结果条数(选填)
					searchInfo.pageSize = 50;
					// Results arrive through cloudListener, just as for searchNearby.
					CloudManager.getInstance().localSearch(searchInfo);	
				}
			}else{
				LOG.error("App config is empty");
			}
		} catch (Exception e) {
			LOG.fatal(LogUtil.stackTraceToString(e));
		}
	}

	/**
	 * 响应搜索结果
	 * 
	 * 
	 * 
	 *
	 */
	protected abstract void onCloudSearchResult(CloudSearchResult searchResult);

	/**
	 * 响应点击Marker事件
	 * 
	 * 
	 * 
	 *
	 */
	protected abstract boolean onMarkerClick(Marker marker);

	/**
	 * 添加Marker标注
	 * 
	 * 
	 * 
	 *
	 * 
	 */
	protected Marker addMarker(BitmapDescriptor icon, LatLng point, Bundle extraInfo){
		MarkerOptions overlayOption = new MarkerOptions().icon(icon).position(point).extraInfo(extraInfo);
		// The cast holds because overlays added from MarkerOptions are Marker instances. extraInfo
		// travels with the marker, for example to onMarkerClick.
		return (Marker) baiduMap.addOverlay(overlayOption);
	}

}
