/*
 * Gives list fragments the same loading-dialog helpers as HPBaseFragment: showLoading closes any
 * dialog already held before storing the new one from LoadingDialog.showLoading, and
 * dismissLoading only closes the held dialog without clearing the reference.
 */
package com.dalsabex.park.fragment;

import android.app.ListFragment;

import com.dalsabex.park.dialog.LoadingDialog;

public class HPBaseListFragment extends ListFragment{
	LoadingDialog loadingDialog = null;
    protected void showLoading(int loadStyle, String loadText,
            boolean canBeCancelled) {
        if (loadingDialog != null) {
               loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.showLoading(
        		getActivity(), loadText, canBeCancelled,
                loadStyle);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
               loadingDialog.dismiss();
        }
    }
}
