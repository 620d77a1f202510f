package com.dalsabex.park.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.manager.ParkingInfoManager;
import com.dalsabex.park.util.PreferenceUtils;

import org.junit.Test;

public class BootTest extends AppTest {

    @Test
    public void firstStartFetchesConfigSyncsCityLotsAndOpensGuide() {
        Intent next = boot();
        assertEquals("127.0.0.1", app.getServerInfo().getIp());
        assertEquals("100001", app.getAppConfigInfo().getCloudDataBaseId());
        assertEquals(60, new ParkingInfoManager(app).getAllParkingInfosFromDB().size());
        assertEquals("1", PreferenceUtils.getString(app, "PREF_PARKING_VERSION", ""));
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
