/*
 * Closes the login/register screen once the post-login collection fetch calls back, whatever
 * count, status or description it reports.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.manager.CollectionManager;

class CollectionFetchCallback implements CollectionManager.Callback {

	final LoginRegisterLoginCallback parentCallback;
	
	CollectionFetchCallback(LoginRegisterLoginCallback parentCallback) {
		this.parentCallback = parentCallback;
	}
	
	@Override
	public void back(Integer collectionsCount, Integer status,
			String description, Object object) {
		parentCallback.loginRegisterActivity.finish();
	}
}
