package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ExplorerActivity extends Activity {
	class NewFileClickListener2 implements PopupMenu.OnMenuItemClickListener {
		private final ExplorerActivity outer = ExplorerActivity.this;

		class CreateFolderClickListener implements View.OnClickListener {
			private final DialogBuilder createDialog;
			private final NewFileClickListener2 outer = NewFileClickListener2.this;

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
				private final CreateFolderClickListener outer = CreateFolderClickListener.this;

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
			private final NewFileClickListener2 outer = NewFileClickListener2.this;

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
				private final CreateFileClickListener outer = CreateFileClickListener.this;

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
			private final NewFileClickListener2 outer = NewFileClickListener2.this;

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
					private final ChoiceClickListener outer = ChoiceClickListener.this;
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
					private final ChoiceClickListener outer = ChoiceClickListener.this;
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
					private final ChoiceClickListener outer = ChoiceClickListener.this;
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
					private final ChoiceClickListener outer = ChoiceClickListener.this;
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

	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	/**
	 * Each row holds the key into all.json at index 0 and the display name at index 1. Row order
	 * fixes chooser order from slot 3 on.
	 */
	public String[][] mobsList = new MobsList().mobsList;

	public boolean IsMoreFull = false;
	/**
	 * Child paths are built as nowpath + "/" + name, so nowpath is kept without a trailing slash.
	 */
	public String nowpath = "";

	public FileOutputStream fileoutputstream;
	public LinearLayout LyWait;
	/**
	 * Names of the entries in nowpath, used only for duplicate checks before creating a file or
	 * folder.
	 */
	public String[] allname;
}
