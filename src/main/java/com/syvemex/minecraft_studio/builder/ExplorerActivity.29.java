package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ExplorerActivity extends Activity {
	/**
	 * project_name, project_path and model_path are set in onClick before the task is scheduled,
	 * and the timer thread reads them afterwards.
	 */
	public String project_name = "";
	public File project_path;
	public File model_path;
	public File model_file_path;
	public File project_texture_path;
	public Handler handler = new Handler();
	/**
	 * This is the folder currently shown. New projects are created directly inside it.
	 */
	public String nowpath = "";

	/**
	 * This one stream field is reused, first for manifest.json and then for mobs.json. Each use
	 * closes it before the next opens.
	 */
	public FileOutputStream fileoutputstream;

	class FindAddMobsClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FindAddMobs();
		}
	}

	/**
	 * Scrolls the path bar fully right, so the deepest path segment stays visible after going
	 * back.
	 */
	class BackPathScrollRunnable implements Runnable {
		private final HorizontalScrollView pathScrollView;
		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		BackPathScrollRunnable (HorizontalScrollView pathScrollView){
			this.pathScrollView = pathScrollView;
		}
	}

	/**
	 * Scrolls the path bar fully right, so the deepest path segment stays visible after going
	 * home.
	 */
	class HomePathScrollRunnable implements Runnable {
		private final HorizontalScrollView pathScrollView;
		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		HomePathScrollRunnable (HorizontalScrollView pathScrollView){
			this.pathScrollView = pathScrollView;
		}
	}


	class CreateMenuClickListener implements PopupMenu.OnMenuItemClickListener {

		class NewProjectButtonListener implements View.OnClickListener {

			class CreateProjectDialogListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A name is rejected when it is empty, contains "/", or names a folder that
					// already exists under nowpath. A texture path is rejected when it is
					// non-empty and does not exist. Any of these shows the same dialog and creates
					// nothing.
					if (new_project_name_text.getText().toString().equals("") || new File(nowpath + "/" + new_project_name_text.getText().toString() + "/").exists() || new_project_name_text.getText().toString().lastIndexOf("/") != -1 || !(new File(new_project_texture_path_text.getText().toString()).exists() || new_project_texture_path_text.getText().toString().equals(""))) {
						new AlertDialog.Builder(ExplorerActivity.this)
								.setTitle(R.string.new_project_meaningless_name_toast)
								.setCancelable(false)
								.setMessage(R.string.new_project_meaningless_name_reason)
								.setPositiveButton(android.R.string.ok, null)
								.show();
					} else {
						project_name = new_project_name_text.getText().toString();
						project_path = new File(nowpath + "/" + project_name + "/");
						model_path = new File(project_path.getPath() + "/models");

						View creating_view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);

						AlertDialog.Builder alert_builder = new AlertDialog.Builder(ExplorerActivity.this);
						alert_builder.setView(creating_view);
						alert_builder.setCancelable(false);

						ProgressBar progressBar = creating_view.findViewById(R.id.creating_project_dialog_progress);

						ImageView creating_done = creating_view.findViewById(R.id.creating_project_dialog_done);

						TextView creating_TextView = creating_view.findViewById(R.id.creating_project_dialog_toast);

						android.widget.Button creating_close_button = creating_view.findViewById(R.id.creating_project_dialog_close);

						AlertDialog alert = alert_builder.show();

						// The file work and the pauses run on a Timer thread after 1 ms, so the
						// progress dialog can appear and update while the files are written.
						new Timer().schedule(new CreateProjectTask (creating_TextView, new_project_texture_path_text, alert, progressBar, creating_done, creating_close_button), 1);
					}
				}

				private final EditText new_project_name_text;
				private final EditText new_project_texture_path_text;
				CreateProjectDialogListener(EditText new_project_name_text, EditText new_project_texture_path_text){
					this.new_project_name_text = new_project_name_text;
					this.new_project_texture_path_text = new_project_texture_path_text;
				}

				// Writes the project files on the timer thread and reports each step to the dialog through the handler.
				class CreateProjectTask extends TimerTask {

					@Override
					public void run() {
						try {
							// The task runs on the timer thread, so every dialog update is posted
							// through the handler. That handler is created with the activity, so
							// it belongs to the main thread.
							handler.post(new CreatingFileTextRunnable(creating_TextView));
							// Each status message stays visible for at least this long before its
							// step runs. The pauses add about 4 seconds to every project creation.
							Thread.sleep(500);

							model_path.mkdirs();
							model_file_path = new File(project_path.getPath() + "/models/mobs.json");
							// If mobs.json already exists, createNewFile returns false without
							// throwing, and creation carries on.
							model_file_path.createNewFile();

							handler.post(new CreatingManifestTextRunnable(creating_TextView));
							Thread.sleep(1000);

							new File(project_path.getPath() + "/manifest.json").createNewFile();

							handler.post(new CreatingManifestUuidTextRunnable(creating_TextView));
							Thread.sleep(1000);

							String uuid1 = UUID.randomUUID().toString();
							String uuid2 = UUID.randomUUID().toString();

							handler.post(new CreatingManifestInfoTextRunnable(creating_TextView));
							Thread.sleep(1000);

							// Opening a FileOutputStream truncates the empty manifest created
							// above, so only this JSON ends up in the file.
							fileoutputstream = new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));

							// The header and the resources module each get their own random UUID.
							// The project name is inserted between the quotes exactly as typed.
							fileoutputstream.write((
									"" + "{"
											+ "\"format_version\": 1,"
											+ "\"header\":{"
											+ "\"description\": \"Minecraft Builder Model Project.\","
											+ "\"name\": \"" + project_name + "\","
											+ "\"uuid\": \"" + uuid1 + "\","
											+ "\"version\": [0, 0, 1],"
											+ "\"min_engine_version\": [1, 2, 6]"
											+ "},"
											+ "\"modules\": [{"
											+ "\"description\": \"Minecraft Builder Model Project.\","
											+ "\"type\": \"resources\","
											+ "\"uuid\": \"" + uuid2 + "\","
											+ "\"version\": [0, 0, 1]"
											+ "}]"
											+ "}").getBytes());
							fileoutputstream.close();

							handler.post(new CreatingIconTextRunnable (creating_TextView));
							Thread.sleep(500);

							copyDataToSD("pack_icon.png", project_path.getPath() + "/pack_icon.png");

							handler.post(new CreatingProjectFileTextRunnable (creating_TextView));
							// This overwrites the empty mobs.json from the first step with an
							// empty JSON object.
							fileoutputstream = new FileOutputStream(model_file_path);
							fileoutputstream.write("{\n\t\n}".getBytes());
							fileoutputstream.close();

							// This is the target for both texture sources, either the unpacked zip
							// or the copied folder.
							File project_texture = new File(project_path + "/textures/entity");
							// With no texture path entered, the texture.zip bundled with the app
							// is used. Otherwise the user's folder is copied.
							if (new_project_texture_path_text.getText().toString().equals("")) {

								handler.post(new UnzipTextureTextRunnable (creating_TextView));
								// texture.zip is first copied into the app's files directory, then
								// unpacked from there into textures/entity.
								copyDataToSD("texture.zip", getFilesDir().getPath () + "/texture.zip");

								// A false result means the unpack failed. In that case the dialog
								// is closed instead of showing the done state.
								if (!upZipFileDir(new File (getFilesDir().getPath () + "/texture.zip"), project_texture.getPath() + "/")) {
									creating_alert.dismiss();
									Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + "解压材质包出错", Toast.LENGTH_LONG).show();
								} else {
									handler.post(new ProjectCreatedRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
								}
							} else {

								// The path is checked again here, trimmed, because it may have
								// changed since the dialog validated it.
								if (new File(new_project_texture_path_text.getText().toString().trim()).exists()) {

									handler.post(new CopyTextureTextRunnable(creating_TextView));
									project_texture_path = new File(new_project_texture_path_text.getText().toString().trim());
									copy(project_texture_path.getPath() + "/", project_texture.getPath() + "/");

									handler.post(new ProjectCreatedWithTextureRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
								} else {
									// This shows the same dialog as the validation failure in
									// onClick.
									handler.post(new MeaninglessNameErrorRunnable());
								}
							}
						} catch (Exception e) {
							// Any exception closes the progress dialog and toasts the exception
							// text. Files and folders written before the failure are left on disk.
							handler.post(new CreateProjectErrorToastRunnable(creating_alert, e));
						}
					}

					private final TextView creating_TextView;
					private final EditText new_project_texture_path_text;
					private final AlertDialog creating_alert;
					private final ProgressBar creating_progressBar;
					private final ImageView creating_done;
					private final android.widget.Button creating_close_button;
					CreateProjectTask(TextView creating_TextView, EditText new_project_texture_path_text, AlertDialog creating_alert, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button){
						this.creating_TextView = creating_TextView;
						this.new_project_texture_path_text = new_project_texture_path_text;
						this.creating_alert = creating_alert;
						this.creating_progressBar = creating_progressBar;
						this.creating_done = creating_done;
						this.creating_close_button = creating_close_button;
					}

					/**
					 * Each runnable below sets one status string on the dialog. They are posted
					 * through the handler, so they run on the main thread, not the timer thread.
					 */
					class CreatingFileTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_file);
						}

						private final TextView creating_TextView;
						CreatingFileTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingManifestTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_manifest);
						}

						private final TextView creating_TextView;
						CreatingManifestTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingManifestUuidTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
						}

						private final TextView creating_TextView;
						CreatingManifestUuidTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingManifestInfoTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
						}

						private final TextView creating_TextView;
						CreatingManifestInfoTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingIconTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_icon);
						}

						private final TextView creating_TextView;
						CreatingIconTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingProjectFileTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_project_file);
						}

						private final TextView creating_TextView;
						CreatingProjectFileTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class UnzipTextureTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_unzip_texture);
						}

						private final TextView creating_TextView;
						UnzipTextureTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class ProjectCreatedRunnable implements Runnable{
						@Override
						public void run(){
							// The project folder is passed to ToExplorer before the done state is
							// shown.
							ToExplorer(project_path.getPath());
							creating_TextView.setText(R.string.created_project_done);
							creating_progressBar.setVisibility(View.GONE);
							creating_done.setVisibility(View.VISIBLE);
							creating_close_button.setVisibility(View.VISIBLE);
							// The progress dialog is not cancelable, so after success this button
							// is the only way to close it.
							creating_close_button.setOnClickListener(new DismissAlertClickListener(creating_alert));
						}

						private final TextView creating_TextView;
						private final ProgressBar creating_progressBar;
						private final ImageView creating_done;
						private final android.widget.Button creating_close_button;
						private final AlertDialog creating_alert;
						ProjectCreatedRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert){
							this.creating_TextView = creating_TextView;
							this.creating_progressBar = creating_progressBar;
							this.creating_done = creating_done;
							this.creating_close_button = creating_close_button;
							this.creating_alert = creating_alert;
						}

						class DismissAlertClickListener implements View.OnClickListener{
							@Override
							public void onClick(View view){

								creating_alert.dismiss();
							}

							private final AlertDialog creating_alert;
							DismissAlertClickListener(AlertDialog creating_alert){
								this.creating_alert = creating_alert;
							}
						}
					}
					class CopyTextureTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_copy_texture);
						}

						private final TextView creating_TextView;
						CopyTextureTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class ProjectCreatedWithTextureRunnable implements Runnable{
						@Override
						public void run(){
							ToExplorer(project_path.getPath());
							creating_TextView.setText(R.string.created_project_done);
							creating_progressBar.setVisibility(View.GONE);
							creating_done.setVisibility(View.VISIBLE);
							creating_close_button.setVisibility(View.VISIBLE);
							creating_close_button.setOnClickListener(new DismissTextureAlertClickListener(creating_alert));
						}

						private final TextView creating_TextView;
						private final ProgressBar creating_progressBar;
						private final ImageView creating_done;
						private final android.widget.Button creating_close_button;
						private final AlertDialog creating_alert;
						ProjectCreatedWithTextureRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert){
							this.creating_TextView = creating_TextView;
							this.creating_progressBar = creating_progressBar;
							this.creating_done = creating_done;
							this.creating_close_button = creating_close_button;
							this.creating_alert = creating_alert;
						}

						class DismissTextureAlertClickListener implements View.OnClickListener{
							@Override
							public void onClick(View view){

								creating_alert.dismiss();
							}

							private final AlertDialog creating_alert;
							DismissTextureAlertClickListener(AlertDialog creating_alert){
								this.creating_alert = creating_alert;
							}
						}
					}
					/**
					 * Shown when the texture folder vanished between validation and copying.
					 */
					class MeaninglessNameErrorRunnable implements Runnable{
						@Override
						public void run(){
							new AlertDialog.Builder(ExplorerActivity.this)
									.setTitle(R.string.new_project_meaningless_name_toast)
									.setCancelable(false)
									.setMessage(R.string.new_project_meaningless_name_reason)
									.setPositiveButton(android.R.string.ok, null)
									.show();
						}
					}
					class CreateProjectErrorToastRunnable implements Runnable{
						@Override
						public void run(){
							creating_alert.dismiss();
							Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + e.toString(), Toast.LENGTH_LONG).show();
						}

						private final AlertDialog creating_alert;
						private final Exception e;
						CreateProjectErrorToastRunnable(AlertDialog creating_alert, Exception e){
							this.creating_alert = creating_alert;
							this.e = e;
						}
					}
				}
			}
		}
	}

}
