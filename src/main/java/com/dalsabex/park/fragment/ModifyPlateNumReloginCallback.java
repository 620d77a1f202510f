/*
 * After a relogin, repeats the plate update on the handler's fragment with the arguments carried
 * in the callback object. On failure it only logs the error, using a fixed relogin-failed text
 * when no message is given.
 */
package com.dalsabex.park.fragment;

import com.dalsabex.park.manager.LoginManager;

class ModifyPlateNumReloginCallback implements LoginManager.LoginCallback
{
	final ModifyPlateNumHandler handler;

	ModifyPlateNumReloginCallback(ModifyPlateNumHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * callBack must be a String[] of at least three items whose third parses as an int, or this
	 * throws.
	 */
	@Override
	public void back(boolean success, String sessionID, String status, String errorMessage, Object callBack)
	{
		if (success)
		{
			String[] params = (String[]) callBack;
			handler.fragment.updatePlateNum(params[0], params[1], Integer.parseInt(params[2]));
		}
		else if(null != errorMessage)
		{
			ModifyPlateNumFragment.logger.error(errorMessage);
		}
		else
		{
			ModifyPlateNumFragment.logger.error("重新登录失败，网络异常");
		}
	}
}
