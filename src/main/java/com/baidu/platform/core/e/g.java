package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.SearchType;

public class g
  extends com.baidu.platform.base.a
  implements a
{
  OnGetShareUrlResultListener b = null;
  
  @Override
  public void a()
  {
    this.b = null;
  }
  
  @Override
  public void a(OnGetShareUrlResultListener listener)
  {
    this.b = listener;
  }
  
  @Override
  public boolean a(LocationShareURLOption option)
  {
    // Each request overwrites the inherited field a with a new instance before configuring it, so
    // a later share request of any kind replaces the setup of an earlier one.
    this.a = new f();
    this.a.a(new g$2(this));
    this.a.a(SearchType.LOCATION_SEARCH_SHARE);
    return a(new b(option));
  }
  
  @Override
  public boolean a(PoiDetailShareURLOption option)
  {
    this.a = new f();
    this.a.a(new g$1(this));
    this.a.a(SearchType.POI_DETAIL_SHARE);
    return a(new c(option));
  }
  
  @Override
  public boolean a(RouteShareURLOption option)
  {
    // Route shares use d here, not f as the location and POI shares do.
    this.a = new d();
    this.a.a(new g$3(this));
    this.a.a(SearchType.ROUTE_PLAN_SHARE);
    return a(new e(option));
  }
}
