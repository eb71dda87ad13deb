package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
	
	public String project_name = "";
	public File project_path;
	public File project_texture_path;
	public File model_path;
	public File model_file_path;
	
	/**
	 * Shared by every write in the creation task, one stream at a time.
	 */
	public FileOutputStream fileoutputstream;
	
	public Handler handler = new Handler();
	
	/**
	 * Folder currently shown; new projects are created directly under it.
	 */
	public String nowpath = "";
	
	class ConfirmFindMobsListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			// Runs the mob search once the user confirms the dialog.
			FindAddMobs();
		}

		
	}

	class HomePathScrollRunnable implements Runnable {

		private final HorizontalScrollView pathHorizontalScrollView;

		public void run() {
			// Scrolls the path bar fully right so the deepest folder name stays visible.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		HomePathScrollRunnable(HorizontalScrollView scroll)
		{
			pathHorizontalScrollView = scroll;
		}
		
	}
	
	class BackPathScrollRunnable implements Runnable {

		private final HorizontalScrollView pathHorizontalScrollView;

		public void run() {
			// Same right-end scroll as the home case, used after going back a folder.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		BackPathScrollRunnable(HorizontalScrollView scroll)
		{
			pathHorizontalScrollView = scroll;
		}
		
	}
	
	class CreateMenuItemListener implements PopupMenu.OnMenuItemClickListener {

		class NewProjectClickListener implements View.OnClickListener {

			class CreateProjectConfirmListener implements DialogInterface.OnClickListener {

				private final EditText newProjectNameText;
				private final EditText newProjectTexturePathText;

				CreateProjectConfirmListener(EditText text, EditText text1)
				{
					newProjectNameText = text;
					newProjectTexturePathText = text1;
				}
    		
				public void onClick(DialogInterface dialog, int which)
				{
					// The name must be non-empty, unused and without "/"; the texture path must be empty or exist
					if (newProjectNameText.getText().toString().equals("") || new File(nowpath + "/" + newProjectNameText.getText().toString() + "/").exists() || newProjectNameText.getText().toString().lastIndexOf("/") != -1 || (!new File(newProjectTexturePathText.getText().toString()).exists() && !newProjectTexturePathText.getText().toString().equals("")))
					{
						new AlertDialog.Builder(ExplorerActivity.this)
							.setTitle(R.string.new_project_meaningless_name_toast)
							.setCancelable(false)
							.setMessage(R.string.new_project_meaningless_name_reason)
							.setPositiveButton(android.R.string.ok, null)
							.show();
						return;
					}
					// These activity fields are read later by the background task, so they must be
					// set before it is scheduled; starting a second project before the first
					// finishes would overwrite them.
					project_name = newProjectNameText.getText().toString();
					project_path = new File(nowpath + "/" + project_name + "/");
					model_path = new File(project_path.getPath() + "/models");
					
					final View creatingView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);

					final AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
					builder.setView(creatingView);
					// Not cancelable, so the progress dialog stays up until the close button
					// appears on success or the error handler dismisses it.
					builder.setCancelable(false);
					final AlertDialog creatingAlert;
					final TextView creatingTextView;
					final ProgressBar creatingProgressBar;
					final ImageView creatingDone;
					final Button creatingCloseButton;
					creatingProgressBar = creatingView.findViewById(R.id.creating_project_dialog_progress);
					creatingDone = creatingView.findViewById(R.id.creating_project_dialog_done);
					creatingTextView = creatingView.findViewById(R.id.creating_project_dialog_toast);
					creatingCloseButton = creatingView.findViewById(R.id.creating_project_dialog_close);
					creatingAlert = builder.show();
					
					Timer creatingProjectTimer = new Timer();
					TimerTask createProjectTask;	
					createProjectTask = new CreateProjectTask(creatingTextView, newProjectTexturePathText, creatingAlert, creatingProgressBar, creatingDone, creatingCloseButton);
					// A 1 ms delay moves the file work and the sleeps onto the Timer's own thread,
					// so the UI thread is never blocked while the project is built.
					creatingProjectTimer.schedule(createProjectTask, 1);
				}
				
				// Creates the project files in the background and reports each step on the UI thread
				class CreateProjectTask extends TimerTask {

					private final TextView creatingTextView;
					private final EditText newProjectTexturePathText;
					private final AlertDialog creatingAlert;
					private final ProgressBar creatingProgressBar;
					private final ImageView creatingDone;
					private final Button creatingCloseButton;

					@Override
					public void run() {
						try {
							
							// The handler was created with the activity, so everything posted
							// through it runs on the UI thread; this task only touches the dialog
							// widgets through such posts.
							handler.post(new SetCreatingFileTextRunnable(creatingTextView));
							// Each pause keeps the status text on screen long enough to read,
							// about four seconds in all before the texture step.
							Thread.sleep(500);
							
							model_path.mkdirs();
							model_file_path = new File(project_path.getPath() + "/models/mobs.json");
							// Created empty here and filled with an empty JSON object once the
							// manifest and icon are in place.
							model_file_path.createNewFile();
							
							handler.post(new SetCreatingManifestTextRunnable(creatingTextView));
							Thread.sleep(1000);	
							
							new File(project_path.getPath() + "/manifest.json").createNewFile();
							
							handler.post(new SetManifestUuidTextRunnable(creatingTextView));
							Thread.sleep(1000);
							
							// The header and the module each get their own freshly generated uuid.
							String uuid1 = UUID.randomUUID().toString();
							String uuid2 = UUID.randomUUID().toString();
							
							handler.post(new SetManifestInfoTextRunnable(creatingTextView));
							Thread.sleep(1000);	
							
							// The fileoutputstream field is reused for the mobs.json write below,
							// so it is closed after each write.
							fileoutputstream = new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));
							fileoutputstream.write(("{"
												   +"\"format_version\": 1,"
												   +"\"header\":{"
												   +"\"description\": \"Minecraft Builder Model Project.\","
												   +"\"name\": \"" + project_name + "\","
												   +"\"uuid\": \"" + uuid1 + "\","
												   +"\"version\": [0, 0, 1],"
												   +"\"min_engine_version\": [1, 2, 6]"
												   +"},"
												   +"\"modules\": ["
												   +"{"
												   +"\"description\": \"Minecraft Builder Model Project.\","
												   +"\"type\": \"resources\","
												   +"\"uuid\": \"" + uuid2 + "\","
												   +"\"version\": [0, 0, 1]"
												   +"}"
												   +"]"
												   +"}").getBytes());
							fileoutputstream.close();
							
							handler.post(new SetIconTextRunnable(creatingTextView));
							Thread.sleep(500);

							copyDataToSD("pack_icon.png", project_path.getPath() + "/pack_icon.png");
							
							handler.post(new SetProjectFileTextRunnable(creatingTextView));

							fileoutputstream = new FileOutputStream(model_file_path);
							// Writes "{", a newline, a tab, a newline and "}" as the initial model
							// file.
							fileoutputstream.write(("{"+"\n"+"\t"+"\n"+"}").getBytes());
							fileoutputstream.close();
							
							File texturePath = new File(project_path + "/textures/entity");
							if (newProjectTexturePathText.getText().toString().equals("")) 
							{
								// No texture folder given: unpack the bundled texture pack
								handler.post(new SetUnzipTextRunnable(creatingTextView));
								// The bundled texture.zip is first copied into the app's files
								// folder, and the unpack step reads it from there into
								// textures/entity.
								copyDataToSD("texture.zip", getFilesDir().getPath() + "/texture.zip");
								if (!upZipFileDir(new File(getFilesDir().getPath() + "/texture.zip"), texturePath.getPath() + "/"))
								{
									creatingAlert.dismiss();
									Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + "解压材质包出错", 1).show();
								} 
								else
								{
									handler.post(new UnzipDoneRunnable(creatingTextView, creatingProgressBar, creatingDone, creatingCloseButton, creatingAlert));
								}

							} 
							else if (new File(newProjectTexturePathText.getText().toString().trim()).exists())
							{
								handler.post(new SetCopyTextureTextRunnable(creatingTextView));
								project_texture_path = new File(newProjectTexturePathText.getText().toString().trim());
								// Both paths end in "/" so the copy works on folder contents.
								copy(project_texture_path.getPath() + "/", texturePath.getPath() + "/");
								handler.post(new CopyDoneRunnable(creatingTextView, creatingProgressBar, creatingDone, creatingCloseButton, creatingAlert));
							} 
							else
							{
								// Reached only when the trimmed texture path does not exist.
								handler.post(new ShowNoNameErrorRunnable());
							}
						} catch (Exception e) {
							// A failure at any step dismisses the progress dialog and shows the
							// exception text; files already written stay on disk.
							handler.post(new ShowCreateExceptionRunnable(creatingAlert, e));
						} 
					}

					CreateProjectTask(TextView text, EditText text1, AlertDialog alert, ProgressBar progress, ImageView done, Button close)
					{
						creatingTextView = text;
						newProjectTexturePathText = text1;
						creatingAlert = alert;
						creatingProgressBar = progress;
						creatingDone = done;
						creatingCloseButton = close;
					}

					class SetCreatingFileTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_creating_file);
						}

						SetCreatingFileTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}
					
					
					class SetCreatingManifestTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_creating_manifest);
						}

						SetCreatingManifestTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}
					
					class SetManifestUuidTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_creating_manifest_uuid);
						}

						SetManifestUuidTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}
					
					class SetManifestInfoTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_creating_manifest_information);
						}

						SetManifestInfoTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}

					class SetIconTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_creating_icon);
						}

						SetIconTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}
					
					class SetProjectFileTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_creating_project_file);
						}

						SetProjectFileTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}
					
					class SetUnzipTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_unzip_texture);
						}

						SetUnzipTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}

					class UnzipDoneRunnable implements Runnable {

						private final TextView creatingTextView;
						private final ProgressBar creatingProgressBar;
						private final ImageView creatingDone;
						private final Button creatingCloseButton;
						private final AlertDialog creatingAlert;

						public void run() {
							// Runs on the UI thread after the unpack succeeded: it replaces the
							// spinner with the done mark and only then makes the close button
							// available.
							ToExplorer(project_path.getPath());
							creatingTextView.setText(R.string.created_project_done);
							creatingProgressBar.setVisibility(View.GONE);
							creatingDone.setVisibility(View.VISIBLE);
							creatingCloseButton.setVisibility(View.VISIBLE);
							creatingCloseButton.setOnClickListener(new DismissDialogClickListener(creatingAlert));
						}

						UnzipDoneRunnable(TextView text, ProgressBar progress, ImageView done, Button close, AlertDialog alert)
						{
							creatingTextView = text;
							creatingProgressBar = progress;
							creatingDone = done;
							creatingCloseButton = close;
							creatingAlert = alert;
						}

						class DismissDialogClickListener implements View.OnClickListener {

							private final AlertDialog creatingAlert;

							public void onClick(View view) {
								creatingAlert.dismiss();
							}

							DismissDialogClickListener(AlertDialog alert)
							{
								creatingAlert = alert;
							}
							
						}
						
					}
					
					class SetCopyTextureTextRunnable implements Runnable {

						private final TextView creatingTextView;

						public void run() {
							creatingTextView.setText(R.string.creating_toast_copy_texture);
						}

						SetCopyTextureTextRunnable(TextView text)
						{
							creatingTextView = text;
						}
						
					}
					
					class CopyDoneRunnable implements Runnable {

						private final TextView creatingTextView;
						private final ProgressBar creatingProgressBar;
						private final ImageView creatingDone;
						private final Button creatingCloseButton;
						private final AlertDialog creatingAlert;

						public void run() {
							// Same finished state as after unpacking, reached when a user texture
							// folder was copied instead.
							ToExplorer(project_path.getPath());
							creatingTextView.setText(R.string.created_project_done);
							creatingProgressBar.setVisibility(View.GONE);
							creatingDone.setVisibility(View.VISIBLE);
							creatingCloseButton.setVisibility(View.VISIBLE);
							creatingCloseButton.setOnClickListener(new CopyDoneDismissListener(creatingAlert));
						}

						CopyDoneRunnable(TextView text, ProgressBar progress, ImageView done, Button close, AlertDialog alert)
						{
							creatingTextView = text;
							creatingProgressBar = progress;
							creatingDone = done;
							creatingCloseButton = close;
							creatingAlert = alert;
						}

						class CopyDoneDismissListener implements View.OnClickListener {

							private final AlertDialog creatingAlert;

							public void onClick(View view) {
								creatingAlert.dismiss();
							}

							CopyDoneDismissListener(AlertDialog alert)
							{
								creatingAlert = alert;
							}
							
						}
						
					}
					
					class ShowNoNameErrorRunnable implements Runnable {

						public void run() {
							new AlertDialog.Builder(ExplorerActivity.this)
								.setTitle(R.string.new_project_meaningless_name_toast)
								.setCancelable(false)
								.setMessage(R.string.new_project_meaningless_name_reason)
								.setPositiveButton(android.R.string.ok, null)
								.show();
						}

						
					}
					
					/**
					 * Posted from the catch block, so the dismiss and the toast happen on the UI
					 * thread.
					 */
					class ShowCreateExceptionRunnable implements Runnable {

						private final AlertDialog creatingAlert;
						private final Exception exception;

						public void run() {
							creatingAlert.dismiss();
							Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + exception.toString(), 1).show();
						}

						ShowCreateExceptionRunnable(AlertDialog alert, Exception e)
						{
							creatingAlert = alert;
							exception = e;
						}
						
					}
					
				}
				
			}

		}
		
	}
}
