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

public class ExplorerActivity extends Activity 
{
	/**
	 * These fields are shared by the dialog listener and the background task. onClick sets
	 * project_name, project_path and model_path before the task is scheduled.
	 */
	public String project_name="";
	public File project_path,project_texture_path;
	public File model_path,model_file_path;
	public FileOutputStream fileoutputstream;
	/**
	 * Posts from the background task run on the thread that built this Handler, the thread that
	 * constructs the activity.
	 */
	public Handler handler=new Handler();//线程通讯
	public String nowpath="";
	class HomePathScrollRunnable implements Runnable
	{
		private final HorizontalScrollView scrollView;
		HomePathScrollRunnable(HorizontalScrollView scrollView)
		{
			this.scrollView=scrollView;
		}
		public void run()
		{
			// Scrolls to the right end, so the last part of a long path stays visible.
			scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
	}
	class NewFileClickListener2 implements PopupMenu.OnMenuItemClickListener
	{
		class CreateProjectClickListener implements View.OnClickListener
		{
			class ConfirmProjectNameListener implements DialogInterface.OnClickListener
			{
				private final EditText projectNameText,texturePathText;
				ConfirmProjectNameListener(EditText projectNameText,EditText texturePathText)
				{
					this.projectNameText=projectNameText;
					this.texturePathText=texturePathText;
				}
				public void onClick(DialogInterface di,int btn)
				{
					// A name is accepted only if it is non-empty, contains no "/", and no folder
					// of that name exists under nowpath. The texture path must exist or be empty,
					// and empty means the built-in texture.zip is used.
					if((!projectNameText.getText().toString().equals(""))&&(!new File(nowpath+"/"+projectNameText.getText().toString()+"/").exists())&&(projectNameText.getText().toString().lastIndexOf("/")==-1)&&(new File(texturePathText.getText().toString()).exists()||texturePathText.getText().toString().equals("")))
					{
						project_name=projectNameText.getText().toString();
						project_path=new File(nowpath+"/"+project_name+"/");
						model_path=new File(project_path.getPath()+"/models");
						View creatingView=LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog,null);
						AlertDialog.Builder creatingDialog=new AlertDialog.Builder(ExplorerActivity.this);
						creatingDialog.setView(creatingView);
						// The dialog cannot be cancelled while files are being written. The close
						// button becomes usable only from the finish runnables.
						creatingDialog.setCancelable(false);
						final ProgressBar creatingProgressBar=(ProgressBar)creatingView.findViewById(R.id.creating_project_dialog_progress);
						final ImageView creatingDone=(ImageView)creatingView.findViewById(R.id.creating_project_dialog_done);
						final TextView creatingTextView=(TextView)creatingView.findViewById(R.id.creating_project_dialog_toast);
						final Button creatingCloseButton=(Button)creatingView.findViewById(R.id.creating_project_dialog_close);
						// show() returns the dialog itself, which the task keeps so it can dismiss
						// it later.
						final AlertDialog creatingAlert=creatingDialog.show();
						
						Timer timer=new Timer();
						// A 1 ms delay just moves the work onto the Timer's own thread. The dialog
						// is already showing by then.
						timer.schedule(new ProjectCreationTask(creatingTextView,texturePathText,creatingAlert,creatingProgressBar,creatingDone,creatingCloseButton),1);
					}
					else
					{
						new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.new_project_meaningless_name_toast).setCancelable(false).setMessage(R.string.new_project_meaningless_name_reason).setPositiveButton(android.R.string.ok,null).show();
					}
				}
				//在后台线程中创建项目文件，并在对话框中显示进度
				class ProjectCreationTask extends TimerTask
				{
					private final TextView creatingTextView;
					private final EditText texturePathText;
					private final AlertDialog creatingAlert;
					private final ProgressBar creatingProgressBar;
					private final ImageView creatingDone;
					private final Button creatingCloseButton;
					ProjectCreationTask(TextView creatingTextView,EditText texturePathText,AlertDialog creatingAlert,ProgressBar creatingProgressBar,ImageView creatingDone,Button creatingCloseButton)
					{
						this.creatingTextView=creatingTextView;
						this.texturePathText=texturePathText;
						this.creatingAlert=creatingAlert;
						this.creatingProgressBar=creatingProgressBar;
						this.creatingDone=creatingDone;
						this.creatingCloseButton=creatingCloseButton;
					}
					/**
					 * Runs on the Timer thread, so file I/O stays off the UI thread. Each view
					 * change is posted to handler and runs on the UI thread.
					 */
					public void run()
					{
						try
						{
							handler.post(new ShowCreatingFileStatus(creatingTextView));
							// These sleeps keep each status line on screen. Together they add at
							// least 4000 ms (500+1000+1000+1000+500) before any texture work.
							Thread.sleep(500);
							
							// mkdirs creates both the project folder and models in one call.
							// createNewFile below throws an IOException if its parent folder is
							// missing.
							model_path.mkdirs();
							model_file_path=new File(project_path.getPath()+"/models/mobs.json");
							model_file_path.createNewFile();
							
							handler.post(new ShowCreatingManifestStatus(creatingTextView));
							Thread.sleep(1000);
							
							File manifest_file=new File(project_path.getPath()+"/manifest.json");
							// This empty manifest is replaced below, because FileOutputStream
							// truncates an existing file.
							manifest_file.createNewFile();
							
							handler.post(new ShowManifestUuidStatus(creatingTextView));
							Thread.sleep(1000);
							
							// The header and the module each get their own random UUID.
							final String headerUuid=java.util.UUID.randomUUID().toString();
							final String moduleUuid=java.util.UUID.randomUUID().toString();
							
							handler.post(new ShowManifestInfoStatus(creatingTextView));
							Thread.sleep(1000);
							
							
							fileoutputstream=new FileOutputStream(new File(project_path.getPath()+"/manifest.json"));
							// The manifest uses the project name as its header name, both versions
							// 0.0.1, and a minimum engine version of 1.2.6.
							fileoutputstream.write(("{"
									+"\"format_version\": 1,"
									+"\"header\":{"
									+"\"description\": \"Minecraft Builder Model Project.\","
									+"\"name\": \""+project_name+"\","
									+"\"uuid\": \""+headerUuid+"\","
									+"\"version\": [0, 0, 1],"
									+"\"min_engine_version\": [1, 2, 6]},"
									+"\"modules\": [{"
									+"\"description\": \"Minecraft Builder Model Project.\","
									+"\"type\": \"resources\","
									+"\"uuid\": \""+moduleUuid+"\","
									+"\"version\": [0, 0, 1]"
									+"}]"
									+"}").getBytes());
							fileoutputstream.close();
							
							handler.post(new ShowIconStatus(creatingTextView));
							Thread.sleep(500);
							
							copyDataToSD("pack_icon.png",project_path.getPath()+"/pack_icon.png");
							
							handler.post(new ShowProjectFileStatus(creatingTextView));
							
							fileoutputstream=new FileOutputStream(model_file_path);
							// mobs.json starts as an empty JSON object.
							fileoutputstream.write(("{\n\t\n}").getBytes());
							fileoutputstream.close();
							
							// Adding a String to a File uses File.toString(), which is its path.
							File entity_path=new File(project_path+"/textures/entity");
							
							if(texturePathText.getText().toString().equals(""))
							{
								handler.post(new ShowUnzipTextureStatus(creatingTextView));
								// The bundled zip is first copied into the app's files dir, then
								// extracted into textures/entity.
								copyDataToSD("texture.zip",getFilesDir().getPath()+"/texture.zip");
								if(!upZipFileDir(new File(getFilesDir().getPath()+"/texture.zip"),entity_path.getPath()+"/"))
								{
									creatingAlert.dismiss();
									Toast.makeText(ExplorerActivity.this,getString(R.string.created_project_error)+"解压材质包出错",Toast.LENGTH_LONG).show();
								}
								else
								{
									handler.post(new FinishUnzipTextureRunnable(creatingTextView,creatingProgressBar,creatingDone,creatingCloseButton,creatingAlert));
								}//if文件解压失败
							}
							else if(new File(texturePathText.getText().toString().trim()).exists())
							{
								handler.post(new ShowCopyTextureStatus(creatingTextView));
								project_texture_path=new File(texturePathText.getText().toString().trim());
								// The user's texture folder's contents go into textures/entity,
								// the same place the zip is extracted to.
								copy(project_texture_path.getPath()+"/",entity_path.getPath()+"/");
								handler.post(new FinishCopyTextureRunnable(creatingTextView,creatingProgressBar,creatingDone,creatingCloseButton,creatingAlert));
							}
							else
							{
								// This is reached only when the trimmed texture path does not
								// exist as the task runs.
								handler.post(new ShowMeaninglessNameErrorRunnable());
							}
						}
						catch(Exception e)
						{
							handler.post(new ShowCreationErrorRunnable(creatingAlert,e));
						}
					}
					class ShowCreatingFileStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowCreatingFileStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_creating_file);
						}
					}
					class ShowCreatingManifestStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowCreatingManifestStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_creating_manifest);
						}
					}
					class ShowManifestUuidStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowManifestUuidStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_creating_manifest_uuid);
						}
					}
					class ShowManifestInfoStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowManifestInfoStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_creating_manifest_information);
						}
					}
					class ShowIconStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowIconStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_creating_icon);
						}
					}
					class ShowProjectFileStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowProjectFileStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_creating_project_file);
						}
					}
					class ShowUnzipTextureStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowUnzipTextureStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_unzip_texture);
						}
					}
					class FinishUnzipTextureRunnable implements Runnable
					{
						private final TextView creatingTextView;
						private final ProgressBar creatingProgressBar;
						private final ImageView creatingDone;
						private final Button creatingCloseButton;
						private final AlertDialog creatingAlert;
						FinishUnzipTextureRunnable(TextView creatingTextView,ProgressBar creatingProgressBar,ImageView creatingDone,Button creatingCloseButton,AlertDialog creatingAlert)
						{
							this.creatingTextView=creatingTextView;
							this.creatingProgressBar=creatingProgressBar;
							this.creatingDone=creatingDone;
							this.creatingCloseButton=creatingCloseButton;
							this.creatingAlert=creatingAlert;
						}
						public void run()
						{
							// These run on the UI thread after every project file is written. Only
							// then is the close button shown and wired.
							ToExplorer(project_path.getPath());
							creatingTextView.setText(R.string.created_project_done);
							creatingProgressBar.setVisibility(View.GONE);
							creatingDone.setVisibility(View.VISIBLE);
							creatingCloseButton.setVisibility(View.VISIBLE);
							// The close button gets its listener only here, once creation is done.
							creatingCloseButton.setOnClickListener(new UnzipDoneCloseListener(creatingAlert));
						}
						class UnzipDoneCloseListener implements View.OnClickListener
						{
							private final AlertDialog creatingAlert;
							UnzipDoneCloseListener(AlertDialog creatingAlert)
							{
								this.creatingAlert=creatingAlert;
							}
							public void onClick(View v)
							{
								creatingAlert.dismiss();
							}
						}
					}
					class ShowCopyTextureStatus implements Runnable
					{
						private final TextView creatingTextView;
						ShowCopyTextureStatus(TextView creatingTextView)
						{
							this.creatingTextView=creatingTextView;
						}
						public void run()
						{
							creatingTextView.setText(R.string.creating_toast_copy_texture);
						}
					}
					class FinishCopyTextureRunnable implements Runnable
					{
						private final TextView creatingTextView;
						private final ProgressBar creatingProgressBar;
						private final ImageView creatingDone;
						private final Button creatingCloseButton;
						private final AlertDialog creatingAlert;
						FinishCopyTextureRunnable(TextView creatingTextView,ProgressBar creatingProgressBar,ImageView creatingDone,Button creatingCloseButton,AlertDialog creatingAlert)
						{
							this.creatingTextView=creatingTextView;
							this.creatingProgressBar=creatingProgressBar;
							this.creatingDone=creatingDone;
							this.creatingCloseButton=creatingCloseButton;
							this.creatingAlert=creatingAlert;
						}
						public void run()
						{
							// This is the same finish sequence as after unzipping, but it follows
							// a folder copy.
							ToExplorer(project_path.getPath());
							creatingTextView.setText(R.string.created_project_done);
							creatingProgressBar.setVisibility(View.GONE);
							creatingDone.setVisibility(View.VISIBLE);
							creatingCloseButton.setVisibility(View.VISIBLE);
							creatingCloseButton.setOnClickListener(new CopyDoneCloseListener(creatingAlert));
						}
						class CopyDoneCloseListener implements View.OnClickListener
						{
							private final AlertDialog creatingAlert;
							CopyDoneCloseListener(AlertDialog creatingAlert)
							{
								this.creatingAlert=creatingAlert;
							}
							public void onClick(View v)
							{
								creatingAlert.dismiss();
							}
						}
					}
					class ShowMeaninglessNameErrorRunnable implements Runnable
					{
						public void run()
						{
							new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.new_project_meaningless_name_toast).setCancelable(false).setMessage(R.string.new_project_meaningless_name_reason).setPositiveButton(android.R.string.ok,null).show();
						}
					}
					class ShowCreationErrorRunnable implements Runnable
					{
						private final AlertDialog creatingAlert;
						private final Exception exception;
						ShowCreationErrorRunnable(AlertDialog creatingAlert,Exception exception)
						{
							this.creatingAlert=creatingAlert;
							this.exception=exception;
						}
						public void run()
						{
							creatingAlert.dismiss();
							Toast.makeText(ExplorerActivity.this,getString(R.string.created_project_error)+exception.toString(),Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
}
