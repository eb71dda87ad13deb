/*
 * Shows a dialog with two buttons, one to donate and one to open the app's store page. GivLove
 * inflates the layout, wires both buttons and stores the context in hostContext, which ping()
 * later uses to start a browser intent. The continue button first copies the bundled image asset
 * to the external storage root, then passes that file's path to the donation helper. Because
 * ping() reads hostContext, GivLove must run before any ping listener can fire.
 */
package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.syvemex.glassdesign.Button;
import com.syvemex.glassdesign.DialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LoveClass{
	Context hostContext;
	
	/**
	 * act must be an ExplorerActivity, because the dialog is attached to its LyDialog; any other
	 * Activity throws ClassCastException here. hostContext is kept so that ping() can start its intent
	 * later.
	 */
	public void GivLove(Context cont,Activity act){
		hostContext=cont;
		View lov=LayoutInflater.from(hostContext).inflate(R.layout.love_dialog,null);
		Button lov_go=(Button)lov.findViewById(R.id.btn_love_continue);
		Button lov_ping=(Button)lov.findViewById(R.id.btn_love_ping);
		lov_go.setBackgroundDrawable(R.drawable.button_love_shape);
		lov_ping.setBackgroundDrawable(R.drawable.button_love_shape);
		lov_go.setText(R.string.love_continue);
		lov_ping.setText(R.string.love_ping);
		// The listener keeps both the context, for the asset copy and the toast, and the activity,
		// which the donation helper receives.
		lov_go.setOnClickListener(new WeiXinDonateClickListener(hostContext,act));
		lov_ping.setOnClickListener(new PingClickListener());
		new DialogBuilder(((ExplorerActivity)act).LyDialog,hostContext).setTitle(R.string.love).setView(lov).canClose(true).builder();
	}
	/**
	 * This depends on hostContext having been set by GivLove; before that call it is null and
	 * startActivity would throw.
	 */
	private void ping(){
		Uri uri=Uri.parse("https://www.coolapk.com/game/com.syvemex.minecraft_studio.builder");
		Intent pping=new Intent(Intent.ACTION_VIEW,uri);
		hostContext.startActivity(pping);
	}
	class WeiXinDonateClickListener implements View.OnClickListener{
		
		private final Context context;
		private final Activity activity;
		WeiXinDonateClickListener(Context cont,Activity act){
			context=cont;
			activity=act;
		}
		@Override
		public void onClick(View p1)
		{
			// The asset is copied first so that donateViaWeiXin gets a real file at "<external
			// storage root>/weixin_pay.png". Both path strings are built the same way.
			// copyFilesFromAssets handles its own exceptions, so only a failure in the donation
			// step reaches this catch and shows the toast.
			try{copyFilesFromAssets(context,"weixin_pay.png",new StringBuffer().append(Environment.getExternalStorageDirectory().toString()).append("/weixin_pay.png").toString());
				WeiXinDonate weixin=new WeiXinDonate();
				weixin.donateViaWeiXin(activity,new StringBuffer().append(Environment.getExternalStorageDirectory().toString()).append("/weixin_pay.png").toString());}
			catch(Exception e){
				android.widget.Toast.makeText(context,R.string.error_title,android.widget.Toast.LENGTH_SHORT).show();
				
			}
		}
		
	}
	
	class WeiXinDonateDialogListener implements DialogInterface.OnClickListener{
		
		private final Context context;
		private final Activity activity;
		WeiXinDonateDialogListener(Context cont,Activity act){
			context=cont;
			activity=act;
		}
		@Override
		public void onClick(DialogInterface d,int w)
		{
			// This does the same work as the view listener, but it is for a dialog button and its
			// toast shows a different string resource.
			try{copyFilesFromAssets(context,"weixin_pay.png",new StringBuffer().append(Environment.getExternalStorageDirectory().toString()).append("/weixin_pay.png").toString());
				WeiXinDonate weixin=new WeiXinDonate();
				weixin.donateViaWeiXin(activity,new StringBuffer().append(Environment.getExternalStorageDirectory().toString()).append("/weixin_pay.png").toString());}
			catch(Exception e){
				android.widget.Toast.makeText(context,R.string.user,android.widget.Toast.LENGTH_SHORT).show();
				
			}
		}
		
	}
	class PingClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View p1)
		{
			// This delegates to the outer ping(), so it shares the hostContext set in GivLove.
			ping();
		}
		
	}
	
	class PingDialogListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface d,int w)
		{
			ping();
		}
		
	}
	// Copies an asset file, or an asset folder recursively, to the given path
	private static void copyFilesFromAssets(Context context,String oldPath,String newPath){
		try{
			// AssetManager.list returns the entries under a folder path and an empty array for a
			// plain file, so an empty result sends the path to the single-file branch.
			String[] fileNames=context.getAssets().list(oldPath);
			if(fileNames.length > 0){

				File file=new File(newPath);
				// The target folder must exist before the recursive calls write children into it.
				file.mkdirs();
				for(String fileName:fileNames){
					// For example, a folder "a" holding "b.png" recurses with "a/b.png" and
					// newPath + "/b.png".
					copyFilesFromAssets(context,oldPath + "/" + fileName,newPath + "/" + fileName);
				}
			}else{

				InputStream is=context.getAssets().open(oldPath);
				FileOutputStream fos=new FileOutputStream(new File(newPath));
				byte[] buffer=new byte[1024];
				int byteCount=0;
				// read returns -1 at end of stream and may fill less than 1024 bytes, so only
				// byteCount bytes are written each pass.
				while ((byteCount=is.read(buffer)) != -1){
					fos.write(buffer,0,byteCount);
				}
				fos.flush();
				is.close();
				fos.close();
			}
		}
		catch(Exception e){
			// Errors are printed and not rethrown, so callers cannot tell whether the copy
			// succeeded.
			e.printStackTrace();
		}
	}
}
