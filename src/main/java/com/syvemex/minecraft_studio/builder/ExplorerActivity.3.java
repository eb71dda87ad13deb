package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ExplorerActivity extends Activity {
	public ListView fileList; //要显示的文件的listview
	public TextView TvFilePath;
	public String[] allname; //文件总列表
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	public String[][] mobsList = new MobsList().mobsList;
	/**
	 * Starts empty, so AddMobs offers the whole of mobsList until this is filled.
	 */
	public String[][] mobsArr = new String[][]{};
	public String nowpath = "";
	public int filenum = 0;
	public int jiannum = 0;
	
	/**
	 * Offers the mobs not yet in mobsArr, matching on column 0 of each row. The dialog always
	 * shows column 1 of mobsList.
	 */
	public void AddMobs(){
		if(mobsArr.length>0){
    		String[] dels = new String[mobsArr.length];
    		String[] names = new String[mobsArr.length];
    		int getnum = 0;
    		// i2 starts at the full list size and drops by one per match. With 5 mobs in the list
    		// and 2 of them in mobsArr it ends at 3, the size of the remaining choices.
    		int i2 = mobsList.length;
    		for(int i1 = 0; i1<mobsArr.length; i1++){
    			dels[i1] = mobsArr[i1][0];
    		}
    		for(int i1 = 0; i1<mobsList.length; i1++){
        		for(int i3 = 0; i3<dels.length; i3++){
            		if(dels[i3].equals(mobsList[i1][0])){
            			i2 = i2-1;
            		}
            	}
           }
           	if(i2>0){
           		dels = new String[i2];
           		names = new String[i2];
           	}else{
           		dels = new String[0];
           		names = new String[0];
           	}
    		for(int i1 = 0; i1<mobsList.length; i1++){
        		boolean jj = false;
        		for(int i3 = 0; i3<mobsArr.length; i3++){
        			if(mobsArr[i3][0].equals(mobsList[i1][0])){
        				jj = true;
        				break;
        			}else{
        				jj = false;
        			}
        		}
				if(jj == false){
					dels[getnum] = mobsList[i1][0];
					names[getnum] = mobsList[i1][1];
					getnum++;
				}
        	}
    		new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.create_mobs).setItems(names, new AddMobFromAssetsListener(dels,names)).setPositiveButton(R.string.find_all_mobs, new FindAddMobsClickListener()).show();
    	}else{
    		// In this branch the variable names are swapped: names holds column 0 and dels holds
    		// column 1, so the dialog still shows column 1.
    		String[] names = new String[mobsList.length];
    		String[] dels = new String[mobsList.length];
    		for(int i1 = 0; i1<mobsList.length; i1++){
    			names[i1] = mobsList[i1][0];
    			dels[i1] = mobsList[i1][1];
    		}
	    	new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.create_mobs).setItems(dels, new AddFirstMobListener(names,dels)).setPositiveButton(R.string.find_all_mobs, new ConfirmFindMobsListener()).show();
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
			Object[] arr = JsonObjectVoid(object);
			Map<String,Object>[] map = new HashMap[arr.length];
			String[] dels = new String[arr.length];
			for(int i = 0; i<arr.length; i++){
				map[i] = getKeyAndValue(arr[i]);
				// The key is read by reflection from the entry's declared field named "key". If
				// the entry class has no such field, get returns null and toString throws into the
				// catch below.
				dels[i] = map[i].get("key").toString();
			}
			Arrays.sort(dels);
			new AlertDialog.Builder(ExplorerActivity.this).setTitle(getString(R.string.create_mobs)).setItems(dels, new AddMobFromJsonListener(dels,object)).show();
		}catch(Exception e){
			Toast.makeText(this,getString(R.string.find_error), Toast.LENGTH_SHORT).show();
		}
	}
	public static Object[] JsonObjectVoid(JsonObject json){
		Set<Entry<String, JsonElement>> entrySet = json.entrySet();
		Object[] arr = entrySet.toArray();
		return arr;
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
		Button taste_button = (Button)this.findViewById(R.id.taste_button);
		switch(v.getId()){
			case R.id.explorer_button_home: {
				String path = Environment.getExternalStorageDirectory().toString();
		    	File home = new File(path);
		    	filenum = 0;
		    	jiannum = 0;
		        File[] files = null;
		        // The same listing steps are used in all four listing methods. The filenum field
		        // counts folders and jiannum counts files; entries that are neither are skipped.
		        // If listFiles returns null, the NullPointerException is caught, a toast is shown
		        // and reload tries nowpath again.
		        try {
		        	files = home.listFiles();
		        	for(int xb=0;xb<files.length;xb++){
		        		if(files[xb].isFile()){
		        			jiannum++;
		        		}else if(files[xb].isDirectory()){
		        			filenum++;
		        		}
		        	}
		        	String[] dir_namearr = new String[filenum];
		        	String[] file_namearr = new String[jiannum];
		        	allname = new String[filenum + jiannum];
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
		        	for(int xb=0;xb<this.filenum;xb++){
		        		allname[xb] = dir_namearr[xb];
		        	}
		        	int fileindex = 0;
		        	for(int yb=this.filenum;yb<jiannum+this.filenum;yb++){
		        		allname[yb] = file_namearr[fileindex];
		        		fileindex++;
		        	}
		        	List<Map<String, Object>> data = getData(this.filenum+jiannum,this.filenum,jiannum,allname);
					MyAdspter adspter = new MyAdspter(this,data);
					fileList.setAdapter(adspter);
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
			        	filenum = 0;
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
				        			filenum++;
				        		}
				        	}
				        	String[] dir_namearr = new String[filenum];
				        	String[] file_namearr = new String[jiannum];
				        	allname = new String[filenum + jiannum];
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
				        	for(int xb=0;xb<this.filenum;xb++){
				        		allname[xb] = dir_namearr[xb];
				        	}
				        	int fileindex = 0;
				        	for(int yb=this.filenum;yb<jiannum+this.filenum;yb++){
				        		allname[yb] = file_namearr[fileindex];
				        		fileindex++;
				        	}
				        	List<Map<String, Object>> data = getData(this.filenum+jiannum,this.filenum,jiannum,allname);
							MyAdspter adspter = new MyAdspter(this,data);
							fileList.setAdapter(adspter);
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
		filenum = 0;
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
        			filenum++;
        		}
        	}
        	String[] dir_namearr = new String[filenum];
        	String[] file_namearr = new String[jiannum];
        	allname = new String[filenum + jiannum];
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
        	for(int xb=0;xb<this.filenum;xb++){
        		allname[xb] = dir_namearr[xb];
        	}
        	int fileindex = 0;
        	for(int yb=this.filenum;yb<jiannum+this.filenum;yb++){
        		allname[yb] = file_namearr[fileindex];
        		fileindex++;
        	}
        	List<Map<String, Object>> data = getData(this.filenum+jiannum,this.filenum,jiannum,allname);
			MyAdspter adspter = new MyAdspter(this,data);
			fileList.setAdapter(adspter);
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
        	String files = nameArr[a];
        	String expandedName;
        	if(files.lastIndexOf(".")!=-1){
        		expandedName = files.substring(files.lastIndexOf(".")+1).toLowerCase();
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
	        	   newfilepath.mkdirs();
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
		               copy(path, newcopypath); 
		           }else{
		        	   String oldfilepath = temp.getPath();
			           String newfilepath_a = newPath + temp.getName(); 
			           CopySdcardFile(oldfilepath,newfilepath_a);
		           } 
	          } 
	      } 
	      // The result depends only on whether oldPath exists: 0 if it does, -1 if not.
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
	 * Lists nowpath again with the same steps as the other listing methods. On failure it calls
	 * itself once more.
	 */
	public void reload(){
		HorizontalScrollView pathHorizontalScrollView = (HorizontalScrollView)this.findViewById(R.id.path_HorizontalScrollView);
		String path = nowpath;
    	File home = new File(path);
    	filenum = 0;
    	jiannum = 0;
        File[] files = null;
        try {
        	files = home.listFiles();
        	for(int xb=0;xb<files.length;xb++){
        		if(files[xb].isFile()){
        			jiannum++;
        		}else if(files[xb].isDirectory()){
        			filenum++;
        		}
        	}
        	String[] dir_namearr = new String[filenum];
        	String[] file_namearr = new String[jiannum];
        	allname = new String[filenum + jiannum];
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
        	for(int xb=0;xb<this.filenum;xb++){
        		allname[xb] = dir_namearr[xb];
        	}
        	int fileindex = 0;
        	for(int yb=this.filenum;yb<jiannum+this.filenum;yb++){
        		allname[yb] = file_namearr[fileindex];
        		fileindex++;
        	}
        	List<Map<String, Object>> data = getData(this.filenum+jiannum,this.filenum,jiannum,allname);
			MyAdspter adspter = new MyAdspter(this,data);
			fileList.setAdapter(adspter);
            nowpath = path;
            TvFilePath.setText(nowpath);
            new Handler().post(new PathScrollCopyRunnable(pathHorizontalScrollView));
		}catch(Exception e){
			Toast.makeText(this,R.string.explorer_error, Toast.LENGTH_LONG);
			reload();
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
	            String substr = dirs[i];
	            ret = new File(ret, substr);
	        }
	        if(!ret.exists())
	            ret.mkdirs();
	        String substr = dirs[dirs.length-1];
	        ret= new File(ret, substr);
	    } else {
	    	ret= new File(ret, absFileName);
	    }
	    return ret;
	}
	/**
	 * Scrolls the path bar fully right so the deepest folder name is visible; the other three path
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
}
