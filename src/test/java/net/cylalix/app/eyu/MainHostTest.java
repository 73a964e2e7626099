/*
 * Tests MainActivity as the host of the tabs: tab selection by click, the camera permission path
 * to the ZBar capture screen, and the dimming shadow switched by EventBus. A plain launch is
 * expected to lead to the scanner. Chaining grantPermissions(false) before launch is expected to
 * keep main on top with a toast. The shadow is driven by posting Bundles whose "broadcast" string
 * names the action.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.dtr.zbar.scanqr.CaptureZbarActivity;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the host of the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainHostTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void tabBarSwitchesTheSelectedTab() {
		MainActivity main = host.launch(MainActivity.class);
		// The home tab starts selected; clicking the me tab must move the selection, not add a
		// second one.
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		main.findViewById(R.id.tab_me).performClick();
		assertTrue(main.findViewById(R.id.tab_me).isSelected());
		assertFalse(main.findViewById(R.id.tab_home).isSelected());
		// The badge on the me tab stays GONE with no news to show.
		assertEquals("the badge waits for news", View.GONE, main.meTipView.getVisibility());
	}

	@Test
	public void grantedCameraOpensTheScanner() {
		MainActivity main = host.launch(MainActivity.class);
		// checkPermissions is called directly with the scan request code and the CAMERA
		// permission, then settled so the result can start the scanner.
		main.checkPermissions(MainActivity.PERMISSION_REQUESTCODE_CAMERA_SAN, new String[] {Manifest.permission.CAMERA});
		host.settle();
		assertTrue(host.current() instanceof CaptureZbarActivity);
	}

	@Test
	public void refusedCameraSaysSo() {
		MainActivity main = host.grantPermissions(false).launch(MainActivity.class);
		main.checkPermissions(MainActivity.PERMISSION_REQUESTCODE_CAMERA_SAN, new String[] {Manifest.permission.CAMERA});
		host.settle();
		assertTrue(host.current() instanceof MainActivity);
		assertEquals("请允许使用相机", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsDimTheScreenThroughTheBus() {
		MainActivity main = host.launch(MainActivity.class);
		Bundle show = new Bundle();
		show.putString("broadcast", "display_shadow");
		// The Bundle is posted on the default bus; settling lets the delivery reach main_shadow
		// before its visibility is read.
		EventBus.getDefault().post(show);
		host.settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_shadow).getVisibility());
		Bundle hide = new Bundle();
		hide.putString("broadcast", "dismiss_shadow");
		EventBus.getDefault().post(hide);
		host.settle();
		assertEquals(View.GONE, main.findViewById(R.id.main_shadow).getVisibility());
	}
}
