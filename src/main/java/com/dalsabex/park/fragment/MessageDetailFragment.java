/*
 * Inflates the message detail layout and fills its title, receive time and content views from the
 * MessageInfo passed in the fragment arguments.
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsabex.park.http.entity.MessageInfo;
import com.dalsabex.uparking.R;

/**
 * Shows the title, time and content of the message given under "message_info".
 */
public class MessageDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
		// The arguments must hold a MessageInfo under this key. If no arguments were set, or the
		// key is absent, a null is dereferenced and this method throws NullPointerException.
		MessageInfo info = (MessageInfo) getArguments().getSerializable("message_info");
		((TextView) view.findViewById(R.id.msg_title)).setText(info.getMessageName());
		((TextView) view.findViewById(R.id.receive_time)).setText(info.getMessageTime());
		((TextView) view.findViewById(R.id.msg_content)).setText(info.getMessageContent());
		return view;
	}
}
