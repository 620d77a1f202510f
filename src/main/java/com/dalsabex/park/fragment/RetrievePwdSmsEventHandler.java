/*
 * Relays each SMS SDK event to the fragment's handler. It packs event, result and data into arg1,
 * arg2 and obj, which RetrievePwdSmsHandler unpacks.
 */
package com.dalsabex.park.fragment;

import android.os.Message;

import cn.smssdk.EventHandler;

class RetrievePwdSmsEventHandler extends EventHandler {

	final RetrievePwdStepOneFragment fragment;

	RetrievePwdSmsEventHandler(RetrievePwdStepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		Message msg = new Message();
		msg.arg1 = event;
		msg.arg2 = result;
		msg.obj = data;
		fragment.handler.sendMessage(msg);
	}
}
