/*
 * Receives the suggestion answer, keeps only suggestions that have coordinates and either match
 * the configured city or have no city, and rebuilds displayList as parking suggestions followed by
 * place suggestions. If a search is pending, it resolves searchKey against those lists: a parking
 * match, or else all parking suggestions, go to a free-space count request, while a place match
 * starts a nearby cloud search. The chosen entry is then saved to history. With no pending search
 * it just shows the list, and with nothing to show it builds a highlighted no-suggestion tip. The
 * progress indicator is dismissed at the end on every path.
 */
package com.dalsabex.park.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.model.SearchInfo;
import com.dalsabex.park.util.DensityUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

class SuggestionResultListener implements OnGetSuggestionResultListener {
	final MapSearchActivity	activity;

	SuggestionResultListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// 处理sug检索结果
		if((res != null) && (res.getAllSuggestions() != null)) {
			// Suggestions are cleared only when a usable answer arrives; on a null answer the
			// previous suggestions stay and are shown again below.
			this.activity.suggestions.clear();

			String cityName = "";
			if(this.activity.app.getAppConfigInfo() != null) {
				cityName = this.activity.app.getAppConfigInfo().getCityName();
			}
			for(SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if(((info.city == null) || (TextUtils.equals(info.city, cityName)))
						&& (info.pt != null)) {
					SearchInfo sugInfo = new SearchInfo();
					sugInfo.placeName = info.key;
					// By operator precedence, a null city yields cityName alone; otherwise the
					// address is city plus district. For example, city "A" with district "B" gives
					// "AB", and a null district adds nothing.
					sugInfo.address = info.city == null ? cityName : info.city
							+ (info.district != null ? info.district : "");
					sugInfo.longitude = info.pt.longitude;
					sugInfo.latitude = info.pt.latitude;
					sugInfo.type = SearchInfo.SearchType.POI;
					this.activity.suggestions.add(sugInfo);
				}
			}
		}

		// Parking suggestions always come first: with 2 parking and 3 place suggestions, indexes 0
		// and 1 are parkings and 2 to 4 are places.
		this.activity.displayList.clear();
		// parkSuggestions must be non-null here; SearchInputWatcher creates it before it sends any
		// request.
		for(SearchInfo info : this.activity.parkSuggestions) {
			this.activity.displayList.add(info);
		}
		for(SearchInfo info : this.activity.suggestions) {
			this.activity.displayList.add(info);
		}
		this.activity.adapter.notifyDataSetChanged();

		if(this.activity.displayList.size() > 0) {
			if(this.activity.searching) {
				// searching is cleared first, so a later answer for the same text only refreshes
				// the list.
				this.activity.searching = false;
				this.activity.currentSearch = null;
				// Parking suggestions take precedence. Even when none matches exactly, every
				// parking suggestion is queried and place suggestions are not searched.
				if(this.activity.parkSuggestions.size() > 0) {
					for(SearchInfo info : this.activity.parkSuggestions) {
						// Only an exact match with searchKey counts; a partial name leaves
						// currentSearch null.
						if(TextUtils.equals(info.placeName, this.activity.searchKey)) {
							this.activity.currentSearch = info;
							break;
						}
					}

					if(this.activity.currentSearch != null) {
						// 单独匹配的停车场
						this.activity.nearByParks.clear();
						NearByParkInfo parkInfo = new NearByParkInfo();
						// This relies on parking suggestions carrying a non-null parkingInfo.
						parkInfo.parkingInfo = this.activity.currentSearch.parkingInfo;
						this.activity.nearByParks.add(parkInfo);

						Integer[] parkIds = {parkInfo.parkingInfo.getParkingId()};
						this.activity.requestParkingLeftCounts(parkIds);
					} else {
						this.activity.nearByParks.clear();
						for(SearchInfo info : this.activity.parkSuggestions) {
							NearByParkInfo parkInfo = new NearByParkInfo();
							parkInfo.parkingInfo = info.parkingInfo;
							this.activity.nearByParks.add(parkInfo);
						}

						// Ids follow the order of parkSuggestions.
						Integer[] parkIds = new Integer[this.activity.nearByParks.size()];
						int index = 0;
						for(NearByParkInfo parkInfo : this.activity.nearByParks) {
							parkIds[index] = parkInfo.parkingInfo.getParkingId();
							++index;
						}
						this.activity.requestParkingLeftCounts(parkIds);
					}
				} else {
					for(SearchInfo info : this.activity.suggestions) {
						if(TextUtils.equals(info.placeName, this.activity.searchKey)) {
							this.activity.currentSearch = info;
							break;
						}
					}

					// If no place exactly matches the key, nothing is searched and currentSearch
					// stays null.
					if(this.activity.currentSearch != null) {
						try {
							CloudManager.getInstance().init(this.activity.cloudListener);
							this.activity.searchNearby(this.activity.currentSearch.latitude,
									this.activity.currentSearch.longitude);
						} catch(Exception ex) {
							MapSearchActivity.logger.fatal(LogUtil.stackTraceToString(ex));
						}
					}
				}

				// In the all-parkings branch currentSearch is null, so nothing is saved to history
				// there.
				if(this.activity.currentSearch != null) {
					this.activity.saveHistory(this.activity.currentSearch);
				}
			} else {
				// With no pending search, the suggestion list replaces the history view.
				this.activity.hideHistory();
				this.activity.adapter.notifyDataSetChanged();
			}
		} else {
			this.activity.historyListView.setVisibility(View.GONE);
			this.activity.emptyTipView.setVisibility(View.VISIBLE);
			this.activity.emptyTipView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.route_line_detail_icon, 0, 0, 0);
			// The keyword is first wrapped by the double_quotation format. Its position in the tip
			// is then found with indexOf, so the spans cover exactly the quoted keyword.
			String keywordWithQuatation = String.format(
					this.activity.getResources().getString(R.string.double_quotation),
					this.activity.searchKey);

			String tipString = String.format(this.activity.getString(R.string.no_suggesttion_tip),
					keywordWithQuatation);
			SpannableStringBuilder builder = new SpannableStringBuilder(tipString);
			int keyWordStart = tipString.indexOf(keywordWithQuatation);
			int keyWordEnd = keyWordStart + keywordWithQuatation.length();
			// The colour span is EXCLUSIVE_INCLUSIVE and the size span is EXCLUSIVE_EXCLUSIVE; the
			// 16dp size is converted to pixels for the device.
			builder.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(
					R.color.text_black_color)), keyWordStart, keyWordEnd,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(
					new AbsoluteSizeSpan(DensityUtil.dipToPx(this.activity, 16.0F)), keyWordStart, keyWordStart
							+ keywordWithQuatation.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.activity.emptyTipView.setText(builder);
		}

		// This runs on every path, including after a count request or cloud search was started
		// above.
		this.activity.dismissProgress();
	}
}
