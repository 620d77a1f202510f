/*
 * Reacts to a login result during boot: on success it builds a CollectionManager for the boot
 * activity, with null as its second argument, and asks it to fetch the favorites list over HTTP. A
 * failed login does nothing.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.park.manager.LoginManager;

/**
 * Boot logic after login
 * 类说明：登录后操作
 */
class BootLoginCallback implements LoginManager.LoginCallback
{
    final BootActivity activity;
    
    BootLoginCallback(BootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void back(boolean result, String sessionID, String status, String errorMessage, Object extra)
    {
        if (result)
        {
            // 登录成功，从服务器获取收藏列表
            CollectionManager collectionManager = new CollectionManager(activity, null);
            collectionManager.getCollectionsByHttpRequest();
        }
    }
}
