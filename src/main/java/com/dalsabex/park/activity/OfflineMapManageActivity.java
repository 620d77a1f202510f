/*
 * Manages offline map packages through the Baidu MKOfflineMap SDK on a two-tab screen: one tab
 * lists downloaded and in-progress packages, the other a browsable, searchable city list from
 * which downloads start. onCreate creates the SDK object with this activity as its listener,
 * builds the views and adapters, and starts a background thread running loadTask. Each adapter
 * rebuilds its rows from one of the shared lists (localMaps, downloadingMaps, cityList,
 * childCities, searchResults). refreshList re-reads the SDK's update infos into those lists and
 * copies each status onto the city entries. Button handlers start, pause, update or remove
 * packages, and onGetOfflineMapState patches progress rows in place.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.model.OfflineMapInfo;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.NetworkUtil;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.park.view.TitledListView;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements MKOfflineMapListener so SDK events reach onGetOfflineMapState. Most fields are
 * package-private, so other classes in this package, such as the listeners and runnables built
 * with this instance, can reach them directly.
 */
public class OfflineMapManageActivity extends Activity implements MKOfflineMapListener {

	private static final Logger LOG = Logger.getLogger(OfflineMapManageActivity.class);
	/**
	 * Shown when the SDK reports no update infos at all, so neither the downloaded nor the
	 * downloading list has rows. refreshList and both tab switches toggle it.
	 */
	RelativeLayout tipLayout;
	private TextView downloadManageTab;
	private TextView cityListTab;
	private RelativeLayout downloadManageLayout;
	private RelativeLayout cityListLayout;
	TextView downloadingListTitle;
	TextView localMapListTitle;
	ListView localMapListView;
	LocalMapAdapter localMapAdapter;
	ListView downloadingListView;
	DownloadingAdapter downloadingAdapter;
	TitledListView cityListView;
	private CityListAdapter cityListAdapter;
	private ListView childListView;
	private ChildCityAdapter childCityAdapter;
	ListView searchResultListView;
	SearchResultAdapter searchResultAdapter;
	private NewClearEditText searchInput;
	LinearLayout childListLayout;
	private TextView childListTitle;

	GlobalApplication app;
	private PromptDialog confirmDialog;
	/**
	 * Created in onCreate and destroyed in onDestroy. The other methods dereference it with no
	 * null check, so they rely on onCreate having run first.
	 */
	MKOfflineMap offlineMap = null;
	private Thread loadThread;
	/**
	 * refreshList rebuilds both lists from getAllUpdateInfo: entries whose ratio is exactly 100 go
	 * here, and all others go to downloadingMaps.
	 */
	List<MKOLUpdateElement> localMaps = new ArrayList<MKOLUpdateElement>();
	List<MKOLUpdateElement> downloadingMaps = new ArrayList<MKOLUpdateElement>();
	/**
	 * Backs the search result list. collectSearchResults appends matching entries taken from
	 * cityList and its nested child lists, so rows share objects with that tree.
	 */
	List<OfflineMapInfo> searchResults = new ArrayList<OfflineMapInfo>();
	/**
	 * Top level of the city tree, grouped into sections by listTitle. An entry whose hasLeaf is 1
	 * keeps its children in childList.
	 */
	List<OfflineMapInfo> cityList = new ArrayList<OfflineMapInfo>();
	/**
	 * expandToShowChildCityList points this at the chosen entry's childList instead of copying it,
	 * so state written through it also changes the cityList tree.
	 */
	private List<OfflineMapInfo> childCities = new ArrayList<OfflineMapInfo>();
	/**
	 * -1 means no row is expanded. The adapters compare these positions with the row being bound
	 * to decide which row shows its button bar.
	 */
	protected int expandedLocalPosition = -1;
	protected int expandedDownloadingPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map_manage);
		getActionBar().setTitle(R.string.offline_map);
		initActionBar();
		app = (GlobalApplication) getApplication();
		offlineMap = new MKOfflineMap();
		// Registers this activity as the SDK listener, which is how onGetOfflineMapState receives
		// progress events.
		offlineMap.init(this);
		initViews();
		// loadTask is a field initializer, so it already exists when onCreate runs even though it
		// is declared further down. The loading work runs off the UI thread.
		loadThread = new Thread(loadTask);
		loadThread.start();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initActionBar() {
		// setHomeButtonEnabled needs API 14. Once enabled, the icon sends android.R.id.home, which
		// onOptionsItemSelected handles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, if the named service is running, this action is broadcast; its effect
		// depends on whichever receiver listens for it.
		if (AppUtil.isServiceRunning(this, "com.dalsabex.park.service.OfflineMapUpdateService")) {
			Intent i = new Intent();
			i.setAction("com.dalsabex.park.offline.update.off");
			sendBroadcast(i);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the SDK object before the activity is torn down, so no map operation should be
		// issued after this point.
		offlineMap.destroy();
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the home item, which closes the screen. Every other item returns
		// false so default menu handling can proceed.
		boolean flag = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			flag = true;
		default:
			break;
		}
		return flag;
	}

	/**
	 * The child and search lists start GONE. start() later uses which list is shown to decide
	 * which data list a tapped position indexes.
	 */
	private void initViews() {
		tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
		downloadManageTab = (TextView) findViewById(R.id.tab_download_manage);
		cityListTab = (TextView) findViewById(R.id.tab_city_list);
		downloadManageLayout = (RelativeLayout) findViewById(R.id.download_manage_layout);
		cityListLayout = (RelativeLayout) findViewById(R.id.city_list_layout);
		downloadingListTitle = (TextView) findViewById(R.id.downloading_list_title);
		localMapListTitle = (TextView) findViewById(R.id.local_map_list_title);
		localMapListView = (ListView) findViewById(R.id.listViewForLocalMap);
		localMapListView.setOnItemClickListener(new LocalMapItemClickListener(this));
		localMapAdapter = new LocalMapAdapter(OfflineMapManageActivity.this);
		localMapListView.setAdapter(localMapAdapter);
		downloadingListView = (ListView) findViewById(R.id.listViewForDownloading);
		downloadingListView.setOnItemClickListener(new DownloadingMapItemClickListener(this));
		downloadingAdapter = new DownloadingAdapter(OfflineMapManageActivity.this);
		downloadingListView.setAdapter(downloadingAdapter);
		cityListView = (TitledListView) findViewById(R.id.titledListViewForAll);
		cityListAdapter = new CityListAdapter(OfflineMapManageActivity.this);
		cityListView.setAdapter(cityListAdapter);
		cityListView.setOnScrollListener(new TitledListScrollListener(this));
		childListLayout = (LinearLayout) findViewById(R.id.child_list_layout);
		childListTitle = (TextView) findViewById(R.id.child_list_title);
		childListView = (ListView) findViewById(R.id.listViewForChild);
		childCityAdapter = new ChildCityAdapter(OfflineMapManageActivity.this);
		childListView.setAdapter(childCityAdapter);
		childListView.setVisibility(View.GONE);
		searchResultListView = (ListView) findViewById(R.id.listViewForSearchResult);
		searchResultAdapter = new SearchResultAdapter(OfflineMapManageActivity.this);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultListView.setVisibility(View.GONE);
		searchInput = (NewClearEditText) findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new FilterTextWatcher(this));
	}

	/**
	 * Both runnables are built at construction time and each holds a reference to this activity.
	 */
	Runnable loadTask = new OfflineMapLoader(this);
	Runnable refreshTask = new UpdateEmptyStateRunnable(this);

	/**
	 * Asks the SDK to match the key, then walks cityList to append the matching entries to
	 * searchResults. A null or empty SDK result leaves searchResults as it was.
	 */
	void searchCities(String key) {
		ArrayList<MKOLSearchRecord> sPlaces = offlineMap.searchCity(key);
		if (null != sPlaces && 0 != sPlaces.size()) {
			collectSearchResults(sPlaces, cityList);
		}
	}

	/**
	 * The parameter shadows the cityList field so the method can recurse into child lists. Entries
	 * under the hot-cities and located-city section titles are skipped and never appended.
	 * Example: with one record of cityID 131 and a province entry of id 131 whose children are
	 * also walked, that province is appended, and any child with id 131 would be appended too.
	 */
	private void collectSearchResults(ArrayList<MKOLSearchRecord> sPlaces, List<OfflineMapInfo> cityList) {
		for (OfflineMapInfo city : cityList) {
			if (TextUtils.equals(city.listTitle, getString(R.string.hot_cities))
					|| TextUtils.equals(city.listTitle, getString(R.string.located_city))) {
				continue;
			}
			// The inner loop only checks whether any search record has this city's id, so target
			// ends up as either this city or null.
			OfflineMapInfo target = null;
			for (MKOLSearchRecord sp : sPlaces) {
				if (sp.cityID == city.id) {
					target = city;
					break;
				}
			}

			if (null != target) {
				searchResults.add(target);
			}

			// Recursion descends into nested children, so a matching child is found even when its
			// parent does not match.
			if (1 == city.hasLeaf) {
				collectSearchResults(sPlaces, city.childList);
			}
		}
	}

	/**
	 * Search rows are flat: no section title and no expand arrow. Every row offers the download
	 * label, tagged with its index in searchResults.
	 */
	public class SearchResultAdapter extends BaseAdapter {
		private Context context;

		public SearchResultAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return searchResults.size();

		}

		@Override
		public Object getItem(int position) {
			return searchResults.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no view state
			// carries over between rows.
			View view = LayoutInflater.from(context).inflate(R.layout.offline_map_list_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView placeName = (TextView) view.findViewById(R.id.place_name);
			TextView downInfo = (TextView) view.findViewById(R.id.down_info);
			ImageView expand = (ImageView) view.findViewById(R.id.expand);
			TextView state = (TextView) view.findViewById(R.id.state);
			placeName.setText(searchResults.get(position).placeName);
			downInfo.setText(searchResults.get(position).offlineMapSize);
			// A row whose currState is anything other than NORMAL always gets the disabled icon
			// and a non-clickable label.
			if ((OfflineMapInfo.State.DOWNLOAD_FINISHED == searchResults.get(position).currState && searchResults.get(position).hasUpdate == 0)
					|| searchResults.get(position).currState != OfflineMapInfo.State.NORMAL) {
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_disable_icon, 0);
				downInfo.setClickable(false);
			} else {
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_enable_icon, 0);
				downInfo.setClickable(true);
			}
			// The bracketed state label mirrors currState, which bindUpdateState or start has set.
			// A NORMAL row shows no label.
			if (OfflineMapInfo.State.DOWNLOAD_FINISHED == searchResults.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.downloaded) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.DOWNLOADING == searchResults.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.downloading) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.PAUSE == searchResults.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.pause_download) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.WAITING == searchResults.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.waiting_for_download) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.DOWNLOAD_FAIL == searchResults.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.download_fail) + ")");
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
			expand.setVisibility(View.GONE);
			downInfo.setVisibility(View.VISIBLE);
			// The tag is the row's index in searchResults. start() reads it back while the search
			// list is shown.
			downInfo.setTag(position);
			title.setVisibility(View.GONE);
			return view;
		}

	}

	/**
	 * Top-level rows. A parent row shows an expand arrow tagged for expandToShowChildCityList, and
	 * a leaf row shows the download label tagged for start.
	 */
	public class CityListAdapter extends BaseAdapter {

		private Context context;

		public CityListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.offline_map_list_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView placeName = (TextView) view.findViewById(R.id.place_name);
			TextView downInfo = (TextView) view.findViewById(R.id.down_info);
			ImageView expand = (ImageView) view.findViewById(R.id.expand);
			TextView state = (TextView) view.findViewById(R.id.state);
			title.setText(cityList.get(position).listTitle);
			placeName.setText(cityList.get(position).placeName);
			downInfo.setText(cityList.get(position).offlineMapSize);
			if ((OfflineMapInfo.State.DOWNLOAD_FINISHED == cityList.get(position).currState && cityList.get(position).hasUpdate == 0)
					|| cityList.get(position).currState != OfflineMapInfo.State.NORMAL) {
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_disable_icon, 0);
				downInfo.setClickable(false);
			} else {
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_enable_icon, 0);
				downInfo.setClickable(true);
			}
			if (OfflineMapInfo.State.DOWNLOAD_FINISHED == cityList.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.downloaded) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.DOWNLOADING == cityList.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.downloading) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.PAUSE == cityList.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.pause_download) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.WAITING == cityList.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.waiting_for_download) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.DOWNLOAD_FAIL == cityList.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.download_fail) + ")");
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
			// hasLeaf decides which control carries the position tag, so exactly one of expand and
			// downInfo is visible and tagged on each row.
			if (1 == cityList.get(position).hasLeaf) {
				expand.setVisibility(View.VISIBLE);
				downInfo.setVisibility(View.GONE);
				expand.setTag(position);
			} else {
				expand.setVisibility(View.GONE);
				downInfo.setVisibility(View.VISIBLE);
				downInfo.setTag(position);
			}
			// A section header shows on row 0 and wherever listTitle changes from the previous
			// row, so cityList must be grouped by title. Example: titles [A, A, B] show headers on
			// rows 0 and 2.
			if (0 == position) {
				title.setVisibility(View.VISIBLE);
			} else if (position < getCount()
					&& !cityList.get(position).listTitle.equals(cityList.get(position - 1).listTitle)) {
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
			}
			return view;
		}

	}

	/**
	 * Reads childCities through the field on every call. When expandToShowChildCityList swaps that
	 * list, notifyDataSetChanged is enough for the new rows to appear.
	 */
	public class ChildCityAdapter extends BaseAdapter {

		private Context context;

		public ChildCityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return childCities.size();
		}

		@Override
		public Object getItem(int position) {
			return childCities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.offline_map_list_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView placeName = (TextView) view.findViewById(R.id.place_name);
			TextView downInfo = (TextView) view.findViewById(R.id.down_info);
			ImageView expand = (ImageView) view.findViewById(R.id.expand);
			TextView state = (TextView) view.findViewById(R.id.state);
			placeName.setText(childCities.get(position).placeName);
			downInfo.setText(childCities.get(position).offlineMapSize);
			if ((OfflineMapInfo.State.DOWNLOAD_FINISHED == childCities.get(position).currState && childCities.get(position).hasUpdate == 0)
					|| childCities.get(position).currState != OfflineMapInfo.State.NORMAL) {
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_disable_icon, 0);
				downInfo.setClickable(false);
			} else {
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_enable_icon, 0);
				downInfo.setClickable(true);
			}
			if (OfflineMapInfo.State.DOWNLOAD_FINISHED == childCities.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.downloaded) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.DOWNLOADING == childCities.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.downloading) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.PAUSE == childCities.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.pause_download) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.WAITING == childCities.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.waiting_for_download) + ")");
				state.setVisibility(View.VISIBLE);
			} else if (OfflineMapInfo.State.DOWNLOAD_FAIL == childCities.get(position).currState) {
				state.setText("(" + getResources().getText(R.string.download_fail) + ")");
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
			expand.setVisibility(View.GONE);
			downInfo.setVisibility(View.VISIBLE);
			downInfo.setTag(position);
			title.setVisibility(View.GONE);
			return view;
		}

	}

	/**
	 * Rows for packages whose ratio is below 100. The button bar only appears on the expanded row.
	 */
	public class DownloadingAdapter extends BaseAdapter {
		private Context context;

		public DownloadingAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return downloadingMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadingMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.offline_map_downloading_list_item, null);
			TextView placeName = (TextView) view.findViewById(R.id.place_name);
			TextView downInfo = (TextView) view.findViewById(R.id.down_info);
			RelativeLayout btnLayout = (RelativeLayout) view.findViewById(R.id.btn_layout);
			Button pauseResumeBtn = (Button) view.findViewById(R.id.pause_resume_btn);
			Button removeBtn = (Button) view.findViewById(R.id.remove_btn);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_ratio_progressbar);
			MKOLUpdateElement update = downloadingMaps.get(position);

			placeName.setText(update.cityName);

			// Downloaded bytes are estimated as size times ratio / 100 and then truncated to int.
			// Example: size 20971520 at ratio 25 gives 5242880, shown as "5.0M".
			String sizeText = formatSize(((int) (update.size * (update.ratio / 100.0f))));
			// Only downloading rows (status 1) get cityID tags, which lets onGetOfflineMapState
			// find their text and bar with findViewWithTag. Progress events for other rows fall
			// back to refreshList.
			if (1 == update.status) {
				downInfo.setText(getResources().getString(R.string.downloading) + sizeText);
				downInfo.setTag("downloading_textview_" + update.cityID);
				progressBar.setProgress(update.ratio);
				progressBar.setTag("downloading_progressbar_" + update.cityID);
				downInfo.setTextColor(getResources().getColor(R.color.theme_blue));
				pauseResumeBtn.setText(getResources().getString(R.string.pause));
				pauseResumeBtn.setEnabled(true);
			} else if (3 == update.status) {
				downInfo.setText(getResources().getString(R.string.pause_download) + sizeText);
				progressBar.setProgress(update.ratio);
				downInfo.setTextColor(getResources().getColor(R.color.theme_blue));
				pauseResumeBtn.setText(getResources().getString(R.string.resume_download));
				pauseResumeBtn.setEnabled(true);
			} else if (2 == update.status) {
				downInfo.setText(getResources().getString(R.string.pause_download) + sizeText);
				downInfo.setTextColor(getResources().getColor(R.color.theme_blue));
				pauseResumeBtn.setText(getResources().getString(R.string.waiting_for_download));
				pauseResumeBtn.setEnabled(false);
			} else {
				downInfo.setText(getResources().getString(R.string.download_fail) + sizeText);
				progressBar.setProgress(update.ratio);
				downInfo.setTextColor(Color.RED);
				pauseResumeBtn.setText(getResources().getString(R.string.restart_download));
				pauseResumeBtn.setEnabled(true);
			}

			// The section header count is refreshed whenever row 0 is bound. Example: three
			// downloading maps give a count of 3 in brackets.
			if (0 == position) {
				downloadingListTitle.setText(getResources().getString(R.string.downloading) + "(" + getCount() + ")");
			}

			// Only the row at expandedDownloadingPosition can show its buttons. Their tags carry
			// the row index for pauseResume and the cityID for remove.
			if (expandedDownloadingPosition == position) {
				if (btnLayout.isShown()) {
					btnLayout.setVisibility(View.GONE);
					downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_icon, 0);
				} else {
					btnLayout.setVisibility(View.VISIBLE);
					downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gather_icon, 0);
					pauseResumeBtn.setTag(position);
					removeBtn.setTag(update.cityID);
				}
			} else {
				btnLayout.setVisibility(View.GONE);
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_icon, 0);
			}

			return view;
		}

	}

	/**
	 * Rows for completed packages. Each has an update button and a remove button in a bar that
	 * shows only when the row is expanded.
	 */
	public class LocalMapAdapter extends BaseAdapter {

		private Context context;

		public LocalMapAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return localMaps.size();

		}

		@Override
		public Object getItem(int position) {
			return localMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.offline_local_map_list_item, null);
			TextView placeName = (TextView) view.findViewById(R.id.place_name);
			TextView downInfo = (TextView) view.findViewById(R.id.down_info);
			RelativeLayout btnLayout = (RelativeLayout) view.findViewById(R.id.btn_layout);
			Button updateBtn = (Button) view.findViewById(R.id.update_btn);
			Button removeBtn = (Button) view.findViewById(R.id.remove_btn);
			MKOLUpdateElement update = localMaps.get(position);

			placeName.setText(update.cityName);

			// The SDK's update flag enables the update button and shows the full package size.
			// Otherwise the row reads as downloaded and the button is greyed out.
			if (update.update) {
				downInfo.setText(getResources().getString(R.string.exist_update) + formatSize(update.size));
				downInfo.setTextColor(getResources().getColor(R.color.theme_blue));
				updateBtn.setEnabled(true);
				updateBtn.setTextColor(getResources().getColor(R.color.text_black_color));
			} else {
				downInfo.setText(getResources().getString(R.string.downloaded));
				downInfo.setTextColor(getResources().getColor(R.color.text_dark_gray));
				updateBtn.setEnabled(false);
				updateBtn.setTextColor(getResources().getColor(R.color.text_light_gray));
			}

			if (0 == position) {
				localMapListTitle.setText(getResources().getString(R.string.downloaded));
			}

			// As in the downloading list, the update button is tagged with the row index in
			// localMaps and the remove button with the cityID.
			if (expandedLocalPosition == position) {
				if (btnLayout.isShown()) {
					btnLayout.setVisibility(View.GONE);
					downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_icon, 0);
				} else {
					btnLayout.setVisibility(View.VISIBLE);
					downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gather_icon, 0);
					updateBtn.setTag(position);
					removeBtn.setTag(update.cityID);
				}
			} else {
				btnLayout.setVisibility(View.GONE);
				downInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_icon, 0);
			}

			return view;
		}

	}

	/**
	 * Below 1 MiB, whole KiB are shown, truncated by integer division. Example: 1048575 gives
	 * "1023K", and 1572864 gives "1.5M". String.format uses the default locale, so the decimal
	 * separator can differ.
	 */
	String formatSize(long size){
		if (size < 1024 * 1024)
			return String.format("%dK", size / 1024);
		else
			return String.format("%.1fM", size / (1024 * 1024.0));
	}

	/**
	 * Touches views, so it must run on the UI thread. It re-reads every SDK record rather than
	 * patching a single entry.
	 */
	final void refreshList() {
		ArrayList<MKOLUpdateElement> updateInfos = offlineMap.getAllUpdateInfo();
		localMaps.clear();
		downloadingMaps.clear();
		// A null or empty SDK result shows the tip and leaves both lists empty.
		if (null != updateInfos && 0 < updateInfos.size()) {
			tipLayout.setVisibility(View.GONE);
			for (MKOLUpdateElement update : updateInfos) {
				// a ratio of 100 means the map is fully downloaded
				if (100 == update.ratio) {
					localMaps.add(update);
				} else {
					downloadingMaps.add(update);
				}
			}
		} else {
			tipLayout.setVisibility(View.VISIBLE);
		}

		// Only top-level entries and the current childCities are re-bound. Search results share
		// objects with the tree, so they pick up the state of whichever entries were bound here.
		bindUpdateState(updateInfos, cityList);
		bindUpdateState(updateInfos, childCities);
		// Only the list currently on screen is redrawn. The other is redrawn when it is shown
		// again, by switchToCityList or gatherChildList.
		if (childListView.getVisibility() == View.VISIBLE) {
			childListView.invalidateViews();
		} else {
			cityListView.invalidateViews();
		}

		if (0 < localMaps.size()) {
			localMapListView.setVisibility(View.VISIBLE);
			localMapListTitle.setVisibility(View.VISIBLE);
		} else {
			localMapListView.setVisibility(View.GONE);
			localMapListTitle.setVisibility(View.GONE);
		}
		// These are the same adapter objects set in initViews. Calling notifyDataSetChanged after
		// rebuilding the lists keeps the counts in step with the data.
		BaseAdapter lmAdapter = (BaseAdapter) localMapListView.getAdapter();
		lmAdapter.notifyDataSetChanged();

		if (0 < downloadingMaps.size()) {
			downloadingListView.setVisibility(View.VISIBLE);
			downloadingListTitle.setVisibility(View.VISIBLE);
		} else {
			downloadingListView.setVisibility(View.GONE);
			downloadingListTitle.setVisibility(View.GONE);
		}
		BaseAdapter dmAdapter = (BaseAdapter) downloadingListView.getAdapter();
		dmAdapter.notifyDataSetChanged();
	}

	// maps the SDK download status to the list state:
	// 0 none, 1 downloading, 2 waiting, 3 paused, 4 failed, 5 downloaded
	Integer getCurrState(MKOLUpdateElement update) {
		// A missing SDK record means NORMAL. Statuses 4 and 10 both count as finished, and 5 to 9
		// count as failed. Any unlisted value, such as 0 or 11, falls through to NORMAL.
		if (null == update) {
			return OfflineMapInfo.State.NORMAL;
		} else if (1 == update.status) {
			return OfflineMapInfo.State.DOWNLOADING;
		} else if (3 == update.status) {
			return OfflineMapInfo.State.PAUSE;
		} else if (4 == update.status || 10 == update.status) {
			return OfflineMapInfo.State.DOWNLOAD_FINISHED;
		} else if (2 == update.status) {
			return OfflineMapInfo.State.WAITING;
		} else if (7 == update.status || 5 == update.status
				|| 6 == update.status ||
				8 == update.status || 9 == update.status) {
			return OfflineMapInfo.State.DOWNLOAD_FAIL;
		}
		return OfflineMapInfo.State.NORMAL;
	}

	/**
	 * Searches linearly for each city's record by cityID. With null updateInfos, every city is
	 * reset to hasUpdate 0 and NORMAL. Example: a city whose record has update true and status 3
	 * ends with hasUpdate 1 and PAUSE.
	 */
	private void bindUpdateState(ArrayList<MKOLUpdateElement> updateInfos, List<OfflineMapInfo> cities) {
		for (OfflineMapInfo city : cities) {
			MKOLUpdateElement target = null;
			if (null != updateInfos) {
				for (MKOLUpdateElement up : updateInfos) {
					if (up.cityID == city.id) {
						target = up;
						break;
					}
				}
			}
			city.hasUpdate = (null != target && target.update) ? 1 : 0;
			city.currState = getCurrState(target);
		}
	}

	/**
	 * When both lists are empty, only the tip is shown and the manage layout keeps its current
	 * visibility.
	 */
	public void switchToDownloadManage(View v) {
		if ((downloadingMaps.size() > 0) || (localMaps.size() > 0)) {
			downloadManageLayout.setVisibility(View.VISIBLE);
		} else {
			tipLayout.setVisibility(View.VISIBLE);
		}
		cityListLayout.setVisibility(View.GONE);
		downloadManageTab.setTextColor(getResources().getColor(R.color.theme_blue));
		cityListTab.setTextColor(getResources().getColor(R.color.text_dark_gray));
	}

	/**
	 * Both lists are redrawn so that states written by refreshList while the other tab was open
	 * become visible.
	 */
	public void switchToCityList(View v) {
		tipLayout.setVisibility(View.GONE);
		downloadManageLayout.setVisibility(View.GONE);
		cityListAdapter.notifyDataSetChanged();
		cityListLayout.setVisibility(View.VISIBLE);
		downloadManageTab.setTextColor(getResources().getColor(R.color.text_dark_gray));
		cityListTab.setTextColor(getResources().getColor(R.color.theme_blue));
		childListView.invalidateViews();
		cityListView.invalidateViews();
	}

	/**
	 * The tag is a cityList position set by CityListAdapter. Unlike bindUpdateState, a null or
	 * empty SDK list leaves the children's previous state unchanged instead of resetting it.
	 */
	public void expandToShowChildCityList(View v) {
		int position = (Integer) v.getTag();
		ArrayList<MKOLUpdateElement> updateInfos = offlineMap.getAllUpdateInfo();
		childCities = cityList.get(position).childList;
		if (null != updateInfos && 0 < updateInfos.size()) {
			MKOLUpdateElement target;
			for (OfflineMapInfo city : childCities) {
				target = null;
				for (MKOLUpdateElement up : updateInfos) {
					if (up.cityID == city.id) {
						target = up;
						break;
					}
				}
				city.hasUpdate = (null != target && target.update) ? 1 : 0;
				city.currState = getCurrState(target);
			}
		}
		childListTitle.setText(cityList.get(position).placeName);
		childListView.setVisibility(View.VISIBLE);
		childCityAdapter.notifyDataSetChanged();
		cityListView.setVisibility(View.GONE);
		childListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * childCities still points at the last opened child list, so refreshList keeps binding that
	 * list after it is hidden.
	 */
	public void gatherChildList(View v) {
		childListView.setVisibility(View.GONE);
		childListLayout.setVisibility(View.GONE);
		cityListView.setVisibility(View.VISIBLE);
		cityListView.invalidateViews();
	}

	/**
	 * The order of the checks matters: the search list is tested first, then the child list, then
	 * the top level. The tag must index whichever list is visible.
	 */
	public void start(View v) {
		int position = (Integer) v.getTag();
		OfflineMapInfo city = null;
		if (searchResultListView.isShown()) {
			city = searchResults.get(position);
		} else if (childListLayout.isShown()) {
			city = childCities.get(position);
		} else {
			city = cityList.get(position);
		}
		if (NetworkUtil.isNetworkAvailable(this)) {
			// networks other than wifi ask for confirmation first
			if (ConnectivityManager.TYPE_WIFI != NetworkUtil.getNetworkType(this)) {
				confirmDialog = new PromptDialog(this, R.style.BlankDialog, getResources().getString(
						R.string.not_wifi_tip), 256, city, true, true,
						new DownloadTaskCallback(this));
				confirmDialog.show();
			} else {
				// currState is set to DOWNLOADING before refreshList, which then re-binds it from the SDK's
				// own state for cities in cityList and childCities.
				offlineMap.start(city.id);
				city.currState = OfflineMapInfo.State.DOWNLOADING;
				refreshList();
			}
		} else {
			// With no network at all, only a toast is shown and nothing changes.
			Toast.makeText(this, getResources().getString(R.string.please_check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The tag is an index into downloadingMaps. Any exception, such as an index that is stale
	 * because the list shrank, is logged at fatal level instead of being thrown.
	 */
	public void pauseResume(View v) {
		int position = (Integer) v.getTag();
		try {
			MKOLUpdateElement update = downloadingMaps.get(position);
			// 状态为下载中
			if (1 == update.status) {
				offlineMap.pause(update.cityID);
				refreshList();
			} else {
				if (NetworkUtil.isNetworkAvailable(this)) {
					if (ConnectivityManager.TYPE_WIFI != NetworkUtil.getNetworkType(this)) {
						confirmDialog = new PromptDialog(this, R.style.BlankDialog, getResources().getString(
								R.string.not_wifi_tip), 257, update.cityID, true, true,
								new StartTaskCallback(this));
						confirmDialog.show();
					} else {
						offlineMap.start(update.cityID);
						refreshList();
					}
				} else {
					Toast.makeText(this, getResources().getString(R.string.please_check_network), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			LOG.fatal(LogUtil.stackTraceToString(e));
		}
	}

	/**
	 * The tag holds a cityID, not a position. Only a confirmation dialog is shown here, carrying
	 * that cityID and a RemoveTaskCallback.
	 */
	public void remove(View v) {
		int cityID = (Integer) v.getTag();
		confirmDialog = new PromptDialog(this, R.style.BlankDialog, getResources().getString(
				R.string.is_confirm_to_remove_offline_map), 259, cityID, true, true,
				new RemoveTaskCallback(this));
		confirmDialog.show();
	}

	/**
	 * The tag is an index into localMaps. On non-wifi networks, only a dialog carrying the cityID
	 * and an UpdateTaskCallback is shown.
	 */
	public void update(View v) {
		int position = (Integer) v.getTag();
		MKOLUpdateElement update = localMaps.get(position);
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (ConnectivityManager.TYPE_WIFI != NetworkUtil.getNetworkType(this)) {
				confirmDialog = new PromptDialog(this, R.style.BlankDialog, getResources().getString(
						R.string.not_wifi_tip), 258, update.cityID, true, true,
						new UpdateTaskCallback(this));
				confirmDialog.show();
			} else {
				offlineMap.update(update.cityID);
				refreshList();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.please_check_network), Toast.LENGTH_SHORT).show();
		}
	}

	// override MKOfflineMapListener methods
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
			// download progress update
			case 0: {
				// For this event type, state carries a cityID, which is used to fetch that
				// package's current record.
				MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
				if (update != null) {
					ProgressBar progressBar = (ProgressBar) downloadingListView.findViewWithTag("downloading_progressbar_"
							+ update.cityID);
					TextView textView = (TextView) downloadingListView
							.findViewWithTag("downloading_textview_" + update.cityID);
					// Fast path: when the tagged row is on screen, its bar and text are updated in
					// place, and the ratio is copied into downloadingMaps so a later rebind shows
					// the same value. Reaching 100 triggers refreshList, which moves the entry
					// into localMaps.
					if (progressBar != null && textView != null) {
						progressBar.setProgress(update.ratio);
						String sizeText = formatSize(((int) (update.size * (update.ratio / 100.0f))));
						textView.setText(getResources().getString(R.string.downloading) + sizeText);
						for (MKOLUpdateElement u : downloadingMaps) {
							if (u.cityID == update.cityID) {
								u.ratio = update.ratio;
								break;
							}
						}
						if (100 == update.ratio) {
							refreshList();
						}
					} else {
						// The row is not on screen or not tagged because its status is not 1, so a
						// full refresh rebuilds the lists instead.
						refreshList();
					}
				}
				break;
			}
			// new offline map packages found
			case 6:
				// For this event type, state is a count of packages, which is only logged.
				LOG.debug(String.format("add offlinemap num:%d", state));
				break;
			default:
				break;
		}
	}

}
