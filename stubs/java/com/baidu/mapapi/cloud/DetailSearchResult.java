// Stand-in for the Baidu map SDK's DetailSearchResult: the app ignores detail answers.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
