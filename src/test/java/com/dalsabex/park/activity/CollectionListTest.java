/*
 * Walks one collection from start to finish: a logged-in user collects a lot on its detail screen,
 * sees it as the only row of the collections list, opens it as a fragment inside that screen, then
 * deletes it from the row. The local state is read through a separate CollectionManager, and a
 * second list opened afterwards shows whether the server kept the lot.
 */
package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.fragment.ParkInfoDetailFragment;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.uparking.R;

import org.junit.Test;

public class CollectionListTest extends AppTest {

    /** A lot collected on its detail screen is listed in 我的收藏, opens in place, and a swipe deletes it. */
    @Test
    public void collectedLotIsListedOpenedAndDeletedBySwipe() {
        MainActivity main = openMain();
        logIn(PHONE, PASSWORD);
        // get(0) needs the local lot table to be filled once openMain returns. The same object is
        // both the intent extra and the reference for every later check.
        final ParkingInfo lot = new ParkingInfoManager(app).getAllParkingInfosFromDB().get(0);
        ParkInfoDetailActivity detail = launch(new Intent(app, ParkInfoDetailActivity.class).putExtra("parking_info", lot));
        shadowOf(detail).clickMenuItem(0);
        final CollectionManager local = new CollectionManager(app, null);
        waitFor(() -> local.isCollected(lot.getParkingId().toString()));

        main.enterUserCenter(null);
        UserCenter center = follow(main);
        center.enterCollections(null);
        final CollectionListActivity collections = follow(center);
        final ListView list = (ListView) collections.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(lot.getParkingName(), ((TextView) list.getChildAt(0).findViewById(R.id.park_name)).getText());

        shadowOf(list).performItemClick(0);
        // Idling the main looper runs the fragment transaction that the click posted, so
        // ui_container holds the detail fragment when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ParkInfoDetailFragment.class, collections.getFragmentManager().findFragmentById(R.id.ui_container).getClass());
        collections.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();

        // The list is looked up again after the pop. Child 1 of the first row is the delete
        // control, and it is clicked directly.
        final ListView shown = (ListView) collections.findViewById(android.R.id.list);
        ((ViewGroup) shown.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> collections.findViewById(R.id.no_collection_tip_layout).getVisibility() == View.VISIBLE);
        assertFalse(local.isCollected(lot.getParkingId().toString()));
        // The server has dropped it too: the list opened again is empty.
        center.enterCollections(null);
        final CollectionListActivity again = follow(center);
        waitFor(() -> again.findViewById(R.id.no_collection_tip_layout).getVisibility() == View.VISIBLE);
    }
}
