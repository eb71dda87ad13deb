package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileInputStream;

public class ExplorerActivity extends Activity {

	public LinearLayout NoMobsLayout;
	public Button SaveButton;
	public LinearLayout ExplorerLayout;
	public boolean IsOpen = false;
	public TextView TvFilePath;
	//The opened JSON object
	public JsonObject OpenObject;
	public String JsonCodeString = "";
	public int nowMobsIndex = 0;
	public Button MoreButton;
	public boolean IsSave = true;
	public TextView FileNameText;
	public String nowpath = "";
	public LinearLayout LyWait;

	/**
	 * Reads a file off the UI thread, then opens it in the editor. It resets the mob index, hides
	 * the explorer and clears the wait overlay.
	 */
	class ReadFileRunnable implements Runnable {

		final ExplorerActivity activity = ExplorerActivity.this;

		private final File path;

		ReadFileRunnable(File path) {
			this.path = path;
		}

		@Override
		public void run() {
			// Any failure, including a missing file, ends in ShowLoadErrorRunnable, so the wait
			// overlay is always hidden.
			try {
				FileInputStream fileInputStream = new FileInputStream(path);
				final String encoding = readTextFromSDcard(fileInputStream);

				// Views may only be changed on the UI thread, so the result is handed over through
				// runOnUiThread.
				activity.runOnUiThread(new ShowFileContentRunnable(encoding, path));
			} catch (Exception error) {
				activity.runOnUiThread(new ShowLoadErrorRunnable());
			}
		}

		class ShowFileContentRunnable implements Runnable {

			private final String encoding;
			private final File path;

			ShowFileContentRunnable(String encoding, File path) {
				this.encoding = encoding;
				this.path = path;
			}

			@Override
			public void run() {
				TextView textView = activity.findViewById(R.id.editor_button_refresh);
				textView.setText(encoding);
				TvFilePath.setText(nowpath);

				// A freshly loaded file counts as open and saved, so Save stays disabled and
				// greyed until something changes.
				IsOpen = true;

				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;

				//To set up the mobs, configure the first mob
				nowMobsIndex = 0;
				// The name set below drops the last five characters, which is the ".json" ending:
				// "zombie.json" (11 characters) becomes "zombie". A name shorter than five
				// characters throws StringIndexOutOfBoundsException.
				ToMobs(nowMobsIndex);
				//Set the mob file name without its ".json" ending
				FileNameText.setText(path.getName().substring(0, path.getName().length() - 4 - 1));

				//Hide the explorer
				ExplorerLayout.setVisibility(View.GONE);
				ShadowMode(false, false);
				//more button
				MoreButton.setText(R.string.more);
				//Hide the no-mobs layout
				NoMobsLayout.setVisibility(View.GONE);
				//Save the raw data
				JsonCodeString = new StringBuffer().append(OpenObject)
						.append("")
						.toString();
				// The wait overlay is hidden only after every view above is updated.
				LyWait.setVisibility(View.GONE);
			}
		}

		class ShowLoadErrorRunnable implements Runnable {

			@Override
			public void run() {
				//Turn off the loading screen
				LyWait.setVisibility(View.GONE);
				// Only the overlay and a toast are touched here, so IsOpen, IsSave and any file
				// already shown stay as they were.
				Toast.makeText(activity, R.string.error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class findMobsClickListener2 implements View.OnClickListener {

		final ExplorerActivity activity = ExplorerActivity.this;

		@Override
		public void onClick(View view) {
			findMobs();
		}

		class ShowFoundFileRunnable implements Runnable {

			private final String encoding;
			private final ProgressDialog progress;

			ShowFoundFileRunnable(String encoding, ProgressDialog progress) {
				this.encoding = encoding;
				this.progress = progress;
			}

			@Override
			public void run() {
				TextView text = activity.findViewById(R.id.close_button);
				text.setText(encoding);
				FilePathTextView.setText(nowpath);
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				IsOpen = true;
				// This is the JSON text of OpenObject, not the file text read from disk. A null
				// OpenObject gives the string "null".
				JsonCodeString = new StringBuffer().append(OpenObject)
						.append("")
						.toString();
				progress.dismiss();
			}
		}

		class DismissAndShowUserErrorRunnable implements Runnable {

			private final ProgressDialog progress;

			DismissAndShowUserErrorRunnable(ProgressDialog progress) {
				this.progress = progress;
			}

			@Override
			public void run() {
				progress.dismiss();
				Toast.makeText(activity, R.string.user, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same background read as ReadFileRunnable, but it keeps the mob index and explorer state and
	 * closes the given progress dialog.
	 */
	class OpenFileTask implements Runnable {

		final ExplorerActivity activity = ExplorerActivity.this;

		private final File path;
		private final ProgressDialog progress;

		OpenFileTask(File path, ProgressDialog progress) {
			this.path = path;
			this.progress = progress;
		}

		@Override
		public void run() {
			try {
				FileInputStream fileInputStream = new FileInputStream(path);
				String encoding = readTextFromSDcard(fileInputStream);

				// Both the success and failure paths dismiss the progress dialog, so it is never
				// left on screen.
				activity.runOnUiThread(new ShowOpenedFileAndDismissRunnable(encoding, progress));
			} catch (Exception e) {
				activity.runOnUiThread(new DismissAndShowErrorRunnable(progress));
			}
		}

		class ShowOpenedFileAndDismissRunnable implements  Runnable {

			private final String encoding;
			private final ProgressDialog progress;

			ShowOpenedFileAndDismissRunnable(String encoding, ProgressDialog progress) {
				this.encoding = encoding;
				this.progress = progress;
			}

			@Override
			public void run() {
				TextView text = activity.findViewById(R.id.editor_button_refresh);
				text.setText(encoding);
				TvFilePath.setText(nowpath);
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				IsOpen = true;
				//Get the raw content
				JsonCodeString = new StringBuffer().append(OpenObject)
						.append("")
						.toString();
				progress.dismiss();
			}
		}

		class DismissAndShowErrorRunnable implements Runnable {

			private final ProgressDialog progress;

			DismissAndShowErrorRunnable(ProgressDialog progress) {
				this.progress = progress;
			}

			@Override
			public void run() {
				progress.dismiss();
				Toast.makeText(activity, R.string.error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CreateProjectMenuListener implements PopupMenu.OnMenuItemClickListener {

		final ExplorerActivity activity = ExplorerActivity.this;

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Only these two menu ids do anything. Other items fall through.
			switch (item.getItemId()) {
				case R.id.et_pivot_x:
					reload();
					break;

				case R.id.et_pivot_y:
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					View view = LayoutInflater.from(activity).inflate(R.layout.color_widget, null);

					builder.setTitle(R.string.create);
					builder.setView(view);

					// The buttons are wired after show() so each listener gets this dialog and can
					// dismiss it.
					AlertDialog dialog = builder.show();

					Button newFile = view.findViewById(R.id.new_file_button);
					Button modelFile = view.findViewById(R.id.model_file_button);
					Button modelProject = view.findViewById(R.id.model_project_button);
					Button close_button = view.findViewById(R.id.color_indicator);

					close_button.setOnClickListener(new CreateProjectClickListener(dialog));
					modelProject.setOnClickListener(activity.new MobsTypeClickListener(dialog));
					newFile.setOnClickListener(activity.new NewFileClickListener(dialog));
					modelFile.setOnClickListener(activity.new NewFolderClickListener(dialog));
					break;
			}
			// Returns false even for the items handled above.
			return false;
		}

		class CreateProjectClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;

			CreateProjectClickListener(AlertDialog alert) {
				alertDialog = alert;
			}

			@Override
			public void onClick(View view) {
				View name_dialog = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
				EditText inputFilename = name_dialog.findViewById(R.id.btn_open_website);
				EditText inputModsName = name_dialog.findViewById(R.id.pb_main_wait);

				new AlertDialog.Builder(activity)
						.setTitle(R.string.all_mobs_data)
						.setView(name_dialog)
						.setPositiveButton(android.R.string.ok, new ConfirmNewProjectListener(inputFilename, inputModsName))
						.show();
				// The create dialog closes only after the name dialog is already showing.
				alertDialog.dismiss();
			}
		}
	}
}
