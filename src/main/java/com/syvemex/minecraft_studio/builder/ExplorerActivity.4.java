package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.gson.JsonArray;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.TimerTask;

public class ExplorerActivity extends Activity {
	
	public LinearLayout ExplorerLayout;
	public LinearLayout NoMobsLayout;
	
	public LinearLayout LyDialog;
	public LinearLayout LyWait;
	
	public Button MoreButton;
	public Button SaveButton;
	
	public FileOutputStream fileoutputstream;
	
	public boolean IsOpen=false;
	public String JsonCodeString="";
	public Handler handler=new Handler();
	
	public String nowJsonFile="";
	public int[][] TextureSideArr;
	
	public JsonArray[] AllBonesJsonArr=new JsonArray[0];
	public String[][] mobsArr=new String[0][0];
	public boolean IsSave=true;
	public boolean IsMoreFull=false;
	
	/**
	 * This keeps at most one decimal, dropping trailing zeros. For example 12.345 gives "12.3" and
	 * 4.0 gives "4".
	 */
	private DecimalFormat df=new DecimalFormat("#########.#");
	/**
	 * This keeps up to nine decimals. For example 1/3 gives "0.333333333".
	 */
	private DecimalFormat DfPreviewColor=new DecimalFormat("#.#########");

	String code="";
	
	public long firstTime=0;
	
	@Override
	public boolean onKeyDown(int i,KeyEvent event){
		switch(i){
			case KeyEvent.KEYCODE_BACK:
				// The back key is swallowed here, so it does nothing while LyDialog or LyWait is
				// visible.
				if(LyDialog.getVisibility()==View.VISIBLE||LyWait.getVisibility()==View.VISIBLE){
					// A dialog or the wait screen is showing: the back key is swallowed.
				}else if(ExplorerLayout.getVisibility()==View.VISIBLE){
					ExplorerLayout.setVisibility(View.GONE);
					ShadowMode(false,false);
					MoreButton.setText(R.string.more);
				}else if (IsEditing()||NoMobsLayout.getVisibility()==View.VISIBLE) {
					// With unsaved changes, the user picks between saving and closing or closing
					// without writing anything.
					if(IsSave){
						closeEditor();
					}else{
						new AlertDialog.Builder(this)
						.setMessage(R.string.save_this)
						.setCancelable(true)
						.setPositiveButton(R.string.save, new CreateJsonCodeClickListener())
						.setNegativeButton(android.R.string.cancel, new CloseEditorClickListener())
						.show();
					}
				}else{
					long secondTime = System.currentTimeMillis();
					// The first back press outside any panel only shows a toast. A second press
					// within 2000 ms exits. Since firstTime starts at 0, the first press always
					// shows the toast.
					if(secondTime-firstTime>2000){
						Toast.makeText(this,R.string.exit_toast,Toast.LENGTH_SHORT).show();
						firstTime=secondTime;
				    }else{
				        finish();
				        System.exit(0);
					}
				}
				break;
		default:
			return super.onKeyDown(i,event);
		}
		return true;
	}
	
	class CreateJsonCodeClickListener implements DialogInterface.OnClickListener{
		
		private final ExplorerActivity owner=ExplorerActivity.this;
			
		@Override
		public void onClick(DialogInterface dlg,int sumthin){
			owner.CreateJsonCode(true,true);
		}
	}
	
	class CloseEditorClickListener implements DialogInterface.OnClickListener{
		
		private final ExplorerActivity owner=ExplorerActivity.this;
			
		@Override
		public void onClick(DialogInterface dlg,int sumthin){
			owner.closeEditor();
		}
	}
	
	class FullMoreLongClickListener implements View.OnLongClickListener{
	
		private final ExplorerActivity owner=ExplorerActivity.this;
			
		@Override
		public boolean onLongClick(View view){
			// A long press toggles between the full and normal More views.
			if(owner.IsMoreFull){
				owner.unfullMore();
			}else{
				owner.fullMore();
			}
			return true;
		}
	}
	
	class ModeSwitchListener implements View.OnClickListener{
		
		private final ExplorerActivity owner=ExplorerActivity.this;
		
		class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
	
			private final ModeSwitchListener parent=ModeSwitchListener.this;
			
			@Override
			public boolean onMenuItemClick(MenuItem Item){
				// Each menu id maps to a MoreMode value: editor 0, explorer 1, preview 2.
				switch(Item.getItemId()){
					case R.id.menu_main_editor:
						parent.owner.MoreMode(0);
						break;
					case R.id.menu_main_explorer:
						parent.owner.MoreMode(1);
						break;
					case R.id.menu_main_preview:
						parent.owner.MoreMode(2);
						break;
				}
				return true;
			}
		}
		
		@Override
		public void onClick(View view){
			PopupMenu MoreMenu=new PopupMenu(owner,view);
			MoreMenu.getMenuInflater().inflate(R.menu.more_menu,MoreMenu.getMenu());
			if(owner.IsOpen){
				if(!owner.IsEditing()){
					// The third menu item is hidden by position, so the order of items in
					// more_menu matters. Nothing is shown while no file is open.
					MoreMenu.getMenu().getItem(2).setVisible(false);
				}
				MoreMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener());
				MoreMenu.show();
			}
		}
		
	}
	
	class ColorPickClickListener implements ColorPickerClickListener{
	
		private final ExplorerActivity owner=ExplorerActivity.this;
		
		private final File colorFile;
		
		class StartGdxRunnable implements Runnable{

			private final ColorPickClickListener parent=ColorPickClickListener.this;
			
			@Override
			public void run(){
				parent.owner.LyWait.setVisibility(View.GONE);
				Intent intent=new Intent();
				intent.setClass(parent.owner,GDXActivity.class);
				parent.owner.startActivity(intent);
			}
		}
	
		@Override
		public void onClick(DialogInterface dialogSelf,int textureId,Integer[] SyntaxColor){
			// The same converted value is written to colorFile and set as the preview colour, then
			// the preview is refreshed.
			EditFileClass.write(owner.convertToRGB(textureId),colorFile);
			PreviewVerClass.color=owner.convertToRGB(textureId);
			owner.preview(false);
		}
		
		ColorPickClickListener(File colorFil){
			super();
			colorFile=colorFil;
		}
	}
	
	class JsonCodeTask extends TimerTask{
	
		private final ExplorerActivity owner=ExplorerActivity.this;
	
		private final boolean isSaveFile;
		private final boolean isClose;
		
		@Override
		public void run(){
			try {
				code=" {\n    ";
				for(int i=0;i<mobsArr.length;i++){
					// Each mob object is assembled by hand. Index i must line up across mobsArr,
					// TextureSideArr and AllBonesJsonArr, with column 0 of mobsArr used as the key
					// and TextureSideArr[i] holding width then height.
					String mob="\""+mobsArr[i][0]+"\":  {\n      \"texturewidth\":  "+TextureSideArr[i][0]+",\n      \"textureheight\":  "+TextureSideArr[i][1]+",\n      \"bones\":  [\n        ";
					for(int j=0;j<AllBonesJsonArr[i].size();j++){
						String string="{\n          \"name\":  \""+AllBonesJsonArr[i].get(j).getAsJsonObject().get("name").getAsString()+"\"";
						if(AllBonesJsonArr[i].get(j).getAsJsonObject().has("neverRender"))string+=",\n          \"neverRender\":  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("neverRender").getAsBoolean();
						if(AllBonesJsonArr[i].get(j).getAsJsonObject().has("pivot"))string+=",\n          \"pivot\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("pivot").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("pivot").getAsJsonArray().get(1)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("pivot").getAsJsonArray().get(2)+"  ]";
						if(AllBonesJsonArr[i].get(j).getAsJsonObject().has("cubes")){
							string+=",\n          \"cubes\":  [";
							for(int k=0;k<AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size();k++){
								// A cube without origin, size or uv throws here. The catch below
								// then reports the error and nothing is written.
								string+="\n            {\n              \"origin\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("origin").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("origin").getAsJsonArray().get(1)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("origin").getAsJsonArray().get(2)+"  ],\n              \"size\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("size").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("size").getAsJsonArray().get(1)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("size").getAsJsonArray().get(2)+"  ],\n              \"uv\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("uv").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("uv").getAsJsonArray().get(1)+"  ]";
								// A cube tag equal to "#0072FF" is left out of the output. Any
								// other tag is written as its JSON value.
								if(AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().has("tag")&&!AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("tag").getAsString().equals("#0072FF"))string+=",\n              \"tag\":  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("tag");
								if(AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().has("describe")){
									string+=",\n              \"describe\":  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("describe")+"\n            }";
								}
								else{
									string+="\n            }";
								}
								// Commas go only between entries, so the last cube, bone or mob
								// has no trailing comma.
								if(k+1<AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size())string+=",";
							}
							string+="\n          ]";
						}
						string+="\n        }";
						if(j+1<AllBonesJsonArr[i].size())string+=",\n        ";
						mob+=string;
					}
					mob+="\n      ]\n    }";
					if(i+1<mobsArr.length)mob+=",\n  ";
					code+=mob;
				}
				code+="\n }";
				// The text is kept even when not saving, so SaveDoneRunnable can show it in
				// tv_path_text.
				JsonCodeString=code;
				if(isSaveFile){
					fileoutputstream=new FileOutputStream(nowJsonFile);
					fileoutputstream.write(code.getBytes());
					fileoutputstream.close();
				}
				// This runs on the timer thread, so view changes are posted through the handler
				// instead of done here.
				handler.post(new SaveDoneRunnable(isSaveFile,isClose));
			}
			catch(Exception e){
				handler.post(new SaveErrorRunnable(e));
			}
		}
		
		class SaveDoneRunnable implements Runnable {
		
			private final JsonCodeTask parent=JsonCodeTask.this;
			private final boolean isSaveFile;
			private final boolean isClose;
			
			@Override
			public void run(){
				parent.owner.LyWait.setVisibility(View.GONE);
				// After a successful write the Save button is greyed and disabled, and IsSave is
				// set until the next edit clears it.
				if(isSaveFile){
					parent.owner.SaveButton.setEnabled(false);
					parent.owner.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
					parent.owner.IsSave=true;
					Toast.makeText(parent.owner,R.string.save_done,Toast.LENGTH_SHORT).show();
				}
				// Closing replaces showing the code, so the path text is updated only when the
				// editor stays open.
				if(isClose){
					parent.owner.closeEditor();
				}else{
					TextView tv_path_text=(TextView)parent.owner.findViewById(R.id.tv_path_text);
					tv_path_text.setText(parent.owner.JsonCodeString);	
				}
			}
		
			SaveDoneRunnable(boolean saveFile,boolean close){
				super();
				isSaveFile=saveFile;
				isClose=close;
			}
		}
		
		class SaveErrorRunnable implements Runnable{
		
			private final JsonCodeTask parent=JsonCodeTask.this;
			private final Exception e;
			
			@Override
			public void run(){
				// The wait screen is hidden on failure too, so the back key works again.
				parent.owner.LyWait.setVisibility(View.GONE);
				Toast.makeText(parent.owner,parent.owner.getString(R.string.save_err)+"\n"+e.toString(),Toast.LENGTH_SHORT).show();
			}
		
			SaveErrorRunnable(Exception err){
				super();
				e=err;
			}
		}
		
		JsonCodeTask(boolean isSaveFil,boolean isClos){
			super();
			isSaveFile=isSaveFil;
			isClose=isClos;
		}
	}
	
}
