package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garritec.app.R;

/**
 * 聊天记录容器：里面是聊天记录列表。
 */
public class EMChatMessageList extends LinearLayout {

	private MesureListView listView;

	public EMChatMessageList(Context context) {
		super(context);
		init(context);
	}

	public EMChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_chat_lmessage_list, this);
		listView = (MesureListView) findViewById(R.id.chatListView);
	}

	public MesureListView getListView() {
		return listView;
	}
}
