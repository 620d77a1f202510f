/*
 * Handles replies to the free-space count request and keeps the polling loop going. The param
 * holds the ids string the request was made for. It is compared with MainActivity's displayed ids
 * to tell whether the counts still apply to what is on screen. Before each reschedule, pending 256
 * messages are removed so only one poll stays queued. Error statuses, exceptions and network
 * failures all retry at half the normal delay.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.http.entity.ParkingLeftCount;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

class ParkingLeftCountHandler extends HPAsyncHttpResponseCommonHandler {

	final MainActivity mainActivity;

	ParkingLeftCountHandler(MainActivity mainActivity, Object param) {
		super(param);
		this.mainActivity = mainActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody, Object param) {
		// Loading is switched off before parsing, so the indicator stops even when parsing throws.
		mainActivity.setLoading(false);
		try {
			ParkingLeftCount result = ParkingLeftCount.converInfo(new String(
					responseBody));
			// The reply may arrive after the displayed list has changed, so these ids can differ
			// from getDisplayedIdsString.
			String requestIds = (String) param;
			if (TextUtils.equals("200", result.status)) {
				ParkingInfo[] leftCounts = result.leftCountList;
				if (mainActivity.searchMode) {
					// 当前的搜索模式
					if (TextUtils.equals(requestIds, mainActivity.getDisplayedIdsString())) {
						// 请求的和当前显示的列表一致
						mainActivity.updateLeftCounts(leftCounts, mainActivity.displayedParks);
						// A change from lastRequestIds rebuilds the displayed list and queues no
						// poll from here. Only a repeat of the same ids refreshes the markers and
						// counts and schedules the next request.
						if (!TextUtils.equals(requestIds, mainActivity.lastRequestIds)) {
							mainActivity.updateDisplayedParks(mainActivity.displayedParks);
						} else {
							mainActivity.refreshByIds(requestIds);
							mainActivity.refreshPageCounts(mainActivity.displayedParks);
							mainActivity.handler.removeMessages(256);
							// The delay is getRequestRate() times 30; a rate of 2 gives 60.
							mainActivity.requestIdsDelayed(requestIds,
									(int) (mainActivity.getRequestRate() * 30));
						}
					}
				} else {
					// In map mode, a reply for another id set is used only when it is the selected
					// marker's single id. Otherwise it is stale and dropped.
					if (TextUtils.equals(requestIds, mainActivity.getDisplayedIdsString())) {
						// 请求的和当前显示的列表一致
						mainActivity.updateLeftCounts(leftCounts, mainActivity.displayedParks);
						// 开始数据刷新逻辑
						if (mainActivity.cloudMarkers.size() > 0) {
							mainActivity.refreshByIds(requestIds);
							mainActivity.refreshPageCounts(mainActivity.displayedParks);
							mainActivity.handler
									.removeMessages(256);
							mainActivity.requestIdsDelayed(requestIds,
									(int) (mainActivity.getRequestRate() * 30));
						} else {
							// 标记尚未添加时计数，第二次成功后显示标记
							mainActivity.loadCount++;
							// This branch schedules no further request. The equality test shows
							// the markers only on the second matching reply, not on later ones.
							if (2 == mainActivity.loadCount) {
								mainActivity.showCloudMarkers();
							}
						}
					} else {
						// 请求对应当前选中的标记时，更新其剩余车位
						if (mainActivity.selectedMarker != null
								&& TextUtils.equals(
										requestIds,
										mainActivity
												.getMarkerParkId(
														mainActivity.selectedMarker)
												.toString())) {
							// Only the first entry is read, since the ids equal the one selected
							// park id. An empty list would throw here and end in the catch below.
							ParkingInfo[] singleLeftCount = result.leftCountList;
							ParkingInfo leftCountInfo = (ParkingInfo) mainActivity.selectedMarker
									.getExtraInfo().getSerializable(
											"parking_info");
							leftCountInfo.setLeftParkingSpaceNum(singleLeftCount[0]
									.getLeftParkingSpaceNum());
							mainActivity.setMarkerState(mainActivity.selectedMarker,
									2,
									leftCountInfo);
							TextView leftCountView = (TextView) mainActivity.bottomInfoLayout
									.findViewById(R.id.left_count);
							// Counts above 99 are shown as the bare number, while smaller ones go
							// through getCountLabel together with the total. For example, 150 free
							// spaces shows "150", while 12 of 40 uses the label.
							leftCountView
									.setText(leftCountInfo
											.getLeftParkingSpaceNum() > 99 ? leftCountInfo
											.getLeftParkingSpaceNum()
											.toString() : mainActivity.getCountLabel(
											leftCountInfo
													.getLeftParkingSpaceNum(),
											leftCountInfo
													.getTotalParkingSpaceNum()));
						}
					}
				}
			} else {
				MainActivity.logger.error(result.description);

				mainActivity.handler
						.removeMessages(256);
				// A non-"200" status retries the same ids at half the usual delay: with a rate of
				// 2, 60 becomes 30.
				mainActivity.requestIdsDelayed(requestIds,
						(int) (mainActivity.getRequestRate() * 30 / 2));
			}
		} catch (Exception e) {
			// Logged, and retried like a failed request, so the polling goes on.
			MainActivity.logger.fatal(LogUtil.stackTraceToString(e));
			mainActivity.handler.removeMessages(256);
			// requestIds is out of scope in this block, so the ids currently displayed are
			// requested instead.
			mainActivity.requestIdsDelayed(mainActivity.getDisplayedIdsString(),
					(int) (mainActivity.getRequestRate() * 30 / 2));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error, Object param) {
		MainActivity.logger.debug("Http request fail, statusCode : "
				+ statusCode + ", throwable : " + error.toString());
		mainActivity.setLoading(false);
		// Mirrors the catch block: one pending poll at most, retried with the displayed ids at
		// half the normal delay.
		mainActivity.handler.removeMessages(256);
		mainActivity.requestIdsDelayed(mainActivity.getDisplayedIdsString(),
				(int) (mainActivity.getRequestRate() * 30 / 2));
	}
}
