/*
 * Starts ErrorActivity under Robolectric with an errorMessage extra. It checks that the message
 * text is shown, that a full Back press leaves the activity running, and that the feedback button
 * opens an alert dialog.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {
	private ErrorActivity start() {
		Intent intent = new Intent().putExtra("errorMessage", "disk full");
		return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheMessageAndIgnoresBack() {
		ErrorActivity activity = start();
		assertEquals("disk full",
				((TextView) activity.findViewById(R.id.error_message_textview)).getText().toString());
		// Both the down and the up events are sent because a Back key press completes on the up
		// event. isFinishing then shows the press was ignored.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void feedbackOpensTheFeedbackDialog() {
		ErrorActivity activity = start();
		activity.findViewById(R.id.btn_feedback).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
	}
}
