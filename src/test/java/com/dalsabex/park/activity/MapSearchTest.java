/*
 * Drives the map home and its search screen together. One MainActivity controller is built on
 * first use and shared by every search a test opens, and each search screen is launched from the
 * intent the home starts through enterSearch. The screen's answer is picked up as the next intent
 * it starts and handed back to the home with newIntent, so the home's search mode, markers and
 * relocation can be checked after each round trip. Search history is read straight from the
 * PREF_SEARCH_HISTORY preference.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dalsabex.park.AppTest;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.model.SearchInfo;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The search screen, opened from the map home, and its history. */
public class MapSearchTest extends AppTest {

    /**
     * Null until the first openSearch. Later calls reuse it, so a second search in the same test
     * opens from the home that already received the first result.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void searchSuggestsLotsAndPlacesAndShowsTheResultOnTheMap() {
        final MapSearchActivity search = openSearch();
        search.searchInput.setText("湖滨");
        // Suggestions fill in asynchronously, so the test waits for all seven rows before checking
        // their types.
        waitFor(() -> search.displayList.size() == 7);
        // The three lots named so come first, then the map's places: the lots again and their area.
        for (int i = 0; i < 7; i++) {
            assertEquals(i < 3 ? 1 : 2, ((SearchInfo) search.displayList.get(i)).type);
        }
        assertEquals("湖滨", ((SearchInfo) search.displayList.get(6)).placeName);
        // The adapter count equals displayList, so no history footer is counted while suggestions
        // are shown.
        assertEquals(7, search.historyListView.getAdapter().getCount());

        // The key names three lots, none exactly: all three go to the map.
        bar(search).findViewById(R.id.SearchBtnId).performClick();
        // sent polls until the search screen has started an intent, which gives asynchronous work
        // started by the click time to finish.
        Intent result = sent(search);
        assertEquals("search_result", result.getAction());
        main.newIntent(result);
        assertTrue(main.get().searchMode);
        // Only the three matching lots keep visible markers. displayedParks is instead sized by
        // the whole NearByParkInfo list the intent carried.
        assertEquals(3, main.get().visibleMarkers.size());
        assertEquals(((ArrayList<?>) result.getSerializableExtra("NearByParkInfo")).size(), main.get().displayedParks.size());
        assertTrue(main.get().getActionBar().isShowing());

        // Back on the search bar leaves search mode: the city's markers show again.
        MapSearchActivity again = openSearch();
        // The second screen is opened from the same home, so its back intent is what takes the
        // home out of search mode.
        bar(again).findViewById(R.id.backBtnId).performClick();
        main.newIntent(sent(again));
        assertFalse(main.get().searchMode);
        // Every cloud marker must be visible again, not just the three the search had shown.
        for (Marker marker : main.get().cloudMarkers) {
            assertTrue(marker.isVisible());
        }
        // The lots around are searched again at the next resume, and only then.
        main.get().lastLocateTime = 0;
        // Zeroing lastLocateTime shows whether a resume relocated. The first resume after leaving
        // search mode sets it again, and the second resume leaves it at zero.
        main.pause().resume();
        assertTrue(main.get().lastLocateTime > 0);
        main.get().lastLocateTime = 0;
        main.pause().resume();
        assertEquals(0, main.get().lastLocateTime);
    }

    @Test
    public void searchHistoryIsStoredShownForAnEmptyInputAndCleared() {
        final MapSearchActivity first = openSearch();
        // With nothing stored yet, the empty tip shows the no-history text.
        assertEquals(first.getString(R.string.no_history), first.emptyTipView.getText().toString());
        first.searchInput.setText("湖滨");
        waitFor(() -> first.displayList.size() == 7);
        // Tapping the area (a place, not a lot) searches lots near it.
        first.historyListView.performItemClick(null, 6, 0);
        // Position 6 is the last suggestion row, the area rather than a lot, so the result carries
        // that place as SearchKeyInfo plus the lots found near it.
        Intent result = sent(first);
        SearchInfo place = (SearchInfo) result.getSerializableExtra("SearchKeyInfo");
        assertEquals("湖滨", place.placeName);
        assertFalse(((ArrayList<NearByParkInfo>) result.getSerializableExtra("NearByParkInfo")).isEmpty());
        // A history entry is the place name, the city string, longitude and latitude joined by
        // commas and ended by a semicolon. Here it is rebuilt from the place the result carried.
        assertEquals("湖滨,杭州市," + place.longitude + "," + place.latitude + ";",
                PreferenceUtils.getString(app, "PREF_SEARCH_HISTORY", ""));

        final MapSearchActivity search = openSearch();
        ListView rows = search.historyListView;
        assertEquals(View.VISIBLE, rows.getVisibility());
        // With an empty input the list holds the stored history, whose first entry has type 3 and
        // whose first row shows the stored name.
        assertEquals(3, ((SearchInfo) search.displayList.get(0)).type);
        assertEquals("湖滨", ((TextView) rows.getChildAt(0).findViewById(R.id.search_words)).getText().toString());
        // The row's arrow copies the place into the input.
        rows.getChildAt(0).findViewById(R.id.cite_img).performClick();
        // Copying the place into the input starts a new search, which brings back the seven
        // suggestions.
        assertEquals("湖滨", search.searchInput.getText().toString());
        waitFor(() -> search.displayList.size() == 7);

        // A blank input shows the history again, and searching it does nothing.
        search.searchInput.setText("  ");
        // Two spaces count as blank, so displayList drops back to the single history entry.
        assertEquals(1, search.displayList.size());
        bar(search).findViewById(R.id.SearchBtnId).performClick();
        // Idling the main looper runs whatever the click posted before checking that no search is
        // running and no intent was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.searching);
        assertNull(shadowOf(search).getNextStartedActivity());

        // The footer clears it.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        // The last child of the list is the clear footer. A non-empty default makes an empty
        // result show that a value was written, not that the key is missing; the list is then
        // hidden and the no-history tip shown.
        assertEquals("", PreferenceUtils.getString(app, "PREF_SEARCH_HISTORY", "x"));
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(search.getString(R.string.no_history), search.emptyTipView.getText().toString());
    }

    /** Boots to the map home once, waits for its lots, and opens the search from it. */
    private MapSearchActivity openSearch() {
        if (main == null) {
            // Written before the activity is built, so the value is already present when
            // MainActivity is created.
            PreferenceUtils.putString(app, "PREF_APP_VERSION", "1.0");
            main = Robolectric.buildActivity(MainActivity.class, boot()).setup();
            // Waits for the home's cloud markers, so every search runs against a loaded map.
            waitFor(() -> main.get().cloudMarkers.size() > 0);
        }
        main.get().enterSearch(null);
        // The search screen is launched from the intent the home started, so it gets the same
        // extras a tap would give it.
        final MapSearchActivity search = launch(shadowOf(main.get()).getNextStartedActivity());
        // Waits until searchInput is assigned before the test types into it.
        waitFor(() -> search.searchInput != null);
        return search;
    }

    private static View bar(MapSearchActivity search) {
        // The search and back buttons live in the action bar's custom view, not in the activity's
        // content.
        return search.getActionBar().getCustomView();
    }

    private static Intent sent(final Activity activity) {
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals. getNextStartedActivity consumes the intent, so it has
        // to be kept from the first non-null poll.
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }
}
