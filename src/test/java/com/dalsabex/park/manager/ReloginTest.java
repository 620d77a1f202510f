/*
 * Checks the silent re-login: when a request fails because the server no longer knows the session
 * token, the app logs in again with the stored credentials and repeats the request. A second test
 * checks that a LoginManager built from just a context logs the app in.
 */
package com.dalsabex.park.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dalsabex.park.AppTest;
import com.dalsabex.park.activity.UserBills;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.uparking.R;

import org.junit.Test;

public class ReloginTest extends AppTest {

    @Test
    public void expiredSessionLogsInSilentlyAndRepeatsRequest() {
        boot();
        logIn(PHONE, PASSWORD);
        // The server no longer knows the session, as after it expired.
        app.setToken("stale");
        // The bill request fails with the stale token, the app logs in again and repeats it, so
        // the list shows the account's 3 bills and the token is replaced.
        UserBills bills = launch(new Intent(app, UserBills.class));
        ListView list = (ListView) bills.findViewById(R.id.bill_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertNotEquals("stale", app.getToken());
    }

    /** A manager made from a context alone uses the app it belongs to. */
    @Test
    public void managerOfAContextLogsIn() {
        boot();
        // The password is passed hex-encrypted, the form the app stores it in.
        new LoginManager(app).login(PHONE, HexXorCipher.encryptToHex(PASSWORD.getBytes()), null);
        // Login replies asynchronously, so the test polls the app's session state.
        waitFor(() -> app.isLoggedIn());
    }
}
