/*
 * Shows the PC's board images as a grid of thumbnails. initView sends OpenMarkBoard, and the PC's
 * MarkBoardList answer arrives as EventMarkBoard. That event replaces the board list and marks
 * boards whose files already exist. When any are missing, it starts a MarkBoardService on the PC's
 * host and the given port. Each download success adds its id to landed and redraws the grid, and
 * the tip changes once every board has landed. Going back sends CloseMarkBoard, and onDestroy
 * stops the download service.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventMarkBoard;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 批注: the PC's board images. The PC answers the open command with its board list and file
 * server port; MarkBoardService downloads the images and each one shows as it lands.
 */
public class MarkBoardActivity extends BaseActivity {
	private TextView tvTips;
	private GridView gvBoard;
	private List<MarkBoardImageBean> boards = new ArrayList<>();
	/**
	 * Indexes of the boards whose image file is on the phone; as a set, a repeated download
	 * success for one board does not raise the count compared with boards.size().
	 */
	private Set<Integer> landed = new HashSet<>();
	private BaseAdapter boardAdapter;
	private MarkBoardService markBoardService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_board);
	}

	@Override
	protected void initView() {
		tvTips = (TextView) findViewById(R.id.tv_tips);
		gvBoard = (GridView) findViewById(R.id.gv_image);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvTips.setText(R.string.board_downloading);
		boardAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return boards.size();
			}

			@Override
			public Object getItem(int position) {
				return boards.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_mark_board_thumb, parent, false);
				}
				MarkBoardImageBean board = boards.get(position);
				ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
				((TextView) convertView.findViewById(R.id.tv_pageindex)).setText(String.valueOf(position + 1));
				// A thumbnail is decoded only for a landed board; otherwise the image is cleared,
				// so a recycled row does not keep an earlier board's bitmap.
				File file = landed.contains(board.getIndex()) ? MarkFileUtils.getFileByName(board.getBoardMD5()) : null;
				if (file != null) {
					ivImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				} else {
					ivImage.setImageDrawable(null);
				}
				return convertView;
			}
		};
		gvBoard.setAdapter(boardAdapter);
		// Sent only after the adapter exists, because the answer's handler calls boardAdapter and
		// may run as soon as the PC replies.
		sendData(GsonUtils.getByte(CommandProtocol.OpenMarkBoard));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMarkBoard event) {
		// A missing list counts as empty: landed and boards then both have size 0, the tip shows
		// the board resource and no download starts.
		boards = event.getList() == null ? new ArrayList<MarkBoardImageBean>() : event.getList();
		landed.clear();
		for (MarkBoardImageBean board : boards) {
			if (MarkFileUtils.isFileExist(board)) {
				landed.add(board.getIndex());
			}
		}
		boardAdapter.notifyDataSetChanged();
		if (landed.size() == boards.size()) {
			tvTips.setText(R.string.board_resource);
			return;
		}
		// A second list from the PC replaces the download in progress, so only one service runs.
		if (markBoardService != null) {
			markBoardService.stopConnect();
		}
		markBoardService = new MarkBoardService(AppData.getData().getPcHost(), event.getPort());
		markBoardService.setDataList(boards);
		markBoardService.setOnConnectListener(new MarkBoardService.OnConnectListener() {
			@Override
			public void onConnect() {
			}

			@Override
			public void onDisConnect() {
				// Losing the file server after every board has landed leaves the finished tip in
				// place.
				if (landed.size() < boards.size()) {
					tvTips.setText(R.string.connection_disconnected);
				}
			}

			@Override
			public void onDownloadSuccess(int fid) {
				landed.add(fid);
				boardAdapter.notifyDataSetChanged();
				if (landed.size() == boards.size()) {
					tvTips.setText(R.string.board_resource);
				}
			}
		});
		markBoardService.startConnect();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes the screen first; the PC is then told to close its board as well.
		sendData(GsonUtils.getByte(CommandProtocol.CloseMarkBoard));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (markBoardService != null) {
			markBoardService.stopConnect();
		}
	}
}
