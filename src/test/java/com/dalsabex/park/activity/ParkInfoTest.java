/*
 * Covers the nearby parking list opened from the map home, and one lot's detail with its map,
 * collect and share actions. The home is kept in a field so the list can be compared with the lots
 * the home displays. openList waits for those lots before entering the list, and openDetail taps
 * the first data row, because child 0 of the ListView is a header tip. Server answers such as a
 * lot's free-space count are set through server before the detail opens.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dalsabex.park.AppTest;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.uparking.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The nearby parking list and a lot's detail, reached from the map home. */
public class ParkInfoTest extends AppTest {

    /**
     * Set by openList, or directly by a test, so list checks can read the home's displayedParks
     * and markers.
     */
    private MainActivity main;

    @Test
    public void nearbyListSortsByDistanceOrFreeSpacesAndOpensTheDetail() {
        ParkInfoListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.parkinfo_list);
        // The list holds exactly the lots the home displays, and by default they are in ascending
        // order of distance.
        assertEquals(main.displayedParks.size(), list.parkList.size());
        for (int i = 1; i < list.parkList.size(); i++) {
            assertTrue(list.parkList.get(i - 1).distance <= list.parkList.get(i).distance);
        }
        // Child 1 is the first lot because child 0 is the header. The first lot also carries the
        // nearest tag as its first tag.
        assertEquals(list.parkList.get(0).parkingInfo.getParkingName(), text(rows.getChildAt(1), R.id.park_name));
        TextView tag = (TextView) ((ViewGroup) rows.getChildAt(1).findViewById(R.id.info_tag_layout)).getChildAt(0);
        assertEquals(list.getString(R.string.nearest), tag.getText().toString());
        // A tap on the tip above the rows opens nothing.
        View header = rows.getChildAt(0);
        // A real touch down and up on the header, 50 ms apart, goes through the list's own touch
        // handling, as a user's tap would.
        long now = SystemClock.uptimeMillis();
        float x = header.getWidth() / 2f, y = header.getTop() + header.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second runs whatever the touch posted before checking that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(list).getNextStartedActivity());

        list.tabClicked(list.findViewById(R.id.tab_empty_park_space));
        // The free-space tab sorts parkList by free spaces, largest first. Idling lets the rows
        // refresh before row 1 is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < list.parkList.size(); i++) {
            assertTrue(list.parkList.get(i - 1).parkingInfo.getLeftParkingSpaceNum()
                    >= list.parkList.get(i).parkingInfo.getLeftParkingSpaceNum());
        }
        ParkingInfo emptiest = list.parkList.get(0).parkingInfo;
        assertEquals(emptiest.getParkingName(), text(rows.getChildAt(1), R.id.park_name));

        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The tapped row passes the lot with most free spaces to the detail as its parking_info
        // extra.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ParkInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(emptiest.getParkingId(), ((ParkingInfo) detail.getSerializableExtra("parking_info")).getParkingId());

        list.tabClicked(list.findViewById(R.id.tab_distance));
        // Switching back to distance marks the first lot as nearest again.
        assertTrue(list.parkList.get(0).isNearest);
    }

    @Test
    public void emptyNearbyListShowsATip() {
        // The home is not waited on here, so it has no located lots yet.
        main = openMain();
        // Before the first location fix there are no nearby lots.
        main.enterParkList(null);
        ParkInfoListActivity list = follow(main);
        list.tabClicked(list.findViewById(R.id.tab_empty_park_space));
        // The free-space tab with an empty list shows the tip layout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tip_layout).getVisibility());
    }

    @Test
    public void detailShowsTheLotWithItsPayRuleAndFreeSpaces() {
        ParkInfoListActivity list = openList();
        ParkingInfo lot = list.parkList.get(0).parkingInfo;
        // Three free spaces are set before the detail opens, so its count request gets that
        // answer.
        server.setLeftCount(lot.getParkingId(), 3);
        final ParkInfoDetailActivity detail = openDetail(list);
        // The fee rule and the free count arrive separately after the screen opens, so the test
        // waits until both are non-empty.
        waitFor(() -> text(detail, R.id.fee_rule).length() > 0 && text(detail, R.id.left_space_count).length() > 0);
        assertEquals(lot.getParkingName(), text(detail, R.id.park_name));
        assertEquals(lot.getParkingAddr(), text(detail, R.id.address));
        assertEquals(lot.getTotalParkingSpaceNum().toString(), text(detail, R.id.total_space_num));
        assertTrue(text(detail, R.id.fee_rule).startsWith("首小时"));
        // 3 free spaces is at the critical point of the app config (5): its text is shown.
        assertEquals(app.getAppConfigInfo().getCriticalPointDisplayText(), text(detail, R.id.left_space_count));
    }

    @Test
    public void collectingALotNeedsLoginThenCollectsAndUncollects() {
        ParkInfoDetailActivity detail = openDetail(openList());
        // Menu item 0 is collect. When logged out it opens the login screen instead.
        shadowOf(detail).clickMenuItem(0);
        assertEquals(LoginRegister.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn(PHONE, PASSWORD);
        // A separate CollectionManager reads the stored collection state, so the waits see what
        // the screen saved.
        final CollectionManager collections = new CollectionManager(app, null);
        final String id = lotOf(detail).getParkingId().toString();
        shadowOf(detail).clickMenuItem(0);
        waitFor(() -> collections.isCollected(id));
        // The collect item's icon resource follows the collected state.
        assertEquals(R.drawable.collected_state_icon, icon(detail));
        shadowOf(detail).clickMenuItem(0);
        waitFor(() -> !collections.isCollected(id));
        assertEquals(R.drawable.collect_icon_nor, icon(detail));
    }

    @Test
    public void sharingALotNeedsTheAppThenShares() {
        ParkInfoDetailActivity detail = openDetail(openList());
        shadowOf(detail).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is found by the tag the screen gave it.
        DialogFragment share = (DialogFragment) detail.getFragmentManager().findFragmentByTag("");
        GridView targets = (GridView) share.getDialog().findViewById(R.id.share_targets);
        // The target at position 1 needs the com.tencent.mm package. Without it, only the
        // not-installed toast shows.
        targets.performItemClick(targets.getChildAt(1), 1, 0);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());

        installPackage("com.tencent.mm");
        // Once the package is installed, the same tap shares and, after idling, shows the success
        // toast.
        targets.performItemClick(targets.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // A result that arrives after the dialog was closed is dropped.
        ShadowToast.reset();
        // Dismissing the dialog before idling makes the share result arrive after the close, so no
        // toast may appear.
        targets.performItemClick(targets.getChildAt(1), 1, 0);
        share.dismiss();
        detail.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMapLocationMarksTheLotOnAMap() {
        ParkInfoDetailActivity detail = openDetail(openList());
        ParkingInfo lot = lotOf(detail);
        detail.findViewById(R.id.show_map_location).performClick();
        DisplayLocationActivity map = follow(detail);
        // Exactly one marker, placed at the lot's coordinates parsed from its string fields; the
        // map is centred on it.
        assertEquals(1, map.baiduMap.getMarkers().size());
        Marker marker = map.baiduMap.getMarkers().get(0);
        assertEquals(Double.parseDouble(lot.getLatitude()), marker.getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(lot.getLongitude()), marker.getPosition().longitude, 1e-9);
        assertEquals(marker.getPosition(), map.baiduMap.getMapStatus().target);
    }

    @Test
    public void aRemovedLotAnswers207ToItsRulesAndToCollecting() {
        // Only boots and logs in, without opening the home; the lot is taken straight from the
        // local table.
        boot();
        logIn(PHONE, PASSWORD);
        // A lot still in the local table that the server's catalogue no longer has.
        ParkingInfo removed = new ParkingInfoManager(app).getAllParkingInfosFromDB().get(0);
        // Id 9999 turns the lot into one the server no longer knows. The detail receives it
        // directly as its extra.
        removed.setParkingId(9999);
        ParkInfoDetailActivity detail = launch(new Intent(app, ParkInfoDetailActivity.class).putExtra("parking_info", removed));
        final String gone = detail.getString(R.string.parking_lot_has_been_removed);
        waitFor(() -> ShadowToast.showedToast(gone));
        // The rule request is answered with the removed-lot toast, so the fee rule stays empty.
        assertEquals("", text(detail, R.id.fee_rule));

        ShadowToast.reset();
        // Collecting gives the same toast and stores nothing.
        shadowOf(detail).clickMenuItem(0);
        waitFor(() -> ShadowToast.showedToast(gone));
        assertFalse(new CollectionManager(app, null).isCollected("9999"));
    }

    private ParkInfoListActivity openList() {
        main = openMain();
        // Waits for both displayed lots and cloud markers, so the list opens with lots to show.
        waitFor(() -> main.displayedParks.size() > 0 && main.cloudMarkers.size() > 0);
        main.enterParkList(null);
        return follow(main);
    }

    /** Taps the first row under the list's header. */
    private static ParkInfoDetailActivity openDetail(ParkInfoListActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.parkinfo_list);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        return follow(list);
    }

    private static ParkingInfo lotOf(ParkInfoDetailActivity detail) {
        return (ParkingInfo) detail.getIntent().getSerializableExtra("parking_info");
    }

    private static int icon(ParkInfoDetailActivity detail) {
        // getCreatedFromResId gives the drawable resource the collect icon was built from.
        return shadowOf(shadowOf(detail).getOptionsMenu().findItem(0).getIcon()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
