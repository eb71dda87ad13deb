/*
 * Drives the power menu of a Robolectric ExplorerActivity and checks what each item leads to: the
 * About panel in LyDialog, the support panel with its file copy, scan broadcast and outside
 * activities, and the feedback dialog. Started intents are read with getNextStartedActivity, which
 * removes each from the queue, so the checks must follow the order in which the activity started
 * them.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerMenuTest {
	/** btn_main_power → the power menu's item. */
	static void power(ExplorerActivity a, int item) {
		// Robolectric records the popup this click shows, so the latest one is the power menu; its
		// listener is then called directly with the item looked up by id, with no tap on a view.
		a.findViewById(R.id.btn_main_power).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		// Idling the main looper runs whatever the item's handler posted, so callers can assert on
		// dialogs and intents at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void powerMenuShowsAboutLoveAndFeedback() throws Exception {
		ExplorerActivity a = Robolectric.buildActivity(ExplorerActivity.class).setup().get();

		// About with no file open: about_dialog_b; the author link opens and closes it.
		power(a, R.id.menu_power_about);
		assertEquals(View.VISIBLE, a.LyDialog.getVisibility());
		assertNotNull(a.LyDialog.findViewById(R.id.btn_about_appname));
		a.LyDialog.findViewById(R.id.btn_about_ca).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, author.getAction());
		assertEquals("http://author-profile.example/", author.getDataString());
		assertEquals(View.GONE, a.LyDialog.getVisibility());

		// Love: the QR image is copied out and announced, WeChat's scanner is opened; then the store page.
		power(a, R.id.menu_power_love);
		a.LyDialog.findViewById(R.id.btn_love_continue).performClick();
		File qr = new File(Environment.getExternalStorageDirectory(), "weixin_pay.png");
		try (InputStream in = a.getAssets().open("weixin_pay.png")) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(qr.toPath()));
		}
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked, since others may have been sent earlier in the
		// same run.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(qr.getPath(), scan.getData().getPath());
		// The author intent was already taken off the queue, so the next one is the scanner
		// launch.
		Intent wechat = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
		assertTrue(wechat.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
		a.LyDialog.findViewById(R.id.btn_love_ping).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("com.syvemex.minecraft_studio.builder"));

		// Feedback, from the menu and from btn_feedback: the stand-in's dialog.
		power(a, R.id.menu_power_feedback);
		AlertDialog feedback = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(feedback.isShowing());
		feedback.dismiss();
		a.findViewById(R.id.btn_feedback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing identities after the dismiss shows btn_feedback builds a new dialog instead of
		// showing the old one again.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != feedback);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aboutWithAFileOpenHasNoAppNameButton() throws Exception {
		// The activity comes from MobsTest.open with MobsTest.MODEL, not from a plain start; About
		// then has no app-name button but keeps the author one.
		ExplorerActivity a = MobsTest.open(MobsTest.MODEL);
		power(a, R.id.menu_power_about);
		assertNotNull(a.LyDialog.findViewById(R.id.btn_about_ca));
		assertNull(a.LyDialog.findViewById(R.id.btn_about_appname));
	}
}
