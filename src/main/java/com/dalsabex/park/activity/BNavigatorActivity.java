/*
 * Hosts Baidu turn-by-turn navigation. onCreate gets a navigation view from BaiduNaviCommonModule
 * or from BNRouteGuideManager, chosen by useNaviModule, which is true and not reassigned in this
 * class. It shows that view, reads the routePlanNode extra and queues message 1 on a
 * NavigationHandler for 5 seconds later. Each lifecycle callback, back press, configuration change
 * and key event is then passed on to whichever engine useNaviModule selects.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.NaviModuleFactory;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BNavigatorActivity extends Activity
{

	static final Logger LOG = Logger.getLogger(BNavigatorActivity.class);
	
	/**
	 * Stays null when the intent has no "routePlanNode" extra. addCustomizedLayer then adds no
	 * item.
	 */
	private BNRoutePlanNode routePlanNode = null;
	private BaiduNaviCommonModule naviModule = null;//百度地图方案
	// 导航过程中是否使用BaiduNaviCommonModule：true-是，false-否
	private boolean useNaviModule = true;
	/**
	 * Created once by initHandler on the main looper, then used at the end of onCreate.
	 */
	private Handler handler = null;//消息处理Handler
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler must exist before the delayed message is sent at the end of onCreate.
		initHandler();//初始化消息Handler对象

		/**
		 * 两种导航方式：BaiduNaviCommonModule 或 BNRouteGuideManager
		 */
		View view = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		}

		//返回的view可能为null
		if(useNaviModule){
			// The module may be null. Then no view is obtained and the content view is left unset.
			naviModule = NaviModuleFactory.getNaviModuleManager().getNaviCommonModule(0, 
					this, 5, navigationListener);
			if(naviModule != null){
				naviModule.onCreate();
				view = naviModule.getView();
			}
		}else{
			view = BNRouteGuideManager.getInstance().onCreate(BNavigatorActivity.this, navigationListener);
		}

		if(view != null){
			setContentView(view);
		}

		//获取节点数据
		Intent intent = getIntent();
		if(intent != null)
		{
			Bundle extras = intent.getExtras();
			if(extras != null)
			{
				// The cast assumes the extra was stored as a serialized BNRoutePlanNode. Another
				// type would throw ClassCastException.
				routePlanNode = (BNRoutePlanNode) extras.getSerializable("routePlanNode");
			}
		}
		if(handler != null){
			// Message 1 is handled by NavigationHandler 5000 ms after creation.
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}
	
	@Override
    protected void onResume() {
		super.onResume();
        if(useNaviModule){
        	if (naviModule != null){
        		naviModule.onResume();
        	}
        }else{
        	BNRouteGuideManager.getInstance().onResume();
        }
        
    }
	
	@Override
    protected void onPause() {
		super.onPause();
        if(useNaviModule){
        	if(naviModule != null) {
        		naviModule.onPause();
        	}
        }else{
        	BNRouteGuideManager.getInstance().onPause();
        }
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if(useNaviModule){
	        if(naviModule != null) {
	        	naviModule.onDestroy();
	        }
        }else{
        	BNRouteGuideManager.getInstance().onDestroy();
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
        if(useNaviModule){
        	if(naviModule != null) {
        		naviModule.onStop();
        	}
        }else {
        	BNRouteGuideManager.getInstance().onStop();
        }
	}

    @Override
    public void onBackPressed() {
        if(useNaviModule){
	        if(naviModule != null) {
	        	// super.onBackPressed is not called on either path, so leaving the screen depends
	        	// on the navigation engine.
	        	naviModule.onBackPressed(true);
	        }
        }else {
        	BNRouteGuideManager.getInstance().onBackPressed(false);
        }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if(useNaviModule){
	        if(naviModule != null) {
	        	naviModule.onConfigurationChanged(newConfig);
	        }
        }else {
        	BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
        }
	}
	
	// 将按键事件转发给导航模块处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(useNaviModule){
	        if(naviModule != null){
	    		Bundle obj = new Bundle();
	    		obj.putInt("keyCode", keyCode);
	    		obj.putParcelable("event", event);
	    		// Key events go to the module as a Bundle with keyCode and event. The module's
	    		// answer is read back from the same bundle under "module.ret".
	    		naviModule.setModuleParams(1, obj);
	    		try {
					// If "module.ret" is missing, unboxing null throws NullPointerException. That
					// is caught, and the key falls through to the default handling below.
					if((Boolean)obj.get("module.ret")){
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
        if(useNaviModule){
	        if(naviModule != null) {
	        	naviModule.onStart();
	        }
        }else {
        	BNRouteGuideManager.getInstance().onStart();
        }
	}

	// 在终点位置添加自定义图层
	final void addCustomizedLayer() {
		List<BNRouteGuideManager.CustomizedLayerItem> items = new ArrayList<BNRouteGuideManager.CustomizedLayerItem>();
		if (routePlanNode != null) {
			BNRouteGuideManager.CustomizedLayerItem item = new BNRouteGuideManager.CustomizedLayerItem(
					routePlanNode.getLongitude(),
					routePlanNode.getLatitude(),
					routePlanNode.getCoordinateType(),
					getResources().getDrawable(R.drawable.ic_launcher),
					1);
			items.add(item);
			// The layer items are set only when a destination node exists, but the layer is shown
			// either way.
			BNRouteGuideManager.getInstance().setCustomizedLayerItems(items);
		}
		BNRouteGuideManager.getInstance().showCustomizedLayer(true);
	}
	
	/**
	 * 导航监听类
	 */
	private BNRouteGuideManager.OnNavigationListener navigationListener = new NavigationListener(this);
	
	/**
	 * 初始化消息Handler
	 */
	private void initHandler(){
		if(handler == null){
			// The activity and main looper are passed in, so messages run on the UI thread.
			handler = new NavigationHandler(this, getMainLooper());
		}
	}
}
