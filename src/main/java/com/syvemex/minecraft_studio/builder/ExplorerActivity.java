package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.syvemex.glassdesign.Button;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Editor screen for mob model JSON. A cube is added through a dialog and appended to the selected
 * bone's "cubes" array.
 *
 * File browser that also holds the mob and bone JSON being edited. It can add a stepped pyramid of
 * cubes to the current bone.
 *
 * Activity whose fields nowpath, allname, mobsList and parser are shared by all the inner dialog
 * listeners. The listeners read them when OK is clicked, not when the dialog is built.
 *
 * Screen for viewing and editing bone JSON. Edits change AllBonesJsonArr in place, clear IsSave
 * and enable SaveButton so the change can be written out.
 *
 * Editor screen for mob bone data. The nested listeners add, delete and copy entries in a bone's
 * "cubes" array, then mark the document unsaved and refresh the preview and cube list.
 *
 * Hosts the model editor. The inner listeners edit the model at nowMobsIndex and mark it unsaved.
 *
 * Editor screen that holds the loaded mob bone arrays and adds pyramid-shaped stacks of cubes to
 * the selected bone on a worker thread.
 *
 * File browser screen. It tracks the current directory, the open code object and a pending copy or
 * move between directories.
 *
 * File browser that creates files and folders inside nowpath and fills new model files from JSON
 * templates in the app assets.
 */
public class ExplorerActivity extends Activity {



	// 打开文件
	public boolean IsOpen = false;
	/**
	 * Holds the last generated text, set on every run of SaveJsonTask, whether or not it was
	 * written to a file.
	 */
	public String JsonCodeString = "";

	ArrayAdapter<String> adapter;
	public Handler handlerPGY = new Handler();
	
	//JsonParser
	public JsonParser parser = new JsonParser();
	public JsonObject object = null; //文件的JsonObject
	/**
	 * Full path of the JSON file now open. Tapping that same path again does nothing.
	 */
	public String nowJsonFile = "";
	/**
	 * Starts empty, so no mobsIndex is valid until it is replaced. Adding a cube before then
	 * throws inside the confirm handler and only shows the toast.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	String[] CNBonesArr;
	String[] BonesArr;
	/**
	 * Each row is two strings. Row[0] is the name compared with the keys of the loaded JSON.
	 */
	public String[][] mobsArr = new String[0][];
	/**
	 * Per model, [0] holds the texture width and [1] the texture height, as set by
	 * TextureSizeClickListener.
	 */
	public int[][] TextureSideArr;
	
	/**
	 * Each row is read as [0], the key looked up in model_file/all.json, and [1], the label shown
	 * in the list, so every row needs at least two entries.
	 */
	public String[][] mobsList = new MobsList().mobsList;
	
	/**
	 * Index into both arrays. It must be below their length whenever mobs exist.
	 */
	public int nowMobsIndex = 0;
		
	/**
	 * True while there are no unsaved edits. Each cube add sets it to false, and the Save button
	 * is enabled at the same time.
	 */
	public boolean IsSave = true;
	public boolean IsMoreFull = false;
	/**
	 * Start value is empty. Paths are built as nowpath + '/' + name, so with the empty start value
	 * the name "b" resolves to "/b" at the file system root.
	 */
	public String nowpath = ""; //当前打开的路径.
	
	public LinearLayout LyTopName,ExplorerLayout,LyEditor,LyEditorTop,LyDialog,NoFileLayout,NoMobsLayout;
	public ListView fileList; //要显示的文件的listview
	public TextView TvFilePath,FileNameText;
	public Button GbtnSwitch;
	public android.widget.Button MoreButton,SaveButton;

	/**
	 * The running explorer, for classes that show messages on it (GDXActivity).
	 */
	public static ExplorerActivity ea;
	/**
	 * The preview colour picked with ib_preview_button_color, kept as "#RRGGBB".
	 */
	public File PreviewColorFile;
	/**
	 * The PreviewVerClass.reVer whose view ly_gdxlayout shows.
	 */
	private int shownReVer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer);
		ea = this;
		PgyCrashManager.register(this);
		LyTopName = (LinearLayout)findViewById(R.id.ly_top_name);
		ExplorerLayout = (LinearLayout)findViewById(R.id.ly_explorer);
		LyEditor = (LinearLayout)findViewById(R.id.ly_editor);
		LyEditorTop = (LinearLayout)findViewById(R.id.ly_editor_top);
		LyEditorSv = (LinearLayout)findViewById(R.id.ly_editor_sv);
		LyDialog = (LinearLayout)findViewById(R.id.ly_dialog);
		LyWait = (LinearLayout)findViewById(R.id.ly_wait);
		NoFileLayout = (LinearLayout)findViewById(R.id.ly_no_file);
		NoMobsLayout = (LinearLayout)findViewById(R.id.ly_no_mobs);
		GDXLy = (LinearLayout)findViewById(R.id.ly_gdxlayout);
		fileList = (ListView)findViewById(R.id.lv_file_list);
		TvFilePath = (TextView)findViewById(R.id.tv_path_text);
		FileNameText = (TextView)findViewById(R.id.tv_file_name);
		GbtnSwitch = (Button)findViewById(R.id.gbtn_switch);
		MoreButton = (android.widget.Button)findViewById(R.id.btn_main_more);
		SaveButton = (android.widget.Button)findViewById(R.id.btn_save);
		AddMobsButton = (Button)findViewById(R.id.gbtn_add_mobs);
		FindMobsButton = (android.widget.Button)findViewById(R.id.btn_find_mobs);
		AddCubeButton = (ImageButton)findViewById(R.id.ib_editor_add_cube);
		VisibleButton = (ImageButton)findViewById(R.id.ib_editor_visible);
		AddMobsButton.setText(R.string.create_mobs);
		GbtnSwitch.setOnClickListener(new ModeSwitchListener());
		GbtnSwitch.setOnLongClickListener(new FullMoreLongClickListener());
		MoreButton.setOnLongClickListener(new MoreToggleListener());
		findViewById(R.id.explorer_button_home).setOnLongClickListener(new HomeLongClickListener());
		findViewById(R.id.btn_editor_add_bone).setOnClickListener(new AddBoneClickListener());
		findViewById(R.id.btn_editor_delete_bone).setOnClickListener(new DeleteBoneClickListener());
		findViewById(R.id.btn_editor_delete_bone).setOnLongClickListener(new DeleteBoneLongClickListener());
		VisibleButton.setOnClickListener(new NeverRenderToggleListener());
		// The preview colour picked last time; white until one is picked.
		PreviewColorFile = new File(getFilesDir(), "preview_color");
		try{
			PreviewVerClass.color = EditFileClass.getText(PreviewColorFile).trim();
		}catch(IOException e){
			PreviewVerClass.color = "#FFFFFF";
		}
		Main();
		MoreMode(1);
	}

	/**
	 * Shows the view that GDXActivity built last in ly_gdxlayout, once per new PreviewVerClass.reVer.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(PreviewVerClass.previewView != null && PreviewVerClass.reVer != shownReVer){
			shownReVer = PreviewVerClass.reVer;
			GDXLy.removeAllViews();
			// A view that an earlier explorer showed leaves that one first.
			if(PreviewVerClass.previewView.getParent() != null){
				((ViewGroup)PreviewVerClass.previewView.getParent()).removeView(PreviewVerClass.previewView);
			}
			GDXLy.addView(PreviewVerClass.previewView);
		}
	}

	/**
	 * With show, the content behind the open panel is dimmed; full stretches the panel up to the
	 * top bar, otherwise it keeps its own height.
	 */
	private void ShadowMode(boolean show, boolean full){
		LyEditor.setAlpha(show ? 0.4f : 1f);
		NoMobsLayout.setAlpha(show ? 0.4f : 1f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ExplorerLayout.getLayoutParams();
		params.height = full ? RelativeLayout.LayoutParams.MATCH_PARENT : dp2px(this, 320);
		params.addRule(RelativeLayout.BELOW, full ? R.id.ly_top_name : 0);
		ExplorerLayout.setLayoutParams(params);
	}

	public void fullMore(){
		IsMoreFull = true;
		if(ExplorerLayout.getVisibility() == View.VISIBLE){
			ShadowMode(true, IsMoreFull);
		}
	}

	public void unfullMore(){
		IsMoreFull = false;
		if(ExplorerLayout.getVisibility() == View.VISIBLE){
			ShadowMode(true, IsMoreFull);
		}
	}

	/**
	 * True while a mob is shown in the editor.
	 */
	public boolean IsEditing(){
		return LyEditor.getVisibility() == View.VISIBLE;
	}

	public static int dp2px(Context context, int dp){
		return com.syvemex.glassdesign.Utils.dp2px(context, dp);
	}

	public static void playAudio(Context context, String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
		context.startActivity(intent);
	}

	public static void openVideo(Context context, String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		context.startActivity(intent);
	}

	/**
	 * A colour dialog: the colour is typed as #RRGGBB, starting from initial. OK hands the opaque
	 * colour to listener; a text that is no colour shows error_title.
	 */
	public void colorpick(int initial, final ColorPickerClickListener listener){
		final EditText hex = new EditText(this);
		hex.setText(convertToRGB(initial));
		hex.setTextColor(Color.rgb(Color.red(initial), Color.green(initial), Color.blue(initial)));
		new AlertDialog.Builder(this)
			.setView(hex)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					try{
						int c = Color.parseColor(hex.getText().toString().trim());
						c = Color.rgb(Color.red(c), Color.green(c), Color.blue(c));
						listener.onClick(dialog, c, new Integer[]{c});
					}catch(IllegalArgumentException e){
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
			})
			.setNegativeButton(android.R.string.cancel, new ColorPickCancelListener())
			.show();
	}

	/**
	 * Rebuilds the 3D preview of the current mob: ObjBuildTask writes temp_preview.obj and
	 * model.mtl on a worker thread, then starts GDXActivity. newMob (another or a renamed mob is
	 * shown) also resets the preview camera.
	 */
	public void preview(boolean newMob){
		if(newMob){
			PreviewVerClass.gdxclass = null;
		}
		LyWait.setVisibility(View.VISIBLE);
		new Thread(new ObjBuildTask(ToBonesArray(), ToCubesColorArray())).start();
	}

	/**
	 * Builds the JSON text of all mobs (JsonCodeTask2): save writes it to nowJsonFile; close
	 * closes the editor afterwards, else the code view shows the text. It runs before this call
	 * returns, so a file opened right after cannot mix into it.
	 */
	public void CreateJsonCode(boolean close, boolean save){
		LyWait.setVisibility(View.VISIBLE);
		new JsonCodeTask2(save, close).run();
	}

	/**
	 * Fills the bones spinner of mob mobsIndex: mobsBoneSPCodeArr holds each bone's name and
	 * mobsBonesSPArr its label, in the order of AllBonesJsonArr[mobsIndex]. A known mob (one of
	 * MobsList) shows the labels of bonesList, other mobs the names.
	 */
	public void ToBones(int mobsIndex, boolean known){
		JsonArray bones = AllBonesJsonArr[mobsIndex];
		mobsBoneSPCodeArr = new String[bones.size()];
		mobsBonesSPArr = new String[bones.size()];
		for(int i = 0; i < bones.size(); i++){
			mobsBoneSPCodeArr[i] = bones.get(i).getAsJsonObject().get("name").getAsString();
			mobsBonesSPArr[i] = mobsBoneSPCodeArr[i];
			for(int j = 0; known && j < bonesList.length; j++){
				if(bonesList[j][0].equals(mobsBoneSPCodeArr[i])){
					mobsBonesSPArr[i] = bonesList[j][1];
					break;
				}
			}
		}
		Spinner bonesSpinner = (Spinner)findViewById(R.id.sp_editor_bones);
		ArrayAdapter<String> bonesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mobsBonesSPArr);
		bonesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bonesSpinner.setAdapter(bonesAdapter);
		if(bones.size() == 0){
			((ListView)findViewById(R.id.lv_editor_cubes)).setAdapter(null);
			((TextView)findViewById(R.id.tv_editor_pivot)).setText("");
			AddCubeButton.setEnabled(false);
			return;
		}
		// The first bone shows at once; picking another one goes through BoneSelectListener.
		new BoneSelectListener(mobsIndex).onItemSelected(bonesSpinner, null, 0, 0);
		bonesSpinner.setOnItemSelectedListener(new BoneSelectListener(mobsIndex));
	}

	/**
	 * Shows the pivot and the cubes of bone boneIndex (named boneCode) of mob mobsIndex, each
	 * cube in its tag colour, and points the editor's listeners at that bone.
	 */
	public void ToCubes(int mobsIndex, String boneCode, int boneIndex){
		shown_bone_index = boneIndex;
		JsonObject bone = AllBonesJsonArr[mobsIndex].get(boneIndex).getAsJsonObject();
		String[] pivotArr = {"0", "0", "0"};
		for(int i = 0; bone.has("pivot") && i < 3; i++){
			pivotArr[i] = bone.get("pivot").getAsJsonArray().get(i).getAsString();
		}
		TextView pivotText = (TextView)findViewById(R.id.tv_editor_pivot);
		pivotText.setText(getString(R.string.pivot_name) + " [" + pivotArr[0] + ", " + pivotArr[1] + ", " + pivotArr[2] + "]");
		pivotText.setOnClickListener(new PivotClickListener(pivotArr, mobsIndex, boneCode));
		JsonArray cubes = bone.has("cubes") ? bone.get("cubes").getAsJsonArray() : new JsonArray();
		String[][] originArr = new String[cubes.size()][3], sizeArr = new String[cubes.size()][3], uvArr = new String[cubes.size()][2];
		String[] describeArr = new String[cubes.size()], tagArr = new String[cubes.size()];
		Spannable[] cubesListArr = new Spannable[cubes.size()];
		for(int c = 0; c < cubes.size(); c++){
			JsonObject cube = cubes.get(c).getAsJsonObject();
			for(int k = 0; k < 3; k++){
				originArr[c][k] = cube.get("origin").getAsJsonArray().get(k).getAsString();
				sizeArr[c][k] = cube.get("size").getAsJsonArray().get(k).getAsString();
			}
			uvArr[c][0] = cube.get("uv").getAsJsonArray().get(0).getAsString();
			uvArr[c][1] = cube.get("uv").getAsJsonArray().get(1).getAsString();
			describeArr[c] = cube.has("describe") ? cube.get("describe").getAsString() : "";
			// A missing tag, or one that is no #RRGGBB, shows the default colour.
			tagArr[c] = cube.has("tag") && cube.get("tag").getAsString().matches("#[0-9A-Fa-f]{6}") ? cube.get("tag").getAsString() : "#0072FF";
			cubesListArr[c] = new SpannableString("■ " + getString(R.string.cube) + " " + Arrays.toString(originArr[c]) + " " + Arrays.toString(sizeArr[c]) + " " + getString(R.string.uv) + " " + Arrays.toString(uvArr[c]) + " " + describeArr[c]);
			cubesListArr[c].setSpan(new ForegroundColorSpan(Color.parseColor(tagArr[c])), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		CubesListView cubesList = (CubesListView)findViewById(R.id.lv_editor_cubes);
		cubesList.setAdapter(new ArrayAdapter<Spannable>(this, android.R.layout.simple_list_item_1, cubesListArr));
		cubesList.setOnItemClickListener(new CubeEditItemClickListener2(originArr, sizeArr, uvArr, describeArr, tagArr, mobsIndex, boneCode));
		cubesList.setOnItemLongClickListener(new CubeMenuLongClickListener(boneCode, mobsIndex, cubesListArr, boneIndex));
		AddCubeButton.setOnClickListener(new AddCubeClickListener(mobsIndex, boneCode));
	}

	/**
	 * Shows whether bone boneIndex of the current mob is drawn; the next VisibleButton click
	 * writes the other state.
	 */
	public void LunchVisibleToggleButton(int boneIndex){
		JsonObject bone = AllBonesJsonArr[nowMobsIndex].get(boneIndex).getAsJsonObject();
		IsRender = !(bone.has("neverRender") && bone.get("neverRender").getAsBoolean());
		VisibleButton.setImageResource(IsRender ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
	}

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
	
	/**
	 * 自动给EditorListView添加padding
	 */
	class EditorPaddingTask implements Runnable {

		@Override
		public void run() {
			// The top padding equals the header's height, so the header must already be laid out:
			// getHeight() returns 0 before layout. The bottom padding is 41dp.
			LyEditorSv.setPadding(0,LyTopName.getHeight(),0,dp2px(ExplorerActivity.this,41));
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
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View  customtile=inflater.inflate(R.layout.alert_dialog, null);
			LinearLayout Findliner=(LinearLayout) customtile.findViewById(R.id.id_recordlayout);
			Findliner.addView(fiindet);
			Findliner.addView(mobsListView);
			// Any failure here, including a parse error or a top-level value that is not an
			// object, ends in the error toast. No dialog is shown in that case.
			JsonObject jo = (JsonObject) parser.parse(JsonCodeString);
			Object[] JsonObjectArr = JsonEntryArray(jo);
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
			// Read first, so a missing mob or "bones" leaves the three arrays as they were.
			JsonArray newBones = objectmobs.get("bones").getAsJsonArray();
			String[][] old = mobsArr;
			JsonArray[] oldBonesArr = AllBonesJsonArr;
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
					AllBonesJsonArr[oldint] = oldBonesArr[oldint];
				}
			}
			// Column 0 holds the key that mobsid edits. Column 1 is the label shown in choosemobs
			// and in the ib_other_mobs dialog title. Both start as the JSON key.
			mobsArr[mobsArr.length - 1][0] = objstr;
			mobsArr[mobsArr.length - 1][1] = objstr;
			AllBonesJsonArr[AllBonesJsonArr.length - 1] = newBones;
			TextureSideArr = new int[mobsArr.length][2];
			JsonObject objectmobsvalue = jo.get(objstr).getAsJsonObject();

			// The loop stops one short of the new length because texturesideold has one row fewer.
			// When no mob was loaded before, it runs zero times, so a null texturesideold is never
			// read.
			for(int tas = 0;tas < TextureSideArr.length - 1;tas++){
				TextureSideArr[tas][0] = texturesideold[tas][0];
				TextureSideArr[tas][1] = texturesideold[tas][1];
			}
			if(objectmobsvalue.has("texturewidth") && objectmobsvalue.has("textureheight")){
				TextureSideArr[TextureSideArr.length - 1][0] = objectmobsvalue.get("texturewidth").getAsInt();
				TextureSideArr[TextureSideArr.length - 1][1] = objectmobsvalue.get("textureheight").getAsInt();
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
    
	//反馈Runnable
	class FeedbackRunnable implements Runnable{

		/**
		 * Opens feedback as a dialog, with shake-to-open turned off.
		 */
		@Override
		public void run(){
			
			//反馈SDK
			new PgyerFeedbackManager.PgyerFeedbackBuilder()
            .setShakeInvoke(false)
            .setDisplayType(PgyerFeedbackManager.TYPE.DIALOG_TYPE)
            .setColorDialogTitle("#000000")
            .setColorTitleBg("#FFFFFF")
			.builder()
			.invoke();
			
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
		case R.id.editor_button_refresh:
			CreateJsonCode(false,false);
			break;
		case R.id.ib_preview_button_color:
			colorpick(Color.parseColor(PreviewVerClass.color),new ColorPickListener(PreviewColorFile));
			break;
		}
	}	
	
	public void exportObj(){
		LinearLayout lyExport = new LinearLayout(ExplorerActivity.this);
		lyExport.setOrientation(LinearLayout.VERTICAL);
		TextView exportmsg = new TextView(ExplorerActivity.this);
		exportmsg.setTextColor(Color.WHITE);
		exportmsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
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
  
        String[] addItems = {getString(R.string.editor_add_pyramid)};  
        new AlertDialog.Builder(ExplorerActivity.this)  
            .setTitle(R.string.editor_add)  
            .setIcon(R.drawable.add_fun)  
            .setItems(addItems, new AddPyramidDialogListener2()).show();
    }
	
	public void SaveFile(){
		// Saving starts only from the dialog's positive button.
		new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.save_title).setMessage(R.string.save_message).setPositiveButton(R.string.save, new SaveJsonClickListener()).show();
	}
	/**
	 * Number of leading entries in allname that are sent to onClickItem instead of being opened by
	 * type.
	 */
	public int foldernum = 0;
	public int jiannum = 0;
	/**
	 * Names in the current folder, checked by every create listener. This must be non-null before
	 * any OK button is pressed, because the loops over it run outside the try blocks.
	 */
	public String[] allname;
	public Button AddMobsButton;
	public android.widget.Button FindMobsButton;
	public LinearLayout GDXLy;
	public LinearLayout LyWait;
	public JsonObject AllObject = null;
	//The opened JSON object
	public JsonObject OpenObject;
	
	
	
	public void Main()
	{
		HorizontalScrollView h=(HorizontalScrollView)findViewById(R.id.path_HorizontalScrollView);
		
		LinearLayout PasteLayout = (LinearLayout)findViewById(R.id.paste_layout);
		TextView PasteMessage = (TextView)findViewById(R.id.paste_message);
		android.widget.Button tasteButton = (android.widget.Button)findViewById(R.id.taste_button);
		ImageButton CloseButton = (ImageButton)findViewById(R.id.close_button);
		
		String sdpath = Environment.getExternalStorageDirectory()
				.toString();
		File f = new File(sdpath);

		foldernum = 0;
		jiannum = 0;
		// If the directory cannot be listed, listFiles returns null and fs.length throws. The
		// catch then shows a toast and calls reload().
		try {
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isFile()) {
					jiannum++;
				} else if (fs[i].isDirectory()) {
					foldernum++;
				} else {
					// is neither a file nor a path, this will not happen in
					// Android
				}
			}
			String[] dirNames = new String[foldernum];
			String[] fileNames = new String[jiannum];
			allname = new String[foldernum + jiannum];
			int dirPos = 0;
			int filePos = 0;
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory()) {
					// Keeps only the last path segment as the display name.
					java.lang.String[] spfi = fs[i].toString().split("/");
					dirNames[dirPos] = spfi[spfi.length - 1];
					dirPos++;
				}
			}
			java.util.Arrays.sort(dirNames);
			for (int j = 0; j < fs.length; j++) {
				if (fs[j].isFile()) {
					java.lang.String[] spfj = fs[j].toString().split("/");
					fileNames[filePos] = spfj[spfj.length - 1];
					filePos++;
				}
			}
			Arrays.sort(fileNames);
			for (int i = 0; i < foldernum; i++) {
				allname[i] = dirNames[i];
			}
			// Sorted files follow the sorted directories. With 2 directories and 3 files, indices
			// 0 to 1 are directories and 2 to 4 are files.
			for (int j = foldernum, k = 0; j < (jiannum + foldernum); j++, k++) {
				allname[j] = fileNames[k];
			}
			List<Map<String, Object>> list = getData(
					(jiannum + foldernum), foldernum, jiannum, allname);
			fileList.setAdapter(new MyAdspter(this, list));
			this.nowpath = sdpath;
			TvFilePath.setText(nowpath);
			
			// Posting defers the scroll until the current message finishes, so it runs after
			// setText has taken effect.
			new Handler().post(new PathScrollAfterRootListTask(h)); 
			
			fileList.setOnItemClickListener(new FileItemClickListener3());
			fileList.setOnItemLongClickListener(new FileItemLongClickListener2(PasteLayout,PasteMessage,tasteButton,CloseButton));
		} catch (Exception e) {
			Toast.makeText(this, R.string.explorer_error,
					Toast.LENGTH_LONG).show();
			reload();
		}
	}
	
	
	
	public void ToExplorer(String explorerpath)
	{
		HorizontalScrollView h=(HorizontalScrollView)findViewById(R.id.path_HorizontalScrollView);
		
		File f = new File(explorerpath);

		foldernum = 0;
		jiannum = 0;
		try {
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isFile()) {
					jiannum++;
				} else if (fs[i].isDirectory()) {
					foldernum++;
				} else {
					// is neither a file nor a path,
					// this will not happen in Android
				}
			}
			String[] dirNames = new String[foldernum];
			String[] fileNames = new String[jiannum];
			allname = new String[foldernum + jiannum];
			int dirPos = 0;
			int filePos = 0;
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory()) {
					String[] spfi = fs[i].toString().split("/");
					dirNames[dirPos] = spfi[spfi.length - 1];
					dirPos++;
				}
			}
			java.util.Arrays.sort(dirNames);
			for (int j = 0; j < fs.length; j++) {
				if (fs[j].isFile()) {
					String[] spfj = fs[j].toString().split("/");
					fileNames[filePos] = spfj[spfj.length - 1];
					filePos++;
				}
			}
			java.util.Arrays.sort(fileNames);
			for (int i = 0; i < foldernum; i++) {
				allname[i] = dirNames[i];
			}
			for (int j = foldernum, k = 0; j < (jiannum + foldernum); j++, k++) {
				allname[j] = fileNames[k];
			}
			List<Map<String, Object>> list = getData(
					(jiannum + foldernum), foldernum, jiannum, allname);
			fileList.setAdapter(new MyAdspter(this, list));
			this.nowpath = explorerpath;
			TvFilePath.setText(nowpath);
			
			new Handler().post(new PathScrollAfterListTask(h)); 
		} catch (Exception e) {
			Toast.makeText(this, R.string.explorer_error,
					Toast.LENGTH_LONG).show();
			reload();
		}
	}
	
	public void OpenJSONText(String JsonString)
	{
		try{
			object = (JsonObject)parser.parse(JsonString);
			
			int TryRead=0;
			for(int b=0;b<mobsList.length;b++)
			{
				try{
					// An empty "bones" array throws a plain Exception, which the
					// NullPointerException catch does not take. It reaches the outer catch, so one
					// empty mob rejects the whole text and the previous JsonCodeString is
					// reopened. A mob key or "bones" entry that is missing gives null and is
					// skipped.
					if(object.getAsJsonObject(mobsList[b][0]).getAsJsonArray("bones").size()==0)
					{
						throw new Exception();
					}
				}
				catch(NullPointerException e){
					continue;
				}
				TryRead++;
			}
			
			if (TryRead>0)
			{
				// TryRead sizes both arrays. The copy loop below must skip exactly the same mobs,
				// so that CopyJ ends equal to TryRead and no slot stays null.
				AllBonesJsonArr = new JsonArray[TryRead];
				mobsArr = new java.lang.String[TryRead][2];
				int CopyJ=0;
				for(int b=0;b<mobsList.length;b++)
				{
					try{
						JsonArray BonesArray = object.getAsJsonObject(mobsList[b][0]).getAsJsonArray("bones");	
						if(BonesArray==null) continue;
						AllBonesJsonArr[CopyJ] = BonesArray;
						mobsArr[CopyJ][0] = mobsList[b][0].toString();
						mobsArr[CopyJ][1] = mobsList[b][1].toString();
						CopyJ++;
					}
					catch(NullPointerException e)
					{
						continue;
					}
				}
				if(CopyJ>0)
				{
					 // Each row of TextureSideArr matches the row of mobsArr with the same index
					 // and holds width then height.
					 TextureSideArr = new int[mobsArr.length][2];
				 	 for(int f=0;f<mobsArr.length;f++)
					 {
				    	    	// Both keys are needed. A mob with only one of them gets 0 x 0.
				    	    	if(object.get(mobsArr[f][0]).getAsJsonObject().has("texturewidth") && object.get(mobsArr[f][0]).getAsJsonObject().has("textureheight"))
				    	    	{
				    	    		int JsonTextureWidth = object.get(mobsArr[f][0]).getAsJsonObject().get("texturewidth").getAsInt();;
				        			int JsonTextureHeight = object.get(mobsArr[f][0]).getAsJsonObject().get("textureheight").getAsInt();;
				        			TextureSideArr[f][0] = JsonTextureWidth;
				        			TextureSideArr[f][1] = JsonTextureHeight;
				    	    	}
				    	    	else
				    	    	{
				    	    		TextureSideArr[f][0] = 0;
				    	    		TextureSideArr[f][1] = 0;
				    	    	}
					    }
				 	 nowMobsIndex = 0;
				 	 // ToMobs reads mobsArr, AllBonesJsonArr and TextureSideArr, so all three must
				 	 // be filled before this call.
				 	 ToMobs(nowMobsIndex);
				 	 NoMobsLayout.setVisibility(View.GONE);
				 	 // This is set only after the mobs are displayed, so JsonCodeString always
				 	 // holds the last text that opened with mobs.
				 	 JsonCodeString=JsonString;
				}
				else{
					throw new Exception();}
			}
			else
			{
				// This exception type marks "parsed, but no mob has bones". Its catch clears the
				// mob state and still keeps the text. Every other failure falls back to the last
				// text that opened.
				throw new SQLiteConstraintException("The Json text didn't have any bones.");
			}
		}
		catch (SQLiteConstraintException e)
		{
			mobsArr = new java.lang.String[0][];
			AllBonesJsonArr = new JsonArray[0];
			NoMobs();
			NoMobsLayout.setVisibility(View.VISIBLE);
			JsonCodeString=JsonString;
		}
		catch (Exception e)
		{
			// Fall back to the previously opened text, unless that is the text that just failed
			if(!JsonCodeString.equals(JsonString)) OpenJSONText(JsonCodeString);
		}
	}
	
	public void OpenJSON(File f)
	{
			try{
				object = (JsonObject)parser.parse(new FileReader(f.getPath()));
				OpenObject=object;
				
				int TryRead=0;
				// A mob object with no "bones" array is skipped here and in the copy loop below.
				for(int b=0;b<mobsList.length;b++)
				{
					try{
						object.getAsJsonObject(mobsList[b][0]).getAsJsonArray("bones").size();
					}
					catch(NullPointerException e){
						continue;
					}
					TryRead++;
				}
				
				if (TryRead>0)
				{
					nowJsonFile = f.getPath();
					
					// The bundled all.json is parsed into AllObject only when the file has at
					// least one mob.
					String JsonGangArr = readTextFromSDcard(getAssets().open(
							"model_file/all.json"));
					
					AllObject = (JsonObject)parser.parse(JsonGangArr);
					
					
					AllBonesJsonArr = new JsonArray[TryRead];
					mobsArr = new java.lang.String[TryRead][2];
					int CopyJ=0;
					for(int b=0;b<mobsList.length;b++)
					{
						try{
							JsonArray BonesArray = object.getAsJsonObject(mobsList[b][0]).getAsJsonArray("bones");	
							if(BonesArray==null) continue;
							AllBonesJsonArr[CopyJ] = BonesArray;
							mobsArr[CopyJ][0] = mobsList[b][0].toString();
							mobsArr[CopyJ][1] = mobsList[b][1].toString();
							CopyJ++;
						}
						catch(NullPointerException e)
						{
							continue;
						}
					}
					
					 TextureSideArr = new int[mobsArr.length][2];
				 	 for(int f1=0;f1<mobsArr.length;f1++)
					 {
				    	    	if(object.get(mobsArr[f1][0]).getAsJsonObject().has("texturewidth") && object.get(mobsArr[f1][0]).getAsJsonObject().has("textureheight"))
				    	    	{
				    	    		int JsonTextureWidth = object.get(mobsArr[f1][0]).getAsJsonObject().get("texturewidth").getAsInt();;
				        			int JsonTextureHeight = object.get(mobsArr[f1][0]).getAsJsonObject().get("textureheight").getAsInt();;
				        			TextureSideArr[f1][0] = JsonTextureWidth;
				        			TextureSideArr[f1][1] = JsonTextureHeight;
				    	    	}
				    	    	else
				    	    	{
				    	    		TextureSideArr[f1][0] = 0;
				    	    		TextureSideArr[f1][1] = 0;
				    	    	}
					    }
					
					// The wait layout is shown before the load starts on a separate thread.
					LyWait.setVisibility(View.VISIBLE);
					new Thread(new FileLoadTask(f)).start();
				}
				else
				{
					closeEditor();
					nowJsonFile = f.getPath();
					ExplorerLayout.setVisibility(View.GONE);
					ShadowMode(false,false);
					MoreButton.setText(R.string.more);
					NoMobs();
					
					// The throw sends a file without mobs into the catch below. That catch still
					// loads the file, behind a non-cancelable ProgressDialog. Parse, read or asset
					// errors reach the last catch instead.
					throw new SQLiteConstraintException("The Json file didn't have any bones.");
				}
			}
			catch (SQLiteConstraintException e)
			{
				final ProgressDialog p = new ProgressDialog(ExplorerActivity.this);
				p.setMessage(getString(R.string.wait));
				p.setIndeterminate(true);
				p.setCancelable(false);
				p.show();
				new Thread(new FileLoadWithProgressTask(f,p)).start();
			}
			catch (Exception e)
			{
				Toast.makeText(this, R.string.open_file_error, Toast.LENGTH_SHORT).show();
				closeEditor();
			}
			
	}
	
	
	/**
	 * Resets the index and the bone name arrays together, so nothing later reads a stale mob
	 * index.
	 */
	public void NoMobs()
	{
		mobsArr = new java.lang.String[0][];
		nowMobsIndex = 0;
		CNBonesArr = new String[0];
		BonesArr = new String[0];
		
		LyEditor.setVisibility(View.GONE);
		LyEditorTop.setVisibility(View.GONE);
		
		NoFileLayout.setVisibility(View.GONE);
		NoMobsLayout.setVisibility(View.VISIBLE);
		AddMobsButton.setOnClickListener(new AddMobsClickListener2());
		FindMobsButton.setOnClickListener(new FindMobsClickListener3());
		
		// The "more" view is reset only when it is open.
		if(GDXLy.getVisibility() == View.VISIBLE){
			MoreMode(0);
		}
		
		setMobName("");
	}
	class AddMobsClickListener2 implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			AddMobs();
		}
		
	}
	
	class FindMobsClickListener3 implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			findMobs();
		}
		
	}
	
	
	
	public void ToMobs(int MobsItem)
	{
		NoFileLayout.setVisibility(View.GONE);
		
		DisplayEditor();
		
		// MobsItem must be a valid index into mobsArr. Otherwise an ArrayIndexOutOfBoundsException
		// is thrown.
		setMobName(mobsArr[MobsItem][1]);
		nowMobsIndex = MobsItem;
		
		// Cleared before the bones and the preview are rebuilt for the new mob.
		PreviewVerClass.gdxclass = null;
		
		boolean isKnownMob=false;
		// Entries that OpenJSON and OpenJSONText put in mobsArr always come from mobsList, so they
		// take the true branch.
		for(int i=0;i<mobsList.length;i++)
		{
			if(mobsArr[MobsItem][0].equals(mobsList[i][0]))
			{
				ToBones(nowMobsIndex,true);
				isKnownMob=true;
				break;
			}
		}
		if(!isKnownMob)
		{
			ToBones(nowMobsIndex,false);
		}
		preview(true);
	}
	
	/**
	 * Returns one row of 8 floats per rendered cube: origin x, y, z, then size, then uv u, v. It
	 * returns null when no cube qualifies. A bone counts if it has "cubes" and either lacks
	 * "neverRender" or has it false. For example, bones with 2 and 3 cubes, where the second has
	 * neverRender true, give 2 rows.
	 */
	public float[][] ToBonesArray()
	{
		float[][] temp = null;
		
		int BonesArrLength = 0;
		for(int i=0;i<AllBonesJsonArr[nowMobsIndex].size();i++)
		{
			if(AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("cubes"))
			{
				if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("neverRender"))
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						BonesArrLength++;
					}
				}
				else if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("neverRender").getAsBoolean())
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						BonesArrLength++;
					}
				}
			}
		}
		
		if(BonesArrLength>0)
		{
			temp = new float[BonesArrLength][8];
		}
		
		int temparr =0;
		// This pass must use the same filter as the counting pass above. Otherwise temparr
		// overruns the array.
		for(int i=0;i<AllBonesJsonArr[nowMobsIndex].size();i++)
		{
			if(AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("cubes"))
			{
				if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("neverRender"))
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						for(int j=0;j<3;j++)
						{
							temp[temparr][j] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("origin").getAsJsonArray().get(j).getAsFloat();
						}
						for(int j=3,k=0;j<6;j++,k++)
						{
							temp[temparr][j] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("size").getAsJsonArray().get(k).getAsFloat();
						}
						for(int j=6,k=0;j<8;j++,k++)
						{
							temp[temparr][j] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("uv").getAsJsonArray().get(k).getAsFloat();
						}
						temparr++;
					}
				}
				else if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("neverRender").getAsBoolean())
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						for(int j=0;j<3;j++)
						{
							temp[temparr][j] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("origin").getAsJsonArray().get(j).getAsFloat();
						}
						for(int j=3,k=0;j<6;j++,k++)
						{
							temp[temparr][j] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("size").getAsJsonArray().get(k).getAsFloat();
						}
						for(int j=6,k=0;j<8;j++,k++)
						{
							temp[temparr][j] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("uv").getAsJsonArray().get(k).getAsFloat();
						}
						temparr++;
					}
				}
			}
		}
		
		return temp;
	}
	
	/**
	 * Uses the same filter and order as ToBonesArray, so index i here is the colour of row i
	 * there. It returns an empty array, not null, when no cube qualifies.
	 */
	public String[] ToCubesColorArray()
	{
		String[] temp = null;
		int CubesColorArrLength = 0;
		for(int i=0;i<AllBonesJsonArr[nowMobsIndex].size();i++)
		{
			
			if(AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("cubes"))
			{
				if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("neverRender"))
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						CubesColorArrLength++;
					}
				}
				else if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("neverRender").getAsBoolean())
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						CubesColorArrLength++;
					}
				}
			}
		}
		temp = new String[CubesColorArrLength];
	    int temparr=0;
	    for(int i=0;i<AllBonesJsonArr[nowMobsIndex].size();i++)
		{
			if(AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("cubes"))
			{
				if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().has("neverRender"))
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().has("tag"))
						{
							temp[temparr] =  "0072FF";
						}
						else{
							// Takes characters 1 to 6 of the tag, so "#FF8800" gives "FF8800". A
							// tag shorter than 7 characters throws
							// StringIndexOutOfBoundsException.
							temp[temparr] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("tag").getAsString().substring(1,7);
						}
						temparr++;
					}
				}
				else if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("neverRender").getAsBoolean())
				{
					for(int a=0;a<AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().size();a++)
					{
						if(!AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().has("tag"))
						{
							temp[temparr] =  "0072FF";
						}
						else{
							temp[temparr] =  AllBonesJsonArr[nowMobsIndex].get(i).getAsJsonObject().get("cubes").getAsJsonArray().get(a).getAsJsonObject().get("tag").getAsString().substring(1,7);
						}
						temparr++;
					}
				}
			}
		}
	    
	    return temp;
	}
	
	/**
	 * Offers the mobs not yet in mobsArr, matching on column 0 of each row. The dialog always
	 * shows column 1 of mobsList.
	 */
	public void AddMobs(){
		if(mobsArr.length>0){
    		String[] mobCodes = new String[mobsArr.length];
    		String[] mobNames = new String[mobsArr.length];
    		int getnum = 0;
    		// restnum starts at the full list size and drops by one per match. With 5 mobs in the list
    		// and 2 of them in mobsArr it ends at 3, the size of the remaining choices.
    		int restnum = mobsList.length;
    		for(int i1 = 0; i1<mobsArr.length; i1++){
    			mobCodes[i1] = mobsArr[i1][0];
    		}
    		for(int i1 = 0; i1<mobsList.length; i1++){
        		for(int i3 = 0; i3<mobCodes.length; i3++){
            		if(mobCodes[i3].equals(mobsList[i1][0])){
            			restnum = restnum-1;
            		}
            	}
           }
           	if(restnum>0){
           		mobCodes = new String[restnum];
           		mobNames = new String[restnum];
           	}else{
           		mobCodes = new String[0];
           		mobNames = new String[0];
           	}
    		for(int i1 = 0; i1<mobsList.length; i1++){
        		boolean isLoaded = false;
        		for(int i3 = 0; i3<mobsArr.length; i3++){
        			if(mobsArr[i3][0].equals(mobsList[i1][0])){
        				isLoaded = true;
        				break;
        			}else{
        				isLoaded = false;
        			}
        		}
				if(isLoaded == false){
					mobCodes[getnum] = mobsList[i1][0];
					mobNames[getnum] = mobsList[i1][1];
					getnum++;
				}
        	}
    		new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.create_mobs).setItems(mobNames, new AddMobFromAssetsListener(mobCodes,mobNames)).setPositiveButton(R.string.find_all_mobs, new FindAddMobsClickListener()).show();
    	}else{
    		String[] mobCodes = new String[mobsList.length];
    		String[] mobNames = new String[mobsList.length];
    		for(int i1 = 0; i1<mobsList.length; i1++){
    			mobCodes[i1] = mobsList[i1][0];
    			mobNames[i1] = mobsList[i1][1];
    		}
	    	new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.create_mobs).setItems(mobNames, new AddFirstMobListener(mobCodes,mobNames)).setPositiveButton(R.string.find_all_mobs, new ConfirmFindMobsListener()).show();
    	}
	}
	/**
	 * Lists the top-level keys of the bundled all_mobs.json, sorted alphabetically. The listener
	 * gets the same sorted array, so item indexes match what is shown. Any read, parse or lookup
	 * failure ends in the find_error toast.
	 */
	public void FindAddMobs(){
		try{
			String str = readTextFromSDcard(getAssets().open("model_file/all_mobs.json"));
			JsonObject object = (JsonObject)parser.parse(str);
			Object[] arr = JsonEntryArray(object);
			Map<String,Object>[] map = new HashMap[arr.length];
			String[] mobCodes = new String[arr.length];
			for(int i = 0; i<arr.length; i++){
				map[i] = getKeyAndValue(arr[i]);
				// The key is read by reflection from the entry's declared field named "key". If
				// the entry class has no such field, get returns null and toString throws into the
				// catch below.
				mobCodes[i] = map[i].get("key").toString();
			}
			Arrays.sort(mobCodes);
			new AlertDialog.Builder(ExplorerActivity.this).setTitle(getString(R.string.create_mobs)).setItems(mobCodes, new AddMobFromJsonListener(mobCodes,object)).show();
		}catch(Exception e){
			Toast.makeText(this,getString(R.string.find_error), Toast.LENGTH_SHORT).show();
		}
	}
	public static Object[] JsonEntryArray(JsonObject json){
		return json.entrySet().toArray();
	}
	/**
	 * Maps each declared field name of obj's own class to its value; inherited fields are not
	 * included. Fields that cannot be read are left out after printing the stack trace.
	 */
	public static Map<String, Object> getKeyAndValue(Object obj) {  
        Map<String, Object> map = new HashMap<String, Object>();  
        Class<?> userCla = (Class<?>) obj.getClass();  
        Field[] fs = userCla.getDeclaredFields();  
        for (int i = 0; i < fs.length; i++) {  
            Field f = fs[i];  
            f.setAccessible(true); 
            Object val = new Object();  
            try {  
                val = f.get(obj);  
                map.put(f.getName(), val);
            }catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            }catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
        }  
        return map;  
    }  
	/**
	 * Copies an asset to newPath in 1 KB chunks, overwriting any file there. The loop ends when
	 * read returns 0 or -1.
	 */
	public void copyDataToSD(String filePath,String newPath) throws IOException {
	        File outFile = new File(newPath);
	        FileOutputStream myOutput = new FileOutputStream(outFile);
	        InputStream mInput;
	        mInput = this.getAssets().open(filePath);
	        byte[] buffer = new byte[1024];
	        int length = mInput.read(buffer);
	        while(length > 0){
	             myOutput.write(buffer, 0, length);
	             length = mInput.read(buffer);
	            }
	        myOutput.flush();
	        mInput.close();
	        myOutput.close();
	     }
	public void explorerOnClick(View v){
		HorizontalScrollView pathHorizontalScrollView = (HorizontalScrollView)this.findViewById(R.id.path_HorizontalScrollView);
		LinearLayout paste = (LinearLayout)this.findViewById(R.id.paste_layout);
		TextView paste_message = (TextView)this.findViewById(R.id.paste_message);
		android.widget.Button taste_button = (android.widget.Button)this.findViewById(R.id.taste_button);
		switch(v.getId()){
			case R.id.explorer_button_home: {
				String path = Environment.getExternalStorageDirectory().toString();
		    	File home = new File(path);
		    	foldernum = 0;
		    	jiannum = 0;
		        File[] files = null;
		        // The same listing steps are used in all four listing methods. The foldernum field
		        // counts folders and jiannum counts files; entries that are neither are skipped.
		        // If listFiles returns null, the NullPointerException is caught, a toast is shown
		        // and reload tries nowpath again.
		        try {
		        	files = home.listFiles();
		        	for(int xb=0;xb<files.length;xb++){
		        		if(files[xb].isFile()){
		        			jiannum++;
		        		}else if(files[xb].isDirectory()){
		        			foldernum++;
		        		}
		        	}
		        	String[] dir_namearr = new String[foldernum];
		        	String[] file_namearr = new String[jiannum];
		        	allname = new String[foldernum + jiannum];
		        	//获取目录最后一级文件名称
		        	int dirnum = 0;
		        	for(int xb=0;xb<files.length;xb++){
		        		if(files[xb].isDirectory()){
		        			String[] split = files[xb].toString().split("/"); 
			        		String dir_name = split[split.length-1];
			        		dir_namearr[dirnum] = dir_name;
			        		dirnum++;
		        		}
		        	}
		        	//目录文件名称数组按字母顺序排序
		        	Arrays.sort(dir_namearr);
		        	//获取文件最后一级名称
		        	int filenum = 0;
		        	for(int xb=0;xb<files.length;xb++){
		        		if(files[xb].isFile()){
		        			String[] split = files[xb].toString().split("/");
				        	String file_name = split[split.length-1];
				        	file_namearr[filenum] = file_name;
				        	filenum++;
		        		}
		        	}
		        	//按字母排序
		        	Arrays.sort(file_namearr);
		        	//组合目录和文件名称
		        	for(int xb=0;xb<this.foldernum;xb++){
		        		allname[xb] = dir_namearr[xb];
		        	}
		        	int fileindex = 0;
		        	for(int yb=this.foldernum;yb<jiannum+this.foldernum;yb++){
		        		allname[yb] = file_namearr[fileindex];
		        		fileindex++;
		        	}
		        	List<Map<String, Object>> data = getData(this.foldernum+jiannum,this.foldernum,jiannum,allname);
					fileList.setAdapter(new MyAdspter(this,data));
		            nowpath = path;
		            TvFilePath.setText(nowpath);
		            // Posted so the scroll runs on a later pass of the message loop, after the new
		            // path text is in place, and the path bar shows its end.
		            new Handler().post(new HomePathScrollRunnable(pathHorizontalScrollView));
		        }catch (Exception e) {
		        	Toast.makeText(this, R.string.explorer_error, Toast.LENGTH_LONG).show();
		            reload();
		        }
				break;
			}
			case R.id.explorer_button_back:
			        if(nowpath == "/"){
			        	Toast.makeText(this, R.string.explorer_back_message, Toast.LENGTH_LONG).show();
			        }else{
			        	String[] split = nowpath.split("/");
			        	// Cuts the last segment and its slash. "/storage/emulated" splits into "",
			        	// "storage", "emulated" and becomes "/storage".
			        	String oldPath = nowpath.substring(0, nowpath.length()-1-split[split.length-1].length());
			        	foldernum = 0;
			        	jiannum = 0;
			        	File[] files = null;
			            try {
			            	// A one-level path such as "/storage" splits into two parts, and its
			            	// parent is the root "/".
			            	if(split.length == 2){
			            		oldPath = "/";
			            	}
			            	File oldFile = new File(oldPath);
			            	files = oldFile.listFiles();
			            	for(int xb=0;xb<files.length;xb++){
				        		if(files[xb].isFile()){
				        			jiannum++;
				        		}else if(files[xb].isDirectory()){
				        			foldernum++;
				        		}
				        	}
				        	String[] dir_namearr = new String[foldernum];
				        	String[] file_namearr = new String[jiannum];
				        	allname = new String[foldernum + jiannum];
				        	//获取目录文件最后一级名称
				        	int dirnum = 0;
				        	for(int xb=0;xb<files.length;xb++){
				        		if(files[xb].isDirectory()){
				        			String[] split_a = files[xb].toString().split("/");
					        		String dir_name = split_a[split_a.length-1];
					        		dir_namearr[dirnum] = dir_name;
					        		dirnum++;
				        		}
				        	}
				        	//目录名称数组按字母顺序排序
				        	Arrays.sort(dir_namearr);
				        	//获取文件最后一级名称
				        	int filenum = 0;
				        	for(int xb=0;xb<files.length;xb++){
				        		if(files[xb].isFile()){
				        			String[] split_b = files[xb].toString().split("/");
						        	String file_name = split_b[split_b.length-1];
						        	file_namearr[filenum] = file_name;
						        	filenum++;
				        		}
				        	}
				        	//文件名称数组按字母排序
				        	Arrays.sort(file_namearr);
				        	//合并目录和文件数组名称
				        	for(int xb=0;xb<this.foldernum;xb++){
				        		allname[xb] = dir_namearr[xb];
				        	}
				        	int fileindex = 0;
				        	for(int yb=this.foldernum;yb<jiannum+this.foldernum;yb++){
				        		allname[yb] = file_namearr[fileindex];
				        		fileindex++;
				        	}
				        	List<Map<String, Object>> data = getData(this.foldernum+jiannum,this.foldernum,jiannum,allname);
							fileList.setAdapter(new MyAdspter(this,data));
				        	nowpath = oldPath;
				        	TvFilePath.setText(nowpath);
				            new Handler().post(new BackPathScrollRunnable(pathHorizontalScrollView));
				        }catch (Exception e) {
				        	Toast.makeText(this, R.string.explorer_error, Toast.LENGTH_LONG).show();
				            reload();
				        }
			        }
				break;
			case R.id.explorer_button_menu:
				PopupMenu popupMenu = new PopupMenu(this, v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.explorer_menu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new CreateMenuItemListener2());
				popupMenu.show();
				break;
		}
	}
	/**
	 * Every line gets "\n" appended, so the result always ends with a newline. Bytes are decoded
	 * with the platform default charset.
	 */
	public String readTextFromSDcard(InputStream is) throws Exception {    
        InputStreamReader reader = new InputStreamReader(is);    
        BufferedReader bufferedReader = new BufferedReader(reader);    
        StringBuffer buffer = new StringBuffer("");  
        String str;    
        while ((str = bufferedReader.readLine()) != null) {    
            buffer.append(str);    
            buffer.append("\n");    
        }    
        return buffer.toString();    
    } 
	public void onClickItem(String name){
		HorizontalScrollView pathHorizontalScrollView = (HorizontalScrollView)this.findViewById(R.id.path_HorizontalScrollView);
		String path = "";
		foldernum = 0;
    	jiannum = 0;
        File[] files = null;
        // At the root the name is appended without an extra "/" so the path does not start with
        // "//".
        if(nowpath == "/"){
        	path = nowpath + name;
        }else{
        	path = nowpath+"/"+name;
        }
        try {
        	File home = new File(path);
        	files = home.listFiles();
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isFile()){
        			jiannum++;
        		}else if(files[xb].isDirectory()){
        			foldernum++;
        		}
        	}
        	String[] dir_namearr = new String[foldernum];
        	String[] file_namearr = new String[jiannum];
        	allname = new String[foldernum + jiannum];
        	//获取目录最后一级文件名称
        	int dirnum = 0;
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isDirectory()){
	        		String[] split = files[xb].toString().split("/");
	        		String dir_name = split[split.length-1];
	        		dir_namearr[dirnum] = dir_name;
	        		dirnum++;
        		}
        	}
        	//目录名数组字母排序
        	Arrays.sort(dir_namearr);
        	//获取文件最后一级名称
        	int filenum = 0;
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isFile()){
        			String[] split = files[xb].toString().split("/");
		        	String file_name = split[split.length-1];
		        	file_namearr[filenum] = file_name;
		        	filenum++;
        		}
        	}
        	//文件名数组字母排序
        	Arrays.sort(file_namearr);
        	//组合目录和文件名称
        	for(int xb=0;xb<this.foldernum;xb++){
        		allname[xb] = dir_namearr[xb];
        	}
        	int fileindex = 0;
        	for(int yb=this.foldernum;yb<jiannum+this.foldernum;yb++){
        		allname[yb] = file_namearr[fileindex];
        		fileindex++;
        	}
        	List<Map<String, Object>> data = getData(this.foldernum+jiannum,this.foldernum,jiannum,allname);
			fileList.setAdapter(new MyAdspter(this,data));
            nowpath = path;
            TvFilePath.setText(nowpath);
            new Handler().post(new ClickItemPathScrollRunnable(pathHorizontalScrollView));
        }catch (Exception e) {
        	Toast.makeText(this, R.string.explorer_error, Toast.LENGTH_LONG).show();
            reload();
        }
	}
	public static void copyPath(String path,Context context){
    	ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
    	cmb.setText(path);
    }
	/**
	 * nameArr must hold dirnum folder names first, then the file names up to len. Folders get the
	 * folder icon. A file's extension is the text after its last dot, lowercased, so "Data.JSON"
	 * gets the json icon. A name with no dot is treated as "txt" and gets the plain file icon.
	 */
	public List<Map<String, Object>> getData(int len,int dirnum,int filenum,String[] nameArr){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int a=0;a<dirnum;a++){
        	Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", new Integer(R.drawable.folder_icon));
            map.put("name", nameArr[a]);
            list.add(map);
        }
        for(int a=dirnum;a<len;a++){
        	Map<String, Object> map = new HashMap<String, Object>();
        	String fname = nameArr[a];
        	String expandedName;
        	if(fname.lastIndexOf(".")!=-1){
        		expandedName = fname.substring(fname.lastIndexOf(".")+1).toLowerCase();
        	}else{
        		expandedName = "txt";
        	}
        	if(expandedName.equals("json")){
        		map.put("image", new Integer(R.drawable.json_icon));
        	}else{
        		map.put("image", new Integer(R.drawable.file_icon));
        	}
            map.put("name", nameArr[a]);
            list.add(map);
        }
        return list;
    }
	/**
	 * Recursively copies the contents of oldPath into newPath, creating newPath if needed. Child
	 * names are appended to newPath directly, so newPath must end with a separator; the recursive
	 * calls pass paths ending in "/".
	 */
	public int copy(String oldPath, String newPath){ 
	      int i =0; 
	      File file = new File(oldPath); 
	      if(!file.exists()){ 
	         i = -1; 
	      }else{ 
	           String[] file_list= file.list(); 
	           File temp= null; 
	           //如果文件夹不存在，则创建这个路径
	           File newfilepath = new File(newPath);
	           if(!newfilepath.exists()){
	        	   if(!newfilepath.mkdirs()) i = -1;
	           }
	           for(int x=0;x<file_list.length;x++){ 
		           if(oldPath.endsWith(File.separator)){ 
		               temp = new File(oldPath + file_list[x]); 
		           }else{ 
		               temp = new File(oldPath + File.separator + file_list[x]); 
		           } 
		           if(temp.isDirectory()){ //原文件夹中有文件夹
		        	   String path = temp.getPath()+"/";
		        	   String newcopypath = newPath+temp.getName()+"/";   
		               if(copy(path, newcopypath) != 0) i = -1; 
		           }else{
		        	   String oldfilepath = temp.getPath();
			           String newfilepath_a = newPath + temp.getName(); 
			           if(CopySdcardFile(oldfilepath,newfilepath_a) != 0) i = -1;
		           } 
	          } 
	      } 
	      // 0 after a full copy; -1 if oldPath is missing or a file or folder under it failed.
	      return i>-1 ? 0 : -1;
	} 
	/**
	 * Returns 0 after a full copy and -1 on any exception; an existing file at newPath is
	 * overwritten.
	 */
	public int CopySdcardFile(String oldPath,String newPath) { 
        try {   
          int byteread = 0;   
          InputStream in = null;   
          OutputStream out = null;   
   
          in = new FileInputStream(oldPath);   
          out = new FileOutputStream(newPath);   
          byte[] buffer = new byte[1024];      
          while ((byteread = in.read(buffer)) > 0) {   
              out.write(buffer,0,byteread);   
          }   
          in.close();   
          out.close(); 
          return 0;
        }catch(Exception e){   
          return -1;
        }   
    } 
	/**
	 * Lists nowpath again with the same steps as the other listing methods. On failure it lists
	 * the external storage root instead, and stops when that root is what failed.
	 */
	public void reload(){
		HorizontalScrollView pathHorizontalScrollView = (HorizontalScrollView)this.findViewById(R.id.path_HorizontalScrollView);
		String path = nowpath;
    	File home = new File(path);
    	foldernum = 0;
    	jiannum = 0;
        File[] files = null;
        try {
        	files = home.listFiles();
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isFile()){
        			jiannum++;
        		}else if(files[xb].isDirectory()){
        			foldernum++;
        		}
        	}
        	String[] dir_namearr = new String[foldernum];
        	String[] file_namearr = new String[jiannum];
        	allname = new String[foldernum + jiannum];
        	//获取目录最后一级文件名称
        	int dirnum = 0;
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isDirectory()){
        			String[] split = files[xb].toString().split("/");
	        		String dir_name = split[split.length-1];
	        		dir_namearr[dirnum] = dir_name;
	        		dirnum++;
        		}
        	}
        	//目录名数组字母排序
        	Arrays.sort(dir_namearr);
        	//获取文件最后一级名称
        	int filenum = 0;
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isFile()){
	        		String[] split = files[xb].toString().split("/");
		        	String file_name = split[split.length-1];
		        	file_namearr[filenum] = file_name;
		        	filenum++;
        		}
        	}
        	//文件名数组字母排序
        	Arrays.sort(file_namearr);
        	//组合目录和文件名称
        	for(int xb=0;xb<this.foldernum;xb++){
        		allname[xb] = dir_namearr[xb];
        	}
        	int fileindex = 0;
        	for(int yb=this.foldernum;yb<jiannum+this.foldernum;yb++){
        		allname[yb] = file_namearr[fileindex];
        		fileindex++;
        	}
        	List<Map<String, Object>> data = getData(this.foldernum+jiannum,this.foldernum,jiannum,allname);
			fileList.setAdapter(new MyAdspter(this,data));
            nowpath = path;
            TvFilePath.setText(nowpath);
            new Handler().post(new PathScrollCopyRunnable(pathHorizontalScrollView));
		}catch(Exception e){
			Toast.makeText(this,R.string.explorer_error, Toast.LENGTH_LONG).show();
			String sdpath = Environment.getExternalStorageDirectory().toString();
			if (!sdpath.equals(path)) {
				nowpath = sdpath;
				reload();
			}
		}
    }
	/**
	 * Entry names are decoded as GBK. The first entry that resolves outside filePath, fails to
	 * open or fails to copy makes this return false, and entries already written stay on disk.
	 */
	public static boolean upZipFileDir(File zipFile, String filePath) {
		ZipFile zipFiles;
		try {
			zipFiles = new ZipFile(zipFile,"GBK");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Enumeration<?> entries = zipFiles.getEntries();
		byte[] buf = new byte[1024];
		while (entries.hasMoreElements()) {
		    ZipEntry entry = (ZipEntry) entries.nextElement();

		    try {
		        if (!isInsideDir(filePath, entry.getName())) {
		            return false;
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		        return false;
		    }

		    if (entry.isDirectory()) {
		        // Directory entries are joined to filePath by plain concatenation, so filePath
		        // needs a trailing separator here. mkdir makes one level only; files in deeper
		        // folders get their parents from getRealFileName.
		        String mkdirs = filePath + entry.getName();
			    mkdirs.trim();
			    File mkdir = new File(mkdirs);
			    mkdir.mkdir();
		    } else {
		        File outFiles = getRealFileName(filePath, entry.getName());
		        FileOutputStream fileoutputstream = null;
		        try {
					fileoutputstream = new FileOutputStream(outFiles);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				}
		        // Read the entry from the archive and write it to the files
		        BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
		        InputStream inputstream;
		        try {
					inputstream = new BufferedInputStream(zipFiles.getInputStream(entry));
					int len = 0;
			        while ((len = inputstream.read(buf, 0, 1024)) != -1) {
			            bufferedoutputstream.write(buf, 0, len);
			        }
			        inputstream.close();
			        bufferedoutputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
		    }
		}
		try {
			zipFiles.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * A resolved entry path counts as inside only if it equals the base or starts with the base
	 * plus a separator. For base /a/b, /a/b/c passes, and /a/bc or a name with ../ that resolves
	 * to /a fails.
	 */
	private static boolean isInsideDir(String baseDir, String entryName) throws IOException {
		File base = new File(baseDir);
		String basePath = new File(base, ".").getCanonicalPath();
		String targetPath = new File(base, entryName).getCanonicalPath();
		// The separator is appended so that a sibling sharing the base as a string prefix is not
		// taken as a child.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	/**
	 * Builds baseDir plus the "/"-separated entry name and creates the parent folders. For
	 * "a/b/c.txt" it creates baseDir/a/b and returns baseDir/a/b/c.txt. A name with no "/" creates
	 * nothing.
	 */
	public static File getRealFileName(String baseDir, String absFileName){
		String[] dirs = absFileName.split("/");
	    File ret = new File(baseDir);
	    if(dirs.length>1){
	        for (int i = 0; i < dirs.length-1;i++) {
	            ret = new File(ret, dirs[i]);
	        }
	        if(!ret.exists())
	            ret.mkdirs();
	        ret= new File(ret, dirs[dirs.length-1]);
	    } else {
	    	ret= new File(ret, absFileName);
	    }
	    return ret;
	}
	/**
	 * Scrolls the path bar fully right so the deepest folder name is visible; the other path
	 * runnables do the same.
	 */
	class ClickItemPathScrollRunnable implements Runnable{
	    private final HorizontalScrollView pathHorizontalScrollView;
	    ClickItemPathScrollRunnable(HorizontalScrollView scrollView){
	    	pathHorizontalScrollView = scrollView;
	    }
	    @Override
	    public void run() {
		    pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
	    }
	}
	class HomePathScrollRunnable implements Runnable{
	    private final HorizontalScrollView pathHorizontalScrollView;
	    HomePathScrollRunnable(HorizontalScrollView scrollView){
	    	   pathHorizontalScrollView = scrollView;
	    }
	    @Override
	    public void run() {
		    pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
	    }
	}
	class BackPathScrollRunnable implements Runnable{
	    private final HorizontalScrollView pathHorizontalScrollView;
	    BackPathScrollRunnable(HorizontalScrollView scrollView){
	    	pathHorizontalScrollView = scrollView;
	    }
	    @Override
	    public void run() {
		    pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
	    }
	}
	class PathScrollCopyRunnable implements Runnable{
		private final HorizontalScrollView pathHorizontalScrollView;
		PathScrollCopyRunnable(HorizontalScrollView scrollView){
			pathHorizontalScrollView = scrollView;
		}
		@Override
		public void run() {
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
	}
	/**
	 * Both dialog button listeners open the full mob list from all_mobs.json.
	 */
	class FindAddMobsClickListener implements DialogInterface.OnClickListener{
	    private final ExplorerActivity activity;
	    FindAddMobsClickListener(){
	    	activity = ExplorerActivity.this;
	    }
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		    activity.FindAddMobs();
	    }
	}
	class ConfirmFindMobsListener implements DialogInterface.OnClickListener{
	    private final ExplorerActivity activity;
	    ConfirmFindMobsListener(){
	    	activity = ExplorerActivity.this;
	    }
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		    activity.FindAddMobs();
	    }
	}
	
	/**
	 * Only the empty-template listener writes through this field. The other listeners declare a
	 * local stream with the same name.
	 */
	public FileOutputStream fileoutputstream;
	/**
	 * Created when the activity is constructed, on the main thread, so it is bound to the main
	 * looper. Runnables posted from the Timer thread therefore touch views on the UI thread.
	 */
	public Handler handler=new Handler();
	
	/**
	 * Rounds to at most one decimal and drops a trailing ".0". For example 1.26 becomes "1.3", 3.0
	 * becomes "3" and -0.04 becomes "-0". The pattern has no grouping, so large values stay as
	 * plain digits, and 0.5 keeps its leading zero. The decimal point is always ".", whatever the
	 * device's language.
	 */
	private DecimalFormat df=new DecimalFormat("#########0.#",DecimalFormatSymbols.getInstance(Locale.ROOT));
	/**
	 * Keeps at most nine fraction digits and drops trailing zeros, so 1.0f is written as 1 and
	 * 0.5f as 0.5. The float is widened to double first, so 0.1f is written as 0.100000001. The
	 * decimal point is always ".", whatever the device's language.
	 */
	private DecimalFormat DfPreviewColor=new DecimalFormat("0.#########",DecimalFormatSymbols.getInstance(Locale.ROOT));

	/**
	 * Rebuilt from the start on each run of SaveJsonTask.
	 */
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
						.setNegativeButton(R.string.save_discard, new CloseEditorClickListener())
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
		public void onClick(DialogInterface dialogSelf,int selectedColor,Integer[] allColors){
			// The same converted value is written to colorFile and set as the preview colour, then
			// the preview is refreshed.
			EditFileClass.write(owner.convertToRGB(selectedColor),colorFile);
			PreviewVerClass.color=owner.convertToRGB(selectedColor);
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
						String boneJson="{\n          \"name\":  \""+AllBonesJsonArr[i].get(j).getAsJsonObject().get("name").getAsString()+"\"";
						if(AllBonesJsonArr[i].get(j).getAsJsonObject().has("neverRender"))boneJson+=",\n          \"neverRender\":  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("neverRender").getAsBoolean();
						if(AllBonesJsonArr[i].get(j).getAsJsonObject().has("pivot"))boneJson+=",\n          \"pivot\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("pivot").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("pivot").getAsJsonArray().get(1)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("pivot").getAsJsonArray().get(2)+"  ]";
						if(AllBonesJsonArr[i].get(j).getAsJsonObject().has("cubes")){
							boneJson+=",\n          \"cubes\":  [";
							for(int k=0;k<AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size();k++){
								// A cube without origin, size or uv throws here. The catch below
								// then reports the error and nothing is written.
								boneJson+="\n            {\n              \"origin\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("origin").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("origin").getAsJsonArray().get(1)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("origin").getAsJsonArray().get(2)+"  ],\n              \"size\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("size").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("size").getAsJsonArray().get(1)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("size").getAsJsonArray().get(2)+"  ],\n              \"uv\":  [  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("uv").getAsJsonArray().get(0)+",  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("uv").getAsJsonArray().get(1)+"  ]";
								// A cube tag equal to "#0072FF" is left out of the output. Any
								// other tag is written as its JSON value.
								if(AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().has("tag")&&!AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("tag").getAsString().equals("#0072FF"))boneJson+=",\n              \"tag\":  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("tag");
								if(AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().has("describe")){
									boneJson+=",\n              \"describe\":  "+AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(k).getAsJsonObject().get("describe")+"\n            }";
								}
								else{
									boneJson+="\n            }";
								}
								// Commas go only between entries, so the last cube, bone or mob
								// has no trailing comma.
								if(k+1<AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size())boneJson+=",";
							}
							boneJson+="\n          ]";
						}
						boneJson+="\n        }";
						if(j+1<AllBonesJsonArr[i].size())boneJson+=",\n        ";
						mob+=boneJson;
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
    
    public ImageButton AddCubeButton;
    /**
     * The copy dialog lists mobsBonesSPArr and uses the chosen position both here and as the bone
     * index in AllBonesJsonArr, so these stay in the same order as the bones.
     */
    String[] mobsBoneSPCodeArr; //骨骼的程序名称数组
    
    /**
     * Position of the selected bone within AllBonesJsonArr[nowMobsIndex].
     */
    public int NowBonesIndex = 0;
    /**
     * SaveCubeListener reads this when Save is pressed, not when the dialog opens. Changing it
     * while a cube dialog is showing makes the save go to a different bone.
     */
    int shown_bone_index = 0;
    
    
    /**
     * Turns the bones in AllBonesJsonArr back into indented JSON text, optionally writes it to
     * nowJsonFile, then reports on the main thread.
     */
    class SaveJsonTask extends TimerTask {
        private final boolean isSaveFile;
        private final boolean isClose;
        
        SaveJsonTask (boolean isSaveFile, boolean isClose) {
            this.isSaveFile = isSaveFile;
            this.isClose = isClose;
        }
        @Override
        public void run() {
            try {
                code = "{\n    ";
                for (int i = 0; i < mobsArr.length; i++) {
                    // mobsArr, TextureSideArr and AllBonesJsonArr are parallel by mob index i;
                    // TextureSideArr[i] needs a width at 0 and a height at 1.
                    String mobJson = "\""+mobsArr[i][0]+"\""+":  {\n      \"texturewidth\":  "+TextureSideArr[i][0]+",\n      \"textureheight\":  "+TextureSideArr[i][1]+",\n      \"bones\":  [\n        ";
                    for (int j = 0; j < AllBonesJsonArr[i].size(); j ++) {
                        String boneJson = "{\n          \"name\":  \"" + 
                            AllBonesJsonArr[i].get(j).getAsJsonObject()
                                .get("name")
                                .getAsString() + 
                            "\"";
                        if (AllBonesJsonArr[i].get(j).getAsJsonObject().has("neverRender")) {
                            boneJson += ",\n          \"neverRender\":  " + AllBonesJsonArr[i].get(j).getAsJsonObject().get("neverRender").getAsBoolean();
                        }
                        if (AllBonesJsonArr[i].get(j).getAsJsonObject().has("pivot")) {
                            boneJson += ",\n          \"pivot\":  [  " +
                                AllBonesJsonArr[i].get(j).getAsJsonObject()
                                    .get("pivot")
                                    .getAsJsonArray()
                                    .get(0) + 
                                ",  " +
                                AllBonesJsonArr[i].get(j).getAsJsonObject()
                                    .get("pivot")
                                    .getAsJsonArray()
                                    .get(1) + 
                                ",  " +
                                AllBonesJsonArr[i].get(j).getAsJsonObject()
                                    .get("pivot")
                                    .getAsJsonArray()
                                    .get(2) + 
                                "  ]";
                        }
                        
                        if (AllBonesJsonArr[i].get(j).getAsJsonObject().has("cubes")) {
                            boneJson += ",\n          \"cubes\":  [";
                            for (int c = 0; c < AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size(); c += 1) {
                                // Values are written with JsonElement.toString(), so numbers
                                // appear bare and strings keep their quotes; uv takes only its
                                // first two entries.
                                boneJson += "\n            {\n              \"origin\":  [  " + 
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("origin").getAsJsonArray().get(0) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("origin").getAsJsonArray().get(1) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("origin").getAsJsonArray().get(2) +
                                    "  ],\n              \"size\":  [  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("size").getAsJsonArray().get(0) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("size").getAsJsonArray().get(1) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("size").getAsJsonArray().get(2) +
                                    "],\n              \"uv\":  [  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("uv").getAsJsonArray().get(0) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("uv").getAsJsonArray().get(1) +
                                    "  ]";
                                    
                                // A tag with the value #0072FF is left out of the output
                                if (AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().has("tag") && 
                                !AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("tag").getAsString().equals("#0072FF")) {
                                    boneJson += ",\n              \"tag\":  " +  
                                        AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("tag");
                                }
                                
                                if (AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().has("describe")) {
                                    boneJson += ",\n              \"describe\":  " + 
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("describe") +
                                    "\n            }";
                                } else {
                                    boneJson += "\n            }";
                                }
                                // A comma goes only between entries, never after the last one, so
                                // an empty cubes array becomes [] with no comma.
                                if (c+1<AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size()) {
                                    boneJson += ",";
                                }
                            }
                            boneJson += "\n          ]";
                        }
                        boneJson += "\n        }";
                        if (j+1<AllBonesJsonArr[i].size()) {
                            boneJson+=",\n        ";
                        }
                        mobJson += boneJson;
                    }
                    mobJson += "\n      ]\n    }";
                    if (i+1 < mobsArr.length) {
                        mobJson += ",\n  ";
                    }
                    code += mobJson;
                }
                code += "\n}";
                
                JsonCodeString = code;
                
                // The whole text is built before the file is opened, so a bone with a missing
                // name, origin, size or uv throws here and the old file is left untouched rather
                // than truncated.
                if (isSaveFile) {
                    // Opening the stream truncates nowJsonFile, and getBytes() encodes with the
                    // platform default charset.
                    fileoutputstream = new FileOutputStream(nowJsonFile);
                    fileoutputstream.write(code.getBytes());
                    fileoutputstream.close();
                }
                
                // Whether the file was written, the done step always hides LyWait; IsSave and the
                // grey SaveButton change only when a file was written.
                handler.post(new SaveDoneRunnable(isSaveFile, isClose));
                
                
            } catch (Exception e) {
                // Any failure, including a malformed bone, ends here, so the user sees
                // save_message plus the exception text instead of a crash.
                handler.post(new SaveErrorRunnable(e));
                
            }
        }
        
        class SaveDoneRunnable implements Runnable {
            private final boolean isSaveFile;
            private final boolean isClose;
            SaveDoneRunnable (boolean isSaveFile, boolean isClose) {
                this.isSaveFile = isSaveFile;
                this.isClose = isClose;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                if (isSaveFile) {
                    SaveButton.setEnabled(false);
                    SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                    IsSave = true;
                    Toast.makeText(ExplorerActivity.this,R.string.save_title,Toast.LENGTH_SHORT).show();
                }
                
                // Closing waits until the save has finished, so closeEditor never runs on a failed
                // save.
                if (isClose) {
                    closeEditor();
                } else {
                    ((TextView) findViewById(R.id.close_button)).setText(JsonCodeString);
                }
            }
        }
        
        class SaveErrorRunnable implements Runnable {
            private final Exception error;
            SaveErrorRunnable (Exception error) {
                this.error = error;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                Toast.makeText(ExplorerActivity.this, new StringBuffer().append(getString(R.string.save_message)).append("\n").append(error.toString()).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    
    class BoneSelectListener implements AdapterView.OnItemSelectedListener {
        private final int mobsIndex;
        BoneSelectListener (int mobsIndex) {
            this.mobsIndex = mobsIndex;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
        {
            // These three bones take no cubes, so adding one is blocked and the render toggle is
            // offered instead.
            if (mobsBoneSPCodeArr[position].equals("waist") || mobsBoneSPCodeArr[position].equals("rightItem") || mobsBoneSPCodeArr[position].equals("hat")) {
                AddCubeButton.setEnabled(false);
                VisibleButton.setVisibility(View.VISIBLE);
                LunchVisibleToggleButton(position);
            } else {
                AddCubeButton.setEnabled(true);
                VisibleButton.setVisibility(View.GONE);
            }
            // Kept so later edits such as the neverRender toggle act on the bone shown in the
            // selector.
            NowBonesIndex = position;
            ToCubes(mobsIndex, mobsBoneSPCodeArr[position], position);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
        
        class BoneSaveDoneRunnable implements Runnable {
            private final boolean isSaveFile;
            private final boolean isClose;
            BoneSaveDoneRunnable (boolean isSaveFile, boolean isClose) {
                this.isSaveFile = isSaveFile;
                this.isClose = isClose;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                if (isSaveFile) {
                    SaveButton.setEnabled(false);
                    SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                    IsSave = true;
                    Toast.makeText(ExplorerActivity.this,R.string.save_title,Toast.LENGTH_SHORT).show();
                }
                
                if (isClose) {
                    closeEditor();
                } else {
                    ((TextView) findViewById(R.id.close_button)).setText(JsonCodeString);
                }
                
            }
        }
        
        class BoneSaveErrorRunnable implements Runnable {
            private final Exception error;
            BoneSaveErrorRunnable (Exception error) {
                this.error = error;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                Toast.makeText(ExplorerActivity.this, new StringBuffer().append(getString(R.string.save_message)).append("\n").append(error.toString()).toString(), Toast.LENGTH_SHORT).show();
            }
        }
        
    }
    
    boolean IsRender = true;
    public ImageButton VisibleButton;
    
    class NeverRenderToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Writes the current IsRender value as the bone's neverRender flag, then refreshes the
            // toggle for the same bone.
            AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().addProperty("neverRender", new Boolean(IsRender));
            LunchVisibleToggleButton(NowBonesIndex);
            
            IsSave = false;
            SaveButton.setEnabled(true);
            SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            
            // With no mobs loaded, AllBonesJsonArr is empty and there is nothing to preview.
            if (mobsArr.length > 0) {
                preview(false);
            }
        }
        
        class PivotDialogClickListener implements DialogInterface.OnClickListener {
            private final EditText pivotEditX, pivotEditY, pivotEditZ;
            private final int mobsIndex;
            private final String boneCode;
            PivotDialogClickListener (EditText pivotEditX, EditText pivotEditY, EditText pivotEditZ, int mobsIndex, String boneCode) {
                this.pivotEditX = pivotEditX;
                this.pivotEditY = pivotEditY;
                this.pivotEditZ = pivotEditZ;
                this.mobsIndex = mobsIndex;
                this.boneCode = boneCode;
            }
           
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try {
                    // All three values are parsed before the old pivot is removed, so a
                    // non-numeric entry throws into the catch and the bone keeps its pivot.
                    String x = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditX.getText().toString()))).append("").toString();
                    String y = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditY.getText().toString()))).append("").toString();
                    String z = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditZ.getText().toString()))).append("").toString();
                    
                    // The bone changed is the one at shown_bone_index, not NowBonesIndex, so that
                    // field must point at the right bone before the dialog is confirmed.
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().remove("pivot");
                    
                    IsSave = false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    
                    if (mobsArr.length > 0) {
                        preview(false);
                    }
                    
                    // The text parses into a three-element array, such as [2,0,-4] from the inputs
                    // 2.0, 0 and -4.
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().add("pivot", new JsonParser().parse(
                    new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(x).toString()).append(",").toString()).append(y).toString()).append(",").toString()).append(z).append("]").toString()));
                    
                    ToCubes(mobsIndex, boneCode, shown_bone_index);
                } catch (Exception e) {
                    // Shown for any failure in this step, including a number that cannot be
                    // parsed.
                    Toast.makeText(ExplorerActivity.this, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        
    }
	
	
	/**
	 * Opens the edit dialog for one cube of a bone. The arrays run in parallel by list position.
	 * Each origin and size row holds three values, and each uv row holds two.
	 */
	class CubeEditItemClickListener implements AdapterView.OnItemClickListener{
		
		private final String[][] originArr,sizeArr,uvArr;
		private final String[] describeArr,tagArr;
		private final int mobsIndex;
		private final String boneCode;
		
		CubeEditItemClickListener(String[][] origins,String[][] sizes,String[][] uvs,String[] describes,String[] tags, int mobs,String bone) {
			originArr = origins;
			sizeArr = sizes;
			uvArr = uvs;
			describeArr = describes;
			tagArr = tags;
			mobsIndex = mobs;
			boneCode = bone;
		}
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, final int p3, long p4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.cube_fix_dialog_view, null);

			final EditText originEditX = (EditText) dialogView.findViewById(R.id.et_origin_x) ;
			final EditText originEditY = (EditText) dialogView.findViewById(R.id.et_origin_y) ;
			final EditText originEditZ = (EditText) dialogView.findViewById(R.id.et_origin_z) ;
			final EditText sizeEditX = (EditText) dialogView.findViewById(R.id.et_size_x) ;
			final EditText sizeEditY = (EditText) dialogView.findViewById(R.id.et_size_y) ;
			final EditText sizeEditZ = (EditText) dialogView.findViewById(R.id.et_size_z) ;
			final EditText uvEditX = (EditText) dialogView.findViewById(R.id.et_uv_x) ;
			final EditText uvEditY = (EditText) dialogView.findViewById(R.id.et_uv_y) ;
			final EditText describeEdit = (EditText) dialogView.findViewById(R.id.et_information) ;
			android.widget.Button tagBtn = (android.widget.Button) dialogView.findViewById(R.id.btn_tag);
			android.widget.Button defaultBtn = (android.widget.Button) dialogView.findViewById(R.id.btn_tag_default);
			tagBtn.setOnClickListener(new TagColorButtonListener(tagBtn));
			defaultBtn.setOnClickListener(new DefaultTagButtonListener(tagBtn));
			

			originEditX.setText(originArr[p3][0]);
			originEditY.setText(originArr[p3][1]);
			originEditZ.setText(originArr[p3][2]);
			sizeEditX.setText(sizeArr[p3][0]);
			sizeEditY.setText(sizeArr[p3][1]);
			sizeEditZ.setText(sizeArr[p3][2]);
			uvEditX.setText(uvArr[p3][0]);
			uvEditY.setText(uvArr[p3][1]);

			describeEdit.setText(describeArr[p3]);

			tagBtn.setText(tagArr[p3]);
			// The tag text must be a color string that Color.parseColor accepts, such as
			// "#0072FF". Anything else throws IllegalArgumentException while the dialog is being
			// built.
			tagBtn.setTextColor(Color.parseColor(tagArr[p3]));
			
			
			builder.setTitle(R.string.edit_cube);
			builder.setView(dialogView);

			builder.setPositiveButton(R.string.use, new CubeSaveClickListener(originEditX,originEditY,originEditZ,sizeEditX,sizeEditY,sizeEditZ,uvEditX,uvEditY,tagBtn,describeEdit,mobsIndex,p3,boneCode));
			builder.show();
		}
		class DefaultTagButtonListener implements View.OnClickListener {
			private final android.widget.Button tagBtn;
			DefaultTagButtonListener(android.widget.Button button) {
				tagBtn = button;
			}
			@Override
			public void onClick(View p1)
			{
				// The tag goes back to the default color "#0072FF".
				tagBtn.setText("#0072FF");
				tagBtn.setTextColor(Color.parseColor("#0072FF"));
			}
		}
		class TagColorButtonListener implements View.OnClickListener {
			private final android.widget.Button tagBtn;
			String hex;
			TagColorButtonListener(android.widget.Button button) {
				tagBtn = button;
			}
			@Override
			public void onClick(View p1)
			{
				hex = tagBtn.getText().toString();
				// The picker starts from the color currently shown on the button. The button text
				// is what gets saved as the tag.
				colorpick(Color.parseColor(hex),new ColorPickerResultListener(tagBtn));
			}
			class ColorPickerResultListener implements ColorPickerClickListener {
				private final android.widget.Button tagBtn;
				ColorPickerResultListener(android.widget.Button button) {
					tagBtn = button;
				}
				@Override
				public void onClick(DialogInterface p1, int p2, Integer[] p3)
				{
					// The picked color is written both to the button text and to its text color.
					// The save step reads it back from the button text.
					hex = convertToRGB(p2);
					tagBtn.setText(convertToRGB(p2));
					tagBtn.setTextColor(p2);
				}
			}
		}
		class CubeSaveClickListener implements DialogInterface.OnClickListener {
			private final EditText originEditX,originEditY,originEditZ,sizeEditX,sizeEditY,sizeEditZ,uvEditX,uvEditY,describeEdit;
			private final android.widget.Button tagBtn;
			private final int mobsIndex,cubeIndex;
			private final String boneCode;
			
			
			CubeSaveClickListener(EditText originX,EditText originY,EditText originZ,EditText sizeX,EditText sizeY,EditText sizeZ,EditText uvX,EditText uvY,android.widget.Button tagButton,EditText describe,int mobs,int cube,String bone) {
				originEditX = originX;
				originEditY = originY;
				originEditZ = originZ;
				sizeEditX = sizeX;
				sizeEditY = sizeY;
				sizeEditZ = sizeZ;
				uvEditX = uvX;
				uvEditY = uvY;
				tagBtn = tagButton;
				describeEdit = describe;
				
				mobsIndex = mobs;
				cubeIndex = cube;
				boneCode = bone;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Every field is parsed before the JSON is touched. An empty or non-numeric field
				// throws here, shows the toast, and leaves the cube unchanged.
				try{
					
					//	(origin)それぞれのテキストボックスから取得
					String originX = new StringBuffer().append(df.format(Float.parseFloat(originEditX.getText().toString()))).append("").toString();
					String originY = new StringBuffer().append(df.format(Float.parseFloat(originEditY.getText().toString()))).append("").toString();
					String originZ = new StringBuffer().append(df.format(Float.parseFloat(originEditZ.getText().toString()))).append("").toString();
					String sizeX = new StringBuffer().append(df.format(Float.parseFloat(sizeEditX.getText().toString()))).append("").toString();
					String sizeY = new StringBuffer().append(df.format(Float.parseFloat(sizeEditY.getText().toString()))).append("").toString();
					String sizeZ = new StringBuffer().append(df.format(Float.parseFloat(sizeEditZ.getText().toString()))).append("").toString();
					// UV has to be a whole number. Input like "1.5" throws NumberFormatException
					// and ends up at the toast.
					String uvX = new StringBuffer().append(Integer.parseInt(uvEditX.getText().toString())).append("").toString();
					String uvY = new StringBuffer().append(Integer.parseInt(uvEditY.getText().toString())).append("").toString();
					String tag = tagBtn.getText().toString();
					String describe = "";
					boolean isDescribe = false;
					// Text that is only spaces counts as no description. The "describe" key is
					// then removed instead of being stored.
					if(!describeEdit.getText().toString().trim().equals("")){
						describe = describeEdit.getText().toString();
						isDescribe = true;
					}
					
					//	textから取得した文字列をもとのjsonArrayに入れる
					
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("origin");
					// Any accepted edit marks the model as unsaved and turns the save button on.
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("size");
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("uv");
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("tag");
					// Builds JSON text "[x,y,z]" from the formatted strings. For example origin
					// 1.26, 0, -3 gives "[1.3,0,-3]".
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add("origin",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(originX).toString()).append(",").toString()).append(originY).toString()).append(",").toString()).append(originZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add("size",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(sizeX).toString()).append(",").toString()).append(sizeY).toString()).append(",").toString()).append(sizeZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add("uv",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(uvX).toString()).append(",").toString()).append(uvY).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("tag", tag);
									
					if(isDescribe){
						AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("describe", describe);
					}else{
						try{
							AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("describe"); 
						}catch(Exception ignored){}
					}
					// The preview is refreshed only when mobs are loaded.
					if(mobsArr.length>0){
						preview(false);
					}
					ToCubes(mobsIndex,boneCode,shown_bone_index);
				}catch(Exception e){Toast.makeText(ExplorerActivity.this,R.string.add_cube_err, Toast.LENGTH_SHORT).show();}
				
			}
		}
	}
	
	
	/**
	 * Opens the pivot editor for the current bone. The bone has a single pivot, so every row shows
	 * the same three values and the row index is not used.
	 */
	class PivotEditItemClickListener implements AdapterView.OnItemClickListener {

		private final String[] pivotArr;
		private final int mobsIndex;
		private final String boneCode;

		PivotEditItemClickListener(String[] pivots, int mobs,String bone) {
			pivotArr = pivots;
			mobsIndex = mobs;
			boneCode = bone;
		}
		
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.picker_edit, null);

			final EditText pivotEditX = (EditText) dialogView.findViewById(R.id.notification_background) ;
			final EditText pivotEditY = (EditText) dialogView.findViewById(R.id.actions) ;
			final EditText pivotEditZ = (EditText) dialogView.findViewById(R.id.icon_group) ;

			pivotEditX.setText(pivotArr[0]);
			pivotEditY.setText(pivotArr[1]);
			pivotEditZ.setText(pivotArr[2]);
			
			
			builder.setTitle(R.string.pivot_name);
			builder.setView(dialogView);

			builder.setPositiveButton(R.string.cannot_copy_to_bones, new PivotSaveClickListener(pivotEditX,pivotEditY,pivotEditZ,mobsIndex,boneCode));
			builder.show();
		}

		
		class PivotSaveClickListener implements DialogInterface.OnClickListener {
			private final EditText pivotEditX,pivotEditY,pivotEditZ;
			private final int mobsIndex;
			private final String boneCode;
			
			PivotSaveClickListener(EditText pivotX,EditText pivotY,EditText pivotZ,int mobs,String bone) {
				pivotEditX = pivotX;
				pivotEditY = pivotY;
				pivotEditZ = pivotZ;
				mobsIndex = mobs;
				boneCode = bone;
				}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				try{
					//	それぞれのテキストボックスから取得
					String pivotX = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditX.getText().toString()))).append("").toString();
					String pivotY = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditY.getText().toString()))).append("").toString();
					String pivotZ = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditZ.getText().toString()))).append("").toString();
					
					//	textから取得した文字列をもとのjsonArrayに入れる
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().remove("pivot");
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if(mobsArr.length>0){
						preview(false);
					}
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().add("pivot",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(pivotX).toString()).append(",").toString()).append(pivotY).toString()).append(",").toString()).append(pivotZ).toString()).append("]").toString()));
					ToCubes(mobsIndex,boneCode,shown_bone_index);
				}catch(Exception e){Toast.makeText(ExplorerActivity.this,R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();}
			}
		}
		
	}
    /**
     * Opens an edit dialog for the cube at the clicked list position. All arrays are parallel and
     * indexed by that position: origin and size need three entries each, uv needs two, and each
     * tag must be a colour string.
     */
    class CubeItemClickListener implements AdapterView.OnItemClickListener{
        private final String[][] originArr;
        private final String[][] sizeArr;
        private final String[][] uvArr;
        private final String[] describeArr;
        private final String[] tagArr;
        private final int mobsIndex;
        private final String BoneCode;
        CubeItemClickListener(String[][] originArr,String[][] sizeArr,String[][] uvArr,String [] describeArr,String[] tagArr,int mobsIndex,String BoneCode){
            this.originArr=originArr;
            this.sizeArr=sizeArr;
            this.uvArr=uvArr;
            this.describeArr=describeArr;
            this.tagArr=tagArr;
            this.mobsIndex=mobsIndex;
            this.BoneCode=BoneCode;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AlertDialog.Builder builder=new AlertDialog.Builder(ExplorerActivity.this);
            LayoutInflater inflater=LayoutInflater.from(ExplorerActivity.this);
            View layout =inflater.inflate(R.layout.creating_project_dialog,null);
            final EditText originEditX=layout.findViewById(R.id.creating_project_dialog_close);
            final EditText originEditY=layout.findViewById(R.id.et_origin_x);
            final EditText originEditZ=layout.findViewById(R.id.et_origin_y);
            final EditText sizeEditX=layout.findViewById(R.id.et_origin_z);
            final EditText sizeEditY=layout.findViewById(R.id.et_size_x);
            final EditText sizeEditZ=layout.findViewById(R.id.et_size_y);
            final EditText uvEditX=layout.findViewById(R.id.et_size_z);
            final EditText uvEditY=layout.findViewById(R.id.et_uv_x);
            final EditText describeEdit=layout.findViewById(R.id.et_uv_y);
            final  android.widget.Button tagBtn=layout.findViewById(R.id.et_information);
            android.widget.Button resetBtn=layout.findViewById(R.id.btn_tag);
            tagBtn.setOnClickListener(new TagClickListener(tagBtn));
            resetBtn.setOnClickListener(new ResetTagListener(tagBtn));
            originEditX.setText(originArr[position][0]);
            originEditY.setText(originArr[position][1]);
            originEditZ.setText(originArr[position][2]);
            sizeEditX.setText(sizeArr[position][0]);
            sizeEditY.setText(sizeArr[position][1]);
            sizeEditZ.setText(sizeArr[position][2]);
            uvEditX.setText(uvArr[position][0]);
            uvEditY.setText(uvArr[position][1]);
            describeEdit.setText(describeArr[position]);
            tagBtn.setText(tagArr[position]);
            // Color.parseColor throws IllegalArgumentException on an unrecognised string, so a bad
            // stored tag stops the dialog from opening.
            tagBtn.setTextColor(Color.parseColor(tagArr[position]));
            builder.setTitle(R.string.cube);
            builder.setView(layout);
            builder.setPositiveButton(R.string.cannot_copy_to_bones,new SaveCubeListener(originEditX,originEditY,originEditZ,sizeEditX,sizeEditY,sizeEditZ,uvEditX,uvEditY,tagBtn,describeEdit,mobsIndex,position,BoneCode));
            builder.show();
        }
        class ResetTagListener implements View.OnClickListener {
            private final android.widget.Button tagBtn;
            ResetTagListener(android.widget.Button tagBtn){
                this.tagBtn=tagBtn;
            }

            @Override
            public void onClick(View v) {
                // Resets the button to the default tag colour; text and text colour are kept in
                // step.
                tagBtn.setText("#0072FF");
                tagBtn.setTextColor(Color.parseColor("#0072FF"));
            }
        }
        class TagClickListener implements View.OnClickListener {
            private final android.widget.Button tagBtn;
            String hex;
            TagClickListener(android.widget.Button tagBtn){
                this.tagBtn=tagBtn;
            }

            @Override
            public void onClick(View v) {
                // The button text is the current colour. It has to stay a string Color.parseColor
                // accepts, because the next click parses it again.
                hex=tagBtn.getText().toString();
                colorpick(Color.parseColor(hex),new ColorSelectListener(tagBtn));
            }
            class ColorSelectListener implements ColorPickerClickListener {
                private final android.widget.Button tagBtn;
                ColorSelectListener(android.widget.Button tagBtn){
                    this.tagBtn=tagBtn;
                }
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    // This text is parsed again on the next tag click, so convertToRGB must return
                    // a string Color.parseColor accepts.
                    hex= convertToRGB(selectedColor);
                    tagBtn.setText(convertToRGB(selectedColor));
                    tagBtn.setTextColor(selectedColor);
                }
            }
        }

        // Writes the edited cube values back into the bone's JSON and refreshes the view
        class SaveCubeListener implements DialogInterface.OnClickListener {
            private final EditText originEditX;
            private final EditText originEditY;
            private final EditText originEditZ;
            private final EditText sizeEditX;
            private final EditText sizeEditY;
            private final EditText sizeEditZ;
            private final EditText uvEditX;
            private final EditText uvEditY;
            private final android.widget.Button tagBtn;
            private final EditText describeEdit;
            private final int mobsIndex;
            private final int position;
            private final String BoneCode;

            SaveCubeListener(EditText originEditX,EditText originEditY,EditText originEditZ,EditText sizeEditX,EditText sizeEditY,EditText sizeEditZ,EditText uvEditX,EditText uvEditY,android.widget.Button tagBtn,EditText describeEdit,int mobsIndex,int position,String BoneCode){
                this.originEditX=originEditX;
                this.originEditY=originEditY;
                this.originEditZ=originEditZ;
                this.sizeEditX=sizeEditX;
                this.sizeEditY=sizeEditY;
                this.sizeEditZ=sizeEditZ;
                this.uvEditX=uvEditX;
                this.uvEditY=uvEditY;
                this.tagBtn=tagBtn;
                this.describeEdit=describeEdit;
                this.mobsIndex=mobsIndex;
                this.position=position;
                this.BoneCode=BoneCode;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All fields are parsed before the JSON is touched. An empty or non-numeric field
                // throws here, and the catch below only shows a toast, so the cube and the unsaved
                // flag stay as they were.
                try {
                    String originX,originY,originZ,sizeX,sizeY,sizeZ,uvX,uvY,tag,describe="";
                    boolean hasDescribe =false;
                    originX=DfPreviewColor.format(Float.parseFloat(originEditX.getText().toString()))+"";
                    originY=DfPreviewColor.format(Float.parseFloat(originEditY.getText().toString()))+"";
                    originZ=DfPreviewColor.format(Float.parseFloat(originEditZ.getText().toString()))+"";
                    sizeX=DfPreviewColor.format(Float.parseFloat(sizeEditX.getText().toString()))+"";
                    sizeY=DfPreviewColor.format(Float.parseFloat(sizeEditY.getText().toString()))+"";
                    sizeZ=DfPreviewColor.format(Float.parseFloat(sizeEditZ.getText().toString()))+"";
                    // UV must be whole numbers; "1.5" throws NumberFormatException and the save is
                    // abandoned.
                    uvX=Integer.parseInt(uvEditX.getText().toString())+"";
                    uvY=Integer.parseInt(uvEditY.getText().toString())+"";
                    tag=tagBtn.getText().toString();
                    // A blank or whitespace-only description removes the key instead of storing
                    // empty text. A non-blank one is kept untrimmed.
                    if(!describeEdit.getText().toString().trim().equals("")) {
                        describe=describeEdit.getText().toString();
                        hasDescribe =true;
                    }
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("origin");
                    // Marked unsaved only after every field has parsed.
                    IsSave=false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("size");
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("uv");
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("tag");
                    // Builds array text and parses it, e.g. origin 1.5, 2, 0 becomes [1.5,2,0].
                    // This relies on the formatter producing a plain JSON number.
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("origin",new JsonParser().parse(new StringBuffer().append("[").append(originX).append(",").append(originY).append(",").append(originZ).append("]").toString()).getAsJsonArray());
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("size",new JsonParser().parse(new StringBuffer().append("[").append(sizeX).append(",").append(sizeY).append(",").append(sizeZ).append("]").toString()).getAsJsonArray());
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("uv",new JsonParser().parse(new StringBuffer().append("[").append(uvX).append(",").append(uvY).append("]").toString()).getAsJsonArray());
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("tag", tag);
                    if(hasDescribe) {
                        AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("describe", describe);
                    } else {
                        try {
                            AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("describe");
                        } catch(Exception e) {
                        }
                    }
                    // Preview is redrawn only when mobs are loaded; with none it is skipped.
                    if(mobsArr.length>0) {
                        preview(false);
                    }
                    // Rebuilds the cube list for the same bone index used above.
                    ToCubes(mobsIndex,BoneCode,shown_bone_index);
                } catch(Exception e) {
                    // Any failure, including a bad index into the bone or cube arrays, ends here
                    // with a short toast and nothing rethrown.
                    Toast.makeText(ExplorerActivity.this,R.string.delete_bone_only_message,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
	
	/**
	 * Opens an edit dialog for the tapped cube. All arrays are indexed by list position. Origin
	 * and size rows need three entries, uv rows need two, and each tag must be a color string that
	 * Color.parseColor accepts, or it throws.
	 */
	class CubeEditItemClickListener3 implements AdapterView.OnItemClickListener
	{
		private final String[][] originArr;
		private final String[][] sizeArr;
		private final String[][] uvArr;
		private final String[] tagArr;
		private final String[] describeArr;
		
		private final int mobsIndex;
		private final String boneCode;
		
		CubeEditItemClickListener3(String[][] originArr, String[][] sizeArr, String[][] uvArr, String[] describeArr, String[] tagArr, int mobsIndex, String boneCode)
		{
			this.originArr = originArr;
			this.sizeArr = sizeArr;
			this.uvArr = uvArr;
			this.describeArr = describeArr;
			this.tagArr = tagArr;
			
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}
		
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, final int position, long p3)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			View view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);
			
			final EditText originXEdit = (EditText)view.findViewById(R.id.creating_project_dialog_close);
			final EditText originYEdit = (EditText)view.findViewById(R.id.et_origin_x);
			final EditText originZEdit = (EditText)view.findViewById(R.id.et_origin_y);
			final EditText sizeXEdit = (EditText)view.findViewById(R.id.et_origin_z);
			final EditText sizeYEdit = (EditText)view.findViewById(R.id.et_size_x);
			final EditText sizeZEdit = (EditText)view.findViewById(R.id.et_size_y);
			final EditText uvXEdit = (EditText)view.findViewById(R.id.et_size_z);
			final EditText uvYEdit = (EditText)view.findViewById(R.id.et_uv_x);
			final EditText describeEdit = (EditText)view.findViewById(R.id.et_uv_y);

			final android.widget.Button tagColorBtn = (android.widget.Button) view.findViewById(R.id.et_information);
			final android.widget.Button resetTagBtn = (android.widget.Button) view.findViewById(R.id.btn_tag);

			// The tag is shown as the text of tagColorBtn. One button opens the picker and the other
			// resets it to the default blue, and both act on tagColorBtn.
			tagColorBtn.setOnClickListener(new TagColorClickListener(tagColorBtn));
			resetTagBtn.setOnClickListener(new ResetTagColorClickListener(tagColorBtn));
			
			originXEdit.setText(originArr[position][0]);
			originYEdit.setText(originArr[position][1]);
			originZEdit.setText(originArr[position][2]);
			
			sizeXEdit.setText(sizeArr[position][0]);
			sizeYEdit.setText(sizeArr[position][1]);
			sizeZEdit.setText(sizeArr[position][2]);
			
			uvXEdit.setText(uvArr[position][0]);
			uvYEdit.setText(uvArr[position][1]);
			describeEdit.setText(describeArr[position]);

			tagColorBtn.setText(tagArr[position]);
			tagColorBtn.setTextColor(Color.parseColor(tagArr[position]));
			
			builder.setTitle(R.string.cube)
				.setView(view)
				.setPositiveButton(R.string.cannot_copy_to_bones, new SaveCubeClickListener(originXEdit, originYEdit, originZEdit, sizeXEdit, sizeYEdit, sizeZEdit, uvXEdit, uvYEdit, tagColorBtn, describeEdit, mobsIndex, position, boneCode))
				.show();
		}
		
		/**
		 * Seeds the picker from the button's current text, so that text must always stay a
		 * parseable color string.
		 */
		class TagColorClickListener implements View.OnClickListener {

            String hex;

            @Override
            public void onClick(View p1) {
                hex = btn_tag.getText().toString();
                colorpick(Color.parseColor(hex), new TagColorPickedListener(btn_tag));
            }

            TagColorClickListener(android.widget.Button textView) {
                btn_tag = textView;
            }
            private final android.widget.Button btn_tag;
            
            // Writes the picked color back to the tag button as a hex string
            class TagColorPickedListener implements ColorPickerClickListener {
                @Override
                public void onClick(DialogInterface dialogInterface, int colori, Integer[] colors) {
                    hex = convertToRGB(colori);
                    btn_tag.setText(convertToRGB(colori));
                    btn_tag.setTextColor(colori);

                }

                TagColorPickedListener(android.widget.Button textView) {
                    btn_tag = textView;
                }
                private final android.widget.Button btn_tag;
            }
        }
		
		/**
		 * Restores the default tag color #0072FF as both text and text color.
		 */
		class ResetTagColorClickListener implements View.OnClickListener {
            @Override
            public void onClick(View p1) {
                btn_tag.setText("#0072FF");
                btn_tag.setTextColor(Color.parseColor("#0072FF"));
            }

            ResetTagColorClickListener(android.widget.Button textView) {
                btn_tag = textView;
            }
            private final android.widget.Button btn_tag;
        }	
		/**
		 * Writes the dialog values back into the cube object selected by mobsIndex,
		 * shown_bone_index and cubeIndex.
		 */
		class SaveCubeClickListener implements DialogInterface.OnClickListener
		{
			private final EditText originXEdit;
			private final EditText originYEdit;
			private final EditText originZEdit;
			private final EditText sizeXEdit;
			private final EditText sizeYEdit;
			private final EditText sizeZEdit;
			private final EditText uvXEdit;
			private final EditText uvYEdit;
			private final android.widget.Button tagBtn;
			private final EditText describeEdit;
			
			private final int mobsIndex;
			private final int cubeIndex;
			private final String boneCode;
			
			SaveCubeClickListener(EditText originXEdit, EditText originYEdit, EditText originZEdit, EditText sizeXEdit, EditText sizeYEdit, EditText sizeZEdit, EditText uvXEdit, EditText uvYEdit, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, int cubeIndex, String boneCode)
			{
				this.originXEdit = originXEdit;
				this.originYEdit = originYEdit;
				this.originZEdit = originZEdit;
				this.sizeXEdit = sizeXEdit;
				this.sizeYEdit = sizeYEdit;
				this.sizeZEdit = sizeZEdit;
				this.uvXEdit = uvXEdit;
				this.uvYEdit = uvYEdit;
				this.tagBtn = tagBtn;
				this.describeEdit = describeEdit;
				
				this.mobsIndex = mobsIndex;
				this.cubeIndex = cubeIndex;
				this.boneCode = boneCode;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				// Every field is parsed before the JSON is touched. A non-numeric or empty entry
				// therefore leaves the cube unchanged and only shows the toast.
				try
				{
					String originX = DfPreviewColor.format(Float.parseFloat(originXEdit.getText().toString()))+"";
					String originY = DfPreviewColor.format(Float.parseFloat(originYEdit.getText().toString()))+"";
					String originZ = DfPreviewColor.format(Float.parseFloat(originZEdit.getText().toString()))+"";
					String sizeX = DfPreviewColor.format(Float.parseFloat(sizeXEdit.getText().toString()))+"";
					String sizeY = DfPreviewColor.format(Float.parseFloat(sizeYEdit.getText().toString()))+"";
					String sizeZ = DfPreviewColor.format(Float.parseFloat(sizeZEdit.getText().toString()))+"";
					// UV must be whole numbers. An entry such as 1.5 fails Integer.parseInt and
					// aborts the save.
					String uvX = Integer.parseInt(uvXEdit.getText().toString())+"";
					String uvY = Integer.parseInt(uvYEdit.getText().toString())+"";
					String tag =  "";
					String describe =  "";

					boolean hasDescription = false;
					// A blank or whitespace-only description counts as none and removes the key.
					// Otherwise the text is stored untrimmed.
					if (!describeEdit.getText().toString().trim().equals("")) {
						describe = describeEdit.getText().toString();
						hasDescription = true;
					}
					tag = tagBtn.getText().toString();

					// Replace the cube's origin, size, uv and tag with the edited values
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("origin");
					// Marks the project dirty and enables the save button as soon as the cube
					// starts being rewritten.
					IsSave = false;   
			        SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF")); 	
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("size");
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("uv");
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("tag");

					// Removing and then re-adding moves origin, size, uv and tag after any other
					// keys in the cube object.
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add(
						"origin", new JsonParser().parse(new StringBuffer().append("[").append(originX).append(",").append(originY).append(",").append(originZ).append("]").toString()).getAsJsonArray());

					

					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add(
						"size", new JsonParser().parse(new StringBuffer().append("[").append(sizeX).append(",").append(sizeY).append(",").append(sizeZ).append("]").toString()).getAsJsonArray());

					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add(
						"uv", new JsonParser().parse(new StringBuffer().append("[").append(uvX).append(",").append(uvY).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("tag", tag);
					if (hasDescription) {


						AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("describe", describe);
					} else {

						try {
							AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("describe");

						} catch (Exception e) {

						}
					}
					// The preview is redrawn only when a mob list is loaded.
					if (mobsArr.length > 0) {
                        preview(false);
                    }
					// Rebuilds the cube list for the same bone so the list shows the edited
					// values.
					ToCubes(mobsIndex, boneCode, shown_bone_index);
                   
				}
				catch (Exception e)
				{
					Toast.makeText(ExplorerActivity.this, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
    String[] mobsBonesSPArr; //骨骼的可读名称数组

    /**
     * Long-press handler for a bone's cube list. It opens a menu to delete one cube, delete all
     * cubes, or copy a cube to another bone. Bone code, mob index, list entries and bone index are
     * fixed when the listener is built, so they reflect the list as it was then.
     */
    class CubeMenuLongClickListener implements AdapterView.OnItemLongClickListener {
        private final String boneCode;
        private final int mobsIndex;
        private final Spannable[] cubesListArr;
        private final int boneIndex;

        CubeMenuLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesListArr, int boneIndex) {
            this.boneCode = boneCode;
            this.mobsIndex = mobsIndex;
            this.cubesListArr = cubesListArr;
            this.boneIndex = boneIndex;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int cubeIndex, long l) {
            // Cubes of the waist, rightItem and hat bones get no menu. Returning false leaves the
            // long click unconsumed.
            if (!boneCode.equals("waist") && !boneCode.equals("rightItem") && !boneCode.equals("hat")) {
                AlertDialog.Builder CubeEditMenuDialog = new AlertDialog.Builder(ExplorerActivity.this);
                CubeEditMenuDialog.setTitle(R.string.cubes_menu);
                CubeEditMenuDialog.setItems(new String[]{getString(R.string.delete_this_cube), getString(R.string.delete_all_cube), getString(R.string.copy_cube)}, new CubeMenuClickListener(mobsIndex, cubeIndex, boneCode, cubesListArr, boneIndex));
                CubeEditMenuDialog.show();
                return true;
            }
            return false;
        }

        class CubeMenuClickListener implements DialogInterface.OnClickListener {
            private final int mobsIndex;
            private final int cubeIndex;
            private final String boneCode;
            private final Spannable[] cubesListArr;
            private final int boneIndex;

            CubeMenuClickListener(int mobsIndex, int cubeIndex, String boneCode, Spannable[] cubesListArr, int boneIndex) {
                this.mobsIndex = mobsIndex;
                this.cubeIndex = cubeIndex;
                this.boneCode = boneCode;
                this.cubesListArr = cubesListArr;
                this.boneIndex = boneIndex;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setMessage(R.string.delete_cube_message)
                                .setPositiveButton(R.string.delete, new DeleteCubeConfirmListener(mobsIndex, cubeIndex, boneCode))
                                .show();
                        break;
                    case 1:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setMessage(R.string.delete_cube_message)
                                .setPositiveButton(R.string.delete, new DeleteAllCubesConfirmListener(cubesListArr, mobsIndex, boneCode))
                                .show();
                        break;
                    case 2:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setTitle(getString(R.string.copy_to))
                                .setItems(mobsBonesSPArr, new CubeMenuCopyToBoneListener(cubeIndex, mobsIndex, boneCode, boneIndex))
                                .show();
                    default:
                }
            }

            class DeleteCubeConfirmListener implements DialogInterface.OnClickListener {
                private final int mobsIndex;
                private final int cubeIndex;
                private final String boneCode;

                DeleteCubeConfirmListener(int mobsIndex, int cubeIndex, String boneCode) {
                    this.mobsIndex = mobsIndex;
                    this.cubeIndex = cubeIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The bone is read from shown_bone_index when Delete is pressed, not from
                    // boneIndex, so that field must name the listed bone by then. cubeIndex is a
                    // list position and matches the cubes array only while both keep the same
                    // order.
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(cubeIndex);
                    // Any change marks the model unsaved and enables the Save button with white
                    // text.
                    IsSave = false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    // Preview runs only when at least one mob is loaded.
                    if (mobsArr.length > 0) preview(false);
                    // Rebuilding the list keeps row positions in step with the shortened cubes
                    // array.
                    ToCubes(mobsIndex, boneCode, shown_bone_index);
                }
            }

            class DeleteAllCubesConfirmListener implements DialogInterface.OnClickListener {
                private final Spannable[] cubesListArr;
                private final int mobsIndex;
                private final String boneCode;

                DeleteAllCubesConfirmListener(Spannable[] cubesListArr, int mobsIndex, String boneCode) {
                    this.cubesListArr = cubesListArr;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes index 0 once per list entry, so the list length must equal the
                    // bone's cube count. For example, 3 entries and 3 cubes leave an empty array.
                    // More entries than cubes makes remove(0) throw on the empty array.
                    for (int it = 0; it < cubesListArr.length; it++) {
                        AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(0);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        // The preview is redrawn after each removal, once per cube.
                        if (mobsArr.length > 0) preview(false);
                    }
                    // The list is rebuilt once, after all removals.
                    ToCubes(mobsIndex, boneCode, shown_bone_index);
                }
            }

            class CubeMenuCopyToBoneListener implements DialogInterface.OnClickListener {
                private final int cubeIndex;
                private final int mobsIndex;
                private final String boneCode;
                private final int boneIndex;

                CubeMenuCopyToBoneListener(int cubeIndex, int mobsIndex, String boneCode, int boneIndex) {
                    this.cubeIndex = cubeIndex;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                    this.boneIndex = boneIndex;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // which indexes both mobsBoneSPCodeArr and the shown mobsBonesSPArr, so the
                    // two arrays must stay aligned entry for entry. The waist, rightItem and hat
                    // bones are refused as targets.
                    if (mobsBoneSPCodeArr[which].equals("waist") || mobsBoneSPCodeArr[which].equals("rightItem") || mobsBoneSPCodeArr[which].equals("hat")) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.cannot_copy_to_bones), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The source cube comes from nowMobsIndex and NowBonesIndex, not from
                        // mobsIndex and boneIndex. Those fields must still name the bone whose
                        // list was clicked.
                        JsonObject CubeObj = AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject();
                        // Re-parse to get an independent copy of the cube
                        CubeObj = (JsonObject) parser.parse(CubeObj.toString());
                        // which is also used as the bone position in this mob's array, so the menu
                        // order must match the bone order. Adding the original object instead
                        // would put one instance under two bones, and an edit to either would
                        // change both.
                        AllBonesJsonArr[nowMobsIndex].get(which).getAsJsonObject().get("cubes").getAsJsonArray().add(CubeObj);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mobsArr.length > 0) preview(false);
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_done_message), Toast.LENGTH_SHORT).show();
                        // Only a copy into the bone on screen changes the visible list, so only
                        // that case rebuilds it.
                        if (which == NowBonesIndex) ToCubes(mobsIndex, boneCode, boneIndex);
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Second long-press handler with the same bone exclusions. Its first two actions remove one
     * cube or all cubes from the bone at shown_bone_index after confirmation. The third copies a
     * cube to a chosen bone.
     */
    class EditCubeLongClickListener implements AdapterView.OnItemLongClickListener {
        private final String boneCode;
        private final int mobsIndex;
        private final Spannable[] cubesListArr;
        private final int boneIndex;

        EditCubeLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesListArr, int boneIndex) {
            this.boneCode = boneCode;
            this.mobsIndex = mobsIndex;
            this.cubesListArr = cubesListArr;
            this.boneIndex = boneIndex;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int cubeIndex, long id) {
            // The same three bones are excluded here as in the other cube menu.
            if (!boneCode.equals("waist") && !boneCode.equals("rightItem") && !boneCode.equals("hat")) {
                AlertDialog.Builder EditCubeDialog = new AlertDialog.Builder(ExplorerActivity.this);
                EditCubeDialog.setTitle(R.string.cubes_menu);
                EditCubeDialog.setItems(new String[]{getString(R.string.delete_this_cube), getString(R.string.delete_all_cube), getString(R.string.copy_cube)}, new EditCubeClickListener(mobsIndex, cubeIndex, boneCode, cubesListArr, boneIndex));
                EditCubeDialog.show();
                return true;
            }
            return false;
        }

        class EditCubeClickListener implements DialogInterface.OnClickListener {
            private final int mobsIndex;
            private final int cubeIndex;
            private final String boneCode;
            private final Spannable[] cubesListArr;
            private final int boneIndex;

            EditCubeClickListener(int mobsIndex, int cubeIndex, String boneCode, Spannable[] cubesListArr, int boneIndex) {
                this.mobsIndex = mobsIndex;
                this.cubeIndex = cubeIndex;
                this.boneCode = boneCode;
                this.cubesListArr = cubesListArr;
                this.boneIndex = boneIndex;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.delete_cube_message)
                                .setPositiveButton(R.string.delete, new DeleteCubeConfirmListener2(mobsIndex, cubeIndex, boneCode))
                                .show();
                        break;
                    case 1:
                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.delete_cube_message)
                                .setPositiveButton(R.string.delete, new DeleteAllCubesConfirmListener2(cubesListArr, mobsIndex, boneCode))
                                .show();
                        break;
                    case 2:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setTitle(getString(R.string.copy_to))
                                .setItems(mobsBonesSPArr, new EditCubeCopyToBoneListener(cubeIndex, mobsIndex, boneCode, boneIndex))
                                .show();
                    default:
                }
            }

            class DeleteCubeConfirmListener2 implements DialogInterface.OnClickListener {
                private final int mobsIndex;
                private final int cubeIndex;
                private final String boneCode;

                DeleteCubeConfirmListener2(int mobsIndex, int cubeIndex, String boneCode) {
                    this.mobsIndex = mobsIndex;
                    this.cubeIndex = cubeIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The same rule as single delete applies: shown_bone_index must name the
                    // listed bone when the button is pressed.
                    AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(cubeIndex);
                    IsSave = false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    if (mobsArr.length > 0) preview(false);
                    ToCubes(mobsIndex, boneCode, shown_bone_index);
                }
            }

            class DeleteAllCubesConfirmListener2 implements DialogInterface.OnClickListener {
                private final Spannable[] cubesListArr;
                private final int mobsIndex;
                private final String boneCode;

                DeleteAllCubesConfirmListener2(Spannable[] cubesListArr, int mobsIndex, String boneCode) {
                    this.cubesListArr = cubesListArr;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the head cube once per list entry. This only works when the list
                    // length equals the cube count.
                    for (int it = 0; it < cubesListArr.length; it++) {
                        AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(0);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mobsArr.length > 0) preview(false);
                    }
                    ToCubes(mobsIndex, boneCode, shown_bone_index);
                }
            }

            class EditCubeCopyToBoneListener implements DialogInterface.OnClickListener {
                private final int cubeIndex;
                private final int mobsIndex;
                private final String boneCode;
                private final int boneIndex;

                EditCubeCopyToBoneListener(int cubeIndex, int mobsIndex, String boneCode, int boneIndex) {
                    this.cubeIndex = cubeIndex;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                    this.boneIndex = boneIndex;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Refuses the same three target bones and relies on the same alignment of the
                    // two bone arrays.
                    if (mobsBoneSPCodeArr[which].equals("waist") || mobsBoneSPCodeArr[which].equals("rightItem") || mobsBoneSPCodeArr[which].equals("hat")) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_cube), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The copy source is again the bone named by nowMobsIndex and
                        // NowBonesIndex.
                        JsonObject CubeObj = AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject();
                        // Re-parse to get an independent copy of the cube
                        CubeObj = (JsonObject) parser.parse(CubeObj.toString());
                        // The re-parsed object is independent, so edits to the copy leave the
                        // source untouched.
                        AllBonesJsonArr[nowMobsIndex].get(which).getAsJsonObject().get("cubes").getAsJsonArray().add(CubeObj);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mobsArr.length > 0) preview(false);
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
                        if (which == NowBonesIndex) ToCubes(mobsIndex, boneCode, boneIndex);
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_path), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
	
	
	/**
	 * Handles a long click on a cube row. The row position `p3` is passed on as the cube's index
	 * within the bone.
	 */
	class CubeMenuLongClickListener2 implements AdapterView.OnItemLongClickListener
	{
		private final String boneCode;
		private final int mobsIndex;
		private final Spannable[] cubesListArr;
		private final int boneIndex;

		@Override
		public boolean onItemLongClick(final AdapterView<?> p1, final View p2, final int p3, long p4)
		{
			// The waist, rightItem and hat bones get no cube menu
			if (boneCode.equals("waist") || boneCode.equals("rightItem") || boneCode.equals("hat")) {
				// Returning false leaves the long click unconsumed, so no menu opens for these
				// bones.
				return false;
			}
			
			AlertDialog.Builder adb = new AlertDialog.Builder(ExplorerActivity.this);
			adb.setTitle(R.string.cubes_menu);
			String[]  cubeMenuList = new String[]{
				getString(R.string.delete_this_cube),
				getString(R.string.delete_all_cube),
				getString(R.string.copy_cube)
			};
			adb.setItems(cubeMenuList
						,new CubeMenuClickListener(mobsIndex, p3, boneCode, cubesListArr, boneIndex));
			adb.show();
			return true;
		}

		CubeMenuLongClickListener2(String boneCode, int mobsIndex, Spannable[] cubesListArr, int boneIndex)
		{
			this.boneCode = boneCode;
			this.mobsIndex = mobsIndex;
			this.cubesListArr = cubesListArr;
			this.boneIndex = boneIndex;
		}

		class CubeMenuClickListener implements DialogInterface.OnClickListener
		{
			private final int mobsIndex;
			private final int position;
			private final String boneCode;
			private final Spannable[] cubesListArr;
			private final int boneIndex;

			@Override
			public void onClick(DialogInterface p1, int which){
				// `which` follows the order of cubeMenuList: delete this cube, delete all, copy.
				switch(which){
					case 0:
						{
							AlertDialog.Builder dad = new AlertDialog.Builder(ExplorerActivity.this);
							dad.setMessage(R.string.delete_cube_message);
							dad.setPositiveButton(R.string.delete
								, new DeleteCubeListener(mobsIndex, position, boneCode));
							dad.show();
							break;
						}
					case 1:
						{
							AlertDialog.Builder dad = new AlertDialog.Builder(ExplorerActivity.this);
							dad.setMessage(R.string.delete_cube_message);
							dad.setPositiveButton(R.string.delete
								, new DeleteAllCubesListener2(cubesListArr, mobsIndex, boneCode));
							dad.show();
							break;
						}
					case 2:
						{
							AlertDialog.Builder sio = new AlertDialog.Builder(ExplorerActivity.this);
							sio.setTitle(ExplorerActivity.this.getString(R.string.copy_to));
							// The choice made here is an index into mobsBonesSPArr and is resolved
							// by CopyCubeToBoneListener.
							sio.setItems(mobsBonesSPArr
										, new CopyCubeToBoneListener(position, mobsIndex, boneCode, boneIndex 
									));
							sio.show();
							break;
						}
					default:
						break;
				}
			}

			CubeMenuClickListener(int mobsIndex, int position, String boneCode, Spannable[] cubesListArr, int boneIndex)
			{
				this.mobsIndex = mobsIndex;
				this.position = position;
				this.boneCode = boneCode;
				this.cubesListArr = cubesListArr;
				this.boneIndex = boneIndex;
			}

			class DeleteCubeListener implements DialogInterface.OnClickListener
			{
				private final int mobsIndex;
				private final int position;
				private final String boneCode;

				@Override
				public void onClick(DialogInterface p1, int p2){
					// The cube is removed from the bone at shown_bone_index as it stands when the
					// button is pressed. `position` must be in range for that bone's cubes array.
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject()
					.get("cubes")
					.getAsJsonArray()
					.remove(position);
					
					// Any model change marks the document unsaved and turns the save button on
					// with white text.
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					// Preview is redrawn only while at least one mob is loaded.
					if (mobsArr.length > 0)
					{
						preview(false);
					}
					ToCubes(mobsIndex, boneCode, shown_bone_index);
				}

				DeleteCubeListener(int mobsIndex, int position, String boneCode)
				{
					this.mobsIndex = mobsIndex;
					this.position = position;
					this.boneCode = boneCode;
				}	
			}

			class DeleteAllCubesListener2 implements DialogInterface.OnClickListener
			{
				private final Spannable[] cubesListArr;
				private final int mobsIndex;
				private final String boneCode;

				@Override
				public void onClick(DialogInterface p1, int p2)
				{
					// Removes the first cube of the bone once for every listed cube
					for (int j = 0;j < cubesListArr.length;j++)
					{
						AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject()
						.get("cubes")
						.getAsJsonArray()
						.remove(0);
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0)
						{
							preview(false);
						}
					}
					ToCubes(mobsIndex, boneCode, shown_bone_index);
				}

				DeleteAllCubesListener2(Spannable[] cubesListArr, int mobsIndex, String boneCode)
				{
					this.cubesListArr = cubesListArr;
					this.mobsIndex = mobsIndex;
					this.boneCode = boneCode;
				}

			}

			class CopyCubeToBoneListener implements DialogInterface.OnClickListener
			{
				private final int position;
				private final int mobsIndex;
				private final String boneCode;
				private final int boneIndex;

				@Override
				public void onClick(DialogInterface p1, int which)
				{
					if (!mobsBoneSPCodeArr[which].equals("waist") 
							&& !mobsBoneSPCodeArr[which].equals("rightItem") 
							&& !mobsBoneSPCodeArr[which].equals("hat"))
					{
						try{
							// The source cube is read through the activity's current nowMobsIndex
							// and NowBonesIndex at click time, not through the mobsIndex and
							// boneIndex this listener captured. `position` is the long-clicked row
							// and must still be a valid index into that bone's cubes.
							JsonObject o = AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex)
								.getAsJsonObject().get("cubes")
								.getAsJsonArray().get(position).getAsJsonObject();
							// Re-parsing the cube's JSON text gives an independent deep copy.
							// Adding `o` itself would put one object in two bones, so editing the
							// copy would also change the original.
							JsonObject j = (JsonObject)parser.parse(o.toString());
							AllBonesJsonArr[nowMobsIndex].get(which)
							.getAsJsonObject().get("cubes")
							.getAsJsonArray()
							.add(j);
							IsSave = false;
							SaveButton.setEnabled(true);
							SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
							if (mobsArr.length > 0)
							{
								preview(false);
							}
							Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
							// The cube list is rebuilt only when the copy landed in the bone being
							// shown; other bones have no visible list to refresh.
							if (which == NowBonesIndex)
							{
								ToCubes(mobsIndex, boneCode, boneIndex);
							}
						}catch(Exception e){
							Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getString(R.string.copy_path), Toast.LENGTH_SHORT).show();
						}
					}
					else
					Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getString(R.string.copy_cube), Toast.LENGTH_SHORT).show();				
				}

				CopyCubeToBoneListener(int position, int mobsIndex, String boneCode, int boneIndex)
				{
					this.position = position;
					this.mobsIndex = mobsIndex;
					this.boneCode = boneCode;
					this.boneIndex = boneIndex;
				}
			}
		}
	}

	class AddCubeClickListener implements View.OnClickListener
	{
		private final int mobsIndex;
		private final String boneCode;

		@Override
		public void onClick(View p1)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(ExplorerActivity.this);
			View v = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.cube_fix_dialog_view, null);
			EditText originEX = (EditText)v.findViewById(R.id.et_origin_x);
			EditText originEY = (EditText)v.findViewById(R.id.et_origin_y);
			EditText originEZ = (EditText)v.findViewById(R.id.et_origin_z);
			EditText sizeEX = (EditText)v.findViewById(R.id.et_size_x);
			EditText sizeEY = (EditText)v.findViewById(R.id.et_size_y);
			EditText sizeEZ = (EditText)v.findViewById(R.id.et_size_z);
			EditText uvEX = (EditText)v.findViewById(R.id.et_uv_x);
			EditText uvEY = (EditText)v.findViewById(R.id.et_uv_y);
			EditText describeEdit = (EditText)v.findViewById(R.id.et_information);
			android.widget.Button tagBtn = (android.widget.Button)v.findViewById(R.id.btn_tag);
			android.widget.Button defaultTagBtn = (android.widget.Button)v.findViewById(R.id.btn_tag_default);
			tagBtn.setOnClickListener(new ColorTagClickListener(tagBtn));
			defaultTagBtn.setOnClickListener(new DefaultTagClickListener(tagBtn));
			adb.setTitle(R.string.add_cube);
			adb.setView(v);
			adb.setPositiveButton(R.string.add
								  , new AddCubeConfirmListener(originEX, originEY, originEZ, 
															   sizeEX, sizeEY, sizeEZ, 
															   uvEX, uvEY, tagBtn, describeEdit, mobsIndex, boneCode));
			adb.setNeutralButton(R.string.editor_add, new AddCubeEditorListener());
			adb.show();
		}

		AddCubeClickListener(int mobsIndex, String boneCode)
		{
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}

		class ColorTagClickListener implements View.OnClickListener
		{
			private final android.widget.Button tagBtn;
			String hex;

			@Override
			public void onClick(View p1)
			{
				// The tag button's text doubles as the stored color. It must be a string
				// Color.parseColor accepts, such as "#0072FF", or this click throws.
				hex = tagBtn.getText().toString();
				colorpick(Color.parseColor(hex)
								,new ColorPickedListener(tagBtn));
			}

			ColorTagClickListener(android.widget.Button tagBtn)
			{
				this.tagBtn = tagBtn;
			}

			class ColorPickedListener implements ColorPickerClickListener
			{
				private final android.widget.Button tagBtn;

				@Override
				public void onClick(DialogInterface p1, int color, Integer[] p3)
				{
					// `hex` is kept in step with the button text so the next click reopens the
					// picker on the chosen color.
					hex = convertToRGB(color);
					tagBtn.setText(convertToRGB(color));
					tagBtn.setTextColor(color);
				}

				ColorPickedListener(android.widget.Button tagBtn)
				{
					this.tagBtn = tagBtn;
				}
			}
		}

		class DefaultTagClickListener implements View.OnClickListener
		{
			private final android.widget.Button tagBtn;

			@Override
			public void onClick(View p1)
			{
				// Resets the tag to the default color, shown both as text and as text color.
				tagBtn.setText("#0072FF");
				tagBtn.setTextColor(Color.parseColor("#0072FF"));
			}

			DefaultTagClickListener(android.widget.Button tagBtn)
			{
				this.tagBtn = tagBtn;
			}

		}

		class AddCubeConfirmListener implements DialogInterface.OnClickListener
		{
			private final EditText originEditX;
			private final EditText originEditY;
			private final EditText originEditZ;
			private final EditText sizeEditX;
			private final EditText sizeEditY;
			private final EditText sizeEditZ;
			private final EditText uvEditX;
			private final EditText uvEditY;
			private final android.widget.Button tagBtn;
			private final EditText describeEdit;
			private final int mobsIndex;
			private final String boneCode;

			@Override
			public void onClick(DialogInterface p1, int which)
			{
				try
				{
					String originX = df.format(Float.parseFloat(originEditX.getText().toString())) + "";
					String originY = df.format(Float.parseFloat(originEditY.getText().toString())) + "";
					String originZ = df.format(Float.parseFloat(originEditZ.getText().toString())) + "";
					String sizeX = df.format(Float.parseFloat(sizeEditX.getText().toString())) + "";
					String sizeY = df.format(Float.parseFloat(sizeEditY.getText().toString())) + "";
					String sizeZ = df.format(Float.parseFloat(sizeEditZ.getText().toString())) + "";
					// UV values must be whole numbers. Text like "1.5" or an empty field throws
					// NumberFormatException, which is caught below, and no cube is added.
					String uvX = Integer.parseInt(uvEditX.getText().toString()) + "";
					String uvY = Integer.parseInt(uvEditY.getText().toString()) + "";
					String describe = "";
					boolean desc = true;
					String tag = tagBtn.getText().toString();

					// A blank or whitespace-only description leaves out the "describe" key
					// entirely. A non-blank one is stored untrimmed.
					if (!describeEdit.getText().toString().trim().equals(""))
					{
						describe = describeEdit.getText().toString();
					}
					else
					{
						desc = false;
					}

					// JsonPrimitive.toString yields a quoted, escaped JSON string, so quotes or
					// backslashes in the description keep the text parseable.
					JsonObject j = desc ? 
							new JsonParser().parse(
								"{\"origin\": [ " + originX + ", "
									+ originY + ", "
									+ originZ + " ],"
									+ "\"size\": [ " + sizeX + ", "
									+ sizeY + ", "
									+ sizeZ + " ],"
									+ "\"uv\": [ " + uvX + ", "
									+ uvY + " ],"
									+ "\"describe\":" + new JsonPrimitive(describe) + ","
									+ "\"tag\":\"" + tag + "\"}"
							).getAsJsonObject()

							: new JsonParser().parse(
								"{\"origin\": [ " + originX + ", "
									+ originY + ", "
									+ originZ + " ],"
									+ "\"size\": [ " + sizeX + ", "
									+ sizeY + ", "
									+ sizeZ + " ],"
									+ "\"uv\": [ " + uvX + ", "
									+ uvY + " ],"
									+ "\"tag\":\"" + tag + "\"}"
							).getAsJsonObject();

					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject()
					.get("cubes")
					.getAsJsonArray()
					.add(j);
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if (mobsArr.length > 0)
					{
						preview(false);
					}
					ToCubes(mobsIndex, boneCode, shown_bone_index);
				}catch(Exception err){
					Toast.makeText(ExplorerActivity.this, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
				}
			}

			AddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ, 
								   EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, 
								   EditText uvEditX, EditText uvEditY, android.widget.Button tagBtn, EditText describeEdit, 
								   int mobsIndex, String boneCode)
			{
				this.originEditX = originEditX;
				this.originEditY = originEditY;
				this.originEditZ = originEditZ;
				this.sizeEditX = sizeEditX;
				this.sizeEditY = sizeEditY;
				this.sizeEditZ = sizeEditZ;
				this.uvEditX = uvEditX;
				this.uvEditY = uvEditY;
				this.tagBtn = tagBtn;
				this.describeEdit = describeEdit;
				this.mobsIndex = mobsIndex;
				this.boneCode = boneCode;
			}
		}

		class AddCubeEditorListener implements DialogInterface.OnClickListener
		{
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				addFun();
			}
		}
	}
	
	/**
	 * Opens the add-cube dialog for one mob and bone. mobsIndex selects the entry in
	 * AllBonesJsonArr, and boneCode is only passed on to ToCubes.
	 */
	class CubeDialogOpenListener implements android.widget.Button.OnClickListener{
		private final int mobsIndex;
		private final String boneCode;
		private final ExplorerActivity activity=ExplorerActivity.this;
		CubeDialogOpenListener(int mobsIndex, String boneCode) {
			this.mobsIndex=mobsIndex;
			this.boneCode=boneCode;
		}
		
		@Override
		public void onClick(View arg0) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View itemview = LayoutInflater.from(activity).inflate(R.layout.creating_project_dialog, (ViewGroup) null);
			final EditText originEditX = (EditText)itemview.findViewById(R.id.creating_project_dialog_close);
	        final EditText originEditY = (EditText) itemview.findViewById(R.id.et_origin_x);
	        final EditText originEditZ = (EditText)itemview.findViewById(R.id.et_origin_y);
	        final EditText sizeEditX = (EditText)itemview.findViewById(R.id.et_origin_z);
	        final EditText sizeEditY = (EditText)itemview.findViewById(R.id.et_size_x);
	        final EditText sizeEditZ = (EditText)itemview.findViewById(R.id.et_size_y);
	        final EditText uvEditX = (EditText)itemview.findViewById(R.id.et_size_z);
	        final EditText uvEditY = (EditText)itemview.findViewById(R.id.et_uv_x);
	        final EditText describeEdit = (EditText)itemview.findViewById(R.id.et_uv_y);
	        final android.widget.Button tagColorBtn = (android.widget.Button) itemview.findViewById(R.id.et_information);
	        final android.widget.Button resetTagBtn = (android.widget.Button) itemview.findViewById(R.id.btn_tag);
	        tagColorBtn.setOnClickListener(new ColorTagClickListener(tagColorBtn));
            resetTagBtn.setOnClickListener(new ResetTagClickListener(tagColorBtn));
			
			builder.setTitle(R.string.uv);
            builder.setView(itemview);
            // The positive button appends the cube. The dialog closes whether or not parsing
            // succeeds.
            builder.setPositiveButton(R.string.delete_cube_message, new AddCubeConfirmListener(originEditX, originEditY, originEditZ, sizeEditX, sizeEditY, sizeEditZ, uvEditX, uvEditY, tagColorBtn, describeEdit, mobsIndex, boneCode));
            // The neutral button does not add a cube; it calls addFun instead.
            builder.setNeutralButton(R.string.become_done,new AddCubeEditorListener2());
            builder.show();
		}
		
		
		
	    /**
	     * Opens the colour picker seeded with the button's current text. That text must be a
	     * colour Color.parseColor accepts, such as "#0072FF". The reset listener and the picker
	     * callback only ever write such values.
	     */
	    class ColorTagClickListener implements View.OnClickListener {
			private final android.widget.Button tagBtn;
	        private final CubeDialogOpenListener dialog=CubeDialogOpenListener.this;
			ColorTagClickListener( android.widget.Button tagBtn) {
				this.tagBtn=tagBtn;
			}
			String hex;
	        @Override
	        public void onClick(View v) {
	    		hex=tagBtn.getText().toString();
	    		colorpick(Color.parseColor(hex),new ColorPickedListener(tagBtn));
	        }
		        
		    /**
		     * Writes the picked colour back as text and as the text colour, so the confirm handler
		     * reads the tag from the button text.
		     */
		    class ColorPickedListener implements ColorPickerClickListener{
		    	private final ColorTagClickListener tagListener=ColorTagClickListener.this;
		    	private final android.widget.Button tagBtn;
				ColorPickedListener( android.widget.Button tagBtn) {
					this.tagBtn=tagBtn;
				}
				@Override
				public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
					// 目标选择后赋值
					tagListener.hex=tagListener.dialog.activity.convertToRGB(color);
					tagBtn.setText(tagListener.dialog.activity.convertToRGB(color));
					tagBtn.setTextColor(color);
				}
		    }
	    }
	        
	    /**
	     * Restores the default tag colour, matching the value used for both text and text colour.
	     */
	    class ResetTagClickListener implements View.OnClickListener {
			private final android.widget.Button tagBtn;
			ResetTagClickListener( android.widget.Button tagBtn) {
				this.tagBtn=tagBtn;
			}
	        @Override
	        public void onClick(View v) {
	            tagBtn.setText("#0072FF");
	            tagBtn.setTextColor(Color.parseColor("#0072FF"));
	        }
	    }
		
	    /**
	     * Builds one cube JSON object from the dialog fields and appends it to the selected bone.
	     */
	    class AddCubeConfirmListener implements DialogInterface.OnClickListener {
	    	private final CubeDialogOpenListener dialog=CubeDialogOpenListener.this;
			private final EditText originEditX; 
	        private final EditText originEditY;
	        private final EditText originEditZ;
	        private final EditText sizeEditX;
	        private final EditText sizeEditY;
	        private final EditText sizeEditZ;
	        private final EditText uvEditX;
	        private final EditText uvEditY;
	        private final android.widget.Button tagBtn;
	        private final EditText describeEdit;
	        private final int mobsIndex;
	        private final String boneCode;
	        AddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ,
	                EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, String boneCode) {
	        	this.originEditX=originEditX;
	            this.originEditY=originEditY;
	            this.originEditZ=originEditZ;
	            this.sizeEditX=sizeEditX;
	            this.sizeEditY=sizeEditY;
	            this.sizeEditZ=sizeEditZ;
	            this.uvEditX=uvEditX;
	            this.uvEditY=uvEditY;
	            this.tagBtn=tagBtn;
	            this.describeEdit=describeEdit;
	            this.mobsIndex=mobsIndex;
	            this.boneCode=boneCode;
	        }
	        
	    	@Override
	    	public void onClick(final DialogInterface dialog2, final int which) {
	    		// Any failure here shows the toast: an empty or non-numeric field, JSON that does
	    		// not parse, a bad mobsIndex or bone index, or a missing "cubes" array. If the
	    		// failure comes before the append, nothing is changed and IsSave stays as it was.
	    		try {
	    			// Round-trips through float and DecimalFormat so the number is normalised
	    			// before it is spliced into JSON text. For example, "2.50" becomes 2.5.
	    			String originX = DfPreviewColor.format(Float.parseFloat(originEditX.getText().toString())) + "";
	    			String originY = DfPreviewColor.format(Float.parseFloat(originEditY.getText().toString())) + "";
	    			String originZ = DfPreviewColor.format(Float.parseFloat(originEditZ.getText().toString())) + "";
	    			String sizeX = DfPreviewColor.format(Float.parseFloat(sizeEditX.getText().toString())) + "";
	    			String sizeY = DfPreviewColor.format(Float.parseFloat(sizeEditY.getText().toString())) + "";
	    			String sizeZ = DfPreviewColor.format(Float.parseFloat(sizeEditZ.getText().toString())) + "";
	    			// UV must be whole numbers. "1.5" throws NumberFormatException and the cube is
	    			// not added.
	    			String uvX = (Integer.parseInt(uvEditX.getText().toString())) + "";
	    			String uvY = (Integer.parseInt(uvEditY.getText().toString())) + "";
	    			String describe = "";
	    			String tag = tagBtn.getText().toString();

	    			boolean isDescribed = false;
	    			// A blank or whitespace-only description omits the "describe" key. A non-blank
	    			// one is used untrimmed.
	    			if (!describeEdit.getText().toString().trim().equals("")) {
	    				describe = describeEdit.getText().toString();
	    				isDescribed = true;
	    			}
	    			// The two branches differ only in the "describe" entry. The tag is always
	    			// written as a quoted string.
	    			JsonObject output = isDescribed
	    					? new JsonParser().parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    							+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    							+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"describe\":" + new JsonPrimitive(describe) + ","
	    							+ "\"tag\":" + "\"" + tag + "\"" + "}").getAsJsonObject()
	    					: new JsonParser()
	    							.parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    									+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    									+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"tag\":" + "\"" + tag + "\""
	    									+ "}")
	    							.getAsJsonObject();
	    			// The target bone is chosen by the activity-wide shown_bone_index, not by
	    			// boneCode.
	    			dialog.activity.AllBonesJsonArr[mobsIndex].get(dialog.activity.shown_bone_index).getAsJsonObject()
	    					.get("cubes").getAsJsonArray().add(output);
	    			// Reached only after the append succeeds, so a failed add does not mark the
	    			// project as changed.
	    			dialog.activity.IsSave = false;
	    			
	    			// SaveButton is the activity's field, enabled here because there is now
	    			// something to save.
	    			SaveButton.setEnabled(true);
	    			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			        // The preview is refreshed only when at least one mob is loaded.
			        if (dialog.activity.mobsArr.length > 0) {
			        	dialog.activity.preview( false);
			          }
	    			// Redraws the cube list for the same mob and bone after the append, so the new
	    			// cube is shown.
	    			dialog.activity.ToCubes(mobsIndex, boneCode, shown_bone_index);
	    		} catch (Exception ex2) { 
	    			Toast.makeText(dialog.activity, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
	    		}
	    	}
	        
	    }
	    
	    
	    /**
	     * Neutral-button handler that delegates to the activity's addFun.
	     */
	    class AddCubeEditorListener2 implements DialogInterface.OnClickListener {
	    	private final CubeDialogOpenListener dialog=CubeDialogOpenListener.this;


			@Override
			public void onClick(DialogInterface di, int which) {
				dialog.activity.addFun();
			}
	    }
	        

	}
	
	/**
	 * Same dialog, fields and JSON layout as CubeDialogOpenListener. A change to the cube format
	 * has to be made in both classes.
	 */
	class BoneCubeDialogOpenListener implements android.widget.Button.OnClickListener{
		private final int mobsIndex;
		private final String boneCode;
		private final ExplorerActivity activity=ExplorerActivity.this;
		BoneCubeDialogOpenListener(int mobsIndex, String boneCode){
			this.mobsIndex=mobsIndex;
			this.boneCode=boneCode;
		}
		
		@Override
		public void onClick(View arg0) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View itemview = LayoutInflater.from(activity).inflate(R.layout.creating_project_dialog, (ViewGroup) null);
			final EditText originEditX = (EditText)itemview.findViewById(R.id.creating_project_dialog_close);
	        final EditText originEditY = (EditText) itemview.findViewById(R.id.et_origin_x);
	        final EditText originEditZ = (EditText)itemview.findViewById(R.id.et_origin_y);
	        final EditText sizeEditX = (EditText)itemview.findViewById(R.id.et_origin_z);
	        final EditText sizeEditY = (EditText)itemview.findViewById(R.id.et_size_x);
	        final EditText sizeEditZ = (EditText)itemview.findViewById(R.id.et_size_y);
	        final EditText uvEditX = (EditText)itemview.findViewById(R.id.et_size_z);
	        final EditText uvEditY = (EditText)itemview.findViewById(R.id.et_uv_x);
	        final EditText describeEdit = (EditText)itemview.findViewById(R.id.et_uv_y);
	        final android.widget.Button tagColorBtn = (android.widget.Button) itemview.findViewById(R.id.et_information);
	        final android.widget.Button resetTagBtn = (android.widget.Button) itemview.findViewById(R.id.btn_tag);
	        tagColorBtn.setOnClickListener(new BoneTagColorClickListener(tagColorBtn));
            resetTagBtn.setOnClickListener(new BoneResetTagClickListener(tagColorBtn));
			
			builder.setTitle(R.string.uv);
            builder.setView(itemview);
            builder.setPositiveButton(R.string.delete_cube_message, new BoneAddCubeConfirmListener(originEditX, originEditY, originEditZ, sizeEditX, sizeEditY, sizeEditZ, uvEditX, uvEditY, tagColorBtn, describeEdit, mobsIndex, boneCode));
            builder.setNeutralButton(R.string.become_done,new BoneAddCubeEditorListener());
            builder.show();
		}
		
		
		
	    class BoneTagColorClickListener implements View.OnClickListener {
			private final android.widget.Button tagBtn;
	        private final BoneCubeDialogOpenListener dialog=BoneCubeDialogOpenListener.this;
			BoneTagColorClickListener( android.widget.Button tagBtn) {
				this.tagBtn=tagBtn;
			}
			String hex;
	        @Override
	        public void onClick(View v) {
	    		hex=tagBtn.getText().toString();
	    		// Same precondition as above: tagColorBtn's text must parse as a colour.
	    		dialog.activity.colorpick(Color.parseColor(hex),new BoneColorPickedListener(tagBtn));
	        }
		        
		    class BoneColorPickedListener implements ColorPickerClickListener{
		    	private final BoneTagColorClickListener tagListener=BoneTagColorClickListener.this;
		    	private final android.widget.Button tagBtn;
				BoneColorPickedListener( android.widget.Button tagBtn) {
					this.tagBtn=tagBtn;
				}
				@Override
				public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
					// 目标选择后赋值
					tagListener.hex=tagListener.dialog.activity.convertToRGB(color);
					tagBtn.setText(tagListener.dialog.activity.convertToRGB(color));
					tagBtn.setTextColor(color);
				}
		    }
	    }
	        
	    class BoneResetTagClickListener implements View.OnClickListener {
			private final android.widget.Button tagBtn;
			BoneResetTagClickListener( android.widget.Button tagBtn) {
				this.tagBtn=tagBtn;
			}
	        @Override
	        public void onClick(View v) {
	            tagBtn.setText("#0072FF");
	            tagBtn.setTextColor(Color.parseColor("#0072FF"));
	        }
	    }
		
	    /**
	     * Same behaviour as AddCubeConfirmListener: one cube is appended to the bone at
	     * shown_bone_index.
	     */
	    class BoneAddCubeConfirmListener implements DialogInterface.OnClickListener {
	    	private final BoneCubeDialogOpenListener dialog=BoneCubeDialogOpenListener.this;
			private final EditText originEditX; 
	        private final EditText originEditY;
	        private final EditText originEditZ;
	        private final EditText sizeEditX;
	        private final EditText sizeEditY;
	        private final EditText sizeEditZ;
	        private final EditText uvEditX;
	        private final EditText uvEditY;
	        private final android.widget.Button tagBtn;
	        private final EditText describeEdit;
	        private final int mobsIndex;
	        private final String boneCode;
	        BoneAddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ,
	                EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, String boneCode) {
	        	this.originEditX=originEditX;
	            this.originEditY=originEditY;
	            this.originEditZ=originEditZ;
	            this.sizeEditX=sizeEditX;
	            this.sizeEditY=sizeEditY;
	            this.sizeEditZ=sizeEditZ;
	            this.uvEditX=uvEditX;
	            this.uvEditY=uvEditY;
	            this.tagBtn=tagBtn;
	            this.describeEdit=describeEdit;
	            this.mobsIndex=mobsIndex;
	            this.boneCode=boneCode;
	        }
	        
	    	@Override
	    	public void onClick(final DialogInterface dialog2, final int which) {
	    		// Any parse or lookup failure is caught and reported with the same toast. A
	    		// failure before the append leaves the JSON unchanged.
	    		try {
	    			String originX = DfPreviewColor.format(Float.parseFloat(originEditX.getText().toString())) + "";
	    			String originY = DfPreviewColor.format(Float.parseFloat(originEditY.getText().toString())) + "";
	    			String originZ = DfPreviewColor.format(Float.parseFloat(originEditZ.getText().toString())) + "";
	    			String sizeX = DfPreviewColor.format(Float.parseFloat(sizeEditX.getText().toString())) + "";
	    			String sizeY = DfPreviewColor.format(Float.parseFloat(sizeEditY.getText().toString())) + "";
	    			String sizeZ = DfPreviewColor.format(Float.parseFloat(sizeEditZ.getText().toString())) + "";
	    			String uvX = (Integer.parseInt(uvEditX.getText().toString())) + "";
	    			String uvY = (Integer.parseInt(uvEditY.getText().toString())) + "";
	    			String describe = "";
	    			String tag = tagBtn.getText().toString();

	    			boolean isDescribed = false;
	    			if (!describeEdit.getText().toString().trim().equals("")) {
	    				describe = describeEdit.getText().toString();
	    				isDescribed = true;
	    			}
	    			JsonObject output = isDescribed
	    					? new JsonParser().parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    							+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    							+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"describe\":" + new JsonPrimitive(describe) + ","
	    							+ "\"tag\":" + "\"" + tag + "\"" + "}").getAsJsonObject()
	    					: new JsonParser()
	    							.parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    									+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    									+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"tag\":" + "\"" + tag + "\""
	    									+ "}")
	    							.getAsJsonObject();
	    			// The append comes before IsSave is cleared, so the flag changes only when a
	    			// cube was actually added.
	    			dialog.activity.AllBonesJsonArr[mobsIndex].get(dialog.activity.shown_bone_index).getAsJsonObject()
	    					.get("cubes").getAsJsonArray().add(output);
	    			dialog.activity.IsSave = false;
	    			SaveButton.setEnabled(true);
	    			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			        if (dialog.activity.mobsArr.length > 0) {
			        	dialog.activity.preview( false);
			          }
	    			// shown_bone_index here is the activity field, read at click time.
	    			dialog.activity.ToCubes(mobsIndex, boneCode, shown_bone_index);
	    		} catch (Exception ex2) { 
	    			Toast.makeText(dialog.activity, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
	    		}
	    	}
	        
	    }
	    
	    
	    class BoneAddCubeEditorListener implements DialogInterface.OnClickListener {
	    	private final BoneCubeDialogOpenListener dialog=BoneCubeDialogOpenListener.this;


			@Override
			public void onClick(DialogInterface di, int which) {
				dialog.activity.addFun();
			}
	    }
	        

	}
	
	/**
	 * 给构建的PathScortView滚动到最后
	 */
	class PathScrollTask2 implements Runnable {

		@Override
		public void run() {
			HorizontalScrollView sv = (HorizontalScrollView)findViewById(R.id.path_HorizontalScrollView);
			
			// Scrolls to the right end so the last path segment stays visible.
			sv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
		
		class CoolapkLinkClickListener implements View.OnClickListener {
			private final DialogBuilder dialog;
			
			CoolapkLinkClickListener(DialogBuilder dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://developer.example/u/profile");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				// Closes the dialog after the browser intent is started, so the dialog is gone on
				// return.
				dialog.close();
			}
			
		}
	}
	
	/**
	 * 菜单点击事件
	 */
	class ExplorerMenuListener implements PopupMenu.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch(item.getItemId()) {
				case R.id.explorer_create:
					feedback();
					break;
				case R.id.menu_main_explorer:
					new LoveClass().GivLove(ExplorerActivity.this,ExplorerActivity.this);
					break;
				case R.id.menu_main_editor:
					
					View inflate = null;
					// Picks between about_dialog and about_dialog_b by whether NoFileLayout is
					// hidden. Only about_dialog_b gets the long-press test dialog.
					if(NoFileLayout.getVisibility() == View.GONE) {
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog, null);
					}else{
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog_b, null);
						((android.widget.Button)inflate.findViewById(R.id.btn_about_appname)).setOnLongClickListener(new ExplorerTestDialogLongClickListener());
					}
					
					DialogBuilder dialog = new DialogBuilder(LyDialog,ExplorerActivity.this)
					.setView(inflate)
					.canClose(true);
					
					Button btn_about_ca = (Button)inflate.findViewById(R.id.btn_about_ca);
					btn_about_ca.setBackgroundDrawable(R.drawable.about_button_shape); // 设置背景
					btn_about_ca.setLeftIcon(R.drawable.button_shape); // 设置左侧图标
					btn_about_ca.setText(R.string.ca); // 设置文字
					btn_about_ca.setOnClickListener(new ExplorerAuthorLinkListener(dialog));
					// The button is wired before builder() is called so the dialog shows with its
					// listener already set.
					dialog.builder();
					
					break;
			}
			// Returns true for every item, including ids not handled above.
			return true;
		}
		
		class ExplorerTestDialogLongClickListener implements View.OnLongClickListener {

			@Override
			public boolean onLongClick(View v) {
				new DialogBuilder(LyDialog,ExplorerActivity.this)
				.setTitle("Test")
				.setIcon(R.drawable.app_icon)
				.canClose(true)
				.setMsg(
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text."
				)
				.setOkBtnOnClick("TEST BUTTON1",null)
				.setNoBtnOnClick("TEST BUTTON2",null)
				.setOtherBtnOnClick("TEST BUTTON3",null)
				.builder();
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
			
		}
		
		class ExplorerAuthorLinkListener implements View.OnClickListener {
			private final DialogBuilder dialog;
			
			ExplorerAuthorLinkListener(DialogBuilder dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://developer.example/u/profile");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				dialog.close();
			}
		}
	}
	
	/**
	 * 菜单点击事件
	 */
	class EditorMenuListener implements PopupMenu.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch(item.getItemId()) {
				case R.id.menu_main_editor:
					feedback();
					break;
				case R.id.menu_main_preview:
					new LoveClass().GivLove(ExplorerActivity.this,ExplorerActivity.this);
					break;
				case R.id.menu_power_feedback:
					
					View inflate = null;
					if(NoFileLayout.getVisibility() == View.GONE) {
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog, null);
					}else{
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog_b, null);
						((android.widget.Button)inflate.findViewById(R.id.btn_about_appname)).setOnLongClickListener(new EditorTestDialogLongClickListener());
					}
					
					DialogBuilder dialog = new DialogBuilder(LyDialog,ExplorerActivity.this)
					.setView(inflate)
					.canClose(true);
					
					Button btn_about_ca = (Button)inflate.findViewById(R.id.btn_about_ca);
					btn_about_ca.setBackgroundDrawable(R.drawable.about_button_shape); // 设置背景
					btn_about_ca.setLeftIcon(R.drawable.ca); // 设置左侧图标
					btn_about_ca.setText(R.string.ca); // 设置文字
					btn_about_ca.setOnClickListener(new EditorAuthorLinkListener(dialog));
					dialog.builder();
					
					break;
			}
			return true;
		}
		
		class EditorAuthorLinkListener implements View.OnClickListener {
			private final DialogBuilder dialog;
			
			EditorAuthorLinkListener(DialogBuilder dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://developer.example/u/profile");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				dialog.close();
			}
		}
		
		class EditorTestDialogLongClickListener implements View.OnLongClickListener {

			@Override
			public boolean onLongClick(View v) {
				new DialogBuilder(LyDialog,ExplorerActivity.this)
				.setTitle("Test")
				.setIcon(R.drawable.app_icon)
				.canClose(true)
				.setMsg(
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text."
				)
				.setOkBtnOnClick("TEST BUTTON1",null)
				.setNoBtnOnClick("TEST BUTTON2",null)
				.setOtherBtnOnClick("TEST BUTTON3",null)
				.builder();
				return true;
			}
			
		}
	}
	
	/**
	 * 改变贴图大小
	 */
	class TextureSizeConfirmListener implements DialogInterface.OnClickListener {
		private final EditText textureWidth;
		private final EditText textureHeight;
		
		TextureSizeConfirmListener(EditText textureWidth,EditText textureHeight) {
			this.textureWidth = textureWidth;
			this.textureHeight = textureHeight;
		}
		
		@Override
		public void onClick(DialogInterface p1, int p2) {
			if(textureWidth.getText().toString().trim().equals("") || textureHeight.getText().toString().equals("")) {
				Toast.makeText(ExplorerActivity.this,getString(R.string.texture_error),Toast.LENGTH_SHORT).show();
			}else{
				// The width is stored and the preview refreshed before the height is stored.
				TextureSideArr[nowMobsIndex][0] = Integer.parseInt(textureWidth.getText().toString());
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// preview only runs when at least one mob exists.
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				
				TextureSideArr[nowMobsIndex][1] = Integer.parseInt(textureHeight.getText().toString());
				
				Toast.makeText(ExplorerActivity.this,getString(R.string.texture_done),Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * 添加Mob
	 */
	class AddMobClickListener implements DialogInterface.OnClickListener {
		private final EditText mobsEdit;
		private final JsonObject allJsonObject;
		
		AddMobClickListener(EditText mobsEdit,JsonObject allJsonObject) {
			this.mobsEdit = mobsEdit;
			this.allJsonObject = allJsonObject;
		}

		@Override
		public void onClick(DialogInterface p1, int p2) {
			//检查是否已经存在
			boolean isHaveMobs = false;
			
			// A name counts as a duplicate only if it equals column 0 of an existing entry.
			for(int i = 0 ; i < mobsArr.length; i++) {
				if(mobsEdit.getText().toString().equals(mobsArr[i][0])) {
					isHaveMobs = true;
				}
			}
			
			boolean hasMob = false; //除了上面所有，要判断在mobs里有没有此生物
			// Any exception from the lookup is treated as "not found".
			try{
				if(allJsonObject.has(mobsEdit.getText().toString()))
					hasMob = true;
			}catch(Exception e) {}
			
			// Adds only a name that exists in allJsonObject and is not already listed. Both
			// failures show the same no_mobs toast.
			if(hasMob && isHaveMobs == false)
				findMobsCode(allJsonObject,mobsEdit.getText().toString());
			else
				Toast.makeText(ExplorerActivity.this,R.string.no_mobs,Toast.LENGTH_SHORT).show();
		}
		
		
		class DeleteBoneConfirmListener2 implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same step as DeleteBoneConfirmListener, with a different closing toast.
				AllBonesJsonArr[nowMobsIndex].remove(shown_bone_index);
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this,R.string.delete_error_title,Toast.LENGTH_SHORT).show();
			}
			
		}
		
		class DeleteMobConfirmListener2 implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface p1, int p2) {	
				// Same removal as DeleteMobConfirmListener: the three arrays are rebuilt one shorter
				// without nowMobsIndex, then index 0 is shown.
				if(mobsArr.length != 1) {
					String[][] oldMobsArr = mobsArr;
					JsonArray[] oldBoneArr = AllBonesJsonArr;
					int[][] oldTextureArr = TextureSideArr;
					
					mobsArr = new String[oldMobsArr.length - 1][2];
					AllBonesJsonArr = new JsonArray[oldBoneArr.length - 1];
					TextureSideArr = new int[oldMobsArr.length - 1][];
					
					int newArrIndex = 0;
					for(int i = 0; i < oldMobsArr.length; i++) {
						if(i != nowMobsIndex) {
							mobsArr[newArrIndex][0] = oldMobsArr[i][0];
							mobsArr[newArrIndex][1] = oldMobsArr[i][1];
							AllBonesJsonArr[newArrIndex] = oldBoneArr[i];
							TextureSideArr[newArrIndex] = oldTextureArr[i];
							newArrIndex += 1;
						}
					}
					ToMobs(0);
				}else{
					//没有Mob了
					mobsArr = new String[0][];
					AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				Toast.makeText(ExplorerActivity.this,R.string.delete_error_title,Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * 删除Bone
	 */
	class DeleteBoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			//判断是否一个bone都没有了
			if(AllBonesJsonArr[nowMobsIndex].size() == 1) {
				
				new AlertDialog.Builder(ExplorerActivity.this)
				.setTitle(R.string.delete_bone_message)
				.setMessage(R.string.delete_bone_only_message)
				.setPositiveButton(R.string.delete,new DeleteMobConfirmListener())
				.show();
				
			}else{
				new AlertDialog.Builder(ExplorerActivity.this)
				.setTitle(R.string.delete_bone_message)
				.setMessage(R.string.delete_bone_message_message)
				.setPositiveButton(R.string.delete,new DeleteBoneConfirmListener())
				.show();
			}
		}
		
		class DeleteBoneConfirmListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface p1, int p2) {
				// shown_bone_index must already point at a bone of the current mob when this
				// runs. ToMobs then redraws the list from the shortened array.
				AllBonesJsonArr[nowMobsIndex].remove(shown_bone_index);
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this,R.string.delete_done_message,Toast.LENGTH_SHORT).show();
			}
			
		}
		
		class DeleteMobConfirmListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Keeps the old arrays, rebuilds both one shorter without the entry at
				// nowMobsIndex, and keeps the rest in order. With 3 mobs and nowMobsIndex 1, old
				// entries 0 and 2 become 0 and 1.
				if(mobsArr.length != 1) {
					// The old references are held here because the next two lines replace the
					// fields while the loop still reads the old arrays.
					String[][] oldMobsArr = mobsArr;
					JsonArray[] oldBoneArr = AllBonesJsonArr;
					int[][] oldTextureArr = TextureSideArr;
					
					mobsArr = new String[oldMobsArr.length - 1][2];
					AllBonesJsonArr = new JsonArray[oldBoneArr.length - 1];
					TextureSideArr = new int[oldMobsArr.length - 1][];
					
					int newArrIndex = 0;
					for(int i = 0; i < oldMobsArr.length; i++) {
						if(i != nowMobsIndex) {
							mobsArr[newArrIndex][0] = oldMobsArr[i][0];
							mobsArr[newArrIndex][1] = oldMobsArr[i][1];
							AllBonesJsonArr[newArrIndex] = oldBoneArr[i];
							TextureSideArr[newArrIndex] = oldTextureArr[i];
							newArrIndex += 1;
						}
					}
					// Jumps to index 0, since nowMobsIndex may now be past the end of the shorter
					// arrays.
					ToMobs(0);
				}else{
					//没有Mob了
					mobsArr = new String[0][];
					AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// Skips the preview when no mob is left, because nowMobsIndex has nothing to point
				// at.
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				Toast.makeText(ExplorerActivity.this,R.string.delete_done_message,Toast.LENGTH_SHORT).show();
			}
			
		}
	}

    // Dialog button that opens the mob chooser.
    class ChooseMobsClickListener2
    implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ExplorerActivity.this.choosemobs();
        }
    }

    // Saves the current model as an OBJ file named after the entered text.
    class SaveObjListener
    implements View.OnClickListener {
        DialogBuilder dialog;
        String name;
        private final EditText editText;

        SaveObjListener(EditText editText, DialogBuilder dialogBuilder) {
            this.editText = editText;
            this.dialog = dialogBuilder;
        }

        @Override
        public void onClick(View view) {
            this.name = String.valueOf(this.editText.getText().toString()) + ".obj";
            // Names that are blank after trimming or contain "/" are refused, since a slash would
            // make the File below point into a subdirectory of nowpath. The name field is set
            // before this check but is only used after it passes.
            if (this.editText.getText().toString().trim().equals("") || this.editText.getText().toString().indexOf("/") != -1) {
                Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
                return;
            }
            // The wait layout stays shown until FinishTask hides it.
            ExplorerActivity.this.LyWait.setVisibility(View.VISIBLE);
            // Building and writing the file runs off the UI thread. When run() completes normally,
            // it posts FinishTask back through the handler.
            new Thread(new ObjWriteTask(this.dialog)).start();
        }

        // Builds the OBJ text (one cube of 8 vertices and 6 faces per bone) and writes it.
        class ObjWriteTask
        implements Runnable {
            DialogBuilder dialog;

            ObjWriteTask(DialogBuilder dialogBuilder) {
                this.dialog = dialogBuilder;
            }

            @Override
            public void run() {
                float[][] bones = ExplorerActivity.this.ToBonesArray();
                // When ToBonesArray returns null, no file is written under nowpath. A single flat
                // triangle goes to temp_preview.obj in the app's files directory, and the user
                // still gets the done toast.
                if (bones != null) {
                    String header = String.valueOf("") + "#MODEL FILE CREATED BY MCB\n";
                    // The six normals are numbered 1 to 6 in this order: +Z, +Y, -Z, -Y, +X, -X.
                    // The faces below refer to them as //1 to //6, so reordering these lines
                    // mispairs every face.
                    String model = String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(header) + "vn 0.000000 0.000000 1.000000\n") + "vn 0.000000 1.000000 0.000000\n") + "vn 0.000000 0.000000 -1.000000\n") + "vn 0.000000 -1.000000 0.000000\n") + "vn 1.000000 0.000000 0.000000\n") + "vn -1.000000 0.000000 0.000000\n\n";
                    // Each bone row is read at indices 0 to 5. Indices 0 to 2 give a corner, and 3
                    // to 5 are added to x, y and z to reach the opposite corner.
                    for (int i = 0; i < bones.length; ++i) {
                        String group = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append("g cube").append(i).toString()).append("\n").toString();
                        // Y is shifted down by 10 and z is negated. The first four vertices are at
                        // y+[4]-10 and the last four at y-10. For example, bone {1,2,3,4,5,6}
                        // gives vertex 1 as "1.0 -3.0 -9.0" and vertex 8 as "5.0 -8.0 -9.0".
                        model = String.valueOf(group) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        // OBJ vertex indices are 1-based and count across all groups, so cube i
                        // owns vertices i*8+1 to i*8+8. Cube 0 uses 1 to 8 and cube 1 uses 9 to
                        // 16. Changing the number or order of the vertex lines above means
                        // renumbering all six faces. With positive sizes, each face lies on the
                        // side its normal points to; for example, face //1 uses the four vertices
                        // at z = -[2].
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 5).toString()).append("//1 ").toString()).append(i * 8 + 6).toString()).append("//1 ").toString()).append(i * 8 + 4).toString()).append("//1 ").toString()).append(i * 8 + 3).toString()).append("//1\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 3).toString()).append("//2 ").toString()).append(i * 8 + 4).toString()).append("//2 ").toString()).append(i * 8 + 2).toString()).append("//2 ").toString()).append(i * 8 + 1).toString()).append("//2\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 1).toString()).append("//3 ").toString()).append(i * 8 + 2).toString()).append("//3 ").toString()).append(i * 8 + 8).toString()).append("//3 ").toString()).append(i * 8 + 7).toString()).append("//3\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 7).toString()).append("//4 ").toString()).append(i * 8 + 8).toString()).append("//4 ").toString()).append(i * 8 + 6).toString()).append("//4 ").toString()).append(i * 8 + 5).toString()).append("//4\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 4).toString()).append("//5 ").toString()).append(i * 8 + 6).toString()).append("//5 ").toString()).append(i * 8 + 8).toString()).append("//5 ").toString()).append(i * 8 + 2).toString()).append("//5\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 5).toString()).append("//6 ").toString()).append(i * 8 + 3).toString()).append("//6 ").toString()).append(i * 8 + 1).toString()).append("//6 ").toString()).append(i * 8 + 7).toString()).append("//6\n").toString();
                    }
                    EditFileClass.write(String.valueOf(model) + "\n", new File(ExplorerActivity.this.nowpath, SaveObjListener.this.name));
                } else {
                    EditFileClass.write(String.valueOf("") + "#MODEL FILE CREATED BY MCB\n" + "v 0 0 0\n" + "v 0 0 0\n" + "v 0 0 0\n" + "f 1 2 3\n", new File(ExplorerActivity.this.getFilesDir(), "temp_preview.obj"));
                }
                // This is posted on both the saved and the placeholder path, so the wait layout is
                // hidden and the dialog closed either way.
                ExplorerActivity.this.handler.post(new FinishTask(this.dialog));
            }

            // Runs on the UI thread once the file is written.
            class FinishTask
            implements Runnable {
                DialogBuilder dialog;

                FinishTask(DialogBuilder dialogBuilder) {
                    this.dialog = dialogBuilder;
                }

                @Override
                public void run() {
                    // This undoes the VISIBLE set before the thread started.
                    ExplorerActivity.this.LyWait.setVisibility(View.GONE);
                    this.dialog.close();
                    Toast.makeText(ExplorerActivity.this, R.string.done, Toast.LENGTH_SHORT).show();
                }
            }

        }

    }
	
	class MobSelectListener2 implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// Picking the mob that is already open only shows a toast.
			if (p2 == nowMobsIndex)
			{
				Toast.makeText(ExplorerActivity.this , R.string.is_now_mobs , Toast.LENGTH_SHORT).show();
			}
			else
			{
				ToMobs(p2);
			}
		}
	}
	
	class AddPyramidDialogListener3 implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			switch(p2)
			{
				// Only item 0, the pyramid, is handled; any other choice does nothing.
				case 0:
					//创建椎体
					AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
					View dialog_view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.dialog_add_pyramid , null);
					builder.setTitle(R.string.editor_add);
					builder.setView(dialog_view);
					builder.setPositiveButton(android.R.string.ok , new PyramidOkListener(dialog_view));
					builder.show();
					break;
			}
		}
		
		class PyramidOkListener implements DialogInterface.OnClickListener
		{
			private View dialogView;
			
			PyramidOkListener(View dialogView)
			{
				this.dialogView = dialogView;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] origin = new float[3];
					float sizeLong;
					float HeightSize;
					float height;
					int[] uv = new int[2];
					float h_interval , min_size_long;
					String uv_x , uv_y;
					
					String origin_x , origin_y , origin_z , size_long, h_intv , min_sze_long, size_height, gap_height;
					
					origin_x = ((EditText)dialogView.findViewById(R.id.et_pyramid_x)).getText().toString();
					origin_y = ((EditText)dialogView.findViewById(R.id.et_pyramid_y)).getText().toString();
					origin_z = ((EditText)dialogView.findViewById(R.id.et_pyramid_z)).getText().toString();
					size_long = ((EditText)dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					h_intv = ((EditText)dialogView.findViewById(R.id.et_pyramid_long)).getText().toString();
					min_sze_long = ((EditText)dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					size_height = ((EditText)dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					gap_height = ((EditText)dialogView.findViewById(R.id.et_pyramid_height)).getText().toString();
					uv_x = ((EditText)dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					uv_y = ((EditText)dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					
					origin[0] = Float.parseFloat(origin_x);
					origin[1] = Float.parseFloat(origin_y);
					origin[2] = Float.parseFloat(origin_z);
					
					sizeLong = Float.parseFloat(size_long);
					h_interval = Float.parseFloat(h_intv);
					min_size_long = Float.parseFloat(min_sze_long);
					HeightSize = Float.parseFloat(size_height);
					height = Float.parseFloat(gap_height);
					// parseInt rejects decimal UV input, and the catch below reports that error.
					uv[0] = Integer.parseInt(uv_x);
					uv[1] = Integer.parseInt(uv_y);
					
					// Written as !(sizeLong >= h_interval) so that a NaN step is rejected too; the
					// step must be above zero and the side at least min_size_long. The thrown
					// exception goes to the catch below, which shows the error toast.
					if(!(sizeLong >= h_interval) || h_interval <= 0 || sizeLong < min_size_long)
					{
						throw new Exception();
					}
					
					// The wait overlay stays visible until BuildDoneRunnable or BuildErrorRunnable
					// hides it.
					LyWait.setVisibility(View.VISIBLE);
					//开线程
					new Thread(new PyramidBuildRunnable(sizeLong , origin , HeightSize , uv , h_interval , min_size_long , height)).start();
					
				}
				catch (Exception e)
				{
					try
					{
						LyWait.setVisibility(View.GONE);
					}
					catch (Exception p)
					{}
					Toast.makeText(ExplorerActivity.this , R.string.error_title , Toast.LENGTH_SHORT).show();
				}
			}
			
			class PyramidBuildRunnable implements Runnable
			{
				private final float sizeLong;
				private final float[] origin;
				private final float sizeHeight;
				private final float height;
				private final int[] uv;
				private final float h_interval , min_size_long;
				
				JsonArray[] tempJsonArray = AllBonesJsonArr;
				int time = 1;
				// side length of the next layer while counting the layers
				float OtherSizeLong;
				
				PyramidBuildRunnable(float sizeLong, float[] origin, float sizeHeight, int[] uv, float h_interval, float min_size_long, float height)
				{
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.h_interval = h_interval;
					this.min_size_long = min_size_long;
					this.height = height;
					OtherSizeLong = sizeLong;
				}

				@Override
				public void run()
				{
					try
					{
						// The base cube is centred on the entered x and z by subtracting half the
						// side; y is its bottom.
						String templete = new StringBuffer().append("{\"origin\": [ ").append(origin[0]-sizeLong/2).append(", ").append(origin[1]).append(", ").append(origin[2]-sizeLong/2).append(" ],\n\t\"size\": [ ").append(sizeLong).append(", ").append(sizeHeight).append(", ").append(sizeLong).append(" ],\n\t\"uv\": [ ").append(uv[0]).append(", ").append(uv[1]).append(" ]\n}").toString();
						// This throws if the current bone has no "cubes" array, which sends the
						// run to BuildErrorRunnable.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(templete));
		
						OtherSizeLong = OtherSizeLong - 2 * h_interval;
						// Counts the layers: it stops once the next side falls within (0,
						// min_size_long] or reaches zero or less, without counting that side.
						// Example: side 10, step 2, minimum 3 gives the sides 6 and then 2, so
						// time ends at 2.
						while(!(OtherSizeLong >0 && OtherSizeLong <= min_size_long))
						{
							if(OtherSizeLong <=0)
							{
								break;
							}
							time++;
							OtherSizeLong = OtherSizeLong - 2 * h_interval;
						}
		
						for(int x=0;x<time-1;x++)
						{
							// Layer x+1 is inset by (x+1)*h_interval on each side and raised by
							// (x+1)*(sizeHeight+height). Example: origin 0, side 10, step 2,
							// sizeHeight 1, height 0.5 gives origin x -3, y 1.5 and size 6.
							templete = new StringBuffer().append("{\n\t\"origin\": [ ").append(origin[0]-sizeLong/2 + (x+1)*h_interval).append(", ").append(origin[1]+(x+1)*(sizeHeight+height)).append(",  ").append(origin[2]-sizeLong/2 + (x+1)*h_interval).append(" ],\n\t\"size\": [ ").append(sizeLong - (x+1)*2*h_interval).append(", ").append(sizeHeight).append(", ").append(sizeLong - (x+1)*2*h_interval).append(" ],\n\t\"uv\": [ ").append(uv[0]).append(", ").append(uv[1]).append(" ]\n}").toString();
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(templete));
						}
						// The views may only be touched on the UI thread, so the result is posted
						// there.
						runOnUiThread(new BuildDoneRunnable());
					}
					catch (Exception p)
					{
						runOnUiThread(new BuildErrorRunnable());
					}
				}
				
				class BuildErrorRunnable implements Runnable
				{

					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							AllBonesJsonArr = tempJsonArray;
						}
						catch (Exception p)
						{}
						Toast.makeText(ExplorerActivity.this , R.string.error_title , Toast.LENGTH_SHORT).show();
					}

				}

				class BuildDoneRunnable implements Runnable
				{
					@Override
					public void run()
					{
						ToCubes(nowMobsIndex , AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString() , NowBonesIndex);
						// The model now differs from the saved file, so the save button is
						// enabled.
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						// The preview runs only when at least one mob is loaded.
						if(mobsArr.length>0)
							preview(false);
						LyWait.setVisibility(View.GONE);
						Toast.makeText(ExplorerActivity.this , R.string.editor_add_done , Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}
	
	
	
	//切换模型
	class MobSelectListener3 implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// p2 is the chosen list index. Picking the model already open only shows a toast
			// instead of reloading it.
			if (p2 == nowMobsIndex)
			{
				Toast.makeText(ExplorerActivity.this, R.string.is_now_mobs, Toast.LENGTH_SHORT).show();
			}
			else ToMobs(p2);
		}
		
	}
	
	
	class SaveJsonClickListener2 implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			CreateJsonCode(false, true);
		}
		//按输入的参数添加金字塔形的立方体
		class PyramidDialogListener implements DialogInterface.OnClickListener
		{
			private final View v;

			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] Cubesorigin = new float[3];
					float Cubessize_long;
					float Cubes_long;
					float Cubesmin_size_long;
					float Cubessize_height;
					float Cubes_height;
					int[] Cubesuv = new int[2];

					String rawCubesorigin_x = ((EditText) v.findViewById(R.id.et_pyramid_x)).getText().toString();
					String rawCubesorigin_y = ((EditText) v.findViewById(R.id.et_pyramid_y)).getText().toString();
					String rawCubesorigin_z = ((EditText) v.findViewById(R.id.et_pyramid_z)).getText().toString();
					String rawCubessize_long = ((EditText) v.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String rawCubes_long = ((EditText) v.findViewById(R.id.et_pyramid_long)).getText().toString();
					String rawCubesmin_size_long = ((EditText) v.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String rawCubessize_height = ((EditText) v.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String rawCubes_height = ((EditText) v.findViewById(R.id.et_pyramid_height)).getText().toString();
					String rawCubesuv_x = ((EditText) v.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					String rawCubesuv_y = ((EditText) v.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					Cubesorigin[0] = Float.parseFloat(rawCubesorigin_x);
					Cubesorigin[1] = Float.parseFloat(rawCubesorigin_y);
					Cubesorigin[2] = Float.parseFloat(rawCubesorigin_z);
					Cubessize_long = Float.parseFloat(rawCubessize_long);
					Cubes_long = Float.parseFloat(rawCubes_long);
					Cubesmin_size_long = Float.parseFloat(rawCubesmin_size_long);
					Cubessize_height = Float.parseFloat(rawCubessize_height);
					Cubes_height = Float.parseFloat(rawCubes_height);
					// UV values are parsed as integers, so a decimal entry throws and shows the
					// error toast.
					Cubesuv[0] = Integer.parseInt(rawCubesuv_x);
					Cubesuv[1] = Integer.parseInt(rawCubesuv_y);
					
					// The base must be at least one step wide, the step above zero, and the base
					// no narrower than the minimum. Failing this throws, so bad numbers and bad
					// sizes show the same toast.
					if (Cubessize_long >= Cubes_long && Cubes_long > 0 && !(Cubessize_long < Cubesmin_size_long))
					{
						LyWait.setVisibility(View.VISIBLE);
						new Thread(new PyramidBuildTask(Cubessize_long, Cubesorigin, Cubessize_height, Cubesuv, Cubes_long, Cubesmin_size_long, Cubes_height)).start();
					}
					else throw new Exception();
				}
				catch (Exception e)
				{
					try
					{
						// A failure while hiding the wait layer is ignored so the error toast
						// still shows.
						LyWait.setVisibility(View.GONE);
						
					}
					catch (Exception e2)
					{}
					Toast.makeText(ExplorerActivity.this, R.string.user, Toast.LENGTH_SHORT).show();
				}
			}
			/**
			 * Adds the pyramid cubes on a worker thread, base first, then each narrower layer, and
			 * reports back on the UI thread.
			 */
			class PyramidBuildTask implements Runnable
			{
				private final float Cubessize_long;
				private final float[] Cubesorigin;
				private final float Cubessize_height;
				private final int[] Cubesuv;
				private final float Cubes_long;
				private final float Cubesmin_size_long;
				private final float Cubes_height;

				JsonArray[] tempJsonArray;
				int time;
				float OtherSizeLong;

				@Override
				public void run()
				{
					try
					{
						// The base is centred on the entered x and z, so origin 0 with size 10
						// puts the corner at -5. The entered y is the bottom of the base.
						String CubesAllCode = "{\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2)+", "+Cubesorigin[1]+", "+(Cubesorigin[2] - Cubessize_long / 2)+" ],\n\t\"size\": [ "+Cubessize_long+", "+Cubessize_height+", "+Cubessize_long+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
						// The cube is appended to the "cubes" array of the selected bone of the
						// selected model. A bad index or a missing key throws and ends in
						// PyramidErrorTask.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(CubesAllCode));
						
						//计算还能叠加的层数
						while (true)
						{
							// Each pass takes one Cubes_long step off both sides of the next
							// layer. Example: size 10, step 2, minimum 3 gives 6, then 2. Since 2
							// is within the minimum, the loop stops with time 2, and only the
							// 6-wide layer goes above the base.
							OtherSizeLong = OtherSizeLong - 2 * Cubes_long;
							if (OtherSizeLong > 0 && OtherSizeLong <= Cubesmin_size_long)
							{
								break;
							}
							else if (OtherSizeLong <= 0)
							{
								// A layer of zero or negative width is not built or counted.
								// Example: size 10 with step 5 reaches 0 on the first pass, time
								// stays 1, and the for loop adds nothing above the base.
								break;
							}
							time = time + 1;
						}
						// Layer i is moved (i + 1) steps inward on x and z and raised (i + 1)
						// times the base height plus the gap. Example: y 0, height 2, gap 1, size
						// 10, step 2 puts the first upper layer at y 3 with width 6.
						for (int i = 0;i < time - 1; i++)
						{
							CubesAllCode = "{\n\t\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2 + (i + 1) * Cubes_long)+", "+(Cubesorigin[1] + (i + 1) * (Cubessize_height + Cubes_height))+",  "+(Cubesorigin[2] - Cubessize_long / 2 + (i + 1) * Cubes_long)+" ],\n\t\"size\": [ "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+", "+Cubessize_height+", "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
							JsonElement je = parser.parse(CubesAllCode);
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(je);
						}
						// Views may only be touched on the UI thread, so success and failure are
						// both posted there.
						runOnUiThread(new PyramidDoneTask());
					}
					catch (Exception e)
					{
						runOnUiThread(new PyramidErrorTask());
					}
				}

				PyramidBuildTask(float Cubessize_long, float[] Cubesorigin, float Cubessize_height, int[] Cubesuv, float Cubes_long, float Cubesmin_size_long, float Cubes_height)
				{
					this.Cubessize_long = Cubessize_long;
					this.Cubesorigin = Cubesorigin;
					this.Cubessize_height = Cubessize_height;
					this.Cubesuv = Cubesuv;
					this.Cubes_long = Cubes_long;
					this.Cubesmin_size_long = Cubesmin_size_long;
					this.Cubes_height = Cubes_height;
					tempJsonArray = AllBonesJsonArr;
					// time starts at 1 for the base. It ends as the layer count including the
					// base, and the for loop adds time - 1 upper layers.
					time = 1;
					OtherSizeLong = this.Cubessize_long;
				}
				class PyramidDoneTask implements Runnable
				{
					@Override
					public void run()
					{
						// Reloads the current bone's cube list by its name so the new cubes
						// appear.
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);//刷新列表
						// Marks the model as unsaved and turns the save button back on.
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						// The preview is redrawn only when at least one model is loaded.
						if (mobsArr.length > 0)
						{
							preview(false);
						}
						
						LyWait.setVisibility(View.GONE);
						
						Toast.makeText(ExplorerActivity.this, R.string.editor_add, Toast.LENGTH_SHORT).show();
					}
				}
				class PyramidErrorTask implements Runnable
				{
					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							
							AllBonesJsonArr = tempJsonArray;//恢复
						}
						catch (Exception e2)
						{}
						Toast.makeText(ExplorerActivity.this, R.string.user, Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
			
			PyramidDialogListener(View v)
			{
				this.v = v;
			}
		}
	}
	
	class ScrollPathToEndRunnable2 implements Runnable
	{
		private final HorizontalScrollView sv;

		@Override
		public void run()
		{
			sv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);//滚动条最右边
		}
		/**
		 * Reads the same fields and applies the same rules and layer steps as
		 * PyramidDialogListener.
		 */
		class ScrollPyramidDialogListener implements DialogInterface.OnClickListener
		{
			private final View v;

			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] Cubesorigin = new float[3];
					float Cubessize_long;
					float Cubes_long;
					float Cubesmin_size_long;
					float Cubessize_height;
					float Cubes_height;
					int[] Cubesuv = new int[2];

					String rawCubesorigin_x = ((EditText) v.findViewById(R.id.et_pyramid_x)).getText().toString();
					String rawCubesorigin_y = ((EditText) v.findViewById(R.id.et_pyramid_y)).getText().toString();
					String rawCubesorigin_z = ((EditText) v.findViewById(R.id.et_pyramid_z)).getText().toString();
					String rawCubessize_long = ((EditText) v.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String rawCubes_long = ((EditText) v.findViewById(R.id.et_pyramid_long)).getText().toString();
					String rawCubesmin_size_long = ((EditText) v.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String rawCubessize_height = ((EditText) v.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String rawCubes_height = ((EditText) v.findViewById(R.id.et_pyramid_height)).getText().toString();
					String rawCubesuv_x = ((EditText) v.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					String rawCubesuv_y = ((EditText) v.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					Cubesorigin[0] = Float.parseFloat(rawCubesorigin_x);
					Cubesorigin[1] = Float.parseFloat(rawCubesorigin_y);
					Cubesorigin[2] = Float.parseFloat(rawCubesorigin_z);
					Cubessize_long = Float.parseFloat(rawCubessize_long);
					Cubes_long = Float.parseFloat(rawCubes_long);
					Cubesmin_size_long = Float.parseFloat(rawCubesmin_size_long);
					Cubessize_height = Float.parseFloat(rawCubessize_height);
					Cubes_height = Float.parseFloat(rawCubes_height);
					Cubesuv[0] = Integer.parseInt(rawCubesuv_x);
					Cubesuv[1] = Integer.parseInt(rawCubesuv_y);
					
					if (Cubessize_long >= Cubes_long && Cubes_long > 0 && !(Cubessize_long < Cubesmin_size_long))
					{
						LyWait.setVisibility(View.VISIBLE);
						new Thread(new ScrollPyramidBuildTask(Cubessize_long, Cubesorigin, Cubessize_height, Cubesuv, Cubes_long, Cubesmin_size_long, Cubes_height)).start();
					}
					else throw new Exception();
				}
				catch (Exception e)
				{
					try
					{
						LyWait.setVisibility(View.GONE);
						
					}
					catch (Exception e2)
					{}
					Toast.makeText(ExplorerActivity.this, R.string.user, Toast.LENGTH_SHORT).show();
				}
			}
			class ScrollPyramidBuildTask implements Runnable
			{
				private final float Cubessize_long;
				private final float[] Cubesorigin;
				private final float Cubessize_height;
				private final int[] Cubesuv;
				private final float Cubes_long;
				private final float Cubesmin_size_long;
				private final float Cubes_height;

				JsonArray[] tempJsonArray;
				int time;
				float OtherSizeLong;

				@Override
				public void run()
				{
					try
					{
						String CubesAllCode = "{\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2)+", "+Cubesorigin[1]+", "+(Cubesorigin[2] - Cubessize_long / 2)+" ],\n\t\"size\": [ "+Cubessize_long+", "+Cubessize_height+", "+Cubessize_long+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(CubesAllCode));
						
						//计算还能叠加的层数
						while (true)
						{
							// Same layer count as in PyramidBuildTask. Each pass removes two
							// steps, and a result of zero or less is not counted.
							OtherSizeLong = OtherSizeLong - 2 * Cubes_long;
							if (OtherSizeLong > 0 && OtherSizeLong <= Cubesmin_size_long)
							{
								break;
							}
							else if (OtherSizeLong <= 0)
							{
								break;
							}
							time = time + 1;
						}
						for (int i = 0;i < time - 1; i++)
						{
							// Layer i is moved (i + 1) steps inward and raised (i + 1) times the
							// base height plus the gap.
							CubesAllCode = "{\n\t\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2 + (i + 1) * Cubes_long)+", "+(Cubesorigin[1] + (i + 1) * (Cubessize_height + Cubes_height))+",  "+(Cubesorigin[2] - Cubessize_long / 2 + (i + 1) * Cubes_long)+" ],\n\t\"size\": [ "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+", "+Cubessize_height+", "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
							JsonElement je = parser.parse(CubesAllCode);
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(je);
						}
						// View changes must run on the UI thread.
						runOnUiThread(new ScrollPyramidDoneTask());
					}
					catch (Exception e)
					{
						runOnUiThread(new ScrollPyramidErrorTask());
					}
				}

				ScrollPyramidBuildTask(float Cubessize_long, float[] Cubesorigin, float Cubessize_height, int[] Cubesuv, float Cubes_long, float Cubesmin_size_long, float Cubes_height)
				{
					this.Cubessize_long = Cubessize_long;
					this.Cubesorigin = Cubesorigin;
					this.Cubessize_height = Cubessize_height;
					this.Cubesuv = Cubesuv;
					this.Cubes_long = Cubes_long;
					this.Cubesmin_size_long = Cubesmin_size_long;
					this.Cubes_height = Cubes_height;
					tempJsonArray = AllBonesJsonArr;
					time = 1;
					OtherSizeLong = this.Cubessize_long;
				}
				class ScrollPyramidDoneTask implements Runnable
				{
					@Override
					public void run()
					{
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);//刷新列表
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0)
						{
							preview(false);
						}
						
						LyWait.setVisibility(View.GONE);
						
						Toast.makeText(ExplorerActivity.this, R.string.editor_add, Toast.LENGTH_SHORT).show();
					}
				}
				class ScrollPyramidErrorTask implements Runnable
				{
					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							
							AllBonesJsonArr = tempJsonArray;//恢复
						}
						catch (Exception e2)
						{}
						Toast.makeText(ExplorerActivity.this, R.string.user, Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
			
			ScrollPyramidDialogListener(View v)
			{
				this.v = v;
			}
		}


		ScrollPathToEndRunnable2(HorizontalScrollView sv)
		{
			this.sv = sv;
		}
	}
	
	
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
					// The side length must be at least both the shrink step and the minimum size,
					// and the step above zero. Otherwise the shared catch below is used, so bad
					// numbers and unparsable text give the same toast.
					if((sizeLong>=desLength&&desLength>0&&sizeLong>=miniSize)){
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
						// step gives 2, which is at most 3, so the loop stops. A length of zero or
						// below stops it too, without being counted.
						OtherSizeLong-=longVal*2;
						if(OtherSizeLong<=0){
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
			// The first foldernum entries of allname go to onClickItem. All later entries are
			// handled by their extension.
			if(i<foldernum){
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
									new android.app.AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.save_this)
									.setCancelable(true)
									.setPositiveButton(R.string.save,new SaveAndOpenJsonListener(file))
									.setNegativeButton(R.string.save_discard,new DiscardAndOpenJsonListener(file))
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

    // Entries below foldernum are folders; the rest are files opened by their extension.
    class FileItemClickListener2 implements AdapterView.OnItemClickListener {
        FileItemClickListener2() {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
            if (n < ExplorerActivity.this.foldernum) {
                ExplorerActivity.this.onClickItem(ExplorerActivity.this.allname[n]);
            } else {
                String itemName = ExplorerActivity.this.allname[n];
                // A name with no dot has no extension, so it falls through to the generic viewer
                // below.
                if (itemName.lastIndexOf(".") != -1) {
                    // The extension is the text after the last dot, lowercased, so "World.Map.PNG"
                    // gives "png".
                    String fileExtension = itemName.substring(itemName.lastIndexOf(".") + 1).toLowerCase();
                    try {
                        if (fileExtension.equals("png")) {
                            try {
                                // decodeFile returns null for an unreadable image. getWidth below
                                // then throws, and the catch shows the short toast
                                // instead of a dialog.
                                Bitmap bitmap = BitmapFactory.decodeFile(new File(ExplorerActivity.this.nowpath, itemName).getPath());
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
                                View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.explorer, null);
                                ((ImageView) dialogView.findViewById(R.id.btn_save)).setImageBitmap(bitmap);
                                // The title is the name plus the pixel size, e.g. "a.png(16×32)".
                                builder.setTitle(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(itemName).append("(").toString()).append(bitmap.getWidth()).toString()).append("\u00d7").toString()).append(bitmap.getHeight()).toString()).append(")").toString());
                                builder.setView(dialogView);
                                builder.show();
                            }
                            catch (Exception exception) {
                                Toast.makeText(ExplorerActivity.this, R.string.no_mobs, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (fileExtension.equals("zip")) {
                            File file = new File(ExplorerActivity.this.nowpath, itemName);
                            // The dialog has only a positive button. Dismissing it leaves the
                            // archive untouched.
                            new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.writer).setPositiveButton(R.string.open_zip_message, new UnzipConfirmListener(itemName, file)).show();
                        }
                        else if (fileExtension.equals("apk")) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            // The package-archive MIME type routes the file to the system
                            // installer, not a generic viewer.
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, itemName)), "application/vnd.android.package-archive");
                            ExplorerActivity.this.startActivity(intent);
                        }
                        else if (fileExtension.equals("mp3") || fileExtension.equals("wav") || fileExtension.equals("m4a")) {
                            // This covers mp3, wav and m4a only. Other audio types fall to the
                            // generic viewer.
                            ExplorerActivity.playAudio(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, itemName).getPath());
                        }
                        else if (fileExtension.equals("mp4") || fileExtension.equals("avi")) {
                            ExplorerActivity.openVideo(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, itemName).getPath());
                        }
                        else if (fileExtension.equals("json")) {
                            try {
                                // Compared as path strings, so the same file reached by a
                                // differently written path counts as another file.
                                if (!ExplorerActivity.this.nowJsonFile.equals(new File(ExplorerActivity.this.nowpath, itemName).getPath())) {
                                    if (ExplorerActivity.this.IsSave == true) {
                                        ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, itemName));
                                    } else {
                                        // With unsaved edits, the user chooses to save first or to
                                        // open without saving. Cancelling the dialog does neither.
                                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.save_this).setCancelable(true).setPositiveButton(R.string.save, new SaveThenOpenListener(itemName)).setNegativeButton(R.string.save_discard, new OpenWithoutSavingListener(itemName)).show();
                                    }
                                }
                            }
                            catch (Exception exception) {
                                // This catch stops a JSON failure from reaching the outer catch.
                                // Both show the same long toast.
                                Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, itemName)), "*/*");
                            ExplorerActivity.this.startActivity(intent);
                        }
                    }
                    catch (Exception exception) {
                        // This catches anything thrown by the branches above, including a
                        // startActivity that finds no handler.
                        Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
                    }

                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, itemName)), "*/*");
                        ExplorerActivity.this.startActivity(intent);
                    }
                    catch (Exception exception) {
                        Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Extracts the zip into a folder named after the archive, next to it.
        class UnzipConfirmListener implements DialogInterface.OnClickListener {
            private final String fileName;
            private final File zipFile;

            UnzipConfirmListener(String fileName, File file) {
                this.fileName = fileName;
                this.zipFile = file;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The target folder is the archive name without its last extension, next to the
                // archive. For example, nowpath + "/" + "pack.v2.zip" gives nowpath + "/pack.v2".
                // fileName always has a dot here, because only the zip branch builds this
                // listener.
                File file = new File(new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/").toString()).append(this.fileName.substring(0, this.fileName.lastIndexOf("."))).toString());
                // The mkdir result is ignored, so an existing folder of that name is extracted
                // into as is. Only one level is created; nowpath must already exist.
                file.mkdir();
                // The destination is passed with a trailing slash.
                if (ExplorerActivity.upZipFileDir(this.zipFile, new StringBuffer().append(file.getPath()).append("/").toString())) {
                    Toast.makeText(ExplorerActivity.this, R.string.open_zip, Toast.LENGTH_LONG).show();
                    // The list is reloaded only on success, so the new folder shows up. On failure
                    // the listing stays as it was.
                    ExplorerActivity.this.reload();
                } else {
                    Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
                }
            }
        }

        class SaveThenOpenListener implements DialogInterface.OnClickListener {
            private final String fileName;

            SaveThenOpenListener(String fileName) {
                this.fileName = fileName;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current work is saved before the new file is opened. IsSave and the save
                // button are not changed here, unlike the discard path.
                ExplorerActivity.this.CreateJsonCode(false, true);
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
            }
        }

        class OpenWithoutSavingListener implements DialogInterface.OnClickListener {
            private final String fileName;

            OpenWithoutSavingListener(String fileName) {
                this.fileName = fileName;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The discard path opens the file and then marks the state clean. IsSave true goes
                // with a disabled, greyed save button.
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
                ExplorerActivity.this.IsSave = true;
                ExplorerActivity.this.SaveButton.setEnabled(false);
                ExplorerActivity.this.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
            }
        }

    }

    // Entries below foldernum are folders; the rest are files opened by their extension.
    class AltFileItemClickListener implements AdapterView.OnItemClickListener {
        AltFileItemClickListener() {
            super();
        }

        /**
         * Same routing as FileItemClickListener2, with its own dialog layout, image view id and
         * message strings.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
            if (n < ExplorerActivity.this.foldernum) {
                ExplorerActivity.this.onClickItem(ExplorerActivity.this.allname[n]);
            } else {
                String itemName = ExplorerActivity.this.allname[n];
                if (itemName.lastIndexOf(".") != -1) {
                    String fileExtension = itemName.substring(itemName.lastIndexOf(".") + 1).toLowerCase();
                    try {
                        if (fileExtension.equals("png")) {
                            try {
                                // A null bitmap from a failed decode makes getWidth throw. The
                                // catch then shows error_picture briefly.
                                Bitmap bitmap = BitmapFactory.decodeFile(new File(ExplorerActivity.this.nowpath, itemName).getPath());
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
                                View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.explorer_imageview_dialog, null);
                                ((ImageView) dialogView.findViewById(R.id.tv_main_s_msg)).setImageBitmap(bitmap);
                                builder.setTitle(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(itemName).append("(").toString()).append(bitmap.getWidth()).toString()).append("\u00d7").toString()).append(bitmap.getHeight()).toString()).append(")").toString());
                                builder.setView(dialogView);
                                builder.show();
                            }
                            catch (Exception exception) {
                                Toast.makeText(ExplorerActivity.this, R.string.error_picture, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (fileExtension.equals("zip")) {
                            File file = new File(ExplorerActivity.this.nowpath, itemName);
                            new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.open_zip_message).setPositiveButton(R.string.open_zip, new AltUnzipConfirmListener(itemName, file)).show();
                        }
                        else if (fileExtension.equals("apk")) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, itemName)), "application/vnd.android.package-archive");
                            ExplorerActivity.this.startActivity(intent);
                        }
                        else if (fileExtension.equals("mp3") || fileExtension.equals("wav") || fileExtension.equals("m4a")) {
                            ExplorerActivity.playAudio(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, itemName).getPath());
                        }
                        else if (fileExtension.equals("mp4") || fileExtension.equals("avi")) {
                            ExplorerActivity.openVideo(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, itemName).getPath());
                        }
                        else if (fileExtension.equals("json")) {
                            try {
                                // Tapping the JSON that is already open does nothing.
                                if (!ExplorerActivity.this.nowJsonFile.equals(new File(ExplorerActivity.this.nowpath, itemName).getPath())) {
                                    if (ExplorerActivity.this.IsSave == true) {
                                        ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, itemName));
                                    } else {
                                        // Unsaved edits lead to a choice between saving first and
                                        // discarding them. Cancelling the dialog does neither.
                                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.save_this).setCancelable(true).setPositiveButton(R.string.save, new AltSaveThenOpenListener(itemName)).setNegativeButton(R.string.save_discard, new AltOpenWithoutSavingListener(itemName)).show();
                                    }
                                }
                            }
                            catch (Exception exception) {
                                Toast.makeText(ExplorerActivity.this, R.string.open_file_error, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, itemName)), "*/*");
                            ExplorerActivity.this.startActivity(intent);
                        }
                    }
                    catch (Exception exception) {
                        Toast.makeText(ExplorerActivity.this, R.string.open_file_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, itemName)), "*/*");
                        ExplorerActivity.this.startActivity(intent);
                    }
                    catch (Exception exception) {
                        Toast.makeText(ExplorerActivity.this, R.string.open_file_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Extracts the zip into a folder named after the archive, next to it.
        class AltUnzipConfirmListener implements DialogInterface.OnClickListener {
            private final String fileName;
            private final File zipFile;

            AltUnzipConfirmListener(String fileName, File file) {
                this.fileName = fileName;
                this.zipFile = file;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Extracts into nowpath + "/" + the archive name without its last extension. The
                // name is known to contain a dot.
                File file = new File(new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/").toString()).append(this.fileName.substring(0, this.fileName.lastIndexOf("."))).toString());
                // An existing folder is reused, and only a single level is created.
                file.mkdir();
                if (ExplorerActivity.upZipFileDir(this.zipFile, new StringBuffer().append(file.getPath()).append("/").toString())) {
                    Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
                    // The reload runs only when extraction succeeds.
                    ExplorerActivity.this.reload();
                } else {
                    Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
                }
            }
        }

        class AltSaveThenOpenListener implements DialogInterface.OnClickListener {
            private final String fileName;

            AltSaveThenOpenListener(String fileName) {
                this.fileName = fileName;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The save step runs before OpenJSON. The saved state is left for that code to
                // update.
                ExplorerActivity.this.CreateJsonCode(false, true);
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
            }
        }

        class AltOpenWithoutSavingListener implements DialogInterface.OnClickListener {
            private final String fileName;

            AltOpenWithoutSavingListener(String fileName) {
                this.fileName = fileName;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After opening, the editor counts as clean. The save button is disabled and
                // greyed to match IsSave.
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
                ExplorerActivity.this.IsSave = true;
                ExplorerActivity.this.SaveButton.setEnabled(false);
                ExplorerActivity.this.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
            }
        }

    }
    /**
     * CopyFileName and CopyFilePath hold the entry waiting to be pasted or moved. Both are set
     * together and reset to "" together when the operation ends or is cancelled.
     */
    public String CopyFileName = "";
    public String CopyFilePath = "";
	
	
    /*
     * 监听文件列表菜单，包括重命名与删除
     */
    class FileLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private ExplorerActivity activity = ExplorerActivity.this;
		
        private final LinearLayout tasteMessageLayout;
        private final TextView tasteNessageText;
        private final android.widget.Button tasteButton;
        private final ImageButton closeButton;
        FileLongClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton)
        {
            this.tasteMessageLayout = tasteMessageLayout;
            this.tasteNessageText = tasteNessageText;
            this.tasteButton = tasteButton;
            this.closeButton = closeButton;
        }
		
		
        //点击菜单选项监听
        class FileMenuClickListener implements DialogInterface.OnClickListener
        {
            private final FileLongClickListener fileLongClickListener = FileLongClickListener.this;
			
            private final String on_file_name;
            private final int position;
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            private final ImageButton closeButton;
            FileMenuClickListener(String on_file_name, int position, LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton)
            {
                this.on_file_name = on_file_name;
                this.position = position;
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
                this.closeButton = closeButton;
            }

			
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
					
                        //重命名
                    case 0:
                        {
                            AlertDialog.Builder dia = new AlertDialog.Builder(fileLongClickListener.activity);
                            dia.setCancelable(true);
                            dia.setTitle(fileLongClickListener.activity.getString(R.string.name) + " " + on_file_name);
                            EditText edittext = new EditText(fileLongClickListener.activity);
                            edittext.setText(on_file_name);
                            dia.setView(edittext);
                            dia.setPositiveButton(android.R.string.ok, new RenameClickListener(edittext, on_file_name));
                            dia.show();
                            break;
                        }
                    case 1:
                        {
							
                            //Copy
							
                            CopyFileName = allname[position];
                            CopyFilePath = nowpath;
							
                            tasteMessageLayout. setVisibility(View.VISIBLE);
                            tasteNessageText.setText(getString(R.string.z_copy) + CopyFileName);
                            tasteButton.setVisibility(View.VISIBLE);
                            // The close and paste buttons get new listeners on every copy or move,
                            // so the latest choice decides which cancel and paste actions run.
                            closeButton.setOnClickListener(new CancelPasteListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            tasteButton.setOnClickListener(new PasteCopyListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            break;
                        }  
                    case 2:
                        {
                            //Move
                            CopyFileName = allname[position];
                            CopyFilePath = nowpath;

                            tasteMessageLayout. setVisibility(View.VISIBLE);
                            tasteNessageText.setText(getString(R.string.z_move) + CopyFileName);
                            tasteButton.setVisibility(View.VISIBLE);
                            closeButton.setOnClickListener(new CancelMoveListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            tasteButton.setOnClickListener(new PasteMoveListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            break;
                        }
                      
                    case 3:
                        {
                            // The are_you_sure string takes the file name as its format argument.
                            String message = String.format(fileLongClickListener.activity.getResources().getString(R.string.are_you_sure), allname[position]);
                            AlertDialog.Builder builder = new AlertDialog.Builder(fileLongClickListener.activity);
                            builder.setTitle(message)
                                .setPositiveButton(R.string.delete, new DeleteConfirmListener(position))
                                .show();
                            break;
                        }
					
                    // Item indexes 0 to 4 follow the order of the items array built in
                    // onItemLongClick: rename, copy, move, delete, copy path. Reordering that
                    // array changes which branch each choice runs.
                    case 4:
                        // Paths are joined with "/", so nowpath is expected without a trailing
                        // slash: nowpath "/sdcard/maps" and name "a.json" give
                        // "/sdcard/maps/a.json".
                        copyPath(nowpath +"/"+ on_file_name , fileLongClickListener.activity);
                        Toast.makeText(fileLongClickListener.activity, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                        break;
						
					default:
						break;
                }
            }
			
			
            /*
             * 重命名监听事件
             */
            class RenameClickListener implements DialogInterface.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
                private final EditText editText;
                private final String on_file_name;
                RenameClickListener(EditText editText, String on_file_name)
                {
                    this.editText = editText;
                    this.on_file_name = on_file_name;
                }
                @Override
                public void onClick(DialogInterface p1, int p2)
                {
                    String name = editText.getText().toString();
                    // Rejects an unchanged name, an empty name and any name holding one of the
                    // listed characters. Since '/' and '\' are rejected and both files are
                    // resolved against nowpath, a rename never moves the entry to another
                    // directory.
                    if (name.equals(on_file_name) ||
                        name.indexOf('&') != -1 ||
                        //TODO: 以下还要验证是不是全空格
                        name.indexOf('/') != -1 ||
                        name.indexOf('\\') != -1 ||
                        name.indexOf('?') != -1 ||
                        name.indexOf(',') != -1 ||
                        name.indexOf('*') != -1 ||
                        name.indexOf('"') != -1 ||
                        name.indexOf('<') != -1 ||
                        name.indexOf('>') != -1 ||
                        name.indexOf('|') != -1 ||
                        name.equals(""))
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.name_error_title, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        File from = new File(nowpath, on_file_name);
                        File to = new File(nowpath, name);
                        try
                        {
                            if (!Arrays.asList(allname).contains(name) && from.renameTo(to))
                            {
                                Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.name_done_message, Toast.LENGTH_LONG).show();
                                reload();
                            }
                            else
                            {
                                Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.name_error_title, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (FileUriExposedException e)
                        {
                            // The exception is reported, then the error screen is started and this
                            // activity finishes, so no reload follows.
                            PgyCrashManager.reportCaughtException(fileMenuClickListener.fileLongClickListener.activity, e);
                            Intent intent = new Intent();
                            intent.setClass(fileMenuClickListener.fileLongClickListener.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", e.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }

		
            //删除监听事件
            class DeleteConfirmListener implements DialogInterface.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
			
                private final int position;
                DeleteConfirmListener(int position)
                {
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The name is read from allname when the user confirms, not when the menu
                    // opened, so this relies on allname keeping the same entries in the same order
                    // in between.
                    if (DeleteFileUtil.delete(nowpath + "/" + allname[position]))
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.delete_done_message, Toast.LENGTH_LONG).show();
                        reload();
                    }
                    else
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                    }
                }
            }


            //取消和粘贴监听事件
            class CancelPasteListener implements View.OnClickListener
            {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                CancelPasteListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    tasteMessageLayout. setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    // Clearing both fields drops the pending copy; the bar is hidden but the paste
                    // and close listeners stay attached.
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            class PasteCopyListener implements View.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
			
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                PasteCopyListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    File file = new File(CopyFilePath, CopyFileName);
               
                    //如果粘贴目标和文件名和当前目录下所有文件名互不相同
                    boolean isClear = true;
                    // Any entry already in allname with the same name blocks the paste. If allname
                    // lists the directory the file was copied from, the source itself matches, so
                    // a copy into its own directory is refused.
                    for (int i = 0; i < allname.length; i++)
                        if (allname[i].equals(CopyFileName))
                        {
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                            isClear = false;
                            break;
                        }
                    if (isClear && (nowpath + "/").startsWith(file.getPath() + "/"))
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                        isClear = false;
                    }
                    if (isClear)
                    {
                        try
                        {
                            // isFile() is also false for a path that no longer exists, so such a
                            // source goes down the directory branch. Directory copies get a
                            // trailing slash on both paths.
                            if (file.isFile())
                            {
                                if (CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName) != 0) throw new IOException(CopyFileName);
                            }
                            else
                            {
                                if (copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/") != 0) throw new IOException(CopyFileName);
                            }
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                        catch (Exception e)
                        {
                            PgyCrashManager.reportCaughtException(fileMenuClickListener.fileLongClickListener.activity, e);
                            Intent intent = new Intent();
                            intent.setClass(fileMenuClickListener.fileLongClickListener.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", e.toString());
                            startActivity(intent);
                            finish();
                        }
                        // This cleanup runs after both success and the error branch, so the
                        // pending copy is cleared even after finish() has been called. On success
                        // reload() runs a second time here.
                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteNessageText.setText("");
                        tasteButton.setVisibility(View.GONE);
                        CopyFileName = "";
                        CopyFilePath = "";
                        reload();
                    }
                }
            }

            class CancelMoveListener implements View.OnClickListener
            {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                CancelMoveListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    tasteMessageLayout. setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    // Same reset as for a cancelled copy, since copy and move use the same fields
                    // and the same bar.
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            class PasteMoveListener implements View.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
			
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                PasteMoveListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    boolean  isClear = true;
                    File file = new File(CopyFilePath, CopyFileName);
                    try
                    {
                        for (int i = 0; i < allname.length; i++)
                            if (allname[i].equals(CopyFileName))
                            {
                                Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.can_not_move, Toast.LENGTH_LONG).show();
                                isClear = false;
                                break;
                            }
                        if (isClear && (nowpath + "/").startsWith(file.getPath() + "/"))
                        {
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            isClear = false;
                        }
                        if (isClear)
                        {
                            // When source and destination are the same directory, nothing is
                            // copied or deleted, yet the done message still shows.
                            if (!nowpath.equals(CopyFilePath))
                            {
                                if (file.isFile())
                                {
                                    // Moving is a copy followed by a delete of the source. If the
                                    // copy throws, the delete is skipped and the source stays
                                    // where it was.
                                    if (CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName) != 0) throw new IOException(CopyFileName);
                                    DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                }
                                else
                                {
                                    if (copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/") != 0) throw new IOException(CopyFileName);
                                    DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                }
                            }
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.move_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.move_error_title, Toast.LENGTH_LONG).show();
                    }
                    // Runs whether the move succeeded, was refused or failed, so a refused move
                    // must be started again from the menu.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    CopyFileName = "";
                    CopyFilePath = "";
                    reload();
                }
            }

        }


        //弹出选项
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes allname directly, so allname must hold the same entries in the same
            // order as the list being shown.
            String on_file_name =  allname[position];
            String[] items = {getString(R.string.name), getString(R.string.copy), getString(R.string.move), getString(R.string.delete),getString(R.string.copy_path)};
            AlertDialog.Builder dia = new AlertDialog.Builder(activity);
            dia.setItems(items, new FileMenuClickListener(on_file_name, position, tasteMessageLayout, tasteNessageText, tasteButton, closeButton));
            dia.show();
            // Returning true consumes the long click, so a normal item click is not also delivered
            // for the same touch.
            return true;
           
        }



        }
	
	/**
	 * Long-pressing a list entry opens a menu to rename, copy, move, delete or copy the path of
	 * that entry, with a message bar that holds a pending copy or move until it is pasted or
	 * cancelled.
	 */
	class FileLongClickListener2 implements AdapterView.OnItemLongClickListener {
		private final LinearLayout tasteMessageLayout;
		private final TextView tasteNessageText;
		private final android.widget.Button tasteButton;
		private final ImageButton closeButton;
		
		FileLongClickListener2(LinearLayout tasteMessageLayout,TextView tasteNessageText,android.widget.Button tasteButton,ImageButton closeButton) {
			this.tasteMessageLayout=tasteMessageLayout;
			this.tasteNessageText=tasteNessageText;
			this.tasteButton=tasteButton;
			this.closeButton=closeButton;
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The name is captured when the menu opens; rename and copy-path use this value, while
			// copy, move and delete read allname[position] again.
			final String on_file_name=allname[position];
			// The switch in MenuClickListener.onClick picks the action by index into this array,
			// so changing the order means changing the cases too.
			String[] file_oparate02 = new String[]{
					getString(R.string.name),
					getString(R.string.copy),
					getString(R.string.move),
					getString(R.string.delete),
					getString(R.string.copy_path)};

			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);

			builder.setItems(file_oparate02, new MenuClickListener(on_file_name,position,tasteMessageLayout,tasteNessageText,tasteButton,closeButton));
			builder.show();
			// Returning true consumes the long press, so it does not also count as a normal item
			// click.
			return true;
		}
		
		class MenuClickListener implements DialogInterface.OnClickListener {
			private final String on_file_name;
			private final int position;
			private final LinearLayout tasteMessageLayout;
			private final TextView tasteNessageText;
			private final android.widget.Button tasteButton;
			private final ImageButton closeButton;
			
			MenuClickListener(String on_file_name,int position,LinearLayout tasteMessageLayout,TextView tasteNessageText,android.widget.Button tasteButton,ImageButton closeButton) {
				this.on_file_name=on_file_name;
				this.position=position;
				this.tasteMessageLayout=tasteMessageLayout;
				this.tasteNessageText=tasteNessageText;
				this.tasteButton=tasteButton;
				this.closeButton=closeButton;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				switch (p2) {
					case 0:
						{		
							AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
							builder.setCancelable(true);
							builder.setTitle(getString(R.string.name) + " " + on_file_name);
							final EditText editText = new EditText(ExplorerActivity.this);
							editText.setText(on_file_name);
							builder.setView(editText);
							builder.setPositiveButton(android.R.string.ok,new RenameClickListener(editText,on_file_name));
							builder.show();
						}
						break;
					case 1:
						{
								// Copy and move share CopyFileName and CopyFilePath, so starting
								// either one replaces whatever source was pending from the other.
								CopyFileName = allname[position];
								CopyFilePath = nowpath;
								
								tasteMessageLayout.setVisibility(View.VISIBLE);
								tasteNessageText.setText(getString(R.string.z_copy) + CopyFileName);
								tasteButton.setVisibility(View.VISIBLE);
								// The close and paste buttons are shared, so setting new listeners
								// here drops those from any earlier copy or move.
								closeButton.setOnClickListener(new CancelCopyClickListener(tasteMessageLayout,tasteNessageText,tasteButton));
		
								tasteButton.setOnClickListener(new PasteCopyClickListener(tasteMessageLayout,tasteNessageText,tasteButton));																		
						}
						break;
					case 2:
						{
								CopyFileName = allname[position];
								CopyFilePath = nowpath;
								
								tasteMessageLayout.setVisibility(View.VISIBLE);
								tasteNessageText.setText(getString(R.string.z_move) + CopyFileName);
								tasteButton.setVisibility(View.VISIBLE);
								closeButton.setOnClickListener(new CancelMoveClickListener(tasteMessageLayout,tasteNessageText,tasteButton));
								tasteButton.setOnClickListener(new PasteMoveClickListener(tasteMessageLayout,tasteNessageText,tasteButton));
						}
						break;
					case 3:
						{
							String str = String
								.format(getResources().getString(R.string.are_you_sure), allname[position]);
							new AlertDialog.Builder(ExplorerActivity.this).setTitle(str)
								.setPositiveButton(R.string.delete, new DeleteConfirmListener(position)).show();
						}
						break;
					case 4:
						// For example, nowpath "/sdcard/maps" and name "world" give
						// "/sdcard/maps/world".
						copyPath(nowpath + "/" + on_file_name,ExplorerActivity.this);
						Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
						break;
				}
			}
			
			class RenameClickListener implements DialogInterface.OnClickListener {
				private final EditText editText;
				private final String on_file_name;

				RenameClickListener(EditText editText,String on_file_name) {
					this.editText=editText;
					this.on_file_name=on_file_name;
				}
				
				@Override
				public void onClick(DialogInterface p1, int p2) {
					String new_name = editText.getText().toString();
					// the new name must differ, be non-empty and contain no reserved characters
					if (!new_name.equals(on_file_name) && new_name.indexOf('&') == -1
						&& new_name.indexOf('/') == -1 && new_name.indexOf('\\') == -1
						&& new_name.indexOf('?') == -1 && new_name.indexOf(',') == -1
						&& new_name.indexOf('*') == -1 && new_name.indexOf('"') == -1
						&& new_name.indexOf('<') == -1 && new_name.indexOf('>') == -1
						&& new_name.indexOf('|') == -1 && !new_name.equals("")) {
						// The new name cannot contain '/' or '\\', so the renamed entry stays in
						// nowpath.
						File file = new File(nowpath, on_file_name);
						try {
							if (!Arrays.asList(allname).contains(new_name) && file.renameTo(new File(nowpath, new_name))) {
								Toast.makeText(ExplorerActivity.this,R.string.name_done_message, Toast.LENGTH_LONG).show();
								reload();
							} else {
								Toast.makeText(ExplorerActivity.this,R.string.name_error_title, Toast.LENGTH_LONG).show();
							}
						} catch (FileUriExposedException e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
							
							Intent intent = new Intent();
							intent.setClass(ExplorerActivity.this, ErrorActivity.class);
							intent.putExtra("errorMessage", e.toString());
							startActivity(intent);
							finish();
						}
					} else {
						Toast.makeText(ExplorerActivity.this,R.string.name_error_title, Toast.LENGTH_LONG).show();
					}
				}


			}

			class CancelCopyClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				CancelCopyClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}
				
				
			}
			
			class PasteCopyClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				PasteCopyClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					boolean copy_allowed = true;
					File copy_file = new File(CopyFilePath,CopyFileName);
					// refuse when the current folder already holds an entry of that name
					for (int i = 0; i < allname.length; i++) {
						if (allname[i].equals(CopyFileName)) {
							Toast.makeText(ExplorerActivity.this,R.string.can_not_copy, Toast.LENGTH_LONG).show();
							copy_allowed = false;
							break;
						}
					}
					if (copy_allowed && (nowpath + "/").startsWith(copy_file.getPath() + "/")) {
						Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
						copy_allowed = false;
					}
					// A name clash returns here without hiding the paste bar or clearing the
					// pending source, so the user can open another folder and paste again.
					if (copy_allowed) {
						try {
							if (copy_file.isFile()) {
								if (CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName) != 0) throw new IOException(CopyFileName);
							} else {
								// Folders go through copy with a trailing '/' on both paths, while
								// plain files use CopySdcardFile.
								if (copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/") != 0) throw new IOException(CopyFileName);
							}
							Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
							reload();
						} catch (Exception e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
							
							Intent intent = new Intent();
							intent.setClass(ExplorerActivity.this, ErrorActivity.class);
							intent.putExtra("errorMessage", e.toString());
							startActivity(intent);
							finish();
						}
						// This cleanup also runs after a failed copy, once ErrorActivity has been
						// started and finish() called.
						tasteMessageLayout.setVisibility(View.GONE);
						tasteNessageText.setText("");
						tasteButton.setVisibility(View.GONE);
						CopyFileName = "";
						CopyFilePath = "";
						reload();
					}
				}
			}

			class CancelMoveClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				CancelMoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}
			}

			class PasteMoveClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				PasteMoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					boolean move_allowed = true;
					File move_file = new File(CopyFilePath,CopyFileName);
					try {
						for (int i = 0; i < allname.length; i++) {
							if (allname[i].equals(CopyFileName)) {
								Toast.makeText(ExplorerActivity.this, R.string.can_not_move, Toast.LENGTH_LONG).show();
								move_allowed = false;
								break;
							}
						}
						if (move_allowed && (nowpath + "/").startsWith(move_file.getPath() + "/")) {
							Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
							move_allowed = false;
						}
						if (move_allowed) {
							// moving within the same folder leaves the file where it is
							if (!nowpath.equals(CopyFilePath)) {
								if (move_file.isFile()) {
									if (CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName) != 0) throw new IOException(CopyFileName);
									// The source is deleted only after the copy returns without
									// throwing; if the copy throws, the source stays and the catch
									// below shows the move error.
									DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
								} else {
									if (copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/") != 0) throw new IOException(CopyFileName);
									DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
								}
							}
							Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
							reload();
						}
					} catch (Exception e) {
						Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
					}
					// Unlike copy, a move clears the pending source and hides the bar after every
					// paste, including a name clash or a failure.
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
					reload();
				}
			}

			class DeleteConfirmListener implements DialogInterface.OnClickListener {
				private final int position;
				
				DeleteConfirmListener(int position) {
					this.position = position;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The success or error message depends only on the boolean returned by
					// DeleteFileUtil.delete.
					if (DeleteFileUtil.delete(nowpath + "/" + allname[position])) {
						Toast.makeText(ExplorerActivity.this,
							R.string.delete_done_message, Toast.LENGTH_LONG).show();
						reload();
					} else {
						Toast.makeText(ExplorerActivity.this,
							R.string.delete_error_title, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// 文件(夹)长按点击事件
	class FileLongClickListener3 implements AdapterView.OnItemLongClickListener {

		private final LinearLayout tasteMessageLayout;
		private final TextView tasteNessageText;
		private final android.widget.Button tasteButton;
		private final ImageButton closeButton;

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int arg2, long arg3) {
			final String on_file_name = allname[arg2];

			AlertDialog.Builder dialog;

			// The order of these entries fixes the meaning of `which` in FileActionClickListener:
			// 0 renames, 1 copies, 2 moves, 3 deletes and 4 copies the path.
			String[] item_str = { getString(R.string.name),
					getString(R.string.copy), getString(R.string.move),
					getString(R.string.delete), getString(R.string.copy_path) };

			dialog = new AlertDialog.Builder(ExplorerActivity.this);
			dialog.setItems(item_str, new FileActionClickListener(on_file_name,
					arg2, tasteMessageLayout, tasteNessageText,
					tasteButton, closeButton));
			dialog.show();
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}

		FileLongClickListener3(LinearLayout l1, TextView t1,
								android.widget.Button b1, ImageButton i1) {
			tasteMessageLayout = l1;
			tasteNessageText = t1;
			tasteButton = b1;
			closeButton = i1;
		}

		/**
		 * Carries out the menu entry chosen for one long-pressed item. It keeps the name and
		 * position taken when the menu was opened.
		 */
		class FileActionClickListener implements DialogInterface.OnClickListener {

			private final String on_file_name;
			private final int position;
			private final LinearLayout tasteMessageLayout;
			private final TextView tasteNessageText;
			private final android.widget.Button tasteButton;
			private final ImageButton closeButton;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 重命名
					AlertDialog.Builder renameView = new AlertDialog.Builder(
							ExplorerActivity.this);
					renameView.setCancelable(true);
					renameView.setTitle(getString(R.string.name) + " "
							+ on_file_name);
					final EditText editText = new EditText(
							ExplorerActivity.this);
					editText.setText(on_file_name);
					renameView.setView(editText);
					renameView.setPositiveButton(android.R.string.ok,
							new RenameConfirmClickListener(editText,
									on_file_name));
					renameView.show();
					break;
				case 1:
					// 复制
					CopyFileName = allname[position];
					CopyFilePath = nowpath;

					tasteMessageLayout.setVisibility(View.VISIBLE);
					tasteNessageText.setText(getString(R.string.z_copy)
							+ CopyFileName);
					tasteButton.setVisibility(View.VISIBLE);

					// Copy and move share the same bar and buttons, and their listeners are
					// replaced on every choice. The last action picked decides what paste and
					// close do.
					closeButton
							.setOnClickListener(new CopyCancelClickListener(
									tasteMessageLayout,
									tasteNessageText, tasteButton));
					tasteButton
							.setOnClickListener(new CopyPasteClickListener(
									tasteMessageLayout,
									tasteNessageText, tasteButton));

					break;
				case 2:
					// 移动
					CopyFileName = allname[position];
					CopyFilePath = nowpath;

					tasteMessageLayout.setVisibility(View.VISIBLE);
					tasteNessageText.setText(getString(R.string.z_move)
							+ CopyFileName);
					tasteButton.setVisibility(View.VISIBLE);

					closeButton
							.setOnClickListener(new MoveCancelClickListener(
									tasteMessageLayout,
									tasteNessageText, tasteButton));
					tasteButton
							.setOnClickListener(new MovePasteClickListener(
									tasteMessageLayout,
									tasteNessageText, tasteButton));

					break;
				case 3:
					// 删除
					String title = String.format(
							getResources().getString(R.string.are_you_sure),
							allname[position]);
					new AlertDialog.Builder(ExplorerActivity.this)
							.setTitle(title)
							.setPositiveButton(
									R.string.delete,
									new DeleteConfirmClickListener(position))
							.show();
					break;
				case 4:
					// 复制路径
					copyPath(nowpath + "/" + on_file_name,
							ExplorerActivity.this);
					Toast.makeText(ExplorerActivity.this,
							R.string.copy_done_message, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

			FileActionClickListener(String name, int po,
					LinearLayout ll, TextView tv,
					android.widget.Button bt, ImageButton ib) {
				on_file_name = name;
				position = po;
				tasteMessageLayout = ll;
				tasteNessageText = tv;
				tasteButton = bt;
				closeButton = ib;
			}

			/**
			 * Renames the entry inside nowpath after checking the typed name.
			 */
			class RenameConfirmClickListener implements DialogInterface.OnClickListener {

				private final EditText editText;
				private final String on_file_name;

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					String newName = editText.getText().toString();

					// 名称未改变、为空或含非法字符时提示错误
					if (newName.equals(on_file_name)
							|| newName.indexOf('&') != -1
							|| newName.indexOf('/') != -1
							|| newName.indexOf('\\') != -1
							|| newName.indexOf('?') != -1
							|| newName.indexOf(',') != -1
							|| newName.indexOf('*') != -1
							|| newName.indexOf('\"') != -1
							|| newName.indexOf('<') != -1
							|| newName.indexOf('>') != -1
							|| newName.indexOf('|') != -1
							|| newName.equals("")) {
						Toast.makeText(
								ExplorerActivity.this,
								R.string.name_error_title,
								Toast.LENGTH_LONG).show();
					} else {
						try {
							final File file = new File(
									nowpath, on_file_name);
							final File newfile = new File(
									nowpath, newName);
							if (!Arrays.asList(allname).contains(newName) && file.renameTo(newfile)) {
								Toast.makeText(
										ExplorerActivity.this,
										R.string.name_done_message,
										Toast.LENGTH_LONG)
										.show();
								reload();
							} else {
								Toast.makeText(
										ExplorerActivity.this,
										R.string.name_error_title,
										Toast.LENGTH_LONG)
										.show();
							}
						} catch(FileUriExposedException e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);

							Intent intent2 = new Intent();
							intent2.setClass(ExplorerActivity.this, ErrorActivity.class)
								.putExtra("errorMessage", e.toString());
							startActivity(intent2);
							finish();
						}
					}
				}

				RenameConfirmClickListener(EditText et, String name) {
					editText = et;
					on_file_name = name;
				}

			}

			/**
			 * Pastes the pending move into nowpath as a copy followed by deletion of the source.
			 */
			class MovePasteClickListener implements View.OnClickListener {

				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;

				@Override
				public void onClick(View arg0) {
					boolean check = true;
					final File file = new File(CopyFilePath, CopyFileName);
					try {
						// The paste is refused when the current listing already holds an entry
						// named like the source. This also catches pasting into the source
						// directory, because the source itself is listed there.
						for (int i = 0; i < allname.length; i++) {
							if (allname[i].equals(CopyFileName)) {
								Toast.makeText(ExplorerActivity.this,
										R.string.can_not_move,
										Toast.LENGTH_LONG).show();
								check = false;
								break;
							}
						}

						if (check && (nowpath + "/").startsWith(file.getPath() + "/")) {
							Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
							check = false;
						}
						if (check) {
							// When the target is the source directory, no file operation runs.
							if (!nowpath.equals(CopyFilePath)) {
								// Single files go through CopySdcardFile; anything else takes the
								// directory branch, with trailing slashes on both paths. A source
								// that no longer exists is not a file, so it also takes this
								// branch.
								if (file.isFile()) {
									if (CopySdcardFile(CopyFilePath + "/"
											+ CopyFileName, nowpath + "/"
											+ CopyFileName) != 0) throw new IOException(CopyFileName);
									// The source is deleted only after the copy call returns. If
									// the copy throws, the catch skips the delete and the original
									// stays.
									DeleteFileUtil.delete(CopyFilePath
											+ "/" + CopyFileName);
								} else {
									if (copy(CopyFilePath + "/" + CopyFileName
											+ "/", nowpath + "/"
											+ CopyFileName + "/") != 0) throw new IOException(CopyFileName);
									DeleteFileUtil.delete(CopyFilePath
											+ "/" + CopyFileName);
								}
							}

							Toast.makeText(ExplorerActivity.this,
									R.string.move_done_message,
									Toast.LENGTH_LONG).show();
							reload();
						}
					} catch (Exception e) {
						Toast.makeText(ExplorerActivity.this,
								R.string.move_error_title,
								Toast.LENGTH_LONG).show();
					}

					// This cleanup runs whether the move was done, refused or failed.
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
					reload();
				}

				MovePasteClickListener(LinearLayout ll, TextView tv,
							android.widget.Button bt) {
					tasteMessageLayout = ll;
					tasteNessageText = tv;
					tasteButton = bt;
				}

			}

			/**
			 * Drops the pending move and hides its bar without touching any file.
			 */
			class MoveCancelClickListener implements View.OnClickListener {

				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;

				@Override
				public void onClick(View arg0) {
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}

				MoveCancelClickListener(LinearLayout ll, TextView tv,
									android.widget.Button bt) {
					tasteMessageLayout = ll;
					tasteNessageText = tv;
					tasteButton = bt;
				}

			}
			/**
			 * Deletes the entry at the captured position. The list is reloaded only when
			 * DeleteFileUtil reports success.
			 */
			class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

				private final int position;

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The name is read from allname by position when the delete is confirmed, not
					// taken from the name captured at the long press.
					if (DeleteFileUtil.delete(nowpath + "/"
							+ allname[position])) {
							Toast.makeText(ExplorerActivity.this,
									R.string.delete_done_message,
									Toast.LENGTH_LONG).show();
						reload();
					} else {
						Toast.makeText(ExplorerActivity.this,
								R.string.delete_error_title,
								Toast.LENGTH_LONG).show();
					}
				}

				DeleteConfirmClickListener(int po) {
					position = po;
				}

			}

			/**
			 * Pastes the pending copy into nowpath.
			 */
			class CopyPasteClickListener implements View.OnClickListener {

				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;

				@Override
				public void onClick(View arg0) {
					boolean check = true;
					final File file = new File(CopyFilePath, CopyFileName);
					for (int i = 0; i < allname.length; i++) {
						if (allname[i].equals(CopyFileName)) {
							Toast.makeText(ExplorerActivity.this,
									R.string.can_not_copy, Toast.LENGTH_LONG)
									.show();
							check = false;
							break;
						}
					}

					if (check && (nowpath + "/").startsWith(file.getPath() + "/")) {
						Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
						check = false;
					}
					// On a name clash this block is skipped, so the pending copy and its bar stay
					// in place and the user can open another directory and paste again there.
					if (check) {
						try {
							if (file.isFile()) {
								if (CopySdcardFile(CopyFilePath + "/"
										+ CopyFileName, nowpath + "/"
										+ CopyFileName) != 0) throw new IOException(CopyFileName);
							} else {
								if (copy(CopyFilePath + "/" + CopyFileName
										+ "/", nowpath + "/" + CopyFileName
										+ "/") != 0) throw new IOException(CopyFileName);
							}

							Toast.makeText(ExplorerActivity.this,
									R.string.copy_done_message,
									Toast.LENGTH_LONG).show();
							reload();
						} catch (Exception e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);

							Intent intent2 = new Intent();
							intent2.setClass(ExplorerActivity.this, ErrorActivity.class)
								.putExtra("errorMessage", e.toString());
							startActivity(intent2);
							finish();
						}

						tasteMessageLayout.setVisibility(View.GONE);
						tasteNessageText.setText("");
						tasteButton.setVisibility(View.GONE);
						CopyFileName = "";
						CopyFilePath = "";
						reload();
					}
				}

				CopyPasteClickListener(LinearLayout ll, TextView tv,
						android.widget.Button bt) {
					tasteMessageLayout = ll;
					tasteNessageText = tv;
					tasteButton = bt;
				}

			}

			/**
			 * Drops the pending copy and hides its bar without touching any file.
			 */
			class CopyCancelClickListener implements View.OnClickListener {

				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;

				@Override
				public void onClick(View arg0) {
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}

				CopyCancelClickListener(LinearLayout ll, TextView tv,
										android.widget.Button bt) {
					tasteMessageLayout = ll;
					tasteNessageText = tv;
					tasteButton = bt;
				}

			}

		}

	}

	// Reads the JSON file in the background and hands the result to the UI thread
	class JsonFileLoader2 implements Runnable {
		private final File jsonPath;
        @Override
        public void run() {
            try {
                FileInputStream fis = new FileInputStream(jsonPath);
                String fileString = readTextFromSDcard(fis);
                // Views may only be touched on the UI thread, so the text read here is handed over
                // through runOnUiThread.
                runOnUiThread(new JsonLoadedUpdater(fileString, jsonPath));
            } catch (Exception e) {
                // Any failure, including a missing file or a read error, only hides the wait
                // layout and shows a toast, and leaves the editor state as it was.
                runOnUiThread(new LoadFailedNotifier());
            }
        }
        JsonFileLoader2(File jsonPath) {
            this.jsonPath = jsonPath;
        }
        class JsonLoadedUpdater implements Runnable {
            private final String fileString;
            private final File jsonPath;

            @Override
            public void run() {
                TextView editorText = findViewById(R.id.tv_editor_edit);
                editorText.setText(fileString);
                TvFilePath.setText(nowpath);
                // A freshly opened file counts as saved, so the save button is disabled and greyed
                // until an edit happens.
                IsOpen = true;
                SaveButton.setEnabled(false);
                SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                IsSave = true;
                // The index is reset before ToMobs so the view starts from the first entry.
                nowMobsIndex = 0;
                ToMobs(nowMobsIndex);
                // Drops the last five characters, which fits a ".json" extension, e.g.
                // "zombie.json" (11 chars) becomes "zombie" (6 chars). A name shorter than five
                // characters makes substring throw on the UI thread.
                FileNameText.setText(jsonPath.getName().substring(0, jsonPath.getName().length() - 4 - 1));
                ExplorerLayout.setVisibility(View.GONE);
                ShadowMode(false, false);
                MoreButton.setText(R.string.more);
                NoMobsLayout.setVisibility(View.GONE);
                // String concatenation calls toString(), so a null OpenObject gives the text
                // "null".
                JsonCodeString = OpenObject + "";
                // The wait layout is hidden last, once every view has been updated.
                LyWait.setVisibility(View.GONE);
            }

            JsonLoadedUpdater(String fileString, File jsonPath) {
                this.fileString = fileString;
                this.jsonPath = jsonPath;
            }
        }
        class LoadFailedNotifier implements Runnable {
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
            }

            /**
             * Dismisses the paste bar and empties CopyFilePath and CopyFileName, which the paste
             * and move listeners read.
             */
            class CancelPasteListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);

                    CopyFileName = "";
                    CopyFilePath = "";
                }

                CancelPasteListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            /**
             * Same effect as CancelPasteListener: the paste bar is hidden and the pending copy is
             * forgotten.
             */
            class ClearCopyStateListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);

                    CopyFileName = "";
                    CopyFilePath = "";
                }

                ClearCopyStateListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            class DeleteFileListener implements DialogInterface.OnClickListener {

                private final int index;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // index points into allname, so the listing must not have been reloaded since
                    // the dialog was built. Only a successful delete reloads the listing.
                    if (DeleteFileUtil.delete(nowpath + "/" + allname[index])) {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                        reload();
                    } else {
                        Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
                    }
                }

                DeleteFileListener(int index) {
                    this.index = index;
                }
            }

            class PasteFileListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    // nameIsFree stays true only when no entry in the current folder has the copied
                    // name. A clash blocks the paste, and the pending copy is then kept, since the
                    // clearing below runs only inside this branch.
                    boolean nameIsFree = true;
                    // This File only decides whether a single file or a whole folder is copied.
                    File copy_file = new File(CopyFilePath, CopyFileName);
                    // allname must hold the entries of nowpath. The comparison uses equals, so it
                    // is case-sensitive.
                    for (int i =0; i<(allname.length); i++) {
                        if (allname[i].equals(CopyFileName)) {
                            nameIsFree = false;
                            Toast.makeText(ExplorerActivity.this, R.string.are_you_sure, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (nameIsFree && (nowpath + "/").startsWith(copy_file.getPath() + "/")) {
                        Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                        nameIsFree = false;
                    }
                    if (nameIsFree) {
                        try {
                            if (copy_file.isFile()) {
                                if (CopySdcardFile(CopyFilePath+"/"+CopyFileName, nowpath+"/"+CopyFileName) != 0) throw new IOException(CopyFileName);
                            } else {
                                // A folder is copied with trailing slashes on both the source and
                                // target paths.
                                if (copy(CopyFilePath+"/"+CopyFileName+"/", nowpath+"/"+CopyFileName+"/") != 0) throw new IOException(CopyFileName);
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                            reload();
                        } catch (Exception e2) {
                            // On any copy failure the exception is reported and ErrorActivity
                            // replaces this activity. The lines after the catch still run.
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e2);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage",e2.toString());
                            ExplorerActivity.this.startActivity(intent);
                            ExplorerActivity.this.finish();
                        }
                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteNessageText.setText("");
                        tasteButton.setVisibility(View.GONE);

                        CopyFileName = "";
                        CopyFilePath = "";
                        reload();
                    }
                }

                PasteFileListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            class MoveFileListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    boolean nameIsFree = true;
                    File copy_file = new File(CopyFilePath, CopyFileName);
                    try {
                        for (int i =0; i<(allname.length); i++) {
                            if (allname[i].equals(CopyFileName)) {
                                nameIsFree = false;
                                Toast.makeText(ExplorerActivity.this, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if (nameIsFree && (nowpath + "/").startsWith(copy_file.getPath() + "/")) {
                            Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            nameIsFree = false;
                        }
                        if (nameIsFree) {
                            // Moving into the folder the item came from copies and deletes
                            // nothing, but the moved message below is still shown.
                            if (!nowpath.equals(CopyFilePath)) {
                                // A move is a copy followed by deleting the source
                                if (copy_file.isFile()) {
                                    if (CopySdcardFile(CopyFilePath+"/"+CopyFileName, nowpath+"/"+CopyFileName) != 0) throw new IOException(CopyFileName);
                                    // The source is deleted only after the copy returned without
                                    // throwing, so a failed copy leaves the original in place.
                                    DeleteFileUtil.delete(CopyFilePath+"/"+CopyFileName);
                                } else {
                                    if (copy(CopyFilePath+"/"+CopyFileName+"/", nowpath+"/"+CopyFileName+"/") != 0) throw new IOException(CopyFileName);
                                    DeleteFileUtil.delete(CopyFilePath+"/"+CopyFileName);
                                }
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            reload();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.z_move, Toast.LENGTH_LONG).show();
                    }
                    // Unlike paste, the pending copy state is cleared on every outcome, including
                    // a name clash or an exception.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);

                    CopyFileName = "";
                    CopyFilePath = "";
                    reload();
                }

                MoveFileListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            class RenameFileListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String onFileName;

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String oldname = onFileName;
                    String newname = editText.getText().toString();
                    // Reject unchanged or empty names and characters not allowed in file names
                    if (newname.equals(oldname) || newname.indexOf('&') != -1 || newname.indexOf('/')!= -1 || newname.indexOf('\\')!= -1 || newname.indexOf('?')!= -1 || newname.indexOf(',')!= -1 || newname.indexOf('*') != -1 || newname.indexOf('"') != -1 || newname.indexOf('<') != -1 || newname.indexOf('>') != -1 || newname.indexOf('|') != -1 || newname.equals("")) {
                        Toast.makeText(ExplorerActivity.this, R.string.name_error_title,Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // Both files are resolved in nowpath, so a rename never moves the item
                            // to another folder.
                            File oldFile = new File(nowpath, oldname);
                            File newFile = new File(nowpath, newname);
                            if (!Arrays.asList(allname).contains(newname) && oldFile.renameTo(newFile)) {
                                Toast.makeText(ExplorerActivity.this, R.string.name_done_message, Toast.LENGTH_LONG).show();
                                reload();
                            } else {
                                Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG).show();
                            }
                        } catch (FileUriExposedException e) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage",e.toString());
                            ExplorerActivity.this.startActivity(intent);
                            ExplorerActivity.this.finish();
                        }
                    }

                }

                RenameFileListener(EditText editText, String onFileName) {
                    this.editText = editText;
                    this.onFileName = onFileName;
                }
            }
        }

	}

    /**
     * Reads a JSON file into text and then switches the activity from the file list to the editor
     * view, or shows an error toast if the read fails.
     */
    class JsonFileLoader implements Runnable {
        private final File jsonPath;
        private final ExplorerActivity activity;

        JsonFileLoader(File file) {
            activity = ExplorerActivity.this;
            jsonPath = file;
        }

        @Override
        public void run() {
            // Any exception from opening or reading the file, not just a missing file, is reported
            // through JsonLoadErrorTask.
            try {
                FileInputStream inputStream = new FileInputStream(jsonPath);
                String jsonText = activity.readTextFromSDcard(inputStream);
                // Results are posted with runOnUiThread so that views are only touched on the UI
                // thread, whichever thread runs this loader.
                activity.runOnUiThread(new JsonLoadSuccessTask(jsonText, jsonPath));
            } catch (Exception error) {
                activity.runOnUiThread(new JsonLoadErrorTask());
            }
        }

        /**
         * Applies a successful load on the UI thread: it shows the text, resets the editing state
         * to "saved", selects index 0, hides the explorer and wait layouts, and takes a snapshot
         * of OpenObject.
         */
        class JsonLoadSuccessTask implements Runnable {
            private final File jsonPath;
            private final String fileString;
            private final JsonFileLoader loader;

            JsonLoadSuccessTask(String text, File file) {
                loader = JsonFileLoader.this;
                fileString = text;
                jsonPath = file;
            }

            @Override
            public void run() {
                TextView outputView = (TextView) loader.activity.findViewById(R.id.tv_editor_edit);
                outputView.setText(fileString);
                loader.activity.GbtnSwitch.setText(R.string.explorer);
                loader.activity.TvFilePath.setText(loader.activity.nowpath);
                loader.activity.IsOpen = true;
                // Save starts disabled and greyed, and IsSave is set to true, because a freshly
                // opened file has no edits yet.
                loader.activity.SaveButton.setEnabled(false);
                loader.activity.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                loader.activity.IsSave = true;
                // Every open starts again from index 0, whatever index was shown before.
                loader.activity.nowMobsIndex = 0;
                loader.activity.ToMobs(loader.activity.nowMobsIndex);
                // Strips the last five characters, which fits a four-letter extension plus its
                // dot: "zombie.json" (11 chars) becomes "zombie" (11 - 4 - 1 = 6). A name shorter
                // than five characters makes substring throw StringIndexOutOfBoundsException.
                loader.activity.FileNameText.setText(jsonPath.getName().substring(0, jsonPath.getName().length() - 4 - 1));
                loader.activity.ExplorerLayout.setVisibility(View.GONE);
                loader.activity.ShadowMode(false, false);
                loader.activity.MoreButton.setText(R.string.more);
                loader.activity.NoMobsLayout.setVisibility(View.GONE);
                // Built from OpenObject, not from fileString, and only after ToMobs has run, so it
                // holds OpenObject as it stands at that point. StringBuffer.append turns a null
                // object into the text "null".
                loader.activity.JsonCodeString = new StringBuffer().append(loader.activity.OpenObject).append("").toString();
                loader.activity.LyWait.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the wait layout and shows a toast. The nested listeners below reach the activity
         * through this task's loader.
         */
        class JsonLoadErrorTask implements Runnable {
            private final JsonFileLoader loader;

            JsonLoadErrorTask() {
                loader = JsonFileLoader.this;
            }

            @Override
            public void run() {
                loader.activity.LyWait.setVisibility(View.GONE);
                Toast.makeText(loader.activity, R.string.error_title, Toast.LENGTH_SHORT).show();
            }

            /**
             * Handles the rename dialog's confirm button. The new name must differ from the old
             * one and pass the character check before the rename is attempted.
             */
            class RenameDialogClickListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String fileName;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                RenameDialogClickListener(EditText text, String name) {
                    editText = text;
                    fileName = name;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String newName = editText.getText().toString();
                    // reject unchanged or empty names and names containing & / \ ? , * " < > |
                    if (!newName.equals(fileName) && newName.indexOf(38) == -1 && newName.indexOf(47) == -1 &&
                            newName.indexOf(92) == -1 && newName.indexOf(63) == -1 && newName.indexOf(44) == -1 &&
                            newName.indexOf(42) == -1 && newName.indexOf(34) == -1 && newName.indexOf(60) == -1 &&
                            newName.indexOf(62) == -1 && newName.indexOf(124) == -1 && !newName.equals("")) {
                        try {
                            // Both names are resolved against nowpath, so the entry is renamed in
                            // place and never moved to another directory.
                            if (!Arrays.asList(errorTask.loader.activity.allname).contains(newName) && new File(errorTask.loader.activity.nowpath, fileName)
                                    .renameTo(new File(errorTask.loader.activity.nowpath, newName))) {
                                Toast.makeText(errorTask.loader.activity, R.string.name_done_message, Toast.LENGTH_LONG).show();
                                errorTask.loader.activity.reload();
                            } else {
                                Toast.makeText(errorTask.loader.activity, R.string.name_error_title, Toast.LENGTH_LONG).show();
                            }
                        } catch (FileUriExposedException error) {
                            PgyCrashManager.reportCaughtException(errorTask.loader.activity, error);
                            Intent intent = new Intent();
                            intent.setClass(errorTask.loader.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", error.toString());
                            errorTask.loader.activity.startActivity(intent);
                            errorTask.loader.activity.finish();
                        }
                    } else {
                        Toast.makeText(errorTask.loader.activity, R.string.name_error_title, Toast.LENGTH_LONG).show();
                    }
                }
            }

            /**
             * Dismisses the copy/move prompt and forgets the pending source, so no later confirm
             * can act on it.
             */
            class ClearTasteMessageListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                ClearTasteMessageListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteMessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    errorTask.loader.activity.CopyFileName = "";
                    errorTask.loader.activity.CopyFilePath = "";
                }
            }

            /**
             * Confirm step of a copy. The source is CopyFilePath/CopyFileName and the target is
             * the same name under nowpath.
             */
            class CopyConfirmClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                CopyConfirmClickListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    boolean canCopy = true;
                    File copy_file = new File(errorTask.loader.activity.CopyFilePath, errorTask.loader.activity.CopyFileName);
                    // allname is the listing of the current directory. A copy is refused when an
                    // entry there already has the same name, which also covers pasting into the
                    // source directory itself.
                    for (int i = 0; i < errorTask.loader.activity.allname.length; i++) {
                        if (errorTask.loader.activity.allname[i].equals(errorTask.loader.activity.CopyFileName)) {
                            Toast.makeText(errorTask.loader.activity, R.string.are_you_sure, Toast.LENGTH_LONG).show();
                            canCopy = false;
                            break;
                        }
                    }
                    if (canCopy && (errorTask.loader.activity.nowpath + "/").startsWith(copy_file.getPath() + "/")) {
                        Toast.makeText(errorTask.loader.activity, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                        canCopy = false;
                    }
                    if (canCopy) {
                        try {
                            // Files and directories take different copy routines. Directory paths
                            // get a trailing "/" on both source and target, and file paths do not.
                            if (copy_file.isFile()) {
                                if (errorTask.loader.activity.CopySdcardFile(
                                        new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString(),
                                        new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()
                                ) != 0) throw new IOException(errorTask.loader.activity.CopyFileName);
                            } else {
                                if (errorTask.loader.activity.copy(
                                        new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString(),
                                        new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString()
                                ) != 0) throw new IOException(errorTask.loader.activity.CopyFileName);
                            }
                            Toast.makeText(errorTask.loader.activity, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                            errorTask.loader.activity.reload();
                        } catch (Exception error) {
                            PgyCrashManager.reportCaughtException(errorTask.loader.activity, error);
                            Intent intent = new Intent();
                            intent.setClass(errorTask.loader.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", error.toString());
                            errorTask.loader.activity.startActivity(intent);
                            errorTask.loader.activity.finish();
                        }
                        // This cleanup runs only when the copy went ahead. After a name clash,
                        // CopyFileName and CopyFilePath keep their values, so the pending copy can
                        // be confirmed again.
                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteMessageText.setText("");
                        tasteButton.setVisibility(View.GONE);
                        errorTask.loader.activity.CopyFileName = "";
                        errorTask.loader.activity.CopyFilePath = "";
                        errorTask.loader.activity.reload();
                    }
                }
            }

            /**
             * Same effect as ClearTasteMessageListener: it hides the prompt and clears the pending
             * source.
             */
            class CancelTasteClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                CancelTasteClickListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteMessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    errorTask.loader.activity.CopyFileName = "";
                    errorTask.loader.activity.CopyFilePath = "";
                }
            }

            /**
             * Confirm step of a move, done as copy-then-delete. A name clash in the current
             * directory blocks it.
             */
            class MoveConfirmClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                MoveConfirmClickListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    boolean canMove = true;
                    File copy_file = new File(errorTask.loader.activity.CopyFilePath, errorTask.loader.activity.CopyFileName);
                    try {
                        for (int i = 0; i < errorTask.loader.activity.allname.length; i++) {
                            if (errorTask.loader.activity.allname[i].equals(errorTask.loader.activity.CopyFileName)) {
                                Toast.makeText(errorTask.loader.activity, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                                canMove = false;
                                break;
                            }
                        }
                        if (canMove && (errorTask.loader.activity.nowpath + "/").startsWith(copy_file.getPath() + "/")) {
                            Toast.makeText(errorTask.loader.activity, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            canMove = false;
                        }
                        if (canMove) {
                            // Moving into the directory the item already lives in skips both copy
                            // and delete, but the toast and reload below still run.
                            if (!errorTask.loader.activity.nowpath.equals(errorTask.loader.activity.CopyFilePath)) {
                                if (copy_file.isFile()) {
                                    if (errorTask.loader.activity.CopySdcardFile(
                                            new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString(),
                                            new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()
                                    ) != 0) throw new IOException(errorTask.loader.activity.CopyFileName);
                                    // The source is deleted only after the copy call has returned
                                    // without throwing, so a copy that throws leaves the original
                                    // in place.
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString());
                                } else {
                                    if (errorTask.loader.activity.copy(
                                            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString(),
                                            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString()
                                    ) != 0) throw new IOException(errorTask.loader.activity.CopyFileName);
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString());
                                }
                            }
                            Toast.makeText(errorTask.loader.activity, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            errorTask.loader.activity.reload();
                        }
                    } catch (Exception error) {
                        Toast.makeText(errorTask.loader.activity, R.string.z_move, Toast.LENGTH_LONG).show();
                    }
                    // Unlike the copy listener, cleanup here runs on every path: after a move,
                    // after a name clash, and after an exception.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteMessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    errorTask.loader.activity.CopyFileName = "";
                    errorTask.loader.activity.CopyFilePath = "";
                    errorTask.loader.activity.reload();
                }
            }

            /**
             * Deletes the entry at index in the current directory. The listing is reloaded only
             * when DeleteFileUtil reports success.
             */
            class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
                private final int index;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                DeleteConfirmClickListener(int index) {
                    this.index = index;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The path is rebuilt from nowpath and allname[index] when the dialog is
                    // confirmed. It therefore points at whatever allname holds at that index at
                    // click time.
                    if (DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.allname[index]).toString())) {
                        Toast.makeText(errorTask.loader.activity, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                        errorTask.loader.activity.reload();
                    } else {
                        Toast.makeText(errorTask.loader.activity, R.string.move_done_message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * A long press on a list entry opens a menu with rename, copy, move, delete and copy path, in
     * that order. FileMenuClickListener receives the item's position in this list.
     */
    class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final ImageButton closeButton;
        private final LinearLayout tasteMessageLayout;
        private final android.widget.Button tasteButton;
        private final TextView tasteMessageText;
        private final ExplorerActivity activity = ExplorerActivity.this;

        FileItemLongClickListener(LinearLayout layout, TextView textView, android.widget.Button button, ImageButton imageButton) {
            tasteMessageLayout = layout;
            tasteMessageText = textView;
            tasteButton = button;
            closeButton = imageButton;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes allname directly, so allname must list entries in the same order as
            // the adapter behind this list.
            String fileName = activity.allname[position];
            String[] menuItems = {
                    activity.getString(R.string.name),
                    activity.getString(R.string.copy),
                    activity.getString(R.string.move),
                    activity.getString(R.string.delete),
                    activity.getString(R.string.copy_path)
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(menuItems, new FileMenuClickListener(fileName, position, tasteMessageLayout, tasteMessageText, tasteButton, closeButton));
            builder.show();
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        }

        /**
         * Does the same UI switch as JsonLoadSuccessTask, except that GbtnSwitch's text is left
         * unchanged.
         */
        class FileOpenUiUpdater implements Runnable {
            private final File jsonPath;
            private final String fileString;
            private final FileItemLongClickListener listener;

            FileOpenUiUpdater(String text, File file) {
                listener = FileItemLongClickListener.this;
                fileString = text;
                jsonPath = file;
            }

            @Override
            public void run() {
                TextView outputView = (TextView) listener.activity.findViewById(R.id.tv_path_text);
                outputView.setText(fileString);
                listener.activity.TvFilePath.setText(listener.activity.nowpath);
                listener.activity.IsOpen = true;
                listener.activity.SaveButton.setEnabled(false);
                listener.activity.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                listener.activity.IsSave = true;
                listener.activity.nowMobsIndex = 0;
                listener.activity.ToMobs(listener.activity.nowMobsIndex);
                // Same five-character trim as in JsonLoadSuccessTask. Names under five characters
                // throw.
                listener.activity.FileNameText.setText(jsonPath.getName().substring(0, jsonPath.getName().length() - 4 - 1));
                listener.activity.ExplorerLayout.setVisibility(View.GONE);
                listener.activity.ShadowMode(false, false);
                listener.activity.MoreButton.setText(R.string.more);
                listener.activity.NoMobsLayout.setVisibility(View.GONE);
                listener.activity.JsonCodeString = new StringBuffer().append(listener.activity.OpenObject).append("").toString();
                listener.activity.LyWait.setVisibility(View.GONE);
            }
        }

		/**
		 * Handles the chosen long-click menu item for one entry. It keeps the entry's name and
		 * list position plus the banner views used by copy and move.
		 */
		class FileMenuClickListener implements DialogInterface.OnClickListener {
			private final String on_file_name;
			private final int position;
            private final LinearLayout tasteMessageLayout;
            private final TextView     tasteNessageText;
            private final android.widget.Button tasteButton;
            private final ImageButton  closeButton;

			FileMenuClickListener(String file_name, int position, LinearLayout tastemessagelayout, TextView tastemessage, android.widget.Button tastebutton, ImageButton dismisscopybutton) {
                on_file_name = file_name;
				this.position = position;
                tasteMessageLayout = tastemessagelayout;
                tasteNessageText   = tastemessage;
                tasteButton        = tastebutton;
                closeButton        = dismisscopybutton;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
                // which is the index of the chosen menu item: 0 rename, 1 copy, 2 move, 3 delete,
                // 4 copy path.
                switch (which) {
                    case 0: {
                        AlertDialog.Builder renameDialog = new AlertDialog.Builder(ExplorerActivity.this);
                        renameDialog.setCancelable(true);
                        renameDialog.setTitle(new StringBuffer().append(new StringBuffer().append(getString(R.string.name)).append(" ").toString())
                                .append(on_file_name)
                                .toString());
                        EditText edt = new EditText(ExplorerActivity.this);
                        edt.setText(on_file_name);
                        renameDialog.setView(edt);
                        renameDialog.setPositiveButton(android.R.string.ok,
                                new RenameClickListener(edt, on_file_name));
                        renameDialog.show();
                        break;
                    }
                    case 1: {
                        // Copy only records the source. Nothing is written until the banner's
                        // paste button is pressed in the target directory.
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(new StringBuffer().append(getString(R.string.z_copy))
                                .append(CopyFileName)
                                .toString());
                        tasteButton.setVisibility(View.VISIBLE);

                        // Each copy or move rebinds both banner buttons, so the last menu choice
                        // decides what paste and dismiss do.
                        closeButton.setOnClickListener(new DismissCopyClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new PasteClickListener(tasteMessageLayout, tasteNessageText, tasteButton));


                        break;
                    }
                    case 2: {
                        // Move records the source the same way as copy, but the paste button is
                        // bound to MoveClickListener.
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(new StringBuffer().append(getString(R.string.z_move))
                                .append(CopyFileName)
                                .toString());
                        tasteButton.setVisibility(View.VISIBLE);

                        closeButton.setOnClickListener(new DismissMoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new MoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));


                        break;
                    }
                    case 3: {
                        String delmessage = String.format(getResources().getString(
                                R.string.are_you_sure), allname[position]);
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setTitle(delmessage)
                                .setPositiveButton(R.string.delete,
                                        new DeleteClickListener(position))
                                .show();
                        break;
                    }
                    case 4: {
                        // The full path of the entry, nowpath + "/" + name, is handed to copyPath.
                        copyPath(new StringBuffer().append(new StringBuffer().append(nowpath).append("/").toString())
                                .append(on_file_name)
                                .toString(), ExplorerActivity.this);
                        Toast.makeText(ExplorerActivity.this, R.string.copy_done_message,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
			}
            class RenameClickListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String on_file_name;

                RenameClickListener(EditText edt, String file_name) {
                    editText = edt;
                    on_file_name = file_name;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String now_name = editText.getText().toString();
                    // The name is rejected if it is unchanged, empty, or contains any of & / \ ? ,
                    // * " < > |. Only a new, non-empty name without these characters reaches the
                    // rename.
                    if (((now_name.equals(on_file_name)) || (now_name.indexOf('&') != -1) || (now_name.indexOf('/') != -1) || (now_name.indexOf('\\') != -1)
                            || (now_name.indexOf('?') != -1) || (now_name.indexOf(',') != -1) || (now_name.indexOf('*') != -1)
                            || (now_name.indexOf('\"') != -1) || (now_name.indexOf('<') != -1) || (now_name.indexOf('>') != -1)
                            || (now_name.indexOf('|') != -1)) || (now_name.equals("")))
                    {
                        Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        try {
                            // Both names are resolved against nowpath, so the rename happens
                            // within the current directory.
                            if (!Arrays.asList(allname).contains(now_name) && new File(nowpath, on_file_name)
                                    .renameTo(new File(nowpath, now_name))) {
                                Toast.makeText(ExplorerActivity.this, R.string.name_done_message, Toast.LENGTH_LONG).show();
                                reload();
                            } else {
                                Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG).show();
                            }
                        } catch (FileUriExposedException e) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage", e.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }

            /**
             * Cancels a pending copy by hiding the banner and clearing the pending source.
             */
            class DismissCopyClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                DismissCopyClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    // Empty CopyFileName and CopyFilePath mean no copy or move is pending.
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            /**
             * Pastes the pending copy into the directory now shown.
             */
            class PasteClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                PasteClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    File file = new File(CopyFilePath, CopyFileName);
                    boolean copying = true;

                    // The paste is refused if the current directory already has an entry with the
                    // same name. This includes pasting back into the source directory.
                    for (String aAllname : allname) {
                        if (aAllname.equals(CopyFileName)) {
                            Toast.makeText(ExplorerActivity.this, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                            copying = false;
                            break;
                        }
                    }

                    if (copying && (nowpath + "/").startsWith(file.getPath() + "/")) {
                        Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                        copying = false;
                    }
                    // When the paste is refused, the banner and pending source stay as they are,
                    // so the user can browse elsewhere and press paste again.
                    if (copying) {
                        try {
                            if (file.isFile()) {
                                // Plain files are copied to a path in the current directory with
                                // the same name, e.g. "/sdcard/a/b.json" to "/sdcard/x/b.json".
                                if (CopySdcardFile(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                        .append("/").toString())
                                                .append(CopyFileName)
                                                .toString(),
                                        new StringBuffer().append(new StringBuffer().append(nowpath)
                                                .append("/").toString())
                                                .append(CopyFileName)
                                                .toString()) != 0) throw new IOException(CopyFileName);
                            } else {
                                // Directories go through copy with a trailing slash on both paths.
                                // For example, CopyFilePath "/sdcard/a" with CopyFileName "b"
                                // becomes "/sdcard/a/b/" and is copied to nowpath + "/b/".
                                if (copy(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                        .append("/").toString())
                                                .append(CopyFileName)
                                                .toString()).append("/").toString(),
                                        new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(nowpath)
                                                .append("/").toString())
                                                .append(CopyFileName)
                                                .toString()).append("/").toString()) != 0) throw new IOException(CopyFileName);
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        } catch (Exception e) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage", e.toString());
                            startActivity(intent);
                            finish();
                        }

                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteNessageText.setText("");
                        tasteButton.setVisibility(View.GONE);
                        CopyFileName = "";
                        CopyFilePath = "";
                        reload();
                    }
                }
            }

            /**
             * Cancels a pending move. The effect is the same as cancelling a copy.
             */
            class DismissMoveClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                DismissMoveClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            /**
             * Moves the pending entry into the directory now shown by copying it and then deleting
             * the source.
             */
            class MoveClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                MoveClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    // The source is rebuilt from the pending fields set by the move menu item;
                    // nowpath is the directory being shown when paste is pressed.
                    File file = new File(CopyFilePath, CopyFileName);
                    boolean moving = true;

                    try {
                        // allname holds the entries of the directory now shown, so a name clash
                        // blocks the move. Moving into the source directory itself is blocked too,
                        // because the source name is listed there.
                        for (String aAllname : allname) {
                            if (aAllname.equals(CopyFileName)) {
                                Toast.makeText(ExplorerActivity.this, R.string.can_not_move, Toast.LENGTH_LONG).show();
                                moving = false;
                                break;
                            }
                        }

                        if (moving && (nowpath + "/").startsWith(file.getPath() + "/")) {
                            Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            moving = false;
                        }
                        if (moving) {
                            if (!nowpath.equals(CopyFilePath)) {
                                if (file.isFile()) {
                                    if (CopySdcardFile(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString(),
                                            new StringBuffer().append(new StringBuffer().append(nowpath)
                                                    .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString()) != 0) throw new IOException(CopyFileName);
                                    // The source is deleted only after CopySdcardFile returns. If
                                    // the copy throws, control jumps to the catch and the source
                                    // stays in place.
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString());
                                } else {
                                    if (copy(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString()).append("/").toString(),
                                            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(nowpath)
                                                    .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString()).append("/").toString()) != 0) throw new IOException(CopyFileName);
                                    // The directory tree is removed only after copy returns
                                    // without throwing.
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                            .append(CopyFileName)
                                            .toString());
                                }
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                    }

                    // The banner and pending fields are reset after every attempt, whether it
                    // succeeded, was blocked or failed, so a later move needs a fresh menu choice.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    CopyFileName = "";
                    CopyFilePath = "";
                    reload();
                }
            }

            /**
             * Deletes the entry at the position captured when the menu opened, after the user
             * confirms.
             */
            class DeleteClickListener implements DialogInterface.OnClickListener {
                private final int position;

                DeleteClickListener(int position) {
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The path is looked up from allname when the delete is confirmed. The list is
                    // reloaded only if the delete reports success.
                    if (DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(nowpath)
                            .append("/").toString())
                            .append(allname[position])
                            .toString())) {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_done_message,
                                Toast.LENGTH_LONG).show();
                        reload();
                    } else {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_error_title,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
		}
    }

	/**
	 * Reads a JSON file as text and shows it in place of the file list, using the given progress
	 * dialog.
	 */
	class LoadFileTask implements Runnable {
		private final File        jsonPath;
		private final ProgressDialog pdailog;

        LoadFileTask(File jsonPath, ProgressDialog pdailog) {
			this.jsonPath = jsonPath;
			this.pdailog = pdailog;
		}

		@Override
		public void run() {
			try {
                FileInputStream json = new FileInputStream(jsonPath);
        		String jsonString = readTextFromSDcard(json);
        		// Views are touched only through runOnUiThread, because this task reads the file
        		// off the UI thread.
        		runOnUiThread(new LoadedFileUiUpdater(jsonString, pdailog));
            }catch (Exception e){
        		runOnUiThread(new LoadErrorUiUpdater(pdailog));
            }
		}

        class LoadedFileUiUpdater implements Runnable {
                private final String fileString;
                private final ProgressDialog pdailog;
                LoadedFileUiUpdater(String jsonString, ProgressDialog pdailog) {
                    fileString = jsonString;
                    this.pdailog = pdailog;
                }

                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tv_path_text)).setText(fileString);
                    GbtnSwitch.setText(R.string.explorer);
                    TvFilePath.setText(nowpath);
                    // Saving stays disabled and greyed until the content changes, matching IsSave
                    // being true for freshly loaded content.
                    SaveButton.setEnabled(false);
                    SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                    IsSave = true;
                    IsOpen = true;
                    // JsonCodeString is the string form of OpenObject, not of fileString. A null
                    // OpenObject gives the text "null".
                    JsonCodeString = new StringBuffer().append(OpenObject)
                            .append("")
                            .toString();
                    // The dialog is dismissed last, after every view and flag has been updated.
                    pdailog.dismiss();
                }
            }
        
        /**
         * Shown when the file could not be read. It only dismisses the dialog and shows an error
         * toast.
         */
        class LoadErrorUiUpdater implements Runnable {
                private final ProgressDialog pdailog;

                LoadErrorUiUpdater(ProgressDialog pdailog) {
                    this.pdailog = pdailog;
                }

                @Override
                public void run() {
                    pdailog.dismiss();
                    Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
                }
            }
    }

	/**
	 * Reads a file off the UI thread, then opens it in the editor. It resets the mob index, hides
	 * the explorer and clears the wait overlay.
	 */
	class ReadFileRunnable implements Runnable {

		final ExplorerActivity activity = ExplorerActivity.this;

		private final File path;

		ReadFileRunnable(File path) {
			this.path = path;
		}

		@Override
		public void run() {
			// Any failure, including a missing file, ends in ShowLoadErrorRunnable, so the wait
			// overlay is always hidden.
			try {
				FileInputStream fileInputStream = new FileInputStream(path);
				final String fileText = readTextFromSDcard(fileInputStream);

				// Views may only be changed on the UI thread, so the result is handed over through
				// runOnUiThread.
				activity.runOnUiThread(new ShowFileContentRunnable(fileText, path));
			} catch (Exception error) {
				activity.runOnUiThread(new ShowLoadErrorRunnable());
			}
		}

		class ShowFileContentRunnable implements Runnable {

			private final String fileText;
			private final File path;

			ShowFileContentRunnable(String fileText, File path) {
				this.fileText = fileText;
				this.path = path;
			}

			@Override
			public void run() {
				TextView textView = activity.findViewById(R.id.editor_button_refresh);
				textView.setText(fileText);
				TvFilePath.setText(nowpath);

				// A freshly loaded file counts as open and saved, so Save stays disabled and
				// greyed until something changes.
				IsOpen = true;

				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;

				//To set up the mobs, configure the first mob
				nowMobsIndex = 0;
				// The name set below drops the last five characters, which is the ".json" ending:
				// "zombie.json" (11 characters) becomes "zombie". A name shorter than five
				// characters throws StringIndexOutOfBoundsException.
				ToMobs(nowMobsIndex);
				//Set the mob file name without its ".json" ending
				FileNameText.setText(path.getName().substring(0, path.getName().length() - 4 - 1));

				//Hide the explorer
				ExplorerLayout.setVisibility(View.GONE);
				ShadowMode(false, false);
				//more button
				MoreButton.setText(R.string.more);
				//Hide the no-mobs layout
				NoMobsLayout.setVisibility(View.GONE);
				//Save the raw data
				JsonCodeString = new StringBuffer().append(OpenObject)
						.append("")
						.toString();
				// The wait overlay is hidden only after every view above is updated.
				LyWait.setVisibility(View.GONE);
			}
		}

		class ShowLoadErrorRunnable implements Runnable {

			@Override
			public void run() {
				//Turn off the loading screen
				LyWait.setVisibility(View.GONE);
				// Only the overlay and a toast are touched here, so IsOpen, IsSave and any file
				// already shown stay as they were.
				Toast.makeText(activity, R.string.error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class findMobsClickListener2 implements View.OnClickListener {

		final ExplorerActivity activity = ExplorerActivity.this;

		@Override
		public void onClick(View view) {
			findMobs();
		}

		class ShowFoundFileRunnable implements Runnable {

			private final String fileText;
			private final ProgressDialog progress;

			ShowFoundFileRunnable(String fileText, ProgressDialog progress) {
				this.fileText = fileText;
				this.progress = progress;
			}

			@Override
			public void run() {
				TextView text = activity.findViewById(R.id.close_button);
				text.setText(fileText);
				TvFilePath.setText(nowpath);
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				IsOpen = true;
				// This is the JSON text of OpenObject, not the file text read from disk. A null
				// OpenObject gives the string "null".
				JsonCodeString = new StringBuffer().append(OpenObject)
						.append("")
						.toString();
				progress.dismiss();
			}
		}

		class DismissAndShowUserErrorRunnable implements Runnable {

			private final ProgressDialog progress;

			DismissAndShowUserErrorRunnable(ProgressDialog progress) {
				this.progress = progress;
			}

			@Override
			public void run() {
				progress.dismiss();
				Toast.makeText(activity, R.string.user, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same background read as ReadFileRunnable, but it keeps the mob index and explorer state and
	 * closes the given progress dialog.
	 */
	class OpenFileTask implements Runnable {

		final ExplorerActivity activity = ExplorerActivity.this;

		private final File path;
		private final ProgressDialog progress;

		OpenFileTask(File path, ProgressDialog progress) {
			this.path = path;
			this.progress = progress;
		}

		@Override
		public void run() {
			try {
				FileInputStream fileInputStream = new FileInputStream(path);
				String fileText = readTextFromSDcard(fileInputStream);

				// Both the success and failure paths dismiss the progress dialog, so it is never
				// left on screen.
				activity.runOnUiThread(new ShowOpenedFileAndDismissRunnable(fileText, progress));
			} catch (Exception e) {
				activity.runOnUiThread(new DismissAndShowErrorRunnable(progress));
			}
		}

		class ShowOpenedFileAndDismissRunnable implements  Runnable {

			private final String fileText;
			private final ProgressDialog progress;

			ShowOpenedFileAndDismissRunnable(String fileText, ProgressDialog progress) {
				this.fileText = fileText;
				this.progress = progress;
			}

			@Override
			public void run() {
				TextView text = activity.findViewById(R.id.editor_button_refresh);
				text.setText(fileText);
				TvFilePath.setText(nowpath);
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				IsOpen = true;
				//Get the raw content
				JsonCodeString = new StringBuffer().append(OpenObject)
						.append("")
						.toString();
				progress.dismiss();
			}
		}

		class DismissAndShowErrorRunnable implements Runnable {

			private final ProgressDialog progress;

			DismissAndShowErrorRunnable(ProgressDialog progress) {
				this.progress = progress;
			}

			@Override
			public void run() {
				progress.dismiss();
				Toast.makeText(activity, R.string.error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CreateProjectMenuListener implements PopupMenu.OnMenuItemClickListener {

		final ExplorerActivity activity = ExplorerActivity.this;

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Only these two menu ids do anything. Other items fall through.
			switch (item.getItemId()) {
				case R.id.et_pivot_x:
					reload();
					break;

				case R.id.et_pivot_y:
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					View view = LayoutInflater.from(activity).inflate(R.layout.color_widget, null);

					builder.setTitle(R.string.create);
					builder.setView(view);

					// The buttons are wired after show() so each listener gets this dialog and can
					// dismiss it.
					AlertDialog dialog = builder.show();

					android.widget.Button newFile = view.findViewById(R.id.new_file_button);
					android.widget.Button modelFile = view.findViewById(R.id.model_file_button);
					android.widget.Button modelProject = view.findViewById(R.id.model_project_button);
					android.widget.Button newProjectButton = view.findViewById(R.id.color_indicator);

					newProjectButton.setOnClickListener(new CreateProjectClickListener(dialog));
					modelProject.setOnClickListener(new MobTemplateClickListener(dialog));
					newFile.setOnClickListener(new NewFolderClickListener(dialog));
					modelFile.setOnClickListener(new NewFileClickListener(dialog));
					break;
			}
			// Returns false even for the items handled above.
			return false;
		}

		class CreateProjectClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;

			CreateProjectClickListener(AlertDialog alert) {
				alertDialog = alert;
			}

			@Override
			public void onClick(View view) {
				View name_dialog = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
				EditText inputFilename = name_dialog.findViewById(R.id.btn_open_website);
				EditText inputTexturePath = name_dialog.findViewById(R.id.pb_main_wait);

				new AlertDialog.Builder(activity)
						.setTitle(R.string.all_mobs_data)
						.setView(name_dialog)
						.setPositiveButton(android.R.string.ok, new ConfirmNewProjectListener(inputFilename, inputTexturePath))
						.show();
				// The create dialog closes only after the name dialog is already showing.
				alertDialog.dismiss();
			}

            class ConfirmNewProjectListener implements android.content.DialogInterface.OnClickListener
            {
                /**
                 * Kept so the name is read when the user confirms, not when the dialog opens.
                 */
                private final EditText new_project_name_text;
                private final EditText new_project_texture_path_text;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepts only a non-empty name without "/", whose folder under nowpath does
                    // not exist yet, and a texture path that is empty or exists. An empty texture
                    // path later selects the bundled texture.zip.
                    if (!new_project_name_text.getText().toString().equals("")&&!(new File(nowpath+"/"+new_project_name_text.getText().toString()+"/")).exists()&&new_project_name_text.getText().toString().lastIndexOf("/")==-1&&(new File(new_project_texture_path_text.getText().toString()).exists()||new_project_texture_path_text.getText().toString().equals("")))
                    {
                        // The creation task reads project_name, project_path and model_path from
                        // these activity fields when it runs, so they must be set before the task
                        // is scheduled.
                        project_name=new_project_name_text.getText().toString();
                        // Example: nowpath "/sdcard/work" and name "Zombie" give
                        // "/sdcard/work/Zombie". java.io.File drops the trailing slash. With
                        // nowpath still "" the project lands at "/Zombie".
                        project_path=new File(nowpath+"/"+project_name+"/");
                        model_path=new File(project_path.getPath()+"/models");
                        LayoutInflater layoutinflater_creating_project=LayoutInflater.from(ExplorerActivity.this);
                        View creating_project_view=layoutinflater_creating_project.inflate(R.layout.creating_project_dialog,null);
                        AlertDialog.Builder creating_project_alert=new AlertDialog.Builder(ExplorerActivity.this).setView(creating_project_view).setCancelable(false);
                        ProgressBar creating_progress=(ProgressBar)creating_project_view.findViewById(R.id.creating_project_dialog_progress);
                        ImageView creating_done=(ImageView)creating_project_view.findViewById(R.id.creating_project_dialog_done);
                        TextView creating_message=(TextView)creating_project_view.findViewById(R.id.creating_project_dialog_toast);
                        android.widget.Button creating_button=(android.widget.Button)creating_project_view.findViewById(R.id.creating_project_dialog_close);
                        // setCancelable(false) leaves the close button or the error paths as the
                        // ways this dialog goes away.
                        AlertDialog creating_dialog=creating_project_alert.show();
                        // Delay of 1 ms runs the task on the Timer's own background thread. All
                        // dialog updates from there go through handler so they run on the main
                        // thread.
                        new Timer().schedule(new ProjectCreationTask(creating_message, new_project_texture_path_text, creating_dialog, creating_progress, creating_done, creating_button),1);
                    }
                    else
                    {
                        // Shown for every failed check above; the dialog does not say which
                        // condition failed.
                        new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.creeperhead_data).setCancelable(false).setMessage(R.string.new_project_meaningless_name_toast).setPositiveButton(android.R.string.ok,null).show();
                    }
                }

                ConfirmNewProjectListener(EditText new_project_name_text, EditText new_project_texture_path_text)
                {
                    this.new_project_name_text = new_project_name_text;
                    this.new_project_texture_path_text = new_project_texture_path_text;
                }

                // Builds the project folders, manifest and textures off the UI thread, posting progress to the dialog
                class ProjectCreationTask extends TimerTask
                {
                    private final TextView creating_TextView;
                    private final EditText new_project_texture_path_text;
                    private final AlertDialog creating_alert;
                    private final ProgressBar creating_progressBar;
                    private final ImageView creating_done;
                    private final android.widget.Button creating_close_button;

                    ProjectCreationTask(TextView creating_TextView, EditText new_project_texture_path_text, AlertDialog creating_alert, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button)
                    {
                        this.creating_TextView = creating_TextView;
                        this.new_project_texture_path_text = new_project_texture_path_text;
                        this.creating_alert = creating_alert;
                        this.creating_progressBar = creating_progressBar;
                        this.creating_done = creating_done;
                        this.creating_close_button = creating_close_button;
                    }

                    @Override
                    public void run() {
                        try
                        {
                            // First status shown before any folder exists.
                            handler.post(new ShowCreateErrorRunnable(creating_TextView));
                            // Each status text is held on screen for a fixed pause. Together with
                            // the later sleeps this adds about 4000 ms (500+1000+1000+1000+500)
                            // before the texture step.
                            Thread.sleep(500);
                            model_path.mkdirs();
                            model_file_path=new File(project_path.getPath()+"/models/mobs.json");
                            // Created empty here and only filled with "{\n\t\n}" after the
                            // manifest and icon steps.
                            model_file_path.createNewFile();
                            handler.post(new ShowCreatingFileRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // Created empty first. The content is written a few steps later by
                            // FileOutputStream, which would also create it.
                            new File(project_path.getPath()+"/manifest.json").createNewFile();
                            handler.post(new ShowCreatingManifestRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // Two separate random UUIDs, so the header and the resources module
                            // never share one.
                            UUID manifest_uuid=UUID.randomUUID();
                            UUID model_manifest_uuid=UUID.randomUUID();
                            handler.post(new ShowManifestUuidRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The same stream field is reused later for mobs.json. Each use opens,
                            // writes and closes it in turn.
                            fileoutputstream=new FileOutputStream(new File(project_path.getPath()+"/manifest.json"));
                            // project_name is inserted into the JSON text as an escaped string.
                            fileoutputstream.write(("{"+
                                    "\"format_version\": 1,"+
                                    "\"header\":{"+
                                    "\"description\": \"Minecraft Builder Model Project.\","+
                                    "\"name\": "+new JsonPrimitive(project_name)+","+
                                    "\"uuid\": \""+manifest_uuid+
                                    "\",\"version\": [0, 0, 1],"+
                                    "\"min_engine_version\": [1, 2, 6]"+
                                    "},"+
                                    "\"modules\": ["+
                                    "{"+
                                    "\"description\": \"Minecraft Builder Model Project.\","+
                                    "\"type\": \"resources\","+
                                    "\"uuid\": \""+model_manifest_uuid+"\","+
                                    "\"version\": [0, 0, 1]"+
                                    "}"+
                                    "]"+
                                    "}").getBytes());
                            fileoutputstream.close();
                            handler.post(new ShowManifestInfoRunnable(creating_TextView));
                            Thread.sleep(500);
                            // Called with an asset name and a destination path inside the project.
                            copyDataToSD("pack_icon.png",project_path.getPath()+"/pack_icon.png");
                            // Status text is posted before mobs.json is written and before the
                            // texture branch is chosen.
                            handler.post(new ShowUnzipTextureRunnable(creating_TextView));
                            // Overwrites the empty mobs.json created earlier with an empty JSON
                            // object.
                            fileoutputstream = new FileOutputStream(model_file_path);
                            fileoutputstream.write("{\n\t\n}".getBytes());
                            fileoutputstream.close();
                            // Both texture branches below target this same folder.
                            File texture_entity_path=new File(project_path+"/textures/entity");
                            if (new_project_texture_path_text.getText().toString().equals(""))
                            {
                                handler.post(new ShowCreatingIconRunnable(creating_TextView));
                                // Texture archive goes to the app's private files folder first,
                                // then is unpacked from there.
                                copyDataToSD("texture.zip",getFilesDir().getPath()+"/texture.zip");
                                // A false result means the bundled archive could not be extracted
                                // into textures/entity.
                                if (!upZipFileDir(new File(getFilesDir().getPath()+"/texture.zip"),texture_entity_path.getPath()+"/"))
                                {
                                    creating_alert.dismiss();
                                    Toast.makeText(ExplorerActivity.this,getString(R.string.new_project_meaningless_name_reason)+"解压材质包出错",Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    handler.post(new FinishCopyTextureRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
                                }
                            }
                            else if (new File(new_project_texture_path_text.getText().toString().trim()).exists())
                            {
                                handler.post(new ShowProjectFileRunnable(creating_TextView));
                                project_texture_path=new File(new_project_texture_path_text.getText().toString().trim());
                                // Both paths end in "/" so the source folder's contents land
                                // directly in textures/entity.
                                copy(project_texture_path.getPath()+"/",texture_entity_path.getPath()+"/");
                                handler.post(new FinishTextureCopyRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
                            }
                            else
                            {
                                // Reached only when the trimmed texture path is missing. The
                                // project folders and manifest written above remain.
                                handler.post(new ShowInvalidNameRunnable());
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception ends the task at that step. Folders and files made
                            // before it stay on disk, and the dialog is closed with the exception
                            // text appended to the toast.
                            handler.post(new ShowExceptionRunnable(creating_alert, e));
                        }
                    }

                    /**
                     * Status runnables each set one fixed string on the dialog's text view.
                     */
                    class ShowCreateErrorRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreateErrorRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.created_project_error);
                        }
                    }

                    class ShowCreatingFileRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreatingFileRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_file);
                        }
                    }

                    class ShowCreatingManifestRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreatingManifestRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest);
                        }
                    }

                    class ShowManifestUuidRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowManifestUuidRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
                        }
                    }

                    class ShowManifestInfoRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowManifestInfoRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
                        }
                    }

                    class ShowUnzipTextureRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowUnzipTextureRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_unzip_texture);
                        }
                    }

                    class ShowCreatingIconRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreatingIconRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_icon);
                        }
                    }

                    class FinishCopyTextureRunnable implements Runnable
                    {
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final android.widget.Button creating_close_button;
                        private final AlertDialog creating_alert;

                        FinishCopyTextureRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert)
                        {
                            this.creating_TextView = creating_TextView;
                            this.creating_progressBar = creating_progressBar;
                            this.creating_done = creating_done;
                            this.creating_close_button = creating_close_button;
                            this.creating_alert = creating_alert;
                        }

                        @Override
                        public void run() {
                            // Runs on the main thread, so the dialog views below can be changed
                            // directly.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_copy_texture);
                            // Final state: spinner hidden, done icon and close button shown. Only
                            // the close button dismisses the dialog from here.
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            creating_close_button.setOnClickListener(new DismissCreatedDialogListener(creating_alert));
                        }

                        /**
                         * Holds the dialog so the close button can dismiss it after creation
                         * finishes.
                         */
                        class DismissCreatedDialogListener implements View.OnClickListener
                        {
                            private final AlertDialog creating_alert;

                            DismissCreatedDialogListener(AlertDialog creating_alert)
                            {
                                this.creating_alert = creating_alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    class ShowProjectFileRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowProjectFileRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_project_file);
                        }
                    }

                    class FinishTextureCopyRunnable implements Runnable
                    {
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final android.widget.Button creating_close_button;
                        private final AlertDialog creating_alert;

                        FinishTextureCopyRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert)
                        {
                            this.creating_TextView = creating_TextView;
                            this.creating_progressBar = creating_progressBar;
                            this.creating_done = creating_done;
                            this.creating_close_button = creating_close_button;
                            this.creating_alert = creating_alert;
                        }

                        @Override
                        public void run() {
                            // Same finishing steps as FinishCopyTextureRunnable, used after
                            // copying a user-given texture folder.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_copy_texture);
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            creating_close_button.setOnClickListener(new DismissTextureDialogListener(creating_alert));
                        }

                        class DismissTextureDialogListener implements View.OnClickListener
                        {
                            private final AlertDialog creating_alert;

                            DismissTextureDialogListener(AlertDialog creating_alert)
                            {
                                this.creating_alert = creating_alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    class ShowInvalidNameRunnable implements Runnable
                    {
                        @Override
                        public void run() {
                            // Same message as the rejection in onClick, shown when the texture
                            // path fails the trimmed check.
                            creating_alert.dismiss();
                            new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.creeperhead_data).setCancelable(false).setMessage(R.string.new_project_meaningless_name_toast).setPositiveButton(android.R.string.ok,null).show();
                        }
                    }

                    class ShowExceptionRunnable implements Runnable
                    {
                        private final AlertDialog creating_alert;
                        private final Exception e;

                        /**
                         * The exception is captured so its text can be shown on the main thread.
                         */
                        ShowExceptionRunnable(AlertDialog creating_alert, Exception e)
                        {
                            this.creating_alert = creating_alert;
                            this.e = e;
                        }

                        @Override
                        public void run() {
                            // Dismisses first so the toast is not hidden behind the non-cancelable
                            // dialog.
                            creating_alert.dismiss();
                            Toast.makeText(ExplorerActivity.this,getString(R.string.new_project_meaningless_name_reason)+e,Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
		}

		class MobTemplateClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;

			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.read_file_error);
				// Three fixed choices first, then one entry per mob
				String[] items = new String[activity.mobsList.length + 3];
				items[0] = activity.getString(R.string.create_choose);
				items[1] = activity.getString(R.string.nothing_data);
				items[2] = activity.getString(R.string.texture_toast);
				// Mob labels follow the three fixed rows in mobsList order, which is the order the
				// default case relies on.
				for (int i = 3; i < items.length; i++) {
					items[i] = activity.mobsList[i - 3][1];
				}
				builder.setItems(items, new MobTemplateChoiceListener());
				builder.show();
				// Closes the dialog that offered this button once the chooser is up.
				alertDialog.dismiss();
			}

			MobTemplateClickListener(final AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}
			
			class MobTemplateChoiceListener implements DialogInterface.OnClickListener {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AlertDialog.Builder builder = null;
					View layoutView = null;
					// Index 0 writes an empty object and 1 copies the whole all.json asset. Index
					// 2 copies the CreeperHead asset, and any higher index extracts one mob from
					// all.json.
					switch (which) {
					case 0: {
						builder = new AlertDialog.Builder(ExplorerActivity.this);
						layoutView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
						builder.setTitle(R.string.input_new_folder_name).setView(layoutView);
						final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
						ly_cannot_use_layout.setText(R.string.newFolder);
						builder.setPositiveButton(
							android.R.string.ok,
							new CreateEmptyFileListener(ly_cannot_use_layout));
						builder.show();
						break;
					}

					case 1:
						try {
							InputStream allJsonStream = getAssets().open("model_file/all.json");
							final String mobsListS = readTextFromSDcard(allJsonStream);
							builder = new AlertDialog.Builder(ExplorerActivity.this);
							layoutView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
							builder.setTitle(R.string.input_new_folder_name).setView(layoutView);
							final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
							ly_cannot_use_layout.setText(R.string.newFolder);
							builder.setPositiveButton(
								android.R.string.ok,
								new CreateTemplateFileListener(ly_cannot_use_layout, mobsListS));
							builder.show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_file, Toast.LENGTH_SHORT).show();
						}
						break;

					case 2:
						try {
							InputStream creeper_stream = getAssets().open("model_file/CreeperHead.json");
							final String creeper_json = readTextFromSDcard(creeper_stream);
							builder = new AlertDialog.Builder(ExplorerActivity.this);
							layoutView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
							builder.setTitle(R.string.input_new_folder_name).setView(layoutView);
							final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
							ly_cannot_use_layout.setText(R.string.newFolder);
							builder.setPositiveButton(
								android.R.string.ok,
								new CreateCreeperFileListener(ly_cannot_use_layout, creeper_json));
							builder.show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_file, Toast.LENGTH_SHORT).show();
						}
						break;

					default :
						try {
							// Rows 0 to 2 of the chooser are the fixed entries, so row which maps
							// to mobsList[which - 3]. Column 0 is the key looked up in all.json;
							// column 1 is only the label shown in the chooser.
							String the_type = mobsList[which - 3][0];
							InputStream allJsonStream  = getAssets().open("model_file/all.json");
							final String mobsListS = readTextFromSDcard(allJsonStream);
							JsonObject json_2 = (JsonObject) parser.parse(mobsListS);
							// A type missing from all.json makes get return null and toString
							// below throw. The catch then shows the toast, and no name dialog
							// opens.
							JsonObject the_mob = (JsonObject) json_2.get(the_type);
							// Wraps the chosen mob in a one-key object under its own type, so the
							// written file has the same shape as all.json. For the_type "abc" and
							// the_mob {"a":1}, the result is {"abc":{"a":1}}.
							final String mob = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("{").append("\"").toString()).append(the_type).toString()).append("\":").toString()).append(the_mob.toString()).toString() + "}";
							builder = new AlertDialog.Builder(ExplorerActivity.this);
							layoutView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
							builder.setTitle(R.string.input_new_folder_name).setView(layoutView);
							final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
							ly_cannot_use_layout.setText(R.string.newFolder);
							builder.setPositiveButton(
								android.R.string.ok,
								new CreateMobFileListener(ly_cannot_use_layout, mob));
							builder.show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_file, Toast.LENGTH_SHORT).show();
						}
						break;

					}
				}

				class CreateEmptyFileListener implements DialogInterface.OnClickListener {

					private final EditText editText;


					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean hasFile = false;
						// The extension is always appended, so an empty entry gives a file named
						// ".json".
						final String nameStr = editText.getText().toString() + ".json";
						final File nowFile = new File(nowpath + "/" + nameStr);
						// A name counts as taken only if it is in allname and the path is an
						// existing regular file. A directory with the same name does not block it.
						// allname must be non-null here, because this loop runs outside the try.
						for (int i = 0; i < allname.length; i++){
							String file_name = allname[i];
							if (nameStr.equals(file_name)){
								if (nowFile.isFile()){
									Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
									hasFile = true;
									break;
								}
							}	
						}
						if (hasFile != true){
							try {
								// createNewFile leaves an existing file as it is. The stream
								// opened below then replaces its content with an empty JSON
								// object.
								nowFile.createNewFile();
								reload();
								fileoutputstream = new FileOutputStream(nowFile);
								fileoutputstream.write("{\n\t\n}".getBytes());
								fileoutputstream.close();
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this,  R.string.created_file, Toast.LENGTH_SHORT).show();
							}
						}
					}



					CreateEmptyFileListener(final EditText editText) {
						this.editText = editText;
					}

				}

				class CreateTemplateFileListener implements DialogInterface.OnClickListener {

					private final EditText editText;
					private final String fileContent;


					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean hasFile = false;
						final String nameStr = editText.getText().toString() + ".json";
						final File nowFile = new File(nowpath + "/" + nameStr);
						for (int i = 0; i < allname.length; i++){
							String file_name = allname[i];
							if (nameStr.equals(file_name)){
								if (nowFile.isFile()){
									Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
									hasFile = true;
									break;
								}
							}	
						}
						if (hasFile != true){
							try {
								// FileOutputStream creates the file or truncates an existing one,
								// so no createNewFile call is needed first.
								FileOutputStream file_write = new FileOutputStream(nowFile);
								file_write.write(fileContent.getBytes());
								file_write.close();
								reload();
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_file, Toast.LENGTH_SHORT).show();
							}
						}
					}



					CreateTemplateFileListener(final EditText editText, final String fileContent) {
						this.editText = editText;
						this.fileContent = fileContent;
					}

				}



				class CreateCreeperFileListener implements DialogInterface.OnClickListener {

					private final EditText editText;
					private final String fileContent;


					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean hasFile = false;
						final String nameStr = editText.getText().toString() + ".json";
						final File nowFile = new File(nowpath + "/" + nameStr);
						for (int i = 0; i < allname.length; i++){
							String file_name = allname[i];
							if (nameStr.equals(file_name)){
								if (nowFile.isFile()){
									Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
									hasFile = true;
									break;
								}
							}	
						}
						if (hasFile != true){
							try {
								FileOutputStream file_write = new FileOutputStream(nowFile);
								file_write.write(fileContent.getBytes());
								file_write.close();
								reload();
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_file, Toast.LENGTH_SHORT).show();
							}
						}
					}



					CreateCreeperFileListener(final EditText editText, final String fileContent) {
						this.editText = editText;
						this.fileContent = fileContent;
					}

				}



				class CreateMobFileListener implements DialogInterface.OnClickListener {

					private final EditText editText;
					private final String mobContent;


					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean hasFile = false;
						final String nameStr = editText.getText().toString() + ".json";
						final File nowFile = new File(nowpath + "/" + nameStr);
						for (int i = 0; i < allname.length; i++){
							String file_name = allname[i];
							if (nameStr.equals(file_name)){
								if (nowFile.isFile()){
									Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
									hasFile = true;
									break;
								}
							}	
						}
						if (hasFile != true){
							try {
								FileOutputStream file_write = new FileOutputStream(nowFile);
								file_write.write(mobContent.getBytes());
								file_write.close();
								reload();
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this,  R.string.created_file, Toast.LENGTH_SHORT).show();
							}
						}
					}



					CreateMobFileListener(final EditText editText, final String mobContent) {
						this.editText = editText;
						this.mobContent = mobContent;
					}

				}

			}

		}

        class NewFileClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;
			private final CreateProjectMenuListener menuListener = CreateProjectMenuListener.this;

			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View layoutView = LayoutInflater.from(activity).inflate(R.layout.mobs_information_texture_dialog, null);
				builder.setTitle(R.string.input_new_folder_name).setView(layoutView);
				final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
				ly_cannot_use_layout.setText(R.string.newFolder);
				builder.setPositiveButton(
					android.R.string.ok,
					new CreateFileListener(ly_cannot_use_layout));
				builder.show();
				alertDialog.dismiss();
			}



			NewFileClickListener(final AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			class CreateFileListener implements DialogInterface.OnClickListener {

				private final EditText editText;
				private final NewFileClickListener newFolderListener = NewFileClickListener.this;

				@Override
				public void onClick(DialogInterface p1, int p2) {
					boolean hasFile = false;
					// No extension is added here; the entry is used as the file name exactly as
					// typed.
					final String nameString = editText.getText().toString();
					final File nowFile = new File(nowpath + "/" + nameString);
					for (int i = 0; i < allname.length; i++){
						String file_name = allname[i];
						if (nameString.equals(file_name)){
							if (nowFile.isFile()){
								Toast.makeText(activity, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
								hasFile = true;
								break;
							}
						}
					}
					if (hasFile != true){
						try {
							// This creates an empty zero-byte file, not a directory.
							nowFile.createNewFile();
							reload();
							Toast.makeText(activity, R.string.created_folder, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(activity, R.string.created_file, Toast.LENGTH_SHORT).show();
						}
					}
				}



				CreateFileListener(final EditText editText) {
					this.editText = editText;
				}

			}

		}

		class NewFolderClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;
			private final CreateProjectMenuListener menuListener = CreateProjectMenuListener.this;

			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View layoutView = LayoutInflater.from(activity).inflate(R.layout.mobs_information_texture_dialog, null);
				builder.setTitle(R.string.folder).setView(layoutView);
				final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
				ly_cannot_use_layout.setText(R.string.input_new_file_name);
				builder.setPositiveButton(
					android.R.string.ok,
					new MakeDirectoryListener(ly_cannot_use_layout));
				builder.show();
				alertDialog.dismiss();
			}



			NewFolderClickListener(final AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			class MakeDirectoryListener implements DialogInterface.OnClickListener {

				private final EditText editText;
				private final NewFolderClickListener newFileListener = NewFolderClickListener.this;

				@Override
				public void onClick(DialogInterface p1, int p2) {
					boolean hasFile = false;
					final String nameString = editText.getText().toString();
					final File nowFile = new File(nowpath + "/" + nameString);

					for (int i = 0; i < allname.length; i++){
						String file_name = allname[i];
						if (nameString.equals(file_name)){
							// Only an existing directory of that name blocks creation. A regular
							// file with the same name still reaches mkdirs.
							if (nowFile.isDirectory()){
								Toast.makeText(activity, R.string.newFile, Toast.LENGTH_SHORT).show();
								hasFile = true;
								break;
							}
						}
					}

					if (hasFile != true){
						try {
							// mkdirs also creates any missing parent folders when the name
							// contains "/".
							nowFile.mkdirs();
							reload();
							Toast.makeText(activity,  R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(activity, R.string.created_file, Toast.LENGTH_SHORT).show();
						}
					}
				}



				MakeDirectoryListener(final EditText editText) {
					this.editText = editText;
				}

			}

		}
	}

    /**
     * These fields are shared by the dialog listener and the background task. onClick sets
     * project_name, project_path and model_path before the task is scheduled.
     */
    public String project_name = "";
    public File project_path;
    public File model_path;
    public File model_file_path;
    public File project_texture_path;

    /**
     * Both dialog listeners run the same FindAddMobs call regardless of the button pressed.
     */
    class FindAddMobsListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FindAddMobs();
        }
    }

    /**
     * Identical behaviour to FindAddMobsListener.
     */
    class ReloadMobsListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FindAddMobs();
        }
    }

    /**
     * Jumps the scroll view to its right edge.
     */
    class ScrollPathToEndRunnable implements Runnable
    {
        private final HorizontalScrollView pathHorizontalScrollView;

        ScrollPathToEndRunnable(HorizontalScrollView pathHorizontalScrollView)
        {
            this.pathHorizontalScrollView = pathHorizontalScrollView;
        }

        @Override
        public void run() {
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Same action as ScrollPathToEndRunnable.
     */
    class ScrollPathRightRunnable implements Runnable
    {
        private final HorizontalScrollView pathHorizontalScrollView;

        ScrollPathRightRunnable(HorizontalScrollView pathHorizontalScrollView)
        {
            this.pathHorizontalScrollView = pathHorizontalScrollView;
        }

        @Override
        public void run() {
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    class CreateMenuItemListener implements PopupMenu.OnMenuItemClickListener {
		
		/**
		 * This keeps the outer activity as the Context for the dialogs, toasts and asset access in
		 * the nested listeners.
		 */
		private final ExplorerActivity activity = ExplorerActivity.this;

        @Override
        public boolean onMenuItemClick(MenuItem p1) {
            switch(p1.getItemId()){
                case R.id.end_padder:
                    reload();
                    break;

                case R.id.et_pivot_x:
                    DialogBuilder createDialog = new DialogBuilder(LyDialog, activity);

					final View dialog = LayoutInflater.from(activity).inflate(R.layout.create_list_layout, null);
					createDialog.setTitle(R.string.create_type);
					createDialog.setView(dialog);
					createDialog.canClose(true);
					Button newFileFolder = (Button) dialog.findViewById(R.id.new_folder_button);
					newFileFolder.setText(R.string.folder);
					newFileFolder.setLeftIcon(R.drawable.new_cube_icon);
					Button newFileOtherFile = (Button) dialog.findViewById(R.id.new_file_button);
					newFileOtherFile.setText(R.string.other_file);
					newFileOtherFile.setLeftIcon(R.drawable.model_project_icon);
					Button newFileModelFile = (Button) dialog.findViewById(R.id.model_file_button);
					newFileModelFile.setText(R.string.model_file);
					newFileModelFile.setLeftIcon(R.drawable.main_load);
					Button newProject = (Button) dialog.findViewById(R.id.model_project_button);
					newProject.setText(R.string.model_project);
					newProject.setLeftIcon(R.drawable.menu);
					// Each button listener receives createDialog, so it can close the create-type
					// dialog after opening its own, as NewProjectClickListener does.
					newProject.setOnClickListener(new NewProjectClickListener(createDialog));

					newFileModelFile.setOnClickListener(new ChooseTemplateClickListener(createDialog));
					newFileFolder.setOnClickListener(new CreateFolderClickListener(createDialog));
					newFileOtherFile.setOnClickListener(new CreateFileClickListener(createDialog));

					createDialog.builder();
					
                    break;

                    default:
                        break;
            }
            // Returning false reports the click as not consumed, for every item id.
            return false;
        }

		class NewProjectClickListener implements View.OnClickListener {

			private final DialogBuilder createDialog;
			private final CreateMenuItemListener menuItem = CreateMenuItemListener.this;

			@Override
			public void onClick(View p1) {
				View dialog = LayoutInflater.from(menuItem.activity).inflate(R.layout.new_project_dialog, null);
				EditText projectNameEdit = (EditText) dialog.findViewById(R.id.pb_main_wait);
				EditText texturePathEdit = (EditText) dialog.findViewById(R.id.et_mobs_information_texturewidth);
				new AlertDialog.Builder(menuItem.activity)
				.setTitle(R.string.new_project_title)
				.setView(dialog)
				.setPositiveButton(android.R.string.ok, new CreateProjectConfirmListener(projectNameEdit, texturePathEdit))
				.show();
				// The create-type dialog closes only after the project dialog has been shown.
				createDialog.close();
			}

			NewProjectClickListener(DialogBuilder createDialog) {
				this.createDialog = createDialog;
			}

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
					final android.widget.Button creatingCloseButton;
					creatingProgressBar = creatingView.findViewById(R.id.creating_project_dialog_progress);
					creatingDone = creatingView.findViewById(R.id.creating_project_dialog_done);
					creatingTextView = creatingView.findViewById(R.id.creating_project_dialog_toast);
					creatingCloseButton = creatingView.findViewById(R.id.creating_project_dialog_close);
					creatingAlert = builder.show();
					
					// A 1 ms delay moves the file work and the sleeps onto the Timer's own thread,
					// so the UI thread is never blocked while the project is built.
					new Timer().schedule(new CreateProjectTask(creatingTextView, newProjectTexturePathText, creatingAlert, creatingProgressBar, creatingDone, creatingCloseButton), 1);
				}
				
				// Creates the project files in the background and reports each step on the UI thread
				class CreateProjectTask extends TimerTask {

					private final TextView creatingTextView;
					private final EditText newProjectTexturePathText;
					private final AlertDialog creatingAlert;
					private final ProgressBar creatingProgressBar;
					private final ImageView creatingDone;
					private final android.widget.Button creatingCloseButton;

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
												   +"\"name\": " + new JsonPrimitive(project_name) + ","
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
									Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + "解压材质包出错", Toast.LENGTH_LONG).show();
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

					CreateProjectTask(TextView text, EditText text1, AlertDialog alert, ProgressBar progress, ImageView done, android.widget.Button close)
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
						private final android.widget.Button creatingCloseButton;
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

						UnzipDoneRunnable(TextView text, ProgressBar progress, ImageView done, android.widget.Button close, AlertDialog alert)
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
						private final android.widget.Button creatingCloseButton;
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

						CopyDoneRunnable(TextView text, ProgressBar progress, ImageView done, android.widget.Button close, AlertDialog alert)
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
							creatingAlert.dismiss();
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
							Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + exception.toString(), Toast.LENGTH_LONG).show();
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
		
		
		class ChooseTemplateClickListener implements View.OnClickListener
		{
			private final DialogBuilder createDialog;
			
			ChooseTemplateClickListener(final DialogBuilder builder)
			{
				createDialog = builder;
			}
			
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.create_choose);
				// The list holds three fixed entries followed by one entry per mobsList row, so
				// positions 0 to 2 are fixed and mobsList[k] sits at position k + 3. For example,
				// 5 mob rows give 8 items, and item 4 shows mobsList[1][1].
				String[] piecechooses = new String[mobsList.length + 3];
				piecechooses[0] = activity.getString(R.string.nothing_data);
				piecechooses[1] = activity.getString(R.string.all_mobs_data);
				piecechooses[2] = activity.getString(R.string.creeperhead_data);
				for (int i = 3; i < piecechooses.length; i++)
				{
					// Column 1 of a mobsList row is the label shown here. Column 0 is the key
					// looked up in all.json when the item is picked.
					piecechooses [i] = mobsList[i - 3][1];
				}
				builder.setItems(piecechooses, new TemplateItemSelectListener());
				builder.show();
				// The chooser is shown first and the create dialog is closed afterwards. Both use
				// the dialog reference captured when this listener was built.
				createDialog.close();
			}
			
			
			
			
			class TemplateItemSelectListener implements DialogInterface.OnClickListener
			{
				
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// Positions 0 to 2 are the fixed choices from the chooser. Every other
					// position is a mob row.
					switch (arg1)
					{
						case 0:
							AlertDialog.Builder namefile0 = new AlertDialog.Builder(activity);
							View namefileView0 = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
							namefile0.setTitle(R.string.input_new_file_name).setView(namefileView0);
							EditText et1_0 = (EditText) namefileView0.findViewById(R.id.btn_open_website);
							et1_0.setText(R.string.newFile);
							namefile0.setPositiveButton(android.R.string.ok, new EmptyJsonFileCreator(et1_0));
							
							namefile0.show();
							break;
							
						case 1:
							try
							{
								InputStream is1 = activity.getAssets().open("model_file/all.json");
								String fileContent1 = readTextFromSDcard(is1);
								AlertDialog.Builder namefile1 = new AlertDialog.Builder(activity);
								View namefileView1 = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
								namefile1.setTitle(R.string.input_new_file_name).setView(namefileView1);
								EditText et1_1 = (EditText) namefileView1.findViewById(R.id.btn_open_website);
								et1_1.setText(R.string.newFile);
								namefile1.setPositiveButton(android.R.string.ok, new AllModelFileCreator(et1_1, fileContent1));
								
								namefile1.show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
							break;
							
						case 2:
							try
							{
								InputStream is2 = activity.getAssets().open("model_file/CreeperHead.json");
								String fileContent2 = readTextFromSDcard(is2);
								AlertDialog.Builder namefile2 = new AlertDialog.Builder(activity);
								View namefileView2 = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
								namefile2.setTitle(R.string.input_new_file_name).setView(namefileView2);
								EditText et1_2 = (EditText) namefileView2.findViewById(R.id.btn_open_website);
								et1_2.setText(R.string.newFile);
								namefile2.setPositiveButton(android.R.string.ok, new CreeperHeadFileCreator(et1_2, fileContent2));
								
								namefile2.show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
							break;
							
						default:
							try
							{
								// This reverses the offset of 3 from the chooser, so item 3 maps
								// to mobsList[0]. Only positions of 3 or more reach this branch.
								String mobKey = mobsList[arg1 - 3][0];
								InputStream is3 = activity.getAssets().open("model_file/all.json");
								String fileContent3 = readTextFromSDcard(is3);
								JsonObject jo = (JsonObject) parser.parse(fileContent3);
								// Gson returns null for a key that is absent, which makes
								// object.toString() throw. A value that is not a JSON object fails
								// the cast. Both cases end in the catch below, which shows
								// created_error. This local variable hides the activity field of
								// the same name.
								JsonObject object = (JsonObject) jo.get(mobKey);
								// Wrap the chosen mob's entry from all.json in an object of its own
								String mobsString = "{" + "\"" + mobKey + "\":" + object.toString() + "}";
								AlertDialog.Builder namefile4 = new AlertDialog.Builder(activity);
								View namefileView4 = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
								namefile4.setTitle(R.string.input_new_file_name).setView(namefileView4);
								EditText et1_4 = (EditText) namefileView4.findViewById(R.id.btn_open_website);
								et1_4.setText(R.string.newFile);
								namefile4.setPositiveButton(android.R.string.ok, new MobModelFileCreator(et1_4, mobsString));
								
								namefile4.show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
							break;
					}
				}
				
				
				class EmptyJsonFileCreator implements DialogInterface.OnClickListener
				{
					private final EditText editText;
					
					EmptyJsonFileCreator(final EditText et)
					{
						editText = et;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						// The typed name always gets ".json" appended, so "abc" becomes "abc.json"
						// and an empty field becomes ".json".
						String names0 = editText.getText().toString() + ".json";
						// Paths are built as nowpath + "/" + name. While nowpath is still "",
						// "abc.json" resolves to "/abc.json".
						File mkdirs0 = new File(nowpath + "/" + names0);
						boolean has0 = false;
						// A name counts as taken only when it appears in allname and that path is
						// currently a regular file. This loop runs outside the try, so allname
						// must be non-null before any confirm button is pressed.
						for (int j = 0; j < allname.length; j++)
						{
							if (names0.equals(allname[j]) && mkdirs0.isFile())
							{
								has0 = true;
								Toast.makeText(activity, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (!has0)
						{
							try
							{
								// createNewFile returns false for an existing file instead of
								// throwing. The write below then replaces that file's contents.
								mkdirs0.createNewFile();
								// reload() runs once the file exists, and the JSON body is written
								// after it.
								reload();
								fileoutputstream = new FileOutputStream(mkdirs0);
								// getBytes() uses the platform default charset, which is UTF-8 on
								// Android.
								fileoutputstream.write("{\n\t\n}".getBytes());
								fileoutputstream.close();
								Toast.makeText(activity, R.string.created_file, Toast.LENGTH_SHORT).show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
				
				
				class AllModelFileCreator implements DialogInterface.OnClickListener
				{
					private final EditText editText;
					private final String fileContent;
					
					AllModelFileCreator(final EditText et, final String s)
					{
						editText = et;
						fileContent = s;
					}
					
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						String names = editText.getText().toString() + ".json";
						File mkdirs = new File(nowpath + "/" + names);
						boolean has = false;
						for (int j = 0; j < allname.length; j++)
						{
							if (names.equals(allname[j]) && mkdirs.isFile())
							{
								has = true;
								Toast.makeText(activity, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (!has)
						{
							try
							{
								// FileOutputStream creates the file or truncates an existing one.
								// The content is written and closed before reload(), so the
								// listing is refreshed after the file is complete.
								FileOutputStream out = new FileOutputStream(mkdirs);
								out.write(fileContent.getBytes());
								out.close();
								reload();
								Toast.makeText(activity, R.string.created_file, Toast.LENGTH_SHORT).show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
				
				
				class CreeperHeadFileCreator implements DialogInterface.OnClickListener
				{
					private final EditText editText;
					private final String fileContent;
					
					CreeperHeadFileCreator(final EditText et, final String s)
					{
						editText = et;
						fileContent = s;
					}
					
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						String names = editText.getText().toString() + ".json";
						File mkdirs = new File(nowpath + "/" + names);
						boolean has = false;
						for (int j = 0; j < allname.length; j++)
						{
							if (names.equals(allname[j]) && mkdirs.isFile())
							{
								has = true;
								Toast.makeText(activity, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (!has)
						{
							try
							{
								FileOutputStream out = new FileOutputStream(mkdirs);
								out.write(fileContent.getBytes());
								out.close();
								reload();
								Toast.makeText(activity, R.string.created_file,Toast.LENGTH_SHORT).show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
				
				
				class MobModelFileCreator implements DialogInterface.OnClickListener
				{
					private final EditText editText;
					private final String mobsString;
					
					MobModelFileCreator(final EditText et, final String s)
					{
						editText = et;
						mobsString = s;
					}
					
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						String names = editText.getText().toString() + ".json";
						File mkdirs = new File(nowpath + "/" + names);
						boolean has = false;
						for (int j = 0; j < allname.length; j++)
						{
							if (names.equals(allname[j]) && mkdirs.isFile())
							{
								has = true;
								Toast.makeText(activity, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (!has)
						{
							try
							{
								FileOutputStream out = new FileOutputStream(mkdirs);
								// mobsString holds only the selected mob's entry, wrapped under
								// its own key.
								out.write(mobsString.getBytes());
								out.close();
								reload();
								Toast.makeText(activity, R.string.created_file, Toast.LENGTH_SHORT).show();
							}
							catch (Exception e)
							{
								Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
				
			}
			
			
			
			
		}
		
		
		class CreateFolderClickListener implements View.OnClickListener
		{
			private final DialogBuilder createDialog;
			
			CreateFolderClickListener(final DialogBuilder builder)
			{
				createDialog = builder;
			}
			
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View nameDialog = LayoutInflater.from(activity).inflate(R.layout.name_dialog, null);
				final EditText et_2 = (EditText) nameDialog.findViewById(R.id.btn_open_website);
				et_2.setText(R.string.newFolder);
				builder.setTitle(R.string.input_new_folder_name)
					.setView(nameDialog)
					.setPositiveButton(android.R.string.ok, new FolderNameConfirmListener(et_2));
				
				builder.show();
				createDialog.close();
				
			}
			
			
			class FolderNameConfirmListener implements DialogInterface.OnClickListener
			{
				private final EditText editText;
				
				FolderNameConfirmListener(final EditText et)
				{
					editText = et;
				}
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					boolean has = false;
					String names = editText.getText().toString();
					File mkdirs = new File(nowpath + "/" + names);
					for (int i = 0; i < allname.length; i++)
					{
						// Here a name is taken only when it matches allname and the path is a
						// directory. A regular file with the same name does not block this check.
						if (names.equals(allname[i]) && mkdirs.isDirectory())
						{
							has = true;
							Toast.makeText(activity, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if (!has)
					{
						try
						{
							// mkdirs() reports failure by returning false, not by throwing. It
							// also creates missing parent folders, so a name containing "/"
							// produces nested folders.
							mkdirs.mkdirs();
							reload();
							Toast.makeText(activity, R.string.created_folder, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		}
		
		
		class CreateFileClickListener implements View.OnClickListener
		{
			private final DialogBuilder createDialog;
			
			CreateFileClickListener(final DialogBuilder builder)
			{
				createDialog = builder;
			}
			
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View nameDialog = LayoutInflater
					.from(activity)
					.inflate(R.layout.name_dialog, null);
				final EditText et_1 = (EditText) nameDialog.findViewById(R.id.btn_open_website);
				et_1.setText(R.string.newFile);
				builder.setTitle(R.string.input_new_file_name)
					.setView(nameDialog)
					.setPositiveButton(android.R.string.ok, new FileNameConfirmListener(et_1));
				
				
				builder.show();
				createDialog.close();
			}
			
			
			class FileNameConfirmListener implements DialogInterface.OnClickListener
			{
				private final EditText editText;
				
				FileNameConfirmListener(final EditText et)
				{
					this.editText = et;
				}
				
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					boolean has = false;
					// Unlike the template creators, this uses the typed name as is and adds no
					// extension.
					String names = editText.getText().toString();
					File mkdirs = new File(nowpath + "/" + names);
					for (int i = 0; i < allname.length; i++)
					{
						if (names.equals(allname[i]) && mkdirs.isFile())
						{
							has = true;
							Toast.makeText(activity, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if (!has)
					{
						try
						{
							// createNewFile throws an IOException when the parent folder does not
							// exist. That exception lands in the catch below.
							mkdirs.createNewFile();
							reload();
							Toast.makeText(activity, R.string.created_file, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							Toast.makeText(activity, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
			
		}

    }
	
	class ConfirmFindMobsListener2 implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			// Runs the mob search once the user confirms the dialog.
			FindAddMobs();
		}

		
	}

	class HomePathScrollRunnable2 implements Runnable {

		private final HorizontalScrollView pathHorizontalScrollView;

		public void run() {
			// Scrolls the path bar fully right so the deepest folder name stays visible.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		HomePathScrollRunnable2(HorizontalScrollView scroll)
		{
			pathHorizontalScrollView = scroll;
		}
		
	}
	
	class BackPathScrollRunnable2 implements Runnable {

		private final HorizontalScrollView pathHorizontalScrollView;

		public void run() {
			// Same right-end scroll as the home case, used after going back a folder.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		BackPathScrollRunnable2(HorizontalScrollView scroll)
		{
			pathHorizontalScrollView = scroll;
		}
		
	}

    class CreateMenuClickListener implements PopupMenu.OnMenuItemClickListener
	{

        @Override
        public boolean onMenuItemClick(MenuItem item)
		{
            switch (item.getItemId())
			{
                // The item with id et_pivot_x opens the create-type dialog, and end_padder reloads
                // the listing.
                case R.id.et_pivot_x:
                    DialogBuilder createDialog0 = new DialogBuilder(LyDialog, ExplorerActivity.this);
                    View cdv = LayoutInflater
                        .from(ExplorerActivity.this)
                        .inflate(R.layout.create_list_layout, null);
                    createDialog0.setTitle(R.string.create_type);
                    createDialog0.setView(cdv);
                    createDialog0.canClose(true);

                    Button nfb = (Button) cdv.findViewById(R.id.new_folder_button);
                    nfb.setText(R.string.folder);
                    nfb.setLeftIcon(R.drawable.new_cube_icon);

                    Button create_file_button = (Button) cdv.findViewById(R.id.new_file_button);
                    create_file_button.setText(R.string.other_file);
                    create_file_button.setLeftIcon(R.drawable.model_project_icon);

                    Button create_model_file_button = (Button) cdv.findViewById(R.id.model_file_button);
                    create_model_file_button.setText(R.string.model_file);
                    create_model_file_button.setLeftIcon(R.drawable.main_load);

					Button model_project_button = (Button) cdv.findViewById(R.id.model_project_button);
                    model_project_button.setText(R.string.model_project);
                    model_project_button.setLeftIcon(R.drawable.menu);

					// All four buttons share createDialog0, so each one can close it after opening
					// its own follow-up dialog.
					model_project_button.setOnClickListener(new NewProjectButtonListener(createDialog0));
					create_model_file_button.setOnClickListener(new ChooseTemplateClickListener(createDialog0));
                    nfb.setOnClickListener(new CreateFolderClickListener(createDialog0));
                    create_file_button.setOnClickListener(new CreateFileClickListener(createDialog0));
                    // This is called last, after the view and every button listener have been set.
                    createDialog0.builder();
                    break;
                case R.id.end_padder:
                    reload();
                    break;
            }
            // Returning false reports the click as not consumed for every item, including the two
            // handled above.
            return false;
        }
		
		
		class NewProjectButtonListener implements View.OnClickListener
		{
			private final DialogBuilder createDialog;
			
			NewProjectButtonListener(final DialogBuilder builder)
			{
				createDialog = builder;
			}
			
			@Override
			public void onClick(View v)
			{
				final View main1 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.new_project_dialog, null);
				// Both fields are handed to CreateProjectDialogListener, which reads them when OK
				// is pressed.
				final EditText et1 = (EditText) main1.findViewById(R.id.pb_main_wait);
				final EditText et2 = (EditText) main1.findViewById(R.id.et_mobs_information_texturewidth);
				new AlertDialog.Builder(ExplorerActivity.this)
					.setTitle(R.string.new_project_title)
					.setView(main1)
					.setPositiveButton(android.R.string.ok, new CreateProjectDialogListener(et1,et2))
					.show();
				
				createDialog.close();
			}

			class CreateProjectDialogListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A name is rejected when it is empty, contains "/", or names a folder that
					// already exists under nowpath. A texture path is rejected when it is
					// non-empty and does not exist. Any of these shows the same dialog and creates
					// nothing.
					if (new_project_name_text.getText().toString().equals("") || new File(nowpath + "/" + new_project_name_text.getText().toString() + "/").exists() || new_project_name_text.getText().toString().lastIndexOf("/") != -1 || !(new File(new_project_texture_path_text.getText().toString()).exists() || new_project_texture_path_text.getText().toString().equals(""))) {
						new AlertDialog.Builder(ExplorerActivity.this)
								.setTitle(R.string.new_project_meaningless_name_toast)
								.setCancelable(false)
								.setMessage(R.string.new_project_meaningless_name_reason)
								.setPositiveButton(android.R.string.ok, null)
								.show();
					} else {
						project_name = new_project_name_text.getText().toString();
						project_path = new File(nowpath + "/" + project_name + "/");
						model_path = new File(project_path.getPath() + "/models");

						View creating_view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);

						AlertDialog.Builder alert_builder = new AlertDialog.Builder(ExplorerActivity.this);
						alert_builder.setView(creating_view);
						alert_builder.setCancelable(false);

						ProgressBar progressBar = creating_view.findViewById(R.id.creating_project_dialog_progress);

						ImageView creating_done = creating_view.findViewById(R.id.creating_project_dialog_done);

						TextView creating_TextView = creating_view.findViewById(R.id.creating_project_dialog_toast);

						android.widget.Button creating_close_button = creating_view.findViewById(R.id.creating_project_dialog_close);

						AlertDialog alert = alert_builder.show();

						// The file work and the pauses run on a Timer thread after 1 ms, so the
						// progress dialog can appear and update while the files are written.
						new Timer().schedule(new CreateProjectTask (creating_TextView, new_project_texture_path_text, alert, progressBar, creating_done, creating_close_button), 1);
					}
				}

				private final EditText new_project_name_text;
				private final EditText new_project_texture_path_text;
				CreateProjectDialogListener(EditText new_project_name_text, EditText new_project_texture_path_text){
					this.new_project_name_text = new_project_name_text;
					this.new_project_texture_path_text = new_project_texture_path_text;
				}

				// Writes the project files on the timer thread and reports each step to the dialog through the handler.
				class CreateProjectTask extends TimerTask {

					@Override
					public void run() {
						try {
							// The task runs on the timer thread, so every dialog update is posted
							// through the handler. That handler is created with the activity, so
							// it belongs to the main thread.
							handler.post(new CreatingFileTextRunnable(creating_TextView));
							// Each status message stays visible for at least this long before its
							// step runs. The pauses add about 4 seconds to every project creation.
							Thread.sleep(500);

							model_path.mkdirs();
							model_file_path = new File(project_path.getPath() + "/models/mobs.json");
							// If mobs.json already exists, createNewFile returns false without
							// throwing, and creation carries on.
							model_file_path.createNewFile();

							handler.post(new CreatingManifestTextRunnable(creating_TextView));
							Thread.sleep(1000);

							new File(project_path.getPath() + "/manifest.json").createNewFile();

							handler.post(new CreatingManifestUuidTextRunnable(creating_TextView));
							Thread.sleep(1000);

							String uuid1 = UUID.randomUUID().toString();
							String uuid2 = UUID.randomUUID().toString();

							handler.post(new CreatingManifestInfoTextRunnable(creating_TextView));
							Thread.sleep(1000);

							// Opening a FileOutputStream truncates the empty manifest created
							// above, so only this JSON ends up in the file.
							fileoutputstream = new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));

							// The header and the resources module each get their own random UUID.
							// The project name is inserted as an escaped JSON string.
							fileoutputstream.write((
									"" + "{"
											+ "\"format_version\": 1,"
											+ "\"header\":{"
											+ "\"description\": \"Minecraft Builder Model Project.\","
											+ "\"name\": " + new JsonPrimitive(project_name) + ","
											+ "\"uuid\": \"" + uuid1 + "\","
											+ "\"version\": [0, 0, 1],"
											+ "\"min_engine_version\": [1, 2, 6]"
											+ "},"
											+ "\"modules\": [{"
											+ "\"description\": \"Minecraft Builder Model Project.\","
											+ "\"type\": \"resources\","
											+ "\"uuid\": \"" + uuid2 + "\","
											+ "\"version\": [0, 0, 1]"
											+ "}]"
											+ "}").getBytes());
							fileoutputstream.close();

							handler.post(new CreatingIconTextRunnable (creating_TextView));
							Thread.sleep(500);

							copyDataToSD("pack_icon.png", project_path.getPath() + "/pack_icon.png");

							handler.post(new CreatingProjectFileTextRunnable (creating_TextView));
							// This overwrites the empty mobs.json from the first step with an
							// empty JSON object.
							fileoutputstream = new FileOutputStream(model_file_path);
							fileoutputstream.write("{\n\t\n}".getBytes());
							fileoutputstream.close();

							// This is the target for both texture sources, either the unpacked zip
							// or the copied folder.
							File project_texture = new File(project_path + "/textures/entity");
							// With no texture path entered, the texture.zip bundled with the app
							// is used. Otherwise the user's folder is copied.
							if (new_project_texture_path_text.getText().toString().equals("")) {

								handler.post(new UnzipTextureTextRunnable (creating_TextView));
								// texture.zip is first copied into the app's files directory, then
								// unpacked from there into textures/entity.
								copyDataToSD("texture.zip", getFilesDir().getPath () + "/texture.zip");

								// A false result means the unpack failed. In that case the dialog
								// is closed instead of showing the done state.
								if (!upZipFileDir(new File (getFilesDir().getPath () + "/texture.zip"), project_texture.getPath() + "/")) {
									creating_alert.dismiss();
									Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + "解压材质包出错", Toast.LENGTH_LONG).show();
								} else {
									handler.post(new ProjectCreatedRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
								}
							} else {

								// The path is checked again here, trimmed, because it may have
								// changed since the dialog validated it.
								if (new File(new_project_texture_path_text.getText().toString().trim()).exists()) {

									handler.post(new CopyTextureTextRunnable(creating_TextView));
									project_texture_path = new File(new_project_texture_path_text.getText().toString().trim());
									copy(project_texture_path.getPath() + "/", project_texture.getPath() + "/");

									handler.post(new ProjectCreatedWithTextureRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
								} else {
									// This shows the same dialog as the validation failure in
									// onClick.
									handler.post(new MeaninglessNameErrorRunnable());
								}
							}
						} catch (Exception e) {
							// Any exception closes the progress dialog and toasts the exception
							// text. Files and folders written before the failure are left on disk.
							handler.post(new CreateProjectErrorToastRunnable(creating_alert, e));
						}
					}

					private final TextView creating_TextView;
					private final EditText new_project_texture_path_text;
					private final AlertDialog creating_alert;
					private final ProgressBar creating_progressBar;
					private final ImageView creating_done;
					private final android.widget.Button creating_close_button;
					CreateProjectTask(TextView creating_TextView, EditText new_project_texture_path_text, AlertDialog creating_alert, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button){
						this.creating_TextView = creating_TextView;
						this.new_project_texture_path_text = new_project_texture_path_text;
						this.creating_alert = creating_alert;
						this.creating_progressBar = creating_progressBar;
						this.creating_done = creating_done;
						this.creating_close_button = creating_close_button;
					}

					/**
					 * Each runnable below sets one status string on the dialog. They are posted
					 * through the handler, so they run on the main thread, not the timer thread.
					 */
					class CreatingFileTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_file);
						}

						private final TextView creating_TextView;
						CreatingFileTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingManifestTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_manifest);
						}

						private final TextView creating_TextView;
						CreatingManifestTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingManifestUuidTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
						}

						private final TextView creating_TextView;
						CreatingManifestUuidTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingManifestInfoTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
						}

						private final TextView creating_TextView;
						CreatingManifestInfoTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingIconTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_icon);
						}

						private final TextView creating_TextView;
						CreatingIconTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class CreatingProjectFileTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_creating_project_file);
						}

						private final TextView creating_TextView;
						CreatingProjectFileTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class UnzipTextureTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_unzip_texture);
						}

						private final TextView creating_TextView;
						UnzipTextureTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class ProjectCreatedRunnable implements Runnable{
						@Override
						public void run(){
							// The project folder is passed to ToExplorer before the done state is
							// shown.
							ToExplorer(project_path.getPath());
							creating_TextView.setText(R.string.created_project_done);
							creating_progressBar.setVisibility(View.GONE);
							creating_done.setVisibility(View.VISIBLE);
							creating_close_button.setVisibility(View.VISIBLE);
							// The progress dialog is not cancelable, so after success this button
							// is the only way to close it.
							creating_close_button.setOnClickListener(new DismissAlertClickListener(creating_alert));
						}

						private final TextView creating_TextView;
						private final ProgressBar creating_progressBar;
						private final ImageView creating_done;
						private final android.widget.Button creating_close_button;
						private final AlertDialog creating_alert;
						ProjectCreatedRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert){
							this.creating_TextView = creating_TextView;
							this.creating_progressBar = creating_progressBar;
							this.creating_done = creating_done;
							this.creating_close_button = creating_close_button;
							this.creating_alert = creating_alert;
						}

						class DismissAlertClickListener implements View.OnClickListener{
							@Override
							public void onClick(View view){

								creating_alert.dismiss();
							}

							private final AlertDialog creating_alert;
							DismissAlertClickListener(AlertDialog creating_alert){
								this.creating_alert = creating_alert;
							}
						}
					}
					class CopyTextureTextRunnable implements Runnable{
						@Override
						public void run(){
							creating_TextView.setText(R.string.creating_toast_copy_texture);
						}

						private final TextView creating_TextView;
						CopyTextureTextRunnable(TextView creating_TextView){
							this.creating_TextView = creating_TextView;
						}
					}
					class ProjectCreatedWithTextureRunnable implements Runnable{
						@Override
						public void run(){
							ToExplorer(project_path.getPath());
							creating_TextView.setText(R.string.created_project_done);
							creating_progressBar.setVisibility(View.GONE);
							creating_done.setVisibility(View.VISIBLE);
							creating_close_button.setVisibility(View.VISIBLE);
							creating_close_button.setOnClickListener(new DismissTextureAlertClickListener(creating_alert));
						}

						private final TextView creating_TextView;
						private final ProgressBar creating_progressBar;
						private final ImageView creating_done;
						private final android.widget.Button creating_close_button;
						private final AlertDialog creating_alert;
						ProjectCreatedWithTextureRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert){
							this.creating_TextView = creating_TextView;
							this.creating_progressBar = creating_progressBar;
							this.creating_done = creating_done;
							this.creating_close_button = creating_close_button;
							this.creating_alert = creating_alert;
						}

						class DismissTextureAlertClickListener implements View.OnClickListener{
							@Override
							public void onClick(View view){

								creating_alert.dismiss();
							}

							private final AlertDialog creating_alert;
							DismissTextureAlertClickListener(AlertDialog creating_alert){
								this.creating_alert = creating_alert;
							}
						}
					}
					/**
					 * Shown when the texture folder vanished between validation and copying.
					 */
					class MeaninglessNameErrorRunnable implements Runnable{
						@Override
						public void run(){
							creating_alert.dismiss();
							new AlertDialog.Builder(ExplorerActivity.this)
									.setTitle(R.string.new_project_meaningless_name_toast)
									.setCancelable(false)
									.setMessage(R.string.new_project_meaningless_name_reason)
									.setPositiveButton(android.R.string.ok, null)
									.show();
						}
					}
					class CreateProjectErrorToastRunnable implements Runnable{
						@Override
						public void run(){
							creating_alert.dismiss();
							Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + e.toString(), Toast.LENGTH_LONG).show();
						}

						private final AlertDialog creating_alert;
						private final Exception e;
						CreateProjectErrorToastRunnable(AlertDialog creating_alert, Exception e){
							this.creating_alert = creating_alert;
							this.e = e;
						}
					}
				}
			}
			
			
		}

		class CreateFolderClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;

			class CreateFolderConfirmListener implements
					DialogInterface.OnClickListener {

				private final EditText editText;

				CreateFolderConfirmListener(EditText editText) {
					this.editText = editText;
				}

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					boolean nameExists = false;
					String name = this.editText
							.getText().toString();
					// For example, nowpath "/sdcard/x" and name "a" give "/sdcard/x/a".
					File file = new File(
							String.valueOf(String.valueOf(
									ExplorerActivity.this.nowpath)
									+ "/") + name);
					// allname must be set before this runs. The loop sits outside the try, so a
					// null list would not reach the error toast. A clash only counts when the name
					// is listed and the path is already a directory.
					for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
						if (name.equals(ExplorerActivity.this.allname[i])
								&& file.isDirectory()) {
							Toast.makeText(
									ExplorerActivity.this,
									R.string.Is_the_same_name,
									Toast.LENGTH_SHORT)
									.show();
							nameExists = true;
							break;
						}
					}
					if (!nameExists) {
						try {
							file.mkdirs();
							ExplorerActivity.this.reload();
							Toast.makeText(ExplorerActivity.this,
									R.string.created_folder,
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this,
									R.string.created_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			CreateFolderClickListener(DialogBuilder dialogBuilder) {
				this.createDialog = dialogBuilder;
			}

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ExplorerActivity.this);
				LayoutInflater inflater = LayoutInflater
						.from(ExplorerActivity.this);
				// With a null root, the view is inflated without a parent, and the layout params
				// from the root of the layout XML are not applied.
				View layout = inflater.inflate(R.layout.name_dialog,
						(ViewGroup) null);
				dialog.setTitle(R.string.input_new_folder_name)
						.setView(layout);
				EditText editText = (EditText) layout
						.findViewById(R.id.btn_open_website);
				editText.setText(R.string.newFolder);
				dialog.setPositiveButton(android.R.string.ok,
						new CreateFolderConfirmListener(editText));
				dialog.show();
				// The chooser that launched this is closed after the name dialog is shown.
				// Confirming works through the listener, not through this view.
				this.createDialog.close();
			}
		}

		class CreateFileClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;

			class CreateFileConfirmListener implements
					DialogInterface.OnClickListener {
				private final EditText editText;

				CreateFileConfirmListener(EditText editText) {
					this.editText = editText;
				}

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					boolean nameExists = false;
					String name = this.editText
							.getText().toString();
					File file = new File(
							String.valueOf(String.valueOf(
									ExplorerActivity.this.nowpath)
									+ "/") + name);
					// Only a listed name that is also an existing regular file stops creation. A
					// directory with the same name does not match here.
					for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
						if (name.equals(ExplorerActivity.this.allname[i])
								&& file.isFile()) {
							Toast.makeText(
									ExplorerActivity.this,
									R.string.Is_the_same_name_file,
									Toast.LENGTH_SHORT)
									.show();
							nameExists = true;
							break;
						}
					}
					if (!nameExists) {
						try {
							file.createNewFile();
							ExplorerActivity.this.reload();
							Toast.makeText(ExplorerActivity.this,
									R.string.created_file,
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this,
									R.string.created_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			CreateFileClickListener(DialogBuilder dialogBuilder) {
				this.createDialog = dialogBuilder;
			}

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ExplorerActivity.this);
				LayoutInflater inflater = LayoutInflater
						.from(ExplorerActivity.this);
				View layout = inflater.inflate(R.layout.name_dialog,
						(ViewGroup) null);
				dialog.setTitle(R.string.input_new_file_name).setView(layout);
				EditText editText = (EditText) layout
						.findViewById(R.id.btn_open_website);
				editText.setText(R.string.newFile);
				dialog.setPositiveButton(android.R.string.ok,
						new CreateFileConfirmListener(editText));
				dialog.show();
				this.createDialog.close();
			}
		}

		class ChooseTemplateClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;

			class TemplateSelectListener implements
					DialogInterface.OnClickListener {

				class NewEmptyJsonFileListener implements
						DialogInterface.OnClickListener {
					private final EditText editText;

					NewEmptyJsonFileListener(EditText editText) {
						this.editText = editText;
					}

					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						boolean nameExists = false;
						// ".json" is appended before the clash check, so allname is compared with
						// the full file name, extension included.
						String name = String.valueOf(this.editText.getText()
								.toString()) + ".json";
						File file = new File(
								String.valueOf(String.valueOf(
										ExplorerActivity.this.nowpath)
										+ "/") + name);
						int i = 0;
						while (true) {
							if (i < ExplorerActivity.this.allname.length) {
								if (name.equals(ExplorerActivity.this.allname[i])
										&& file.isFile()) {
									Toast.makeText(
											ExplorerActivity.this,
											R.string.Is_the_same_name_file,
											Toast.LENGTH_SHORT)
											.show();
									nameExists = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!nameExists) {
							try {
								// Here the empty file is created and the listing reloaded before
								// any content is written. The other template listeners write first
								// and reload after.
								file.createNewFile();
								ExplorerActivity.this.reload();
								// This stream is kept in the activity field, unlike the other
								// template listeners, which use a local stream.
								ExplorerActivity.this.fileoutputstream = new FileOutputStream(
										file);
								ExplorerActivity.this.fileoutputstream
										.write("{\n\t\n}".getBytes());
								ExplorerActivity.this.fileoutputstream.close();
								Toast.makeText(ExplorerActivity.this,
										R.string.created_file,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this,
										R.string.created_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					switch (which) {
					case 0:
						AlertDialog.Builder dialogCheck = new AlertDialog.Builder(ExplorerActivity.this);
						View layout = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, (ViewGroup) null);
						dialogCheck.setTitle(R.string.input_new_file_name).setView(layout);
						EditText editText = (EditText) layout.findViewById(R.id.btn_open_website);
						editText.setText(R.string.newFile);
						dialogCheck.setPositiveButton(android.R.string.ok, new NewEmptyJsonFileListener(editText));
						dialogCheck.show();
						break;
					case 1:
						try {
							// The whole all.json text is read once, when the option is picked. The
							// confirm listener writes that captured text, not a fresh read.
							InputStream inputStream = ExplorerActivity.this.getAssets().open("model_file/all.json");
							String content = ExplorerActivity.this.readTextFromSDcard(inputStream);
							AlertDialog.Builder dialogCheck2 = new AlertDialog.Builder(ExplorerActivity.this);
							View layout2 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, (ViewGroup) null);
							dialogCheck2.setTitle(R.string.input_new_file_name).setView(layout2);
							EditText editText2 = (EditText) layout2.findViewById(R.id.btn_open_website);
							editText2.setText(R.string.newFile);
							// The name dialog reuses name_dialog. The entered name gets ".json"
							// added in the listener, not here.
							dialogCheck2.setPositiveButton(android.R.string.ok, new NewAllMobsJsonFileListener(editText2, content));
							dialogCheck2.show();
							// Each branch ends in a break on both its success and catch paths, so
							// no case falls through into the next.
							break;
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
							break;
						}
					// Java matches switch labels by value, not by order. So item 2 still reaches
					// case 2 below, and this branch only handles items 3 and up.
					default:
						// Single mob: wrap its entry from all.json into a new JSON object
						try {
							// Picker items 0 to 2 are the fixed templates, so mob rows start at
							// item 3. For example, picking item 4 reads mobsList[1]. Column 0 is
							// the key looked up in all.json.
							String mobName = ExplorerActivity.this.mobsList[which - 3][0];
							InputStream inputStream2 = ExplorerActivity.this.getAssets().open("model_file/all.json");
							// The top level of all.json must be a JSON object. Any other shape
							// fails the cast and ends in the error toast.
							Object parse = ExplorerActivity.this.parser.parse(ExplorerActivity.this.readTextFromSDcard(inputStream2));
							JsonObject jsonObject = (JsonObject) parse;
							// Wraps the mob's entry under its own key. For a key "a" whose entry
							// is {"b":1}, the result is {"a":{"b":1}}. A key missing from all.json
							// gives null here, and the toString call throws into the catch, which
							// shows the error toast.
							String mobContent = new StringBuffer().append(
									new StringBuffer().append(
											new StringBuffer().append(
													new StringBuffer().append("{").append("\"")
															.toString()).append(mobName)
											.toString()).append("\":").toString()).append(((JsonObject) jsonObject.get(mobName)).toString())
									.toString() + "}";
							AlertDialog.Builder dialogCheck3 = new AlertDialog.Builder(ExplorerActivity.this);
							View layout3 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, (ViewGroup) null);
							dialogCheck3.setTitle(R.string.input_new_file_name).setView(layout3);
							EditText editText3 = (EditText) layout3.findViewById(R.id.btn_open_website);
							editText3.setText(R.string.newFile);
							dialogCheck3.setPositiveButton(android.R.string.ok, new NewMobJsonFileListener(editText3, mobContent));
							dialogCheck3.show();
							break;
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
							break;
						}
					case 2:
						try {
							// Same flow as the all-mobs template. The CreeperHead.json text is
							// captured now and written unchanged on confirm.
							InputStream is = ExplorerActivity.this.getAssets().open("model_file/CreeperHead.json");
							String creeperHeadText = ExplorerActivity.this.readTextFromSDcard(is);
							AlertDialog.Builder dialogCheck5 = new AlertDialog.Builder(ExplorerActivity.this);
							View layout5 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, (ViewGroup) null);
							dialogCheck5.setTitle(R.string.input_new_file_name).setView(layout5);
							EditText editText5 = (EditText) layout5.findViewById(R.id.btn_open_website);
							editText5.setText(R.string.newFile);
							dialogCheck5.setPositiveButton(android.R.string.ok, new NewCreeperHeadJsonFileListener(editText5, creeperHeadText));
							dialogCheck5.show();
							break;
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}

				class NewAllMobsJsonFileListener implements
						DialogInterface.OnClickListener {
					private final String content;
					private final EditText editText;

					NewAllMobsJsonFileListener(EditText editText,
							String content) {
						this.editText = editText;
						this.content = content;
					}

					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						boolean nameExists = false;
						String name = String.valueOf(this.editText.getText()
								.toString()) + ".json";
						File file = new File(
								String.valueOf(String.valueOf(
										ExplorerActivity.this.nowpath)
										+ "/") + name);
						int i = 0;
						while (true) {
							if (i < ExplorerActivity.this.allname.length) {
								if (name.equals(ExplorerActivity.this.allname[i])
										&& file.isFile()) {
									Toast.makeText(
											ExplorerActivity.this,
											R.string.Is_the_same_name_file,
											Toast.LENGTH_SHORT)
											.show();
									nameExists = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!nameExists) {
							try {
								// FileOutputStream creates the file or truncates an existing one,
								// so no createNewFile call is needed first.
								FileOutputStream fileoutputstream = new FileOutputStream(
										file);
								fileoutputstream.write(this.content.getBytes());
								fileoutputstream.close();
								// Reload runs after the write, so the refreshed listing sees the
								// finished file.
								ExplorerActivity.this.reload();
								Toast.makeText(ExplorerActivity.this,
										R.string.created_file,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this,
										R.string.created_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				class NewMobJsonFileListener implements
						DialogInterface.OnClickListener {
					private final String mobContent;
					private final EditText editText;

					NewMobJsonFileListener(EditText editText,
							String content) {
						this.editText = editText;
						this.mobContent = content;
					}

					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						boolean nameExists = false;
						String name = String.valueOf(this.editText.getText()
								.toString()) + ".json";
						File file = new File(
								String.valueOf(String.valueOf(
										ExplorerActivity.this.nowpath)
										+ "/") + name);
						int i = 0;
						while (true) {
							if (i < ExplorerActivity.this.allname.length) {
								if (name.equals(ExplorerActivity.this.allname[i])
										&& file.isFile()) {
									Toast.makeText(
											ExplorerActivity.this,
											R.string.Is_the_same_name_file,
											Toast.LENGTH_SHORT)
											.show();
									nameExists = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!nameExists) {
							try {
								FileOutputStream fileoutputstream = new FileOutputStream(
										file);
								fileoutputstream.write(this.mobContent
										.getBytes());
								fileoutputstream.close();
								ExplorerActivity.this.reload();
								Toast.makeText(ExplorerActivity.this,
										R.string.created_file,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this,
										R.string.created_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				class NewCreeperHeadJsonFileListener implements
						DialogInterface.OnClickListener {
					private final String content;

					private final EditText editText;

					NewCreeperHeadJsonFileListener(
							EditText editText, String content) {
						this.editText = editText;
						this.content = content;
					}

					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						boolean nameExists = false;
						String name = String.valueOf(this.editText.getText()
								.toString()) + ".json";
						File file = new File(
								String.valueOf(String.valueOf(
										ExplorerActivity.this.nowpath)
										+ "/") + name);
						int i = 0;
						while (true) {
							if (i < ExplorerActivity.this.allname.length) {
								if (name.equals(ExplorerActivity.this.allname[i])
										&& file.isFile()) {
									Toast.makeText(
											ExplorerActivity.this,
											R.string.Is_the_same_name_file,
											Toast.LENGTH_SHORT)
											.show();
									nameExists = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!nameExists) {
							try {
								FileOutputStream fileoutputstream = new FileOutputStream(
										file);
								fileoutputstream.write(this.content.getBytes());
								fileoutputstream.close();
								ExplorerActivity.this.reload();
								Toast.makeText(ExplorerActivity.this,
										R.string.created_file,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this,
										R.string.created_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			ChooseTemplateClickListener(DialogBuilder dialogBuilder) {
				this.createDialog = dialogBuilder;
			}

			@Override
			public void onClick(View v) {
				AlertDialog.Builder chooseDialog = new AlertDialog.Builder(
						ExplorerActivity.this);
				chooseDialog.setTitle(R.string.create_choose);
				// Three fixed entries come before the mob names. With 2 mob rows, the picker has 5
				// items, at indices 0 to 4.
				int length = ExplorerActivity.this.mobsList.length + 3;
				String[] templateItems = new String[length];
				templateItems[0] = ExplorerActivity.this
						.getString(R.string.nothing_data);
				templateItems[1] = ExplorerActivity.this
						.getString(R.string.all_mobs_data);
				templateItems[2] = ExplorerActivity.this
						.getString(R.string.creeperhead_data);
				int i = 0;
				// Remaining entries are the mob display names
				for (int j = 3; j < length; j++) {
					// Column 1 holds the display name shown in the picker. The index i runs 3
					// behind j, matching the which - 3 lookup in TemplateSelectListener.
					templateItems[j] = ExplorerActivity.this.mobsList[i][1];
					i++;
				}
				chooseDialog.setItems(templateItems,
						new TemplateSelectListener());
				chooseDialog.show();
				this.createDialog.close();
			}
		}


    }

	class FindAddMobsClickListener2 implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FindAddMobs();
		}
	}

	/**
	 * Scrolls the path bar fully right, so the deepest path segment stays visible after going
	 * back.
	 */
	class BackPathScrollRunnable3 implements Runnable {
		private final HorizontalScrollView pathScrollView;
		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		BackPathScrollRunnable3 (HorizontalScrollView pathScrollView){
			this.pathScrollView = pathScrollView;
		}
	}

	/**
	 * Scrolls the path bar fully right, so the deepest path segment stays visible after going
	 * home.
	 */
	class HomePathScrollRunnable3 implements Runnable {
		private final HorizontalScrollView pathScrollView;
		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		HomePathScrollRunnable3 (HorizontalScrollView pathScrollView){
			this.pathScrollView = pathScrollView;
		}
	}

	/**
	 * Runnable that scrolls the path bar. It also holds the listener that opens the two-field name
	 * dialog.
	 *
	 * Holds the nested listeners of the new-project flow. Inner classes reach the activity through
	 * the activity field.
	 *
	 * Groups the listeners for the create menu: JSON files built from the model assets, plain files
	 * and folders. Each nested listener reaches the activity through its enclosing instance.
	 */
	class PathScrollTask4 implements Runnable {
		private HorizontalScrollView pathHorizontalScrollView;

		PathScrollTask4(HorizontalScrollView horizontalScrollView) {
			this.pathHorizontalScrollView = horizontalScrollView;
		}

		@Override
		public void run() {
			// 66 is View.FOCUS_RIGHT. It scrolls the path bar to its right end so the end of the
			// path stays visible.
			this.pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}

		class NameDialogOpenListener implements View.OnClickListener {
			private AlertDialog alertDialog;

			NameDialogOpenListener(AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			@Override
			public void onClick(View v) {
				View layout = LayoutInflater.from(ExplorerActivity.this)
						.inflate(R.layout.name_dialog, (ViewGroup) null);
				// The two EditText fields found in name_dialog are handed to
				// ConfirmCreateClickListener, which reads them on OK.
				EditText editText1 = (EditText) layout
						.findViewById(R.id.ib_main_login_ok);
				new AlertDialog.Builder(ExplorerActivity.this)
						.setTitle(R.string.nothing_data)
						.setView(layout)
						.setPositiveButton(android.R.string.ok,
								new ConfirmCreateClickListener(editText1,
										(EditText) layout
												.findViewById(R.id.pb_main_login)))
						.show();
				// The launching dialog is dismissed only after the new one is shown.
				this.alertDialog.dismiss();
			}

            private PathScrollTask4 task;

            NameDialogOpenListener() {
                task=PathScrollTask4.this;
            }

            /**
             * Handles the confirm button of the name dialog. It reads the project name and the
             * optional texture folder from the two fields.
             */
            class ConfirmCreateClickListener implements DialogInterface.OnClickListener {
                private final NameDialogOpenListener openListener;
                private final EditText new_project_name_text;
                private final EditText new_project_texture_path_text;

                ConfirmCreateClickListener(EditText new_project_name_text , EditText new_project_texture_path_text) {
                    openListener=NameDialogOpenListener.this;
                    this.new_project_name_text=new_project_name_text;
                    this.new_project_texture_path_text=new_project_texture_path_text;
                }

                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // Any one of four conditions aborts with the same alert: an empty name, a
                    // folder that already exists under nowpath, a name containing '/', or a
                    // texture path that is not empty and does not exist. An empty texture path is
                    // allowed, and it selects the bundled textures later.
                    if(new_project_name_text.getText().toString().equals("")
                            || new File(nowpath + '/' +new_project_name_text.getText().toString() + '/').exists()
                            || !(new_project_name_text.getText().toString().lastIndexOf("/")==-1)
                            ||(!new File(new_project_texture_path_text.getText().toString()).exists() 
                               && !new_project_texture_path_text.getText().toString().equals(""))) {
                        // The alert is built on the activity reached through the outer listener,
                        // and it uses one message for all four rejected inputs.
                        new AlertDialog.Builder(openListener.task.activity)
                            .setTitle(R.string.texture_toast)
                            .setCancelable(false)
                            .setMessage(R.string.creeperhead_data)
                            .setPositiveButton(android.R.string.ok,null)
                            .show();
                        return;
                    }
                    // These fields are set here on the UI thread before the task starts. The Timer
                    // thread then reads them while it builds the folders.
                    project_name=new_project_name_text.getText().toString();
                    // java.io.File drops the trailing separator. With nowpath "/sdcard/a" and the
                    // name "b", getPath() gives "/sdcard/a/b".
                    project_path=new File(nowpath + '/' +  project_name + '/');
                    model_path=new File(project_path.getPath() + "/models");

                    View creating_new=LayoutInflater.from(openListener.task.activity)
                                         .inflate(R.layout.creating_project_dialog,null);

                    AlertDialog.Builder creating_builder=new AlertDialog.Builder(openListener.task.activity);
                    creating_builder.setView(creating_new);
                    // The dialog cannot be cancelled. It closes only through the close button
                    // shown by a finish runnable, or through dismiss() after a failure.
                    creating_builder.setCancelable(false);

                    final ProgressBar creating_progressBar=creating_new.findViewById(R.id.creating_project_dialog_progress);
                    final ImageView creating_done=creating_new.findViewById(R.id.creating_project_dialog_done);
                    final TextView creating_TextView=creating_new.findViewById(R.id.creating_project_dialog_toast);
                    final android.widget.Button creating_close_button=creating_new.findViewById(R.id.creating_project_dialog_close);

                    // show() returns the dialog itself. That reference is handed to the task so
                    // later steps can dismiss it.
                    AlertDialog creating_alert=creating_builder.show();
                    // Creation runs on a Timer thread, not the UI thread, so the Thread.sleep
                    // calls in CreateProjectTask do not freeze the screen. The 1 ms delay starts
                    // it almost at once, after show() has returned.
                    Timer creating_timer=new Timer();
                    creating_timer.schedule(new CreateProjectTask(creating_TextView,new_project_texture_path_text,creating_alert,creating_progressBar,creating_done,creating_close_button), 1);
                }

                // Builds the project folder step by step: model file, manifest, icon and textures.
                class CreateProjectTask extends TimerTask {
                    private final ConfirmCreateClickListener confirmListener;
                    private final TextView creating_TextView;
                    private final ProgressBar creating_progressBar;
                    private final ImageView creating_done;
                    private final EditText new_project_texture_path_text;
                    private final AlertDialog creating_alert;
                    private final android.widget.Button creating_close_button;

                    CreateProjectTask(TextView TextView,EditText new_project_texture_path_text,AlertDialog creating_alert,ProgressBar creating_progressBar,ImageView creating_done,android.widget.Button creating_close_button) {
                        confirmListener=ConfirmCreateClickListener.this;
                        creating_TextView=TextView;
                        this.new_project_texture_path_text=new_project_texture_path_text;
                        this.creating_alert=creating_alert;
                        this.creating_progressBar=creating_progressBar;
                        this.creating_done=creating_done;
                        this.creating_close_button=creating_close_button;
                    }

                    @Override
                    public void run()  {
                        // The steps run strictly in order, and each status text is posted before
                        // its step. The sleeps add 500 + 1000 + 1000 + 1000 + 500 = 4000 ms before
                        // the icon is copied, so each message stays readable.
                        try{
                            handler.post(new ShowNameErrorRunnable(creating_TextView));
                            Thread.sleep(500);
                            // mkdirs creates the project folder and its models subfolder in one
                            // call. It must come before createNewFile below, which throws
                            // IOException when the parent folder is missing.
                            model_path.mkdirs();

                            model_file_path=new File(project_path.getPath() + "/models/mobs.json");
                            model_file_path.createNewFile();

                            handler.post(new ShowProjectErrorRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The manifest is first created empty. The FileOutputStream below
                            // opens it again and writes the full content.
                            new File(project_path.getPath() + "/manifest.json").createNewFile();

                            handler.post(new ShowCreatingFileRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The header and the resources module each get their own random UUID.
                            // Reusing one value for both would give the two entries the same id.
                            String uuid1=UUID.randomUUID().toString();
                            String uuid2=UUID.randomUUID().toString();

                            handler.post(new ShowCreatingManifestRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The JSON is built by string concatenation. getBytes() uses the
                            // platform default charset, which is UTF-8 on Android.
                            fileoutputstream=new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));
                            fileoutputstream.write(
                              ("{" +
                              "\"format_version\": 1," +
                              "\"header\":" + "{" + 
                                  "\"description\": \"Minecraft Builder Model Project.\"," + 
                                  "\"name\": " +  new JsonPrimitive(project_name) + "," + 
                                  "\"uuid\": \"" + uuid1 + "\"," + 
                                  "\"version\": [0, 0, 1]," + 
                                  "\"min_engine_version\": [1, 2, 6]" + 
                               "}," +
                               "\"modules\": [" + 
                                  "{" + 
                                      "\"description\": \"Minecraft Builder Model Project.\"," + 
                                      "\"type\": \"resources\"," + 
                                      "\"uuid\": \"" + uuid2 + "\"," + 
                                      "\"version\": [0, 0, 1]" + 
                                  "}" + 
                               "]" + 
                            "}").getBytes());
                            fileoutputstream.close();

                            handler.post(new ShowManifestUuidRunnable(creating_TextView));
                            Thread.sleep(500);

                            copyDataToSD("pack_icon.png",project_path.getPath() + "/pack_icon.png");

                            handler.post(new ShowCreatingIconRunnable(creating_TextView));

                            // This replaces the empty mobs.json created earlier with a JSON object
                            // that holds only a tab line: "{\n\t\n}".
                            fileoutputstream=new FileOutputStream(model_file_path);
                            fileoutputstream.write(
                              ("{\n" +
                                  "\t\n" +
                              "}").getBytes());
                            fileoutputstream.close();

                            // Concatenating a File uses its path string, so this gives
                            // "<project>/textures/entity".
                            File texture_path=new File(project_path + "/textures/entity");

                            // There are three texture sources. An empty field unzips the bundled
                            // texture.zip. An existing path is copied from the trimmed field text.
                            // Any other value shows the same alert as the name check.
                            if (new_project_texture_path_text.getText().toString().equals("")) {
                                handler.post(new ShowManifestInfoRunnable(creating_TextView));
                                // The bundled archive is first copied into the app's files folder,
                                // and that copy is the one unzipped. The target path ends in "/",
                                // so entries land inside textures/entity.
                                copyDataToSD("texture.zip",getFilesDir().getPath() + "/texture.zip");
                                // A false result closes the progress dialog instead of posting the
                                // finish runnable.
                                if(!upZipFileDir(new File(getFilesDir().getPath() + "/texture.zip"),texture_path.getPath() + "/")) {
                                    creating_alert.dismiss();
                                    Toast.makeText(activity,getString(R.string.new_project_meaningless_name_toast)+"解压材质包出错",Toast.LENGTH_LONG).show();
                                } else  {
                                    handler.post(new FinishTextureCreateRunnable(creating_TextView,creating_progressBar,creating_done,creating_close_button,creating_alert));
                                }
                            } else if (new File(new_project_texture_path_text.getText().toString().trim()).exists()){
                                handler.post(new ShowUnzipTextureRunnable(creating_TextView));
                                project_texture_path=new File(new_project_texture_path_text.getText().toString().trim());
                                // Both paths end in "/", so the folder's contents go directly
                                // under textures/entity.
                                copy(project_texture_path.getPath() + "/",texture_path.getPath() + "/");

                                handler.post(new FinishCopyTextureRunnable(creating_TextView,creating_progressBar,creating_done,creating_close_button,creating_alert));
                            } else {
                                handler.post(new ShowTextureErrorRunnable());
                            }
                        } 
                        catch(Exception e) {
                            // Any exception from any step closes the progress dialog and shows the
                            // exception text in a toast. Folders and files written before the
                            // failure are left on disk.
                            handler.post(new ShowCreateExceptionRunnable(creating_alert,e));
                        }
                    }

                    /**
                     * This sets the first status text, shown before the models folder is made.
                     */
                    class ShowNameErrorRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowNameErrorRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.new_project_meaningless_name_reason);
                        }
                    }

                    class ShowProjectErrorRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowProjectErrorRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.created_project_error);
                        }
                    }

                    class ShowCreatingFileRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowCreatingFileRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_file);
                        }
                    }

                    class ShowCreatingManifestRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowCreatingManifestRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest);
                        }
                    }

                    class ShowManifestUuidRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowManifestUuidRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
                        }
                    }

                    class ShowCreatingIconRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowCreatingIconRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_icon);
                        }
                    }

                    class ShowManifestInfoRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowManifestInfoRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
                        }
                    }

                    /**
                     * Marks the bundled-texture path as done. It hides the progress bar, shows the
                     * done image and the close button, and wires the button to dismiss the dialog.
                     */
                    class FinishTextureCreateRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final AlertDialog creating_alert;
                        private final android.widget.Button creating_close_button;

                        FinishTextureCreateRunnable(TextView TextView,ProgressBar creating_progressBar,ImageView creating_done,android.widget.Button creating_close_button,AlertDialog creating_alert) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                            this.creating_progressBar=creating_progressBar;
                            this.creating_done=creating_done;
                            this.creating_alert=creating_alert;
                            this.creating_close_button=creating_close_button;
                        }

                        @Override
                        public void run() {
                            // This runs on the UI thread, so ToExplorer receives the new project
                            // folder there, before the final status is shown.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_creating_project_file);
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            // The close button is the only way to leave the dialog after success,
                            // because it was made non-cancelable.
                            creating_close_button.setOnClickListener(new DismissDialogClickListener(creating_alert));
                        }

                        class DismissDialogClickListener implements View.OnClickListener {
                            private final FinishTextureCreateRunnable finishRunnable;
                            private final AlertDialog creating_alert;

                            DismissDialogClickListener(AlertDialog alert) {
                                finishRunnable=FinishTextureCreateRunnable.this;
                                creating_alert=alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    class ShowUnzipTextureRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowUnzipTextureRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_unzip_texture);
                        }
                    }

                    class FinishCopyTextureRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final AlertDialog creating_alert;
                        private final android.widget.Button creating_close_button;

                        FinishCopyTextureRunnable(TextView TextView,ProgressBar creating_progressBar,ImageView creating_done,android.widget.Button creating_close_button,AlertDialog creating_alert) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                            this.creating_progressBar=creating_progressBar;
                            this.creating_done=creating_done;
                            this.creating_alert=creating_alert;
                            this.creating_close_button=creating_close_button;
                        }

                        @Override
                        public void run() {
                            // This matches FinishTextureCreateRunnable. Only the copy branch posts
                            // this one.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_creating_project_file);
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            creating_close_button.setOnClickListener(new DismissCopyDialogClickListener(creating_alert));
                        }

                        class DismissCopyDialogClickListener implements View.OnClickListener {
                            private final FinishCopyTextureRunnable finishCopyRunnable;
                            private final AlertDialog creating_alert;

                            DismissCopyDialogClickListener(AlertDialog alert) {
                                finishCopyRunnable=FinishCopyTextureRunnable.this;
                                creating_alert=alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    /**
                     * This is posted when the texture field is not empty but its trimmed path does
                     * not exist.
                     */
                    class ShowTextureErrorRunnable implements Runnable {
                        private final CreateProjectTask projectTask;

                        ShowTextureErrorRunnable() {
                            projectTask=CreateProjectTask.this;
                        }

                        @Override
                        public void run() {
                            // This alert is reached through the outer-instance chain, because this
                            // runnable has no direct activity reference.
                            creating_alert.dismiss();
                            new AlertDialog.Builder(projectTask.confirmListener.openListener.task.activity)
                                .setTitle(R.string.texture_toast)
                                .setCancelable(false)
                                .setMessage(R.string.creeperhead_data)
                                .setPositiveButton(android.R.string.ok,null)
                                .show();
                        }
                    }

                    /**
                     * Carries the caught exception to the UI thread, where it closes the progress
                     * dialog and shows the toast.
                     */
                    class ShowCreateExceptionRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final AlertDialog creating_alert;
                        private final Exception e;

                        ShowCreateExceptionRunnable(AlertDialog alert,Exception e) {
                            projectTask=CreateProjectTask.this;
                            creating_alert=alert;
                            this.e=e;
                        }

                        @Override
                        public void run() {
                            creating_alert.dismiss();
                            // The text is a fixed prefix followed by the exception's toString(),
                            // which includes its class name and message.
                            Toast.makeText(projectTask.confirmListener.openListener.task.activity,getString(R.string.new_project_meaningless_name_toast)+e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
		}

        private ExplorerActivity activity = ExplorerActivity.this;

        PathScrollTask4() {
            activity=ExplorerActivity.this;
        }

      class ShowMobListClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final PathScrollTask4 createDialog = PathScrollTask4.this;

         ShowMobListClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {
            // Builds the choice list: three fixed entries followed by one label per mobsList row.
            AlertDialog.Builder builder = new AlertDialog.Builder(
               ExplorerActivity.this);

            builder.setTitle(R.string.created_error);

            // The first three entries are fixed choices, the mobs follow them
            String[] array = new String[ExplorerActivity.this.mobsList.length
               + 3];
            array[0] = ExplorerActivity.this
               .getString(R.string.read_file_error);
            array[1] = ExplorerActivity.this
               .getString(R.string.create_choose);
            array[2] = ExplorerActivity.this
               .getString(R.string.texture_name);

            // c walks the dialog items from position 3 and e walks mobsList from 0, so the label
            // of row e lands at position e + 3. With 10 mobs the list has 13 items.
            for (int c = 3, e = 0; c < array.length; c++, e++)
               array[c] = ExplorerActivity.this.mobsList[e][1];

            builder.setItems(array, new MobItemClickListener());
            builder.show();
            // The parent dialog is dismissed only after the mob list has been shown.
            alertDialog.dismiss();
         }

         class MobItemClickListener implements DialogInterface.OnClickListener {
            private final ShowMobListClickListener showMobList = ShowMobListClickListener.this;

            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Item positions are: 0 makes a new JSON file holding an empty object, 1 copies
               // model_file/all.json, 2 copies model_file/CreeperHead.json, and 3 and up extract
               // one mob from all.json.
               switch (which) {
                  case 0:
                     AlertDialog.Builder builder0 = new AlertDialog.Builder(
                        ExplorerActivity.this);
                     View loginDialogView0 = LayoutInflater.from(
                           ExplorerActivity.this)
                        .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                     builder0.setTitle(R.string.folder).setView(loginDialogView0);

                     EditText editText0 = (EditText) loginDialogView0
                        .findViewById(R.id.et_main_login);
                     // setText fills in real text, not a hint, so pressing OK without editing uses
                     // this resource's text as the name.
                     editText0.setText(R.string.input_new_file_name);

                     builder0.setPositiveButton(android.R.string.ok,
                        new NewJsonFileListener(editText0));
                     builder0.show();
                     break;
                  case 1:
                     // The asset is read before the name dialog is built, so an unreadable asset
                     // shows the toast and no dialog appears.
                     try {
                        InputStream inputStream1 = ExplorerActivity.this.getAssets()
                           .open("model_file/all.json");
                        String allJsonText = ExplorerActivity.this.readTextFromSDcard(inputStream1);

                     AlertDialog.Builder builder1 = new AlertDialog.Builder(
                        ExplorerActivity.this);
                     View loginDialogView1 = LayoutInflater.from(
                           ExplorerActivity.this)
                        .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                     builder1.setTitle(R.string.folder).setView(loginDialogView1);
                     EditText editText1 = (EditText) loginDialogView1
                        .findViewById(R.id.et_main_login);
                     editText1.setText(R.string.input_new_file_name);

                     builder1.setPositiveButton(android.R.string.ok,
                        new WriteTextFileListener(editText1, allJsonText));
                     builder1.show();
                  }
                  catch (Exception e) {
                     Toast.makeText(ExplorerActivity.this, R.string.created_folder,
                        Toast.LENGTH_SHORT)
                        .show();
                  }
                     break;
                  case 2:
                     try {
                        InputStream inputStream2 = ExplorerActivity.this.getAssets()
                           .open("model_file/CreeperHead.json");
                        String creeperHeadText = ExplorerActivity.this.readTextFromSDcard(inputStream2);

                     AlertDialog.Builder builder2 = new AlertDialog.Builder(
                        ExplorerActivity.this);
                     View loginDialogView2 = LayoutInflater.from(
                           ExplorerActivity.this)
                        .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                     builder2.setTitle(R.string.folder).setView(loginDialogView2);
                     EditText editText2 = (EditText) loginDialogView2
                        .findViewById(R.id.et_main_login);
                     editText2.setText(R.string.input_new_file_name);

                     builder2.setPositiveButton(android.R.string.ok,
                        new WriteModelFileListener(editText2, creeperHeadText));
                     builder2.show();
                  }
                  catch (Exception e) {
                     Toast.makeText(ExplorerActivity.this, R.string.created_folder
                        , Toast.LENGTH_SHORT)
                        .show();
                  }
                     break;
                  default:
                     try {
                        // Positions 0 to 2 are the fixed entries, so mob rows start at position 3:
                        // which 3 reads mobsList[0] and which 5 reads mobsList[2]. This offset has
                        // to match the fill loop that builds the list.
                        String mobName = ExplorerActivity.this.mobsList[which - 3][0];
                        InputStream fis1 = ExplorerActivity.this.getAssets()
                           .open("model_file/all.json");
                        String allJsonText = ExplorerActivity.this.readTextFromSDcard(fis1);
                        // A missing key makes get return null, and the toString call below then
                        // throws. A value that is not a JSON object fails the cast. Either way
                        // control lands in the catch and only the toast is shown.
                        JsonObject object = (JsonObject) (
                           (JsonObject) ExplorerActivity.this
                              .parser.parse(allJsonText)).get(mobName);

                        // Wraps the single entry back into an object keyed by its name. For
                        // example, mobName "zombie" with value {"a":1} gives {"zombie":{"a":1}}.
                        StringBuffer buffer = new StringBuffer().append("{");
                        buffer = new StringBuffer().append(buffer).append("\"");
                        buffer = new StringBuffer().append(buffer).append(mobName);
                        buffer = new StringBuffer().append(buffer).append("\":");
                        buffer = new StringBuffer().append(buffer)
                           .append(object.toString());
                        buffer = new StringBuffer().append(buffer).append("}");
                        String mobString = buffer.toString();

                        AlertDialog.Builder builder3 = new AlertDialog.Builder(
                           ExplorerActivity.this);
                        View loginDialogView3 = LayoutInflater.from(
                              ExplorerActivity.this)
                           .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                        builder3.setTitle(R.string.folder).setView(loginDialogView3);
                        EditText editText3 = (EditText) loginDialogView3
                           .findViewById(R.id.et_main_login);
                        editText3.setText(R.string.input_new_file_name);

                        builder3.setPositiveButton(android.R.string.ok,
                           new WriteMobFileListener(editText3, mobString));
                        builder3.show();
                     }
                     catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                     break;
               }
            }

            /**
             * Creates nowpath/<name>.json holding an empty JSON object, unless a listed file of
             * that name exists.
             */
            class NewJsonFileListener implements DialogInterface.OnClickListener {
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final EditText editText;

               NewJsonFileListener(EditText editText) {
                  this.editText = editText;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  // The typed text gets ".json" appended, so "mob" becomes nowpath/mob.json. A
                  // typed slash leads into a subfolder: "a/mob" becomes nowpath/a/mob.json.
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append( ExplorerActivity.this.nowpath).append("/")
                        .toString()).append(filename).toString());

                  // A name is refused only when both hold: it appears in allname and the path is
                  // currently a regular file.
                  for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
                     if (filename.equals(ExplorerActivity.this.allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(ExplorerActivity.this, R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        // createNewFile leaves an existing file untouched and returns false. The
                        // FileOutputStream below truncates it either way.
                        modify_file.createNewFile();

                        // reload runs before the content is written, so the listing is refreshed
                        // while the new file is still empty.
                        ExplorerActivity.this.reload();
                        ExplorerActivity.this.fileoutputstream = new FileOutputStream(
                           modify_file);
                        // The starting content is an empty JSON object, so the new file parses as
                        // {}.
                        ExplorerActivity.this.fileoutputstream.write(
                           "{\n\t\n}".getBytes());
                        // The stream is kept in the activity field only for this write and is
                        // closed right after.
                        ExplorerActivity.this.fileoutputstream.close();

                        Toast.makeText(ExplorerActivity.this,
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                  }
               }
            }

            /**
             * Writes the full text of model_file/all.json to nowpath/<name>.json.
             */
            class WriteTextFileListener implements DialogInterface.OnClickListener {
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final String mobString;
               private final EditText editText;

               WriteTextFileListener(EditText editText, String mobString) {
                  this.editText = editText;
                  this.mobString = mobString;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/")
                        .toString()).append(filename).toString());

                  for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
                     if (filename.equals(ExplorerActivity.this.allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(ExplorerActivity.this, R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        // Opening the stream creates the file or truncates an existing one. The
                        // name check above is the only thing that stops an overwrite.
                        FileOutputStream modify_outputstream = new FileOutputStream(modify_file);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        modify_outputstream.write(mobString.getBytes());
                        modify_outputstream.close();
                        // reload comes after close, so the listing sees the complete file.
                        ExplorerActivity.this.reload();
                        Toast.makeText(ExplorerActivity.this,
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                  }
               }
            }

            /**
             * Writes the text of model_file/CreeperHead.json to nowpath/<name>.json.
             */
            class WriteModelFileListener implements DialogInterface.OnClickListener{
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final String mobString;
               private final EditText editText;

               WriteModelFileListener(EditText editText, String mobString) {
                  this.editText = editText;
                  this.mobString = mobString;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/")
                        .toString()).append(filename).toString());

                  for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
                     if (filename.equals(ExplorerActivity.this.allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(ExplorerActivity.this, R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        FileOutputStream modify_outputstream = new FileOutputStream(modify_file);
                        modify_outputstream.write(mobString.getBytes());
                        modify_outputstream.close();
                        ExplorerActivity.this.reload();
                        Toast.makeText(ExplorerActivity.this,
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                  }
               }
            }

            /**
             * Writes the single-mob object built in the default branch to nowpath/<name>.json.
             */
            class WriteMobFileListener implements DialogInterface.OnClickListener {
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final String mobString;
               private final EditText editText;

               WriteMobFileListener(EditText editText, String mobString) {
                  this.editText = editText;
                  this.mobString = mobString;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/")
                        .toString()).append(filename).toString());

                  for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
                     if (filename.equals(ExplorerActivity.this.allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(ExplorerActivity.this, R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        FileOutputStream modify_outputstream = new FileOutputStream(modify_file);
                        modify_outputstream.write(mobString.getBytes());
                        modify_outputstream.close();
                        ExplorerActivity.this.reload();
                        Toast.makeText(ExplorerActivity.this,
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }

                  }
               }
            }
         }
      }

      /**
       * Opens the name dialog for an empty file with exactly the typed name, then closes the menu
       * dialog.
       */
      class NewFileClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final PathScrollTask4 createDialog = PathScrollTask4.this;

         NewFileClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
               ExplorerActivity.this);
            View loginDialogView = LayoutInflater.from(ExplorerActivity.this)
               .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
            builder.setTitle(R.string.folder).setView(loginDialogView);

            EditText editText = (EditText) loginDialogView.findViewById(R.id.et_main_login);
            editText.setText(R.string.input_new_file_name);

            builder.setPositiveButton(android.R.string.ok, new CreateFileListener(editText));
            builder.show();
            alertDialog.dismiss();
         }

         class CreateFileListener implements DialogInterface.OnClickListener {
            private final NewFileClickListener newFile = NewFileClickListener.this;
            private final EditText editText;

            CreateFileListener(EditText editText) {
               this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
               boolean isSameFile = false;
               // Unlike the JSON listeners, this uses the name exactly as typed, with no extension
               // added.
               String filename = editText.getText().toString();
               File modify_file = new File(new StringBuffer().append(
                     new StringBuffer().append(ExplorerActivity.this.nowpath).append("/")
                        .toString()).append(filename)
                  .toString());

               for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
                  if (filename.equals(ExplorerActivity.this.allname[i])
                     && modify_file.isFile()) {
                     isSameFile = true;
                     Toast.makeText(ExplorerActivity.this, R.string.newFile,
                        Toast.LENGTH_SHORT).show();
                     break;
                  }
               }
               if (!isSameFile) {
                  try {
                     // createNewFile never overwrites: if the path exists it returns false and the
                     // existing content stays.
                     modify_file.createNewFile();
                     ExplorerActivity.this.reload();
                     Toast.makeText(ExplorerActivity.this,
                        R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                  }
                  catch (Exception e) {
                     Toast.makeText(ExplorerActivity.this, R.string.created_folder
                        , Toast.LENGTH_SHORT)
                        .show();
                  }
               }
            }
         }
      }

      /**
       * Opens the name dialog for a new folder under nowpath, then closes the menu dialog.
       */
      class NewFolderClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final PathScrollTask4 createDialog = PathScrollTask4.this;

         NewFolderClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
               ExplorerActivity.this);
            View layout = LayoutInflater.from(ExplorerActivity.this)
               .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
            builder.setTitle(R.string.other_file).setView(layout);

            EditText et_add = (EditText) layout.findViewById(R.id.et_main_login);
            et_add.setText(R.string.input_new_folder_name);

            builder.setPositiveButton(android.R.string.ok, new MakeFolderListener(et_add));
            builder.show();
            alertDialog.dismiss();
         }

         class MakeFolderListener implements DialogInterface.OnClickListener {
            private final NewFolderClickListener newFolder = NewFolderClickListener.this;
            private final EditText editText;

            MakeFolderListener(EditText editText) {
               this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
               boolean isSameFile = false;
               String modify_filename = editText.getText().toString();
               File modify_file = new File(
                  new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/")
                     .toString()).append(modify_filename).toString());

               // This check tests isDirectory, so only a folder that already exists and is listed
               // in allname is refused.
               for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
                  if (modify_filename.equals(ExplorerActivity.this.allname[i])
                     && modify_file.isDirectory()) {
                     isSameFile = true;
                     Toast.makeText(ExplorerActivity.this, R.string.newFolder,
                        Toast.LENGTH_SHORT).show();
                     break;
                  }
               }
               if (!isSameFile) {
                  try {
                     // mkdirs also creates missing parents, so "a/b" makes both levels. It reports
                     // failure by returning false rather than by throwing.
                     modify_file.mkdirs();
                     ExplorerActivity.this.reload();
                     Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name, Toast.LENGTH_SHORT)
                        .show();
                  }
                  catch (Exception e) {
                     Toast.makeText(ExplorerActivity.this, R.string.created_folder
                        , Toast.LENGTH_SHORT)
                        .show();
                  }
               }
            }
         }
      }
	}

    /**
     * As a Runnable it can be posted to run after layout. fullScroll(FOCUS_RIGHT) then uses the
     * path bar's new width and shows its rightmost end.
     */
    class BackPathScrollRunnable4 implements Runnable {
        private final ExplorerActivity activity;
        private final HorizontalScrollView pathHorizontalScrollView;
        BackPathScrollRunnable4 (HorizontalScrollView pathHorizontalScrollView) {
            activity=ExplorerActivity.this;
            this.pathHorizontalScrollView=pathHorizontalScrollView;
        }
        @Override
        public void run(){
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * The body is the same as BackPathScrollRunnable. It scrolls the path bar fully to the right
     * end.
     */
    class HomePathScrollRunnable4 implements Runnable {
        private final ExplorerActivity activity;
        private final HorizontalScrollView pathHorizontalScrollView;
        HomePathScrollRunnable4 (HorizontalScrollView pathHorizontalScrollView) {
            activity=ExplorerActivity.this;
            this.pathHorizontalScrollView=pathHorizontalScrollView;
        }
        @Override
        public void run() {
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

   /**
    * Holds the path bar. run() scrolls it fully right so the end of a long path stays in view.
    *
    * Holds the dialog listeners that collect a name and then create a model file, a plain file or
    * a folder in nowpath.
    */
   class PathScrollTask5 implements Runnable {
      private final ExplorerActivity activity = ExplorerActivity.this;
      private final HorizontalScrollView pathHorizontalScrollView;

      @Override
      public void run() {
         pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
      }

      PathScrollTask5(HorizontalScrollView pathHorizontalScrollView) {
         this.pathHorizontalScrollView = pathHorizontalScrollView;
      }

      /**
       * Opens name_dialog for a new project, then closes the dialog that launched it.
       */
      class CreateProjectClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final PathScrollTask5 createProject = PathScrollTask5.this;

         CreateProjectClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {
            View layout = LayoutInflater.from(createProject.activity)
               .inflate(R.layout.name_dialog, (ViewGroup) null);
            // The two fields are taken by the ids as they stand and passed to
            // ConfirmCreateListener in this order.
            EditText projectNameField = (EditText) layout.findViewById(R.id.ib_main_login_ok);
            EditText texturePathField = (EditText) layout.findViewById(R.id.pb_main_login);

            final AlertDialog.Builder builder = new AlertDialog.Builder(createProject.activity);
            builder.setTitle(R.string.nothing_data)
               .setView(layout)
               .setPositiveButton(android.R.string.ok, new ConfirmCreateListener(projectNameField, texturePathField))
               .show();
            alertDialog.dismiss();
         }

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
						View v1 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
						builder.setView(v1);
						// Not cancelable, so the dialog closes only through the close button shown
						// at the end or a dismiss on an error path.
						builder.setCancelable(false);
						final ProgressBar creating_progressBar = (ProgressBar) v1.findViewById(R.id.creating_project_dialog_progress);
						final ImageView creating_done = (ImageView) v1.findViewById(R.id.creating_project_dialog_done);
						final TextView creating_TextView = (TextView) v1.findViewById(R.id.creating_project_dialog_toast);
						final android.widget.Button creating_close_button = (android.widget.Button) v1.findViewById(R.id.creating_project_dialog_close);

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
								String manifest_module_uuid = UUID.randomUUID().toString();

								handler.post(new ShowCreatingManifestRunnable(creating_TextView));
								Thread.sleep(1000);
								// fileoutputstream is a field of the activity and is reused for
								// mobs.json below.
								fileoutputstream = new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));
								fileoutputstream.write(("{\"format_version\": 1,\"header\":{\"description\": \"Minecraft Builder Model Project.\",\"name\": " + new JsonPrimitive(project_name) + ",\"uuid\": \"" + manifest_uuid + "\",\"version\": [0, 0, 1],\"min_engine_version\": [1, 2, 6]},\"modules\": [{\"description\": \"Minecraft Builder Model Project.\",\"type\": \"resources\",\"uuid\": \"" + manifest_module_uuid + "\",\"version\": [0, 0, 1]}]}").getBytes());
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
					 * Dismisses the progress dialog and shows the same invalid-input dialog as the
					 * name check.
					 */
					class ShowTextureErrorRunnable implements Runnable {

						@Override
						public void run() {
							creating_alert.dismiss();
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
	
		/**
		 * Opens the list of model types and then dismisses the dialog it was launched from.
		 */
		private class CreateItemClickListener implements View.OnClickListener {
			private final AlertDialog alertDialog;

			CreateItemClickListener(AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			@Override
			public void onClick(View v) {

				AlertDialog.Builder dia = new AlertDialog.Builder(ExplorerActivity.this);
				dia.setTitle(R.string.created_error);
				// The list holds three fixed entries followed by one entry per mobsList row, so
				// with 5 rows it has 8 items and item 3 is mobsList[0].
				String mobsString[] = new String[ExplorerActivity.this.mobsList.length + 3];
				mobsString[0] = ExplorerActivity.this.getString(R.string.read_file_error);
				mobsString[1] = ExplorerActivity.this.getString(R.string.create_choose);
				mobsString[2] = ExplorerActivity.this.getString(R.string.texture_name);
				// k starts at 3 and stops at the array length, so i visits every mobsList row
				// exactly once.
				for (int i = 0, k = 3; k < mobsString.length; i++, k++) {
					mobsString[k] = ExplorerActivity.this.mobsList[i][1];
				}
				dia.setItems(mobsString, new CreateTypeSelectListener());
				dia.show();
				// Dismissal comes after show, so the type list is already on screen when the
				// launching dialog goes away.
				alertDialog.dismiss();
			}

			/**
			 * Item 0 makes an empty JSON file, item 1 makes the full asset, item 2 makes the head
			 * asset, and every later item makes one entry from all.json.
			 */
			private class CreateTypeSelectListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AlertDialog.Builder modelAlert;
					EditText editText;
					View view;
					switch (which) {
						case(0):
							modelAlert = new AlertDialog.Builder(ExplorerActivity.this);
							view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
							modelAlert.setTitle(R.string.folder)
								.setView(view);
							editText = (EditText) view.findViewById(R.id.et_main_login);
							// The prompt is set as real text, not as a hint, so it becomes part of
							// the name unless the user replaces it.
							editText.setText(R.string.input_new_file_name);
							modelAlert.setPositiveButton(android.R.string.ok, new CreateEmptyFileListener(editText));
							modelAlert.show();
							break;
						case(1):
							try {
								// This case copies the whole all.json asset into the new file. The
								// default case copies only one entry from it.
								InputStream inputStream = ExplorerActivity.this.getAssets().open("model_file/all.json");
								String assetsFile = ExplorerActivity.this.readTextFromSDcard(inputStream);
								modelAlert = new AlertDialog.Builder(ExplorerActivity.this);
								view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
								modelAlert.setTitle(R.string.folder)
									.setView(view);
								editText = (EditText) view.findViewById(R.id.et_main_login);
								editText.setText(R.string.input_new_file_name);
								modelAlert.setPositiveButton(android.R.string.ok, new CreateJsonFromAssetListener(editText, assetsFile));
								modelAlert.show();
							} catch (Exception e) {
								// Reached when the asset cannot be opened or read. No dialog is
								// shown in that case.
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} break;
						case(2):
							try {
								// This case copies the CreeperHead.json asset unchanged.
								InputStream inputStream = ExplorerActivity.this.getAssets().open("model_file/CreeperHead.json");
								String assetsFile = ExplorerActivity.this.readTextFromSDcard(inputStream);
								modelAlert = new AlertDialog.Builder(ExplorerActivity.this);
								view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
								modelAlert.setTitle(R.string.folder)
									.setView(view);
								editText = (EditText) view.findViewById(R.id.et_main_login);
								editText.setText(R.string.input_new_file_name);
								modelAlert.setPositiveButton(android.R.string.ok, new CreateCreeperHeadListener(editText, assetsFile));
								modelAlert.show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} break;
						default:
							try {
								// Subtracting 3 maps the clicked item back to its mobsList row.
								// Column 0 is the key looked up in all.json, and column 1 is the
								// label shown in the list.
								String name = ExplorerActivity.this.mobsList[which - 3][0];
								InputStream inputStream = ExplorerActivity.this.getAssets().open("model_file/all.json");
								String assetsFile = ExplorerActivity.this.readTextFromSDcard(inputStream);
								JsonObject json = ExplorerActivity.this.parser.parse(assetsFile).getAsJsonObject();
								// A key that is absent from all.json makes get return null. The
								// call on it then throws, and the catch below shows the error
								// toast.
								JsonObject object = json.get(name).getAsJsonObject();
								// Wraps the single entry back under its key. For name "zombie"
								// this writes {"zombie":{...}}, which has the same shape as
								// all.json but holds one entry.
								String mobsString = "";
								mobsString += "{";
								mobsString += "\"";
								mobsString += name;
								mobsString += "\":";
								mobsString += object.toString();
								mobsString += "}";
								modelAlert = new AlertDialog.Builder(ExplorerActivity.this);
								view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
								modelAlert.setTitle(R.string.folder)
									.setView(view);
								editText = (EditText) view.findViewById(R.id.et_main_login);
								editText.setText(R.string.input_new_file_name);
								modelAlert.setPositiveButton(android.R.string.ok, new CreateMobJsonListener(editText, mobsString));
								modelAlert.show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							} break;
					}
				}

				public class CreateEmptyFileListener implements DialogInterface.OnClickListener {
					private final EditText editText;

					public CreateEmptyFileListener(EditText editText) {
						this.editText = editText;
					}

					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean nameExists = false;
						// ".json" is always appended, so entering "cube" gives "cube.json" and
						// entering "cube.json" gives "cube.json.json".
						String editTextValue = editText.getText().toString() + ".json";
						// For nowpath "/sdcard/models" and input "cube", this is
						// "/sdcard/models/cube.json".
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							// A name is refused only if it is listed in allname and also exists as
							// a regular file on disk. allname must be set before OK is pressed,
							// because this loop runs outside the try.
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								nameExists = true;
								break;
							}
						} if (!nameExists) {
							try {
								// The file is created and the list reloaded before the placeholder
								// body is written. The written content is "{", newline, tab,
								// newline, "}".
								makePath.createNewFile();
								reload();
								ExplorerActivity.this.fileoutputstream = new FileOutputStream(makePath);
								ExplorerActivity.this.fileoutputstream.write("{\n\t\n}".getBytes());
								ExplorerActivity.this.fileoutputstream.close();
								Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				public class CreateJsonFromAssetListener implements DialogInterface.OnClickListener {
					private final EditText editText;
					private final String content;

					public CreateJsonFromAssetListener(EditText editText, String content) {
						this.editText = editText;
						this.content = content;
					}


					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean nameExists = false;
						String editTextValue = editText.getText().toString() + ".json";
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								nameExists = true;
								break;
							}
						} if (!nameExists) {
							try {
								// FileOutputStream creates the file if it is missing and truncates
								// it if it exists.
								FileOutputStream buildFileOutputStream = new FileOutputStream(makePath);
								buildFileOutputStream.write(content.getBytes());
								buildFileOutputStream.close();
								reload();
								Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				public class CreateCreeperHeadListener implements DialogInterface.OnClickListener {
					private final EditText editText;
					private final String content;

					public CreateCreeperHeadListener(EditText editText, String content) {
						this.editText = editText;
						this.content = content;
					}


					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean nameExists = false;
						String editTextValue = editText.getText().toString() + ".json";
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								nameExists = true;
								break;
							}
						} if (!nameExists) {
							try {
								FileOutputStream buildFileOutputStream = new FileOutputStream(makePath);
								buildFileOutputStream.write(content.getBytes());
								buildFileOutputStream.close();
								reload();
								Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				public class CreateMobJsonListener implements DialogInterface.OnClickListener {
					private final EditText editText;
					private final String mobsString;

					public CreateMobJsonListener(EditText editText, String mobsString) {
						this.editText = editText;
						this.mobsString = mobsString;
					}

					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean nameExists = false;
						String editTextValue = editText.getText().toString() + ".json";
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								nameExists = true;
								break;
							}
						} if (!nameExists) {
							try {
								FileOutputStream buildFileOutputStream = new FileOutputStream(makePath);
								buildFileOutputStream.write(mobsString.getBytes());
								buildFileOutputStream.close();
								reload();
								Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
		
		/**
		 * Creates a file with no template content, so the new file is empty.
		 */
		private class NewFileDialogListener implements View.OnClickListener {
			private final AlertDialog alertDialog;

			public NewFileDialogListener(AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			@Override
			public void onClick(View v) {

				AlertDialog.Builder dia = new AlertDialog.Builder(ExplorerActivity.this);
				View view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
				dia.setTitle(R.string.folder)
					.setView(view);
				final EditText editText = (EditText) view.findViewById(R.id.et_main_login);
				editText.setText(R.string.input_new_file_name);
				dia.setPositiveButton(android.R.string.ok, new MakeFileOkListener(editText)).show();
				alertDialog.dismiss();
			}

			public class MakeFileOkListener implements DialogInterface.OnClickListener {
				private final EditText editText;
				public MakeFileOkListener(EditText editText) {
					this.editText = editText;
				}
				@Override
				public void onClick(DialogInterface p1, int p2) {
					boolean nameExists = false;
					String editTextValue = editText.getText().toString();
					// Unlike the model-file paths, no extension is added here, so the name is used
					// exactly as typed.
					File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);    
					for (int k = 0; k < ExplorerActivity.this.allname.length; k++) {
						if (editTextValue.equals(ExplorerActivity.this.allname[k]) && makePath.isFile()) {
							Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
							nameExists = true;
							break;
						}
					} if (!nameExists) {
						try {
							makePath.createNewFile();
							reload();
							Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

		}
		
		/**
		 * Creates a folder in nowpath from the typed name.
		 */
		private class NewFolderDialogListener implements View.OnClickListener {
			private final AlertDialog alertDialog;

			public NewFolderDialogListener(AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}


			@Override
			public void onClick(View v) {

				AlertDialog.Builder dia = new AlertDialog.Builder(ExplorerActivity.this);
				View view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
				dia.setTitle(R.string.other_file)
					.setView(view);
				final EditText editText = (EditText) view.findViewById(R.id.et_main_login);
				editText.setText(R.string.input_new_folder_name);
				dia.setPositiveButton(android.R.string.ok, new MakeFolderOkListener(editText));
				dia.show();
				alertDialog.dismiss();
			}

			public class MakeFolderOkListener implements DialogInterface.OnClickListener {
				private final EditText editText;

				public MakeFolderOkListener(EditText editText) {
					this.editText = editText;
				}

				@Override
				public void onClick(DialogInterface p1, int p2) {
					boolean nameExists = false;
					String editTextValue = editText.getText().toString();
					File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
					for (int k = 0; k < ExplorerActivity.this.allname.length; k++) {
						// Only an existing directory with this name blocks creation. A regular
						// file with the same name passes this check.
						if (editTextValue.equals(ExplorerActivity.this.allname[k]) && makePath.isDirectory()) {
							Toast.makeText(ExplorerActivity.this, R.string.newFolder, Toast.LENGTH_SHORT).show();
							nameExists = true;
							break;
						}
					} if (!nameExists) {
						try {
							// mkdirs also creates missing parents, so a name such as "a/b" makes
							// both folders.
							makePath.mkdirs();
							reload();
							// This toast is shown whether or not mkdirs actually made a folder.
							Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(ExplorerActivity.this, R.string.created_folder, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
   }


	/**
	 * Scrolls the path bar fully to the right so the end of the path stays visible.
	 */
	class HomePathScrollRunnable5 implements Runnable {

		private final HorizontalScrollView pathScrollView;

		HomePathScrollRunnable5(HorizontalScrollView pathScrollView) {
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
	class BackPathScrollRunnable5 implements Runnable {

		private final HorizontalScrollView pathScrollView;

		BackPathScrollRunnable5(HorizontalScrollView pathScrollView) {
			this.pathScrollView = pathScrollView;
		}

		@Override
		public void run() {
			pathScrollView.fullScroll(View.FOCUS_RIGHT);
		}

	}

	private class CreateMenuItemListener3 implements PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch(item.getItemId()) {
				// The et_pivot_y item reloads the listing. The et_pivot_z item opens the chooser
				// of what to create.
				case R.id.et_pivot_y:
					reload();
					break;
				case R.id.et_pivot_z:
					// The four buttons share this one dialog, and each listener closes it when it
					// opens its own dialog.
					final DialogBuilder createDialog = new DialogBuilder(LyDialog, ExplorerActivity.this);
					View createView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.create_list_layout, null);
					createDialog.setTitle(R.string.create_type);
					createDialog.setView(createView);
					createDialog.canClose(true);
					Button newFolderButton = createView.findViewById(R.id.new_folder_button);
					newFolderButton.setText(R.string.folder);
					newFolderButton.setLeftIcon(R.drawable.new_folder_icon);	
					Button newFileButton = createView.findViewById(R.id.new_file_button);
					newFileButton.setText(R.string.other_file);
					newFileButton.setLeftIcon(R.drawable.new_file_icon);
					Button newModelButton = createView.findViewById(R.id.model_file_button);
					newModelButton.setText(R.string.model_file);
					newModelButton.setLeftIcon(R.drawable.model_file_icon);
					Button createProject = createView.findViewById(R.id.model_project_button);
					createProject.setText(R.string.model_project);
					createProject.setLeftIcon(R.drawable.model_project_icon);
					createProject.setOnClickListener(new CreateProjectClickListener(createDialog));
					newModelButton.setOnClickListener(new CreateChooserClickListener(createDialog));
					newFolderButton.setOnClickListener(new CreateFolderClickListener(createDialog));
					newFileButton.setOnClickListener(new CreateFileClickListener(createDialog));
					createDialog.builder();
					break;
			}
			// Returning false leaves the click unconsumed, so the popup menu keeps its default
			// handling.
			return false;
		}
		
		private class CreateProjectClickListener implements View.OnClickListener{
			private final DialogBuilder createDialog;
			
			public CreateProjectClickListener(DialogBuilder dialog) {
				createDialog = dialog;
			}


			@Override
			public void onClick(View p1) {
				View projectView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.new_project_dialog, null);
				EditText editText = projectView.findViewById(R.id.et_mobs_information_textureheight);
				EditText texturePath = projectView.findViewById(R.id.editText);
				new AlertDialog.Builder(ExplorerActivity.this)
					.setTitle(R.string.new_project_title)
					.setView(projectView)
					.setPositiveButton(android.R.string.ok, new ConfirmProjectNameListener(editText, texturePath))
					.show();
				// The chooser closes only after the project dialog is shown. The project dialog
				// reads its two fields when OK is pressed.
				createDialog.close();
			}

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
						final android.widget.Button creatingCloseButton=(android.widget.Button)creatingView.findViewById(R.id.creating_project_dialog_close);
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
					private final android.widget.Button creatingCloseButton;
					ProjectCreationTask(TextView creatingTextView,EditText texturePathText,AlertDialog creatingAlert,ProgressBar creatingProgressBar,ImageView creatingDone,android.widget.Button creatingCloseButton)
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
									+"\"name\": "+new JsonPrimitive(project_name)+","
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
						private final android.widget.Button creatingCloseButton;
						private final AlertDialog creatingAlert;
						FinishUnzipTextureRunnable(TextView creatingTextView,ProgressBar creatingProgressBar,ImageView creatingDone,android.widget.Button creatingCloseButton,AlertDialog creatingAlert)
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
						private final android.widget.Button creatingCloseButton;
						private final AlertDialog creatingAlert;
						FinishCopyTextureRunnable(TextView creatingTextView,ProgressBar creatingProgressBar,ImageView creatingDone,android.widget.Button creatingCloseButton,AlertDialog creatingAlert)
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
							creatingAlert.dismiss();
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

		private final ExplorerActivity outer = ExplorerActivity.this;

		class CreateFolderClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;
			private final CreateMenuItemListener3 outer = CreateMenuItemListener3.this;

			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(outer.outer);
				LayoutInflater inflater = LayoutInflater.from(outer.outer);
				View dialogs = inflater.inflate(R.layout.name_dialog, null);
				builder.setTitle(R.string.input_new_folder_name).setView(dialogs);
				EditText editText = (EditText) dialogs.findViewById(R.id.et_mobs_information_texturewidth);
				editText.setText(R.string.newFolder);
				builder.setPositiveButton(android.R.string.ok, new CreateFolderConfirmListener(editText));
				builder.show();
				// The creation menu is closed only after the name dialog is shown, and the chosen
				// path keeps its own reference to the activity.
				createDialog.close();
			}

			CreateFolderClickListener(DialogBuilder createDialog) {
				this.createDialog = createDialog;
			}

			class CreateFolderConfirmListener implements DialogInterface.OnClickListener {
				private final EditText editText;
				private final CreateMenuItemListener3 outer = CreateMenuItemListener3.this;

				@Override
				public void onClick(DialogInterface p1, int p2) {
					boolean isSameName = false;
					String newFolderName = editText.getText().toString();
					File newFolder = new File(outer.outer.nowpath + "/" + newFolderName);
					// allname must be non-null and list the entries of nowpath when this runs, or
					// the duplicate check reads the wrong folder.
					for (int c = 0;c < outer.outer.allname.length;c++) {
						// A name counts as taken only if it is listed in allname and is an
						// existing directory. A file with the same name does not block the folder.
						if (newFolderName.equals(outer.outer.allname[c]) && newFolder.isDirectory()) {
							Toast.makeText(outer.outer, R.string.Is_the_same_name, Toast.LENGTH_SHORT).show();
							isSameName = true;
							break;
						}
					}
					if (!isSameName) {
						try {
							newFolder.mkdirs();
							// reload runs only when mkdirs returned without throwing, so the
							// listing refreshes after every attempt that raised no exception.
							outer.outer.reload();
							Toast.makeText(outer.outer, R.string.created_folder, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
					}  
				}

				CreateFolderConfirmListener(EditText editText) {
					this.editText = editText;
				}


			}
		}

		class CreateFileClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;
			private final CreateMenuItemListener3 outer = CreateMenuItemListener3.this;

			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(outer.outer);
				LayoutInflater inflater = LayoutInflater.from(outer.outer);
				View dialogs = inflater.inflate(R.layout.name_dialog, null);
				builder.setTitle(R.string.input_new_file_name).setView(dialogs);
				EditText editText = (EditText) dialogs.findViewById(R.id.et_mobs_information_texturewidth);
				editText.setText(R.string.newFile);
				builder.setPositiveButton(android.R.string.ok, new CreateFileConfirmListener(editText));
				builder.show();
				createDialog.close();
			}

			CreateFileClickListener(DialogBuilder createDialog) {
				this.createDialog = createDialog;
			}

			class CreateFileConfirmListener implements DialogInterface.OnClickListener {
				private final EditText editText;
				private final CreateMenuItemListener3 outer = CreateMenuItemListener3.this;

				@Override
				public void onClick(DialogInterface p1, int p2) {
					boolean isSameName = false;
					String newFileName = editText.getText().toString();
					File newFile = new File(outer.outer.nowpath + "/" + newFileName);
					for (int c = 0;c < outer.outer.allname.length;c++) {
						if (newFileName.equals(outer.outer.allname[c]) && newFile.isFile()) {
							Toast.makeText(outer.outer, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
							isSameName = true;
							break;
						}
					}
					if (!isSameName) {
						try {
							newFile.createNewFile();
							outer.outer.reload();
							Toast.makeText(outer.outer, R.string.created_file, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
					}
				}


				CreateFileConfirmListener(EditText editText) {
					this.editText = editText;
				}
			}
		}

		class CreateChooserClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;
			private final CreateMenuItemListener3 outer = CreateMenuItemListener3.this;

			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(outer.outer);
				builder.setTitle(R.string.create_choose);
				// Three fixed templates take slots 0 to 2, so an empty mobsList still leaves a
				// three-item chooser.
				final String[] data = new String[outer.outer.mobsList.length+3];
				data[0] = outer.outer.getString(R.string.nothing_data);
				data[1] = outer.outer.getString(R.string.all_mobs_data);
				data[2] = outer.outer.getString(R.string.creeperhead_data);
				// After the three fixed templates come the display names of the mobs
				{int C = 3;
				  // The loop is bounded by the data index C, not by c, and c always trails C by
				  // three. With five mob rows, data has eight slots and slots 3 to 7 take the
				  // display names in column 1 of rows 0 to 4.
				  for(int c = 0;C < data.length;c++){
					  data[C] = outer.outer.mobsList[c][1];
					  C++;
				  }}
				builder.setItems(data,new ChoiceClickListener());
				builder.show();
				createDialog.close();
			}

			CreateChooserClickListener(DialogBuilder createDialog) {
				this.createDialog = createDialog;
			}

			class ChoiceClickListener implements DialogInterface.OnClickListener {
				private final CreateChooserClickListener outer = CreateChooserClickListener.this;

				@Override
				public void onClick(DialogInterface p1, int p2) {
					switch (p2) {
						case 0:
							AlertDialog.Builder builder = new AlertDialog.Builder(outer.outer.outer);
							LayoutInflater inflater = LayoutInflater.from(outer.outer.outer);
							View dialogs = inflater.inflate(R.layout.name_dialog, null);
							builder.setTitle(R.string.input_new_file_name).setView(dialogs);
							EditText editText = (EditText) dialogs.findViewById(R.id.et_mobs_information_texturewidth);
							editText.setText(R.string.newFile);
							builder.setPositiveButton(android.R.string.ok, new CreateEmptyFileListener(editText));
							builder.show();
							break;
						case 1:
							try {
								InputStream input = outer.outer.outer.getAssets().open("model_file/all.json");
								// The asset is read before any dialog is built, so a missing or
								// unreadable asset shows the error toast and no name prompt.
								String model_file = outer.outer.outer.readTextFromSDcard(input);
								AlertDialog.Builder builder2 = new AlertDialog.Builder(outer.outer.outer);
								LayoutInflater inflater2 = LayoutInflater.from(outer.outer.outer);
								View dialogs2 = inflater2.inflate(R.layout.name_dialog, null);
								builder2.setTitle(R.string.input_new_file_name).setView(dialogs2);
								EditText editText2 = (EditText) dialogs2.findViewById(R.id.et_mobs_information_texturewidth);
								editText2.setText(R.string.newFile);
								builder2.setPositiveButton(android.R.string.ok, new CreateTextFileListener(editText2,model_file));
								builder2.show();
							} catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
							break;
						case 2:
							try {
								InputStream input = outer.outer.outer.getAssets().open("model_file/CreeperHead.json");
								String model_file = outer.outer.outer.readTextFromSDcard(input);
								AlertDialog.Builder builder2 = new AlertDialog.Builder(outer.outer.outer);
								LayoutInflater inflater2 = LayoutInflater.from(outer.outer.outer);
								View dialogs2 = inflater2.inflate(R.layout.name_dialog, null);
								builder2.setTitle(R.string.input_new_file_name).setView(dialogs2);
								EditText editText2 = (EditText) dialogs2.findViewById(R.id.et_mobs_information_texturewidth);
								editText2.setText(R.string.newFile);
								builder2.setPositiveButton(android.R.string.ok, new CreateCreeperFileListener(editText2,model_file));
								builder2.show();
							} catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							try {
								// This undoes the three-slot offset from the chooser, so choice 3
								// maps back to mobsList row 0. Column 0 is the key looked up in
								// all.json, while column 1 was only shown in the list.
								String mobsName = outer.outer.outer.mobsList[p2 - 3][0];
								InputStream input = outer.outer.outer.getAssets().open("model_file/all.json");
								String model_file = outer.outer.outer.readTextFromSDcard(input);
								// Gson returns null for a missing member, so a key absent from
								// all.json fails on toString below. A member that is not an object
								// fails this cast. Both end in the error toast, and no name dialog
								// opens.
								JsonObject object = (JsonObject) ((JsonObject) outer.outer.outer.parser.parse(model_file)).get(mobsName);
								// This rewraps the single member under its own key, so the new
								// file keeps the shape of all.json with one entry. For a key k
								// whose value is {"a":1}, the file holds {"k":{"a":1}}.
								String mobsString = "{" + "\"" + mobsName + "\":" + object.toString() + "}";
								AlertDialog.Builder builder2 = new AlertDialog.Builder(outer.outer.outer);
								LayoutInflater inflater2 = LayoutInflater.from(outer.outer.outer);
								View dialogs2 = inflater2.inflate(R.layout.name_dialog, null);
								builder2.setTitle(R.string.input_new_file_name).setView(dialogs2);
								EditText editText2 = (EditText) dialogs2.findViewById(R.id.et_mobs_information_texturewidth);
								editText2.setText(R.string.newFile);
								builder2.setPositiveButton(android.R.string.ok, new CreateMobFileListener(editText2,mobsString));
								builder2.show();
							}  catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}

					}
				}

				class CreateCreeperFileListener implements DialogInterface.OnClickListener {
					private final CreateChooserClickListener outer = CreateChooserClickListener.this;
					private final String content;
					private final EditText editText;

					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean isSameName = false;
						// ".json" is appended before the duplicate check, so allname must hold
						// full file names with extension for the check to match.
						String newFileName = editText.getText().toString() + ".json";
						File newFile = new File(outer.outer.outer.nowpath + "/" + newFileName);
						for (int C = 0;C < outer.outer.outer.allname.length;C++) {
							// A name counts as taken only if it is listed in allname and is an
							// existing regular file. A folder with the same name does not block
							// the file.
							if (newFileName.equals(outer.outer.outer.allname[C]) && newFile.isFile()) {
								Toast.makeText(outer.outer.outer, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								isSameName = true;
								break;
							}
						}
						if (!isSameName) {
							try {
								FileOutputStream fos = new FileOutputStream(newFile);
								// String.getBytes uses the platform default charset, which is
								// UTF-8 on Android.
								fos.write(content.getBytes());
								fos.close();
								outer.outer.outer.reload();
								Toast.makeText(outer.outer.outer, R.string.created_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}

					CreateCreeperFileListener(EditText editText, String content) {
						this.editText = editText;
						this.content = content;
					}
				}

				class CreateMobFileListener implements DialogInterface.OnClickListener {
					private final CreateChooserClickListener outer = CreateChooserClickListener.this;
					private final EditText editText;
					private final String mobsString;

					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean isSameName = false;
						String newFileName = editText.getText().toString() + ".json";
						File newFile = new File(outer.outer.outer.nowpath + "/" + newFileName);
						for (int C = 0;C < outer.outer.outer.allname.length;C++) {
							if (newFileName.equals(outer.outer.outer.allname[C]) && newFile.isFile()) {
								Toast.makeText(outer.outer.outer, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								isSameName = true;
								break;
							}
						}
						if (!isSameName) {
							try {
								FileOutputStream fos = new FileOutputStream(newFile);
								fos.write(mobsString.getBytes());
								fos.close();
								outer.outer.outer.reload();
								Toast.makeText(outer.outer.outer, R.string.created_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}

					CreateMobFileListener(EditText editText, String mobsString) {
						this.editText = editText;
						this.mobsString = mobsString;
					}
				}

				class CreateTextFileListener implements DialogInterface.OnClickListener {
					private final CreateChooserClickListener outer = CreateChooserClickListener.this;
					private final EditText editText;
					private final String content;

					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean isSameName = false;
						String newFileName = editText.getText().toString() + ".json";
						File newFile = new File(outer.outer.outer.nowpath + "/" + newFileName);
						for (int C = 0;C < outer.outer.outer.allname.length;C++) {
							if (newFileName.equals(outer.outer.outer.allname[C]) && newFile.isFile()) {
								Toast.makeText(outer.outer.outer, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								isSameName = true;
								break;
							}
						}
						if (!isSameName) {
							try {
								FileOutputStream fos = new FileOutputStream(newFile);
								fos.write(content.getBytes());
								fos.close();
								outer.outer.outer.reload();
								Toast.makeText(outer.outer.outer, R.string.created_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}

					CreateTextFileListener(EditText editText, String content) {
						this.editText = editText;
						this.content = content;
					}
				}

				class CreateEmptyFileListener implements DialogInterface.OnClickListener {
					private final CreateChooserClickListener outer = CreateChooserClickListener.this;
					private final EditText editText;

					@Override
					public void onClick(DialogInterface p1, int p2) {
						boolean isSameName = false;
						String newFileName = editText.getText().toString() + ".json";
						File newFile = new File(outer.outer.outer.nowpath + "/" + newFileName);
						for (int C = 0;C < outer.outer.outer.allname.length;C++) {
							if (newFileName.equals(outer.outer.outer.allname[C]) && newFile.isFile()) {
								Toast.makeText(outer.outer.outer, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
								isSameName = true;
								break;
							}
						}
						if (!isSameName) {
							try {
								newFile.createNewFile();
								// The listing is reloaded before the content is written, so it
								// already shows the new file while it is still empty.
								outer.outer.outer.reload();
								// This overwrites the file just created with a minimal JSON
								// object, so the editor never opens a zero-byte .json. It goes
								// through the activity-wide fileoutputstream field, not a local
								// stream.
								outer.outer.outer.fileoutputstream = new FileOutputStream(newFile);
								outer.outer.outer.fileoutputstream.write("{\n\t\n}".getBytes());
								outer.outer.outer.fileoutputstream.close();
								Toast.makeText(outer.outer.outer, R.string.created_file, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(outer.outer.outer, R.string.created_error, Toast.LENGTH_SHORT).show();
							}
						}
					}

					CreateEmptyFileListener(EditText editText) {
						this.editText = editText;
					}
				}
			}
		}
	}
	class HomePathScrollRunnable6 implements Runnable
	{
		private final HorizontalScrollView scrollView;
		HomePathScrollRunnable6(HorizontalScrollView scrollView)
		{
			this.scrollView=scrollView;
		}
		public void run()
		{
			// Scrolls to the right end, so the last part of a long path stays visible.
			scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
	}


	class MoreToggleListener implements View.OnLongClickListener {
		private final ExplorerActivity outer = ExplorerActivity.this;

		@Override
		public boolean onLongClick(View p1) {
			// A long press flips between the full and reduced views according to IsMoreFull.
			// Returning true consumes the press, so no ordinary click follows it.
			if (outer.IsMoreFull) {
				outer.unfullMore();
			} else {
				outer.fullMore();
			}
			return true;
		}
	}

	class HomeLongClickListener implements View.OnLongClickListener {
		private final ExplorerActivity outer = ExplorerActivity.this;

		@Override
		public boolean onLongClick(View v) {
			// A long press on home jumps straight to the app's private files directory.
			outer.ToExplorer(outer.getFilesDir().getPath());
			return true;
		}
	}


	/**
	 * Cancel needs no action, because the dialog dismisses itself.
	 */
	class ColorPickCancelListener implements DialogInterface.OnClickListener {
		private final ExplorerActivity outer = ExplorerActivity.this;

		@Override
		public void onClick(DialogInterface p1, int p2) {
		}

		class StartGdxActivityRunnable implements Runnable {
			private final ColorPickCancelListener outer = ColorPickCancelListener.this;

			@Override
			public void run() {
				// The wait layer is hidden before GDXActivity starts, so it is gone when the user
				// returns here.
				outer.outer.LyWait.setVisibility(View.GONE);
				Intent GDX_intent = new Intent();
				GDX_intent.setClass(outer.outer, GDXActivity.class);
				outer.outer.startActivity(GDX_intent);
			}

		}
	}
	
	class ObjBuildTask implements Runnable 
	{
		private final ExplorerActivity explorer = ExplorerActivity.this;
		
		// Each entry holds x, y, z, width, height and depth of one cube
		private final float[][] cube;
		private final String[] color;
		
		ObjBuildTask(float[][] cube, String[] color) 
		{
			// The arrays are kept, not copied, so changes made to them before run() show up in the
			// output.
			this.cube = cube; 
			this.color = color;
		}
		class GdxLauncher implements Runnable  
		{
			private final ObjBuildTask task = ObjBuildTask.this;
			
			@Override
			public void run()
			{
				task.explorer.LyWait.setVisibility(View.GONE);
				
				Intent preview = new Intent();
				preview.setClass(task.explorer, com.syvemex.minecraft_studio.builder.GDXActivity.class);
				task.explorer.startActivity(preview);
			}
		}
		
		@Override
		public void run() 
		{
			if (this.cube != null) 
			{
				StringBuilder objBuilder = new StringBuilder();
				StringBuilder mtlBuilder = new StringBuilder();
				
				objBuilder.append("#TEMPORARY FILE OF MCB\n");
				// This name must match the file that mtlBuilder is written to below.
				objBuilder.append("mtllib model.mtl");
				objBuilder.append("\n");
				objBuilder.append("vn 0.000000 0.000000 1.000000");
				objBuilder.append("\n");
				objBuilder.append("vn 0.000000 1.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("vn 0.000000 0.000000 -1.000000");
				objBuilder.append("\n"); 
				objBuilder.append("vn 0.000000 -1.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("vn 1.000000 0.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("vn -1.000000 0.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("\n");
				
				for(int index = 0 ; index < this.cube.length ; index ++) 
				{
					objBuilder.append("g cube" + index);
					objBuilder.append("\n");
					// This name must match the "newmtl c" entry written into model.mtl for the
					// same index.
					objBuilder.append("usemtl c" + index);
					objBuilder.append("\n");
					// Eight corners, shifted 10 down and mirrored on z
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					
					// One quad per face, using the normals declared above
					objBuilder.append("f " + (index * 8 + 5) + "//1 " + (index * 8 + 6) + "//1 " + (index * 8 + 4) + "//1 " + (index * 8 + 3) + "//1");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 3) + "//2 " + (index * 8 + 4) + "//2 " + (index * 8 + 2) + "//2 " + (index * 8 + 1) + "//2");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 1) + "//3 " + (index * 8 + 2) + "//3 " + (index * 8 + 8) + "//3 " + (index * 8 + 7) + "//3");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 7) + "//4 " + (index * 8 + 8) + "//4 " + (index * 8 + 6) + "//4 " + (index * 8 + 5) + "//4");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 4) + "//5 " + (index * 8 + 6) + "//5 " + (index * 8 + 8) + "//5 " + (index * 8 + 2) + "//5");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 5) + "//6 " + (index * 8 + 3) + "//6 " + (index * 8 + 1) + "//6 " + (index * 8 + 7) + "//6");
					objBuilder.append("\n");
					
					
					mtlBuilder.append("newmtl c" + index);
					mtlBuilder.append("\n");

					// color needs an entry for every cube, as hex without the leading "#".
					// "FF0000" gives "Kd 1 0 0".
					String mtlColorR = DfPreviewColor.format(((float) Color.red(Color.parseColor("#" + this.color[index])) / 255));
					String mtlColorG = DfPreviewColor.format(((float) Color.green(Color.parseColor("#" + this.color[index])) / 255));
					String mtlColorB = DfPreviewColor.format(((float) Color.blue(Color.parseColor("#" + this.color[index])) / 255));
					mtlBuilder.append("Kd " + mtlColorR + " " + mtlColorG + " " + mtlColorB);
					mtlBuilder.append("\n");
				}
				objBuilder.append("\n");
				mtlBuilder.append("\n");
				
				EditFileClass.write(objBuilder.toString(), new File(this.explorer.getFilesDir(), "temp_preview.obj"));
				EditFileClass.write(mtlBuilder.toString(), new File(this.explorer.getFilesDir(), "model.mtl"));
				
			} else 
			{
				// With no cubes, one zero-area triangle still gives the preview a file to load.
				// model.mtl is left as it is.
				EditFileClass.write("#TEMPORARY FILE OF MCB\n" + 
															"v 0 0 0\n" + 
															"v 0 0 0\n" + 
															"v 0 0 0\n" +  
															"f 1 2 3\n", new File(this.explorer.getFilesDir(), "temp_preview.obj")); 
			}
			
			// This is set before the launch is posted, so the path is in place when the preview
			// activity starts.
			PreviewVerClass.objPath = new File(this.explorer.getFilesDir(), "temp_preview.obj").getPath();
			// The handler was created along with the activity, so the launcher runs on that
			// thread, where views may be changed and activities started.
			this.explorer.handler.post(new GdxLauncher());
		}
	}
	
	class ColorPickListener implements ColorPickerClickListener 
	{
		private final ExplorerActivity explorer = ExplorerActivity.this;
		private final File colorFile;
		
		ColorPickListener(File colorFile) 
		{
			this.colorFile = colorFile;
		}
		
		class GdxLauncherTask implements Runnable  
		{
			private final ColorPickListener pickListener = ColorPickListener.this;
			
			@Override
			public void run()
			{
				pickListener.explorer.LyWait.setVisibility(View.GONE);
				
				Intent preview = new Intent();
				preview.setClass(pickListener.explorer, com.syvemex.minecraft_studio.builder.GDXActivity.class);
				pickListener.explorer.startActivity(preview);
			}
		}
		
		@Override
		public void onClick(DialogInterface di, int pos, Integer[] colorInInteger)
		{
			// The same converted value goes to the file and to the preview state before
			// preview(false) is called.
			EditFileClass.write(this.explorer.convertToRGB(pos), this.colorFile);
			PreviewVerClass.color = this.explorer.convertToRGB(pos);
			
			this.explorer.preview(false);
		}
	}
    public String[][]bonesList=new MobsList().bonesList;
    // Builds the model JSON text of all mobs and optionally writes it to nowJsonFile.
    class JsonCodeTask2 extends TimerTask {
		private boolean isSaveFile;
		private boolean isClose;
		/**
		 * isSave writes the text to nowJsonFile. isClose closes the editor once the task is done.
		 */
		JsonCodeTask2(boolean isSave, boolean isClose) {
			isSaveFile=isSave;
			this.isClose=isClose;
		}
        
		
        /**
         * Runs on a timer thread and builds the text by hand. Index i of mobsArr, TextureSideArr
         * and AllBonesJsonArr must describe the same mob, so the last two need at least
         * mobsArr.length entries. A comma goes only between items, never after the last one.
         */
        public void run() {
try {	code=" {\n    ";
			for (int mobIndex2=0;mobIndex2<mobsArr.length;mobIndex2++) {
    String mobCode="\"" + mobsArr[mobIndex2][0] + "\":  {\n      \"texturewidth\":  " + TextureSideArr[mobIndex2][0] + ",\n      \"textureheight\":  " + TextureSideArr[mobIndex2][1] + ",\n      \"bones\":  [\n        ";
	for (int boneIndex2=0;boneIndex2<AllBonesJsonArr[mobIndex2].size();boneIndex2++) {
	mobCode=mobCode+"{\n          \"name\":  \"" + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("name").getAsString() + "\"";
	if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().has("neverRender")) {
	mobCode=mobCode+",\n          \"neverRender\":  "+AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("neverRender").getAsBoolean();
	}
	if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().has("pivot")) {
mobCode=mobCode+",\n          \"pivot\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("pivot").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("pivot").getAsJsonArray().get(1) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("pivot").getAsJsonArray().get(2) + "  ]";
	}
if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().has("cubes")) {
			mobCode=mobCode+",\n          \"cubes\":  [";
	for (int cubeIndex2=0;cubeIndex2<AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().size();cubeIndex2++) {
mobCode=mobCode+"\n            {\n              \"origin\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("origin").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("origin").getAsJsonArray().get(1) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("origin").getAsJsonArray().get(2) + "  ],\n              \"size\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("size").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("size").getAsJsonArray().get(1) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("size").getAsJsonArray().get(2) + "  ],\n              \"uv\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("uv").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("uv").getAsJsonArray().get(1) + "  ]";
		if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().has("tag")) {
			// the default tag colour is not written out
			if (!AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("tag").getAsString().equals("#0072FF")) {
			// The tag is appended through JsonElement.toString(), so a string tag keeps its
			// quotes.
			mobCode=mobCode+",\n              \"tag\":  "+AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("tag");
			}
		}
		if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().has("describe")) {
mobCode=mobCode+",\n              \"describe\":  "+AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("describe")+"\n            }";
		}else {
mobCode=mobCode+"\n            }";
		}
				if ((cubeIndex2 + 1) < AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().size()) {
					mobCode=mobCode+",";
				}
			}
mobCode=mobCode+"\n          ]";
}
mobCode=mobCode+"\n        }";
if ((boneIndex2 + 1) < AllBonesJsonArr[mobIndex2].size()) {
mobCode=mobCode+",\n        ";
}
}
mobCode=mobCode+"\n      ]\n    }";
	if ((mobIndex2 + 1) < mobsArr.length) {
mobCode=mobCode+",\n  ";
}
code=code+mobCode;
}
	code=code+"\n }";
	JsonCodeString = code;
	// JsonCodeString is already updated here, even if writing the file then fails.
	if (isSaveFile) {
        fileoutputstream=new FileOutputStream(nowJsonFile);
        fileoutputstream.write(code.getBytes());
        fileoutputstream.close();
        }
		// Views may only be touched on the thread that created the handler, so both outcomes are
		// posted instead of run here.
		handler.post(new SaveDoneRunnable(isSaveFile, isClose));
} catch (Exception e) {
	handler.post(new SaveErrorRunnable(e));
}
        }
        
        
          class SaveDoneRunnable implements Runnable{
			private boolean isSaveFile;
			private boolean isClose;
		SaveDoneRunnable(boolean isSave, boolean isClose){
			isSaveFile=isSave;
			this.isClose=isClose;
		}

              public void run(){
				LyWait.setVisibility(LinearLayout.GONE);
				// Only a written file clears the unsaved state. Grey marks the Save button as
				// disabled.
				if (isSaveFile) {
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				Toast.makeText(ExplorerActivity.this,R.string.save_done,0).show();
				}
				// When closing, the text view is not refreshed.
				if(isClose){
					closeEditor();
				}else {
			
			((TextView)findViewById(R.id.tv_editor_edit)).setText(JsonCodeString);
		}
				}
            }
            class SaveErrorRunnable implements Runnable{
			private Exception error;
	SaveErrorRunnable(Exception e){
		error=e;
	}
              public void run(){
				// The wait layout is hidden on failure as well, so it never stays on screen.
				LyWait.setVisibility(LinearLayout.GONE);
				Toast.makeText(ExplorerActivity.this,new StringBuffer().append(getString(R.string.save_err)).append("\n").append(error.toString()).toString(),0).show();
				}
            }
    }

    class AddBoneClickListener implements View.OnClickListener {

        public void onClick(View v) {
            try {
				// Any failure here, including a mob missing from the asset, ends in the
				// no_add_bones toast.
				InputStream inp=getAssets().open("model_file/all_mobs.json");
				String JsonCodeStr2=readTextFromSDcard(inp);
				CNBonesArr = new String[parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().size()];
				BonesArr = new String[parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().size()];
				for (int b0=0;b0<BonesArr.length;b0++) {
					BonesArr[b0] = parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().get(b0).getAsJsonObject().get("name").getAsString();
					// A 15 or 16 character name starting with the 14 character "upperBodyParts" is
					// shown with its 1 or 2 character suffix in parentheses. For example,
					// "upperBodyParts3" shows "3".
					if (((BonesArr[b0].length() == 15) || (BonesArr[b0].length() == 16)) && (BonesArr[b0].substring(0, 14).equals("upperBodyParts"))) {
						CNBonesArr[b0] = (new StringBuffer().append("上身部分(").append(BonesArr[b0].substring(14, BonesArr[b0].length())).toString()) + ")";
					}else {
						boolean isFound=false;
						// Column 0 of bonesList holds the bone name and column 1 its label. If no
						// row matches, the raw name is shown.
						for (int i0=0;i0<bonesList.length;i0++) {
							if (BonesArr[b0].equals(bonesList[i0][0])) {
								CNBonesArr[b0] = bonesList[i0][1];
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							CNBonesArr[b0] = BonesArr[b0];
						}
					}
				}
				// Dialog item i matches bone i of the asset, because CNBonesArr is filled in the
				// same order.
				new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.add_bone).setItems(CNBonesArr, new BoneChoiceListener(JsonCodeStr2)).show();
} catch (Exception e) {
Toast.makeText(ExplorerActivity.this,R.string.no_add_bones,0).show();
}
        }
        class BoneChoiceListener implements DialogInterface.OnClickListener{
			private String JsonCodeStr2;
		BoneChoiceListener(String Json){
			JsonCodeStr2=Json;
}
			public void onClick(DialogInterface p1, int i) {
				// The asset text is parsed again, so each added bone is a fresh object that is not
				// shared with earlier additions. Picking the same bone twice appends it twice.
				JsonObject AllBonesJsonObj2 = parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().get(i).getAsJsonObject();
				AllBonesJsonArr[nowMobsIndex].add(AllBonesJsonObj2);
				// Any edit marks the model unsaved and turns the Save button white again.
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// preview runs only when at least one mob exists.
				if (mobsArr.length > 0) {
					preview(false);
				}
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this,R.string.add_done,0).show();
			}}}
    class BoneSelectListener2 implements AdapterView.OnItemSelectedListener {

		private int mobsIndex;
	BoneSelectListener2(int mInd){
		mobsIndex=mInd;
	}
        public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4) {
			// These three bones get a visibility toggle instead of cubes.
			if (mobsBoneSPCodeArr[p3].equals("waist")||mobsBoneSPCodeArr[p3].equals("rightItem")||mobsBoneSPCodeArr[p3].equals("hat")) {
            		  AddCubeButton.setEnabled(false);
					  VisibleButton.setVisibility(View.VISIBLE);
					LunchVisibleToggleButton(p3);
            }else {
			AddCubeButton.setEnabled(true);
                    VisibleButton.setVisibility(View.GONE);
            }
            // ToggleRenderClickListener reads this index to know which bone to change.
            NowBonesIndex=p3;
			ToCubes(mobsIndex, mobsBoneSPCodeArr[p3], p3);
        }

        public void onNothingSelected(AdapterView<?> p1) {
        }
		    class BoneChoiceListener2 implements DialogInterface.OnClickListener{
			
				private String JsonCodeStr2;
		BoneChoiceListener2(String Json){
			JsonCodeStr2 = Json;
		}
		public void onClick(DialogInterface p1, int i) {
			JsonObject AllBonesJsonObj2 = parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().get(i).getAsJsonObject();
			AllBonesJsonArr[nowMobsIndex].add(AllBonesJsonObj2);
			IsSave=false;
			SaveButton.setEnabled(true);
			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			if (mobsArr.length>0) {
				preview (false);
			}
			ToMobs(nowMobsIndex);
			Toast.makeText(ExplorerActivity.this, R.string.add_done, Toast.LENGTH_SHORT).show();
		}
	}
    }
		
class ToggleRenderClickListener implements View.OnClickListener{
        public void onClick(View p1) {
			// Writes the current IsRender value, then refreshes the toggle for the same bone.
			AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().addProperty("neverRender", new Boolean(IsRender));
			LunchVisibleToggleButton(NowBonesIndex);
			IsSave=false;
			SaveButton.setEnabled(true);
			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			if (mobsArr.length>0) {
				preview (false);
			}
		}
class PivotConfirmListener implements DialogInterface.OnClickListener{
				private EditText pivotEditX,pivotEditY,pivotEditZ;
				private String boneCode;
				private int mobsIndex;
		PivotConfirmListener(EditText ex,EditText ey,EditText ez,int index,String boneCode){
			pivotEditX=ex;
			pivotEditY=ey;
			pivotEditZ=ez;
			mobsIndex=index;
			this.boneCode=boneCode;
}
				public void onClick(DialogInterface p1, int p2) {
					try {
						
					// Parsing all three fields before touching the bone means bad input throws
					// here and leaves the old pivot in place. The format rounds to one decimal and
					// drops a trailing ".0", so 2.0 becomes "2" and 3.14 becomes "3.1".
					String pivotX = df.format(Float.parseFloat(pivotEditX.getText().toString())) + "";
					String pivotY = df.format(Float.parseFloat(pivotEditY.getText().toString())) + "";
					String pivotZ = df.format(Float.parseFloat(pivotEditZ.getText().toString())) + "";
					// Uses shown_bone_index, not NowBonesIndex, to pick the bone.
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().remove("pivot");
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if (mobsArr.length > 0) {
						preview(false);
					}
					// The pivot is rebuilt as text and parsed back, giving a three-number JSON
					// array.
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().add("pivot", new JsonParser().parse("[" + pivotX + "," + pivotY + "," + pivotZ + "]"));
					ToCubes(mobsIndex, boneCode, shown_bone_index);
					
					}catch (Exception e) {
						Toast.makeText(ExplorerActivity.this,R.string.add_cube_err,0).show();

					}
				}}
            }

	/*
	 - Bone structure -
	 {
	 "pivot": [pivotX, pivotY, pivotZ],
	 "cubes": [
	 {
	 "origin": [originX, originY, originZ],
	 "size": [sizeX, sizeY, sizeZ],
	 "uv": [uvX, uvY],
	 "tag": "#FFFFFF",
	 "describe": "some info about cube" (Optional)
	 }
	 ]
	 }
	 */

	/**
	 * Opens the edit dialog for one cube of a bone. The list position indexes originArr, sizeArr,
	 * uvArr, describeArr and tagArr, and also the bone's "cubes" array, so all of them must be in
	 * the same order.
	 */
	class CubeEditItemClickListener2 implements AdapterView.OnItemClickListener {
		private final ExplorerActivity activity = ExplorerActivity.this;
		private final String[][] originArr;
		private final String[][] sizeArr;
		private final String[][] uvArr;
		private final String[] describeArr;
		private final String[] tagArr;
		private final int mobsIndex;
		private final String boneCode;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View dialogView = LayoutInflater.from(activity).inflate(R.layout.cube_fix_dialog_view, null);
			final EditText originEditX = dialogView.findViewById(R.id.et_origin_x);
			final EditText originEditY = dialogView.findViewById(R.id.et_origin_y);
			final EditText originEditZ = dialogView.findViewById(R.id.et_origin_z);
			final EditText sizeEditX = dialogView.findViewById(R.id.et_size_x);
			final EditText sizeEditY = dialogView.findViewById(R.id.et_size_y);
			final EditText sizeEditZ = dialogView.findViewById(R.id.et_size_z);
			final EditText uvEditX = dialogView.findViewById(R.id.et_uv_x);
			final EditText uvEditY = dialogView.findViewById(R.id.et_uv_y);
			final EditText describeEdit = dialogView.findViewById(R.id.et_information);
			final android.widget.Button tagBtn = dialogView.findViewById(R.id.btn_tag);
			final android.widget.Button defaultTagBtn = dialogView.findViewById(R.id.btn_tag_default);
			
			tagBtn.setOnClickListener(new TagColorClickListener(tagBtn));
			defaultTagBtn.setOnClickListener(new DefaultTagClickListener(tagBtn));
			
			originEditX.setText(originArr[position][0]);
			originEditY.setText(originArr[position][1]);
			originEditZ.setText(originArr[position][2]);
			sizeEditX.setText(sizeArr[position][0]);
			sizeEditY.setText(sizeArr[position][1]);
			sizeEditZ.setText(sizeArr[position][2]);
			uvEditX.setText(uvArr[position][0]);
			uvEditY.setText(uvArr[position][1]);
			describeEdit.setText(describeArr[position]);
			tagBtn.setText(tagArr[position]);
			// Each tagArr entry must be a colour string that Color.parseColor accepts, such as
			// "#FFFFFF". Otherwise it throws here and no dialog opens.
			tagBtn.setTextColor(Color.parseColor(tagArr[position]));
			
			builder.setTitle(R.string.edit_cube);
			
			builder.setView(dialogView);
			
			// Passes the widgets themselves, not their text, so the values are read when Use is
			// tapped.
			builder.setPositiveButton(R.string.use, new CubeSaveClickListener(originEditX, originEditY, originEditZ, sizeEditX, sizeEditY, sizeEditZ, uvEditX, uvEditY, tagBtn, describeEdit, mobsIndex, position, boneCode));
			
			builder.show();
		}
		
		CubeEditItemClickListener2(String[][] originArr, String[][] sizeArr, String[][] uvArr, String[] describeArr, String[] tagArr, int mobsIndex, String boneCode) {
			this.originArr = originArr;
			this.sizeArr = sizeArr;
			this.uvArr = uvArr;
			this.describeArr = describeArr;
			this.tagArr = tagArr;
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}
		
		/**
		 * Writes the dialog values back into the cube at position in the bone at
		 * shown_bone_index. That bone index is read when Use is tapped, not when the dialog
		 * opened.
		 */
		class CubeSaveClickListener implements DialogInterface.OnClickListener {
			private final CubeEditItemClickListener2 owner = CubeEditItemClickListener2.this;
			private final EditText originEditX;
			private final EditText originEditY;
			private final EditText originEditZ;
			private final EditText sizeEditX;
			private final EditText sizeEditY;
			private final EditText sizeEditZ;
			private final EditText uvEditX;
			private final EditText uvEditY;
			private final android.widget.Button tagBtn;
			private final EditText describeEdit;
			private final int mobsIndex;
			private final int position;
			private final String boneCode;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every field is parsed before any JSON is changed. A blank or non-numeric entry
				// throws here, shows the error toast and leaves the cube unchanged.
				try {
					String originX = new StringBuffer().append(df.format(Float.parseFloat(originEditX.getText().toString()))).append("").toString();
					String originY = new StringBuffer().append(df.format(Float.parseFloat(originEditY.getText().toString()))).append("").toString();
					String originZ = new StringBuffer().append(df.format(Float.parseFloat(originEditZ.getText().toString()))).append("").toString();
					
					String sizeX = new StringBuffer().append(df.format(Float.parseFloat(sizeEditX.getText().toString()))).append("").toString();
					String sizeY = new StringBuffer().append(df.format(Float.parseFloat(sizeEditY.getText().toString()))).append("").toString();
					String sizeZ = new StringBuffer().append(df.format(Float.parseFloat(sizeEditZ.getText().toString()))).append("").toString();
					
					// UV values must be whole numbers. Input like "1.5" fails Integer.parseInt and
					// ends in the error toast.
					String uvX = new StringBuffer().append(Integer.parseInt(uvEditX.getText().toString())).append("").toString();
					String uvY = new StringBuffer().append(Integer.parseInt(uvEditY.getText().toString())).append("").toString();
					
					
					String describe = "";
					String tag = tagBtn.getText().toString();
					int hasDescribe = 0;
					// Whitespace-only text counts as no description. Text that is kept is stored
					// as typed, without trimming.
					if(!describeEdit.getText().toString().trim().equals("")){
						describe = describeEdit.getText().toString();
						hasDescribe = 1;
					}
					
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("origin");
					// Marks the model as unsaved and makes the save button usable and visible.
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("size");
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("uv");
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("tag");
					
					// Builds array text and parses it into a JsonArray. For example, "1", "2.5"
					// and "-3" give [1,2.5,-3].
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("origin", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(originX).toString()).append(",").toString()).append(originY).toString()).append(",").toString()).append(originZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("size", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(sizeX).toString()).append(",").toString()).append(sizeY).toString()).append(",").toString()).append(sizeZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("uv", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(uvX).toString()).append(",").toString()).append(uvY).toString()).append("]").toString()).getAsJsonArray());
					
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("tag", tag);
					if(hasDescribe == 1){
						AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("describe", describe);
					} else {
						// A blank description removes any earlier "describe", so the cube does not
						// keep an old value.
						try {
							AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("describe");

						}catch (Exception e){

						}
					}
					// Refreshes the preview only when mobsArr has entries. The cube list is then
					// rebuilt from the updated JSON.
					if(mobsArr.length > 0){
						
						preview(false);
					}
					ToCubes(mobsIndex, boneCode, shown_bone_index);
					
				} catch (Exception e) {
					Toast.makeText(ExplorerActivity.this, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
					
				}
			}
			
			CubeSaveClickListener(EditText originEditX, EditText originEditY, EditText originEditZ, EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, int position, String boneCode) {
				this.originEditX = originEditX;
				this.originEditY = originEditY;
				this.originEditZ = originEditZ;
				this.sizeEditX = sizeEditX;
				this.sizeEditY = sizeEditY;
				this.sizeEditZ = sizeEditZ;
				this.uvEditX = uvEditX;
				this.uvEditY = uvEditY;
				this.tagBtn = tagBtn;
				this.describeEdit = describeEdit;
				this.mobsIndex = mobsIndex;
				this.position = position;
				this.boneCode = boneCode;
			}
		}
		
		/**
		 * Resets the tag to "#0072FF" on both the button text and its text colour.
		 */
		class DefaultTagClickListener implements View.OnClickListener {
			private final CubeEditItemClickListener2 owner = CubeEditItemClickListener2.this;
			private final android.widget.Button tagBtn;
			
			@Override
			public void onClick(View view) {
				tagBtn.setText("#0072FF");
				tagBtn.setTextColor(Color.parseColor("#0072FF"));
			}
			
			DefaultTagClickListener(android.widget.Button tagBtn) {
				this.tagBtn = tagBtn;
			}
		}
		
		/**
		 * Opens the colour picker starting from the button's current colour. The button text is
		 * what the save reads as the tag, so it must stay a parseable colour string.
		 */
		class TagColorClickListener implements View.OnClickListener {
			String hex;
			private final CubeEditItemClickListener2 owner = CubeEditItemClickListener2.this;
			private final android.widget.Button tagBtn;
			
			@Override
			public void onClick(View view) {
				hex = tagBtn.getText().toString();
				colorpick(Color.parseColor(hex), new ColorPickedListener(tagBtn));
			}
			
			TagColorClickListener(android.widget.Button tagBtn) {
				this.tagBtn = tagBtn;
			}
			
			class ColorPickedListener implements ColorPickerClickListener {
				private final TagColorClickListener owner = TagColorClickListener.this;
				private final android.widget.Button tagBtn;
				
				@Override
				public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
					// The picked colour is kept in hex and also shown as the button text, which
					// becomes the saved tag.
					owner.hex = convertToRGB(selectedColor);
					tagBtn.setText(convertToRGB(selectedColor));
					tagBtn.setTextColor(selectedColor);
				}
				
				ColorPickedListener(android.widget.Button tagBtn) {
					this.tagBtn = tagBtn;
				}
				
			}
			
		}
		
	}
	
	/**
	 * Opens the pivot dialog for a bone. pivotArr must hold at least three entries, for x, y and
	 * z.
	 */
	class PivotClickListener implements View.OnClickListener {
		private final ExplorerActivity activity = ExplorerActivity.this;
		private final String[] pivotArr;
		private final int mobsIndex;
		private final String boneCode;
		
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View dialogView = LayoutInflater.from(activity).inflate(R.layout.pivot_fix_dialog_view, null);
			final EditText pivotEditX = dialogView.findViewById(R.id.et_pivot_x);
			final EditText pivotEditY = dialogView.findViewById(R.id.et_pivot_y);
			final EditText pivotEditZ = dialogView.findViewById(R.id.et_pivot_z);
			
			pivotEditX.setText(pivotArr[0]);
			pivotEditY.setText(pivotArr[1]);
			pivotEditZ.setText(pivotArr[2]);
			
			builder.setTitle(R.string.edit_pivot);
			
			builder.setView(dialogView);
			
			builder.setPositiveButton(R.string.use, new PivotSaveClickListener(pivotEditX, pivotEditY, pivotEditZ, mobsIndex, boneCode));
			
			builder.show();
		}
		
		PivotClickListener(String[] pivotArr, int mobsIndex, String boneCode) {
			this.pivotArr = pivotArr;
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}
		
		/**
		 * Replaces the "pivot" of the bone at shown_bone_index with the three formatted values.
		 * That index is read when Use is tapped.
		 */
		class PivotSaveClickListener implements DialogInterface.OnClickListener {
			private final PivotClickListener owner = PivotClickListener.this;
			private final EditText pivotEditX;
			private final EditText pivotEditY;
			private final EditText pivotEditZ;
			private final int mobsIndex;
			private final String boneCode;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The three values are parsed first. Bad input shows the error toast before
				// "pivot" is removed.
				try {
					String x = new StringBuffer().append(df.format(Float.parseFloat(pivotEditX.getText().toString()))).append("").toString();
					String y = new StringBuffer().append(df.format(Float.parseFloat(pivotEditY.getText().toString()))).append("").toString();
					String z = new StringBuffer().append(df.format(Float.parseFloat(pivotEditZ.getText().toString()))).append("").toString();
					
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().remove("pivot");
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if(mobsArr.length > 0){
						
						preview(false);
					}
					// The parsed text such as [0,24,0] is stored as whatever JSON element it
					// parses to.
					AllBonesJsonArr[mobsIndex].get(shown_bone_index).getAsJsonObject().add("pivot", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(x).toString()).append(",").toString()).append(y).toString()).append(",").toString()).append(z).toString()).append("]").toString()));
					
					ToCubes(mobsIndex, boneCode, shown_bone_index);
					
				} catch (Exception e) {
					Toast.makeText(ExplorerActivity.this, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
					
				}
			}
			
			PivotSaveClickListener(EditText pivotEditX, EditText pivotEditY, EditText pivotEditZ, int mobsIndex, String boneCode) {
				this.pivotEditX = pivotEditX;
				this.pivotEditY = pivotEditY;
				this.pivotEditZ = pivotEditZ;
				this.mobsIndex = mobsIndex;
				this.boneCode = boneCode;
			}
		}
		
	}
  
  /**
   * Handles the add-cube button. It keeps the mob index and bone code so the cube list for that
   * bone can be redrawn after a cube is added.
   */
  class AddCubeClickListener2 implements android.view.View.OnClickListener {
    private final ExplorerActivity activity = ExplorerActivity.this;
    private final int mobsIndex;
    private final String boneCode;
    
    @Override
    public void onClick(View view) {
      // The dialog fields are read only when the positive button is pressed, not while the user
      // types.
      AlertDialog.Builder cubeD = new AlertDialog.Builder(activity);
      View cube_view =
        LayoutInflater.from(activity).inflate(R.layout.cube_fix_dialog_view, null);
      EditText cubeView_or_x =
        (EditText) cube_view.findViewById(R.id.et_origin_x);
      EditText cubeView_or_y =
        (EditText) cube_view.findViewById(R.id.et_origin_y);
      EditText cubeView_or_z =
        (EditText) cube_view.findViewById(R.id.et_origin_z);
      EditText cubeView_size_x =
        (EditText) cube_view.findViewById(R.id.et_size_x);
      EditText cubeView_size_y =
        (EditText) cube_view.findViewById(R.id.et_size_y);
      EditText cubeView_size_z =
        (EditText) cube_view.findViewById(R.id.et_size_z);
      EditText cubeView_uv_x =
        (EditText) cube_view.findViewById(R.id.et_uv_x);
      EditText cubeView_uv_y =
        (EditText) cube_view.findViewById(R.id.et_uv_y);
      EditText cubeView_describe =
        (EditText) cube_view.findViewById(R.id.et_information);
      final android.widget.Button cubeView_tag =
        (android.widget.Button) cube_view.findViewById(R.id.btn_tag);
      final android.widget.Button cubeView_tag_default =
        (android.widget.Button) cube_view.findViewById(R.id.btn_tag_default);
      // The tag button's text is the colour itself, as "#RRGGBB". Both listeners write it and the
      // confirm step reads it back as the tag value.
      cubeView_tag.setOnClickListener(new TagColorClickListener(cubeView_tag));
      cubeView_tag_default.setOnClickListener(new DefaultTagClickListener(cubeView_tag));
      cubeD.setTitle(R.string.add_cube);
      cubeD.setView(cube_view);
      cubeD.setPositiveButton(R.string.add, new AddCubeConfirmListener(cubeView_or_x,cubeView_or_y,cubeView_or_z,cubeView_size_x,cubeView_size_y,cubeView_size_z,cubeView_uv_x,cubeView_uv_y,cubeView_tag,cubeView_describe,mobsIndex,boneCode));
      // The neutral button only calls addFun. The values typed into the dialog are not used.
      cubeD.setNeutralButton(R.string.editor_add, new AddFunClickListener());
      cubeD.show();
    }
    
    class AddFunClickListener implements DialogInterface.OnClickListener{
      private final AddCubeClickListener2 addListener = AddCubeClickListener2.this;
      @Override
      public void onClick(DialogInterface dialog, int which) {
      addListener.activity.addFun();
      }}
    
    /**
     * Parses the dialog fields, builds one cube object and appends it to the bone's "cubes" array.
     */
    class AddCubeConfirmListener implements DialogInterface.OnClickListener {
      private final EditText originEditX;
      private final EditText originEditY;
      private final EditText originEditZ;
      private final EditText sizeEditX;
      private final EditText sizeEditY;
      private final EditText sizeEditZ;
      private final EditText uvEditX;
      private final EditText uvEditY;
      private final android.widget.Button tagBtn;
      private final EditText describeEdit;
      private final int mobsIndex;
      private final String boneCode;
      private final AddCubeClickListener2 addListener = AddCubeClickListener2.this;
      
      AddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ, EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, String boneCode) {
        this.originEditX = originEditX;
        this.originEditY = originEditY;
        this.originEditZ = originEditZ;
        this.sizeEditX = sizeEditX;
        this.sizeEditY = sizeEditY;
        this.sizeEditZ = sizeEditZ;
        this.uvEditX = uvEditX;
        this.uvEditY = uvEditY;
        this.tagBtn = tagBtn;
        this.describeEdit = describeEdit;
        this.mobsIndex = mobsIndex;
        this.boneCode = boneCode;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // All parsing happens before the append. An empty or non-numeric field throws, so nothing
        // is added and only add_cube_err is shown.
        try {
          // Origin and size pass through df, so "2.0" is stored as 2. The append("") adds nothing.
          String cubeView_or_x_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(originEditX.getText().toString()))).append("")
            .toString();

          String cubeView_or_y_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(originEditY.getText().toString()))).append("")
            .toString();

          String cubeView_or_z_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(originEditZ.getText().toString()))).append("")
            .toString();

          String cubeView_size_x_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(sizeEditX.getText().toString()))).append("")
            .toString();

          String cubeView_size_y_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(sizeEditY.getText().toString()))).append("")
            .toString();

          String cubeView_size_z_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(sizeEditZ.getText().toString()))).append("")
            .toString();

          // UV values must be whole numbers. "1.5" throws NumberFormatException and lands in the
          // catch.
          String cubeView_uv_x_value =
            new StringBuffer()
            .append(Integer.parseInt(uvEditX.getText().toString())).append("")
            .toString();
          String cubeView_uv_y_value =
            new StringBuffer()
            .append(Integer.parseInt(uvEditY.getText().toString())).append("")
            .toString();
          String cubeView_describe_value="";
          String cubeView_tag_value=tagBtn.getText().toString();
          // Set true only when the description has non-whitespace text. That selects the form that
          // includes a "describe" field.
          boolean cubeView_hasDescribe=false;
          if(!describeEdit.getText().toString().trim().equals("")){
            // The untrimmed text goes after "describe": as a quoted, escaped JSON string.
            cubeView_describe_value=describeEdit.getText().toString();
            cubeView_hasDescribe=true;
          }
          
          // Worked example, no description, origin 0,2,0, size 4,4,4, uv 0,0: {"origin": [ 0, 2, 0
          // ],"size": [ 4, 4, 4 ],"uv": [ 0, 0 ],"tag":"#0072FF"}
          final JsonObject new_json_obj = cubeView_hasDescribe ? 
            new JsonParser().parse(
              new StringBuffer()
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
                                            .append(new StringBuffer()
                                              .append(new StringBuffer()
                                                .append(new StringBuffer()
                                                  .append(new StringBuffer()
                                                    .append(new StringBuffer("{\"origin\": [ ").append(cubeView_or_x_value).toString()).append(", ").toString())
                                                    .append(cubeView_or_y_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_or_z_value).toString())
                                                    .append(" ],\"size\": [ ").toString())
                                                    .append(cubeView_size_x_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_size_y_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_size_z_value).toString())
                                                    .append(" ],\"uv\": [ ").toString())
                                                    .append(cubeView_uv_x_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_uv_y_value).toString())
                                                    .append(" ],\"describe\":").toString())
                                                    .append(new JsonPrimitive(cubeView_describe_value)).toString())
                                                    .append(",\"tag\":\"").toString())
                                                    .append(cubeView_tag_value).toString())
                                                    .append("\"}").toString())
                                                    .toString())
                                                    .getAsJsonObject()
              :
              new JsonParser().parse(
                new StringBuffer()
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
                                              .append(new StringBuffer()
                                                .append(new StringBuffer()
                                                  .append(new StringBuffer("{\"origin\": [ ").append(cubeView_or_x_value).toString()).append(", ").toString())
                                                .append(cubeView_or_y_value).toString())
                                              .append(", ").toString())
                                            .append(cubeView_or_z_value).toString())
                                          .append(" ],\"size\": [ ").toString())
                                        .append(cubeView_size_x_value).toString())
                                      .append(", ").toString())
                                    .append(cubeView_size_y_value).toString())
                                  .append(", ").toString())
                                .append(cubeView_size_z_value).toString())
                              .append(" ],\"uv\": [ ").toString())
                            .append(cubeView_uv_x_value).toString())
                          .append(", ").toString())
                        .append(cubeView_uv_y_value).toString())
                      .append(" ],\"tag\":\"").toString())
                    .append(cubeView_tag_value).toString())
                  .append("\"}").toString())
                  .toString())
                  .getAsJsonObject();

          // Appends to the bone at shown_bone_index of mob mobsIndex. A bone without "cubes"
          // gives a null from get, and the catch reports it.
          addListener.activity
          .AllBonesJsonArr[mobsIndex].get(addListener.activity.shown_bone_index)
          .getAsJsonObject()
          .get("cubes").getAsJsonArray()
          .add(new_json_obj);
          addListener.activity.IsSave = false;
          addListener.activity.SaveButton.setEnabled(true);
          addListener.activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
          
          // Preview only runs once at least one mob has been loaded.
          if (addListener.activity.mobsArr.length > 0) {
            addListener.activity.preview(false);
          }
          
          // Redraws the list last so it shows the array with the new cube included.
          addListener.activity.ToCubes(
            mobsIndex,
            boneCode,
            addListener.activity.shown_bone_index);
          
        } catch (Exception e) {
          Toast.makeText(addListener.activity, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
        }
      }}
    
    /**
     * Opens the colour picker starting from the button's current colour. Color.parseColor throws
     * if the text is not a colour string, and nothing here catches that.
     */
    class TagColorClickListener implements android.view.View.OnClickListener{
      private final AddCubeClickListener2 addListener = AddCubeClickListener2.this;
      private final android.widget.Button tagBtn;
      String hex;
      
      TagColorClickListener(android.widget.Button tagBtn) {
        this.tagBtn = tagBtn;
      }
      @Override
      public void onClick(View v) {
        hex=tagBtn.getText().toString();
        addListener.activity.colorpick(Color.parseColor(hex), new ColorPickedListener(tagBtn));
      }
      
      class ColorPickedListener implements ColorPickerClickListener{
        private final TagColorClickListener tagListener = TagColorClickListener.this;
        private final android.widget.Button tagBtn;
        
        ColorPickedListener(android.widget.Button tagBtn) {
          this.tagBtn = tagBtn;
        }
      
        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
          // The hex field is overwritten from the button text on the next click, so the button
          // text is what counts.
          tagListener.hex = tagListener.addListener.activity.convertToRGB(selectedColor);
          tagBtn.setText(tagListener.addListener.activity.convertToRGB(selectedColor));
          tagBtn.setTextColor(selectedColor);
        }
      }
    }
    
    class DefaultTagClickListener implements android.view.View.OnClickListener{
      private final android.widget.Button tagBtn;
      DefaultTagClickListener(android.widget.Button tagBtn) {
        this.tagBtn = tagBtn;
      }
      @Override
      public void onClick(View v) {
        // Resets to the default tag colour. Text and text colour are kept the same value.
        tagBtn.setText("#0072FF");
        tagBtn.setTextColor(Color.parseColor("#0072FF"));
      }
    }

    AddCubeClickListener2(int mobsIndex, String boneCode) {
      this.mobsIndex = mobsIndex;
      this.boneCode = boneCode;
    }
  }

  /**
   * Long press on a row of a bone's cube list. For waist, rightItem and hat it returns false, so
   * no menu opens and the press is not consumed.
   */
  class BoneCubeLongClickListener implements
    android.widget.AdapterView.OnItemLongClickListener {
    private final String boneCode;
    private final int mobsIndex;
    private final Spannable[] cubesList;
    private final int boneIndex;
    private final ExplorerActivity activity = ExplorerActivity.this;
    
    BoneCubeLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesList, int boneIndex) {
      this.boneCode = boneCode;
      this.mobsIndex = mobsIndex;
      this.cubesList = cubesList;
      this.boneIndex = boneIndex;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> p1, View p2, int index, long p4) {
      // The same three bone codes are also refused as copy targets.
      boolean defaultBone = boneCode.equals("waist")
        || boneCode.equals("rightItem") || boneCode.equals("hat");
      if (!defaultBone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cubes_menu);
        builder.setItems(new String[] {
            activity.getString(R.string.delete_this_cube),
            activity.getString(R.string.delete_all_cube),
            activity.getString(R.string.copy_cube) }, new CubeMenuClickListener(
            mobsIndex, index, boneCode, cubesList, boneIndex));
        builder.show();
        return true;
      }
      return false;
    }
    
    /**
     * The cases in onClick follow the order of the menu items: 0 deletes one cube, 1 deletes all,
     * 2 copies.
     */
    class CubeMenuClickListener implements DialogInterface.OnClickListener{

      private final int mobsIndex;
      /**
       * The list row index is used directly as the index into the "cubes" array, so the list must
       * show cubes in array order.
       */
      private final int position;//item索引
      private final String boneCode;//骨骼代号-用于返回
      private final Spannable[] cubesList;//用于删除所有立方体时读取数量
      private final int boneIndex;//骨骼索引-用于复制
      private final BoneCubeLongClickListener longListener = BoneCubeLongClickListener.this;
      
      CubeMenuClickListener(int mobsIndex, int position, String boneCode, Spannable[] cubesList, int boneIndex) {
        this.mobsIndex = mobsIndex;
        this.position = position;
        this.boneCode = boneCode;
        this.cubesList = cubesList;
        this.boneIndex = boneIndex;
      }
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch(which){
          //删除此方块
        case 0:{
          AlertDialog.Builder confirm =
            new AlertDialog.Builder(longListener.activity);
          confirm.setMessage(R.string.delete_cube_message);
          // Deletion happens only after a second confirmation. Dismissing this dialog changes
          // nothing.
          confirm.setPositiveButton(R.string.delete,new DeleteCubeConfirmListener(mobsIndex,position,boneCode));
          confirm.show();
          break;
        }
          
          //删除所有方块
        case 1:{
          AlertDialog.Builder confirm =
            new AlertDialog.Builder(longListener.activity);
          confirm.setMessage(R.string.delete_cube_message);
          confirm.setPositiveButton(R.string.delete,new DeleteAllCubesListener(cubesList,mobsIndex,boneCode));
          confirm.show();
          break;
        }
          
          
          //复制此方块
        case 2:{
          final AlertDialog.Builder copyCube =
            new AlertDialog.Builder(longListener.activity);
          copyCube.setTitle(longListener.activity.getString(R.string.copy_to));
          // The chosen row index goes into mobsBoneSPCodeArr and into the bone array of the mob at
          // nowMobsIndex.
          copyCube.setItems(longListener.activity.mobsBonesSPArr, new CopyCubeToBoneListener(position,mobsIndex,boneCode,boneIndex));
          copyCube.show();
          break;
        }
        }
           
      }
      
      class DeleteCubeConfirmListener implements DialogInterface.OnClickListener{
        private final int mobsIndex;
        private final int position;//item索引
        private final String boneCode;
        private final CubeMenuClickListener menuListener=CubeMenuClickListener.this;

        
        DeleteCubeConfirmListener(int mobsIndex, int position, String boneCode) {
          this.mobsIndex = mobsIndex;
          this.position = position;
          this.boneCode = boneCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        // Removes from the bone at shown_bone_index. The boneCode passed in is used only to
        // redraw the list.
        menuListener.longListener.activity.AllBonesJsonArr[mobsIndex].get(menuListener.longListener.activity.shown_bone_index)
            .getAsJsonObject()
            .get("cubes").getAsJsonArray()
            .remove(position);
        menuListener.longListener.activity.IsSave = false;
        menuListener.longListener.activity.SaveButton.setEnabled(true);
        menuListener.longListener.activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
        if (menuListener.longListener.activity.mobsArr.length > 0) {
          menuListener.longListener.activity.preview(false);
        }
          
          menuListener.longListener.activity.ToCubes(mobsIndex, boneCode, menuListener.longListener.activity.shown_bone_index);
        }}
      
      class DeleteAllCubesListener implements DialogInterface.OnClickListener{
        
        private final Spannable[] cubesList;
        private final int mobsIndex;
        private final String boneCode;
        private final CubeMenuClickListener menuListener=CubeMenuClickListener.this;
        
        
        DeleteAllCubesListener(Spannable[] cubesList, int mobsIndex, String boneCode) {
          this.cubesList = cubesList;
          this.mobsIndex = mobsIndex;
          this.boneCode = boneCode;
        }
        
        @Override
        public void onClick(DialogInterface p1, int p2) {
        // Removes element 0 once for each displayed row, so the count comes from cubesList, not
        // the JSON array. If the array held fewer cubes than rows, remove(0) would throw, and
        // nothing here catches that.
        for (int i = 0; i < cubesList.length; i++) {
          menuListener.longListener.activity.AllBonesJsonArr[mobsIndex]
            .get(menuListener.longListener.activity.shown_bone_index)
            .getAsJsonObject()
            .get("cubes").getAsJsonArray()
            .remove(0);
          // Save state and preview are refreshed inside the loop, once per removed cube.
          menuListener.longListener.activity.IsSave = false;
          menuListener.longListener.activity.SaveButton.setEnabled(true);
          menuListener.longListener.activity.SaveButton
            .setTextColor(Color.parseColor("#FFFFFF"));
          if (menuListener.longListener.activity.mobsArr.length > 0) {
            menuListener.longListener.activity.preview(false);
          }
        }
          // Redraws once, after all removals.
          menuListener.longListener.activity.ToCubes(mobsIndex, boneCode, menuListener.longListener.activity.shown_bone_index);
        }}

        
      class CopyCubeToBoneListener implements DialogInterface.OnClickListener{
        
        private final int position;
        private final int mobsIndex;
        private final String boneCode;
        private final int boneIndex;
        private final CubeMenuClickListener menuListener=CubeMenuClickListener.this;

        
        CopyCubeToBoneListener(int position, int mobsIndex, String boneCode, int boneIndex) {
          this.position = position;
          this.mobsIndex = mobsIndex;
          this.boneCode = boneCode;
          this.boneIndex = boneIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        // The fixed bones cannot receive copies. A toast is shown and nothing changes.
        if (menuListener.longListener.activity.mobsBoneSPCodeArr[which].equals("waist")
          || menuListener.longListener.activity.mobsBoneSPCodeArr[which].equals("rightItem")|| menuListener.longListener.activity.mobsBoneSPCodeArr[which].equals("hat")) {
          Toast.makeText(menuListener.longListener.activity, menuListener.longListener.activity.getString(R.string.cannot_copy_to_bones), Toast.LENGTH_SHORT).show();
        } else {
          try {
            final JsonObject definedCube =
              menuListener.longListener.activity.AllBonesJsonArr[menuListener.longListener.activity.nowMobsIndex].get(menuListener.longListener.activity.NowBonesIndex)
              .getAsJsonObject()
              .get("cubes")
              .getAsJsonArray()
            .get(position).getAsJsonObject();
            
            // Parsing the source's text gives a separate tree, so later edits to either cube leave
            // the other unchanged.
            final JsonObject cubeCopy = (JsonObject) menuListener.longListener.activity.parser.parse(definedCube.toString());
            // The target bone is looked up in the mob at nowMobsIndex, using the row picked in the
            // copy dialog.
            menuListener.longListener.activity.AllBonesJsonArr[menuListener.longListener.activity.nowMobsIndex].get(which)
            .getAsJsonObject()
            .get("cubes").getAsJsonArray()
            .add(cubeCopy);
            menuListener.longListener.activity.IsSave = false;
            menuListener.longListener.activity.SaveButton.setEnabled(true);
            menuListener.longListener.activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if (menuListener.longListener.activity.mobsArr.length > 0) {
              menuListener.longListener.activity.preview(false);
            }
            Toast.makeText(
              menuListener.longListener.activity, menuListener.longListener.activity.getString(R.string.copy_done_message), Toast.LENGTH_SHORT)
              .show();
            // The list is redrawn only when the copy landed in the bone currently shown. Copies to
            // other bones appear when that bone is opened.
            if (which == menuListener.longListener.activity.NowBonesIndex) {
              menuListener.longListener.activity.ToCubes(mobsIndex,boneCode,boneIndex);
            }
          } catch (Exception e) {
            Toast.makeText(menuListener.longListener.activity, menuListener.longListener.activity.getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
          }
        }
        }}
      }
  }

	/**
	 * A long click always offers to delete the whole mob, whatever its bone count.
	 */
	class DeleteBoneLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View p1) {
			new AlertDialog.Builder(ExplorerActivity.this)
				.setTitle(R.string.delete_bone_message)
				.setMessage(R.string.delete_bone_only_message)
				.setPositiveButton(R.string.delete, new DeleteMobDialogListener())
				.show();
			// Returning true consumes the long click, so no normal click follows it.
			return true;
		}

		class DeleteMobDialogListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p22) {
				// Deleting the only mob leaves empty arrays and shows the no-mobs state instead of
				// shrinking to length 0.
				if (mobsArr.length != 1) {
					final String[][] data = mobsArr;
					final JsonArray[] allbone = AllBonesJsonArr;
					final int[][] texture = TextureSideArr;
					// Copy every row except nowMobsIndex into arrays one shorter. The old arrays
					// stay in data and allbone because the fields are replaced first, and mobsArr
					// and AllBonesJsonArr keep the same index for the same mob.
					ExplorerActivity.this.mobsArr = new String[mobsArr.length - 1][2];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[allbone.length - 1];
					ExplorerActivity.this.TextureSideArr = new int[data.length - 1][];
					int newMobIndex = 0;
					for (int i = 0; i < data.length; i++) {
						if (i != nowMobsIndex) {
							ExplorerActivity.this.mobsArr[newMobIndex][0] = data[i][0];
							ExplorerActivity.this.mobsArr[newMobIndex][1] = data[i][1];
							ExplorerActivity.this.AllBonesJsonArr[newMobIndex] = allbone[i];
							ExplorerActivity.this.TextureSideArr[newMobIndex] = texture[i];
							newMobIndex++;
						}
					}
					// nowMobsIndex can now be past the end (removing index 2 of 3 leaves length
					// 2), so the view jumps back to index 0.
					ToMobs(0);// to first mob
				} else {
					ExplorerActivity.this.mobsArr = new String[0][];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				// Any deletion marks the file unsaved and turns the save button on, with white
				// text.
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// preview only runs while at least one mob remains.
				if (mobsArr.length > 0)
					preview(false);
				Toast.makeText(ExplorerActivity.this, R.string.delete_done_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class DeleteBoneClickListener2 implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			// removing the last bone removes the whole mob
			if (AllBonesJsonArr[nowMobsIndex].size() == 1) {
				// With one bone left, confirming removes the mob itself, as the delete-mob path
				// does.
				new AlertDialog.Builder(ExplorerActivity.this)
					.setTitle(R.string.delete_bone_message)
					.setMessage(R.string.delete_bone_only_message)
					.setPositiveButton(R.string.delete, new DeleteMobConfirmListener())
					.show();
			} else {
				new AlertDialog.Builder(ExplorerActivity.this)
					.setTitle(R.string.delete_bone_message)
					.setMessage(R.string.delete_bone_message_message)
					.setPositiveButton(R.string.delete, new DeleteBoneConfirmListener())
					.show();
			}
		}

		class DeleteMobConfirmListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p22) {
				if (mobsArr.length != 1) {
					final String[][] data = mobsArr;
					final JsonArray[] allbone = AllBonesJsonArr;
					final int[][] texture = TextureSideArr;
					ExplorerActivity.this.mobsArr = new String[mobsArr.length - 1][2];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[allbone.length - 1];
					ExplorerActivity.this.TextureSideArr = new int[data.length - 1][];
					int newMobIndex = 0;
					for (int i = 0; i < data.length; i++) {
						if (i != nowMobsIndex) {
							ExplorerActivity.this.mobsArr[newMobIndex][0] = data[i][0];
							ExplorerActivity.this.mobsArr[newMobIndex][1] = data[i][1];
							ExplorerActivity.this.AllBonesJsonArr[newMobIndex] = allbone[i];
							ExplorerActivity.this.TextureSideArr[newMobIndex] = texture[i];
							newMobIndex++;
						}
					}
					ToMobs(0);// to first mob
				} else {
					ExplorerActivity.this.mobsArr = new String[0][];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if (mobsArr.length > 0)
					preview(false);
				Toast.makeText(ExplorerActivity.this, R.string.delete_done_message, Toast.LENGTH_SHORT).show();
			}
		}

		class DeleteBoneConfirmListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p22) {
				// shown_bone_index must be within 0 to size-1 of the current mob's bones, or
				// remove throws.
				AllBonesJsonArr[nowMobsIndex].remove(shown_bone_index);
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if (mobsArr.length > 0)
					preview(false);
				// Redraw the same mob so the shorter bone list is shown.
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this, R.string.delete_done_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ChooseMobsClickListener3 implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
			choosemobs();
		}
	}

	class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem p1) {
			switch (p1.getItemId()) {
				case R.id.menu_power_love:
					new LoveClass().GivLove(ExplorerActivity.this, ExplorerActivity.this);
					break;
				case R.id.menu_power_about:
					View view;
					// The layout depends on whether a file is open. The test dialog on long click
					// exists only in about_dialog_b.
					if (NoFileLayout.getVisibility() == View.GONE) {
						view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog, null);
					} else {
						view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog_b, null);
						((android.widget.Button)view.findViewById(R.id.btn_about_appname)).setOnLongClickListener(new TestDialogLongClickListener());
					}
					// The builder goes to the link listener so following the link also closes this
					// dialog.
					final DialogBuilder dialogBuilder = new DialogBuilder(LyDialog, ExplorerActivity.this)
						.setView(view)
						.canClose(true);
					Button ca = (Button)view.findViewById(R.id.btn_about_ca);
					ca.setBackgroundDrawable(R.drawable.about_button_shape);
					ca.setLeftIcon(R.drawable.ca);
					ca.setText(R.string.ca);
					ca.setOnClickListener(new CoolapkClickListener(dialogBuilder));
					dialogBuilder.builder();
					break;
				case R.id.menu_power_feedback:
					feedback();
					break;
			}
			// Every item, known or not, is reported as handled.
			return true;
		}

		class TestDialogLongClickListener implements View.OnLongClickListener {
			@Override
			public boolean onLongClick(View p1) {
				new DialogBuilder(LyDialog, ExplorerActivity.this)
					.setTitle("Test")
					.setIcon(R.drawable.app_icon)
					.canClose(true)
					.setMsg("This is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.\nThis is a test text.")
					.setOkBtnOnClick("TEST BUTTON1", (View.OnClickListener) null)
					.setNoBtnOnClick("TEST BUTTON2", (View.OnClickListener) null)
					.setOtherBtnOnClick("TEST BUTTON3", (View.OnClickListener) null)
					.builder();
				return true;
			}
		}

		class CoolapkClickListener implements View.OnClickListener {
			private DialogBuilder dialogBuilder;

			CoolapkClickListener(DialogBuilder dialogBuilder) {
				this.dialogBuilder = dialogBuilder;
			}

			@Override
			public void onClick(View p1) {
				Uri uri = Uri.parse("http://author-profile.example/");
				Intent it = new Intent("android.intent.action.VIEW",uri);
				startActivity(it);
				dialogBuilder.close();
			}
		}
	}

	class FindMobsItemClickListener implements AdapterView.OnItemClickListener {
		private final JsonObject allJsonObject;
		private final String[] objectKeyArray;
		private final AlertDialog dialog;

		@Override
		public void onItemClick(AdapterView<?> p1, View p2, int p32, long p42) {
			// only mobs present in the file and not loaded yet can be added
			boolean appHas = false;
			boolean difHas = false;
			// A name that matches any loaded row counts as already loaded. The loop does not stop
			// early.
			for (int i = 0; i < mobsArr.length; i++) {
				if (objectKeyArray[p32].equals(mobsArr[i][0])) {
					appHas = true;
				}
			}
			// Any exception here leaves difHas false, so the no-mobs toast is shown.
			try {
				if (allJsonObject.has(objectKeyArray[p32]))
					difHas = true;
			} catch (Exception e) {}
			// The list dialog is closed only after a successful add, so the user can pick again
			// after a refusal.
			if (difHas && !appHas) {
				findMobsCode(allJsonObject, objectKeyArray[p32]);
				dialog.dismiss();
			} else {
				Toast.makeText(ExplorerActivity.this, R.string.no_mobs, Toast.LENGTH_SHORT).show();
			}
		}

		FindMobsItemClickListener(String[] objectKeyArray, JsonObject allJsonObject, AlertDialog dialog) {
			this.objectKeyArray = objectKeyArray;
			this.allJsonObject = allJsonObject;
			this.dialog = dialog;
		}
	}

	class PathScrollTask3 implements Runnable {
		@Override
		public void run() {
			final HorizontalScrollView pathView = (HorizontalScrollView)findViewById(R.id.path_HorizontalScrollView);
			// Scroll to the right end so the last part of the path stays visible.
			pathView.fullScroll(View.FOCUS_RIGHT);
		}

		class CoolapkLinkClickListener implements View.OnClickListener {
			private DialogBuilder dialogBuilder;

			CoolapkLinkClickListener(DialogBuilder dialogBuilder) {
				this.dialogBuilder = dialogBuilder;
			}

			@Override
			public void onClick(View p1) {
				Uri uri = Uri.parse("http://author-profile.example/");
				Intent it = new Intent("android.intent.action.VIEW",uri);
				startActivity(it);
				dialogBuilder.close();
			}
		}
	}

	class FindMobsOkListener implements DialogInterface.OnClickListener {
		private final JsonObject allJsonObject;
		private final EditText mobsEdit;

		@Override
		public void onClick(DialogInterface p1, int p2) {
			// only mobs present in the file and not loaded yet can be added
			boolean appHas = false;
			boolean difHas = false;
			for (int i = 0; i < mobsArr.length; i++) {
				if (mobsEdit.getText().toString().equals(mobsArr[i][0])) {
					appHas = true;
				}
			}
			try {
				if (allJsonObject.has(mobsEdit.getText().toString()))
					difHas = true;
			} catch (Exception e) {}
			if (difHas && !appHas) {
				// No dismiss is needed here, because an AlertDialog button click closes the dialog
				// by default.
				findMobsCode(allJsonObject, mobsEdit.getText().toString());
			} else {
				Toast.makeText(ExplorerActivity.this, R.string.no_mobs, Toast.LENGTH_SHORT).show();
			}
		}

		FindMobsOkListener(EditText mobsEdit, JsonObject allJsonObject) {
			this.mobsEdit = mobsEdit;
			this.allJsonObject = allJsonObject;
		}

		/**
		 * Runs the same mob removal as the normal delete path, but ends with the error-title
		 * toast.
		 */
		class ErrorDeleteMobListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p22) {
				if (mobsArr.length != 1) {
					final String[][] data = mobsArr;
					final JsonArray[] allbone = AllBonesJsonArr;
					final int[][] texture = TextureSideArr;
					ExplorerActivity.this.mobsArr = new String[mobsArr.length - 1][2];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[allbone.length - 1];
					ExplorerActivity.this.TextureSideArr = new int[data.length - 1][];
					int newMobIndex = 0;
					for (int i = 0; i < data.length; i++) {
						if (i != nowMobsIndex) {
							ExplorerActivity.this.mobsArr[newMobIndex][0] = data[i][0];
							ExplorerActivity.this.mobsArr[newMobIndex][1] = data[i][1];
							ExplorerActivity.this.AllBonesJsonArr[newMobIndex] = allbone[i];
							ExplorerActivity.this.TextureSideArr[newMobIndex] = texture[i];
							newMobIndex++;
						}
					}
					ToMobs(0);// to first mob
				} else {
					ExplorerActivity.this.mobsArr = new String[0][];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if (mobsArr.length > 0)
					preview(false);
				Toast.makeText(ExplorerActivity.this, R.string.delete_error_title, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Runs the same bone removal as the normal delete path, but ends with the error-title
		 * toast.
		 */
		class ErrorDeleteBoneListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p22) {
				AllBonesJsonArr[nowMobsIndex].remove(shown_bone_index);
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if (mobsArr.length > 0)
					preview(false);
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this, R.string.delete_error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ExportMenuClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int which) {
			// which is the position in the export list. The order of cases must match the order of
			// its items.
			switch (which) {
				case 0:
					texture();
					break;
				case 1:
					mobsid();
					break;
				case 2:
					convert();
					break;
				case 3:
					exportObj();
					break;
			}
		}

		class HomepageClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p22) {
				Uri uri = Uri.parse("http://homepage.example/");
				Intent it = new Intent("android.intent.action.VIEW",uri);
				startActivity(it);
			}
		}

		class AboutCoolapkClickListener implements View.OnClickListener {
			private AlertDialog aboutAlert;

			AboutCoolapkClickListener(AlertDialog aboutAlert) {
				this.aboutAlert = aboutAlert;
			}

			@Override
			public void onClick(View p1) {
				Uri uri = Uri.parse("http://author-profile.example/");
				Intent it = new Intent("android.intent.action.VIEW",uri);
				startActivity(it);
				aboutAlert.dismiss();
			}
		}
	}

	public LinearLayout LyEditorSv;
	
	
	//导出文件名点击监听
	class ExportNameClickListener implements View.OnClickListener{
		private final ExplorerActivity activity=ExplorerActivity.this;
		private final EditText nameEdit;
		private final DialogBuilder dialog;
		String name;
		
		@Override
		public void onClick(View v){
			
			// The name is built before the check, but a file is only written once the check
			// passes.
			name=nameEdit.getText().toString()+".obj";
				
			// Blank names and names containing "/" are refused, since the name becomes a file
			// placed directly inside nowpath.
			if(nameEdit.getText().toString().trim().equals("")||nameEdit.getText().toString().indexOf("/")!=-1){
				
				Toast.makeText(activity,R.string.error_title,Toast.LENGTH_SHORT).show();
				return;
					
			}
				
			LyWait.setVisibility(View.VISIBLE);
				
            new Thread(new ObjWriteTask(dialog)).start();
				
			
			
		}
		
		ExportNameClickListener(EditText nameEdit,DialogBuilder dialog){
			
			this.nameEdit=nameEdit;
			this.dialog=dialog;
			
		}
		
		/**
		 * Runs on its own thread, so building and writing the file does not hold up the UI while
		 * LyWait is shown.
		 */
		class ObjWriteTask implements Runnable{

			private final ExportNameClickListener listener=ExportNameClickListener.this;
			private final DialogBuilder dialog;

			@Override
			public void run(){

				float[][] posArr=listener.activity.ToBonesArray();
                
				if(posArr!=null){
                    
                    StringBuilder sb=new StringBuilder();
                    
                    // The six normals are written once, before any cube, so their indices 1 to 6
                    // hold for every face below.
                    sb.append("#MODEL FILE CREATED BY MCB\n");
                    sb.append("vn 0.000000 0.000000 1.000000\n");
                    sb.append("vn 0.000000 1.000000 0.000000\n");
                    sb.append("vn 0.000000 0.000000 -1.000000\n");
                    sb.append("vn 0.000000 -1.000000 0.000000\n");
                    sb.append("vn 1.000000 0.000000 0.000000\n");
                    sb.append("vn -1.000000 0.000000 0.000000\n\n");
                    
                    // The vertex order inside each cube must stay as it is, because the face lines
                    // refer to vertices by their position within the cube.
                    for(int c=0;c<posArr.length;c++){

                        sb.append(new StringBuffer().append("g cube").append(c).toString()+"\n");
                        // Each cube writes 8 vertices. Index 3 widens x, index 4 raises y, and
                        // index 5 extends z in the negative direction. y is shifted down by 10 and
                        // z is negated. For posArr[c]={1,2,3,4,5,6} this first line is "v 1.0 -3.0
                        // -9.0".
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        
                        // OBJ indices start at 1, and every earlier cube has already added 8
                        // vertices. So cube c uses indices c*8+1 to c*8+8: cube 0 uses 1 to 8, and
                        // cube 1 uses 9 to 16. The number after "//" picks one of the six normals
                        // written above.
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+5).toString()).append("//1 ").toString()).append(c*8+6).toString()).append("//1 ").toString()).append(c*8+4).toString()).append("//1 ").toString()).append(c*8+3).toString()+"//1\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+3).toString()).append("//2 ").toString()).append(c*8+4).toString()).append("//2 ").toString()).append(c*8+2).toString()).append("//2 ").toString()).append(c*8+1).toString()+"//2\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+1).toString()).append("//3 ").toString()).append(c*8+2).toString()).append("//3 ").toString()).append(c*8+8).toString()).append("//3 ").toString()).append(c*8+7).toString()+"//3\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+7).toString()).append("//4 ").toString()).append(c*8+8).toString()).append("//4 ").toString()).append(c*8+6).toString()).append("//4 ").toString()).append(c*8+5).toString()+"//4\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+4).toString()).append("//5 ").toString()).append(c*8+6).toString()).append("//5 ").toString()).append(c*8+8).toString()).append("//5 ").toString()).append(c*8+2).toString()+"//5\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+5).toString()).append("//6 ").toString()).append(c*8+3).toString()).append("//6 ").toString()).append(c*8+1).toString()).append("//6 ").toString()).append(c*8+7).toString()+"//6\n");
                    }
                    sb.append("\n");
                    
                    EditFileClass.write(sb.toString(),
                            new File(listener.activity.nowpath, name));
                    
                }else{
                    
                    // With no bones, a single degenerate triangle goes to temp_preview.obj in the
                    // app files folder instead of the chosen name. The done message is still
                    // shown.
                    EditFileClass.write(new StringBuffer().append("#MODEL FILE CREATED BY MCB\n").append("v 0 0 0\nv 0 0 0\nv 0 0 0\nf 1 2 3\n").toString(),
										new File(listener.activity.getFilesDir(),"temp_preview.obj"));
                    
                }
                
				// Hiding the wait layout, closing the dialog and showing the toast are view work,
				// so they are posted through handler instead of running on this worker thread.
				listener.activity.handler.post(new ExportDoneTask(dialog));
				
			}

			ObjWriteTask(DialogBuilder dialog){

				this.dialog=dialog;

			}
			
			class ExportDoneTask implements Runnable{
				
				private final ObjWriteTask task=ObjWriteTask.this;
				private final DialogBuilder dialog;

				@Override
				public void run(){
					
					
					task.listener.activity.LyWait.setVisibility(View.GONE);
					this.dialog.close();
					Toast.makeText(task.listener.activity,R.string.done,Toast.LENGTH_SHORT).show();
					
				}
				
				ExportDoneTask(DialogBuilder dialog){

					this.dialog=dialog;

				}
			}
			
		}
	}
    
	//纹理尺寸点击监听
	class TextureSizeClickListener implements DialogInterface.OnClickListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        private final EditText widthEdit;
        private final EditText heightEdit;
        
        @Override
		public void onClick(DialogInterface p1, int p2){
                if(widthEdit.getText().toString().trim().equals("")||heightEdit.getText().toString().equals("")){
                    
                    Toast.makeText(activity,activity.getString(R.string.texture_error),Toast.LENGTH_SHORT).show();
                    return;
                    
                }
            activity.TextureSideArr[activity.nowMobsIndex][0]=Integer.parseInt(widthEdit.getText().toString());
            activity.IsSave=false;
            activity.SaveButton.setEnabled(true);
            activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if(activity.mobsArr.length>0){
            activity.preview(false);
            }
            activity.TextureSideArr[activity.nowMobsIndex][1]=Integer.parseInt(heightEdit.getText().toString());
            
            Toast.makeText(activity,activity.getString(R.string.texture_done),Toast.LENGTH_SHORT).show();
            
        
        }
        
        TextureSizeClickListener(EditText widthEdit,EditText heightEdit){
            
            this.widthEdit=widthEdit;
            this.heightEdit=heightEdit;
            
        }
    }
	

	//确定更改纹理点击监听
    class ConfirmClickListener implements DialogInterface.OnClickListener{
        
        private final ExplorerActivity activity=ExplorerActivity.this;
        private final EditText editText;
        
		@Override
		public void onClick(DialogInterface p1, int p2){
            
            if(editText.getText().toString().trim().equals("")){
                
                Toast.makeText(activity,activity.getString(R.string.texture_error),Toast.LENGTH_SHORT).show();
                return;
                
            }
            
            activity.mobsArr[activity.nowMobsIndex][0]=editText.getText().toString();
            activity.IsSave=false;
            activity.SaveButton.setEnabled(true);
            activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if(activity.mobsArr.length>0){
            activity.preview(true);
            }
            activity.mobsArr[activity.nowMobsIndex][1]=editText.getText().toString();
            activity.ToMobs(activity.nowMobsIndex);
            
            Toast.makeText(activity,activity.getString(R.string.texture_done),Toast.LENGTH_SHORT).show();
            
        }
        
        ConfirmClickListener(EditText editText){
            
            this.editText=editText;
            
        }
        
    }
    
	//变更模型点击监听
    class BoneApplyClickListener implements DialogInterface.OnClickListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        private final Spinner mobsSpinner;
        private final Spinner boneSpinner;
        private final String jsonText;
        
        @Override
		public void onClick(DialogInterface p1, int p2){
           
            
            // Any failure, such as a missing key or an index past the JSON data, ends in the error
            // toast. Writes made to mobsArr before the failure stay in place.
            try{
                
            int index1=mobsSpinner.getSelectedItemPosition();
            int index2=boneSpinner.getSelectedItemPosition();
            
            // The bone name is read at the spinner position. The loop below then takes the first
            // bone with that name, so with duplicate names the first one wins.
            String boneName=activity.parser.parse(jsonText).getAsJsonObject().get(
                activity.mobsList[index1][0]).getAsJsonObject().get("bones").getAsJsonArray().get(index2).getAsJsonObject().get("name").getAsString();
            
            activity.mobsArr[activity.nowMobsIndex][0]=activity.mobsList[index1][0];
            activity.IsSave=false;
            activity.SaveButton.setEnabled(true);
            activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if(activity.mobsArr.length>0){
            activity.preview(true);
            }
            activity.mobsArr[activity.nowMobsIndex][1]=activity.mobsList[index1][1];
                
            // Parsed again from jsonText, so the edits below change a fresh tree and jsonText
            // stays as it was.
            JsonArray innerArr=activity.parser.parse(jsonText).getAsJsonObject().get(
            activity.mobsList[index1][0]).getAsJsonObject().get("bones").getAsJsonArray();
            
            JsonObject innerObj=null;
            
            for(int c = 0;c < innerArr.size();c++){
                
                if(innerArr.get(c).getAsJsonObject().get("name").getAsString().equals(boneName)){

                    innerObj=innerArr.get(c).getAsJsonObject();
                    break;

                }
                
            }
            
            innerObj.remove("cubes");   
            
            JsonArray addInnerArr = new JsonArray();
            
            // Cubes from every bone of the current model are gathered into one array, in bone
            // order. Bones without "cubes" add nothing.
            for(int c=0; c < activity.AllBonesJsonArr[activity.nowMobsIndex].size(); c++){
                
               if(activity.AllBonesJsonArr[activity.nowMobsIndex].get(c).getAsJsonObject().has("cubes")){
                   
                   for(int d = 0; d < activity.AllBonesJsonArr[activity.nowMobsIndex].get(c).getAsJsonObject().get("cubes").getAsJsonArray().size(); d++){

                       addInnerArr.add(activity.AllBonesJsonArr[activity.nowMobsIndex].get(c).getAsJsonObject().get("cubes").getAsJsonArray().get(d).getAsJsonObject());

                   }
                   
               }
                
            }
            
            innerObj.add("cubes",addInnerArr);
            
            // len is fixed before removing, since size() shrinks with each remove(0). Afterwards
            // the current model holds only the chosen bone, carrying all the gathered cubes.
            int len=activity.AllBonesJsonArr[activity.nowMobsIndex].size();
            for(int c=0;c<len;c++){

                activity.AllBonesJsonArr[activity.nowMobsIndex].remove(0);

            }

            activity.AllBonesJsonArr[activity.nowMobsIndex].add(innerObj);

            activity.ToMobs(activity.nowMobsIndex);
            
            Toast.makeText(activity,activity.getString(R.string.become_done),Toast.LENGTH_SHORT).show();
            
            }catch(Exception e){
                
                Toast.makeText(activity,activity.getString(R.string.error_title),Toast.LENGTH_SHORT).show();
                
            }
            
        }
        
        BoneApplyClickListener(Spinner mobsSpinner,Spinner boneSpinner,String json){
            
            this.mobsSpinner=mobsSpinner;
            this.boneSpinner=boneSpinner;
            this.jsonText=json;
            
        }

        
    }
    
	//模型选中后刷新骨骼列表的监听
    class BoneSpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        private final String jsonText;
        private final Spinner boneSpinner;
        
		@Override
		public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4){
        
            try{
            // p3 is the picked model's row in mobsList, whose column 0 is the key into jsonText.
            JsonArray bones=activity.parser.parse(jsonText).getAsJsonObject().get(activity.mobsList[p3][0]).getAsJsonObject().get("bones").getAsJsonArray();
            
            String[] mobsBonesSPArr=new String[bones.size()];
            for(int c=0; c<bones.size(); c++){
         
                // Each bone is parsed again from its string, so innerObj is a separate copy.
                JsonObject innerObj = new JsonParser().parse(bones.get(c).toString()).getAsJsonObject();
                
                // "upperBodyParts" has 14 characters, so only names of 15 or 16 characters can
                // carry it with a 1 or 2 character suffix. For example, "upperBodyParts12" is
                // shown as "上身部分(12)".
                if(innerObj.get("name").getAsString().length()==15||
                    innerObj.get("name").getAsString().length()==16){
                    
                    if(innerObj.get("name").getAsString().substring(0,14).equals(
                        "upperBodyParts")){
                    
                    mobsBonesSPArr[c]=new StringBuffer().append(new StringBuffer().append("上身部分(").append(innerObj.get("name").getAsString().substring(14,innerObj.get("name").getAsString().length())).toString()).append(")").toString();
                    
                    }else{
                        
                    // Other names are looked up in bonesList column 0 and shown as column 1.
                    // Without a match, the raw name is shown.
                    boolean isLabelFound=false;
                    for(int d=0;d<activity.bonesList.length;d++){
                        
                        if(innerObj.get("name").getAsString().equals(activity.bonesList[d][0])){
                             
                            mobsBonesSPArr[c]=activity.bonesList[d][1];
                            isLabelFound=true;
                            break;
                            
                        }
                        
                    }
                    
                    if(!isLabelFound){
                        
                    mobsBonesSPArr[c]=innerObj.get("name").getAsString();
                        
                    }
                        
                    }
                    
                }else{
                    
                boolean isLabelFound=false;
                for(int d=0;d<activity.bonesList.length;d++){
                    
                    if(innerObj.get("name").getAsString().equals(activity.bonesList[d][0])){
                         
                        mobsBonesSPArr[c]=activity.bonesList[d][1];
                        isLabelFound=true;
                        break;
                        
                    }
                    
                }
                
                if(!isLabelFound){

                    mobsBonesSPArr[c]=innerObj.get("name").getAsString();

                }
                    
                }
                
            }

            // The adapter shows mobsBonesSPArr, the labels of the template's bones in their order.
            activity.adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, mobsBonesSPArr);
            // 第二步：为适配器设置下拉列表下拉时的菜单样式。
            activity.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 第三步：将适配器添加到下拉列表上
            boneSpinner.setAdapter(activity.adapter);
            
            
            }catch(Exception e){
                
                // On failure the bone spinner keeps its previous adapter.
                Toast.makeText(activity,activity.getString(R.string.error_title),Toast.LENGTH_SHORT).show();
                
            }
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> p1){
        }
        
        BoneSpinnerSelectedListener(String json,Spinner boneSpinner){
            
            this.jsonText=json;
            this.boneSpinner=boneSpinner;
            
        }

        

        
    }
	
    
	//选中模型后的点击监听器
    class MobSelectListener4 implements DialogInterface.OnClickListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        
		@Override
		public void onClick(DialogInterface p1, int index){
            
            // Picking the model already shown only shows a message. ToMobs runs only for a
            // different index.
            if(index==activity.nowMobsIndex){
                
                Toast.makeText(activity,R.string.is_now_mobs,Toast.LENGTH_SHORT).show();
                return;
                
            }
            
            activity.ToMobs(index);
            
        }

    }
	
	class AddMobsClickListener implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			AddMobs();
		}
		
		class AddPyramidClickListener implements DialogInterface.OnClickListener {
			
			private View dialogView;
			
			/**
			 * Keeps the dialog view so its input fields can be read when the positive button is
			 * pressed.
			 */
			AddPyramidClickListener(View v) {
				dialogView = v;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try {
					float[] origin=new float[3];
					int[] uv=new int[2];
					// Any empty or non-numeric field makes the parse below throw, which lands in
					// the catch and only shows the error toast.
					String x=((EditText) dialogView.findViewById(R.id.et_pyramid_x)).getText().toString(),y=((EditText) dialogView.findViewById(R.id.et_pyramid_y)).getText().toString(),z=((EditText) dialogView.findViewById(R.id.et_pyramid_z)).getText().toString(),SizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString(),Step=((EditText) dialogView.findViewById(R.id.et_pyramid_long)).getText().toString(),MinSizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString(),SizeHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString(),Height=((EditText) dialogView.findViewById(R.id.et_pyramid_height)).getText().toString(),UVWidth=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString(),UVHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					origin[0] = Float.parseFloat(x);
					origin[1] = Float.parseFloat(y);
					origin[2] = Float.parseFloat(z);
					float sizeLong = Float.parseFloat(SizeLong), step = Float.parseFloat(Step), minSizeLong = Float.parseFloat(MinSizeLong), sizeHeight = Float.parseFloat(SizeHeight), height = Float.parseFloat(Height);
					uv[0] = Integer.parseInt(UVWidth);
					uv[1] = Integer.parseInt(UVHeight);
					// Written as !(sizeLong >= step) so that a NaN size is also rejected. The base
					// must be at least one step wide, the step above zero, and the base not
					// smaller than the minimum size.
					if (!(sizeLong >= step) || step <= 0 || sizeLong < minSizeLong) {
						throw new Exception();
					}
					// 0 is View.VISIBLE. The wait layer stays up until the done or error runnable
					// hides it on the UI thread.
					LyWait.setVisibility(View.VISIBLE);
					new Thread(new AddPyramidTask(sizeLong,origin,sizeHeight,uv,step,minSizeLong,height)).start();
				} catch (Exception e) {
					try {
						// 8 is View.GONE. A failure while hiding the layer is swallowed so the
						// error toast still shows.
						LyWait.setVisibility(View.GONE);
					} catch (Exception exception) {};
					Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				}
			}
			
			class AddPyramidTask implements Runnable {
				
				/**
				 * Captures the array reference seen when the task is built. The error path puts
				 * this reference back into AllBonesJsonArr.
				 */
				JsonArray[] tempJsonArray = AllBonesJsonArr;
				float sizeLong,OtherSizeLong;
				float[] origin;
				float sizeHeight;
				int[] uv;
				float step;
				float minSizeLong;
				float height;
				/**
				 * Total number of cubes to add, the base included. The counting loop below adjusts
				 * it.
				 */
				int time = 1;
				
				AddPyramidTask(float sizeLong,float[] origin,float sizeHeight,int[] uv,float step,float minSizeLong,float height) {
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.step = step;
					this.minSizeLong = minSizeLong;
					this.height = height;
					OtherSizeLong = sizeLong;
				}
				
				class AddPyramidErrorRunnable implements Runnable {
					@Override
					public void run()
					{
						try {
							LyWait.setVisibility(View.GONE);
							AllBonesJsonArr = tempJsonArray;
						} catch (Exception e) {}
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void run()
				{
					try
					{
						// Base cube, centred on the entered x and z. For example, x = 0 with
						// sizeLong = 10 gives an origin x of -5 and a size of 10.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
							getAsJsonArray().add(parser.parse(new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append("{\"origin\": [ ").append(origin[0] - sizeLong / 2).toString()).append(", ").toString()).append(origin[1]).toString()).append(", ").toString()).append(origin[2] - sizeLong / 2).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						// Count the layers that fit before the size drops to the minimum or below zero
						while (true)
						{
							// Each layer loses one step on every side. Example: sizeLong 10, step
							// 2, minSizeLong 3 goes 10 -> 6 (time 2), then 2 <= 3, so it stops
							// with time 2. With step 3 and minSizeLong 1 it goes 10 -> 4 (time 2),
							// then -2, which is not counted, so time stays 2.
							OtherSizeLong -= 2 * step;
							if (OtherSizeLong > 0 && OtherSizeLong <= minSizeLong)
								break;
							if (OtherSizeLong <= 0)
							{
								break;
							} else {
								time++;
							}
						}
						int i;
						// Adds time - 1 layers above the base. Layer i+1 is inset by (i+1)*step in
						// x and z and raised by (i+1)*(sizeHeight+height) in y. With sizeLong 10
						// and step 2, the first layer has an origin x of -3 and a size of 6.
						for (i = 0;i < time - 1;i++)
						{
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
								getAsJsonArray().add(parser.parse(new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append("{\n\t\"origin\": [ ").append(origin[0] - sizeLong / 2 + (i + 1)*step).toString()).append(", ").toString()).append(origin[1] + (i + 1) * (sizeHeight + height)).toString()).append(",  ").toString()).append(origin[2] - sizeLong / 2 + (i + 1)*step).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						}
						// The JSON was changed off the UI thread, so the views are refreshed only
						// through runOnUiThread.
						runOnUiThread(new AddPyramidDoneRunnable());
					}
					catch (Exception e)
					{runOnUiThread(new AddPyramidErrorRunnable());}
				}
				
				class AddPyramidDoneRunnable implements Runnable {
					
					@Override
					public void run()
					{
						// Rebuilds the cube list of the current bone so the newly added cubes show
						// up.
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);
						// Marks the model as unsaved and turns on the save button.
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						// Preview only when at least one mob is loaded.
						if (mobsArr.length > 0)
							preview(false);
						LyWait.setVisibility(View.GONE);
						Toast.makeText(ExplorerActivity.this, R.string.editor_add_run, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	class FindMobsClickListener implements DialogInterface.OnClickListener {
	
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			findMobs();
		}
	
		class AddPyramidClickListener2 implements DialogInterface.OnClickListener {
	
			private View dialogView;
			
			AddPyramidClickListener2(View v) {
				dialogView = v;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] origin=new float[3];
					int[] uv=new int[2];
					// The same form as the add dialog. Each field is read by the id that matches
					// its name.
					String x=((EditText) dialogView.findViewById(R.id.et_pyramid_x)).getText().toString(),y=((EditText) dialogView.findViewById(R.id.et_pyramid_y)).getText().toString(),z=((EditText) dialogView.findViewById(R.id.et_pyramid_z)).getText().toString(),SizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString(),Step=((EditText) dialogView.findViewById(R.id.et_pyramid_long)).getText().toString(),MinSizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString(),SizeHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString(),Height=((EditText) dialogView.findViewById(R.id.et_pyramid_height)).getText().toString(),UVWidth=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString(),UVHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					origin[0] = Float.parseFloat(x);
					origin[1] = Float.parseFloat(y);
					origin[2] = Float.parseFloat(z);
					float sizeLong = Float.parseFloat(SizeLong), step = Float.parseFloat(Step), minSizeLong = Float.parseFloat(MinSizeLong), sizeHeight = Float.parseFloat(SizeHeight), height = Float.parseFloat(Height);
					uv[0] = Integer.parseInt(UVWidth);
					uv[1] = Integer.parseInt(UVHeight);
					// The same rule as the add dialog: NaN, a base narrower than one step, a step
					// of zero or less, or a base under the minimum size is rejected.
					if (!(sizeLong >= step) || step <= 0 || sizeLong < minSizeLong)
						throw new Exception();
					LyWait.setVisibility(View.VISIBLE);
					new Thread(new AddPyramidTask2(sizeLong,origin,sizeHeight,uv,step,minSizeLong,height)).start();
				} catch (Exception e)
				{
					try
					{
						LyWait.setVisibility(View.GONE);
					}
					catch (Exception exception)
					{}
					Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				}
			}
	
			class AddPyramidTask2 implements Runnable {
				
				/**
				 * Captures the array reference at task creation. The error runnable writes it back
				 * into AllBonesJsonArr.
				 */
				JsonArray[] tempJsonArray = AllBonesJsonArr;
				float sizeLong,OtherSizeLong;
				float[] origin;
				float sizeHeight;
				int[] uv;
				float step;
				float minSizeLong;
				float height;
				int time = 1;
				
				AddPyramidTask2(float sizeLong,float[] origin,float sizeHeight,int[] uv,float step,float minSizeLong,float height) {
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.step = step;
					this.minSizeLong = minSizeLong;
					this.height = height;
					OtherSizeLong = sizeLong;
				}
				
				class AddPyramidErrorRunnable2 implements Runnable {
					
					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							AllBonesJsonArr = tempJsonArray;
						}
						catch (Exception e)
						{}
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
	
				@Override
				public void run()
				{
					try
					{
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
							getAsJsonArray().add(parser.parse(new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append("{\"origin\": [ ").append(origin[0] - sizeLong / 2).toString()).append(", ").toString()).append(origin[1]).toString()).append(", ").toString()).append(origin[2] - sizeLong / 2).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						// Count the layers that fit before the size drops to the minimum or below zero
						while (true)
						{
							// The same layer count as the add task: the stack stops once the size
							// falls to minSizeLong or below, and a size that reaches zero or below
							// is not counted.
							OtherSizeLong -= 2 * step;
							if (OtherSizeLong > 0 && OtherSizeLong <= minSizeLong)
								break;
							if (OtherSizeLong <= 0)
							{
								break;
							} else {
								time++;
							}
						}
						int i;
						for (i = 0;i < time - 1;i++)
						{
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
								getAsJsonArray().add(parser.parse(new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append("{\n\t\"origin\": [ ").append(origin[0] - sizeLong / 2 + (i + 1)*step).toString()).append(", ").toString()).append(origin[1] + (i + 1) * (sizeHeight + height)).toString()).append(",  ").toString()).append(origin[2] - sizeLong / 2 + (i + 1)*step).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						}
						// The UI refresh must run on the main thread. Any failure above goes to
						// the error runnable instead.
						runOnUiThread(new AddPyramidDoneRunnable2());
					}
					catch (Exception e)
					{runOnUiThread(new AddPyramidErrorRunnable2());}
				}
	
				class AddPyramidDoneRunnable2 implements Runnable {
	
					@Override
					public void run()
					{
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0)
							preview(false);
						LyWait.setVisibility(View.GONE);
						// Unlike the add task, this reports with the editor_add_done message.
						Toast.makeText(ExplorerActivity.this, R.string.editor_add_done, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	class MobSelectListener5 implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// p2 is the index of the chosen list item. Choosing the mob that is already open shows
			// a notice instead of reloading it.
			if (p2 == nowMobsIndex)
				Toast.makeText(ExplorerActivity.this, R.string.is_now_mobs, Toast.LENGTH_SHORT).show();
			else
				ToMobs(p2);
		}
	}

	class AddPyramidDialogListener2 implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
			// p2 is the index of the chosen item. Only item 0 opens the pyramid form; other items
			// do nothing here.
			switch (p2) {
				case 0:
					final AlertDialog.Builder pyramidDialog = new AlertDialog.Builder(ExplorerActivity.this);
					final View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.dialog_add_pyramid, null);
					pyramidDialog.setTitle(R.string.editor_add);
					pyramidDialog.setView(dialogView);
					pyramidDialog.setPositiveButton(android.R.string.ok, new PyramidConfirmListener(dialogView));
					pyramidDialog.show();
					break;
			}
		}
	
		class PyramidConfirmListener implements DialogInterface.OnClickListener {
			private final View dialogView;
		
			PyramidConfirmListener(View dialogView) {
				this.dialogView = dialogView;
			}
		
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Any blank or unparsable field throws into the catch below, which shows the error
				// toast instead of building.
				try {
					float[] origin = new float[3];
					int[] uv = new int[2];
					String tempOriginOne    = ((EditText) dialogView.findViewById(R.id.et_pyramid_x)).getText().toString();
					String tempOriginTwo    = ((EditText) dialogView.findViewById(R.id.et_pyramid_y)).getText().toString();
					String tempOriginThree  = ((EditText) dialogView.findViewById(R.id.et_pyramid_z)).getText().toString();
					String tempsizeLong     = ((EditText) dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String tempcubeLong     = ((EditText) dialogView.findViewById(R.id.et_pyramid_long)).getText().toString();
					String tempminsizeLong  = ((EditText) dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String tempsizeHeight   = ((EditText) dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String tempHeight       = ((EditText) dialogView.findViewById(R.id.et_pyramid_height)).getText().toString();
					String tempUVOne        = ((EditText) dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					String tempUVTwo        = ((EditText) dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					origin[0]   = Float.parseFloat(tempOriginOne);
					origin[1]   = Float.parseFloat(tempOriginTwo);
					origin[2]   = Float.parseFloat(tempOriginThree);
					float sizeLong    = Float.parseFloat(tempsizeLong);
					float cubeLong    = Float.parseFloat(tempcubeLong);
					float minsizeLong = Float.parseFloat(tempminsizeLong);
					float sizeHeight  = Float.parseFloat(tempsizeHeight);
					float Height      = Float.parseFloat(tempHeight);
					uv[0]       = Integer.parseInt(tempUVOne);
					uv[1]       = Integer.parseInt(tempUVTwo);
					// The base must be at least one step wide, the step above zero, and the base
					// no smaller than the minimum size. Because the last test is a negation, a
					// NaN minimum passes it.
					if (sizeLong >= cubeLong && cubeLong > 0 && !(sizeLong < minsizeLong)) {
						// The cubes are built off the UI thread. The wait layer stays visible
						// until the success or failure runnable hides it.
						LyWait.setVisibility(View.VISIBLE);
						(new Thread(new PyramidBuildTask(sizeLong, origin, sizeHeight, uv, cubeLong, minsizeLong, Height))).start();
					} else {
						throw new Exception();
					}
				} catch (Exception err) {
					// Guarded so the toast still shows if hiding the wait layer fails.
					try {
						LyWait.setVisibility(View.GONE);
					} catch (Exception err2) {}
					Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				}
			}
		
			class PyramidBuildTask implements Runnable {
				private final float sizeLong;
				private final float[] origin;
				private final float sizeHeight;
				private final int[] uv;
				private final float cubeLong;
				private final float minsizeLong;
				private final float Height;
				/**
				 * Holds the array reference seen at construction; the failure handler assigns it
				 * back to AllBonesJsonArr.
				 */
				JsonArray[] tempJsonArray;
				int time;
				float OtherSizeLong;
			
				PyramidBuildTask(float sizeLong, float[] origin, float sizeHeight, int[] uv, float cubeLong, float minsizeLong, float Height) {
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.cubeLong = cubeLong;
					this.minsizeLong = minsizeLong;
					this.Height = Height;
					tempJsonArray = AllBonesJsonArr;
					// time starts at 0, so this counts the base layer as 1.
					time++;
					OtherSizeLong = this.sizeLong;
				}
			
				@Override
				public void run() {
					try {
						// The base is centred on the given x/z origin and sits at the given y. For
						// example, origin 0 with sizeLong 10 gives a cube starting at -5 with
						// width 10.
						String Code = new StringBuffer()
							.append("{\"origin\": [ ")
							.append(origin[0] - sizeLong / ((float)2))
							.append(", ")
							.append(origin[1])
							.append(", ")
							.append(origin[2] - sizeLong / ((float)2))
							.append(" ],\n\t\"size\": [ ")
							.append(sizeLong)
							.append(", ")
							.append(sizeHeight)
							.append(", ")
							.append(sizeLong)
							.append(" ],\n\t\"uv\": [ ")
							.append(uv[0])
							.append(", ")
							.append(uv[1])
							.append(" ]\n}")
							.toString();
						// A mob or bone index out of range, or a bone without a "cubes" array,
						// throws here and leads to the failure runnable.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(Code));
						// Count the layers: each one is narrower by cubeLong on every side until the minimum size is reached
						while (true) {
							// Example: sizeLong 10, cubeLong 2, minsizeLong 3 gives widths 10,
							// then 6 (time 2), then 2. The width of 2 stops the loop without being
							// counted, so the layers are 10 and 6. A width of 0 or below stops it
							// too: sizeLong 8, cubeLong 2, minsizeLong 1 gives layers 8 and 4.
							OtherSizeLong = OtherSizeLong - ((float) 2) * cubeLong;
							if (OtherSizeLong > ((float) 0) && OtherSizeLong <= minsizeLong) {
								break;
							} else if (OtherSizeLong <= ((float) 0)) {
								break;
							} else {
								time++;
							}
						}
						// Layer i+1 moves inward by (i+1)*cubeLong on x and z so it stays centred,
						// and shrinks by twice that. It also rises by (i+1)*(sizeHeight+Height),
						// so Height is the gap between layers. With y 0, sizeHeight 1 and Height
						// 0.5, the first upper layer sits at y 1.5.
						for (int i = 0; i < (time - 1); i++) {
							Code = new StringBuffer()
								.append("{\n\t\"origin\": [ ")
								.append(origin[0] - sizeLong / ((float) 2) + ((float)(i + 1)) * cubeLong)
								.append(", ")
								.append(origin[1] + ((float)(i + 1)) * (sizeHeight + Height))
								.append(",  ")
								.append(origin[2] - sizeLong / ((float) 2) + ((float)(i + 1)) * cubeLong)
								.append(" ],\n\t\"size\": [ ")
								.append(sizeLong - ((float)(i + 1)) * ((float) 2) * cubeLong)
								.append(", ")
								.append(sizeHeight)
								.append(", ")
								.append(sizeLong - ((float)(i + 1)) * ((float) 2) * cubeLong)
								.append(" ],\n\t\"uv\": [ ")
								.append(uv[0])
								.append(", ")
								.append(uv[1])
								.append(" ]\n}")
								.toString();
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(Code));
						}
						// Views must be touched on the UI thread, so both outcomes are posted back
						// with runOnUiThread.
						runOnUiThread(new PyramidBuildSuccess());
					} catch (Exception err) {
						runOnUiThread(new PyramidBuildFailure());
					}
				}
			
				class PyramidBuildSuccess implements Runnable {
					@Override
					public void run() {
						// Rebuilds the cube list for the bone just extended. The preview is
						// refreshed only when at least one mob exists.
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0) preview(false);
						LyWait.setVisibility(View.GONE);
						Toast.makeText(ExplorerActivity.this, R.string.editor_add_done, Toast.LENGTH_SHORT).show();
					}
				}
			
				class PyramidBuildFailure implements Runnable {
					@Override
					public void run() {
						// Guarded so the error toast still shows if hiding the wait layer or
						// restoring the array fails.
						try {
							LyWait.setVisibility(View.GONE);
							AllBonesJsonArr = tempJsonArray;
						} catch (Exception err) {}
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	class SaveJsonClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
			CreateJsonCode(false, true);
		}
		
		class SaveBeforeOpenListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			SaveBeforeOpenListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Saves the current model before replacing it with the chosen file.
				CreateJsonCode(false, true);
				OpenJSON(new File(nowpath, fileName));
			}
		}
		
		class OpenDiscardListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			OpenDiscardListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Opens without saving, then marks the editor clean and greys out the save button,
				// so the discarded edits are not offered for saving.
				OpenJSON(new File(nowpath, fileName));
				IsSave = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
		
		class UnzipClickListener implements DialogInterface.OnClickListener {
			private final String fileName;
			private final File zipFile;
			
			UnzipClickListener(String fileName, File zipFile) {
				this.fileName = fileName;
				this.zipFile = zipFile;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Extract into a folder named after the archive, without its extension
				File unzipDir = new File(new StringBuffer().append(nowpath).append("/").append(fileName.substring(0, fileName.lastIndexOf("."))).toString());
				// The mkdir result is ignored, so an existing folder of that name is reused.
				unzipDir.mkdir();
				if (upZipFileDir(zipFile, new StringBuffer().append(unzipDir.getPath()).append("/").toString())) {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
					// The listing is reloaded only after a successful extraction.
					reload();
				} else {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * A Runnable so it can be posted to run after the path bar changes.
	 */
	class PathScrollAfterListTask implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;
		
		PathScrollAfterListTask(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}
		
		@Override
		public void run() {
			// Scrolling fully right keeps the end of the path in view.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
		
		class PathSaveBeforeOpenListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			PathSaveBeforeOpenListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same save-then-open order as SaveBeforeOpenListener.
				CreateJsonCode(false, true);
				OpenJSON(new File(nowpath, fileName));
			}
		}
		
		class PathOpenDiscardListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			PathOpenDiscardListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same as OpenDiscardListener: the file is opened first, then the editor is marked
				// clean.
				OpenJSON(new File(nowpath, fileName));
				IsSave = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
		
		class PathUnzipClickListener implements DialogInterface.OnClickListener {
			private final String fileName;
			private final File zipFile;
			
			PathUnzipClickListener(String fileName, File zipFile) {
				this.fileName = fileName;
				this.zipFile = zipFile;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Extract into a folder named after the archive, without its extension
				File unzipDir = new File(new StringBuffer().append(nowpath).append("/").append(fileName.substring(0, fileName.lastIndexOf("."))).toString());
				unzipDir.mkdir();
				if (upZipFileDir(zipFile, new StringBuffer().append(unzipDir.getPath()).append("/").toString())) {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
					reload();
				} else {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	class PathScrollAfterRootListTask implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;
		
		PathScrollAfterRootListTask(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}
		
		@Override
		public void run() {
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
		
		class AltSaveBeforeOpenListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			AltSaveBeforeOpenListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same save-then-open order as SaveBeforeOpenListener.
				CreateJsonCode(false, true);
				OpenJSON(new File(nowpath, fileName));
			}
		}
		
		class AltOpenDiscardListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			AltOpenDiscardListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same as OpenDiscardListener: the file is opened first, then the editor is marked
				// clean.
				OpenJSON(new File(nowpath, fileName));
				IsSave = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
		
		class AltUnzipClickListener implements DialogInterface.OnClickListener {
			private final String fileName;
			private final File zipFile;
			
			AltUnzipClickListener(String fileName, File zipFile) {
				this.fileName = fileName;
				this.zipFile = zipFile;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Extract into a folder named after the archive, without its extension
				File unzipDir = new File(new StringBuffer().append(nowpath).append("/").append(fileName.substring(0, fileName.lastIndexOf("."))).toString());
				unzipDir.mkdir();
				if (upZipFileDir(zipFile, new StringBuffer().append(unzipDir.getPath()).append("/").toString())) {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
					reload();
				} else {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
  	class FileItemClickListener3 implements AdapterView.OnItemClickListener {
		
  		private final ExplorerActivity activity=ExplorerActivity.this;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Entries before foldernum go to onClickItem; the rest are opened by file extension.
			if(position<foldernum){
				onClickItem(allname[position]);
			}else{
			String itemName= allname[position];
				// A name with no dot goes straight to the generic viewer below.
				if(itemName.lastIndexOf(".")!=-1){
					// Only the text after the last dot counts, lowercased, so "Map.Backup.PNG"
					// matches "png".
					String fileExtension=itemName.substring(itemName.lastIndexOf(".")+1).toLowerCase();
					try{
						if(fileExtension.equals("png")){
							try{
								File fe=new File(nowpath,itemName);
								// decodeFile returns null for an unreadable image, and the
								// getWidth call then throws into the toast below.
								Bitmap bitmap=BitmapFactory.decodeFile(fe.getPath());
								AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
								View v=LayoutInflater.from(activity).inflate(R.layout.explorer_imageview_dialog,null);
								ImageView iv_1=(ImageView)v.findViewById(R.id.ExplorerImageView);
								iv_1.setImageBitmap(bitmap);
								// Builds a title such as "grass.png(16×16)".
								dialog.setTitle(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(itemName).append("(").toString()).append(bitmap.getWidth()).toString()).append("×").toString()).append(bitmap.getHeight()).toString()).append(")").toString());
								dialog.setView(v);
								dialog.show();
							}catch(Exception E){
								Toast.makeText(activity,R.string.error_picture,Toast.LENGTH_SHORT).show();
							}
						}else{
							if(fileExtension.equals("zip")){
								final File zip=new File(nowpath,itemName);
								new AlertDialog.Builder(activity)
								.setTitle(R.string.open_zip_message)
								.setPositiveButton(R.string.open_zip,new ZipExtractClickListener(itemName,zip))
								.show();
							}else{
								if(fileExtension.equals("apk")){
									Intent in=new Intent(Intent.ACTION_VIEW);
									in.setDataAndType(Uri.fromFile(new File(nowpath,itemName)),"application/vnd.android.package-archive");
									activity.startActivity(in);
								}else{
									if(fileExtension.equals("mp3")||fileExtension.equals("wav")||fileExtension.equals("m4a")){
										File fle=new File(nowpath,itemName);
										playAudio(activity,fle.getPath());
									}else{
										if(fileExtension.equals("mp4")||fileExtension.equals("avi")){
											File fie=new File(nowpath,itemName);
											openVideo(activity,fie.getPath());
										}else{
											if (fileExtension.equals("json")){
												try{
													File f=new File(nowpath,itemName);
													// Tapping the JSON file that is already open does
													// nothing.
													if (!nowJsonFile.equals(f.getPath()))
													{
														// With no unsaved edits the file opens directly;
														// otherwise the user is asked first.
														if (IsSave)
														{
															OpenJSON(new File(nowpath,itemName));
														}else
														{
															new AlertDialog.Builder(activity)
															.setMessage(R.string.save_this)
															.setCancelable(true)
															.setPositiveButton(R.string.save,new SaveThenOpenClickListener(itemName))
															.setNegativeButton(R.string.save_discard,new DiscardThenOpenClickListener(itemName))
															.show();
														}	
														}
												 }catch(Exception e){
													Toast.makeText(activity, R.string.open_file_error, Toast.LENGTH_LONG).show();
												}
											}else{
											Intent in=new Intent(Intent.ACTION_VIEW);
											in.setDataAndType(Uri.fromFile(new File(nowpath,itemName)),"*/*");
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
					in.setDataAndType(Uri.fromFile(new File(nowpath,itemName)),"*/*");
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

    /**
     * Long-click handler for entries of the current directory. It opens a menu for rename, copy,
     * move, delete and copy path.
     */
    class FileItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
        private final LinearLayout tasteMessageLayout;
        private final TextView tasteNessageText;
        private final android.widget.Button tasteButton;
        private final ImageButton closeButton;
        
        FileItemLongClickListener2(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton) {
            this.tasteMessageLayout = tasteMessageLayout;
            this.tasteNessageText = tasteNessageText;
            this.tasteButton = tasteButton;
            this.closeButton = closeButton;
        }

        /**
         * Runs the chosen menu action for one entry. It keeps the entry's name and position from
         * the moment of the long click.
         */
        class ItemMenuClickListener implements DialogInterface.OnClickListener {
            private final String on_file_name;
            private final int position;
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            private final ImageButton closeButton;
            
            ItemMenuClickListener(String on_file_name, int position, LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton) {
                this.on_file_name = on_file_name;
                this.position = position;
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
                this.closeButton = closeButton;
            }

            /**
             * Renames the entry inside nowpath to the text typed into the dialog.
             */
            class RenameClickListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String on_file_name;
                
                RenameClickListener(EditText editText, String on_file_name) {
                    this.editText = editText;
                    this.on_file_name = on_file_name;
                }

                @Override
                public void onClick(DialogInterface p1, int p2) {
                    String newname = editText.getText().toString();
                    //新名称不能与原名相同、不能为空，也不能含非法字符
                    if (newname.equals(on_file_name) || newname.indexOf('&') != -1 || newname.indexOf('/') != -1 || newname.indexOf('\\') != -1 || newname.indexOf('?') != -1 || newname.indexOf(',') != -1 || newname.indexOf('*') != -1 || newname.indexOf('\"') != -1 || newname.indexOf('<') != -1 || newname.indexOf('>') != -1 || newname.indexOf('|') != -1 || newname.equals("")) {
                        Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG).show();
                    }
                    else {
                        try {
                            File oldFile = new File(nowpath, on_file_name);
                            File newFile = new File(nowpath, newname);
                            if (!Arrays.asList(allname).contains(newname) && oldFile.renameTo(newFile)) {
                                Toast.makeText(ExplorerActivity.this, R.string.name_done_message, Toast.LENGTH_LONG).show();
                                reload();
                            }
                            else {
                                Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (FileUriExposedException ex) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, ex);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage", ex.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }

            /**
             * Deletes the entry after the user confirms. Only the positive button triggers it.
             */
            class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
                private final int position;
                
                DeleteConfirmClickListener(int position) {
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // The path is built from allname at the moment of confirmation, indexed by the
                    // position captured when the menu opened, not from on_file_name.
                    boolean result = DeleteFileUtil.delete(nowpath + "/" + allname[position]);
                    if (result) {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_done_message, Toast.LENGTH_LONG).show();
                        reload();
                    }
                    else {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which index follows the order of the item array built in onItemLongClick: 0
                // rename, 1 copy, 2 move, 3 delete, 4 copy path. Reordering that array without
                // changing these cases runs the wrong action.
                switch (which) {
                    case 0:
                        //重命名
                        AlertDialog.Builder rename_builder = new AlertDialog.Builder(ExplorerActivity.this);
                        rename_builder.setCancelable(true);
                        rename_builder.setTitle(ExplorerActivity.this.getString(R.string.name)+" "+on_file_name);
                        final EditText editText = new EditText(ExplorerActivity.this);
                        editText.setText(on_file_name);
                        rename_builder.setView(editText);
                        rename_builder.setPositiveButton(android.R.string.ok, new RenameClickListener(editText, on_file_name));
                        rename_builder.show();

                        break;
                    case 1:
                        //复制
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(ExplorerActivity.this.getString(R.string.z_copy) + CopyFileName);
                        tasteButton.setVisibility(View.VISIBLE);
                        // Each copy or move replaces both button listeners, so only the latest
                        // pending operation can be pasted or cancelled.
                        closeButton.setOnClickListener(new CancelPasteClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new PasteClickListener(tasteMessageLayout, tasteNessageText, tasteButton));

                        break;
                    case 2:
                        //移动
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(ExplorerActivity.this.getString(R.string.z_move) + CopyFileName);
                        tasteButton.setVisibility(View.VISIBLE);
                        closeButton.setOnClickListener(new CancelMoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new MoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));

                        break;
                    case 3:
                        //删除
                        String tipString = String.format(getResources()
                            .getString(R.string.are_you_sure),
                            allname[position]);

                        new AlertDialog.Builder(ExplorerActivity.this).setTitle(tipString).setPositiveButton(
                            R.string.delete, new DeleteConfirmClickListener(position)).show();

                        break;
                    case 4:
                        //复制路径
                        copyPath(nowpath + "/" + on_file_name, ExplorerActivity.this);
                        Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }

        /**
         * Runs after a path has been loaded. It updates both path views, marks the code as saved
         * and open, and keeps a string snapshot of OpenObject.
         */
        class PathLoadedRunnable implements Runnable {
            private final String FileString;
            private final ProgressDialog pdailog;
            
            PathLoadedRunnable(String FileString, ProgressDialog pdailog) {
                this.FileString = FileString;
                this.pdailog = pdailog;
            }

            @Override
            public void run() {
                ((TextView) findViewById(R.id.path_HorizontalScrollView)).setText(FileString);
                TvFilePath.setText(nowpath);
                SaveButton.setEnabled(false);
                SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                IsSave = true;
                IsOpen = true;

                // String concatenation turns a null OpenObject into the text "null" rather than
                // throwing.
                JsonCodeString = OpenObject + "";
                // The progress dialog is dismissed last, after all state has been updated.
                pdailog.dismiss();
            }
        }

        /**
         * Pastes the pending entry into nowpath. Files and directories go through different copy
         * helpers.
         */
        class PasteClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            PasteClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {
                // A paste is refused when the current listing already has an entry with exactly
                // the same name. Pasting back into the source directory is always refused, because
                // the source itself is listed there.
                boolean copy_allowed = true;
                File f = new File(CopyFilePath, CopyFileName);
                for (int i = 0; i < allname.length; i++) {
                    // The name comparison is exact and case-sensitive.
                    if (allname[i].equals(CopyFileName)) {
                        copy_allowed = false;
                        Toast.makeText(ExplorerActivity.this, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                if (copy_allowed && (nowpath + "/").startsWith(f.getPath() + "/")) {
                    copy_allowed = false;
                    Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                }
                if (!copy_allowed) {
                    return;
                }
                try {
                    if (f.isFile()) {
                        if (CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName) != 0) throw new IOException(CopyFileName);
                    }
                    else {
                        // Directory paths are passed with a trailing "/" and file paths without
                        // one.
                        if (copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/") != 0) throw new IOException(CopyFileName);
                    }
                    Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                    reload();
                }
                catch (Exception ex) {
                    PgyCrashManager.reportCaughtException(ExplorerActivity.this, ex);
                    Intent intent = new Intent();
                    intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                    intent.putExtra("errorMessage", ex.toString());
                    startActivity(intent);
                    finish();
                }
                // This reset runs after both the success path and the error path, so the pending
                // copy is always cleared once paste is pressed, even after finish() was called.
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
                reload();
            }
        }

        /**
         * Cancels a pending copy by hiding the bar and clearing the recorded source.
         */
        class CancelPasteClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            CancelPasteClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
            }
        }

        /**
         * Moves the pending entry by copying it into nowpath and then deleting the source.
         */
        class MoveClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            MoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {

                // The duplicate-name check matches the one used for paste, but any failure here
                // only shows a toast and stays on this screen.
                boolean move_allowed = true;
                File f = new File(CopyFilePath, CopyFileName);
                try {
                    for (int i = 0; i < allname.length; i++) {
                        if (allname[i].equals(CopyFileName)) {
                            move_allowed = false;
                            Toast.makeText(ExplorerActivity.this, R.string.can_not_move, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (move_allowed && (nowpath + "/").startsWith(f.getPath() + "/")) {
                        move_allowed = false;
                        Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                    }
                    if (move_allowed) {
                        // The source is deleted only after a copy that returned 0. A failed copy
                        // jumps to the catch and leaves the source in place.
                        if (!nowpath.equals(CopyFilePath)) {
                            if (f.isFile()) {
                                if (CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName) != 0) throw new IOException(CopyFileName);
                                DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                //删除文件或文件夹
                            }
                            else {
                                if (copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/") != 0) throw new IOException(CopyFileName);
                                DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                //删除文件或文件夹
                            }
                        }
                        Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
                        reload();
                    }
                }
                catch (Exception ex) {
                    Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                }
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
                reload();
            }
        }

        /**
         * Cancels a pending move by hiding the bar and clearing the recorded source.
         */
        class CancelMoveClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            CancelMoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> p1, View p2, final int p3, long p4) {
            String on_file_name;
            // p3 is used directly as an index into allname, so the adapter must list entries in
            // the same order as allname.
            on_file_name = allname[p3];
            //通过View的参数p3，找到longClick时的文件名字符串

            //创建一个 下拉菜单：新建 -> 一个String数组
            String[] item = new String[] {ExplorerActivity.this.getString(R.string.name), ExplorerActivity.this.getString(R.string.copy), ExplorerActivity.this.getString(R.string.move), ExplorerActivity.this.getString(R.string.delete), ExplorerActivity.this.getString(R.string.copy_path)};

            //放入 一个对话窗口builder
            AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
            //setItems 用来加载 长按弹出菜单里面  的  每个成分
            builder.setItems(item, new ItemMenuClickListener(on_file_name, p3, tasteMessageLayout, tasteNessageText, tasteButton, closeButton));
            builder.show();
            // Returning true marks the long click as handled.
            return true;
        }
    }

	// The tasks and listeners that open JSON files, add mobs to the editor, and show the create menu.

	//create item listener
	class CreateMenuItemListener2 implements PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.explorer_button_reload:
					reload();
					break;
				case R.id.explorer_create:
					DialogBuilder createDialog = new DialogBuilder(LyDialog, ExplorerActivity.this);
					View v1 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.create_list_layout, null);
					createDialog.setTitle(R.string.create_type);
					createDialog.setView(v1);
					createDialog.canClose(true);
					Button btnNewFolder = (Button) v1.findViewById(R.id.new_folder_button);
					btnNewFolder.setText(R.string.folder);
					btnNewFolder.setLeftIcon(R.drawable.new_folder_icon);
					Button btnNewFile = (Button) v1.findViewById(R.id.new_file_button);
					btnNewFile.setText(R.string.other_file);
					btnNewFile.setLeftIcon(R.drawable.new_file_icon);
					Button btnNewJson = (Button) v1.findViewById(R.id.model_file_button);
					btnNewJson.setText(R.string.model_file);
					btnNewJson.setLeftIcon(R.drawable.model_file_icon);
					Button btnModelProject = (Button) v1.findViewById(R.id.model_project_button);
					btnModelProject.setText(R.string.model_project);
					btnModelProject.setLeftIcon(R.drawable.model_project_icon);
					
					// Each create button gets a listener holding createDialog so it can close the
					// chooser after its own dialog opens.
					btnModelProject.setOnClickListener(new CreateProjectClickListener(createDialog));
					btnNewJson.setOnClickListener(new TemplateChooserClickListener(createDialog));
					btnNewFolder.setOnClickListener(new NewFolderClickListener(createDialog));
					btnNewFile.setOnClickListener(new NewFileClickListener(createDialog));
					createDialog.builder();
					break;
			}
			return false;
		}

		class CreateProjectClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;

			CreateProjectClickListener(DialogBuilder createDialog) {
				this.createDialog = createDialog;
			}

			@Override
			public void onClick(View v) {
				View v3 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.new_project_dialog, null);
				EditText newProjectName = (EditText) v3.findViewById(R.id.et_new_project_name);
				EditText newProjectTexturePath = (EditText) v3.findViewById(R.id.et_new_project_texture_path);

				new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.new_project_title)
					.setView(v3)
					.setPositiveButton(android.R.string.ok,
					new ProjectNameConfirmListener(newProjectName, newProjectTexturePath)).show();
				// The create chooser closes once the project dialog is shown; the new project is
				// handled by ProjectNameConfirmListener.
				createDialog.close();
			}
		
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
							// The name is written as an escaped JSON string, with a
							// description and version fixed for every project.
							fileoutputstream.write((
								"{\"format_version\": 1,"+
								"\"header\":{"+
								"\"description\": \"Minecraft Builder Model Project.\","+
								"\"name\": " + new JsonPrimitive(project_name) + ","+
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
									handler.post(new ShowUnzipErrorRunnable(creating_alert));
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
							creating_alert.dismiss();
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
					
					class ShowUnzipErrorRunnable implements Runnable{
						
						private AlertDialog creating_alert;
						
						public ShowUnzipErrorRunnable(AlertDialog alert_builder){
							creating_alert = alert_builder;
						}

						@Override
						public void run() {
							creating_alert.dismiss();
							
							Toast.makeText(ExplorerActivity.this, getString(R.string.created_project_error) + "解压材质包出错", Toast.LENGTH_LONG).show();
						}
					}
					
				}
				
			}
		}

		//NewFileClickListener
		class NewFileClickListener implements View.OnClickListener{

			private DialogBuilder createDialog;

			NewFileClickListener(DialogBuilder createDialog){
				this.createDialog=createDialog;
			}
			@Override
			public void onClick(View p1) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
				View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, null);
				builder.setTitle(R.string.input_new_file_name).setView(dialogView);

				EditText newNameEdit = (EditText) dialogView.findViewById(R.id.editText);
				newNameEdit.setText(R.string.newFile);

				builder.setPositiveButton(android.R.string.ok, new FileCreateListener(newNameEdit));
				builder.show();

				// The chooser dialog is closed only after the name dialog has been shown.
				createDialog.close();	
			}			

			//create file
			class FileCreateListener implements DialogInterface.OnClickListener{
				private final EditText editText;
				FileCreateListener(EditText editText){
					this.editText=editText;
				}
				@Override
				public void onClick(DialogInterface p1, int p2) {

					String filename=editText.getText().toString();

					// New entries always go inside the current folder, joined to nowpath with a
					// slash.
					File newfile = new File(nowpath + "/" + filename);

					// The name is only treated as taken when it is in allname and the path is also
					// an existing regular file. allname must be non-null here because its length
					// is read.
					boolean isexits = false;
					for(int index=0;index < allname.length; index++){
						if (filename.equals(allname[index])){
							if (newfile.isFile()){
								Toast.makeText(ExplorerActivity.this,R.string.Is_the_same_name_file,Toast.LENGTH_SHORT).show();
								isexits=true;
								break;
							}
						}
					}

					if(!isexits){
						try {
							newfile.createNewFile();
							reload();
							Toast.makeText(ExplorerActivity.this,R.string.created_file,Toast.LENGTH_SHORT).show();
						} catch (Exception e){
							Toast.makeText(ExplorerActivity.this,R.string.created_error,Toast.LENGTH_SHORT).show();
						}
					}          
				}
			}

		}

		//TemplateChooserClickListener
		class TemplateChooserClickListener implements View.OnClickListener{

			private DialogBuilder createDialog;

			TemplateChooserClickListener(DialogBuilder createDialog){
				this.createDialog=createDialog;
			}



			@Override
			public void onClick(View p1) {
				//Display template chooser.
				AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
				builder.setTitle(R.string.create_choose);
				
				// The first three slots are fixed templates and every mob follows from slot 3 on.
				// With five mobs the list has 8 entries, and entry 3 shows mobsList[0][1].
				String[] templists = new String[mobsList.length + 3];
				templists[0] = getString(R.string.nothing_data);
				templists[1] = getString(R.string.all_mobs_data);
				templists[2] = getString(R.string.creeperhead_data);
				//name
				for (int count = 3,count2 = 0; count < templists.length; count++,count2++) {
						templists[count] = mobsList[count2][1];
				}			
				builder.setItems(templists, new TemplateSelectListener());
				builder.show();				
				// The chooser dialog is closed once the template list is showing.
				createDialog.close();
			}

			class TemplateSelectListener implements DialogInterface.OnClickListener{
				@Override
				public void onClick(DialogInterface p1, int tmpid) {
					// Positions 0 to 2 are the fixed templates in the order they were listed, and
					// any higher position is a mob.
					switch(tmpid){

					case 0://nothing data
						AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
						View dialogView0 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, null);
						builder.setTitle(R.string.input_new_file_name).setView(dialogView0);

						EditText newNameEdit0 = (EditText) dialogView0.findViewById(R.id.editText);
						newNameEdit0.setText(R.string.newFile);

						builder.setPositiveButton(android.R.string.ok, new EmptyFileCreateListener(newNameEdit0));
						builder.show();
						break;

					case 1://all data
						try{
							//Open file.
							AssetManager asset = getAssets();
							InputStream inputStream = asset.open("model_file/all.json");//read mob file.
							// The whole asset is read before the name dialog opens. If the asset
							// is missing, open throws, the error toast shows and no name dialog
							// appears.
							String jsonText = readTextFromSDcard(inputStream);	

							AlertDialog.Builder builder1 = new AlertDialog.Builder(ExplorerActivity.this);
							View dialogView1 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, null);
							builder1.setTitle(R.string.input_new_file_name).setView(dialogView1);

							EditText newNameEdit1 = (EditText) dialogView1.findViewById(R.id.editText);
							newNameEdit1.setText(R.string.newFile);

							builder1.setPositiveButton(android.R.string.ok, new AllModelFileCreateListener(newNameEdit1, jsonText));
							builder1.show();

						} catch(Exception e){
							Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
						break;
					case 2://creeper head
						try{
							//Open file.
							AssetManager asset2 = getAssets();
							InputStream inputStream2 = asset2.open("model_file/CreeperHead.json");//read mob file.
							String jsonText2 = readTextFromSDcard(inputStream2);	

							AlertDialog.Builder builder2 = new AlertDialog.Builder(ExplorerActivity.this);
							View dialogView2 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, null);
							builder2.setTitle(R.string.input_new_file_name).setView(dialogView2);

							EditText newNameEdit2 = (EditText) dialogView2.findViewById(R.id.editText);
							newNameEdit2.setText(R.string.newFile);

							builder2.setPositiveButton(android.R.string.ok, new CreeperHeadFileCreateListener(newNameEdit2, jsonText2));
							builder2.show();

						} catch(Exception e){
							Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
						break;

					default:
						try{
							// This offset of 3 must match the three fixed entries built in onClick
							// above. Tap position 3 reads mobsList[0], and changing the fixed
							// entries means changing both places.
							String mobsString = mobsList[tmpid-3][0]; // get mob string
							//Open file.
							AssetManager asset3 = getAssets();
							// The single-mob template is cut from the full model file rather than
							// read from its own asset.
							InputStream inputStream3 = asset3.open("model_file/all.json");//read mob file.
							String jsonText3 = readTextFromSDcard(inputStream3);

							//create model data.
							JsonObject jsonObject = (JsonObject) parser.parse(jsonText3);							
							// Column 0 of a mobsList row must be a top-level key of all.json. If
							// the key is absent, get returns null and the toString below throws,
							// which the catch turns into the created_error toast.
							JsonObject jsonObject2 = (JsonObject) jsonObject.get(mobsString);

							// Wraps the one mob entry in a new object with the same key. For key
							// "k" this writes {"k":{...}}, so the file keeps the same shape as
							// all.json with only that mob in it.
							String modelData = new StringBuffer().append("{").append("\"").append(mobsString).append("\":").append(jsonObject2.toString()).append("}").toString();

							AlertDialog.Builder builder3 = new AlertDialog.Builder(ExplorerActivity.this);
							View dialogView3 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, null);
							builder3.setTitle(R.string.input_new_file_name).setView(dialogView3);

							EditText newNameEdit3 = (EditText) dialogView3.findViewById(R.id.editText);
							newNameEdit3.setText(R.string.newFile);

							builder3.setPositiveButton(android.R.string.ok, new MobFileCreateListener(newNameEdit3,modelData));
							builder3.show();

						} catch(Exception e){
							Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}

			
				//create file
				class EmptyFileCreateListener implements DialogInterface.OnClickListener {
					private final EditText editText;
					EmptyFileCreateListener(EditText editText) {
						this.editText = editText;
					}

					@Override
					public void onClick(DialogInterface p1, int p2) {

						// The extension is added before the duplicate check, so the name is
						// compared with allname as it will be saved.
						String filename = editText.getText().toString() + ".json";
						
						File newfile = new File(nowpath + "/" + filename);
						
						boolean isexits = false;
						for (int index = 0;index < allname.length; index++) {
							if (filename.equals(allname[index])){
								if (newfile.isFile()){
									Toast.makeText(ExplorerActivity.this, R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
									isexits = true;
									break;
								}
							}
						}

						if (!isexits){
							try{
								// The empty file is created and listed first, and then filled with
								// braces through the shared fileoutputstream field.
								newfile.createNewFile();								
								reload();
								fileoutputstream=new FileOutputStream(newfile);
								fileoutputstream.write("{\n\t\n}".getBytes());//create {}
								fileoutputstream.close();						
								Toast.makeText(ExplorerActivity.this,R.string.created_file,Toast.LENGTH_SHORT).show();
							} catch (Exception e){
								Toast.makeText(ExplorerActivity.this,R.string.created_error,Toast.LENGTH_SHORT).show();
							}
						}          
					}
				}
				
				//create file
				class AllModelFileCreateListener implements DialogInterface.OnClickListener{
					private final String text;
					private final EditText editText;
					AllModelFileCreateListener(EditText editText,String text){
						this.editText=editText;
						this.text=text;
					}
					@Override
					public void onClick(DialogInterface p1, int p2) {

						String filename=editText.getText().toString() + ".json";

						File newfile = new File(nowpath + "/" + filename);

						boolean isexits = false;
						for(int index=0;index < allname.length; index++){
							if (filename.equals(allname[index])){
								if (newfile.isFile()){
									Toast.makeText(ExplorerActivity.this,R.string.Is_the_same_name_file,Toast.LENGTH_SHORT).show();
									isexits=true;
									break;
								}
							}
						}

						if(!isexits){
							try {
								// Opening the stream creates the file. The listing is reloaded
								// only after the write and close, so a failed write leaves the
								// list as it was and shows created_error.
								FileOutputStream fileoutputstream = new FileOutputStream(newfile);								
								fileoutputstream.write(text.getBytes());
								fileoutputstream.close();

								reload();
								Toast.makeText(ExplorerActivity.this,R.string.created_file,Toast.LENGTH_SHORT).show();
							} catch (Exception e){
								Toast.makeText(ExplorerActivity.this,R.string.created_error,Toast.LENGTH_SHORT).show();
							}
						}          
					}					
				}
				
				//create file
				class CreeperHeadFileCreateListener implements DialogInterface.OnClickListener{
					private final String text;
					private final EditText editText;
					CreeperHeadFileCreateListener(EditText editText,String text){
						this.editText=editText;
						this.text=text;
					}
					@Override
					public void onClick(DialogInterface p1, int p2) {

						String filename=editText.getText().toString() + ".json";

						File newfile = new File(nowpath + "/" + filename);

						boolean isexits = false;
						for(int index=0;index < allname.length; index++){
							if (filename.equals(allname[index])){
								if (newfile.isFile()){
									Toast.makeText(ExplorerActivity.this,R.string.Is_the_same_name_file,Toast.LENGTH_SHORT).show();
									isexits=true;
									break;
								}
							}
						}

						if(!isexits){
							try {
								FileOutputStream fileoutputstream = new FileOutputStream(newfile);								
								fileoutputstream.write(text.getBytes());
								fileoutputstream.close();

								reload();
								Toast.makeText(ExplorerActivity.this,R.string.created_file,Toast.LENGTH_SHORT).show();
							} catch (Exception e){
								Toast.makeText(ExplorerActivity.this,R.string.created_error,Toast.LENGTH_SHORT).show();
							}
						}          
					}
					
				}

				//create file
				class MobFileCreateListener implements DialogInterface.OnClickListener{
					private final String mobModelData;
					private final EditText editText;
					MobFileCreateListener(EditText editText,String mobModelData){
						this.editText=editText;
						this.mobModelData=mobModelData;
					}
					@Override
					public void onClick(DialogInterface p1, int p2) {

						String filename=editText.getText().toString() + ".json";

						File newfile = new File(nowpath + "/" + filename);

						boolean isexits = false;
						for(int index=0;index < allname.length; index++){
							if (filename.equals(allname[index])){
								if (newfile.isFile()){
									Toast.makeText(ExplorerActivity.this,R.string.Is_the_same_name_file,Toast.LENGTH_SHORT).show();
									isexits=true;
									break;
								}
							}
						}

						if(!isexits){
							try {
								FileOutputStream fileoutputstream = new FileOutputStream(newfile);								
								fileoutputstream.write(mobModelData.getBytes());
								fileoutputstream.close();

								reload();
								Toast.makeText(ExplorerActivity.this,R.string.created_file,Toast.LENGTH_SHORT).show();
							} catch (Exception e){
								Toast.makeText(ExplorerActivity.this,R.string.created_error,Toast.LENGTH_SHORT).show();
							}
						}          
					}
					
				}
			}
			
			
		}
		//NewFolderClickListener
		class NewFolderClickListener implements View.OnClickListener{

			private DialogBuilder createDialog;

			NewFolderClickListener(DialogBuilder createDialog){
				this.createDialog=createDialog;
			}
			@Override
			public void onClick(View p1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
				View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, null);
				builder.setTitle(R.string.input_new_folder_name).setView(dialogView);

				EditText newNameEdit = (EditText) dialogView.findViewById(R.id.editText);
				newNameEdit.setText(R.string.newFolder);

				builder.setPositiveButton(android.R.string.ok,new FolderCreateListener(newNameEdit));
				builder.show();

				createDialog.close();
			}			

			//create folder
			class FolderCreateListener implements DialogInterface.OnClickListener{
				private final EditText editText;
				FolderCreateListener(EditText editText){
					this.editText=editText;
				}
				@Override
				public void onClick(DialogInterface p1, int p2) {

					String filename = editText.getText().toString();

					File newfile = new File(nowpath + "/" + filename);

					boolean isexits = false;
					// A same-named entry only blocks creation when that path is already a
					// directory.
					for(int index=0;index < allname.length; index++){
						//Same folder name does not occur.
						if (filename.equals(allname[index])){
							//If folder already exists, an error will occur.
							if (newfile.isDirectory()){
								Toast.makeText(ExplorerActivity.this,R.string.Is_the_same_name,Toast.LENGTH_SHORT).show();
								isexits=true;
								break;
							}
						}
					}

					if(!isexits){
						try{
							// mkdirs also creates any missing parent folders, so a name with a
							// slash in it makes nested folders.
							newfile.mkdirs();
							reload();
							Toast.makeText(ExplorerActivity.this,R.string.created_folder,Toast.LENGTH_SHORT).show();
						} catch (Exception e){
							Toast.makeText(ExplorerActivity.this,R.string.created_error,Toast.LENGTH_SHORT).show();
						}
					}          
				}
			}
		}
	}

	class HomePathScrollRunnable7 implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;

		HomePathScrollRunnable7(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}

		@Override
		public void run() {
			// Scrolls to the right end so the deepest part of a long path stays visible.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
	}

	class BackPathScrollRunnable6 implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;

		BackPathScrollRunnable6(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}

		@Override
		public void run() {
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
	}

	class FileLoadTask implements Runnable {
		private final File jsonPath;

		FileLoadTask(File jsonPath) {
			this.jsonPath = jsonPath;
		}

		/**
		 * Only the file read happens here; every view change is posted with runOnUiThread so this
		 * task can run off the UI thread. Any failure, including a missing file, goes to
		 * OpenFileError.
		 */
		@Override
		public void run() {
			try {
				FileInputStream fis = new FileInputStream(jsonPath);
				String block = readTextFromSDcard(fis);
				runOnUiThread(new OpenFileSuccess(block));
			} catch (Exception e) {
				runOnUiThread(new OpenFileError());
			}
		}

		class OpenFileSuccess implements Runnable {
			private final String fileString;

			OpenFileSuccess(String fileString) {
				this.fileString = fileString;
			}

			@Override
			public void run() {
				((TextView)findViewById(R.id.tv_editor_edit)).setText(fileString);
				// A freshly loaded file has no unsaved changes, so Save starts disabled and grey
				// and IsSave is true. Adding a mob later reverses all three.
				TvFilePath.setText(nowpath);
				IsOpen = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				// Resets the selection to the first mob, which ShowLoadedFile does not do.
				nowMobsIndex = 0;
				ToMobs(nowMobsIndex);
				ExplorerLayout.setVisibility(LinearLayout.GONE);
				ShadowMode(false, false);
				MoreButton.setText(R.string.more);
				NoMobsLayout.setVisibility(LinearLayout.GONE);
				// This takes whatever OpenObject holds when the runnable runs, since fileString is
				// never parsed into it here; if OpenObject is null the result is the text "null".
				JsonCodeString = "" + OpenObject;
				LyWait.setVisibility(LinearLayout.GONE);
			}
		}

		class OpenFileError implements Runnable {
			@Override
			public void run() {
				// The wait layer is hidden on failure too, so the screen is never left blocked.
				LyWait.setVisibility(LinearLayout.GONE);
				Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class FileLoadWithProgressTask implements Runnable {
		private final File jsonPath;
		private final ProgressDialog progressDialog;

		FileLoadWithProgressTask(File jsonPath, ProgressDialog progressDialog) {
			this.jsonPath = jsonPath;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			try {
				FileInputStream fis = new FileInputStream(jsonPath);
				String block = readTextFromSDcard(fis);
				runOnUiThread(new ShowLoadedFile(block, progressDialog));
			} catch (Exception e) {
				runOnUiThread(new DismissProgressOnError(progressDialog));
			}
		}

		class ShowLoadedFile implements Runnable {
			private final String fileString;
			private final ProgressDialog progressDialog;

			ShowLoadedFile(String fileString, ProgressDialog progressDialog) {
				this.fileString = fileString;
				this.progressDialog = progressDialog;
			}

			/**
			 * Lighter variant of OpenFileSuccess: it refreshes text, path and save state but keeps
			 * the current mob index and layout, and closes the progress dialog instead of LyWait.
			 */
			@Override
			public void run() {
				((TextView)findViewById(R.id.tv_editor_edit)).setText(fileString);
				TvFilePath.setText(nowpath);
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				IsOpen = true;
				JsonCodeString = "" + OpenObject;
				progressDialog.dismiss();
			}
		}

		class DismissProgressOnError implements Runnable {
			private final ProgressDialog progressDialog;

			DismissProgressOnError(ProgressDialog progressDialog) {
				this.progressDialog = progressDialog;
			}

			@Override
			public void run() {
				// Dismissed before the toast so the error shows over a cleared screen.
				progressDialog.dismiss();
				Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class AddMobsClickListener3 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AddMobs();
		}
	}

	class FindMobsClickListener4 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			findMobs();
		}
	}

	class AddMobFromAssetsListener implements DialogInterface.OnClickListener {
		private final String[] mobsCodeArr;
		private final String[] mobsCodeListArr;

		AddMobFromAssetsListener(String[] mobsCodeArr, String[] mobsCodeListArr) {
			this.mobsCodeArr = mobsCodeArr;
			this.mobsCodeListArr = mobsCodeListArr;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				InputStream isAllFile = getAssets().open("model_file/all.json");
				// all.json is read and parsed again on every pick; which indexes both constructor
				// arrays, so they must stay aligned with the list the dialog shows.
				String allFileJson = readTextFromSDcard(isAllFile);
				JsonObject allObj = parser.parse(allFileJson).getAsJsonObject();

				// This lookup runs before any field is replaced, so a key missing from all.json
				// throws here and leaves the mob arrays unchanged; the catch only shows
				// created_error.
				JsonObject mobObj = allObj.get(mobsCodeArr[which]).getAsJsonObject();				

				// mobsArr, AllBonesJsonArr and TextureSideArr are parallel: row i of each
				// describes the same mob, so all three must grow by one together and keep matching
				// lengths. With 2 mobs loaded they become length 3, the new mob lands at index 2,
				// and ToMobs(2) selects it.
				String[][] mobsArrTemp = mobsArr;
				JsonArray[] BonesTemp = AllBonesJsonArr;

				mobsArr = new String[mobsArrTemp.length + 1][2];
				AllBonesJsonArr = new JsonArray[BonesTemp.length + 1];

				if (mobsArrTemp.length > 0) {
					for (int i = 0; i < mobsArrTemp.length; i++) {
						mobsArr[i][0] = mobsArrTemp[i][0];
						mobsArr[i][1] = mobsArrTemp[i][1];
						AllBonesJsonArr[i] = BonesTemp[i];
					}
				}

				// Column 0 holds the mob key used for lookups and duplicate checks; column 1 holds
				// its list label.
				mobsArr[mobsArr.length - 1][0] = mobsCodeArr[which];
				mobsArr[mobsArr.length - 1][1] = mobsCodeListArr[which];

				int[][] TextureSideTemp = TextureSideArr;
				TextureSideArr = new int[mobsArr.length][2];
				// Copies length - 1 rows, so the previous TextureSideArr must hold at least one
				// row per earlier mob.
				for (int i = 0; i < TextureSideArr.length - 1; i++) {
					TextureSideArr[i][0] = TextureSideTemp[i][0];
					TextureSideArr[i][1] = TextureSideTemp[i][1];
				}

				// A mob without both texturewidth and textureheight gets 0 x 0 rather than a
				// partial size.
				if (mobObj.has("texturewidth") && mobObj.has("textureheight")) {
					TextureSideArr[TextureSideArr.length - 1][0] = mobObj.get("texturewidth").getAsInt();
					TextureSideArr[TextureSideArr.length - 1][1] = mobObj.get("textureheight").getAsInt();
				} else {
					TextureSideArr[TextureSideArr.length - 1][0] = 0;
					TextureSideArr[TextureSideArr.length - 1][1] = 0;
				}
				AllBonesJsonArr[AllBonesJsonArr.length - 1] = mobObj.get("bones").getAsJsonArray();

				// Marks the document modified and re-enables Save in white.
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				ToMobs(mobsArr.length - 1);
				NoMobsLayout.setVisibility(LinearLayout.GONE);
				DisplayEditor();

				Toast.makeText(ExplorerActivity.this, R.string.add_done, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class AddFirstMobListener implements DialogInterface.OnClickListener {
		private final String[] mobsCodeList;
		private final String[] mobsNameList;

		AddFirstMobListener(String[] mobsCodeList, String[] mobsNameList) {
			this.mobsCodeList = mobsCodeList;
			this.mobsNameList = mobsNameList;
		}

		/**
		 * Unlike the other add listeners, this one replaces all three arrays with single-entry
		 * arrays, so any mobs held before are dropped.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				InputStream isAllFile = getAssets().open("model_file/all.json");
				String allFileJson = readTextFromSDcard(isAllFile);
				JsonObject allObj = parser.parse(allFileJson).getAsJsonObject();

				JsonObject mobObj = allObj.get(mobsCodeList[which]).getAsJsonObject();

				mobsArr = new String[1][2];
				mobsArr[0][0] = mobsCodeList[which];
				mobsArr[0][1] = mobsNameList[which];

				TextureSideArr = new int[mobsArr.length][2];
				if (mobObj.has("texturewidth") && mobObj.has("textureheight")) {
					TextureSideArr[0][0] = mobObj.get("texturewidth").getAsInt();
					TextureSideArr[0][1] = mobObj.get("textureheight").getAsInt();
				} else {
					TextureSideArr[0][0] = 0;
					TextureSideArr[0][1] = 0;
				}
				AllBonesJsonArr = new JsonArray[1];
				AllBonesJsonArr[0] = mobObj.get("bones").getAsJsonArray();

				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				ToMobs(mobsArr.length - 1);
				NoMobsLayout.setVisibility(LinearLayout.GONE);
				DisplayEditor();

				Toast.makeText(ExplorerActivity.this, R.string.add_done, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(ExplorerActivity.this, R.string.created_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ConfirmFindMobsListener3 implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FindAddMobs();
		}
	}

	class AddMobFromJsonListener implements DialogInterface.OnClickListener {
		private final String[] objectKeyArray;
		private final JsonObject allObject;

		AddMobFromJsonListener(String[] objectKeyArray, JsonObject allObject) {
			this.objectKeyArray = objectKeyArray;
			this.allObject = allObject;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				boolean have = false;
				// A mob is matched by key only; picking one already present shows have_mob and
				// changes nothing.
				for (int i = 0; i < mobsArr.length; i++) {
					if (mobsArr[i][0].equals(objectKeyArray[which])) {
						have = true;
						break;
					}
				}
				if (!have) {
					JsonObject mobObj = allObject.get(objectKeyArray[which]).getAsJsonObject();

					String[][] mobsArrTemp = mobsArr;
					JsonArray[] BonesTemp = AllBonesJsonArr;

					mobsArr = new String[mobsArrTemp.length + 1][2];
					AllBonesJsonArr = new JsonArray[BonesTemp.length + 1];

					if (mobsArrTemp.length > 0) {
						for (int i = 0; i < mobsArrTemp.length; i++) {
							mobsArr[i][0] = mobsArrTemp[i][0];
							mobsArr[i][1] = mobsArrTemp[i][1];
							AllBonesJsonArr[i] = BonesTemp[i];
						}
					}

					// Entries picked from a JSON file have no separate label, so the key fills
					// both columns.
					mobsArr[mobsArr.length - 1][0] = objectKeyArray[which];
					mobsArr[mobsArr.length - 1][1] = objectKeyArray[which];

					int[][] TextureSideTemp = TextureSideArr;
					TextureSideArr = new int[mobsArr.length][2];
					for (int i = 0; i < TextureSideArr.length - 1; i++) {
						TextureSideArr[i][0] = TextureSideTemp[i][0];
						TextureSideArr[i][1] = TextureSideTemp[i][1];
					}

					if (mobObj.has("texturewidth") && mobObj.has("textureheight")) {
						TextureSideArr[TextureSideArr.length - 1][0] = mobObj.get("texturewidth").getAsInt();
						TextureSideArr[TextureSideArr.length - 1][1] = mobObj.get("textureheight").getAsInt();
					} else {
						TextureSideArr[TextureSideArr.length - 1][0] = 0;
						TextureSideArr[TextureSideArr.length - 1][1] = 0;
					}

					AllBonesJsonArr[AllBonesJsonArr.length - 1] = mobObj.get("bones").getAsJsonArray();

					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					ToMobs(mobsArr.length - 1);
					NoMobsLayout.setVisibility(LinearLayout.GONE);
					DisplayEditor();

					Toast.makeText(ExplorerActivity.this, R.string.add_done, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ExplorerActivity.this, getString(R.string.have_mob), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(ExplorerActivity.this, getString(R.string.created_error), Toast.LENGTH_SHORT).show();
			}
		}
	}


	//PathScrollCopyRunnable2
	class PathScrollCopyRunnable2 implements Runnable{
		private final HorizontalScrollView pathHorizontalScrollView;
		PathScrollCopyRunnable2(HorizontalScrollView pathHorizontalScrollView){
			this.pathHorizontalScrollView=pathHorizontalScrollView;
		}
		@Override
		public void run(){
			// Scrolls to the right end so the last part of a long path stays in view.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}		
	}	

	//ClickItemPathScrollRunnable2
	class ClickItemPathScrollRunnable2 implements Runnable{
		private final HorizontalScrollView pathHorizontalScrollView;
		ClickItemPathScrollRunnable2(HorizontalScrollView pathHorizontalScrollView){
			this.pathHorizontalScrollView=pathHorizontalScrollView;
		}
		@Override
		public void run(){
			// Same scroll as when a path is copied: keep the end of the path in view after an item
			// is chosen.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}		
	}

	//CreateJsonCodeClickListener
	class CreateJsonCodeClickListener2 implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface p1, int p2) {
			CreateJsonCode(true, true);				
		}

	}
	//CloseEditorClickListener
	class CloseEditorClickListener2 implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface p1, int p2) {
			closeEditor();				
		}

	}

}
