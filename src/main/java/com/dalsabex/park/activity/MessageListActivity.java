/*
 * Hosts a message list fragment in one container and swaps in a detail fragment when a message is
 * picked. The detail transaction goes onto the back stack. Both the back key and the action bar
 * home button therefore pop back to the list first, and finish the activity only when there is
 * nothing left to pop.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dalsabex.park.fragment.MessageDetailFragment;
import com.dalsabex.park.fragment.MessageListFragment;
import com.dalsabex.park.http.entity.MessageInfo;
import com.dalsabex.uparking.R;

public class MessageListActivity extends FragmentActivity implements MessageListFragment.OnItemClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setupActionBar();
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        // The list fragment is the base entry and is not on the back stack, so popping never
        // removes it.
        fragmentTransaction.add(R.id.ui_container, new MessageListFragment());
        fragmentTransaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupActionBar() {
        // Enable the home button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home :
                FragmentManager fragmentManager = this.getFragmentManager();
                // popBackStackImmediate returns false when no detail is showing, and only then
                // does home close the screen.
                if (!fragmentManager.popBackStackImmediate()) {
                    finish();
                }
                break;

            default :
                consumed = false;
                break;
        }
        return consumed;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = this.getFragmentManager();
            if (!fragmentManager.popBackStackImmediate()) {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public void onItemClick(int position, MessageInfo messageInfo) {
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        // The detail slides in from the right while the list leaves to the left.
        fragmentTransaction.setCustomAnimations(R.animator.fragment_right_enter,
                R.animator.fragment_left_exit);
        MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        // The chosen message travels to the detail fragment as a serializable argument under
        // message_info.
        args.putSerializable("message_info", messageInfo);
        messageDetailFragment.setArguments(args);
        fragmentTransaction.replace(R.id.ui_container, messageDetailFragment);
        // Adding to the back stack is what lets back or home return to the list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
