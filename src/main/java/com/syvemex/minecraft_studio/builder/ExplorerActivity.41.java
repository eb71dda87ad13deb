package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvemex.glassdesign.Button;
import com.syvemex.glassdesign.DialogBuilder;

public class ExplorerActivity extends Activity {
	public LinearLayout NoFileLayout;

	public JsonObject object = null;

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
					// Copy every row except nowMobsIndex into arrays one shorter. The old arrays
					// stay in data and allbone because the fields are replaced first, and mobsArr
					// and AllBonesJsonArr keep the same index for the same mob.
					ExplorerActivity.this.mobsArr = new String[mobsArr.length - 1][2];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[allbone.length - 1];
					int newBone = 0;
					for (int i = 0; i < data.length; i++) {
						if (i != nowMobsIndex) {
							ExplorerActivity.this.mobsArr[newBone][0] = data[i][0];
							ExplorerActivity.this.mobsArr[newBone][1] = data[i][1];
							ExplorerActivity.this.AllBonesJsonArr[newBone] = allbone[i];
							newBone++;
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

	class DeleteBoneClickListener implements View.OnClickListener {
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
					ExplorerActivity.this.mobsArr = new String[mobsArr.length - 1][2];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[allbone.length - 1];
					int newBone = 0;
					for (int i = 0; i < data.length; i++) {
						if (i != nowMobsIndex) {
							ExplorerActivity.this.mobsArr[newBone][0] = data[i][0];
							ExplorerActivity.this.mobsArr[newBone][1] = data[i][1];
							ExplorerActivity.this.AllBonesJsonArr[newBone] = allbone[i];
							newBone++;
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
				// delete_bone_index must be within 0 to size-1 of the current mob's bones, or
				// remove throws.
				AllBonesJsonArr[nowMobsIndex].remove(delete_bone_index);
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

	class ChooseMobsClickListener implements DialogInterface.OnClickListener {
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

	class PathScrollTask implements Runnable {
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
					ExplorerActivity.this.mobsArr = new String[mobsArr.length - 1][2];
					ExplorerActivity.this.AllBonesJsonArr = new JsonArray[allbone.length - 1];
					int newBone = 0;
					for (int i = 0; i < data.length; i++) {
						if (i != nowMobsIndex) {
							ExplorerActivity.this.mobsArr[newBone][0] = data[i][0];
							ExplorerActivity.this.mobsArr[newBone][1] = data[i][1];
							ExplorerActivity.this.AllBonesJsonArr[newBone] = allbone[i];
							newBone++;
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
				AllBonesJsonArr[nowMobsIndex].remove(delete_bone_index);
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
	public LinearLayout LyDialog;
	public android.widget.Button SaveButton;
	/**
	 * Parallel to mobsArr: entry i holds the bones of mob i, and both arrays always have the same
	 * length.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	/**
	 * Each row is two strings. Row[0] is the name compared with the keys of the loaded JSON.
	 */
	public String[][] mobsArr = new String[0][];
	/**
	 * Index into both arrays. It must be below their length whenever mobs exist.
	 */
	public int nowMobsIndex = 0;
	/**
	 * true means there are no unsaved changes. Every deletion sets it to false.
	 */
	public boolean IsSave = true;
	public LinearLayout LyTopName;
	/**
	 * Read by the bone-deletion listeners when the user confirms.
	 */
	int delete_bone_index = 0;

	class EditorPaddingTask implements Runnable {
		@Override
		public void run() {
			// The top padding equals the header height so editor content starts below it.
			// getHeight() is 0 until the header is laid out, so this must run after layout.
			LyEditorSv.setPadding(0, LyTopName.getHeight(), 0, dp2px(ExplorerActivity.this, 41));
		}
	}
}
