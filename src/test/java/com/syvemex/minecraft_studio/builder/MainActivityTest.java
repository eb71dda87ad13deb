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

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Runs the main looper while timer and worker threads post to it, until done or 8 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startEndsOnTheCannotUsePanelWhoseButtonOpensTheStorePage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View cannotUse = activity.findViewById(R.id.ly_cannot_use_layout);
		waitFor(() -> cannotUse.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, cannotUse.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ly_main_login).getVisibility());

		activity.findViewById(R.id.btn_open_website).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("com.syvemex.minecraft_studio.builder"));
	}

	@Test
	public void loginBehindTheCheckRefusesABadNameAndSavesAGoodOne() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.new SignCheckTask().new UserCheckRunnable().run();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_main_login).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Venter/MCB").isDirectory());
		EditText name = activity.findViewById(R.id.et_main_login);
		TextView message = activity.findViewById(R.id.tv_main_login);

		name.setText("a/b");
		activity.findViewById(R.id.ib_main_login_ok).performClick();
		assertEquals(activity.getString(R.string.unusable_user_name), message.getText().toString());

		name.setText("Steve");
		activity.findViewById(R.id.ib_main_login_ok).performClick();
		assertEquals(activity.getString(R.string.hello) + "Steve", message.getText().toString());
		waitFor(activity::isFinishing);
		File userInfo = new File(Environment.getExternalStorageDirectory(), "Venter/user_info.json");
		assertEquals("{\"name\":\"Steve\"}", new String(Files.readAllBytes(userInfo.toPath()), "UTF-8"));
		assertEquals(ExplorerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once logged in, the explorer opens at once.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.new SignCheckTask().new UserCheckRunnable().run();
		assertTrue(again.isFinishing());
		assertFalse(again.findViewById(R.id.ly_main_login).getVisibility() == View.VISIBLE);
	}
}
