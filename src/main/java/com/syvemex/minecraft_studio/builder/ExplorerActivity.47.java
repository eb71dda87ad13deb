package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvemex.glassdesign.Button;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

// This file holds one section of ExplorerActivity: the tasks and listeners that open JSON files,
// add mobs to the editor, and show the create menu. Its other members are declared elsewhere in the class:
//   private void ShadowMode(boolean z, boolean z1)
//   public void findMobs()
//   public void DisplayEditor()
//   public void ToMobs(int nowMobsIndex)
//   public void AddMobs()
//   public void FindAddMobs()
//   public String readTextFromSDcard(InputStream stream) throws Exception
//   public void reload()
//   class ProjectNameConfirmListener implements DialogInterface.OnClickListener
//   class CreateMenuItemListener implements View.OnClickListener
//   class CreateDialogTask implements View.OnClickListener
//   class NewFileClickListener2 implements View.OnClickListener
public class ExplorerActivity extends Activity {

	public TextView TvFilePath;
	public android.widget.Button MoreButton, SaveButton;

	public LinearLayout NoMobsLayout, ExplorerLayout;
	
	public LinearLayout LyDialog, LyWait;
	
	public boolean IsOpen = false;
	public String JsonCodeString = "";
	
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	public JsonObject OpenObject;
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	public String[][] mobsArr = new String[0][0];
	public int[][] TextureSideArr;
	public int nowMobsIndex = 0;
	
	public boolean IsSave = true;
	public String nowpath = "";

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
					btnNewJson.setOnClickListener(new CreateMenuItemListener(createDialog));
					btnNewFolder.setOnClickListener(new CreateDialogTask(createDialog));
					btnNewFile.setOnClickListener(new NewFileClickListener2(createDialog));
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
				EditText newProjectPackageName = (EditText) v3.findViewById(R.id.et_new_project_texture_path);

				new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.new_project_title)
					.setView(v3)
					.setPositiveButton(android.R.string.ok,
					new ProjectNameConfirmListener(newProjectName, newProjectPackageName)).show();
				// The create chooser closes once the project dialog is shown; the new project is
				// handled by ProjectNameConfirmListener.
				createDialog.close();
			}
		}
	}

	class HomePathScrollRunnable implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;

		HomePathScrollRunnable(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}

		@Override
		public void run() {
			// Scrolls to the right end so the deepest part of a long path stays visible.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
	}

	class BackPathScrollRunnable implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;

		BackPathScrollRunnable(HorizontalScrollView pathHorizontalScrollView) {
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
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(ExplorerActivity.this, R.string.error_title, 0).show();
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
				Toast.makeText(ExplorerActivity.this, R.string.error_title, 0).show();
			}
		}
	}

	class AddMobsClickListener2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AddMobs();
		}
	}

	class FindMobsClickListener3 implements View.OnClickListener {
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
				JsonObject pt = allObj.get(mobsCodeArr[which]).getAsJsonObject();				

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
				if (pt.has("texturewidth") && pt.has("textureheight")) {
					TextureSideArr[TextureSideArr.length - 1][0] = pt.get("texturewidth").getAsInt();
					TextureSideArr[TextureSideArr.length - 1][1] = pt.get("textureheight").getAsInt();
				} else {
					TextureSideArr[TextureSideArr.length - 1][0] = 0;
					TextureSideArr[TextureSideArr.length - 1][1] = 0;
				}
				AllBonesJsonArr[AllBonesJsonArr.length - 1] = pt.get("bones").getAsJsonArray();

				// Marks the document modified and re-enables Save in white.
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				ToMobs(mobsArr.length - 1);
				NoMobsLayout.setVisibility(LinearLayout.GONE);
				DisplayEditor();

				Toast.makeText(ExplorerActivity.this, R.string.add_done, 0).show();
			} catch (Exception e) {
				Toast.makeText(ExplorerActivity.this, R.string.created_error, 0).show();
			}
		}
	}

	class FindAddMobsClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FindAddMobs();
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

				JsonObject pt = allObj.get(mobsCodeList[which]).getAsJsonObject();

				mobsArr = new String[1][2];
				mobsArr[0][0] = mobsCodeList[which];
				mobsArr[0][1] = mobsNameList[which];

				TextureSideArr = new int[mobsArr.length][2];
				if (pt.has("texturewidth") && pt.has("textureheight")) {
					TextureSideArr[0][0] = pt.get("texturewidth").getAsInt();
					TextureSideArr[0][1] = pt.get("textureheight").getAsInt();
				} else {
					TextureSideArr[0][0] = 0;
					TextureSideArr[0][1] = 0;
				}
				AllBonesJsonArr = new JsonArray[1];
				AllBonesJsonArr[0] = pt.get("bones").getAsJsonArray();

				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				ToMobs(mobsArr.length - 1);
				NoMobsLayout.setVisibility(LinearLayout.GONE);
				DisplayEditor();

				Toast.makeText(ExplorerActivity.this, R.string.add_done, 0).show();
			} catch (Exception e) {
				Toast.makeText(ExplorerActivity.this, R.string.created_error, 0).show();
			}
		}
	}

	class ConfirmFindMobsListener implements DialogInterface.OnClickListener {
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
					JsonObject pt = allObject.get(objectKeyArray[which]).getAsJsonObject();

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

					if (pt.has("texturewidth") && pt.has("textureheight")) {
						TextureSideArr[TextureSideArr.length - 1][0] = pt.get("texturewidth").getAsInt();
						TextureSideArr[TextureSideArr.length - 1][1] = pt.get("textureheight").getAsInt();
					} else {
						TextureSideArr[TextureSideArr.length - 1][0] = 0;
						TextureSideArr[TextureSideArr.length - 1][1] = 0;
					}

					AllBonesJsonArr[AllBonesJsonArr.length - 1] = pt.get("bones").getAsJsonArray();

					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					ToMobs(mobsArr.length - 1);
					NoMobsLayout.setVisibility(LinearLayout.GONE);
					DisplayEditor();

					Toast.makeText(ExplorerActivity.this, R.string.add_done, 0).show();
				} else {
					Toast.makeText(ExplorerActivity.this, getString(R.string.have_mob), 0).show();
				}
			} catch (Exception e) {
				Toast.makeText(ExplorerActivity.this, getString(R.string.created_error), 0).show();
			}
		}
	}

}
