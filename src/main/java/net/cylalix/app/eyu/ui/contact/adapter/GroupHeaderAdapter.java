/*
 * Shows a flat list of group Contact rows in a pinned-header list, where each position in
 * mListSectionPos is a header and every other position is a group row. getItemViewType picks the
 * layout for a position, and getView inflates that layout only for a new view, keeping its lookups
 * in a ViewHolder stored as the view's tag. getView then fills whichever holder fields exist: the
 * header or row name, the selection icon (read from SelectManager and Contact.isChecked), the
 * group picture loaded through Universal Image Loader, and a state badge. Headers are disabled for
 * clicks, and isItemViewTypePinned lets the list pin them.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class GroupHeaderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	

    
    Context mContext;
    
    /**
     * Indexes into mListItems that are headers; headers are Contacts in the same list, so getCount
     * includes them and the header text is that Contact's name.
     */
    List<Integer> mListSectionPos;
    List<Contact> mListItems;
    LayoutInflater mLayoutInflater;
    
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    /**
     * getViewTypeCount returns 2, so the ListView keeps a separate recycle pool for each type and
     * never hands a header view to a row position or the reverse.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    
    int mCurrentSectionPosition = 0;
    int mNextSectionPostion = 0;
    
	/**
	 * A value of 1 shows the checkbox image on newly inflated rows; any other value, including the
	 * default 0 from the first constructor, hides it.
	 */
	int editType = 0;
	
	
	
	public GroupHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos) {
		mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		mLayoutInflater = (LayoutInflater) mContext
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
    public GroupHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,int editType) {
		mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		this.editType = editType;
		mLayoutInflater = (LayoutInflater) mContext
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Because areAllItemsEnabled returns false, the ListView asks here for each position; header
	 * positions return false and cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(mListSectionPos.contains(position)){
			return false;
		}
		return true;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Contact item = (Contact) getItem(position);
		ViewHolder holder = null;
		
		// The holder is built only when the view is inflated; a recycled view brings back its own
		// holder through the tag, and the separate type pools guarantee it matches this position's
		// type.
		if (convertView == null) {
			
			holder = new ViewHolder();
			int type = getItemViewType(position);
			
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.add_often_contact_item, null);
				holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
				holder.headimg2 = (RoundedImageView) convertView.findViewById(R.id.icon2);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.icon_name = (TextView) convertView.findViewById(R.id.icon_name);
				holder.dialNum = (ImageButton) convertView.findViewById(R.id.dialNum);
				holder.root = (RelativeLayout) convertView.findViewById(R.id.contact_root);
				holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
				holder.state = (ImageView) convertView.findViewById(R.id.state);
				// Checkbox visibility is set only at inflation, so a recycled row keeps the
				// visibility it was given when it was created.
				if(editType == 1){
					holder.iv_cb.setVisibility(View.VISIBLE);
				} else{
					holder.iv_cb.setVisibility(View.GONE);
				}
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
				holder.section = (TextView) convertView.findViewById(R.id.section);
				break;			
			}
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A header holder has only section set, and a row holder has every field except section,
		// so these null checks choose which bindings apply.
		if (holder.section != null) {
			String sectionName = item.getName();
			holder.section.setText(sectionName);
		}
		if(holder.name != null){
			holder.name.setText(item.getName());
		}
		
		String groupPhoto = item.getPhoto();
		
		final String state = item.getState();
		
		if(holder.headimg2 != null){
			holder.headimg2.setVisibility(View.GONE);
		}
		if(holder.icon_name != null){
			holder.icon_name.setVisibility(View.GONE);
		}
		// SelectManager takes precedence: a contact it already holds shows class3; otherwise
		// isChecked chooses class2, and an unchecked contact shows class1.
		if (holder.iv_cb != null) {
			if(SelectManager.containUser(item)){
				holder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
			} else{
				if(item.isChecked){
					holder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
				} else{
					holder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
				}
			}
		}
		if(holder.headimg != null){
			boolean isOpen = item.getIsOpen();
			if(!TextUtils.isEmpty(groupPhoto) && new File(groupPhoto).exists()){
				groupPhoto = "file://" + groupPhoto;
			}else if(isOpen){
				groupPhoto = "drawable://"+R.drawable.contanct_group;
			} else{
				groupPhoto = "drawable://"+R.drawable.ico_group;
			}
			
			ImageLoader.getInstance().displayImage(groupPhoto, holder.headimg, displayOptions());
		}
		
		if(holder.state != null){
			// A null, empty or "0" state hides the badge; "1" shows icon_silence and "2" shows
			// icon_forbid; any other value leaves the badge as the recycled view last had it.
			if(TextUtils.isEmpty(state) || "0".equals(state)){
				holder.state.setVisibility(View.GONE);
			} else if("1".equals(state)){
				holder.state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_silence));
				holder.state.setVisibility(View.VISIBLE);
			} else if("2".equals(state)){
				holder.state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_forbid));
				holder.state.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	

	
	/**
	 * A new options object is built on every call. ico_group is shown while loading, for an empty
	 * URI and on failure, resetViewBeforeLoading clears a recycled view's old picture, and RGB_565
	 * stores 2 bytes per pixel instead of 4.
	 */
	public DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_group);
		builder.showImageForEmptyUri(R.drawable.ico_group);
		builder.showImageOnFail(R.drawable.ico_group);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}



	/**
	 * Only the header type is pinned at the top while scrolling.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return TYPE_SECTION == viewType;
	}
	

	
	/**
	 * Holds one inflated view's child lookups; any field the matching layout branch never assigns
	 * stays null.
	 */
	public static class ViewHolder{
		public RoundedImageView headimg;
		public RoundedImageView headimg2;
		public TextView name;
		public TextView postName;
		public ImageButton dialNum;
		public TextView section;
		public RelativeLayout root;
		public ImageView iv_cb;
		public TextView icon_name;
		public ImageView state;
	}

}
