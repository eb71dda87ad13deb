package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;
import java.io.File;

public class ExplorerActivity extends Activity {
	
	public android.widget.Button SaveButton;
	
	public String nowJsonFile="";
	
	public boolean IsSave=true;
	//现在的路径
	public String nowpath="";
	//当前有多少个文件或路径
	public int filenum=0;
	//当前目录所有文件的名字
	public String[] allname;
	
  	class FileItemClickListener3 implements AdapterView.OnItemClickListener {
		
  		private final ExplorerActivity activity=ExplorerActivity.this;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Entries before filenum go to onClickItem; the rest are opened by file extension.
			if(position<filenum){
				String msg=allname[position];
				onClickItem(msg);
			}else{
			String msg= allname[position];
				// A name with no dot goes straight to the generic viewer below.
				if(msg.lastIndexOf(".")!=-1){
					// Only the text after the last dot counts, lowercased, so "Map.Backup.PNG"
					// matches "png".
					String str=msg.substring(msg.lastIndexOf(".")+1).toLowerCase();
					try{
						if(str.equals("png")){
							try{
								File fe=new File(nowpath,msg);
								// decodeFile returns null for an unreadable image, and the
								// getWidth call then throws into the toast below.
								Bitmap bitmap=BitmapFactory.decodeFile(fe.getPath());
								AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
								View v=LayoutInflater.from(activity).inflate(R.layout.explorer_imageview_dialog,null);
								ImageView iv_1=(ImageView)v.findViewById(R.id.ExplorerImageView);
								iv_1.setImageBitmap(bitmap);
								// Builds a title such as "grass.png(16×16)".
								dialog.setTitle(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(msg).append("(").toString()).append(bitmap.getWidth()).toString()).append("×").toString()).append(bitmap.getHeight()).toString()).append(")").toString());
								dialog.setView(v);
								dialog.show();
							}catch(Exception E){
								Toast.makeText(activity,R.string.error_picture,Toast.LENGTH_SHORT).show();
							}
						}else{
							if(str.equals("zip")){
								final File zip=new File(nowpath,msg);
								new AlertDialog.Builder(activity)
								.setTitle(R.string.open_zip_message)
								.setPositiveButton(R.string.open_zip,new ZipExtractClickListener(msg,zip))
								.show();
							}else{
								if(str.equals("apk")){
									Intent in=new Intent(Intent.ACTION_VIEW);
									in.setDataAndType(Uri.fromFile(new File(nowpath,msg)),"application/vnd.android.package-archive");
									activity.startActivity(in);
								}else{
									if(str.equals("mp3")||str.equals("wav")||str.equals("m4a")){
										File fle=new File(nowpath,msg);
										playAudio(activity,fle.getPath());
									}else{
										if(str.equals("mp4")||str.equals("avi")){
											File fie=new File(nowpath,msg);
											openVideo(activity,fie.getPath());
										}else{
											if (str.equals("json")){
												try{
													File f=new File(nowpath,msg);
													// Tapping the JSON file that is already open does
													// nothing.
													if (!nowJsonFile.equals(f.getPath()))
													{
														// With no unsaved edits the file opens directly;
														// otherwise the user is asked first.
														if (IsSave)
														{
															OpenJSON(new File(nowpath,msg));
														}else
														{
															new AlertDialog.Builder(activity)
															.setMessage(R.string.save_this)
															.setCancelable(true)
															.setPositiveButton(R.string.save,new SaveThenOpenClickListener(msg))
															.setNegativeButton(android.R.string.cancel,new DiscardThenOpenClickListener(msg))
															.show();
														}	
														}
												 }catch(Exception e){
													Toast.makeText(activity, R.string.open_file_error, Toast.LENGTH_LONG).show();
												}
											}else{
											Intent in=new Intent(Intent.ACTION_VIEW);
											in.setDataAndType(Uri.fromFile(new File(nowpath,msg)),"*/*");
											activity.startActivity(in);
											}}}
							}}}
					}catch(Exception e){
						// startActivity throws when no app handles the intent, which shows this
						// toast.
						Toast.makeText(activity, R.string.open_file_error, Toast.LENGTH_LONG).show();
					}
				}else{
					try{
					Intent in=new Intent(Intent.ACTION_VIEW);
					in.setDataAndType(Uri.fromFile(new File(nowpath,msg)),"*/*");
					activity.startActivity(in);
					}catch(Exception e){
						Toast.makeText(activity, R.string.open_file_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		class ZipExtractClickListener implements DialogInterface.OnClickListener {
		
			private final FileItemClickListener3 owner=FileItemClickListener3.this;
			
			private final String name;
		
			private final File zipFile;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				// Extracts into a folder named after the archive without its extension, so
				// "pack.zip" goes to nowpath + "/pack".
				File file=new File(new StringBuffer().append(new StringBuffer().append(owner.activity.nowpath).append("/").toString()).append(name.substring(0, name.lastIndexOf("."))).toString());
				// The mkdir result is ignored, so an existing folder of that name is reused.
				file.mkdir();
				if(upZipFileDir(zipFile,new StringBuffer().append(file.getPath()).append("/").toString())){
					Toast.makeText(owner.activity,R.string.unzip_done,Toast.LENGTH_LONG).show();
					// Reloads so the new folder shows in the list.
					owner.activity.reload();
				}else{
					Toast.makeText(owner.activity, R.string.unzip_error,Toast.LENGTH_LONG).show();
				}
			}
			
			ZipExtractClickListener(String yname,File zfile){
				name=yname;
				zipFile=zfile;
			}
			
		}
			
			
		class SaveThenOpenClickListener implements DialogInterface.OnClickListener {
		
			private final FileItemClickListener3 owner=FileItemClickListener3.this;
			
			private final String name;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The current file is saved before the new one is opened.
				owner.activity.CreateJsonCode(false,true);
				
				owner.activity.OpenJSON(new File(owner.activity.nowpath,name));
				
			}
			
			SaveThenOpenClickListener(String yname){
				name=yname;
			}
			
		}
		
		class DiscardThenOpenClickListener implements DialogInterface.OnClickListener {
		
			private final FileItemClickListener3 owner=FileItemClickListener3.this;
			
			private final String name;
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				owner.activity.OpenJSON(new File(owner.activity.nowpath,name));
				// The edits are discarded, so the file counts as saved and the save button is
				// greyed out.
				owner.activity.IsSave=true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
			
			DiscardThenOpenClickListener(String yname){
				name=yname;
			}
			
		}
		
	}
		
}
