/*
 * Lists the device's audio files from the media store and lets the user preview one at a time by
 * tapping its row. On create, a background task queries the media store under a progress dialog
 * and then fills dataList, or shows an empty-state view. Taps drive a single lazily created
 * MediaPlayer, and lastClickPos records which row's file is loaded in it. The checked, preparing
 * and playing flags on each Audio carry the row state that the adapter shows, so every change to
 * them is followed by notifyDataSetChanged.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.whty.net.article.adpater.LocaleMusicListAdapter;
import edu.whty.net.article.models.Audio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/** 发表文章上传本地音乐 */
public class UploadMusicActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView cancel, done;
    private TextView pageTitle;
    private ListView musicList;
    private ViewStub noData;
    /**
     * This same list is handed to the adapter in initAdapter, so the code changes it in place
     * (clear, addAll, flag setters) and never replaces it.
     */
    private List<Audio> dataList = new ArrayList<Audio>();
    private LocaleMusicListAdapter adapter;
    private ProgressDialog dialog;
    private MediaPlayer player;
    /**
     * A value of -1 means no file is loaded in the player; any other value is the index of the row
     * whose file was loaded last.
     */
    private int lastClickPos = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_music);
        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);
        musicList = (ListView) findViewById(R.id.music_list);
        noData = (ViewStub) findViewById(R.id.no_data);

        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        musicList.setOnItemClickListener(this);

        pageTitle.setText(getResources().getString(R.string.upload_music));
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.scan_music_file));
        adapter = new LocaleMusicListAdapter();
        adapter.initAdapter(this, R.layout.adapter_locale_music_item, dataList);
        musicList.setAdapter(adapter);

        // The scan starts only after the adapter is attached, because onPostExecute fills dataList
        // and notifies that adapter.
        LoadAudioListTask task = new LoadAudioListTask();
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The player is created on the first tap and reused after that; each new file is loaded
        // after reset.
        if (player == null) {
            player = new MediaPlayer();
        }
        Audio audio = dataList.get(position);
        // There are three cases: the same row as before toggles pause and resume, a different row
        // loads a new file, and the first tap loads a file. For example, tapping row 2 marks it as
        // preparing, and the prepared listener then starts it and marks it as playing. Tapping row
        // 2 again pauses it, and a third tap resumes it.
        if (lastClickPos != -1) {
            if (position == lastClickPos) {
                dataList.get(lastClickPos).setChecked(true);
                dataList.get(lastClickPos).setPreparing(false);
                boolean flag = dataList.get(lastClickPos).isPlaying();
                if (flag) {
                    player.pause();
                } else {
                    player.start();
                }
                // This stores the negation of flag, so the row's playing state follows the pause()
                // or start() just called.
                dataList.get(lastClickPos).setPlaying(flag ? false : true);
            } else {
                try {
                    player.reset();
                    player.setDataSource(audio.getPath());
                    player.setLooping(true);
                    // prepared in the background: the listener below starts it and marks the row
                    player.prepareAsync();
                } catch (IOException e) {
                    notPlayable();
                    return;
                }
                // The row flags change only after prepareAsync was reached. If setDataSource
                // threw, notPlayable has already unmarked the old row, since lastClickPos still
                // points to it.
                dataList.get(lastClickPos).setChecked(false);
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(false);
                dataList.get(position).setChecked(true);
                dataList.get(position).setPreparing(true);
                dataList.get(position).setPlaying(false);
            }
        } else {
            try {
                player.reset();
                player.setDataSource(audio.getPath());
                player.setLooping(true);
                player.prepareAsync();
            } catch (IOException e) {
                notPlayable();
                return;
            }
            dataList.get(position).setChecked(true);
            dataList.get(position).setPreparing(true);
            dataList.get(position).setPlaying(false);
        }
        // This is set only after a file began loading, so notPlayable and the prepared listener
        // act on the row whose file is in the player.
        lastClickPos = position;

        // The listeners are set again on every tap. The prepared listener reads lastClickPos when
        // the callback fires, not the position of this tap, so it marks whichever row was tapped
        // last.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(true);
                adapter.notifyDataSetChanged();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call a
                // completion listener.
                notPlayable();
                return true;
            }
        });

        // The list refreshes right away so that the row shows its preparing state before the
        // asynchronous prepare finishes.
        adapter.notifyDataSetChanged();
    }

    /**
     * The file can't be played: the row loaded last (its player was reset) is unmarked, and the
     * next tap loads a file anew.
     */
    private void notPlayable() {
        if (lastClickPos != -1) {
            dataList.get(lastClickPos).setChecked(false);
            dataList.get(lastClickPos).setPreparing(false);
            dataList.get(lastClickPos).setPlaying(false);
        }
        lastClickPos = -1;
        adapter.notifyDataSetChanged();
        ToastUtil.showToast(this, "无法播放该音乐");
    }

    /**
     * A ViewStub has a parent only until it is inflated, so the icon and tip are set on the first
     * call only; later calls just toggle visibility.
     */
    private void whenNoData() {
        if (noData.getParent() != null) {
            View view = noData.inflate();
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView tip = (TextView) view.findViewById(R.id.tip);
            image.setBackgroundResource(R.drawable.icon_empty_music);
            tip.setText(getResources().getString(R.string.locale_no_music));
        }
        noData.setVisibility(View.VISIBLE);
        musicList.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
            // the row shows it paused, and a tap resumes it
            dataList.get(lastClickPos).setPlaying(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here because the activity can be destroyed while the scan is
        // still running and the dialog is still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (player != null) {
            // release frees the player's native resources, and the field keeps the released
            // instance.
            player.release();
        }
    }

    /**
     * Being an inner class, the task reaches the activity's dialog, dataList, adapter and views
     * from onPreExecute and onPostExecute, which run on the UI thread.
     */
    class LoadAudioListTask extends AsyncTask<String, Void, List<Audio>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected List<Audio> doInBackground(String... params) {
            // The task returns this list even when the query yields no cursor or throws. The
            // result is therefore never null, and rows read before an exception are kept.
            List<Audio> audios = new ArrayList<Audio>();
            Cursor cursor = null;
            try {
                // Rows come back newest-added first, so the most recently added music is at the
                // top of the list.
                cursor = getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.DURATION,
                                MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.SIZE
                        },
                        "",
                        null,
                        MediaStore.Audio.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        while (cursor.moveToNext()) {
                            Audio audio = new Audio();
                            audio.setName(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.TITLE)));
                            audio.setDisplayName(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                            audio.setTime(cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DURATION)));
                            audio.setSize(cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.SIZE)));
                            cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            // The DATA column is the file path that onItemClick later passes to
                            // setDataSource.
                            audio.setPath(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DATA)));
                            audios.add(audio);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return audios;
        }

        @Override
        protected void onPostExecute(List<Audio> audios) {
            super.onPostExecute(audios);
            dialog.dismiss();
            // If no audio was found, the empty-state view replaces the list. Otherwise the shared
            // list is refilled in place, because the adapter holds that same list.
            if (audios.size() == 0) {
                whenNoData();
            } else {
                dataList.clear();
                dataList.addAll(audios);
                adapter.notifyDataSetChanged();
                musicList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            }
        }
    }
}
