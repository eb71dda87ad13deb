package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.syvemex.glassdesign.Button;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;
import java.util.Map;

public class ExplorerActivity extends Activity {


	public boolean IsOpen = false;
	public String JsonCodeString = "";

	ArrayAdapter<String> adapter;
	public Handler handlerPGY = new Handler();
	
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	public String nowJsonFile = "";
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	String[] CNBonesArr;
	String[] BonesArr;
	public String[][] mobsArr = new String[0][];
	public int[][] TextureSideArr;
	
	public String[][] mobsList = new MobsList().mobsList;
	
	public int nowMobsIndex = 0;
		
	public boolean IsSave = true;
	public boolean IsMoreFull = false;
	public String nowpath = "";
	
	public LinearLayout LyTopName,ExplorerLayout,LyEditor,LyEditorTop,LyDialog,NoFileLayout,NoMobsLayout;
	public ListView fileList;
	public TextView TvFilePath,FileNameText;
	public Button GbtnSwitch;
	public android.widget.Button MoreButton,SaveButton;

	/**
	 * An empty mobname shows the bare file name only while NoMobsLayout is visible, and the app
	 * name otherwise. Any other value is appended in brackets, as in "zombie(geometry.zombie)".
	 * Both file-name paths need a loaded nowJsonFile.
	 */
	public void setMobName(String mobname){
		if(mobname.equals("")){
			if(NoMobsLayout.getVisibility() == View.VISIBLE){
				FileNameText.setText(getNowJsonFileName());
			}else{
				FileNameText.setText(R.string.app_name);
			}
		}else{
			FileNameText.setText(getNowJsonFileName()+"("+mobname+")");
		}
	}
	
	// file name without its ".json" extension
	public String getNowJsonFileName(){
		File NowJsonFile = new File(nowJsonFile);
		// Drops the last five characters, so "zombie.json" gives "zombie". A path whose name is
		// shorter than five characters, including the empty nowJsonFile left by closeEditor,
		// throws StringIndexOutOfBoundsException.
		return NowJsonFile.getName().substring(0,NowJsonFile.getName().length()-5);
	}

	
	public void closeEditor(){
		parser = new JsonParser();
		object = null;
		mobsArr = new String[0][];
		nowMobsIndex = 0;
		nowJsonFile = "";
		CNBonesArr = new String[0];
		BonesArr = new String[0];
		IsOpen = false;
		// MoreMode(1) always leaves ExplorerLayout visible, so the check below always closes the
		// panel again. The result is explorer mode with the panel shut.
		MoreMode(1);
		if(ExplorerLayout.getVisibility() == View.VISIBLE){
			ExplorerLayout.setVisibility(View.GONE);
			ShadowMode(false,false);
			MoreButton.setText(R.string.more);
		}
		SaveButton.setEnabled(false);
		SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
		IsSave = true;
		AllBonesJsonArr = new JsonArray[0];
		// This must stay ahead of setMobName(""). With NoMobsLayout hidden, setMobName shows the
		// app name and never calls getNowJsonFileName on the path that was just cleared.
		NoMobsLayout.setVisibility(View.GONE);
		LyEditor.setVisibility(View.GONE);
		LyEditorTop.setVisibility(View.GONE);
		NoFileLayout.setVisibility(View.VISIBLE);
		setMobName("");
	}
	
	/**
	 * Both orientations trigger the same preview refresh, and only when at least one mob is
	 * loaded.
	 */
	public void onConfigurationChanged(Configuration set){
		super.onConfigurationChanged(set);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(mobsArr.length > 0){
				preview(false);
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(mobsArr.length > 0){
				preview(false);
			}
		}
		switch(set.hardKeyboardHidden){
		case Configuration.HARDKEYBOARDHIDDEN_YES:

			break;
		case Configuration.HARDKEYBOARDHIDDEN_NO:


			break;
		}
	}

	/**
	 * Returning true lets the menu key open the menu, which is what makes onMenuOpened fire.
	 * onMenuOpened uses that key to toggle the explorer panel the same way btn_main_more does.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public boolean onMenuOpened(int i , Menu menu){
		if(ExplorerLayout.getVisibility() == View.GONE){
			ExplorerLayout.setVisibility(View.VISIBLE);
			if(IsMoreFull){
				ShadowMode(true,true);
			}else{
				ShadowMode(true,false);
			}
			MoreButton.setText(R.string.close_more);
		}else if(ExplorerLayout.getVisibility() == View.VISIBLE){
			ExplorerLayout.setVisibility(View.GONE);
			ShadowMode(false,false);
			MoreButton.setText(R.string.more);
		}
		return super.onMenuOpened(i, menu);
	}
	
	class EditorPaddingTask implements Runnable{

		@Override
		public void run() {
			LyEditorSv.setPadding(0, LyTopName.getHeight(), 0, dp2px(ExplorerActivity.this, 41));
		}
	}

	class PathScrollTask implements Runnable{

		@Override
		public void run() {
				((android.widget.HorizontalScrollView) findViewById(R.id.path_HorizontalScrollView)).fullScroll(View.FOCUS_RIGHT);
				
		}

		class ProfilePageClickListener implements View.OnClickListener {
			private final DialogBuilder gd;

			ProfilePageClickListener(DialogBuilder gd) {
				this.gd = gd;
			}

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("http://developer.example/profile");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				ExplorerActivity.this.startActivity(intent);
				gd.close();
			}
		}

	}
	
	public void findMobs(){
		try{

			EditText fiindet = new EditText(this);
			ListView mobsListView = new ListView(this);
			LayoutInflater inflater=(LayoutInflater)getSystemService("layout_inflater");
			View  customtile=inflater.inflate(R.layout.alert_dialog, null);
			LinearLayout Findliner=(LinearLayout) customtile.findViewById(R.id.id_recordlayout);
			Findliner.addView(fiindet);
			Findliner.addView(mobsListView);
			// Any failure here, including a parse error or a top-level value that is not an
			// object, ends in the error toast. No dialog is shown in that case.
			JsonObject jo = (JsonObject) parser.parse(JsonCodeString);
			Object[] JsonObjectArr = JsonObjectVoid(jo);
			Map[] JsonValueMaps = new Map[JsonObjectArr.length];
			String[] JsonKeyArr = new String[JsonObjectArr.length];
			String[] JsonValueArr = new String[JsonObjectArr.length];
			for(int JsonObjectArrInt = 0;JsonObjectArrInt < JsonObjectArr.length;JsonObjectArrInt++){
				JsonValueMaps[JsonObjectArrInt] = getKeyAndValue(JsonObjectArr[JsonObjectArrInt]);
				JsonKeyArr[JsonObjectArrInt] = JsonValueMaps[JsonObjectArrInt].get("key").toString();
				JsonValueArr[JsonObjectArrInt] = JsonValueMaps[JsonObjectArrInt].get("value").toString();
			}
			ArrayAdapter<String> simpleAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,JsonKeyArr);
			mobsListView.setAdapter(simpleAdapter);
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.find_mobs);
			b.setView(customtile);
			// The search field starts with the "geometry." prefix.
			fiindet.setText("geometry.");
			b.setPositiveButton(android.R.string.ok,new FindMobsOkListener(fiindet, jo));
			AlertDialog alertDialog = b.show();
			// Row positions match JsonKeyArr, because the adapter was built from that array.
			mobsListView.setOnItemClickListener(new FindMobsItemClickListener(JsonKeyArr, jo, alertDialog));
		}catch(Exception e){
			Toast.makeText(ExplorerActivity.this,getString(R.string.error_title),Toast.LENGTH_SHORT).show();
		}

	}

	public void findMobsCode(JsonObject jo,String objstr){
		try{
			JsonObject objectmobs = jo.getAsJsonObject(objstr);
			String[][] old = mobsArr;
			JsonArray[] oldK = AllBonesJsonArr;
			int[][] texturesideold = TextureSideArr;
			// mobsArr, AllBonesJsonArr and TextureSideArr are parallel arrays. Index i in each
			// describes the same mob, so every array grows by one and keeps its old entries at the
			// same positions.
			mobsArr = new String[mobsArr.length + 1][2];
			AllBonesJsonArr = new JsonArray[AllBonesJsonArr.length + 1];
			if(old.length > 0){
				for(int oldint = 0;oldint < old.length;oldint++){
					mobsArr[oldint][0] = old[oldint][0];
					mobsArr[oldint][1] = old[oldint][1];
					AllBonesJsonArr[oldint] = oldK[oldint];
				}
			}
			// Column 0 holds the key that mobsid edits. Column 1 is the label shown in choosemobs
			// and in the ib_other_mobs dialog title. Both start as the JSON key.
			mobsArr[mobsArr.length - 1][0] = objstr;
			mobsArr[mobsArr.length - 1][1] = objstr;
			AllBonesJsonArr[AllBonesJsonArr.length - 1] = (JsonArray) objectmobs.get("bones").getAsJsonArray();
			TextureSideArr = new int[mobsArr.length][2];
			JsonObject objectmobsvalue = (JsonObject) jo.get(objstr).getAsJsonObject();

			// The loop stops one short of the new length because texturesideold has one row fewer.
			// When no mob was loaded before, it runs zero times, so a null texturesideold is never
			// read.
			for(int tas = 0;tas < TextureSideArr.length - 1;tas++){
				TextureSideArr[tas][0] = texturesideold[tas][0];
				TextureSideArr[tas][1] = texturesideold[tas][1];
			}
			if(objectmobsvalue.has("texturewidth") && objectmobsvalue.has("textureheight")){
				TextureSideArr[TextureSideArr.length - 1][0] = (int) objectmobsvalue.get("texturewidth").getAsInt();
				TextureSideArr[TextureSideArr.length - 1][1] = (int) objectmobsvalue.get("textureheight").getAsInt();
			}else{
				TextureSideArr[TextureSideArr.length - 1][0] = 0;
				TextureSideArr[TextureSideArr.length - 1][1] = 0;
			}
			// Adding a mob marks the file as unsaved. closeEditor reverses this with the grey,
			// disabled state.
			IsSave = false;
			SaveButton.setEnabled(true);
			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			if(mobsArr.length > 0){
				preview(false);
			}
			// The newly added mob is always the last index, so it becomes the current one.
			ToMobs(mobsArr.length - 1);
			NoMobsLayout.setVisibility(View.GONE);
			Toast.makeText(ExplorerActivity.this,R.string.add_done,Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(ExplorerActivity.this,getString(R.string.error_title),Toast.LENGTH_SHORT).show();
		}
	}

	public void DisplayEditor(){
		LyEditor.setVisibility(View.VISIBLE);
		LyEditorTop.setVisibility(View.VISIBLE);
		LyTopName.post(new EditorPaddingTask());
	}
	
	/**
	 * 0 is the code editor, 1 the file explorer and 2 the preview. Each mode opens the panel. Any
	 * other value changes nothing.
	 */
	public void MoreMode(int type){
		switch(type){
		case 0://编辑器
			((ImageButton) findViewById(R.id.ib_preview_button_color)).setVisibility(View.GONE);
			GbtnSwitch.setPureText(R.string.code_editor);
			GbtnSwitch.setLeftIcon(getResources().getDrawable(R.drawable.editor_mode_icon));
			((ImageButton) findViewById(R.id.explorer_button_back)).setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.explorer_button_home)).setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.explorer_button_menu)).setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.editor_button_refresh)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ly_gdxlayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ly_editor_layout)).setVisibility(View.VISIBLE);
			fileList.setVisibility(View.GONE);
			TvFilePath.setVisibility(View.GONE);
			ExplorerLayout.setVisibility(View.VISIBLE);
			if(IsMoreFull){
				ShadowMode(true,true);
			}else{
				ShadowMode(true,false);
			}
			MoreButton.setText(R.string.close_more);
			break;
		case 1://资源管理器
			((ImageButton) findViewById(R.id.ib_preview_button_color)).setVisibility(View.GONE);
			GbtnSwitch.setPureText(R.string.explorer);
			GbtnSwitch.setLeftIcon(getResources().getDrawable(R.drawable.folder_open_icon));
			((ImageButton) findViewById(R.id.explorer_button_back)).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.explorer_button_home)).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.explorer_button_menu)).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.editor_button_refresh)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ly_editor_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ly_gdxlayout)).setVisibility(View.GONE);
			fileList.setVisibility(View.VISIBLE);
			TvFilePath.setVisibility(View.VISIBLE);
			TvFilePath.setText(nowpath);
			new Handler().post(new PathScrollTask());
			ExplorerLayout.setVisibility(View.VISIBLE);
			if(IsMoreFull){
				ShadowMode(true,true);
			}else{
				ShadowMode(true,false);
			}
			MoreButton.setText(R.string.close_more);
			break;
		case 2://GDX
			((ImageButton) findViewById(R.id.ib_preview_button_color)).setVisibility(View.VISIBLE);
			GbtnSwitch.setPureText(R.string.preview);
			GbtnSwitch.setLeftIcon(getResources().getDrawable(R.drawable.preview));
			((ImageButton) findViewById(R.id.explorer_button_back)).setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.explorer_button_home)).setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.explorer_button_menu)).setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.editor_button_refresh)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ly_gdxlayout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ly_editor_layout)).setVisibility(View.GONE);
			fileList.setVisibility(View.GONE);
			TvFilePath.setVisibility(View.GONE);
			ExplorerLayout.setVisibility(View.VISIBLE);
			if(IsMoreFull){
				ShadowMode(true,true);
			}else{
				ShadowMode(true,false);
			}
			MoreButton.setText(R.string.close_more);
			break;
		}
	}
	
	class ChooseMobsClickListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			choosemobs();
		}
	}

	class FeedbackRunnable implements Runnable {

		@Override
		public void run() {
			new PgyerFeedbackManager.PgyerFeedbackBuilder().setShakeInvoke(false)
					.setDisplayType(PgyerFeedbackManager.TYPE.DIALOG_TYPE).setColorDialogTitle("#000000")
					.setColorTitleBg("#FFFFFF").builder().invoke();
		}
	}

	class MobSelectListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			// "which" is a position in the list choosemobs builds in mobsArr order, so it maps
			// directly to a mob index. Choosing the current mob only shows a toast.
			if(which == nowMobsIndex){
				Toast.makeText(ExplorerActivity.this,R.string.is_now_mobs,Toast.LENGTH_SHORT).show();
			}else{
				ToMobs(which);
			}
		}
	}

	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_main_power:
			PopupMenu  popup = new PopupMenu(this, v);  
			  
	        popup.getMenuInflater().inflate(R.menu.power_menu, popup.getMenu());  
	        popup.setOnMenuItemClickListener(new MenuItemClickListener());  
	        popup.show(); 
			break;
		case R.id.btn_save:
			SaveFile();
			break;
		case R.id.btn_main_more:
			if(ExplorerLayout.getVisibility() == View.GONE){
				ExplorerLayout.setVisibility(View.VISIBLE);
				if(IsMoreFull){
					ShadowMode(true,true);
				}else{
					ShadowMode(true,false);
				}				
				MoreButton.setText(R.string.close_more);
			}else{
				ExplorerLayout.setVisibility(View.GONE);
				ShadowMode(false,false);
				MoreButton.setText(R.string.more);
			}
			break;
		case R.id.ib_other_mobs:
			AlertDialog.Builder printBuilder = new AlertDialog.Builder(this);
	        // This needs at least one loaded mob. With an empty mobsArr, indexing nowMobsIndex
	        // throws.
	        printBuilder.setTitle(mobsArr[nowMobsIndex][1]);
	        // The order of these entries is the "which" index that ExportMenuClickListener
	        // receives.
	        String Export[] = { getString(R.string.mobs_information_texture),
					getString(R.string.mobs_information_name),
					getString(R.string.mobs_information_become),
					getString(R.string.export_obj)};
	        printBuilder.setItems(Export, new ExportMenuClickListener());
	        printBuilder.setPositiveButton(R.string.choose_mobs, new ChooseMobsClickListener());
	        printBuilder.show();
			break;
		case R.id.btn_feedback:
			feedback();
			break;
		}
	}	
	
	public void exportObj(){
		LinearLayout lyExport = new LinearLayout(ExplorerActivity.this);
		lyExport.setOrientation(LinearLayout.VERTICAL);
		TextView exportmsg = new TextView(ExplorerActivity.this);
		exportmsg.setTextColor(Color.WHITE);
		exportmsg.setTextSize(1, 13);
		exportmsg.setText(R.string.export_msg);
		final EditText exportEdit = new EditText(ExplorerActivity.this);
		exportEdit.setText(getNowJsonFileName());
		lyExport.addView(exportmsg);
		lyExport.addView(exportEdit);
		DialogBuilder DB = new DialogBuilder(LyDialog,ExplorerActivity.this);
		DB.setTitle(R.string.export_obj);
		DB.setView(lyExport);
		DB.canClose(true);
		DB.setOkBtnOnClick(android.R.string.ok, new ExportNameClickListener(exportEdit, DB));
		DB.builder();
	}

	public void feedback(){
		// The feedback dialog is opened through handlerPGY, with shake-to-open switched off.
		handlerPGY.post(new FeedbackRunnable());
	}
	
	public void texture(){
		LayoutInflater factory = LayoutInflater.from(this);
		View textView = factory.inflate(R.layout.mobs_information_texture_dialog, null);
		EditText ew = (EditText) textView.findViewById(R.id.et_mobs_information_texturewidth);
		EditText eh = (EditText) textView.findViewById(R.id.et_mobs_information_textureheight);
		// Shows the size stored for the current mob, which is 0 when its geometry had none.
		ew.setText(TextureSideArr[nowMobsIndex][0] + "");
		eh.setText(TextureSideArr[nowMobsIndex][1] + "");
		AlertDialog.Builder buider=new AlertDialog.Builder(ExplorerActivity.this);
		buider.setTitle(getString(R.string.mobs_information_texture));
		buider.setView(textView);
		buider.setPositiveButton(android.R.string.ok, new TextureSizeClickListener(ew, eh));
		buider.show();
	}
	

	
	public void mobsid(){
		EditText editText = new EditText(this);
		editText.setText(mobsArr[nowMobsIndex][0]);
		AlertDialog.Builder buider=new AlertDialog.Builder(ExplorerActivity.this);
		buider.setTitle(R.string.mobs_information_name);
		buider.setView(editText);
		buider.setPositiveButton(android.R.string.ok, new ConfirmClickListener(editText));
		buider.show();
	}
	
	public void convert(){
        try{
        	// all.json is read once and handed to both listeners. Each listener works from this
        	// same text.
        	String allstring = readTextFromSDcard(getAssets().open("model_file/all.json"));
        	String[] mobsStringArr = new String[mobsList.length];
        	for(int mobsListI = 0;mobsListI < mobsList.length; mobsListI++){
        		// Column 1 of mobsList is the name shown in the spinner. Spinner position i is row
        		// i of mobsList.
        		mobsStringArr[mobsListI] = mobsList[mobsListI][1];
        	}
        	View mobsView = LayoutInflater.from(this).inflate(R.layout.dialog_mobs_become, null);
        	Spinner mobs = (Spinner) mobsView.findViewById(R.id.sp_mobs_information_become_mob);
        	Spinner bones = (Spinner) mobsView.findViewById(R.id.sp_mobs_information_become_bone);
        	AlertDialog.Builder mobsbuilder = new AlertDialog.Builder(this);
        	mobsbuilder.setTitle(getString(R.string.mobs_information_become));
        	mobsbuilder.setView(mobsView);
        	mobsbuilder.setPositiveButton(getString(android.R.string.ok), new BoneApplyClickListener(mobs, bones, allstring));
        	mobsbuilder.show();
        	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mobsStringArr);  
        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        	mobs.setAdapter(adapter);  
        	mobs.setOnItemSelectedListener(new BoneSpinnerSelectedListener(allstring, bones));
        }catch(Exception e){
        	Toast.makeText(ExplorerActivity.this,getString(R.string.error_title),Toast.LENGTH_SHORT).show();
        }
	}
	
	public void choosemobs(){
		String[] nsStrings = new String[mobsArr.length];
		for(int m = 0;m < mobsArr.length;m++){
			nsStrings[m] = mobsArr[m][1];
		}
		AlertDialog.Builder message = new AlertDialog.Builder(ExplorerActivity.this);
		message.setTitle(R.string.choose_mobs);
		message.setItems(nsStrings, new MobSelectListener());
		message.setPositiveButton(R.string.create_mobs, new AddMobsClickListener());
		message.setNeutralButton(R.string.find_mobs,new FindMobsClickListener());
		message.show();
	}
	/**
	 * Alpha is dropped, and each channel is padded to two upper-case hex digits. Color.rgb(255,
	 * 10, 0) gives "#FF0A00".
	 */
	public String convertToRGB(int color) {
		String r = Integer.toHexString(Color.red(color));  
		String g = Integer.toHexString(Color.green(color));    
		String b = Integer.toHexString(Color.blue(color));   
		r = r.length() == 1 ? ("0" +r): r;   
		g = g.length() == 1 ? ("0" +g): g;   
		b = b.length() == 1 ? ("0" +b): b;   
		r = r.toUpperCase();   
		g = g.toUpperCase();   
		b = b.toUpperCase();   
		return "#"+r+g+b;    
	}
	
	public void addFun(){
  
        String[] context = {getString(R.string.editor_add_pyramid)};  
        new AlertDialog.Builder(ExplorerActivity.this)  
            .setTitle(R.string.editor_add)  
            .setIcon(R.drawable.add_fun)  
            .setItems(context, new AddPyramidDialogListener2()).show();
    }
	
	public void SaveFile(){
		// Saving starts only from the dialog's positive button.
		new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.save_title).setMessage(R.string.save_message).setPositiveButton(R.string.save, new SaveBeforeOpenListener()).show();
	}
	
}
