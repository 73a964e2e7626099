/*
 * Shows a list of background-music categories that expand one at a time, plays the chosen track as
 * a looping preview in one MediaPlayer, and posts the choice as a MusicInfoEvent. doBusiness sets
 * up the list and asks the presenter for data. onSuccess fills catalogs with a leading 'no music'
 * row and restores the track named by the musicId argument. doClick handles category rows and
 * doInnerItemClick handles track rows. pPosition and cPosition point into catalogs and into that
 * category's music list; the click, playback and lifecycle methods all share them, and they must
 * be set before playMusic runs.
 */
package net.cylalix.app.eyu.ui.article;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import edu.whty.net.article.adpater.DividerItemDecoration;
import edu.whty.net.article.adpater.MusicDBAdapter;
import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.MusicInfoEvent;
import edu.whty.net.article.models.Music;
import edu.whty.net.article.models.MusicCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class MusicDBFragment extends BaseMusicFragment implements MusicDBAdapter.ItemClick, IArticleView {

    /**
     * Backing list shared with the adapter; after each successful load, index 0 is the 'no music'
     * placeholder row.
     */
    private List<MusicCategory> catalogs = new ArrayList<>();
    private MusicDBAdapter adapter;

    /**
     * Index in catalogs of the selected category: -1 until the first load, 0 when 'no music' is
     * chosen.
     */
    private int pPosition = -1;
    /**
     * Index of the selected track within that category's music list, or -1 when no track is
     * selected.
     */
    private int cPosition = -1;


    private MediaPlayer mediaPlayer;
    /**
     * Stays true until a track has been loaded into the player, so re-tapping a preselected track
     * prepares it instead of resuming it.
     */
    private boolean first = true;
    /**
     * Seeded from the 'musicId' argument, then replaced by each track tap and emptied when 'no
     * music' is chosen.
     */
    private String musicId;
    private String musicName;


    @Override
    public void doBusiness() {
        linearLayout.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg));
        adapter = new MusicDBAdapter(catalogs, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClick(this);
        // Read before the load so that onSuccess can mark the track passed in by the caller.
        musicId = getArguments().getString("musicId");
        getPresenter().loadMusicList(4);
        // Created once here; onDestroy releases it and sets it to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }


    @Override
    public void doClick(final int position, View v) {
        // Position 0 is the 'no music' row: it clears the current track, stops playback and posts
        // an event with empty id and name.
        if (position == 0) {
            catalogs.get(position).setHeadSelected(true);
            for (MusicCategory category : catalogs) {
                category.setExpand(false);
            }
            //取消当前选中的音乐checked
            MusicCategory category = catalogs.get(pPosition);
            if (category.getCategory_music_list() != null && !category.getCategory_music_list().isEmpty()) {
                category.getCategory_music_list().get(cPosition).setCheck(false);
                category.getCategory_music_list().get(cPosition).setPlaying(false);
                category.getCategory_music_list().get(cPosition).setPreparing(false);

            }
            pPosition = position;
            cPosition = -1;
            mediaPlayer.stop();
            musicId = "";
            musicName = "";
            // Listeners receive empty strings, not null, to mean that no background music is
            // chosen.
            MusicInfoEvent event = new MusicInfoEvent();
            event.id = musicId;
            event.name = musicName;
            EventBusWrapper.post(event);
        } else {
            // Other rows act as an accordion: every category collapses, then the tapped one flips,
            // so at most one stays open; tapping the open category closes them all.
            boolean isExpand = catalogs.get(position).isExpand();
            for (MusicCategory category : catalogs) {
                category.setExpand(false);
            }
            catalogs.get(position).setExpand(!isExpand);
        }
        adapter.notifyDataSetChanged();
        // Waits 200 ms so that the list has redrawn with the new expansion before moveToPosition
        // measures the rows.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveToPosition(position);
            }
        }, 200);


    }

    /**
     * Scrolls only when the tapped row sits at an edge. For the last visible row it scrolls down
     * by the gap between the row's screen y and its height; for example, y 900 and height 120
     * scroll 780 px. For the first visible row it scrolls 20 px up. Rows in between cause no
     * scroll.
     */
    private void moveToPosition(int pos) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last == pos) {
            View view = layoutManager.findViewByPosition(last);
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            int height = view.getBottom() - view.getTop();
            recyclerView.scrollBy(0, Math.abs(xy[1] - height));
        } else if (first == pos) {
            recyclerView.scrollBy(0, -20);
        }
    }


    @Override
    public void doInnerItemClick(final int parent, final int child) {
        UmengEvent.addArticleEvent(getActivity(), "action_article_send_edite_music_select");
        // Clears the old selection marker first: the head flag of 'no music', or else the checked
        // track. The new marker is set further down.
        MusicCategory category = catalogs.get(pPosition);
        if (pPosition == 0) {
            category.setHeadSelected(false);
        } else {
            if (category.getCategory_music_list() != null && !category.getCategory_music_list().isEmpty()) {
                category.getCategory_music_list().get(cPosition).setCheck(false);
            }
        }
        // Tapping the same track toggles playback: a playing track pauses, a paused one resumes,
        // and a preselected track not yet loaded (first still true) is prepared from its URL.
        if (parent == pPosition && child == cPosition) {
            if ((catalogs.get(pPosition).getCategory_music_list() != null && !catalogs.get(pPosition).getCategory_music_list().isEmpty())
                    && cPosition != -1) {
                boolean isPlay = catalogs.get(pPosition).getCategory_music_list().get(cPosition).isPlaying();
                if (isPlay) {
                    mediaPlayer.pause();
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(!isPlay);
                } else if (first) {
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(false);
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(true);
                    playMusic();
                    first = false;
                } else {
                    mediaPlayer.start();
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(!isPlay);
                }
            }
        } else {
            // A different track: clear the old track's flags, move the selection, mark the new
            // track as preparing, then load it; onPrepared marks it as playing.
            if ((catalogs.get(pPosition).getCategory_music_list() != null && !catalogs.get(pPosition).getCategory_music_list().isEmpty())
                    && cPosition != -1) {
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(false);
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(false);
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setCheck(false);
            }
            pPosition = parent;
            cPosition = child;
            if ((catalogs.get(pPosition).getCategory_music_list() != null && !catalogs.get(pPosition).getCategory_music_list().isEmpty())
                    && cPosition != -1) {
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(true);
            }
            playMusic();
            // this track is loaded now: a later re-tap after a pause resumes it
            first = false;
        }
        // Whichever branch ran, the selected track ends up checked, and its id and title go out in
        // a MusicInfoEvent.
        catalogs.get(pPosition).getCategory_music_list().get(cPosition).setCheck(true);
        adapter.notifyDataSetChanged();
        musicId = catalogs.get(pPosition).getCategory_music_list().get(cPosition).getId();
        musicName = catalogs.get(pPosition).getCategory_music_list().get(cPosition).getTitle();
        MusicInfoEvent event = new MusicInfoEvent();
        event.id = musicId;
        event.name = musicName;
        EventBusWrapper.post(event);

    }

    private void playMusic() {
        // reset returns the player to idle, so a new data source can be set even while another
        // track is playing or preparing.
        mediaPlayer.reset();
        try {
            String url = catalogs.get(pPosition).getCategory_music_list().get(cPosition).getUrl();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            // prepareAsync returns at once; playback starts in onPrepared, and until then the row
            // shows as preparing.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(false);
            ToastUtil.showToast(getActivity(), "无法播放该音乐");
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(false);
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(true);
                adapter.notifyDataSetChanged();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false marks the error as unhandled, so MediaPlayer goes on to its
                // completion callback, and this class sets no completion listener.
                return false;
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the preview when the screen is left and flips the row's flag so that it matches
        // the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // the track shows it paused, and a tap resumes it
            catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Nulling it after release makes the null check in onPause skip it from then on.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(getActivity());
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object data, int actionType) {
        MusicListResponse response = (MusicListResponse) data;
        // Only the code "000000" counts as success; any other code shows the server's message as a
        // toast.
        if ("000000".equals(response.getCode())) {
            catalogs.clear();
            List<MusicCategory> list = response.getResult().getList();
            if (list != null) {
                catalogs.addAll(list);
            }
            // This placeholder has no music list and becomes row 0, the 'no music' entry that
            // doClick handles.
            MusicCategory fakeCategory = new MusicCategory();
            fakeCategory.setCategory_name(getString(R.string.no_bgm));
            catalogs.add(0, fakeCategory);

            // Runs after the insert, so the indices it stores already count the placeholder row.
            initChecked(catalogs);

            // When no track was matched and nothing was selected before, 'no music' becomes the
            // selection.
            if (pPosition == -1) {
                catalogs.get(0).setHeadSelected(true);
                pPosition = 0;

            }

            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(getActivity(), response.getMessage());
        }
    }

    @Override
    public void onFail(String message, int actionType) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Stores the category and track indices of the track whose id equals musicId and checks it.
     * break leaves only the inner loop, so a match in a later category overwrites the stored
     * indices, though both tracks stay checked.
     */
    private void initChecked(List<MusicCategory> catalogs) {
        if (!TextUtils.isEmpty(musicId) && catalogs != null && !catalogs.isEmpty()) {
            for (int i = 0; i < catalogs.size(); i++) {
                List<Music> list = catalogs.get(i).getCategory_music_list();
                if (list != null && !list.isEmpty()) {
                    for (int j = 0; j < list.size(); j++) {
                        if (musicId.equals(list.get(j).getId())) {
                            pPosition = i;
                            cPosition = j;
                            list.get(j).setCheck(true);
                            break;
                        }
                    }
                }

            }
        }


    }
}
