/*
 * Shows one notice message in a list item. init() finds the picture, text and time views by id and
 * must run before updataView, which sets the trimmed message name and the time. The picture view
 * is looked up but never given content here.
 */
package com.tv.galsalia.module.user.noticemessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.user.noticemessage.bean.NoticeMsgItem;

public class Notice_Msg_ItemView extends LinearLayout {
	ImageView im_pic;
	TextView noti_msg;
	TextView noti_time;

	public Notice_Msg_ItemView(Context context) {
		super(context);
	}

	public Notice_Msg_ItemView(Context context, AttributeSet attrs) {
		super(context);
	}

	public void init() {
		im_pic = (ImageView) findViewById(R.id.iv_noti_head_pic);
		noti_msg = (TextView) findViewById(R.id.tv_noti_system_content);
		noti_time = (TextView) findViewById(R.id.iv_noti_send_time);
	}

	public void updataView(NoticeMsgItem info) {
		// trim() drops surrounding whitespace. A null name throws here.
		noti_msg.setText(info.getName().trim());
		noti_time.setText(info.getTime());

	}
}
