// Stand-in for the Baidu map SDK's CloudRgcResult: the app ignores reverse-geocode answers.
package com.baidu.mapapi.cloud;

public class CloudRgcResult {
}
