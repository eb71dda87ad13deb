package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvemex.glassdesign.Button;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ExplorerActivity extends Activity
{
	public LinearLayout LyDialog;
	
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	
	public String[][] mobsList = new MobsList().mobsList;
	
	public String nowpath = "";
	public FileOutputStream fileoutputstream;
	public String[] allname;
	
	
	
	
	
	class CreateMenuItemListener implements PopupMenu.OnMenuItemClickListener
	{
		
		/**
		 * This keeps the outer activity as the Context for the dialogs, toasts and asset access in
		 * the nested listeners.
		 */
		private final ExplorerActivity activity = ExplorerActivity.this;
		
		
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
								String n3 = mobsList[arg1 - 3][0];
								InputStream is3 = activity.getAssets().open("model_file/all.json");
								String fileContent3 = readTextFromSDcard(is3);
								JsonObject jo = (JsonObject) parser.parse(fileContent3);
								// Gson returns null for a key that is absent, which makes
								// object.toString() throw. A value that is not a JSON object fails
								// the cast. Both cases end in the catch below, which shows
								// created_error. This local variable hides the activity field of
								// the same name.
								JsonObject object = (JsonObject) jo.get(n3);
								// Wrap the chosen mob's entry from all.json in an object of its own
								String mobsString = "{" + "\"" + n3 + "\":" + object.toString() + "}";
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
					create_model_file_button.setOnClickListener(new ModelFileButtonListener(createDialog0));
                    nfb.setOnClickListener(new FolderButtonListener(createDialog0));
                    create_file_button.setOnClickListener(new OtherFileButtonListener(createDialog0));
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
			
			
		}


    }


}
