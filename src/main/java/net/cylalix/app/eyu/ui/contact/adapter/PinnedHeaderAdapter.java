/*
 * Shows a flat list of person Contact rows in a pinned-header list, where the positions in
 * mListSectionPos are letter headers. getView inflates a header or row layout per view type, keeps
 * lookups in a ViewHolder stored as the tag, and binds the header letter, name with an optional
 * teacher marker, selection icon, avatar fetched by person id, dial button, teacher label and
 * manager tag. editType drives two modes shared by inflation and the row click. TYPE_EDIT shows
 * checkboxes, and a click toggles the contact in SelectManager, then rebinds and broadcasts.
 * TYPE_DONE hides checkboxes, and a click hands the contact to AddressBookUtil.gotoSpatial. The
 * dial button opens showTelDialog, which passes the number to the system dialer.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class PinnedHeaderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	

    
    Context mContext;
    
    List<Integer> mListSectionPos;
    List<Contact> mListItems;
    LayoutInflater mLayoutInflater;
    
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    
    int mCurrentSectionPosition = 0;
    int mNextSectionPostion = 0;
    boolean friend = false;
    
	int editType;
	
	/**
	 * Mode values for editType, read both when a row is inflated (checkbox visibility) and when a
	 * row is clicked (open or toggle).
	 */
	public final static int TYPE_EDIT = 1;
	public final static int TYPE_DONE = 0;
	
	/**
	 * When true, getView sets or clears a right-hand teacher icon on each name according to the
	 * contact's user type; when false, the name's compound drawables are left untouched.
	 */
	boolean isdifferentiate;
	
	/**
	 * Starts in TYPE_DONE, so checkboxes are hidden and row clicks open the contact.
	 */
	public PinnedHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,boolean isdifferentiate) {
		mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		this.isdifferentiate=isdifferentiate;
		mLayoutInflater = (LayoutInflater) mContext
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		friend = true;
		this.editType = TYPE_DONE;
	}
	
	
    public PinnedHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,boolean isdifferentiate,int editType) {
		mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		this.isdifferentiate=isdifferentiate;
		mLayoutInflater = (LayoutInflater) mContext
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		friend = true;
		this.editType = editType;
	}
    
	
	/**
	 * The only constructor that takes friend from the caller; the other two set it to true.
	 */
	public PinnedHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,boolean isdifferentiate,boolean friend,int editType) {
		mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		this.isdifferentiate=isdifferentiate;
		mLayoutInflater = (LayoutInflater) mContext
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.friend = friend;
		this.editType = editType;
	}
	
	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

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
		// Read up front because the avatar URL is built from it; an empty id skips the avatar load
		// entirely.
		final String personId = item.getPersonId();
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			int type = getItemViewType(position);
			
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.add_often_contact_item, null);
				holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.dialNum = (ImageButton) convertView.findViewById(R.id.dialNum);
				holder.root = (RelativeLayout) convertView.findViewById(R.id.contact_root);
				holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
				holder.tv_manager = convertView.findViewById(R.id.tv_manger);
				holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				// Checkbox visibility is fixed at inflation, so a recycled row keeps the mode it
				// was created under.
				if(editType == TYPE_EDIT){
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
		if (holder.section != null) {
			// The header text is the index letter, falling back to the name when the letter is
			// empty or "#". For example, zimu "A" shows "A", while zimu "#" with the name "Other"
			// shows "Other".
			String zimu = item.getZimu();
			if(TextUtils.isEmpty(zimu) || zimu.equals("#")){
				zimu = item.getName();
			}
			holder.section.setText(zimu);
		}
		if(holder.name != null){
			holder.name.setText(item.getName());
			
				if(isdifferentiate){
					
					// A null type becomes "" so the equals calls cannot throw. Only a teacher gets
					// ico_teacher; every other type clears the drawables, which removes an icon
					// left on a recycled row.
					String userType=item.getUserType();
					if(TextUtils.isEmpty(userType)){
						userType="";
						}
					
					if(userType.equals(UserType.PARENT.toString())){

							holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
						
					}else if(userType.equals(UserType.TEACHER.toString())){

							holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
					}else{
						holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
					}	
				}
			
		}
		// SelectManager membership outranks isChecked: a contact it holds shows class3, otherwise
		// isChecked picks class2 or class1.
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
		if(holder.headimg != null && !TextUtils.isEmpty(personId)){
			// The avatar URL is QUERYHEADBYID followed by the person id. A row showing it already
			// keeps it, so a selection click does not reload every avatar.
			String avatar = HttpActions.QUERYHEADBYID + personId;
			if(!avatar.equals(holder.headimg.getTag())){
				holder.headimg.setTag(avatar);
				ImageLoader.getInstance().displayImage(avatar, holder.headimg, displayOptions());
			}
		}
		
		final String mobnum = item.getMobnum();
		// With no mobile number the button is hidden. Otherwise the listener is replaced on every
		// bind so it captures this row's number rather than a recycled row's number.
		if(holder.dialNum != null) {
			if(TextUtils.isEmpty(mobnum)){
				holder.dialNum.setVisibility(View.GONE);
			} else {
				holder.dialNum.setVisibility(View.VISIBLE);
				holder.dialNum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showTelDialog(mobnum);
					}
				});
			}
		}
		
		if(holder.tv_teacher != null){
			String str = "";
			// A non-empty classidentity decides on its own: the label is set only when the first
			// entry is "1". majorSubjectName is used only when classidentity is null or empty. For
			// example, classidentity {"2"} with majorSubjectName "Math" leaves str empty, so the
			// label is hidden.
			if(item.classidentity != null && item.classidentity.length > 0){
				if("1".equals(item.classidentity[0])){
					str = "\u73ed\u4e3b\u4efb";
				}
			} else{
				if(!TextUtils.isEmpty(item.majorSubjectName)){
					str = item.majorSubjectName + "\u8001\u5e08";
				}
			}
			if (TextUtils.isEmpty(str)) {
				holder.tv_teacher.setVisibility(View.GONE);
			} else {
				holder.tv_teacher.setVisibility(View.VISIBLE);
				holder.tv_teacher.setText(str);
			}
		}
		
		if(holder.tv_manager != null){
			// Only memberType "1" shows the manager tag; null or any other value hides it.
			if("1".equals(item.memberType)){
				holder.tv_manager.setVisibility(View.VISIBLE);
			} else{
				holder.tv_manager.setVisibility(View.GONE);
			}
		}
		
		if(holder.root != null){
			// A new listener on each bind captures this position's item, so a recycled row never
			// acts on the contact it showed before.
			holder.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// In edit mode the flag and SelectManager are kept in step, the list is
					// redrawn, and "com.cylalix.REFRESH_COUNT" is broadcast so receivers can update
					// the selected count.
					if(editType == TYPE_DONE){
						AddressBookUtil.gotoSpatial(mContext, item);
					} else{
						item.isChecked = !item.isChecked;
						if(item.isChecked){
							SelectManager.addContact(item);
						} else{
							SelectManager.remove(item);
						}
						notifyDataSetChanged();
						mContext.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
					}
				}
			});
		}
		
		return convertView;
	}
	

	
	/**
	 * Static, so callers can build these options without an adapter; each call returns a new
	 * object. SimpleBitmapDisplayer sets the bitmap without animation, and ico_user_default_small
	 * covers loading, an empty URI and failure.
	 */
	public  static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.displayer(new SimpleBitmapDisplayer());
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}



	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return TYPE_SECTION == viewType;
	}
	

	
	/**
	 * tv_manager is held as a plain View because only its visibility is changed.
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
		public View tv_manager;
		public TextView tv_teacher;
		
	}
	
	/**
	 * Asks the user to confirm before dialling. mContext must be an Activity, because the width
	 * code casts it. The dialog is shown before setContentView on its window, since AlertDialog
	 * installs its own content when first shown and would replace a layout set earlier.
	 */
	private void showTelDialog(final String mobnum){
		final AlertDialog telDialog = new AlertDialog.Builder(mContext).create();
		telDialog.setCanceledOnTouchOutside(true);
		telDialog.show();
		Window window = telDialog.getWindow();
		window.setContentView(R.layout.contact_tel_dialog);
		((TextView)window.findViewById(R.id.content)).setText(R.string.contact_tel_content);
		Button okButton = (Button) window.findViewById(R.id.okBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				telDialog.dismiss();
				// ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but
				// does not place the call.
				Uri uri = Uri.parse("tel:" + mobnum);
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, uri));
			}
		});
		
		Button cancelButton = (Button) window.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				telDialog.dismiss();
			}
		});
		
		//dialog设置宽度
		Display display = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = telDialog.getWindow().getAttributes();
		// The dialog is sized to 90% of the display width, for example 1080 px gives (int)(972.0)
		// = 972 px; setAttributes must run after show, once the window exists.
		layoutParams.width = (int) (display.getWidth() * 0.9);
		telDialog.getWindow().setAttributes(layoutParams);
	}

}
