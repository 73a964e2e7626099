package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

/**
 * The chat with a person or a group (extras chatId, chatName, isGroup 1 for a group, isOpen,
 * chatUserType); titled with the chat's name.
 */
public class ChatActivity extends net.cylalix.app.eyu.ui.BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("chatName"));
	}
}
