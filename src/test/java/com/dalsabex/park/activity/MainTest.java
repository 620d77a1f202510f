/*
 * Checks the map screen against the backend's lot data and the app's config. It covers markers for
 * every city lot, the nearby lots in a swipeable bottom pager, icons chosen by free count and lot
 * kind, polling of free counts, the heading sensor, the map controls, the back key and paying from
 * the map. Most tests open the map through openMap, then find markers, nearby entries and pager
 * pages by lot id. Icons are compared by one sampled pixel against the source drawable, and free
 * counts are changed on the server with setLeftCount before or during a test.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalsabex.park.AppTest;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.park.model.NearByParkInfo;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.park.view.InfiniteViewPager;
import com.dalsabex.uparking.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    /** Lots near the city centre (stubs/data/parkings.json): 龙翔桥路边停车位 (20 of 40 free) is the nearest. */
    private static final int NEAREST = 11, SECOND = 17, ENCLOSED = 58, OUTSIDE = 1;

    @After
    public void resetDevice() {
        // NaN for both coordinates returns the position to the default centre, so a fix set by one
        // test does not leak into the next.
        LocationClient.setPosition(Double.NaN, Double.NaN);
    }

    @Test
    public void headingSensorTurnsTheLocationArrow() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The orientation sensor is added before openMap, so it is already there when the map
        // screen registers its listener.
        shadowOf(sensors).addSensor(orientation);
        final MainActivity main = openMap();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] { 90f, 0f, 0f }).build());
        waitFor(() -> main.baiduMap.getLocationData().direction == 90f);
        // A change of 1° or less is not passed on.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] { 90.8f, 0f, 0f }).build());
        idle(2);
        // 90.8 − 90 = 0.8, which is inside the ignored step, so after two idle seconds the
        // direction must still be exactly 90.
        assertEquals(90f, main.baiduMap.getLocationData().direction, 0f);
    }

    @Test
    public void freeCountsArePolledAtTheConfigRate() {
        final MainActivity main = openMap();
        // Tapping NEAREST shows the pager, so SECOND's page and its count label can be read.
        main.baiduMap.clickMarker(marker(main, NEAREST));
        final View pager = main.findViewById(R.id.bottom_info_pager);
        final Marker marker = marker(main, SECOND);
        assertTrue(drawnFrom(marker, R.drawable.marker_open_parking_enough_icon));
        assertEquals("37", page(pager, SECOND, R.id.left_count));

        server.setLeftCount(SECOND, 8);
        // 29 idle seconds are not yet enough for a poll, so 37 remains. The wait then lets the
        // poll deliver 8, which is at or below the full threshold of 10 and changes the icon.
        idle(29);
        assertEquals("37", page(pager, SECOND, R.id.left_count));
        waitFor(() -> "8".equals(page(pager, SECOND, R.id.left_count)));
        assertTrue(drawnFrom(marker, R.drawable.marker_open_parking_full_icon));

        // The answer schedules the next poll.
        server.setLeftCount(SECOND, 30);
        idle(29);
        // 30 is above 10, so the same wait brings the marker back to the enough icon.
        waitFor(() -> "30".equals(page(pager, SECOND, R.id.left_count)));
        assertTrue(drawnFrom(marker, R.drawable.marker_open_parking_enough_icon));
    }

    @Test
    public void firstFixFindsTheLotsNearbyAndMovingSearchesAgain() {
        LatLng here = new LatLng(30.285664, 120.185415); // 武林广场地下停车场, lot 4
        LocationClient.setPosition(here.latitude, here.longitude);
        // 7 free is at or below 10, so lot 4's enclosed marker is drawn full.
        server.setLeftCount(4, 7);
        final MainActivity main = openMap();

        assertEquals(here.latitude, main.baiduMap.getLocationData().latitude, 1e-9);
        // The expected set is every lot in the local table within 1000 m of the fix, measured with
        // the map library's distance function.
        assertEquals(lotsWithin1000m(here), displayedIds(main));
        assertTrue(park(main, 4).isNearest);
        assertEquals(7, park(main, 4).parkingInfo.getLeftParkingSpaceNum().intValue());
        assertTrue(drawnFrom(marker(main, 4), R.drawable.marker_enclosed_parking_full_icon));
        assertEquals(View.GONE, main.findViewById(R.id.anim_carrier).getVisibility());

        // Back to the centre: more than 100 m and 5 s later (the app reads the wall clock) the search runs again.
        LocationClient.setPosition(Double.NaN, Double.NaN);
        // Subtracting 5001 ms makes the last fix look just over 5 s old, so the next fix passes
        // the time rule without waiting.
        main.lastLocateTime -= 5001;
        final Set<Integer> centre = lotsWithin1000m(new LatLng(30.2741, 120.1551));
        // The wait also covers lot 4's icon turning into the outside icon, which shows that a lot
        // leaving the ring loses its nearby marker.
        waitFor(() -> centre.equals(displayedIds(main)) && marker(main, 4).getIcon() == main.outsideParkingIcon);
        assertTrue(park(main, NEAREST).isNearest);
        assertTrue(park(main, ENCLOSED).isMostEmpty); // 243 of 300 free
        // NEAREST's 20 of 40 free is below ENCLOSED's 243 of 300, both by count and by share, so
        // the most-empty flag goes to ENCLOSED.
        assertFalse(park(main, NEAREST).isMostEmpty);
        assertTrue(drawnFrom(marker(main, NEAREST), R.drawable.marker_open_parking_enough_icon));
    }

    @Test
    public void allCityLotsAreOnTheMap() {
        MainActivity main = openMap();
        List<ParkingInfo> lots = new ParkingInfoManager(app).getAllParkingInfosFromDB();
        assertEquals(60, lots.size());
        assertEquals(lots.size(), main.baiduMap.getMarkers().size());
        int outside = 0;
        for (ParkingInfo lot : lots) {
            Marker m = marker(main, lot.getParkingId());
            assertEquals(lot.getParkingName(), m.getTitle());
            // Every lot missing from displayedParks carries the outside icon, so this count must
            // equal the total minus the displayed lots.
            outside += m.getIcon() == main.outsideParkingIcon ? 1 : 0;
        }
        assertEquals(lots.size() - main.displayedParks.size(), outside);
    }

    @Test
    public void withoutTheLocalTableTheCityLotsComeFromTheCloud() {
        boot();
        // An empty list empties the local table, and a blank version makes the data look absent.
        // The wait ends only when 60 markers are drawn and version 1 is stored.
        new ParkingInfoManager(app).saveParkingInfosToDB(new ArrayList<>());
        PreferenceUtils.putString(app, "PREF_PARKING_VERSION", "");
        final MainActivity main = launch(new Intent(app, MainActivity.class));
        waitFor(() -> main.baiduMap.getMarkers().size() == 60
                && "1".equals(PreferenceUtils.getString(app, "PREF_PARKING_VERSION", "")));
        assertEquals(60, new ParkingInfoManager(app).getAllParkingInfosFromDB().size());
    }

    @Test
    public void tappingAMarkerOrSwipingShowsTheLot() {
        final MainActivity main = openMap();
        Marker nearest = marker(main, NEAREST);
        assertTrue(main.baiduMap.clickMarker(nearest));
        assertSame(nearest, main.selectedMarker);
        View pager = main.findViewById(R.id.bottom_info_pager);
        assertTrue(pager.isShown());
        assertEquals("龙翔桥路边停车位", page(pager, NEAREST, R.id.park_name));
        assertEquals("20", page(pager, NEAREST, R.id.left_count));
        assertTrue(drawnFrom(nearest, R.drawable.marker_open_selected));

        // Swiping to the next page selects the next lot's marker and centres the map on it.
        assertEquals(NEAREST, main.displayedParks.get(0).parkingInfo.getParkingId().intValue());
        ((InfiniteViewPager) pager).setCurrentItem(1);
        assertSame(marker(main, main.displayedParks.get(1).parkingInfo.getParkingId()), main.selectedMarker);
        assertTrue(drawnFrom(nearest, R.drawable.marker_open_parking_enough_icon));

        // A lot outside the nearby ring gets its own card and its count is fetched.
        Marker far = marker(main, OUTSIDE);
        main.baiduMap.clickMarker(far);
        final View card = main.findViewById(R.id.bottom_info_layout);
        assertTrue(card.isShown());
        assertFalse(pager.isShown());
        assertEquals("湖滨地下停车场", ((TextView) card.findViewById(R.id.park_name)).getText().toString());
        // The card first shows -- as the count. The wait ends when the fetch has replaced it, and
        // 126 is then expected.
        waitFor(() -> !"--".equals(((TextView) card.findViewById(R.id.left_count)).getText().toString()));
        assertEquals("126", ((TextView) card.findViewById(R.id.left_count)).getText().toString());
        card.findViewById(R.id.left_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(OUTSIDE, ((ParkingInfo) detail.getSerializableExtra("parking_info")).getParkingId().intValue());

        // A tap on the map hides the card.
        main.baiduMap.clickMap(new LatLng(30.27, 120.15), false);
        assertFalse(card.isShown());
        assertNull(main.selectedMarker);
        assertSame(main.outsideParkingIcon, far.getIcon());
    }

    @Test
    public void countLabelsAndMarkerStatesFollowTheConfig() {
        // Config: critical text "快满了" at 5 or fewer; full marker at 10 or fewer.
        server.setLeftCount(NEAREST, 5);
        server.setLeftCount(SECOND, 6);
        server.setLeftCount(ENCLOSED, 10);
        server.setLeftCount(2, 11);
        MainActivity main = openMap();
        assertTrue(drawnFrom(marker(main, NEAREST), R.drawable.marker_open_parking_full_icon));
        assertTrue(drawnFrom(marker(main, SECOND), R.drawable.marker_open_parking_full_icon));
        assertTrue(drawnFrom(marker(main, ENCLOSED), R.drawable.marker_enclosed_parking_full_icon));
        assertTrue(drawnFrom(marker(main, 2), R.drawable.marker_open_parking_enough_icon));

        View pager = main.findViewById(R.id.bottom_info_pager);
        main.baiduMap.clickMarker(marker(main, NEAREST));
        assertEquals("快满了", page(pager, NEAREST, R.id.left_count));
        // The critical lot also raises a custom toast, which selecting SECOND then cancels.
        Toast tip = ShadowToast.getLatestToast();
        assertEquals("空位紧张，建议不要前往", ((TextView) tip.getView().findViewById(R.id.toast_text)).getText());
        main.baiduMap.clickMarker(marker(main, SECOND));
        assertEquals("6", page(pager, SECOND, R.id.left_count));
        assertTrue(shadowOf(tip).isCancelled());
    }

    @Test
    public void mapControlsAndBack() {
        MainActivity main = openMap();
        float zoom = main.baiduMap.getMapStatus().zoom;
        main.findViewById(R.id.zoomIn).performClick();
        assertEquals(zoom + 1, main.baiduMap.getMapStatus().zoom, 0f);
        main.findViewById(R.id.zoomOut).performClick();
        assertEquals(zoom, main.baiduMap.getMapStatus().zoom, 0f);
        main.findViewById(R.id.traffic_btn).performClick();
        assertTrue(main.baiduMap.isTrafficEnabled());
        main.findViewById(R.id.traffic_btn).performClick();
        assertFalse(main.baiduMap.isTrafficEnabled());

        main.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.3, 120.2)));
        main.resetMyLocation((View) null);
        // The map was first moved to another point, so matching the located latitude proves that
        // resetMyLocation re-centred it.
        assertEquals(main.baiduMap.getLocationData().latitude, main.baiduMap.getMapStatus().target.latitude, 1e-9);

        // Back: hides the card, then asks to press again, then leaves.
        main.baiduMap.clickMarker(marker(main, NEAREST));
        // With the card open, the first back only hides it, the second shows the press-again toast
        // and the third finishes the screen.
        back(main);
        assertFalse(main.findViewById(R.id.bottom_info).isShown());
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void payFromTheMapAsksForLoginThenOpensTheBill() {
        MainActivity main = openMap();
        main.payParkingFee(null);
        assertEquals(LoginRegister.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn(PHONE, PASSWORD);
        // With an empty plate nothing is started, and only the bind-plate toast appears.
        app.getUserInfo().setPlateNo("");
        main.payParkingFee(null);
        assertEquals("绑定车牌", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        app.getUserInfo().setPlateNo("浙A12345");
        main.payParkingFee(null);
        // An array slot lets the lambda keep the started intent for the checks after the wait.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BillDetailActivity.class.getName(), next[0].getComponent().getClassName());
        BillRecord bill = (BillRecord) next[0].getSerializableExtra("bill_info");
        assertEquals("202405130930000004", bill.getParkingFeeNo());
        assertEquals(1000, bill.getPayMoney().intValue());
    }

    /** Boots as an updated app does (straight to the map) and waits for the city's lots on it. */
    private MainActivity openMap() {
        final MainActivity main = openMain();
        waitFor(() -> main.baiduMap.getMarkers().size() > 0);
        return main;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void back(MainActivity main) {
        // Back is sent as a key-down event through onKeyDown, the path whose three-step behaviour
        // mapControlsAndBack checks.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static Marker marker(MainActivity main, int parkingId) {
        for (Marker m : main.baiduMap.getMarkers()) {
            // getParkingId() is an Integer, so == against the int argument unboxes it and compares
            // values, not objects.
            if (((ParkingInfo) m.getExtraInfo().getSerializable("parking_info")).getParkingId() == parkingId) {
                return m;
            }
        }
        throw new AssertionError("no marker for lot " + parkingId);
    }

    private static NearByParkInfo park(MainActivity main, int parkingId) {
        for (NearByParkInfo np : main.displayedParks) {
            if (np.parkingInfo.getParkingId() == parkingId) {
                return np;
            }
        }
        throw new AssertionError("lot " + parkingId + " not displayed");
    }

    private static Set<Integer> displayedIds(MainActivity main) {
        Set<Integer> ids = new TreeSet<Integer>();
        for (NearByParkInfo np : main.displayedParks) {
            ids.add(np.parkingInfo.getParkingId());
        }
        return ids;
    }

    private Set<Integer> lotsWithin1000m(LatLng point) {
        Set<Integer> ids = new TreeSet<Integer>();
        for (ParkingInfo lot : new ParkingInfoManager(app).getAllParkingInfosFromDB()) {
            // Coordinates are held as strings and parsed here. Double.valueOf throws on text that
            // is not a number.
            LatLng at = new LatLng(Double.valueOf(lot.getLatitude()), Double.valueOf(lot.getLongitude()));
            // A lot exactly 1000 m away counts as inside the ring.
            if (DistanceUtil.getDistance(point, at) <= 1000) {
                ids.add(lot.getParkingId());
            }
        }
        return ids;
    }

    /** A text of the pager page that shows the lot (its count label carries the lot's id as tag). */
    private static String page(View pager, int parkingId, int viewId) {
        View count = pager.findViewWithTag(Integer.valueOf(parkingId));
        // The tag is boxed with Integer.valueOf so that it equals the one stored on the count
        // label. That label's parent is the page, which holds the other views.
        return ((TextView) ((View) count.getParent()).findViewById(viewId)).getText().toString();
    }

    /** Whether the marker's image was drawn from the drawable (compared at a point the label leaves free). */
    private boolean drawnFrom(Marker marker, int drawable) {
        Bitmap icon = marker.getIcon().getBitmap();
        Bitmap source = BitmapFactory.decodeResource(app.getResources(), drawable);
        // For a 48 by 64 icon the pixel read is (24, 8), and the same relative point is read on
        // the source, so the check holds even if the two bitmaps differ in size. A null icon
        // bitmap counts as not drawn.
        return icon != null && icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 8)
                == source.getPixel(source.getWidth() / 2, source.getHeight() / 8);
    }
}
