package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.AddMusicActivity;
import net.cylalix.app.eyu.ui.article.MusicDBFragment;
import net.cylalix.app.eyu.ui.article.UploadMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The article editor's rules: music, blocks, the checks of done, drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleEditorRulesTest extends Editor {

	@Test
	public void aPausedTrackResumesWhereItStoppedWhenTappedAgain() {
		AddMusicActivity add = music("", "");
		RecyclerView list = library(add);
		tapMusic(list, 1);
		tapMusic(list, 1, 1);
		MediaPlayer player = ReflectionHelpers.getField(tab(add, MusicDBFragment.class), "mediaPlayer");
		waitTrue("playing", () -> player.isPlaying());
		host.settle(3000);
		tapMusic(list, 1, 1);
		assertFalse("paused", player.isPlaying());
		assertEquals("轻音乐|晨光|小溪 ✓", shownRows(list).get(1));
		int stopped = player.getCurrentPosition();
		assertTrue(stopped >= 3000);
		tapMusic(list, 1, 1);
		assertTrue("resumed", player.isPlaying());
		assertTrue("not from the start", player.getCurrentPosition() >= stopped);
	}

	@Test
	public void noMusicRowStopsThePreviewAndReturnsNoMusic() {
		AddMusicActivity add = music("m-1", "晨光");
		RecyclerView list = library(add);
		tapMusic(list, 1);
		assertEquals("轻音乐|晨光 ✓|小溪", shownRows(list).get(1));
		tapMusic(list, 1, 1);
		MediaPlayer player = ReflectionHelpers.getField(tab(add, MusicDBFragment.class), "mediaPlayer");
		waitTrue("playing", () -> player.isPlaying());
		tapMusic(list, 0);
		assertFalse(player.isPlaying());
		assertEquals(Arrays.asList("不使用背景音乐 ✓", "轻音乐", "钢琴曲"), shownRows(list));
		add.findViewById(R.id.done).performClick();
		host.settle();
		assertEquals("", shadowOf(add).getResultIntent().getStringExtra("musicId"));
	}

	@Test
	public void aPhoneWithoutMusicSaysSo() {
		UploadMusicActivity upload = host.launch(UploadMusicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadMusicActivity.class));
		waitTrue("scanned", () -> host.texts().contains("手机里还没有音乐"));
		assertEquals(android.view.View.GONE, upload.findViewById(R.id.music_list).getVisibility());
	}
}
