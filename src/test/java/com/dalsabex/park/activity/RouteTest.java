/*
 * Drives route planning to a parking lot end to end. A lot's marker is tapped on the main map, and
 * "go here" or the lot detail's route button starts RoutePlanActivity; the test then checks the
 * planned route, the steps screen and the navigator launch. The location client's position and the
 * navigation engine's init outcome are static settings on the Baidu classes, so every test sets
 * what it needs first and resetStandIns restores both afterwards. Started activities are read from
 * Robolectric's queue, which each getNextStartedActivity consumes, so the order of reads matters.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dalsabex.park.AppTest;
import com.dalsabex.uparking.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RouteTest extends AppTest {

    /**
     * The lot is found by this marker title, and the same text must come back as the route's end
     * name and as the last step row.
     */
    private static final String LOT = "龙翔桥地下停车场";

    @After
    public void resetStandIns() {
        // Both settings are static and outlive a test, so restoring no position and a succeeding
        // init keeps one test's fix or failure out of the next.
        LocationClient.setPosition(Double.NaN, Double.NaN);
        BaiduNaviManager.setInitFails(false);
    }

    @Test
    public void goHereAndDetailPlanDrivingRouteFromFirstFix() {
        // Set before the map opens, so the first fix the route is planned from is this point,
        // which the starting-point asserts below compare with.
        LocationClient.setPosition(30.2741, 120.1551);
        MainActivity main = openLot();
        main.findViewById(R.id.go_here).performClick();
        // Taken now, before the panel tap queues the detail screen, because each
        // getNextStartedActivity removes the intent it returns.
        Intent goHere = shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.left_layout).performClick();
        ParkInfoDetailActivity detail = follow(main);
        detail.findViewById(R.id.show_route).performClick();
        Bundle fromDetail = shadowOf(detail).getNextStartedActivity().getExtras();
        // Both ways of asking for a route must carry the same end coordinates and name, so either
        // one plans the same route.
        for (String key : new String[] {"ROUTEGUIDE_END_X", "ROUTEGUIDE_END_Y", "ROUTEGUIDE_END_NAME"}) {
            assertEquals(key, fromDetail.get(key), goHere.getExtras().get(key));
        }
        assertEquals(LOT, fromDetail.getString("ROUTEGUIDE_END_NAME"));

        // Launched from the saved intent because main's queue was already drained when follow
        // moved to the detail screen.
        final RoutePlanActivity plan = launch(goHere);
        // no fix yet: neither the steps nor the navigator open
        plan.checkRouteLineDetail(null);
        assertEquals(plan.getString(R.string.route_plan_not_valid), ShadowToast.getTextOfLatestToast());
        plan.launchNavigator(null);
        assertEquals("无有效路径规划", ShadowToast.getTextOfLatestToast());
        // Neither refused call may have started an activity.
        assertNull(shadowOf(plan).getNextStartedActivity());

        // The route arrives asynchronously after the first fix, so the test polls until routeLine
        // is set.
        waitFor(() -> plan.routeLine != null);
        assertEquals(30.2741, plan.routeLine.getStarting().latitude, 1e-9);
        assertEquals(120.1551, plan.routeLine.getStarting().longitude, 1e-9);
        // END_Y is compared with the terminal's latitude and END_X with its longitude.
        assertEquals(goHere.getDoubleExtra("ROUTEGUIDE_END_Y", 0), plan.routeLine.getTerminal().latitude, 1e-9);
        assertEquals(goHere.getDoubleExtra("ROUTEGUIDE_END_X", 0), plan.routeLine.getTerminal().longitude, 1e-9);
        assertTrue(plan.routeLine.getDistance() > 0 && plan.routeLine.getDuration() > 0);
        assertEquals(2, plan.baiduMap.getMarkers().size());
        // zoomed to the route's span: centred between its ends
        assertEquals((30.2741 + goHere.getDoubleExtra("ROUTEGUIDE_END_Y", 0)) / 2,
                plan.baiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void routeStepsShowTimeDistanceAndTurns() {
        RoutePlanActivity plan = planRoute();
        plan.checkRouteLineDetail(null);
        RouteDetailActivity detail = follow(plan);
        // 3529 m at the stand-in's 30 km/h: 423 s, shown as 8 whole minutes; km truncated to one decimal
        assertEquals(3529, plan.routeLine.getDistance());
        assertEquals("8分钟", ((TextView) detail.findViewById(R.id.route_duration)).getText().toString());
        assertEquals("3.5公里", ((TextView) detail.findViewById(R.id.route_distance)).getText().toString());
        ListView list = (ListView) detail.findViewById(R.id.route_detail_list);
        // Rows run from the start label through one row per driving step to the lot's name, 5 rows
        // in all.
        String[] rows = {"我的位置", "从起点向南行驶", "行驶1.3公里后，右转向西行驶", "行驶2.1公里后，到达终点", LOT};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // Row 2 is the right-turn step, and its left compound drawable (index 0) must come from
        // the right-turn icon.
        TextView turn = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.line_right_icon, shadowOf(turn.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void navigatorOpensOnTheLotFromRouteAndSteps() {
        RoutePlanActivity plan = planRoute();
        plan.checkRouteLineDetail(null);
        // Taken before launchNavigator so that the next started activity seen in
        // assertNavigatorOnLot is the navigator.
        Intent steps = shadowOf(plan).getNextStartedActivity();
        plan.launchNavigator(null);
        assertNavigatorOnLot(plan, steps);
        // showedToast matches any toast shown since the last reset, so clearing here makes the
        // second check see only the steps screen's own toast.
        ShadowToast.reset();
        RouteDetailActivity detail = launch(steps);
        detail.launchNavigator(null);
        assertNavigatorOnLot(detail, steps);
    }

    /**
     * With init failing, the test expects only the failure toast, which arrives asynchronously,
     * and no started activity.
     */
    @Test
    public void failedNavigationInitStaysOnTheRoute() {
        BaiduNaviManager.setInitFails(true);
        RoutePlanActivity plan = planRoute();
        plan.launchNavigator(null);
        waitFor(() -> "百度导航引擎初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(plan).getNextStartedActivity());
    }

    /** The key check is refused (toast), the engine starts, and the navigator opens on the lot until back. */
    private void assertNavigatorOnLot(final Activity from, Intent steps) {
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // The key refusal is only shown as a toast; the navigator still opens afterwards.
        assertTrue(ShadowToast.showedToast("key校验失败, no key"));
        // The engine's settings must carry the configured TTS app id once init has run.
        assertEquals("YOUR_TTS_APP_ID", BNaviSettingManager.naviSdkParam.getString("tts_app_id"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        BNRoutePlanNode end = (BNRoutePlanNode) intent.getSerializableExtra("routePlanNode");
        assertEquals(steps.getDoubleExtra("ROUTEGUIDE_END_X", 0), end.getLongitude(), 1e-9);
        assertEquals(steps.getDoubleExtra("ROUTEGUIDE_END_Y", 0), end.getLatitude(), 1e-9);
        // The custom layer is added five seconds after the navigator opens, however long the device has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        BNavigatorActivity navigator = launch(intent);
        // Reads the navigator's private handler; message code 1 is the one that adds the layer.
        Handler layer = (Handler) ReflectionHelpers.getField(navigator, "handler");
        assertTrue(layer.hasMessages(1));
        // 5 more seconds runs the message, after which the content's first child shows the layer's
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(layer.hasMessages(1));
        ViewGroup content = (ViewGroup) navigator.findViewById(android.R.id.content);
        assertEquals("导航中", ((TextView) content.getChildAt(0)).getText().toString());
        navigator.onBackPressed();
        assertTrue(navigator.isFinishing());
    }

    /** Boots into the map and taps the lot's marker: its panel shows. */
    private MainActivity openLot() {
        MainActivity main = openMain();
        final BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // Markers are added asynchronously after boot, so the lot can only be found once the map
        // has any.
        waitFor(() -> !map.getMarkers().isEmpty());
        for (Marker marker : map.getMarkers()) {
            // Every marker titled with the lot's name is clicked, not only the first.
            if (LOT.equals(marker.getTitle())) {
                map.clickMarker(marker);
            }
        }
        return main;
    }

    /** The lot's panel "go here", and the route planned from the first fix. */
    private RoutePlanActivity planRoute() {
        // The same flow as the first test, but follow takes the route screen straight from main's
        // queue.
        MainActivity main = openLot();
        main.findViewById(R.id.go_here).performClick();
        final RoutePlanActivity plan = follow(main);
        waitFor(() -> plan.routeLine != null);
        return plan;
    }
}
