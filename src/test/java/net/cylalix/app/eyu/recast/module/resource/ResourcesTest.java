package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The jobs of the resources screen, as teacher01. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends Netdisk {

	@Test
	public void tabsSwitchBetweenTheDiskAndTheBureausResources() {
		open();
		assertEquals(Arrays.asList("教案", "第一单元课件", "课堂实录"), titles(0));
		assertEquals(R.drawable.type_folder, icon(0, "教案"));
		assertEquals(R.drawable.icon_work_extra_ppt, icon(0, "第一单元课件"));
		assertEquals(R.drawable.icon_work_extra_video, icon(0, "课堂实录"));
		click(R.id.tab_right);
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, main.tabRightLine.getVisibility());
		assertEquals(View.INVISIBLE, main.tabLeftLine.getVisibility());
		assertTrue(shows(1, "三年级数学上册 第一单元 时分秒"));
		assertEquals(11, titles(1).size());
		assertEquals("加载更多", titles(1).get(10));
		assertEquals(R.drawable.icon_work_extra_audio, icon(1, "古诗两首 朗读示范"));
		tap(1, "加载更多");
		assertTrue(shows(1, "数学思维训练 课件包"));
		assertEquals(12, titles(1).size());
		click(R.id.tab_left);
		assertEquals(0, main.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, main.tabLeftLine.getVisibility());
	}
}
