/*
 * Gives back-handling fragments a single loading dialog. Showing one first dismisses any dialog
 * still held, so at most one is kept, and dismissing leaves the reference in place for the next
 * call.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.dialog.LoadingDialog;

public abstract class HPBaseFragment extends BackHandledFragment{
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
