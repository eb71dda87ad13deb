package com.pgyersdk.feedback;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;

/**
 * Stand-in for the Pgyer feedback service: invoke() shows a plain feedback dialog (a text field, in
 * the builder's title colours) on the context registered with PgyCrashManager. There is no server
 * to send the text to, so sending only closes the dialog.
 */
public class PgyerFeedbackManager {
	public enum TYPE { DIALOG_TYPE, ACTIVITY_TYPE }

	private final PgyerFeedbackBuilder settings;

	private PgyerFeedbackManager(PgyerFeedbackBuilder b) {
		settings = b;
	}

	public void invoke() {
		TextView title = new TextView(PgyCrashManager.getContext());
		title.setText("Feedback");
		title.setPadding(30, 20, 30, 20);
		title.setTextColor(Color.parseColor(settings.titleColor));
		title.setBackgroundColor(Color.parseColor(settings.titleBg));
		new AlertDialog.Builder(PgyCrashManager.getContext())
			.setCustomTitle(title)
			.setView(new EditText(PgyCrashManager.getContext()))
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	public static class PgyerFeedbackBuilder {
		String titleColor = "#000000";
		String titleBg = "#FFFFFF";

		public PgyerFeedbackBuilder setShakeInvoke(boolean shake) {
			return this;
		}

		public PgyerFeedbackBuilder setDisplayType(TYPE type) {
			return this;
		}

		public PgyerFeedbackBuilder setColorDialogTitle(String color) {
			titleColor = color;
			return this;
		}

		public PgyerFeedbackBuilder setColorTitleBg(String color) {
			titleBg = color;
			return this;
		}

		public PgyerFeedbackManager builder() {
			return new PgyerFeedbackManager(this);
		}
	}
}
