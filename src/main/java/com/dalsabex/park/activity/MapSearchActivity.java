/*
 * Search screen for places and parking lots. A search bar placed in the action bar takes a
 * keyword, and the list below shows either saved search history or search suggestions. A search
 * first collects up to five locally stored parking lots whose names start with the keyword, then
 * sends an asynchronous suggestion request for the configured city; the result comes back through
 * listener objects created as fields. History is one preference string of semicolon-ended records,
 * each holding name, address, longitude and latitude separated by commas, with the newest appended
 * last and shown first. openMainActivity leaves the screen by starting MainActivity, either with a
 * search result attached or with a plain finished action.
 */
package com.dalsabex.park.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.model.SearchInfo;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MapSearchActivity extends HPBaseActivity
{

    static final Logger logger = Logger.getLogger(MapSearchActivity.class);
    
    /**
     * Application object, cast in initData; it supplies the app config (city name, access key,
     * cloud table id, radius) and the server info.
     */
    GlobalApplication app; 

    ParkingInfoManager parkingInfoManager;
    
    /**
     * Assigned only in onCreateOptionsMenu, so performSearch and the adapter's prefix highlighting
     * rely on the action bar menu having been created first.
     */
    NewClearEditText searchInput;
    String searchKey;
    /**
     * When set before the menu is created, its place name prefills the search box with the cursor
     * placed at the end.
     */
    SearchInfo currentSearch;
    ArrayList<NearByParkInfo> nearByParks = new ArrayList<NearByParkInfo>();
    
    /**
     * Backing list filled by loadHistory; it is cleared and refilled on each load rather than
     * replaced.
     */
    private List<SearchInfo> historyList;
    SearchHistoryAdapter adapter;

    /**
     * Rows the adapter draws; each row's type picks its icon, its text color and whether the
     * section header shows.
     */
    List<SearchInfo> displayList;

    /**
     * Created lazily and cleared at the start of each non-empty performSearch.
     */
    ArrayList<SearchInfo> suggestions;
    /**
     * Holds at most five local parking matches per search, filled by addParkSuggestions.
     */
    ArrayList<SearchInfo> parkSuggestions;

    ListView historyListView;
    TextView emptyTipView;
    private View footerView;

    CloudListener cloudListener = new CloudSearchListener(MapSearchActivity.this);

    OnGetGeoCoderResultListener geoCoderListener = new GeoCodeListener(MapSearchActivity.this);

    SuggestionSearch mSuggestionSearch = null;

    /**
     * Raised to true when performSearch starts a non-empty search.
     */
    boolean searching = false;

    @Override
    protected void initWindow() {
    }

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_map_search);

        emptyTipView = (TextView) findViewById(R.id.tip);
        // The empty-history tip gets its icon and text here; setupHistoryList decides whether it
        // is visible.
        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_icon, 0, 0, 0);
        emptyTipView.setText(getString(R.string.no_history));

        historyListView = (ListView) findViewById(R.id.search_history_list);
        setupHistoryList();
    }

    @Override
    protected void initData() {
        app = (GlobalApplication) getApplication();
        
        parkingInfoManager = new ParkingInfoManager(MapSearchActivity.this);

        // The suggestion client lives as long as the activity and is destroyed in onDestroy.
        // suggestionListener is already non-null here because field initializers run at
        // construction, before any lifecycle callback.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The custom search bar replaces the home icon and the title, stretched to the full action
        // bar width and height.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View searchBarView = inflater.inflate(R.layout.map_search_actionbar_layout, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(searchBarView, layout);

        searchInput = (NewClearEditText) searchBarView.findViewById(R.id.search_input);
        // Applies the blocked-character list to the search box through the component's own input
        // filter.
        searchInput.setInputFilter(32, forbiddenChars);
        
        if (currentSearch != null) {
            searchInput.setText(currentSearch.placeName);
            searchInput.setSelection(currentSearch.placeName.length());
        }
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(MapSearchActivity.this));
        searchInput.addTextChangedListener(textWatcher);
        searchInput.requestFocus();
        
        ImageButton resetSearchBtn = (ImageButton) searchBarView.findViewById(R.id.backBtnId);
        resetSearchBtn.setOnClickListener(new ResetSearchClickListener(MapSearchActivity.this));
        
        Button searchBtn = (Button) searchBarView.findViewById(R.id.SearchBtnId);
        searchBtn.setOnClickListener(new SearchClickListener(MapSearchActivity.this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search client before the activity is torn down.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back does not simply finish; it hands control to MainActivity with the search_finished
        // action and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.openMainActivity(false, null, null);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }
    
    /**
     * Characters kept out of the search box; the semicolon is also the record separator of the
     * saved history string.
     */
    private static final String[] forbiddenChars = new String[]{"'", "\\", ":", "*", "?", "\"", "<", ">", "|", ";", "\n", "%"};
    

    void openMainActivity(boolean isSearch, ArrayList<NearByParkInfo> infos, SearchInfo searchInfo) {
        Intent intent = new Intent(MapSearchActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With isSearch true, the search info and nearby parks travel as extras under
        // SearchKeyInfo and NearByParkInfo with the action search_result. Otherwise only the
        // action search_finished is sent, and the other arguments are ignored.
        if (isSearch) {
            intent.setAction("search_result");
            intent.putExtra("SearchKeyInfo", searchInfo);
            intent.putExtra("NearByParkInfo", infos);
        } else {
            intent.setAction("search_finished");
        }
        startActivity(intent);
    }

    private void setupHistoryList() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The footer clears history when clicked. It is added before setAdapter, which older
        // platform versions require for list footers.
        footerView = inflater.inflate(R.layout.search_history_list_footer, null);
        footerView.setOnClickListener(new ClearHistoryClickListener(MapSearchActivity.this));
        historyListView.addFooterView(footerView);

        // loadHistory returns historyList itself, so from here on displayList and historyList are
        // the same object.
        displayList = this.loadHistory();
        // With no history the list is hidden and the tip shown. The adapter is still attached so
        // later refreshes can notify it.
        if (displayList.size() <= 0) {
            historyListView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_icon, 0, 0, 0);
            emptyTipView.setText(getString(R.string.no_history));
        }

        adapter = new SearchHistoryAdapter(MapSearchActivity.this);
        historyListView.setAdapter(adapter);
        historyListView.setOnItemClickListener(new SuggestionItemClickListener(MapSearchActivity.this));
    }
    
    TextWatcher textWatcher = new SearchInputWatcher(this);

    /**
     * Draws displayList rows for the history list view, in both history mode and suggestion mode.
     */
    public class SearchHistoryAdapter extends BaseAdapter {

        final MapSearchActivity activity = MapSearchActivity.this;

        private LayoutInflater inflater;

        public SearchHistoryAdapter(Context context) {
            // Cache the LayoutInflater to avoid asking for a new one each time.
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The number of items is the size of the displayed list.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            return displayList.size();
        }

        /**
         * Items are not exposed through the adapter; always returns null.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Item ids are not used; always returns 0.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Make a view to hold each row.
         * 
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled view is reused only when it carries a ViewHolder tag. A null view or a
            // plain TextView gets a freshly inflated row instead.
            if (convertView == null || convertView instanceof TextView) {

                convertView = inflater.inflate(R.layout.search_history_suggestion_list_item, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.searchWords = (TextView) convertView.findViewById(R.id.search_words);
                holder.relatedAddr = (TextView) convertView.findViewById(R.id.related_addr);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.divideLine = convertView.findViewById(R.id.divide_line);
                holder.citeImg = (ImageView) convertView.findViewById(R.id.cite_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // type: 1 = parking lot, 2 = POI suggestion, 3 = history record
            SearchInfo info = displayList.get(position);
            // Parking and POI rows get their own icons; every other type, including history, gets
            // the history icon.
            if (SearchInfo.SearchType.PARKING == info.type) {
                holder.icon.setImageResource(R.drawable.park_suggestion_icon);
            } else if (SearchInfo.SearchType.POI == info.type) {
                holder.icon.setImageResource(R.drawable.poi_suggestion_icon);
            } else {
                holder.icon.setImageResource(R.drawable.history_icon);
            }

            // History rows show plain black text; parking and POI rows are gray with a leading run
            // of characters highlighted.
            if (SearchInfo.SearchType.HISTORY == info.type) {
                holder.searchWords.setTextColor(MapSearchActivity.this.getResources().getColor(R.color.text_black_color));
                holder.searchWords.setText(info.placeName);
            } else {
                holder.searchWords.setTextColor(MapSearchActivity.this.getResources().getColor(R.color.text_dark_gray));
                if (SearchInfo.SearchType.PARKING == info.type) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(info.placeName);
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black_color));
                    // Colors the first characters up to the typed length, capped at the name
                    // length. Typing two characters over "Central Park" blackens "Ce", while
                    // typing 20 characters over an 8-character name colors all 8.
                    builder.setSpan(
                            blackSpan,
                            0,
                            info.placeName.length() < searchInput.getText().length() ? info.placeName.length() : searchInput.getText()
                                    .length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.searchWords.setText(builder);
                } else if (SearchInfo.SearchType.POI == info.type) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(info.placeName);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_blue));
                    // Same length rule as parking rows, but in the theme blue.
                    builder.setSpan(
                            blueSpan,
                            0,
                            info.placeName.length() < searchInput.getText().length() ? info.placeName.length() : searchInput.getText()
                                    .length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.searchWords.setText(builder);
                }
            }

            // The address line collapses when the address is null or empty.
            if (info.address != null && !"".equals(info.address)) {
                holder.relatedAddr.setVisibility(View.VISIBLE);
                holder.relatedAddr.setText(info.address);
            } else {
                holder.relatedAddr.setVisibility(View.GONE);
            }

            // The section header and divider appear only on the first POI of a run. For rows
            // PARKING, PARKING, POI, POI they show on the third row alone, and a list that starts
            // with a POI shows them on its first row.
            if ((position == 0 && SearchInfo.SearchType.POI == displayList.get(position).type)
                    || (position > 0
                            && (SearchInfo.SearchType.POI == displayList.get(position).type && SearchInfo.SearchType.POI != displayList
                                    .get(position - 1).type))) {
                holder.title.setVisibility(View.VISIBLE);
                holder.divideLine.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.divideLine.setVisibility(View.GONE);
            }

            // The cite button carries the place name in its tag for its click listener to read.
            holder.citeImg.setTag(info.placeName);
            holder.citeImg.setOnClickListener(new SearchTagClickListener(this));

            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public ImageView citeImg;
            public TextView searchWords;
            public TextView relatedAddr;
            public TextView title;
            public View divideLine;
        }
    }

    /**
     * Scans the parking lots from the local database in stored order, keeping those whose name
     * starts with searchKey. Coordinates are parsed from strings, so a non-numeric longitude or
     * latitude throws NumberFormatException out of this method.
     */
    void addParkSuggestions(String keyword) {
        // 附加停车场的搜索结果
        List<ParkingInfo> infos = parkingInfoManager.getAllParkingInfosFromDB();
        if (null != infos && infos.size() > 0) {
            int countInfo = 0;
            for (ParkingInfo info : infos) {
                if (info.getParkingName().startsWith(searchKey)) {
                    SearchInfo sInfo = new SearchInfo();
                    sInfo.placeName = info.getParkingName();
                    sInfo.address = info.getParkingAddr();
                    sInfo.longitude = Double.parseDouble(info.getLongitude());
                    sInfo.latitude = Double.parseDouble(info.getLatitude());
                    sInfo.type = SearchInfo.SearchType.PARKING;
                    sInfo.parkingInfo = info;
                    parkSuggestions.add(sInfo);
                    countInfo++;
                    // Stops after the fifth match, so at most five parking suggestions are added
                    // per search.
                    if (5 == countInfo) {
                        break;
                    }
                }
            }
        }
    }

    OnGetSuggestionResultListener suggestionListener = new SuggestionResultListener(MapSearchActivity.this);

    final void performSearch() {
        // The trimmed text becomes searchKey, which addParkSuggestions also reads.
        searchKey = searchInput.getText().toString().trim();

        // Empty or blank input only logs a warning; no progress dialog or request is started.
        if (TextUtils.equals("", searchKey)) {
            logger.warn("search key is null!");
        } else {
            hideKeyboard();
            searching = true;
            this.showProgress(2, getResources().getString(R.string.loading_hard), true);
            
            if (parkSuggestions == null) {
                parkSuggestions = new ArrayList<SearchInfo>();
            }
            // Local parking matches are rebuilt synchronously, before the asynchronous suggestion
            // request is sent.
            parkSuggestions.clear();
            addParkSuggestions(searchKey);

            // 附加搜索地址的结果
            if (suggestions == null) {
                suggestions = new ArrayList<SearchInfo>();
            }
            suggestions.clear();
            // The suggestion result arrives later through suggestionListener. Without app config,
            // the city is passed as an empty string.
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(searchKey).city(app.getAppConfigInfo() == null ? "" : app.getAppConfigInfo().getCityName()));
            logger.debug("do suggestion search, input text : " + searchKey + ", city : " + (app.getAppConfigInfo() == null ? "" : app.getAppConfigInfo().getCityName()));

            // performSearch itself does not change displayList, so this redraw shows the rows
            // already present.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the ids with commas, so {3, 7, 9} becomes "3,7,9", and sends one request; an empty
     * array sends nothing.
     */
    void requestParkingLeftCounts(Integer[] parkingIds) {
        StringBuilder parkingIdListBuilder = new StringBuilder();
        for (Integer parkingId : parkingIds) {
            // A comma goes before every id except the first, judged by whether anything has been
            // appended yet.
            if (!TextUtils.isEmpty(parkingIdListBuilder.toString())) {
                parkingIdListBuilder.append(",");
            }
            parkingIdListBuilder.append(parkingId);
        }
        if (!TextUtils.isEmpty(parkingIdListBuilder.toString())) {
            fetchParkingLeftCount(parkingIdListBuilder.toString());
        }
    }

    private void fetchParkingLeftCount(String parkingIdList) {
        // Builds a handler bound to this activity and passes it, with the application's server
        // info, to the HTTP call.
        NearbyParkLeftCountHandler parkHandler = new NearbyParkLeftCountHandler(this, null);
        HPHttpClientUsage.getParkingLeftCountList(app.getServerInfo(), parkingIdList, parkHandler);
    }

    /**
     * Starts a cloud nearby search around the given point. It runs only when the app config exists
     * and has both a non-empty access key and a non-empty cloud table id; otherwise it just logs
     * an error.
     */
    final void searchNearby(double latitude, double longitude) {
        try {
            NearbySearchInfo info = new NearbySearchInfo();

            if (null != app.getAppConfigInfo()) {
                if (!TextUtils.equals("", app.getAppConfigInfo().getAccessKey())
                        && !TextUtils.equals("", app.getAppConfigInfo().getCloudDataBaseId())) {

                    info.ak = app.getAppConfigInfo().getAccessKey();
                    // A non-numeric table id or radius throws NumberFormatException, which the
                    // outer catch logs instead of rethrowing.
                    info.geoTableId = Integer.valueOf(app.getAppConfigInfo().getCloudDataBaseId());
                    if (!TextUtils.equals("", app.getAppConfigInfo().getSearchRadius())) {
                        info.radius = Integer.valueOf(app.getAppConfigInfo().getSearchRadius());
                    } else {
                        // The radius falls back to 1000 when the config leaves it empty.
                        info.radius = 1000;
                    }
                    info.q = "";
                    // Longitude comes first in the location string, then latitude.
                    info.location = longitude + "," + latitude;
                    info.pageIndex = 0;
                    // Only the first page of up to 50 results is requested.
                    info.pageSize = 50;

                    CloudManager.getInstance().nearbySearch(info);
                } else {
                    logger.error("Baidu map ak or geoTableId is empty");
                }
            } else {
                logger.error("App config is empty");
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * Restores the history view after hideHistory. It puts the clear-history footer back if it was
     * removed, reloads saved history, and shows either the list or the empty tip.
     */
    final void refreshHistory() {
        if (historyListView.getFooterViewsCount() <= 0) {
            historyListView.addFooterView(footerView);
        }

        displayList = this.loadHistory();
        if (displayList.size() > 0) {
            historyListView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            historyListView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_icon, 0, 0, 0);
            emptyTipView.setText(getString(R.string.no_history));
        }
    }

    /**
     * Switches the list to suggestion mode. It removes the clear-history footer and keeps the list
     * visible even when it has no rows.
     */
    final void hideHistory() {

        if (historyListView.getFooterViewsCount() > 0) {
            historyListView.removeFooterView(footerView);
        }

        historyListView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);
    }

    final void hideKeyboard() {
        // peekDecorView returns null before the window's decor view exists, in which case there is
        // no keyboard to hide.
        View searchView = this.getWindow().peekDecorView();
        if (searchView != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }
    
    // Searching History Methods Start /////////////////////////////

    private List<SearchInfo> loadHistory() {
        // Both lists are created on the first load only; afterwards historyList is reused and
        // cleared.
        if (historyList == null) {
            historyList = new ArrayList<SearchInfo>();
            displayList = new ArrayList<SearchInfo>();
        }
        
        historyList.clear();
        // The stored value is a series of name,address,longitude,latitude records, each ending in
        // a semicolon.
        String historyStr = PreferenceUtils.getString(this.getApplicationContext(), "PREF_SEARCH_HISTORY", "");

        if (!"".equals(historyStr)) {
            String[] hisList = historyStr.split(";");
            if (hisList.length > 0) {
                List<SearchInfo> hList = new ArrayList<SearchInfo>();
                for (String h : hisList) {
                    String[] item = h.split(",");
                    // Records with fewer than four comma fields are skipped. A record whose
                    // coordinates do not parse is logged and skipped as well.
                    if (item.length >= 4) {
                        SearchInfo sInfo = new SearchInfo();
                        sInfo.placeName = item[0];
                        sInfo.address = item[1];
                        try {
                            sInfo.longitude = Double.parseDouble(item[2]);
                            sInfo.latitude = Double.parseDouble(item[3]);
                        } catch (NumberFormatException e) {
                            logger.fatal(LogUtil.stackTraceToString(e));
                            continue;
                        }
                        sInfo.type = SearchInfo.SearchType.HISTORY;
                        hList.add(sInfo);
                    }
                }

                // newest records first
                for (int i = 0; i < hList.size(); i++) {
                    // Reverses the parsed order, so stored records A;B;C come out as C, B, A.
                    historyList.add(hList.get(hList.size() - i - 1));
                }
            }
        }
        
        return historyList;
    }

    /**
     * Stores a search as name,address,longitude,latitude. A blank name is ignored and a null
     * address is saved as empty. An identical record is moved to the end; a new record is
     * appended, after dropping the oldest once 15 are stored.
     */
    void saveHistory(SearchInfo info) {
        if (info.placeName != null && !TextUtils.equals("", info.placeName.trim())) {
            StringBuilder builder = new StringBuilder();
            builder.append(info.placeName.trim()).append(",").append((info.address == null) ? "" : info.address).append(",").append(info.longitude)
                    .append(",").append(info.latitude);

            String historyStr = PreferenceUtils.getString(this.getApplicationContext(), "PREF_SEARCH_HISTORY", "");

            // On the first save the stored string is empty and split yields one empty record, so
            // the result is just the new record followed by a semicolon.
            String[] records = historyStr.split(";");
            boolean alreadyExist = false;
            for (int i = 0; i < records.length; i++) {
                // Only an exact string match counts as the same record. The same place saved with
                // different coordinates or a different address is stored again.
                if (records[i].equals(builder.toString())) {
                    // move the existing record to the end
                    alreadyExist = true;
                    StringBuilder sb = new StringBuilder("");
                    for (int j = 0; j < records.length; j++) {
                        if (j != i) {
                            sb.append(records[j] + ";");

                            // The matched record is appended once the last other record has been
                            // written. If the match is already last, historyStr keeps its old
                            // value, which already ends with that record.
                            if (j == records.length - 1) {
                                sb.append(records[i] + ";");
                                historyStr = sb.toString();
                            }
                        }
                    }
                }
            }

            if (!alreadyExist) {
                // drop the oldest record when the history is full
                if (records.length >= 15) {
                    // With 15 or more records, the first and oldest is dropped before appending,
                    // so a full history of 15 becomes 14 old records plus the new one.
                    StringBuilder tmpRecordStr = new StringBuilder("");
                    for (int i = 0; i < records.length - 1; i++) {
                        tmpRecordStr.append(records[i + 1] + ";");
                    }

                    historyStr = tmpRecordStr.toString();
                }
                StringBuilder stringBuilder = new StringBuilder(historyStr);
                stringBuilder.append(builder.toString()).append(";");

                historyStr = stringBuilder.toString();
            }

            // The whole rebuilt string replaces the stored preference value.
            PreferenceUtils.putString(MapSearchActivity.this.getApplicationContext(), "PREF_SEARCH_HISTORY", historyStr);
        }
    }
    
}
