package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * The conversations of the messages tab, as MessageFragment's FilterTask makes them from HISTORY:
 * the picture (a group's photo, else the person's head), the conversation's name (toName), the
 * last message, its time and the unread count (hidden at 0).
 */
public class MessageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Message> mList;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageOnLoading(R.drawable.ico_user_default).showImageForEmptyUri(R.drawable.ico_user_default)
			.showImageOnFail(R.drawable.ico_user_default).build();

	public MessageAdapter(Context context, List<Message> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Message getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.msg_photo);
			holder.name = (TextView) convertView.findViewById(R.id.msg_name);
			holder.content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.unread = (TextView) convertView.findViewById(R.id.msg_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message msg = getItem(position);
		// the notice centre's row takes a notice's fields (LoginNewActivity), not its name
		holder.name.setText(msg.getType() == 16 && TextUtils.isEmpty(msg.getToName()) ? "通知公告" : msg.getToName());
		holder.content.setText(digest(msg));
		holder.time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(msg.getCreateTime())));
		long count = msg.getUnReadCount();
		holder.unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		holder.unread.setText(count > 99 ? "99+" : String.valueOf(count));
		ImageLoader.getInstance().displayImage(photoUri(msg), holder.photo, options);
		return convertView;
	}

	/** The last message as the row shows it: a notice by its title, a picture or file by its kind. */
	private static String digest(Message msg) {
		if (msg.getType() == 2 || msg.getType() == 82) {
			return msg.getType() == 2 ? "[图片]" : "[文件]";
		}
		try {
			return new JSONObject(msg.getContent()).getJSONObject("notice").getString("title");
		} catch (Exception e) {
			return msg.getContent();
		}
	}

	/** A group's photo ("file://.." or "drawable://<name>"), else the person's head on the backend. */
	private String photoUri(Message msg) {
		String photo = msg.getPhoto();
		if (msg.getIsGroup() != 1 || TextUtils.isEmpty(photo)) {
			return HttpActions.QUERYHEADBYID + msg.getFromId();
		}
		String drawable = "drawable://";
		if (photo.startsWith(drawable) && !TextUtils.isDigitsOnly(photo.substring(drawable.length()))) {
			// UIL takes a drawable's id, the tab names it
			return drawable + mContext.getResources().getIdentifier(photo.substring(drawable.length()), "drawable",
					mContext.getPackageName());
		}
		return photo;
	}

	static class ViewHolder {
		ImageView photo;
		TextView name;
		TextView content;
		TextView time;
		TextView unread;
	}
}
