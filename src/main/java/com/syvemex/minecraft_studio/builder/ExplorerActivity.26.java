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

    public JsonParser parser = new JsonParser();
    public JsonObject object = null;

    /**
     * Each row holds the all.json key at index 0 and the chooser label at index 1.
     */
    public String[][] mobsList = new MobsList().mobsList;
    /**
     * Parent folder for every file and directory created here; the typed name is appended after a
     * "/".
     */
    public String nowpath = "";

    public LinearLayout LyDialog;
    /**
     * Only the empty-file path uses this shared stream; the other writers open local streams.
     */
    public FileOutputStream fileoutputstream;

    /**
     * The typed name is compared against these entries before anything is created. This must be
     * set before any create dialog is confirmed.
     */
    public String[] allname;

    class CreateTypeMenuListener implements PopupMenu.OnMenuItemClickListener {

        private final ExplorerActivity activity = ExplorerActivity.this;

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
							InputStream mobsList = getAssets().open("model_file/all.json");
							final String mobsListS = readTextFromSDcard(mobsList);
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
							InputStream texture = getAssets().open("model_file/CreeperHead.json");
							final String texture_json = readTextFromSDcard(texture);
							builder = new AlertDialog.Builder(ExplorerActivity.this);
							layoutView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.mobs_information_texture_dialog, null);
							builder.setTitle(R.string.input_new_folder_name).setView(layoutView);
							final EditText ly_cannot_use_layout = (EditText) layoutView.findViewById(R.id.ly_cannot_use_layout);
							ly_cannot_use_layout.setText(R.string.newFolder);
							builder.setPositiveButton(
								android.R.string.ok,
								new CreateCreeperFileListener(ly_cannot_use_layout, texture_json));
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
							InputStream mobsList  = getAssets().open("model_file/all.json");
							final String mobsListS = readTextFromSDcard(mobsList);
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

        class NewFolderClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;
			private final CreateTypeMenuListener menuListener = CreateTypeMenuListener.this;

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



			NewFolderClickListener(final AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			class CreateFileListener implements DialogInterface.OnClickListener {

				private final EditText editText;
				private final NewFolderClickListener newFolderListener = NewFolderClickListener.this;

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

		class NewFileClickListener implements View.OnClickListener {

			private final AlertDialog alertDialog;
			private final CreateTypeMenuListener menuListener = CreateTypeMenuListener.this;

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



			NewFileClickListener(final AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			class MakeDirectoryListener implements DialogInterface.OnClickListener {

				private final EditText editText;
				private final NewFileClickListener newFileListener = NewFileClickListener.this;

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

    class CreateMenuItemListener implements PopupMenu.OnMenuItemClickListener {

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
					Button newFileFile = (Button) dialog.findViewById(R.id.new_folder_button);
					newFileFile.setText(R.string.folder);
					newFileFile.setLeftIcon(R.drawable.new_cube_icon);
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

					newFileModelFile.setOnClickListener(new ModelFileButtonClickListener(createDialog));
					newFileFile.setOnClickListener(new FolderButtonClickListener(createDialog));
					newFileOtherFile.setOnClickListener(new OtherFileButtonClickListener(createDialog));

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
				EditText TEXTURE_W_H_TEXTURE = (EditText) dialog.findViewById(R.id.pb_main_wait);
				EditText TEXTURE_W_H_FILESIZE = (EditText) dialog.findViewById(R.id.et_mobs_information_texturewidth);
				new AlertDialog.Builder(menuItem.activity)
				.setTitle(R.string.new_project_title)
				.setView(dialog)
				.setPositiveButton(android.R.string.ok, new NewProjectConfirmListener(TEXTURE_W_H_TEXTURE, TEXTURE_W_H_FILESIZE))
				.show();
				// The create-type dialog closes only after the project dialog has been shown.
				createDialog.close();
			}

			NewProjectClickListener(DialogBuilder createDialog) {
				this.createDialog = createDialog;
			}

		}

    }

}
