/*
 * Base for fragments that handle the back key themselves. On create it requires the host activity
 * to implement BackHandledListener and throws ClassCastException otherwise. On start it passes
 * itself to that listener.
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.dalsabex.park.callback.BackHandledListener;

public abstract class BackHandledFragment extends Fragment{
	/**
	 * Assigned in onCreate, so onStart relies on onCreate having run first.
	 */
	private BackHandledListener backHandledListener;  
	
	@Override  
	public void onCreate(Bundle savedInstanceState){  
		super.onCreate(savedInstanceState);
		if(!(getActivity() instanceof BackHandledListener)){  
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");  
		}else{
			this.backHandledListener = (BackHandledListener) getActivity();
		}  
	}

	@Override  
	public void onStart() {  
		//让Activity知道当前的Fragment实例
		super.onStart();  
		backHandledListener.handleFragment(this);  
	}

	//自定义每个Fragment的BackPress事件处理
	public abstract boolean onBackPressed();
}
