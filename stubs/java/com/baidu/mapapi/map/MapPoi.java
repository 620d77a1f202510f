// Stand-in for the Baidu map SDK's MapPoi: the stand-in map has no base-map points to tap.
package com.baidu.mapapi.map;

public class MapPoi {
}
