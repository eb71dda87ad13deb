/*
 * Runs MainActivity under Robolectric through its start-up checks. It covers the cannot-use panel
 * and its store button, and an update offer read from a local json file named by the pgyer.update
 * system property. It also covers the login panel, which saves a user name and opens the explorer.
 * waitFor, shared with the other tests, spins the main looper while timer and worker threads post
 * back to it.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Runs the main looper while timer and worker threads post to it, until done or 8 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 160 rounds of 50 ms give the 8 s bound. It returns quietly on timeout, so each caller
		// asserts the state afterwards.
		for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startEndsOnTheCannotUsePanelWhoseButtonOpensTheStorePage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View cannotUse = activity.findViewById(R.id.ly_cannot_use_layout);
		// Start-up ends on the cannot-use panel, with the login panel hidden.
		waitFor(() -> cannotUse.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, cannotUse.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ly_main_login).getVisibility());

		activity.findViewById(R.id.btn_open_website).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent's data string ends with the app's package name.
		assertTrue(store.getDataString().endsWith("com.syvemex.minecraft_studio.builder"));
	}

	@Test
	public void anUpdateOfferDownloadsToTheInstallerOrIsSkipped() throws Exception {
		// A 20000-byte apk and a json offer pointing at it by file URI. The property set below
		// makes the app read this offer.
		File apk = File.createTempFile("update", ".apk");
		Files.write(apk.toPath(), new byte[20000]);
		File offer = File.createTempFile("update", ".json");
		Files.write(offer.toPath(), ("{\"versionName\":\"2.0\",\"releaseNote\":\"faster\",\"downloadURL\":\""
				+ apk.toURI() + "\"}").getBytes("UTF-8"));
		System.setProperty("pgyer.update", offer.getPath());
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View panel = activity.findViewById(R.id.ly_main_updata);
			waitFor(() -> panel.getVisibility() == View.VISIBLE);
			// The message joins the new-version text, the current version, an arrow, the offered
			// version and, on its own line, the release note.
			assertEquals(activity.getString(R.string.FindUpdataMessageBody_NewVersion) + activity.getString(R.string.version)
					+ "→2.0\nfaster", ((TextView) activity.findViewById(R.id.tv_main_updata_msg)).getText().toString());

			activity.findViewById(R.id.btn_updata_updata).performClick();
			// The download runs off the main thread, and the installer intent is started through
			// the application, so the application's shadow is polled.
			waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file has all 20000 bytes, and the progress bar reads 100.
			assertEquals(20000, new File(install.getData().getPath()).length());
			assertEquals(100, ((android.widget.ProgressBar) activity.findViewById(R.id.pb_main_wait)).getProgress());
			assertTrue(activity.findViewById(R.id.btn_updata_skip).isEnabled());

			// A download that fails says so.
			apk.delete();
			// With the apk deleted, the second download fails and an alert shows update_error.
			activity.findViewById(R.id.btn_updata_updata).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(activity.getString(R.string.update_error),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();

			// Skip hides the offer, and start-up goes on to the cannot-use panel.
			activity.findViewById(R.id.btn_updata_skip).performClick();
			assertEquals(View.GONE, panel.getVisibility());
			View cannotUse = activity.findViewById(R.id.ly_cannot_use_layout);
			waitFor(() -> cannotUse.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, cannotUse.getVisibility());
		} finally {
			// Cleared in finally so the property cannot leak into later tests.
			System.clearProperty("pgyer.update");
		}
	}

	@Test
	public void loginBehindTheCheckRefusesABadNameAndSavesAGoodOne() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the user check directly, which shows the login panel and creates Venter/MCB.
		activity.new SignCheckTask().new UserCheckRunnable().run();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_main_login).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Venter/MCB").isDirectory());
		EditText name = activity.findViewById(R.id.et_main_login);
		TextView message = activity.findViewById(R.id.tv_main_login);

		// A name holding a slash is refused with a message.
		name.setText("a/b");
		activity.findViewById(R.id.ib_main_login_ok).performClick();
		assertEquals(activity.getString(R.string.unusable_user_name), message.getText().toString());

		name.setText("Steve");
		activity.findViewById(R.id.ib_main_login_ok).performClick();
		assertEquals(activity.getString(R.string.hello) + "Steve", message.getText().toString());
		// A good name is greeted, saved as json in Venter/user_info.json, and the explorer is
		// started as the activity finishes.
		waitFor(activity::isFinishing);
		File userInfo = new File(Environment.getExternalStorageDirectory(), "Venter/user_info.json");
		assertEquals("{\"name\":\"Steve\"}", new String(Files.readAllBytes(userInfo.toPath()), "UTF-8"));
		assertEquals(ExplorerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once logged in, the explorer opens at once.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With user_info.json already written, the check finishes at once without showing the
		// login panel.
		again.new SignCheckTask().new UserCheckRunnable().run();
		assertTrue(again.isFinishing());
		assertFalse(again.findViewById(R.id.ly_main_login).getVisibility() == View.VISIBLE);
	}
}
