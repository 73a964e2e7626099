/*
 * Tests the static configuration behind the classroom panel, with no PC involved.
 * OptConfig.initConfig builds the operation list from a ClassSuperBean that Gson makes from a JSON
 * fragment. NewVersion parses the PC software version and gates operations on it. HonorComment
 * maps server comment types onto CommentType. These keep their results in static fields such as
 * OptConfig.optTypes, NewVersion.pcVersion and HonorComment.PraiseList, so each test sets what it
 * needs first and reads the fields back directly.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.CommentModel;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentType;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The classroom panel's operations, the PC version gate and the honor comment catalogue. */
@RunWith(RobolectricTestRunner.class)
public class PanelConfigTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// AppContext is pointed at this test's application before any configuration is read.
		AppContext.setContext(app);
	}

	private static ClassSuperBean classInfo(String json) {
		return new Gson().fromJson(json, ClassSuperBean.class);
	}

	@Test
	public void panelListsTheOperationsOfEachLoginState() {
		// teacherLoginType 0 with authorized true gives all 20 operations, starting with PIC,
		// LIVE, VIDEO and UPLOADFILE. authorized false must match the size of the unauth
		// configuration and drop VIE; login type 1 must match the unlogin configuration and drop
		// HONOR.
		List<OptType> full = OptConfig.initConfig(classInfo("{teacherLoginType:0,authorized:true}"));
		assertEquals(20, full.size());
		assertEquals(Arrays.asList(OptType.PIC, OptType.LIVE, OptType.VIDEO, OptType.UPLOADFILE), full.subList(0, 4));
		assertTrue(full.contains(OptType.VIE) && full.contains(OptType.SHUTDOWN));

		List<OptType> unauth = OptConfig.initConfig(classInfo("{teacherLoginType:0,authorized:false}"));
		assertEquals(OptConfig.getAllConfig(app, OptConfig.OPTCONFIG_UNAUTH).size(), unauth.size());
		assertFalse(unauth.contains(OptType.VIE));

		List<OptType> unlogin = OptConfig.initConfig(classInfo("{teacherLoginType:1,authorized:true}"));
		assertEquals(OptConfig.getAllConfig(app, OptConfig.OPTCONFIG_UNLOGIN).size(), unlogin.size());
		assertFalse(unlogin.contains(OptType.HONOR));
	}

	@Test
	public void savedPanelOrderWinsAndSkipsUnknownIds() {
		// The saved value splits on underscores into five ids, of which only three name
		// operations, giving RANDOM, PIC, RANDOM. 99 is skipped, and the repeated 5 is kept twice
		// rather than merged.
		OptConfig.setConfig(app, OptConfig.OPTCONFIG, "5_99_0_1_5");
		List<OptType> types = OptConfig.initConfig(classInfo("{teacherLoginType:0,authorized:true}"));
		assertEquals(Arrays.asList(OptType.RANDOM, OptType.PIC, OptType.RANDOM), types);

		// a broken value keeps the previous list
		OptConfig.setConfig(app, OptConfig.OPTCONFIG, "1__2");
		// "1__2" has an empty id between its underscores. Any NumberFormatException is swallowed,
		// and optTypes must still hold the three operations of the previous call.
		try {
			OptConfig.initConfig(classInfo("{teacherLoginType:0,authorized:true}"));
		} catch (NumberFormatException expected) {
		}
		assertEquals(3, OptConfig.optTypes.size());
	}

	@Test
	public void pcVersionGatesNewOperations() {
		NewVersion.setClass(classInfo("{teacherSoftwareVersion:'2.5'}"));
		assertEquals(2500, NewVersion.pcVersion);
		assertFalse(NewVersion.isCanUse(OptType.PROJECTION.getUseVersion()));
		assertTrue(NewVersion.isCanUse(OptType.PIC.getUseVersion()));
		assertFalse(NewVersion.isHigh250());

		NewVersion.setClass(classInfo("{teacherSoftwareVersion:'2.6.0'}"));
		assertEquals(2600, NewVersion.pcVersion);
		assertTrue(NewVersion.isCanUse(OptType.PROJECTION.getUseVersion()));
		assertEquals("2.5.5.0", OptType.PROJECTION.getUseVersionName());

		NewVersion.setClass(classInfo("{teacherSoftwareVersion:'v2'}"));
		assertEquals(2600, NewVersion.pcVersion);
	}

	@Test
	public void honorCommentsMapServerTypes() {
		// Passing null restores the built-in lists: six praises, with comment7 first among the
		// desired ones.
		HonorComment.setPraiseList(null);
		assertEquals(6, HonorComment.getPraiseList().size());
		assertEquals(CommentType.comment7, HonorComment.getDesiredList().get(0));

		// The first server type matches comment11, which takes the server's title A. The unknown
		// 42 falls to comment_defaule0, which then reports type 42. Both changes are made on the
		// enum constants themselves, and afterwards getCommentType(0) finds no constant.
		List<CommentModel> server = new Gson().fromJson("[{type:357661099,title:'A'},{type:42,title:'B'}]",
				new TypeToken<List<CommentModel>>() {}.getType());
		HonorComment.setPraiseList(server);
		assertSame(CommentType.comment11, HonorComment.PraiseList.get(0));
		assertEquals("A", CommentType.comment11.getTitleStr());
		assertSame(CommentType.comment_defaule0, HonorComment.PraiseList.get(1));
		assertEquals(42, CommentType.comment_defaule0.getType());
		assertNull(CommentType.getCommentType(0));
	}

	@Test
	public void panelAndCommentResourcesResolve() {
		// Every operation except NONE must resolve a non-empty label and a drawable with a
		// positive width, and every comment type must resolve a tip and a head image; LOCK's
		// selected label is compared with its exact text.
		for (OptType t : OptType.values()) {
			if (t == OptType.NONE) continue;
			assertTrue(t.name(), app.getString(t.getTxtId()).length() > 0);
			Drawable d = app.getResources().getDrawable(t.getSelectResId());
			assertTrue(t.name(), d.getIntrinsicWidth() > 0);
		}
		assertEquals("解锁", app.getString(OptType.LOCK.getSelectTxtId()));
		for (CommentType c : CommentType.values()) {
			assertTrue(app.getString(c.getTips()).length() > 0);
			assertTrue(app.getResources().getDrawable(c.getHeadId()).getIntrinsicWidth() > 0);
		}
	}
}
