/*
 * Shows one parking lot's detail, given as a ParkingInfo in the "parking_info" argument. It
 * displays name, address, total spaces, fee rule and free spaces, and offers map display, route
 * planning, favourite toggling and sharing. onCreate starts two requests whose handlers get this
 * fragment: PayRulesHandler for the fee rule and ParkingLeftCountHandler for the free-space count.
 * formatLeftSpaceCount turns that count into display text. Favourite state comes from
 * CollectionManager, which reports save and delete results back through back().
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.park.activity.DisplayLocationActivity;
import com.dalsabex.park.activity.LoginRegister;
import com.dalsabex.park.activity.RoutePlanActivity;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.http.entity.PayRules;
import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

/**
 * This is parking detail about the entering parking .
 * Show the parking rule, parking fee, address, current space,  and could
 * route plan.
 */
public class ParkInfoDetailFragment extends Fragment implements CollectionManager.Callback {

    static final Logger logger = Logger.getLogger(ParkInfoDetailFragment.class);
    
    /**
     * Read from the "parking_info" argument in onCreate. Most methods here dereference it, so the
     * argument must be present.
     */
    ParkingInfo parkingInfo;
    protected PayRules payRules;
    TextView feeRuleText;
    TextView leftSpaceCountText;
    
    /**
     * One listener serves both the map and route frames. It is expected to call
     * showParkingLocation or startRoutePlan.
     */
    View.OnClickListener navClickListener = new ParkInfoDetailClickListener(this);

    private GlobalApplication app;
    private MenuItem collectMenuItem;
    private CollectionManager collectionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        app = (GlobalApplication) getActivity().getApplication();
        // The manager gets this fragment as its Callback, so save and delete results arrive in
        // back().
        collectionManager = new CollectionManager(getActivity(), this);
        parkingInfo = (ParkingInfo) getArguments().getSerializable("parking_info");

        // refresh the collection icon
        if (null != collectMenuItem) {
            if (app.isLoggedIn() && collectionManager.isCollected(parkingInfo
                    .getParkingId().toString())) {
                collectMenuItem.setIcon(R.drawable.collected_state_icon);
            } else {
                collectMenuItem.setIcon(R.drawable.collect_icon_nor);
            }
        }
        // Both requests start here, once per create, with the parking id as a string. Their
        // handlers later fill feeRuleText and leftSpaceCountText.
        loadParkingRule(parkingInfo.getParkingId());
        loadLeftSpaceCount(parkingInfo.getParkingId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first drops items that other fragments or the activity put in the menu, so only
        // collect and share show.
        menu.clear();

        collectMenuItem = menu.add(0, MenuItems.COLLECT, Menu.NONE, getResources().getString(R.string.collection));
        // The plain icon is the default, and it stays if the check below throws.
        collectMenuItem.setIcon(R.drawable.collect_icon_nor);

        // Any exception from the login or favourite check is logged at fatal level and swallowed,
        // so the menu is still built.
        try {
            if (app.isLoggedIn() && collectionManager.isCollected(parkingInfo
                    .getParkingId().toString())) {
                collectMenuItem.setIcon(R.drawable.collected_state_icon);
            }
        } catch (Exception ex) {
            logger.fatal(LogUtil.stackTraceToString(ex));
        }
        collectMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem shareMenuItem = menu.add(0, MenuItems.SHARE, 1, getResources().getString(R.string.share));
        shareMenuItem.setIcon(R.drawable.share_icon_nor);
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case MenuItems.COLLECT:
                // Logged-out users are sent to LoginRegister instead of changing favourites.
                if (app.isLoggedIn()) {
                    if (collectionManager.isCollected(parkingInfo.getParkingId().toString())) {
                        collectionManager.deleteCollection(parkingInfo.getParkingId().toString());
                        // The icon flips right away. back() sets it again on a 200 result and
                        // shows msg as a toast on any other code.
                        collectMenuItem.setIcon(R.drawable.collect_icon_nor);
                    } else {
                        collectionManager.saveCollection(parkingInfo);
                        collectMenuItem.setIcon(R.drawable.collected_state_icon);
                    }
                } else {
                    startActivity(new Intent(getActivity(),
                            LoginRegister.class));
                }
                break;
                
            case MenuItems.SHARE:
                ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("parking_id", parkingInfo.getParkingId());
                // The dialog gets the parking id and a share_type of 1.
                bundle.putInt("share_type", 1);
                shareDialogFragment.setArguments(bundle);
                shareDialogFragment.show(getFragmentManager(), "");
                break;
            default:
                // Unknown items return false so other handlers can take them.
                retValue = false;
                break;
        }

        return retValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parkinfo_detail, container, false);

        TextView parkNameTextView = (TextView) rootView.findViewById(R.id.park_name);
        TextView parkAddrTextView = (TextView) rootView.findViewById(R.id.address);
        TextView totalSpaceCountTextView = (TextView) rootView.findViewById(R.id.total_space_num);
        leftSpaceCountText = (TextView) rootView.findViewById(R.id.left_space_count);
        feeRuleText = (TextView) rootView.findViewById(R.id.fee_rule);

        FrameLayout displayMapLocationLayout = (FrameLayout) rootView.findViewById(R.id.show_map_location);
        displayMapLocationLayout.setOnClickListener(navClickListener);

        FrameLayout startRoutePlanLayout = (FrameLayout) rootView.findViewById(R.id.show_route);
        startRoutePlanLayout.setOnClickListener(navClickListener);

        parkNameTextView.setText(parkingInfo.getParkingName());
        parkAddrTextView.setText(parkingInfo.getParkingAddr());

        // Only the total comes from parkingInfo. The free count is filled in later by the
        // left-count request.
        totalSpaceCountTextView.setText(String.valueOf(parkingInfo.getTotalParkingSpaceNum()));
        return rootView;
    }


    @Override
    public void onResume() {
        getActivity().getActionBar().setTitle(R.string.detail);
        // The icon is refreshed on every resume, so favourite changes made on other screens or by
        // logging in are shown here.
        if (null != collectMenuItem) {
            if (app.isLoggedIn() && collectionManager.isCollected(parkingInfo
                    .getParkingId().toString())) {
                collectMenuItem.setIcon(R.drawable.collected_state_icon);
            } else {
                collectMenuItem.setIcon(R.drawable.collect_icon_nor);
            }
        }
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    static class MenuItems {
        static final int COLLECT = 0;
        static final int SHARE = 1;
    }

    private void loadLeftSpaceCount(Integer parkingId) {
        // The second handler argument is null.
        HPHttpClientUsage.getParkingLeftCountList(app.getServerInfo(),
                parkingId.toString(),
                new ParkingLeftCountHandler(this, null));
    }

    /**
     * Format the left space display.
     */
    final String formatLeftSpaceCount(Integer spaceCount, Integer parkSpaceTotal) {
        // Returns null for -1, "99+" above 99, the critical display text when a threshold is met,
        // and the count as text otherwise. The early "" result means the count itself is shown.
        String retValue = null;
        // -1 yields no display text.
        if (-1 == spaceCount) {
            retValue = null;
        } else {
            retValue = "";
            // Counts above 99 show "99+" whatever the critical settings are. For example, 150
            // gives "99+".
            if (spaceCount > 99) {
                retValue = "99+";
            } else if (app.getAppConfigInfo().getCriticalPointType() == null
                    || app.getAppConfigInfo().getCriticalPointType() == 0) {
                // If critical type is null, just return the space count(eg. -2, -3, 50,..)
                retValue = "";
            } else {
                AppConfigInfo appConfigInfo = app.getAppConfigInfo();
                int criticalPointType = appConfigInfo.getCriticalPointType();
                // Type 1 treats criticalPointVal as an absolute number of spaces; type 2 treats it
                // as a percentage of parkSpaceTotal.
                int criticalPointVal = appConfigInfo.getCriticalPointVal();
                // show the critical display text if the remaining space is at or below the threshold.
                if ((1 == criticalPointType && spaceCount <= criticalPointVal)
                        || (2 == criticalPointType && spaceCount <= (criticalPointVal * parkSpaceTotal / 100.0F))) {
                    retValue = appConfigInfo.getCriticalPointDisplayText();
                }
            }

            // Any case that left "" falls back to the count: type 0 or null, a threshold that was
            // not met, an unknown type, or an empty display text. A null display text stays null.
            if (TextUtils.equals("", retValue)) {
                retValue = spaceCount.toString();
            }
        }
        return retValue;
    }

    private void loadParkingRule(Integer parkingId) {
        // The handler gets a null second argument. The fee rule comes back asynchronously through
        // PayRulesHandler.
        HPHttpClientUsage.getParkingRule(app.getServerInfo(),
                parkingId.toString(),
                new PayRulesHandler(this, null));
    }
    
    /**
     * Show parking location when user clicks "Show Parking Area" button.
     */
    final void showParkingLocation() {
        Intent intent = new Intent(getActivity(), DisplayLocationActivity.class);
        // Type 2 is passed as the enclosed flag. Latitude and longitude are stored as strings, and
        // Double.valueOf throws NumberFormatException if they are not numeric.
        intent.putExtra("is_enclosed", (2 == parkingInfo.getParkingType()));
        intent.putExtra("left_space_num", parkingInfo.getLeftParkingSpaceNum());
        intent.putExtra("total_space_num", parkingInfo.getTotalParkingSpaceNum());
        intent.putExtra("latitude", Double.valueOf(parkingInfo.getLatitude()));
        intent.putExtra("longitude", Double.valueOf(parkingInfo.getLongitude()));
        startActivity(intent);
    }
    
    /**
     * Start route plan when user clicks "Navigation" button.
     */
    final void startRoutePlan() {
        Bundle bundle = new Bundle();
        // X carries the longitude and Y the latitude. Both are parsed from strings, so a
        // non-numeric value throws before the activity starts.
        bundle.putDouble("ROUTEGUIDE_END_X", Double.parseDouble(parkingInfo.getLongitude()));
        bundle.putDouble("ROUTEGUIDE_END_Y", Double.parseDouble(parkingInfo.getLatitude()));
        bundle.putString("ROUTEGUIDE_END_NAME", parkingInfo.getParkingName());
        Intent routePlanIntent = new Intent(getActivity(), RoutePlanActivity.class);
        routePlanIntent.putExtras(bundle);
        startActivity(routePlanIntent);
        
    }

    @Override
    public void back(Integer type, Integer retCode, String msg, Object result) {
        // Results can arrive after the fragment is detached. Skipping them avoids touching the
        // menu or using a null activity for the toast.
        if (!isAdded()) {
            return;
        }
        switch (type) {
            // save collection callback
            case CollectionManager.CollectionRequestId.SAVE_COLLECTION:
                // 200 means success. Any other code shows the manager's msg as a toast.
                if (200 == retCode) {
                    collectMenuItem.setIcon(R.drawable.collected_state_icon);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            // delete collection callback
            case CollectionManager.CollectionRequestId.DELETE_COLLECTION:
                if (200 == retCode) {
                    collectMenuItem.setIcon(R.drawable.collect_icon_nor);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
