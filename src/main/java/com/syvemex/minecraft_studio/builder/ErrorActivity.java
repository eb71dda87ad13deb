/*
 * Shows an error message passed in the launching intent and offers two ways out: closing the whole
 * app, or sending feedback through the crash-reporting SDK's dialog. The Back key is swallowed, so
 * only the close button leaves this screen.
 */
package com.syvemex.minecraft_studio.builder;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyerFeedbackManager;

public class ErrorActivity extends Activity{
	/*
	 *Button
	 */
	public Button CloseButton;
	public Button FeedbackButton;
	/*
	 *TextView....
	 */
	public TextView errorMessageText;
	/*
	 *String
	 */
	
	private String errorMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error);
		// Registers the SDK's crash manager for this activity.
		PgyCrashManager.register(this);
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this line throws; a missing "errorMessage" key gives null, which the TextView shows as
		// empty text.
		errorMessage = this.getIntent().getExtras().getString("errorMessage");
		initViews();
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
		{}
		else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
		{}
	}
	private void initViews()
	{
		errorMessageText = (TextView)findViewById(R.id.error_message_textview);
		CloseButton = (Button) findViewById(R.id.error_close_button);
		FeedbackButton = (Button) findViewById(R.id.btn_feedback);
		errorMessageText.setText(this.errorMessage);
		CloseButton.setOnClickListener(new ExitClickListener());
		FeedbackButton.setOnClickListener(new FeedbackClickListener());
	}
	class ExitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// finish() alone would leave the process alive; System.exit(0) then ends the whole
			// process.
			finish();
			System.exit(0);
		}
	}
	class FeedbackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			feedback();
		}
	}
	
	public void feedback() {
		// Feedback opens only from this button, not by shaking, as a dialog with white title text
		// on a black title background.
		new PgyerFeedbackManager.PgyerFeedbackBuilder()
		.setShakeInvoke(false)
		.setDisplayType(PgyerFeedbackManager.TYPE.DIALOG_TYPE)
		.setColorDialogTitle("#FFFFFF")
		.setColorTitleBg("#000000")
		.builder()
		.invoke();
	}
	/**
	 *监听Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes Back so it never finishes this activity; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
