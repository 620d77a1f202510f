package com.dalsabex.park.callback;

import com.dalsabex.park.fragment.BackHandledFragment;

/**
 * <p>
 * Class Name: BackHandledListener
 * </p>
 * <p>
 * Description:回退监听接口。
 * </p>
 */
public interface BackHandledListener {
	/**
	 * 
	 * <p>
	 * Description:设置可以处理回退操作的 Fragment
	 * </p>
	 * 
	 * @param backHandledFragment
	 *            需要处理回退操作的 Fragment
	 */
	void handleFragment(BackHandledFragment backHandledFragment);

}
