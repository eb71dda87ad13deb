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

public class ExplorerActivity extends Activity {

	public LinearLayout LyDialog;

	public String[] allname;

	/**
	 * Only the empty-file path uses this shared stream. The other writers use a local stream.
	 */
	public FileOutputStream fileoutputstream;

	public JsonParser parser = new JsonParser();

	public JsonObject object = null;

	/**
	 * Each row is read as [0] for the key in all.json and [1] for the display label.
	 */
	public String[][] mobsList = new MobsList().mobsList;

	/**
	 * The directory into which new files and folders are created. Each name check compares against
	 * allname.
	 */
	public String nowpath = "";

	private class NewFileClickListener2 implements PopupMenu.OnMenuItemClickListener {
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
					newModelButton.setOnClickListener(new NewModelFileClickListener(createDialog));
					newFolderButton.setOnClickListener(new NewFolderMenuClickListener(createDialog));
					newFileButton.setOnClickListener(new NewOtherFileClickListener(createDialog));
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
			
		}
	}
	
	/**
	 * Holds the dialog listeners that collect a name and then create a model file, a plain file or
	 * a folder in nowpath.
	 */
	private class CreateProjectTask implements Runnable {
	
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
						boolean isTrue = false;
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
								isTrue = true;
								break;
							}
						} if (!isTrue) {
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
						boolean isTrue = false;
						String editTextValue = editText.getText().toString() + ".json";
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								isTrue = true;
								break;
							}
						} if (!isTrue) {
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
						boolean isTrue = false;
						String editTextValue = editText.getText().toString() + ".json";
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								isTrue = true;
								break;
							}
						} if (!isTrue) {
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
						boolean isTrue = false;
						String editTextValue = editText.getText().toString() + ".json";
						File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
						for (int i = 0; i < ExplorerActivity.this.allname.length; i++) {
							if (editTextValue.equals(ExplorerActivity.this.allname[i]) && makePath.isFile()) {
								Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
								isTrue = true;
								break;
							}
						} if (!isTrue) {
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
					boolean isTrue = false;
					String editTextValue = editText.getText().toString();
					// Unlike the model-file paths, no extension is added here, so the name is used
					// exactly as typed.
					File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);    
					for (int k = 0; k < ExplorerActivity.this.allname.length; k++) {
						if (editTextValue.equals(ExplorerActivity.this.allname[k]) && makePath.isFile()) {
							Toast.makeText(ExplorerActivity.this, R.string.newFile, Toast.LENGTH_SHORT).show();
							isTrue = true;
							break;
						}
					} if (!isTrue) {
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
					boolean isTrue = false;
					String editTextValue = editText.getText().toString();
					File makePath = new File(ExplorerActivity.this.nowpath + "/" + editTextValue);  
					for (int k = 0; k < ExplorerActivity.this.allname.length; k++) {
						// Only an existing directory with this name blocks creation. A regular
						// file with the same name passes this check.
						if (editTextValue.equals(ExplorerActivity.this.allname[k]) && makePath.isDirectory()) {
							Toast.makeText(ExplorerActivity.this, R.string.newFolder, Toast.LENGTH_SHORT).show();
							isTrue = true;
							break;
						}
					} if (!isTrue) {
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
	
}
