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
	
	/*=========================
	 * ======Controls========
	 *=========================*/
	public android.widget.Button SaveButton;
	public LinearLayout NoFileLayout,LyDialog;
	/*=========================
	 * ======Storage========
	 *=========================*/
	public JsonObject object = null; //文件的JsonObject
	/**
	 * Parallel to mobsArr: index i of both arrays belongs to the same mob, so they are always
	 * resized together.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0]; //骨骼的JsonArray列表
	public String[][] mobsArr = new String[0][]; //mobs 列表
	/**
	 * Per mob, [0] is the texture width and [1] the height, indexed by nowMobsIndex.
	 */
	public int[][] TextureSideArr; //贴图长宽列表
	public int nowMobsIndex = 0; //默认当前index为0
	/**
	 * false means unsaved changes. Every edit clears it and enables SaveButton.
	 */
	public boolean IsSave = true; //保存了没
	/**
	 * Set before a bone delete dialog opens. The confirm listeners read it later.
	 */
	int delete_bone_index = 0; //要删除的bone的index
	
	/**
	 * 自动给EditorListView添加padding
	 */
	class EditorPaddingTask implements Runnable {

		@Override
		public void run() {
			// The top padding equals the header's height, so the header must already be laid out:
			// getHeight() returns 0 before layout. The bottom padding is 41dp.
			LyEditorSv.setPadding(0,LyTopName.getHeight(),0,dp2px(ExplorerActivity.this,41));
		}
	}
	
	/**
	 * 给构建的PathScortView滚动到最后
	 */
	class PathScrollTask implements Runnable {

		@Override
		public void run() {
			HorizontalScrollView sv = (HorizontalScrollView)findViewById(R.id.path_HorizontalScrollView);
			
			// Scrolls to the right end so the last path segment stays visible.
			sv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
		
		class CoolapkLinkClickListener implements View.OnClickListener {
			private final DialogBuilder dialog;
			
			CoolapkLinkClickListener(DialogBuilder dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://developer.example/u/profile");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				// Closes the dialog after the browser intent is started, so the dialog is gone on
				// return.
				dialog.close();
			}
			
		}
	}
	
	/**
	 * 菜单点击事件
	 */
	class ExplorerMenuListener implements PopupMenu.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch(item.getItemId()) {
				case R.id.explorer_create:
					feedback();
					break;
				case R.id.menu_main_explorer:
					new LoveClass().GivLove(ExplorerActivity.this,ExplorerActivity.this);
					break;
				case R.id.menu_main_editor:
					
					View inflate = null;
					// Picks between about_dialog and about_dialog_b by whether NoFileLayout is
					// hidden. Only about_dialog_b gets the long-press test dialog.
					if(NoFileLayout.getVisibility() == View.GONE) {
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog, null);
					}else{
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog_b, null);
						((android.widget.Button)inflate.findViewById(R.id.btn_about_appname)).setOnLongClickListener(new ExplorerTestDialogLongClickListener());
					}
					
					DialogBuilder dialog = new DialogBuilder(LyDialog,ExplorerActivity.this)
					.setView(inflate)
					.canClose(true);
					
					Button btn_about_ca = (Button)inflate.findViewById(R.id.btn_about_ca);
					btn_about_ca.setBackgroundDrawable(R.drawable.about_button_shape); // 设置背景
					btn_about_ca.setLeftIcon(R.drawable.button_shape); // 设置左侧图标
					btn_about_ca.setText(R.string.ca); // 设置文字
					btn_about_ca.setOnClickListener(new ExplorerAuthorLinkListener(dialog));
					// The button is wired before builder() is called so the dialog shows with its
					// listener already set.
					dialog.builder();
					
					break;
			}
			// Returns true for every item, including ids not handled above.
			return true;
		}
		
		class ExplorerTestDialogLongClickListener implements View.OnLongClickListener {

			@Override
			public boolean onLongClick(View v) {
				new DialogBuilder(LyDialog,ExplorerActivity.this)
				.setTitle("Test")
				.setIcon(R.drawable.app_icon)
				.canClose(true)
				.setMsg(
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text."
				)
				.setOkBtnOnClick("TEST BUTTON1",null)
				.setNoBtnOnClick("TEST BUTTON2",null)
				.setOtherBtnOnClick("TEST BUTTON3",null)
				.builder();
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
			
		}
		
		class ExplorerAuthorLinkListener implements View.OnClickListener {
			private final DialogBuilder dialog;
			
			ExplorerAuthorLinkListener(DialogBuilder dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://developer.example/u/profile");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				dialog.close();
			}
		}
	}
	
	/**
	 * 菜单点击事件
	 */
	class EditorMenuListener implements PopupMenu.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch(item.getItemId()) {
				case R.id.menu_main_editor:
					feedback();
					break;
				case R.id.menu_main_preview:
					new LoveClass().GivLove(ExplorerActivity.this,ExplorerActivity.this);
					break;
				case R.id.menu_power_feedback:
					
					View inflate = null;
					if(NoFileLayout.getVisibility() == View.GONE) {
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog, null);
					}else{
						inflate = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.about_dialog_b, null);
						((android.widget.Button)inflate.findViewById(R.id.btn_about_appname)).setOnLongClickListener(new EditorTestDialogLongClickListener());
					}
					
					DialogBuilder dialog = new DialogBuilder(LyDialog,ExplorerActivity.this)
					.setView(inflate)
					.canClose(true);
					
					Button btn_about_ca = (Button)inflate.findViewById(R.id.btn_about_ca);
					btn_about_ca.setBackgroundDrawable(R.drawable.about_button_shape); // 设置背景
					btn_about_ca.setLeftIcon(R.drawable.ca); // 设置左侧图标
					btn_about_ca.setText(R.string.ca); // 设置文字
					btn_about_ca.setOnClickListener(new EditorAuthorLinkListener(dialog));
					dialog.builder();
					
					break;
			}
			return true;
		}
		
		class EditorAuthorLinkListener implements View.OnClickListener {
			private final DialogBuilder dialog;
			
			EditorAuthorLinkListener(DialogBuilder dialog) {
				this.dialog = dialog;
			}
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://developer.example/u/profile");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				dialog.close();
			}
		}
		
		class EditorTestDialogLongClickListener implements View.OnLongClickListener {

			@Override
			public boolean onLongClick(View v) {
				new DialogBuilder(LyDialog,ExplorerActivity.this)
				.setTitle("Test")
				.setIcon(R.drawable.app_icon)
				.canClose(true)
				.setMsg(
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text.\n"+
						"This is a test text."
				)
				.setOkBtnOnClick("TEST BUTTON1",null)
				.setNoBtnOnClick("TEST BUTTON2",null)
				.setOtherBtnOnClick("TEST BUTTON3",null)
				.builder();
				return true;
			}
			
		}
	}
	
	/**
	 * 改变贴图大小
	 */
	class TextureSizeConfirmListener implements DialogInterface.OnClickListener {
		private final EditText textureWidth;
		private final EditText textureHeight;
		
		TextureSizeConfirmListener(EditText textureWidth,EditText textureHeight) {
			this.textureWidth = textureWidth;
			this.textureHeight = textureHeight;
		}
		
		@Override
		public void onClick(DialogInterface p1, int p2) {
			if(textureWidth.getText().toString().trim().equals("") || textureHeight.getText().toString().equals("")) {
				Toast.makeText(ExplorerActivity.this,getString(R.string.texture_error),Toast.LENGTH_SHORT).show();
			}else{
				// The width is stored and the preview refreshed before the height is stored.
				TextureSideArr[nowMobsIndex][0] = Integer.parseInt(textureWidth.getText().toString());
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// preview only runs when at least one mob exists.
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				
				TextureSideArr[nowMobsIndex][1] = Integer.parseInt(textureHeight.getText().toString());
				
				Toast.makeText(ExplorerActivity.this,getString(R.string.texture_done),Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * 添加Mob
	 */
	class AddMobClickListener implements DialogInterface.OnClickListener {
		private final EditText mobsEdit;
		private final JsonObject allJsonObject;
		
		AddMobClickListener(EditText mobsEdit,JsonObject allJsonObject) {
			this.mobsEdit = mobsEdit;
			this.allJsonObject = allJsonObject;
		}

		@Override
		public void onClick(DialogInterface p1, int p2) {
			//检查是否已经存在
			boolean isHaveMobs = false;
			
			// A name counts as a duplicate only if it equals column 0 of an existing entry.
			for(int i = 0 ; i < mobsArr.length; i++) {
				if(mobsEdit.getText().toString().equals(mobsArr[i][0])) {
					isHaveMobs = true;
				}
			}
			
			boolean hasMob = false; //除了上面所有，要判断在mobs里有没有此生物
			// Any exception from the lookup is treated as "not found".
			try{
				if(allJsonObject.has(mobsEdit.getText().toString()))
					hasMob = true;
			}catch(Exception e) {}
			
			// Adds only a name that exists in allJsonObject and is not already listed. Both
			// failures show the same no_mobs toast.
			if(hasMob && isHaveMobs == false)
				findMobsCode(allJsonObject,mobsEdit.getText().toString());
			else
				Toast.makeText(ExplorerActivity.this,R.string.no_mobs,Toast.LENGTH_SHORT).show();
		}
		
		
		class AddMobDeleteBoneErrorListener implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same step as DeleteBoneConfirmListener, with a different closing toast.
				AllBonesJsonArr[nowMobsIndex].remove(delete_bone_index);
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this,R.string.delete_error_title,Toast.LENGTH_SHORT).show();
			}
			
		}
		
		class AddMobDeleteErrorListener implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface p1, int p2) {	
				// Same removal as DeleteMobConfirmListener: both arrays are rebuilt one shorter
				// without nowMobsIndex, then index 0 is shown.
				if(mobsArr.length != 1) {
					String[][] newMobsArr = mobsArr;
					JsonArray[] newBoneArr = AllBonesJsonArr;
					
					mobsArr = new String[newMobsArr.length - 1][2];
					AllBonesJsonArr = new JsonArray[newBoneArr.length - 1];
					
					int newArrIndex = 0;
					for(int i = 0; i < newMobsArr.length; i++) {
						if(i != nowMobsIndex) {
							mobsArr[newArrIndex][0] = newMobsArr[i][0];
							mobsArr[newArrIndex][1] = newMobsArr[i][1];
							AllBonesJsonArr[newArrIndex] = newBoneArr[i];
							newArrIndex += 1;
						}
					}
					ToMobs(0);
				}else{
					//没有Mob了
					mobsArr = new String[0][];
					AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				Toast.makeText(ExplorerActivity.this,R.string.delete_error_title,Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * 删除Bone
	 */
	class DeleteBoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			//判断是否一个bone都没有了
			if(AllBonesJsonArr[nowMobsIndex].size() == 1) {
				
				new AlertDialog.Builder(ExplorerActivity.this)
				.setTitle(R.string.delete_bone_message)
				.setMessage(R.string.delete_bone_only_message)
				.setPositiveButton(R.string.delete,new DeleteMobConfirmListener())
				.show();
				
			}else{
				new AlertDialog.Builder(ExplorerActivity.this)
				.setTitle(R.string.delete_bone_message)
				.setMessage(R.string.delete_bone_message_message)
				.setPositiveButton(R.string.delete,new DeleteBoneConfirmListener())
				.show();
			}
		}
		
		class DeleteBoneConfirmListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface p1, int p2) {
				// delete_bone_index must already point at a bone of the current mob when this
				// runs. ToMobs then redraws the list from the shortened array.
				AllBonesJsonArr[nowMobsIndex].remove(delete_bone_index);
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this,R.string.delete_done_message,Toast.LENGTH_SHORT).show();
			}
			
		}
		
		class DeleteMobConfirmListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Keeps the old arrays, rebuilds both one shorter without the entry at
				// nowMobsIndex, and keeps the rest in order. With 3 mobs and nowMobsIndex 1, old
				// entries 0 and 2 become 0 and 1.
				if(mobsArr.length != 1) {
					// The old references are held here because the next two lines replace the
					// fields while the loop still reads the old arrays.
					String[][] newMobsArr = mobsArr;
					JsonArray[] newBoneArr = AllBonesJsonArr;
					
					mobsArr = new String[newMobsArr.length - 1][2];
					AllBonesJsonArr = new JsonArray[newBoneArr.length - 1];
					
					int newArrIndex = 0;
					for(int i = 0; i < newMobsArr.length; i++) {
						if(i != nowMobsIndex) {
							mobsArr[newArrIndex][0] = newMobsArr[i][0];
							mobsArr[newArrIndex][1] = newMobsArr[i][1];
							AllBonesJsonArr[newArrIndex] = newBoneArr[i];
							newArrIndex += 1;
						}
					}
					// Jumps to index 0, since nowMobsIndex may now be past the end of the shorter
					// arrays.
					ToMobs(0);
				}else{
					//没有Mob了
					mobsArr = new String[0][];
					AllBonesJsonArr = new JsonArray[0];
					NoMobs();
				}
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// Skips the preview when no mob is left, because nowMobsIndex has nothing to point
				// at.
				if(mobsArr.length > 0)preview(false); //如果可以，预览
				Toast.makeText(ExplorerActivity.this,R.string.delete_done_message,Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}
