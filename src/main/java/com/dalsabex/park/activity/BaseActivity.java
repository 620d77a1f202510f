package com.dalsabex.park.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses get initWindow, then initData, then initContent, always after super.onCreate.
		super.onCreate(savedInstanceState);
		//初始化窗口
		initWindow();
		//初始化数据
		initData();
		//初始化UI
		initContent(savedInstanceState);
	}

	protected abstract void initWindow();

	protected abstract void initContent(Bundle savedInstanceState);

	protected abstract void initData();

}
