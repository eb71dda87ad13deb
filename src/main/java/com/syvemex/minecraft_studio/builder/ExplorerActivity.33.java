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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ExplorerActivity extends Activity {
	public File project_path;

	public String project_name = "";
	public FileOutputStream fileoutputstream;

	public File model_file_path;
	public File model_path;
	public File project_texture_path;

	public Handler handler = new Handler();

	public String nowpath = "";

	class CreateProjectTask implements Runnable {

		class NewProjectClickListener implements View.OnClickListener {

			class ConfirmCreateListener implements DialogInterface.OnClickListener {

				private final EditText new_project_name_text;
				private final EditText new_project_texture_path_text;
				ConfirmCreateListener(EditText new_project_name_text, EditText new_project_texture_path_text) {
					this.new_project_name_text = new_project_name_text;
					this.new_project_texture_path_text = new_project_texture_path_text;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepts only a non-empty name with no "/", whose folder does not yet exist
					// under nowpath, and a texture path that is either empty or exists; anything
					// else shows the error dialog below.
					if (!new_project_name_text.getText().toString().equals("") && !new File(nowpath + "/" + new_project_name_text.getText().toString() + "/").exists() && new_project_name_text.getText().toString().lastIndexOf("/") == -1 && (new File(new_project_texture_path_text.getText().toString()).exists() || new_project_texture_path_text.getText().toString().equals(""))) {
						// The timer task reads these activity fields directly, so they must stay
						// unchanged until it finishes.
						project_name = new_project_name_text.getText().toString();
						project_path = new File(nowpath + "/" + project_name + "/");
						model_path = new File(project_path.getPath() + "/models");
						View v1 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.create_list_layout, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
						builder.setView(v1);
						// Not cancelable, so the dialog closes only through the close button shown
						// at the end or a dismiss on an error path.
						builder.setCancelable(false);
						final ProgressBar creating_progressBar = (ProgressBar) v1.findViewById(R.id.new_folder_button);
						final ImageView creating_done = (ImageView) v1.findViewById(R.id.creating_project_dialog_progress);
						final TextView creating_TextView = (TextView) v1.findViewById(R.id.creating_project_dialog_done);
						final android.widget.Button creating_close_button = (android.widget.Button) v1.findViewById(R.id.creating_project_dialog_toast);

						// The dialog is shown before the task starts so the progress texts posted
						// by the task have a view to land on.
						final AlertDialog creating_alert = builder.show();
						// The one-millisecond delay just moves the sleeps and file work onto the
						// Timer's thread instead of the UI thread.
						new Timer().schedule(new CreateProjectTimerTask(creating_TextView, new_project_texture_path_text, creating_alert, creating_progressBar, creating_done, creating_close_button), 1);
					}
					else {
						new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.texture_toast).setCancelable(false).setMessage(R.string.creeperhead_data).setPositiveButton(android.R.string.ok, null).show();
					}
				}

				// Creates the project files step by step off the UI thread, posting progress texts through the handler
				class CreateProjectTimerTask extends TimerTask {

					private final TextView creating_TextView;
					private final EditText new_project_texture_path_text;
					private final AlertDialog creating_alert;
					private final ProgressBar creating_progressBar;
					private final ImageView creating_done;
					private final android.widget.Button creating_close_button;

					CreateProjectTimerTask(TextView creating_TextView, EditText new_project_texture_path_text, AlertDialog creating_alert, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button) {
						this.creating_TextView = creating_TextView;
						this.new_project_texture_path_text = new_project_texture_path_text;
						this.creating_alert = creating_alert;
						this.creating_progressBar = creating_progressBar;
						this.creating_done = creating_done;
						this.creating_close_button = creating_close_button;
					}

					@Override
					public void run() {
						// Any exception ends the whole sequence; files already written by earlier
						// steps are left on disk.
						try {

								// Each step posts its status text, then sleeps only to pace the
								// display: 500 + 1000 + 1000 + 1000 + 500 ms, about 4 s before the
								// icon copy.
								handler.post(new ShowNameErrorRunnable(creating_TextView));
								Thread.sleep(500);
								// mkdirs creates both the project folder and models; it must run
								// before createNewFile, which needs the parent directory to exist.
								model_path.mkdirs();
								model_file_path = new File(project_path.getPath() + "/models/mobs.json");
								model_file_path.createNewFile();

								handler.post(new ShowCreateErrorRunnable(creating_TextView));
								Thread.sleep(1000);
								// Created empty here and overwritten with the full manifest below.
								File manifest_path = new File(project_path.getPath() + "/manifest.json");
								manifest_path.createNewFile();

								handler.post(new ShowCreatingFileRunnable(creating_TextView));
								Thread.sleep(1000);
								// Two independent UUIDs: the first goes into the header, the
								// second into the single resources module.
								String manifest_uuid = UUID.randomUUID().toString();
								String manifest_header_uuid = UUID.randomUUID().toString();

								handler.post(new ShowCreatingManifestRunnable(creating_TextView));
								Thread.sleep(1000);
								// fileoutputstream is a field of the activity and is reused for
								// mobs.json below.
								fileoutputstream = new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));
								fileoutputstream.write(("{\"format_version\": 1,\"header\":{\"description\": \"Minecraft Builder Model Project.\",\"name\": \"" + project_name + "\",\"uuid\": \"" + manifest_uuid + "\",\"version\": [0, 0, 1],\"min_engine_version\": [1, 2, 6]},\"modules\": [{\"description\": \"Minecraft Builder Model Project.\",\"type\": \"resources\",\"uuid\": \"" + manifest_header_uuid + "\",\"version\": [0, 0, 1]}]}").getBytes());
								fileoutputstream.close();

								handler.post(new ShowManifestUuidRunnable(creating_TextView));
								Thread.sleep(500);
								copyDataToSD("pack_icon.png", project_path.getPath() + "/pack_icon.png");

								handler.post(new ShowCreatingIconRunnable(creating_TextView));
								// mobs.json, created empty above, now gets an empty JSON object.
								fileoutputstream = new FileOutputStream(model_file_path);
								fileoutputstream.write(("{\n\t\n}").getBytes());
								fileoutputstream.close();
								// Both texture branches fill project/textures/entity.
								File texture_file_path = new File(project_path + "/textures/entity");
								// An empty texture path means the bundled texture.zip: copied into
								// the app's files dir first, then unzipped into the entity folder.
								if (new_project_texture_path_text.getText().toString().equals("")) {
									handler.post(new ShowManifestInfoRunnable(creating_TextView));
									copyDataToSD("texture.zip", getFilesDir().getPath() + "/texture.zip");
									if (!upZipFileDir(new File(getFilesDir().getPath() + "/texture.zip"), texture_file_path.getPath() + "/")) {
										creating_alert.dismiss();
										Toast.makeText(ExplorerActivity.this, getString(R.string.new_project_meaningless_name_toast) + "解压材质包出错", Toast.LENGTH_LONG).show();
									}
									else {
										handler.post(new FinishCreateRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
									}
								}
								else if (new File(new_project_texture_path_text.getText().toString().trim()).exists()) {
									handler.post(new ShowUnzipTextureRunnable(creating_TextView));
									project_texture_path = new File(new_project_texture_path_text.getText().toString().trim());
									// The chosen texture path is passed as a folder, with a
									// trailing "/", and copied into the entity folder.
									copy(project_texture_path.getPath() + "/", texture_file_path.getPath() + "/");
									handler.post(new FinishCopyRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
								}
								else {
									handler.post(new ShowTextureErrorRunnable());
								}
							}
						catch (Exception e) {
							// Posted to the handler because the dialog and Toast are touched from
							// the UI thread.
							handler.post(new ShowErrorToastRunnable(creating_alert, e));
						}}


					/**
					 * Shows the same invalid-input dialog as the name check; the progress dialog
					 * is not dismissed here.
					 */
					class ShowTextureErrorRunnable implements Runnable {

						@Override
						public void run() {
							new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.texture_toast).setCancelable(false).setMessage(R.string.creeperhead_data).setPositiveButton(android.R.string.ok, null).show();
						}}

					/**
					 * Closes the progress dialog and shows the exception text after the prefix
					 * string.
					 */
					class ShowErrorToastRunnable implements Runnable {

						private final AlertDialog creating_alert;

						private final Exception e;

						ShowErrorToastRunnable(AlertDialog creating_alert, Exception e) {
							this.creating_alert = creating_alert;
							this.e = e;
						}

						@Override
						public void run() {
							creating_alert.dismiss();
							Toast.makeText(ExplorerActivity.this, getString(R.string.new_project_meaningless_name_toast) + e.toString(), Toast.LENGTH_LONG).show();
						}}

					/**
					 * Final step for a copied texture folder: swaps the spinner for the done icon
					 * and reveals the close button.
					 */
					class FinishCopyRunnable implements Runnable {

						private final TextView creating_TextView;
						private final ProgressBar creating_progressBar;
						private final ImageView creating_done;
						private final android.widget.Button creating_close_button;
						private final AlertDialog creating_alert;

						FinishCopyRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert) {
							this.creating_TextView = creating_TextView;
							this.creating_progressBar = creating_progressBar;
							this.creating_done = creating_done;
							this.creating_close_button = creating_close_button;
							this.creating_alert = creating_alert;
						}

						@Override
						public void run() {
							// Runs before the view changes so the listing switches to the new
							// project folder.
							ToExplorer(project_path.getPath());
							creating_TextView.setText(R.string.creating_toast_creating_project_file);
							creating_progressBar.setVisibility(View.GONE);
							creating_done.setVisibility(View.VISIBLE);
							creating_close_button.setVisibility(View.VISIBLE);
							// 设置点击监听
							creating_close_button.setOnClickListener(new DismissDialogClickListenerCopy(creating_alert));
						}


						class DismissDialogClickListenerCopy implements android.view.View.OnClickListener {

							private final AlertDialog creating_alert;

							DismissDialogClickListenerCopy(AlertDialog creating_alert) {
								this.creating_alert = creating_alert;
							}

							@Override
							public void onClick(View v) {
								creating_alert.dismiss();
							}


						}
					}

					class ShowUnzipTextureRunnable implements Runnable {

						private final TextView creating_TextView;

						ShowUnzipTextureRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_unzip_texture);
						}
					}

					/**
					 * Final step for the bundled texture: same end state as FinishCopyRunnable.
					 */
					class FinishCreateRunnable implements Runnable {

						private final TextView creating_TextView;
						private final ProgressBar creating_progressBar;
						private final ImageView creating_done;
						private final android.widget.Button creating_close_button;
						private final AlertDialog creating_alert;

						FinishCreateRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert) {
							this.creating_TextView = creating_TextView;
							this.creating_progressBar = creating_progressBar;
							this.creating_done = creating_done;
							this.creating_close_button = creating_close_button;
							this.creating_alert = creating_alert;
						}

						@Override
						public void run() {
							ToExplorer(project_path.getPath());
							creating_TextView.setText(R.string.creating_toast_creating_project_file);
							creating_progressBar.setVisibility(View.GONE);
							creating_done.setVisibility(View.VISIBLE);
							creating_close_button.setVisibility(View.VISIBLE);
							creating_close_button.setOnClickListener(new DismissDialogClickListener(creating_alert));
						}

						class DismissDialogClickListener implements View.OnClickListener {

							private final AlertDialog creating_alert;

							DismissDialogClickListener(AlertDialog creating_alert) {
								this.creating_alert = creating_alert;
							}

							@Override
							public void onClick(View v) {
								creating_alert.dismiss();
							}


						}}


					class ShowManifestInfoRunnable implements Runnable {


						private final TextView creating_TextView;

						ShowManifestInfoRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
						}
					}

					class ShowCreatingIconRunnable implements Runnable {


						private final TextView creating_TextView;

						ShowCreatingIconRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_icon);
						}
					}

					class ShowManifestUuidRunnable implements Runnable {


						private final TextView creating_TextView;

						ShowManifestUuidRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
						}
					}

					class ShowCreatingManifestRunnable implements Runnable {


						private final TextView creating_TextView;

						ShowCreatingManifestRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_manifest);
						}
					}

					class ShowCreatingFileRunnable implements Runnable {


						private final TextView creating_TextView;

						ShowCreatingFileRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_file);
						}
					}

					class ShowCreateErrorRunnable implements Runnable {


						private final TextView creating_TextView;

						ShowCreateErrorRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.created_project_error);
						}
					}

					class ShowNameErrorRunnable implements Runnable {

						private final TextView creating_TextView;

						ShowNameErrorRunnable(TextView creating_TextView) {
							this.creating_TextView = creating_TextView;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.new_project_meaningless_name_reason);
						}

					}
				}
			}
		}
	}


	/**
	 * Scrolls the path bar fully to the right so the end of the path stays visible.
	 */
	class HomePathScrollRunnable implements Runnable {

		private final HorizontalScrollView pathScrollView;

		HomePathScrollRunnable(HorizontalScrollView pathScrollView) {
			this.pathScrollView = pathScrollView;
		}

		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

	}

	/**
	 * Same scroll as HomePathScrollRunnable, used when going back.
	 */
	class BackPathScrollRunnable implements Runnable {

		private final HorizontalScrollView pathScrollView;

		BackPathScrollRunnable(HorizontalScrollView pathScrollView) {
			this.pathScrollView = pathScrollView;
		}

		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

	}
}
