/*
 * Runs the startup screen: an update check, then a signature check, then either a login form or a
 * jump to ExplorerActivity. onCreate shows the large logo and schedules UpdateCheckTask on a Timer
 * after 3 seconds. Going offline, a failed check, no update, or skipping an update all call Void,
 * which schedules SignCheckTask after 1 second. The signature result is posted through handler to
 * the main thread. From there the app shows either a blocked panel or UserCheckRunnable, which
 * opens the explorer if a saved user file exists and otherwise shows the login form. Login saves
 * the name as JSON on a background thread and then opens ExplorerActivity.
 */
package com.syvemex.minecraft_studio.builder;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{
	TextView LoginTextView;
	EditText LoginEditText;
	ImageButton LoginOkImageButton;
	/**
	 * Both handlers are created while the activity is constructed on the main thread, so Runnables
	 * posted from Timer or worker threads run on the UI thread.
	 */
	Handler handler=new Handler();
	Handler handler2=new Handler();
	LinearLayout LoginLayout;
	ProgressBar LoginProgressBar;
	
	LinearLayout LogoLayout;
	LinearLayout LogoTitleLayout;
	/**
	 * This returns false when there is no active network; otherwise it reports whether that
	 * network is available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	/**
	 * The value stays 0 below API 19, so the title padding set later adds no offset there.
	 */
	private int statusBarHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The status bar height is read from the system dimension so that the title layout can
			// be padded below the translucent status bar.
			int res_id=getResources().getIdentifier("status_bar_height","dimen","android");
			statusBarHeight=getResources().getDimensionPixelSize(res_id);
		}
		setContentView(R.layout.main);
		LogoLayout=(LinearLayout)findViewById(R.id.ly_logo);
		LogoTitleLayout=(LinearLayout)findViewById(R.id.ly_logo_title);
		LoginLayout=(LinearLayout)findViewById(R.id.ly_main_login);
		LoginTextView=(TextView)findViewById(R.id.tv_main_login);
		LoginEditText=(EditText)findViewById(R.id.et_main_login);
		LoginOkImageButton=(ImageButton)findViewById(R.id.ib_main_login_ok);
		LoginProgressBar=(ProgressBar)findViewById(R.id.pb_main_login);
		PgyCrashManager.register(this);
		LogoTitleLayout.setPadding(0,statusBarHeight,0,0);
		ViewMainLogo();
		TimerTask task=new UpdateCheckTask();
		Timer timer=new Timer();
		// TimerTask.run executes on the Timer's own thread, not the UI thread, 3000 ms after this
		// call.
		timer.schedule(task,3000);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {}
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {} else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
		}
	}

	private void ViewTitleLogo(){
		LogoLayout.setVisibility(View.GONE);
		LogoTitleLayout.setVisibility(View.VISIBLE);
	}
	private void ViewMainLogo(){
		LogoLayout.setVisibility(View.VISIBLE);
		LogoTitleLayout.setVisibility(View.GONE);
	}
	/**
	 * This is the common continuation after every non-update outcome. It restores the large logo
	 * and starts the signature check 1000 ms later.
	 */
	private void Void() {
		ViewMainLogo();
		TimerTask task=new SignCheckTask();
		Timer timer=new Timer();
		timer.schedule(task,1000);
	}
	class SignCheckTask extends TimerTask{
private final MainActivity mainActivity=MainActivity.this;
 
		
		@Override
		public void run(){
			// Signing certificate fingerprint the installed APK must match
			String sign="41:AC:53:CE:33:2C:C8:1F:6D:38:D2:12:51:AF:BB:24:CE:8B:EE:0D";
			SignCheck SC=new SignCheck(mainActivity,sign);
			boolean checkpass=SC.check();

			if(!checkpass){
				// run() is on a Timer thread, so the UI work is posted through handler to the main
				// thread.
				handler.post(new CannotUseRunnable());
			}else{
			  handler.post(new UserCheckRunnable());
			}
		}
		class CannotUseRunnable implements Runnable{
			
			@Override
			public void run()
			{
				// The small title logo replaces the large one, and the blocked panel's button
				// opens the store page.
				ViewTitleLogo();
				((LinearLayout)findViewById(R.id.ly_cannot_use_layout)).setVisibility(View.VISIBLE);
				((android.widget.Button)findViewById(R.id.btn_open_website)).setOnClickListener(new OpenWebsiteClickListener());
			}
			class OpenWebsiteClickListener implements View.OnClickListener{
				
				@Override
				public void onClick(View p1)
				{
					Uri uri=Uri.parse("https://www.coolapk.com/game/com.syvemex.minecraft_studio.builder");
					Intent pping=new Intent(Intent.ACTION_VIEW,uri);
					mainActivity.startActivity(pping);
				}
				
			}
		}
		class UserCheckRunnable implements Runnable{
			
			@Override
			public void run()
			{
				// The path resolves to <external storage>/Venter/user_info.json. Only the file's
				// existence decides whether login is skipped; its content is not read here.
				File userFile=new File(Environment.getExternalStorageDirectory().getPath() + "/" + "Venter","user_info.json");
				if(userFile.exists()) {
					Intent intent=new Intent(); 
	          		intent.setClass(mainActivity,ExplorerActivity.class); 
					mainActivity.startActivity(intent); 
					mainActivity.finish();
				}else{
					ViewTitleLogo();
					LoginLayout.setVisibility(View.VISIBLE);
					LoginOkImageButton.setOnClickListener(new LoginClickListener(userFile));
				}
				

				// This code still runs after finish() in the branch above, because finish() does
				// not return early. The VerClass fields are therefore set on both paths.
				File mcbDir=new File(Environment.getExternalStorageDirectory().getPath() + "/" + "Venter","MCB");
				if(!mcbDir.exists()) {
					mcbDir.mkdirs();
					com.syvemex.minecraft_studio.builder.VerClass.IsRunStudyFirst=false;
				}
				com.syvemex.minecraft_studio.builder.VerClass.FMcbDir = mcbDir;

				// A marker file in the app's private files folder sets the final IsRunStudyFirst
				// value (present gives true, absent gives false), whatever was assigned just
				// above.
				File RunstudyFile=new File(mainActivity.getFilesDir().getPath() + "/" + "has_run_study");
				if(RunstudyFile.exists()) {
					com.syvemex.minecraft_studio.builder.VerClass.IsRunStudyFirst=true;
				}else{
					com.syvemex.minecraft_studio.builder.VerClass.IsRunStudyFirst=false;
				}
			}
			class LoginClickListener implements View.OnClickListener{
				private final File userFile;
				LoginClickListener(File file){
					userFile=file;
				}
				@Override
				public void onClick(View p1)
				{
					// The trimmed name must be non-empty and contain none of the characters \ " /
					// &. For example, "Steve" passes and "a/b" shows the unusable-name message.
					// The untrimmed text is what gets stored and greeted.
					if(!LoginEditText.getText().toString().trim().equals("")&&LoginEditText.getText().toString().trim().indexOf("\\")==-1&&LoginEditText.getText().toString().trim().indexOf("\"")==-1&&LoginEditText.getText().toString().trim().indexOf("/")==-1&&LoginEditText.getText().toString().trim().indexOf("&")==-1) {
						// The input and button are hidden while saving, and a progress bar is
						// shown instead.
						LoginEditText.setVisibility(View.GONE);
						LoginOkImageButton.setVisibility(View.GONE);
						LoginProgressBar.setVisibility(View.VISIBLE);
						LoginTextView.setText(new StringBuffer().append(getString(R.string.hello)).append(LoginEditText.getText().toString()).toString());
						JsonObject userObject=new JsonObject();
						userObject.addProperty("name",LoginEditText.getText().toString());
						// The file I/O and the 3 s pause run on a new thread, off the UI thread.
						new Thread(new SaveUserRunnable(userFile,userObject)).start();
					}else{
						LoginTextView.setText(getString(R.string.unusable_user_name));
					}
				}
				class SaveUserRunnable implements Runnable{
					private final File userFile;
					private final JsonObject jsonObject;
					SaveUserRunnable(File file,JsonObject obj){
						userFile=file;
						jsonObject=obj;
					}
					@Override
					public void run()
					{
						try{
							(new File(userFile.getParent())).mkdirs();
							userFile.createNewFile();
							// WriteFile handles its own IO errors, so a failed write still
							// proceeds to the explorer. Only exceptions from createNewFile or
							// sleep reach the catch.
							WriteFile(jsonObject.toString(),userFile.getPath());
							// The pause keeps the greeting and progress bar on screen before the
							// activity is replaced.
							Thread.sleep(3000);
							Intent intent=new Intent(); 
	          				intent.setClass(mainActivity,ExplorerActivity.class); 
							mainActivity.startActivity(intent); 
							mainActivity.finish();
						}catch(Exception e){
							// This runs on the worker thread, so the error text is posted to the
							// main thread through handler2.
							mainActivity.handler2.post(new LoginErrorRunnable());
						}
					}
					class LoginErrorRunnable implements Runnable{
						@Override
						public void run()
						{
							LoginTextView.setText(getString(R.string.login_error));
						}		
					}
				}
			}
		}
	}
	/**
	 * This overwrites the file at path with the content encoded in the platform default charset.
	 * Errors are printed, not thrown.
	 */
	public void WriteFile(String content,String path){
		try{
			FileOutputStream outStream=new FileOutputStream(path);
			byte[] buffer=content.getBytes();
			outStream.write(buffer);
			outStream.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	class UpdateCheckTask extends TimerTask{
private final MainActivity mainActivity=MainActivity.this;
 
		
		@Override
		public void run(){
			if(isOpenNetwork()) {
				// The update is optional, cannot be retried, and old downloaded APKs are deleted.
				// register() starts the check, and the result arrives at the two listeners.
				new PgyUpdateManager.Builder()
					.setForced(false)
					.setUserCanRetry(false)
					.setDeleteHistroyApk(true)
					.setUpdateManagerListener(new UpdateManagerListener2())
					.setDownloadFileListener(new DownloadFileListener2())
					.register();

			}else{
				// Offline, the update check is skipped and the flow goes straight to the signature
				// check.
				mainActivity.Void();
			}
		}
		class UpdateManagerListener2 implements UpdateManagerListener{
private final UpdateCheckTask updateCheckTask=UpdateCheckTask.this;
 
			@Override
			public void checkUpdateFailed(Exception e)
			{
				// A failed update check continues the startup chain just as the offline path does.
				updateCheckTask.mainActivity.Void();
			}
			@Override
			public void onUpdateAvailable(AppBean appbean)
			{
				// The signature check waits until the user skips. The message is the new-version
				// label, the version label, "→", the version name (e.g. "2.0"), a newline, and the
				// release note.
				updateCheckTask.mainActivity.ViewTitleLogo();
				((LinearLayout)findViewById(R.id.ly_main_updata)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_main_updata_msg)).setText(new StringBuffer().append(getString(R.string.FindUpdataMessageBody_NewVersion)).append(getString(R.string.version)).append("→").append(appbean.getVersionName()).append("\n").append(appbean.getReleaseNote()).toString());
				((android.widget.Button)findViewById(R.id.btn_updata_updata)).setOnClickListener(new DownloadClickListener(appbean));
				((android.widget.Button)findViewById(R.id.btn_updata_skip)).setOnClickListener(new SkipClickListener());
			}
			@Override
			public void onNoUpdateAvailable(){
				updateCheckTask.mainActivity.Void();
			}
			
			class DownloadClickListener implements View.OnClickListener{
				private final AppBean appBean;
				DownloadClickListener(AppBean appbean){
					appBean=appbean;
				}
				@Override
				public void onClick(View p1){
					// Download progress and the result are delivered to DownloadFileListener2.
					PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
				}
			}
			class SkipClickListener implements View.OnClickListener{
				@Override
				public void onClick(View p1){
					((LinearLayout)findViewById(R.id.ly_main_updata)).setVisibility(View.GONE);
					// Skipping hides the update panel and resumes the chain with the signature
					// check.
					updateCheckTask.mainActivity.Void();
				}
			}
		}
		class DownloadFileListener2 implements DownloadFileListener{
private final UpdateCheckTask updateCheckTask=UpdateCheckTask.this;
 
			
			@Override
			public void downloadFailed(){
				((android.widget.Button)findViewById(R.id.btn_updata_updata)).setEnabled(true);
				((android.widget.Button)findViewById(R.id.btn_updata_skip)).setEnabled(true);
				((ProgressBar)findViewById(R.id.pb_main_wait)).setVisibility(View.GONE);
				// The buttons are re-enabled first, so after this dialog the user can retry the
				// download or skip.
				new AlertDialog.Builder(updateCheckTask.mainActivity).setMessage(R.string.update_error).setPositiveButton(R.string.close,null).show();
			}
			@Override
			public void downloadSuccessful(Uri uri){
				((android.widget.Button)findViewById(R.id.btn_updata_updata)).setEnabled(true);
				((android.widget.Button)findViewById(R.id.btn_updata_skip)).setEnabled(true);
				((ProgressBar)findViewById(R.id.pb_main_wait)).setVisibility(View.GONE);
				// After a successful download the buttons are re-enabled, and the downloaded
				// file's Uri is handed to the installer.
				PgyUpdateManager.installApk(uri);
			}
			@Override
			public void onProgressUpdate(Integer[] p1){

				((android.widget.Button)findViewById(R.id.btn_updata_updata)).setEnabled(false);
				((android.widget.Button)findViewById(R.id.btn_updata_skip)).setEnabled(false);
				((ProgressBar)findViewById(R.id.pb_main_wait)).setVisibility(View.VISIBLE);
				((ProgressBar)findViewById(R.id.pb_main_wait)).setProgress(p1[0].intValue());
			}
		}
	}
	
}
