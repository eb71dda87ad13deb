package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ExplorerActivity extends Activity {
	public String[] allname;
	public FileOutputStream fileoutputstream;
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	/**
	 * Each row is used as a pair: [0] is the key into all.json, and [1] is the name shown in the
	 * template picker.
	 */
	public String[][] mobsList = new MobsList().mobsList;

	/**
	 * Starts empty. Child paths are built as nowpath + "/" + name, so with an empty nowpath a new
	 * entry would resolve to "/name".
	 */
	public String nowpath = "";

	class CreateMenuClickListener implements PopupMenu.OnMenuItemClickListener {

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
					boolean makeQ = false;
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
							makeQ = true;
							break;
						}
					}
					if (!makeQ) {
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
					boolean makeQ = false;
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
							makeQ = true;
							break;
						}
					}
					if (!makeQ) {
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
						boolean makeQ = false;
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
									makeQ = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!makeQ) {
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
							String readTextFromSDcard = ExplorerActivity.this.readTextFromSDcard(is);
							AlertDialog.Builder dialogCheck5 = new AlertDialog.Builder(ExplorerActivity.this);
							View layout5 = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.name_dialog, (ViewGroup) null);
							dialogCheck5.setTitle(R.string.input_new_file_name).setView(layout5);
							EditText editText5 = (EditText) layout5.findViewById(R.id.btn_open_website);
							editText5.setText(R.string.newFile);
							dialogCheck5.setPositiveButton(android.R.string.ok, new NewCreeperHeadJsonFileListener(editText5, readTextFromSDcard));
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
						boolean makeQ = false;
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
									makeQ = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!makeQ) {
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
						boolean makeQ = false;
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
									makeQ = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!makeQ) {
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
						boolean makeQ = false;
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
									makeQ = true;
									break;
								}
								i++;
							} else {
								break;
							}
						}
						if (!makeQ) {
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
				String[] strArr = new String[length];
				strArr[0] = ExplorerActivity.this
						.getString(R.string.nothing_data);
				strArr[1] = ExplorerActivity.this
						.getString(R.string.all_mobs_data);
				strArr[2] = ExplorerActivity.this
						.getString(R.string.creeperhead_data);
				int i = 0;
				// Remaining entries are the mob display names
				for (int j = 3; j < length; j++) {
					// Column 1 holds the display name shown in the picker. The index i runs 3
					// behind j, matching the which - 3 lookup in TemplateSelectListener.
					strArr[j] = ExplorerActivity.this.mobsList[i][1];
					i++;
				}
				chooseDialog.setItems(strArr,
						new TemplateSelectListener());
				chooseDialog.show();
				this.createDialog.close();
			}
		}
	}

	/**
	 * Runnable that scrolls the path bar. It also holds the listener that opens the two-field name
	 * dialog.
	 */
	class CreateDialogTask implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;

		CreateDialogTask(HorizontalScrollView horizontalScrollView) {
			this.pathHorizontalScrollView = horizontalScrollView;
		}

		@Override
		public void run() {
			// 66 is View.FOCUS_RIGHT. It scrolls the path bar to its right end so the end of the
			// path stays visible.
			this.pathHorizontalScrollView.fullScroll(66);
		}

		class NameDialogOpenListener implements View.OnClickListener {
			private final AlertDialog alertDialog;

			NameDialogOpenListener(AlertDialog alertDialog) {
				this.alertDialog = alertDialog;
			}

			@Override
			public void onClick(View v) {
				View layout = LayoutInflater.from(ExplorerActivity.this)
						.inflate(R.layout.name_dialog, (ViewGroup) null);
				// The two EditText fields found in name_dialog are handed to
				// NameDialogConfirmListener, which reads them on OK.
				EditText editText1 = (EditText) layout
						.findViewById(R.id.ib_main_login_ok);
				new AlertDialog.Builder(ExplorerActivity.this)
						.setTitle(R.string.nothing_data)
						.setView(layout)
						.setPositiveButton(android.R.string.ok,
								new NameDialogConfirmListener(editText1,
										(EditText) layout
												.findViewById(R.id.pb_main_login)))
						.show();
				// The launching dialog is dismissed only after the new one is shown.
				this.alertDialog.dismiss();
			}
		}
	}
}
