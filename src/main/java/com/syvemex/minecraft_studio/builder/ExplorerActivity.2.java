package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvemex.glassdesign.Button;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ExplorerActivity extends Activity{
	
	public TextView TvFilePath;
	public ListView fileList;
	/**
	 * filenum counts directories and jiannum counts files in the listed folder.
	 */
	public int filenum = 0;
	public int jiannum = 0;
	public String[] allname;
	public String nowpath = "";
	
	public LinearLayout ExplorerLayout;
	public Button AddMobsButton;
	public android.widget.Button FindMobsButton;
	public android.widget.Button MoreButton;
	public LinearLayout NoFileLayout;
	public LinearLayout NoMobsLayout;
	public LinearLayout LyEditorTop;
	public LinearLayout LyEditor;
	public LinearLayout GDXLy;
	public LinearLayout LyWait;
	
	public String JsonCodeString = "";
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	public JsonObject AllObject = null;
	public JsonObject OpenObject;
	public String nowJsonFile = "";
	/**
	 * Parallel to mobsArr: entry i holds the "bones" array of mob i.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	/**
	 * Column 0 is the mob's key in the JSON, and column 1 is the name shown by setMobName.
	 */
	public java.lang.String[][] mobsList = new MobsList().mobsList;
	public java.lang.String[][] mobsArr = new java.lang.String[0][];
	public int[][] TextureSideArr;
	public int nowMobsIndex = 0;
	String[] CNBonesArr;
	String[] BonesArr;
	
	
	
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

		filenum = 0;
		jiannum = 0;
		// If the directory cannot be listed, listFiles returns null and fs.length throws. The
		// catch then shows a toast and calls reload().
		try {
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isFile()) {
					jiannum++;
				} else if (fs[i].isDirectory()) {
					filenum++;
				} else {
					// is neither a file nor a path, this will not happen in
					// Android
				}
			}
			String[] fnamea = new String[filenum];
			String[] fnameb = new String[jiannum];
			allname = new String[filenum + jiannum];
			int filei = 0;
			int filej = 0;
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory()) {
					// Keeps only the last path segment as the display name.
					java.lang.String[] spfi = fs[i].toString().split("/");
					fnamea[filei] = spfi[spfi.length - 1];
					filei++;
				}
			}
			java.util.Arrays.sort(fnamea);
			for (int j = 0; j < fs.length; j++) {
				if (fs[j].isFile()) {
					java.lang.String[] spfj = fs[j].toString().split("/");
					fnameb[filej] = spfj[spfj.length - 1];
					filej++;
				}
			}
			Arrays.sort(fnameb);
			for (int i = 0; i < filenum; i++) {
				allname[i] = fnamea[i];
			}
			// Sorted files follow the sorted directories. With 2 directories and 3 files, indices
			// 0 to 1 are directories and 2 to 4 are files.
			for (int j = filenum, k = 0; j < (jiannum + filenum); j++, k++) {
				allname[j] = fnameb[k];
			}
			List<Map<String, Object>> list = getData(
					(jiannum + filenum), filenum, jiannum, allname);
			fileList.setAdapter(new MyAdspter(this, list));
			this.nowpath = sdpath;
			TvFilePath.setText(nowpath);
			
			// Posting defers the scroll until the current message finishes, so it runs after
			// setText has taken effect.
			Handler h2 = new Handler(); 
			h2.post(new PathScrollAfterRootListTask(h)); 
			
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
		
		String sdpath = explorerpath;
		File f = new File(sdpath);

		filenum = 0;
		jiannum = 0;
		try {
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isFile()) {
					jiannum++;
				} else if (fs[i].isDirectory()) {
					filenum++;
				} else {
					// is neither a file nor a path,
					// this will not happen in Android
				}
			}
			String[] fnamea = new String[filenum];
			String[] fnameb = new String[jiannum];
			allname = new String[filenum + jiannum];
			int filei = 0;
			int filej = 0;
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory()) {
					String[] spfi = fs[i].toString().split("/");
					fnamea[filei] = spfi[spfi.length - 1];
					filei++;
				}
			}
			java.util.Arrays.sort(fnamea);
			for (int j = 0; j < fs.length; j++) {
				if (fs[j].isFile()) {
					String[] spfj = fs[j].toString().split("/");
					fnameb[filej] = spfj[spfj.length - 1];
					filej++;
				}
			}
			java.util.Arrays.sort(fnameb);
			for (int i = 0; i < filenum; i++) {
				allname[i] = fnamea[i];
			}
			for (int j = filenum, k = 0; j < (jiannum + filenum); j++, k++) {
				allname[j] = fnameb[k];
			}
			List<Map<String, Object>> list = getData(
					(jiannum + filenum), filenum, jiannum, allname);
			fileList.setAdapter(new MyAdspter(this, list));
			this.nowpath = sdpath;
			TvFilePath.setText(nowpath);
			
			Handler h2 = new Handler(); 
			h2.post(new PathScrollAfterListTask(h)); 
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
			// Fall back to the previously opened text
			OpenJSONText(JsonCodeString);
		}
	}
	
	public void OpenJSON(File f)
	{
			try{
				object = (JsonObject)parser.parse(new FileReader(f.getPath()));
				OpenObject=object;
				
				int TryRead=0;
				// Only the presence of the mob object is checked here. A mob with no "bones" key
				// is still counted, and a null array is stored for it below.
				for(int b=0;b<mobsList.length;b++)
				{
					try{
						object.getAsJsonObject(mobsList[b][0]).getAsJsonArray("bones");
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
				final File fi = f;
				new Thread(new FileLoadWithProgressTask(fi,p)).start();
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
		
		boolean jsonPath=false;
		// Entries that OpenJSON and OpenJSONText put in mobsArr always come from mobsList, so they
		// take the true branch.
		for(int i=0;i<mobsList.length;i++)
		{
			if(mobsArr[MobsItem][0].equals(mobsList[i][0]))
			{
				ToBones(nowMobsIndex,true);
				jsonPath=true;
				break;
			}
		}
		if(!jsonPath)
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
}
