package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
	 * These are set for the project being created and read later by the background task and the
	 * finish runnables.
	 */
	public File project_path,model_path,model_file_path,project_texture_path;
	public String project_name = "";
	
	public FileOutputStream fileoutputstream;
	
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread, which is
	 * the UI thread here.
	 */
	public Handler handler=new Handler();
	
	/**
	 * This is the directory in which a new project folder is created.
	 */
	public String nowpath = "";
	
	class CreateMenuItemListener2 implements PopupMenu.OnMenuItemClickListener{

		class NewProjectClickListener implements View.OnClickListener{
		
			class ProjectNameConfirmListener implements AlertDialog.OnClickListener{
				
				private EditText new_project_name_text,new_project_texture_path_text;
				
				public ProjectNameConfirmListener(EditText new_project_name, EditText new_project_texture){
					new_project_name_text = new_project_name;
					new_project_texture_path_text = new_project_texture;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Rejects an empty name, a name that already exists as a folder under nowpath,
					// and any name containing "/". An empty texture path is accepted and means the
					// bundled texture is used; a non-empty path must exist.
					if(new_project_name_text.getText().toString().equals("")||new File(nowpath+"/"+new_project_name_text.getText().toString()+"/").exists()||new_project_name_text.getText().toString().lastIndexOf("/") != -1||(!new File(new_project_texture_path_text.getText().toString()).exists()&&!new_project_texture_path_text.getText().toString().equals("")))
					{
						new AlertDialog.Builder(ExplorerActivity.this)
						.setTitle(R.string.new_project_meaningless_name_toast)
						.setCancelable(false)
						.setMessage(R.string.new_project_meaningless_name_reason)
						.setPositiveButton(android.R.string.ok, null)
						.show();
					}
					else
					{
						project_name = new_project_name_text.getText().toString();
						project_path = new File(nowpath + "/" + project_name + "/");
						model_path = new File(project_path.getPath() + "/models");
						View creating_dialog_view=LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);
						// The dialog is not cancelable, so it stays up during creation. After
						// success, the close button is the only way to dismiss it.
						AlertDialog.Builder creating_builder = new AlertDialog.Builder(ExplorerActivity.this).setView(creating_dialog_view).setCancelable(false);
						ProgressBar creating_progressBar = creating_dialog_view.findViewById(R.id.creating_project_dialog_progress);
						ImageView creating_done = creating_dialog_view.findViewById(R.id.creating_project_dialog_done);
						TextView creating_TextView = creating_dialog_view.findViewById(R.id.creating_project_dialog_toast);
						android.widget.Button creating_close_button = creating_dialog_view.findViewById(R.id.creating_project_dialog_close);
						AlertDialog creating_alert = creating_builder.show();
						
						// The 1 ms Timer moves the file work off the UI thread. Every view change
						// from the task goes back through handler.
						new Timer().schedule(new CreateProjectTask(creating_TextView,new_project_texture_path_text,creating_alert,creating_progressBar,creating_done,creating_close_button), 1);
						
					}
				}
				
				class CreateProjectTask extends TimerTask {
					
					private TextView creating_TextView;
					private EditText new_project_texture_path_text;
					private AlertDialog creating_alert;
					private ProgressBar creating_progressBar;
					private ImageView creating_done;
					private android.widget.Button creating_close_button;
					
					public CreateProjectTask(TextView creating_text, EditText new_project_texture_path, AlertDialog alert_builder, ProgressBar progress, ImageView done, android.widget.Button close_button){
						creating_TextView = creating_text;
						new_project_texture_path_text = new_project_texture_path;
						creating_alert = alert_builder;
						creating_progressBar = progress;
						creating_done = done;
						creating_close_button = close_button;
					}

					@Override
					public void run() {
						try {
							handler.post(new ShowCreatingFileText(creating_TextView));
							// The sleeps only keep each status message on screen for a moment. The
							// files do not depend on them.
							Thread.sleep(500);
							// The models folder must exist before mobs.json can be created inside
							// it. mkdirs also creates the project folder.
							model_path.mkdirs();
							model_file_path = new File(project_path.getPath()+"/models/mobs.json");
							// The file is created empty here and filled further down, after the
							// manifest and icon are written.
							model_file_path.createNewFile();
							
							handler.post(new ShowCreatingManifestText(creating_TextView));
							Thread.sleep(1000);
							new File(project_path.getPath()+"/manifest.json").createNewFile();
							
							handler.post(new ShowManifestUuidText(creating_TextView));
							Thread.sleep(1000);
							// The header and the resources module each get their own UUID, made
							// fresh for every project.
							String pack_present_uuid = UUID.randomUUID().toString();
							String pack_resource_uuid = UUID.randomUUID().toString();
							handler.post(new ShowManifestInfoText(creating_TextView));
							Thread.sleep(1000);
							
							//manifest.json
							fileoutputstream = new FileOutputStream(new File(project_path.getPath()+"/manifest.json"));
							// The name is written into the JSON exactly as typed, with a
							// description and version fixed for every project.
							fileoutputstream.write((
								"{\"format_version\": 1,"+
								"\"header\":{"+
								"\"description\": \"Minecraft Builder Model Project.\","+
								"\"name\": \"" + project_name + "\","+
								"\"uuid\": \"" + pack_present_uuid + "\","+
								"\"version\": [0, 0, 1],"+
								"\"min_engine_version\": [1, 2, 6]},"+
								"\"modules\": ["+
								"{\"description\": \"Minecraft Builder Model Project.\","+
								"\"type\": \"resources\","+
								"\"uuid\": \"" + pack_resource_uuid + "\","+
								"\"version\": [0, 0, 1]"+
								"}]}")
								.getBytes());
							fileoutputstream.close();
							
							//复制图标
							handler.post(new ShowCreatingIconText(creating_TextView));
							Thread.sleep(500);
							copyDataToSD("pack_icon.png",project_path.getPath()+"/pack_icon.png");
							
							//mobs.json
							handler.post(new ShowProjectFileText(creating_TextView));
							// This overwrites the empty mobs.json with an empty JSON object.
							fileoutputstream = new FileOutputStream(model_file_path);
							fileoutputstream.write("{\n\t\n}".getBytes());
							fileoutputstream.close();
							
							// Textures are placed under textures/entity whether they come from the
							// bundled zip or from a copied folder.
							File textures_folder = new File(project_path + "/textures/entity");
							
							// An empty path selects the bundled texture.zip. It is first copied
							// into the app's files directory and then unzipped from there.
							if(new_project_texture_path_text.getText().toString().equals(""))
							{
								handler.post(new ShowUnzipTextureText(creating_TextView));
								copyDataToSD("texture.zip",getFilesDir().getPath()+"/texture.zip");
								// A false result from upZipFileDir means extraction failed. The
								// project files already written stay on disk.
								if(!upZipFileDir(new File(getFilesDir().getPath()+"/texture.zip"),textures_folder.getPath()+"/"))
								{
									creating_alert.dismiss();
									
									Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + "解压材质包出错", Toast.LENGTH_LONG).show();
								}
								else
									{
										handler.post(new FinishUnzipTextureRunnable(creating_TextView,creating_progressBar,creating_done,creating_close_button,creating_alert));
									}
							}
							else if(new File(new_project_texture_path_text.getText().toString().trim()).exists())
							{
								handler.post(new ShowCopyTextureText(creating_TextView));
								project_texture_path = new File(new_project_texture_path_text.getText().toString().trim());
								copy(project_texture_path.getPath()+"/",textures_folder.getPath()+"/");
								handler.post(new FinishCopyTextureRunnable(creating_TextView,creating_progressBar,creating_done,creating_close_button,creating_alert));
							}
							else
								handler.post(new ShowNoNameErrorRunnable());

						} catch (Exception e) {
							// Any exception in the steps above ends creation here. The progress
							// dialog is dismissed and the exception text is shown. Files written
							// before the failure are kept.
							handler.post(new ShowCreateErrorRunnable(creating_alert,e));
						}
					}
					
					class ShowCreatingFileText implements Runnable{
						private TextView creating_TextView;

						public ShowCreatingFileText(TextView creating_text){
							creating_TextView = creating_text;
						}
						
						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_file);
						}
					}
					
					class ShowCreatingManifestText implements Runnable{
						
						private TextView creating_TextView;
						
						public ShowCreatingManifestText(TextView creating_text){
							creating_TextView = creating_text;
						}
						
						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_manifest);
						}
					}
					
					class ShowManifestUuidText implements Runnable{
						private TextView creating_TextView;

						public ShowManifestUuidText(TextView creating_text){
							creating_TextView = creating_text;
						}
						
						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
						}
					}
					
					class ShowManifestInfoText implements Runnable{
						private TextView creating_TextView;

						public ShowManifestInfoText(TextView creating_text){
							creating_TextView = creating_text;
						}
						
						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
						}
					}
					
					class ShowCreatingIconText implements Runnable{
						private TextView creating_TextView;
						
						public ShowCreatingIconText(TextView creating_text){
							creating_TextView = creating_text;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_icon);
						}
					}
					
					class ShowProjectFileText implements Runnable{
						private TextView creating_TextView;
						
						public ShowProjectFileText(TextView creating_text){
							creating_TextView = creating_text;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_creating_project_file);
						}
					}
					
					class ShowUnzipTextureText implements Runnable{
						private TextView creating_TextView;
						
						public ShowUnzipTextureText(TextView creating_text){
							creating_TextView = creating_text;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_unzip_texture);
						}
					}
					
					/**
					 * Runs on the UI thread once extraction succeeds. It switches the dialog from
					 * progress to done and lets the close button dismiss it.
					 */
					class FinishUnzipTextureRunnable implements Runnable{
						private TextView creating_TextView;
						private ProgressBar creating_progressBar;
						private ImageView creating_done;
						private android.widget.Button creating_close_button;
						private AlertDialog creating_alert;
						
						public FinishUnzipTextureRunnable(TextView creating_text, ProgressBar progressBar, ImageView done, android.widget.Button close_button, AlertDialog alert_builder){
							creating_TextView = creating_text;
							creating_progressBar = progressBar;
							creating_done = done;
							creating_close_button = close_button;
							creating_alert = alert_builder;
						}

						@Override
						public void run() {
							ToExplorer(project_path.getPath());
							
							creating_TextView.setText(R.string.created_project_done);
							// The progress bar is hidden, and the done icon and close button are
							// shown in its place.
							creating_progressBar.setVisibility(ProgressBar.GONE);
							creating_done.setVisibility(ProgressBar.VISIBLE);
							creating_close_button.setVisibility(ProgressBar.VISIBLE);
							creating_close_button.setOnClickListener(new UnzipDoneDismissListener(creating_alert));
						}
						
						class UnzipDoneDismissListener implements View.OnClickListener{
							private AlertDialog creating_alert;
							
							public UnzipDoneDismissListener(AlertDialog alert_builder){
								creating_alert = alert_builder;
							}

							@Override
							public void onClick(View v) {
								creating_alert.dismiss();
							}
						}
					}
					
					class ShowCopyTextureText implements Runnable{
						private TextView creating_TextView;
						
						public ShowCopyTextureText(TextView creating_text){
							creating_TextView = creating_text;
						}

						@Override
						public void run() {
							creating_TextView.setText(R.string.creating_toast_copy_texture);
						}
					}
					
					/**
					 * This is the counterpart of FinishUnzipTextureRunnable for a texture folder
					 * copied from a user path.
					 */
					class FinishCopyTextureRunnable implements Runnable{
						private TextView creating_TextView;
						private ProgressBar creating_progressBar;
						private ImageView creating_done;
						private android.widget.Button creating_close_button;
						private AlertDialog creating_alert;
						
						public FinishCopyTextureRunnable(TextView creating_text, ProgressBar progressBar, ImageView done, android.widget.Button close_button, AlertDialog alert_builder){
							creating_TextView = creating_text;
							creating_progressBar = progressBar;
							creating_done = done;
							creating_close_button = close_button;
							creating_alert = alert_builder;
						}

						@Override
						public void run() {
							ToExplorer(project_path.getPath());
							
							creating_TextView.setText(R.string.created_project_done);
							creating_progressBar.setVisibility(ProgressBar.GONE);
							creating_done.setVisibility(ProgressBar.VISIBLE);
							creating_close_button.setVisibility(ProgressBar.VISIBLE);
							creating_close_button.setOnClickListener(new CopyDoneDismissListener(creating_alert));
						}
						
						class CopyDoneDismissListener implements View.OnClickListener{
							private AlertDialog creating_alert;
							
							public CopyDoneDismissListener(AlertDialog alert_builder){
								creating_alert = alert_builder;
							}

							@Override
							public void onClick(View v){
								creating_alert.dismiss();
							}
						}
					}
					
					class ShowNoNameErrorRunnable implements Runnable{

						@Override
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
					 * Runs on the UI thread so it can dismiss the dialog and show the toast after
					 * a failure on the timer thread.
					 */
					class ShowCreateErrorRunnable implements Runnable{
						
						private AlertDialog creating_alert;
						private Exception e;
						
						public ShowCreateErrorRunnable(AlertDialog alert_builder,Exception e){
							creating_alert = alert_builder;
							this.e = e;
						}

						@Override
						public void run() {
							creating_alert.dismiss();
							
							Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + e.toString(), Toast.LENGTH_LONG).show();
						}
					}
					
				}
				
			}
			
		}
		
	}

}
