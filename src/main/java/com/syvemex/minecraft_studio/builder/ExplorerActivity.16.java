package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.JsonArray;
import java.io.File;

/**
 * File browser that also holds the mob and bone JSON being edited. It can add a stepped pyramid of
 * cubes to the current bone.
 */
public class ExplorerActivity extends Activity {

	public LinearLayout LyWait;
	public android.widget.Button SaveButton;
	public String[] allname;

	
	public 
	com.google.gson.JsonParser parser=new com.google.gson.JsonParser();
	
	public 
	String nowJsonFile="";
	public 
	com.google.gson.JsonArray AllBonesJsonArr[]=new com.google.gson.JsonArray[0];
	public 
	String[][] mobsArr=new String[0][];
	
	public 
	int nowMobsIndex=0;
	public 
	int NowBonesIndex=0;
	
	/**
	 * Set to false after an edit. While false, opening another JSON first asks whether to save.
	 */
	public 
	boolean IsSave=true;

	public 
	String nowpath="";
	
	/**
	 * Number of leading entries in allname that are sent to onClickItem instead of being opened by
	 * type.
	 */
	public 
	int filenum=0;
	
	
	class AddPyramidDialogListener implements android.content.DialogInterface.OnClickListener{
		private final ExplorerActivity activity;
		{activity = ExplorerActivity.this;}		

		
		public void onClick(DialogInterface dialog, int i) {
			// Only the first choice of the list dialog is handled; other indices are ignored.
			switch(i){
				case 0:
					android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(activity);
					View dialogView=android.view.LayoutInflater.from(activity).inflate(R.layout.dialog_add_pyramid,null);
					builder.setTitle(R.string.editor_add);
					builder.setView(dialogView);
					builder.setPositiveButton(android.R.string.ok,new PyramidInputListener(dialogView));
					builder.show();
				break;
			}
		}
		class PyramidInputListener implements android.content.DialogInterface.OnClickListener{
			private final View dialogView;
			PyramidInputListener(View dialogView){
				this.dialogView=dialogView;
			}
			public void onClick(DialogInterface p1,int p2){
				try{
					float[] origin=new float[3];
					float sizeLong;
					float sizeHeight;
					int[] uv=new int[2];
					String xString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_x)).getText().toString();
					String yString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_y)).getText().toString();
					String zString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_z)).getText().toString();
					String sizeLongString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String desLengthString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_long)).getText().toString();
					String miniSizeString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String sizeHeightString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String desHeightString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_height)).getText().toString();
					String xIndexString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					String yIndexString=((android.widget.EditText)dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					origin[0]=Float.parseFloat(xString);
					origin[1]=Float.parseFloat(yString);
					origin[2]=Float.parseFloat(zString);
					sizeLong=Float.parseFloat(sizeLongString);
					float desLength=Float.parseFloat(desLengthString);
					float miniSize=Float.parseFloat(miniSizeString);
					sizeHeight=Float.parseFloat(sizeHeightString);
					float desHeight=Float.parseFloat(desHeightString);
					uv[0]=Integer.parseInt(xIndexString);
					uv[1]=Integer.parseInt(yIndexString);
					// The side length must be at least both the shrink step and the minimum size.
					// Otherwise the shared catch below is used, so bad numbers and unparsable text
					// give the same toast.
					if((sizeLong>=desLength&&sizeLong>=miniSize)){
						activity.LyWait.setVisibility(View.VISIBLE);
						// The JSON is built off the UI thread while LyWait is shown. Only the
						// success or failure runnable hides it again.
						new Thread(new PyramidBuildTask(sizeLong,origin,sizeHeight,uv,desLength,miniSize,desHeight)).start();
					}else{
						throw new Exception();
					}
				}catch(Exception e){
					// LyWait may not be shown yet when parsing fails, so hiding it is guarded on
					// its own.
					try{
						activity.LyWait.setVisibility(View.GONE);
					}catch(Exception er){
						
					}
					Toast.makeText(activity,R.string.error_title,Toast.LENGTH_SHORT).show();	
				}
			}
			/**
			 * Adds the pyramid cubes to the current bone's "cubes" array and reports back on the
			 * UI thread.
			 */
			class PyramidBuildTask implements Runnable{
				private final float sizeLong;
				private final float[] origin;
				private final float sizeHeight;
				private final int[] uv;
				private final float longVal;
				private final float minSizeLong;
				private final float height;

				JsonArray[]tempJsonArray;
				int time;
				/**当前形状外侧长度*/
				float OtherSizeLong;
				PyramidBuildTask(float sizeLong,float[] origin,float sizeHeight,int[] uv,float longVal,float minSizeLong,float height){
					this.sizeLong=sizeLong;
					this.origin=origin;
					this.sizeHeight=sizeHeight;
					this.uv=uv;
					this.longVal=longVal;
					this.minSizeLong=minSizeLong;
					this.height=height;
					// Keeps the array reference held at start. The failure path puts this
					// reference back into AllBonesJsonArr.
					this.tempJsonArray=activity.AllBonesJsonArr;
					time=1;
					OtherSizeLong=sizeLong;
				}
				public void run(){
					try{
//构建第一个形状
					String firstCubeJsonString=new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append(new StringBuffer()
					.append("{\"origin\": [ ")
					.append(origin[0]-sizeLong/2
					).toString()).append(", ").toString())
					.append(origin[1]
					).toString()).append(", ").toString())
					.append(origin[2]-sizeLong/2
					).toString()).append(" ],\n")
					.append("\t\"size\": [ ")
					.toString()).append(sizeLong
					).toString()).append(", ").toString())
					.append(sizeHeight
					).toString()).append(", ").toString())
					.append(sizeLong
					).toString()).append(" ],\n")
					.append("\t\"uv\": [ ")
					.toString()).append(uv[0]
					).toString()).append(", ").toString())
					.append(uv[1]
					).toString()).append(" ]\n")
					.append("}")
					.toString();
					// Cubes are appended to the "cubes" array of the bone that is selected now,
					// indexed by nowMobsIndex and NowBonesIndex.
					activity.AllBonesJsonArr[activity.nowMobsIndex].get(activity.NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(
					activity.parser.parse(firstCubeJsonString));
					
					//已添加一个图形（金字塔的最底层）
//本循环计算图形个数
					while(true){
						// Counts the layers above the base. With sizeLong 10, longVal 2 and
						// minSizeLong 3, the outer length goes 10 → 6, so time becomes 2; the next
						// step gives 2, which is at most 3, so the loop stops. If the length drops
						// to zero or below, the last counted layer is taken back off.
						OtherSizeLong-=longVal*2;
						if(OtherSizeLong<=0){
							time-=1;
							break;
						}else
						if(OtherSizeLong>0&&OtherSizeLong<=minSizeLong){
							break;
						}
						time+=1;
					}
//制作其余的形状
						for(int n=0;n<time-1;n++){
							String str=new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append("{\n")
							.append("\t\"origin\": [ ")
							.append(origin[0]
							-sizeLong/2
							+(n+1)*longVal
							).toString()).append(", ").toString())
							.append(origin[1]
							+(n+1)*(sizeHeight+height)	
							).toString()).append(",  ").toString())
							.append(origin[2]
							-sizeLong/2
							+(n+1)*longVal
							).toString()).append(" ],\n")
							.append("\t\"size\": [ ")
							.toString()).append(sizeLong
							-(n+1)*2*longVal
							).toString()).append(", ").toString())
							.append(sizeHeight
							).toString()).append(", ").toString())
							.append(sizeLong
							-(n+1)*2*longVal
							).toString()).append(" ],\n")
							.append("\t\"uv\": [ ")
							.toString()).append(uv[0]
							).toString()).append(", ").toString())
							.append(uv[1]
							).toString()).append(" ]\n")
							.append("}")
							.toString();
						
							activity.AllBonesJsonArr[activity.nowMobsIndex].get(activity.NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(
							activity.parser.parse(str));
						}
					//以完成全部构造
					activity.runOnUiThread(new BuildSuccessRunnable());

					}catch(Exception e){
						activity.runOnUiThread(new BuildFailureRunnable());
						
					}
				}
				class BuildSuccessRunnable implements Runnable{
					public void run(){
						// Runs on the UI thread. It redraws the cube list of the edited bone,
						// marks the document unsaved and enables the save button. A preview is
						// only requested when at least one mob exists.
						activity.ToCubes(activity.nowMobsIndex,activity.AllBonesJsonArr[activity.nowMobsIndex].get(activity.NowBonesIndex).getAsJsonObject().get("name").getAsString(),activity.NowBonesIndex);
						activity.IsSave=false;
						activity.SaveButton.setEnabled(true);
						activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						
						if(activity.mobsArr.length>0){
							activity.preview(false);
						}
						activity.LyWait.setVisibility(View.GONE);
						Toast.makeText(activity,R.string.editor_add_done,Toast.LENGTH_SHORT).show();
					}
				}
				class BuildFailureRunnable implements Runnable{
					private final PyramidBuildTask buildTask;
					{buildTask=PyramidBuildTask.this;}
					public void run(){
						try{
							activity.LyWait.setVisibility(View.GONE);
							// Restores the array reference captured when the task was created.
							activity.AllBonesJsonArr=buildTask.tempJsonArray;
							
						}catch(Exception e1){

						}
						Toast.makeText(activity,R.string.error_title,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	

	 class FileItemClickListener implements 
	android.widget.AdapterView.OnItemClickListener{
		private final ExplorerActivity activity;
		{activity = ExplorerActivity.this;}

		public void onItemClick(android.widget.AdapterView<?> adapter,View v,int i,long p3){
			// The first filenum entries of allname go to onClickItem. All later entries are
			// handled by their extension.
			if(i<filenum){
				final String filename=allname[i];				
				onClickItem(filename);
				
			}else{
				final String file=allname[i];
				// Names without a dot have no type and go straight to the generic viewer below.
				if(file.lastIndexOf(".")!=-1){
				String type=file.substring(file.lastIndexOf(".")+1).toLowerCase();
				try{
					if(	type.equals("png")){
						try{
							File pngfile=new File(nowpath,file);
							Bitmap picture=BitmapFactory.decodeFile(pngfile.getPath());
							android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(ExplorerActivity.this);
							View dialogView=android.view.LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.explorer,null);
							android.widget.ImageView img=(android.widget.ImageView)dialogView.findViewById(R.id.btn_save);
							img.setImageBitmap(picture);
							builder.setTitle(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer()
							.append(new StringBuffer().append(file)
							.append("(").toString()).append(picture.getWidth()).toString()).append("×").toString()).append(picture.getHeight()).toString()).append(")").toString());
							builder.setView(dialogView);
							builder.show();
						}catch(Exception e){
							Toast.makeText(ExplorerActivity.this,R.string.no_mobs,0).show();	
						}


					}else if(type.equals("zip")){
						final File zipPath=new File(nowpath,file);
						new android.app.AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.writer)
						.setPositiveButton(R.string.open_zip_message,new UnzipConfirmListener(file,zipPath))
						.show();
					}else if(type.equals("apk")){
						Intent intent=new Intent("android.intent.action.VIEW");
						intent.setDataAndType(android.net.Uri.fromFile(new File(nowpath,file)),"application/vnd.android.package-archive");
						ExplorerActivity.this.startActivity(intent);
					}else if(type.equals("mp3")||type.equals("wav")||type.equals("m4a")){
						playAudio(ExplorerActivity.this,new File(nowpath,file).getPath());
					}else if(type.equals("mp4")||type.equals("avi")){
						openVideo(ExplorerActivity.this,new File(nowpath,file).getPath());
					}else if(type.equals("json")){
						try{
							// Picking the JSON that is already open does nothing. With unsaved
							// edits, the user is asked before the current data is replaced.
							if(!nowJsonFile.equals(new File(nowpath,file).getPath())){
								if(IsSave){
									OpenJSON(new File(nowpath,file));
								}else{
									new android.app.AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.save_done)
									.setCancelable(true)
									.setPositiveButton(R.string.add_cube_err,new SaveAndOpenJsonListener(file))
									.setNegativeButton(android.R.string.cancel,new DiscardAndOpenJsonListener(file))
									.show();
								}
							}
						}catch(Exception e){
							Toast.makeText(ExplorerActivity.this,R.string.unzip_error,Toast.LENGTH_LONG).show();
						}
					}
					else{
						Intent intent=new Intent("android.intent.action.VIEW");
						intent.setDataAndType(android.net.Uri.fromFile(new File(nowpath,file)),"*/*");
						ExplorerActivity.this.startActivity(intent);
					}

				}catch(Exception e){
					Toast.makeText(ExplorerActivity.this,R.string.unzip_error,Toast.LENGTH_LONG).show();
				}
				}else{
				try{
					Intent intent=new Intent("android.intent.action.VIEW");
					intent.setDataAndType(android.net.Uri.fromFile(new File(nowpath,file)),"*/*");
					ExplorerActivity.this.startActivity(intent);
				}catch(Exception e){
					Toast.makeText(ExplorerActivity.this,R.string.unzip_error,Toast.LENGTH_LONG).show();
				}
				
				}
			}

		}
		class UnzipConfirmListener implements android.content.DialogInterface.OnClickListener{
			private final FileItemClickListener itemListener;
			{itemListener = FileItemClickListener.this;}

			private final String zipName;
			private final File zipFile;
			UnzipConfirmListener(String zipName,File zipFile){
				this.zipName=zipName;
				this.zipFile=zipFile;
			}
			public void onClick(DialogInterface dialog,int which){


				// The target folder is the archive name without its last extension, next to the
				// archive, so "a.b.zip" extracts into "a.b". The name always has a dot here,
				// because only names with one reach this dialog.
				File newFile=new File(new StringBuffer().append(new StringBuffer().append(itemListener.activity.nowpath).append("/").
				toString()).append(zipName.substring(0, zipName.lastIndexOf("."))
				).toString());
				newFile.mkdir();

				// The trailing slash is added because the target path is passed as a prefix. On
				// success the listing is reloaded so the new folder shows.
				if(upZipFileDir(zipFile,new StringBuffer().append(newFile.getPath()).append("/").
				toString())){
					Toast.makeText(itemListener.activity,R.string.open_zip,Toast.LENGTH_LONG).show();
					itemListener.activity.reload();
				}else{
					Toast.makeText(itemListener.activity,R.string.unzip_done,Toast.LENGTH_LONG).show();
				}

			}
		}
		class SaveAndOpenJsonListener implements android.content.DialogInterface.OnClickListener{
			private final FileItemClickListener itemListener;
			{itemListener = FileItemClickListener.this;}


			private final String fileName;
			SaveAndOpenJsonListener(String fileName){
				this.fileName=fileName;
			}
			public void onClick(DialogInterface dialog,int which){
				// Writes the current document before the new file is loaded over it.
				itemListener.activity.CreateJsonCode(false,true);
				itemListener.activity.OpenJSON(new File(itemListener.activity.nowpath,fileName));

			}
		}
		class DiscardAndOpenJsonListener implements android.content.DialogInterface.OnClickListener{
			private final FileItemClickListener itemListener;
			{itemListener = FileItemClickListener.this;}


			private final String fileName;
			DiscardAndOpenJsonListener(String fileName){
				this.fileName=fileName;			
			}
			public void onClick(DialogInterface dialog,int which){

				itemListener.activity.OpenJSON(new File(itemListener.activity.nowpath,fileName));
				// Discarding edits leaves nothing to save, so the save button goes back to its
				// disabled grey state, the reverse of what the build success does.
				itemListener.activity.IsSave=true;
				itemListener.activity.SaveButton.setEnabled(false);
				itemListener.activity.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
	}
}
