/*
 * Shows the mixed search results as one-line text rows, using the platform's simple_list_item_1
 * layout. Each row's text depends on the item's type, and any item that is not a Contact, Group or
 * MessageHistoryItem is read as a section number.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.MessageHistoryItem;

/**
 * The results of the message search: section rows "1" persons, "2" groups, "3" chat records,
 * each followed by its Contacts, Groups or MessageHistoryItems.
 */
public class SearchAdapter extends ArrayAdapter<Object> {
	/**
	 * Indexed by section number minus one, so the order must stay persons, groups, chat records.
	 */
	private static final String[] SECTIONS = {"联系人", "群组", "聊天记录"};

	public SearchAdapter(Context context, List<Object> items, List<Integer> sectionPos, String key) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the simple_list_item_1 row, which is a single TextView,
		// so the cast holds; the text it set from toString is then replaced below.
		TextView view = (TextView) super.getView(position, convertView, parent);
		Object item = getItem(position);
		if (item instanceof Contact) {
			view.setText(((Contact) item).getName());
		} else if (item instanceof Group) {
			view.setText(((Group) item).getGroupName());
		} else if (item instanceof MessageHistoryItem) {
			view.setText(((MessageHistoryItem) item).name);
		} else {
			// A section marker's text is its number from 1 to 3: "2" gives index 1, the groups
			// heading, while any other value throws here.
			view.setText(SECTIONS[Integer.parseInt(item.toString()) - 1]);
		}
		return view;
	}
}
