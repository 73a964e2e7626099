package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The entries of the "+" menu, in the order the tabs handle them: 0 start a group chat, 1 add a
 * contact, 2 scan a QR code.
 */
public class PopAdapter extends ArrayAdapter<String> {
	public PopAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, new String[] {"发起群聊", "添加好友", "扫一扫"});
	}
}
