package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * File browser that creates files and folders inside nowpath and fills new model files from JSON
 * templates in the app assets.
 */
public class ExplorerActivity extends Activity 
{
	//names of the items in the current folder
	public String[] allname;

	/**
	 * Only the empty-template listener writes through this field. The other listeners declare a
	 * local stream with the same name.
	 */
	public FileOutputStream fileoutputstream;

	//JsonParser
	public JsonParser parser = new JsonParser();
	
	//JsonObject
	public JsonObject object=null;
	
	public String nowpath="";//現在のカレントパス

	//mobs list
	public String[][] mobsList = new MobsList().mobsList;
	
	
	
	//create item listener
	class CreateMenuItemListener2 implements PopupMenu.OnMenuItemClickListener{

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

				EditText getText = (EditText) dialogView.findViewById(R.id.editText);
				getText.setText(R.string.newFile);

				builder.setPositiveButton(android.R.string.ok, new FileCreateListener(getText));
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

						EditText getText0 = (EditText) dialogView0.findViewById(R.id.editText);
						getText0.setText(R.string.newFile);

						builder.setPositiveButton(android.R.string.ok, new EmptyFileCreateListener(getText0));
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

							EditText getText1 = (EditText) dialogView1.findViewById(R.id.editText);
							getText1.setText(R.string.newFile);

							builder1.setPositiveButton(android.R.string.ok, new AllModelFileCreateListener(getText1, jsonText));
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

							EditText getText2 = (EditText) dialogView2.findViewById(R.id.editText);
							getText2.setText(R.string.newFile);

							builder2.setPositiveButton(android.R.string.ok, new CreeperHeadFileCreateListener(getText2, jsonText2));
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

							EditText getText3 = (EditText) dialogView3.findViewById(R.id.editText);
							getText3.setText(R.string.newFile);

							builder3.setPositiveButton(android.R.string.ok, new MobFileCreateListener(getText3,modelData));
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
					private final String mobsString;
					private final EditText editText;
					MobFileCreateListener(EditText editText,String mobsString){
						this.editText=editText;
						this.mobsString=mobsString;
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
								fileoutputstream.write(mobsString.getBytes());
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

				EditText getText = (EditText) dialogView.findViewById(R.id.editText);
				getText.setText(R.string.newFolder);

				builder.setPositiveButton(android.R.string.ok,new FolderCreateListener(getText));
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


	//PathScrollCopyRunnable
	class PathScrollCopyRunnable implements Runnable{
		private final HorizontalScrollView pathHorizontalScrollView;
		PathScrollCopyRunnable(HorizontalScrollView pathHorizontalScrollView){
			this.pathHorizontalScrollView=pathHorizontalScrollView;
		}
		@Override
		public void run(){
			// Scrolls to the right end so the last part of a long path stays in view.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}		
	}	

	//ClickItemPathScrollRunnable
	class ClickItemPathScrollRunnable implements Runnable{
		private final HorizontalScrollView pathHorizontalScrollView;
		ClickItemPathScrollRunnable(HorizontalScrollView pathHorizontalScrollView){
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
	class CreateJsonCodeClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface p1, int p2) {
			CreateJsonCode(true, true);				
		}

	}
	//CloseEditorClickListener
	class CloseEditorClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface p1, int p2) {
			closeEditor();				
		}

	}
}
