/*
 * Describes one offline map entry as a node in a tree. Text fields start empty, numbers start at
 * 0, and childList stays null until children are set. currState starts at 0, the same value as
 * State.NORMAL, and State lists the download state codes.
 */
package com.dalsabex.park.model;

import java.util.List;

public class OfflineMapInfo {
	public String placeName = "";
	public String parentName = "";
	public String listTitle = "";
	public String offlineMapSize = "";
	public Integer hasUpdate = 0;
	public Integer hasLeaf = 0;
	public Integer currState = 0;
	public Integer id = 0;
	public List<OfflineMapInfo> childList = null;
	
	public final static class State {
		/**
		 * 离线地图正常状态
		 */
		public final static int NORMAL = 0;
		
		/**
		 * 离线地图下载中
		 */
		public final static int DOWNLOADING = 1;
		
		/**
		 * 离线地图下载等待
		 */
		public final static int WAITING = 2;
		
		/**
		 * 离线地图下载暂停
		 */
		public final static int PAUSE = 3;
		
		/**
		 * 离线地图下载失败
		 */
		public final static int DOWNLOAD_FAIL = 4;

		/**
		 * 下载结束（下载完成状态）
		 */
		public final static int DOWNLOAD_FINISHED = 5;
	}
}
