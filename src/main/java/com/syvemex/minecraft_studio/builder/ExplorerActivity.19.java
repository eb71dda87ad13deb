package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.FileUriExposedException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pgyersdk.crash.PgyCrashManager;
import java.io.File;

public class ExplorerActivity extends Activity {
	
	public String nowpath="";
	/**
	 * Adapter positions index this array directly, so it must stay in the same order as the list
	 * on screen.
	 */
	public String[] allname;
	/**
	 * An empty string in both fields means no copy or move is pending; they are always set and
	 * cleared together.
	 */
	public String CopyFileName="";
	public String CopyFilePath="";
	
	/**
	 * Long-pressing a list entry opens a menu to rename, copy, move, delete or copy the path of
	 * that entry, with a message bar that holds a pending copy or move until it is pasted or
	 * cancelled.
	 */
	class FileLongClickListener2 implements AdapterView.OnItemLongClickListener {
		private final LinearLayout tasteMessageLayout;
		private final TextView tasteNessageText;
		private final android.widget.Button tasteButton;
		private final ImageButton closeButton;
		
		FileLongClickListener2(LinearLayout tasteMessageLayout,TextView tasteNessageText,android.widget.Button tasteButton,ImageButton closeButton) {
			this.tasteMessageLayout=tasteMessageLayout;
			this.tasteNessageText=tasteNessageText;
			this.tasteButton=tasteButton;
			this.closeButton=closeButton;
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The name is captured when the menu opens; rename and copy-path use this value, while
			// copy, move and delete read allname[position] again.
			final String on_file_name=allname[position];
			// The switch in MenuClickListener.onClick picks the action by index into this array,
			// so changing the order means changing the cases too.
			String[] file_oparate02 = new String[]{
					getString(R.string.name),
					getString(R.string.copy),
					getString(R.string.move),
					getString(R.string.delete),
					getString(R.string.copy_path)};

			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);

			builder.setItems(file_oparate02, new MenuClickListener(on_file_name,position,tasteMessageLayout,tasteNessageText,tasteButton,closeButton));
			builder.show();
			// Returning true consumes the long press, so it does not also count as a normal item
			// click.
			return true;
		}
		
		class MenuClickListener implements DialogInterface.OnClickListener {
			private final String on_file_name;
			private final int position;
			private final LinearLayout tasteMessageLayout;
			private final TextView tasteNessageText;
			private final android.widget.Button tasteButton;
			private final ImageButton closeButton;
			
			MenuClickListener(String on_file_name,int position,LinearLayout tasteMessageLayout,TextView tasteNessageText,android.widget.Button tasteButton,ImageButton closeButton) {
				this.on_file_name=on_file_name;
				this.position=position;
				this.tasteMessageLayout=tasteMessageLayout;
				this.tasteNessageText=tasteNessageText;
				this.tasteButton=tasteButton;
				this.closeButton=closeButton;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				switch (p2) {
					case 0:
						{		
							AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
							builder.setCancelable(true);
							builder.setTitle(getString(R.string.name) + " " + on_file_name);
							final EditText editText = new EditText(ExplorerActivity.this);
							editText.setText(on_file_name);
							builder.setView(editText);
							builder.setPositiveButton(android.R.string.ok,new RenameClickListener(editText,on_file_name));
							builder.show();
						}
						break;
					case 1:
						{
								// Copy and move share CopyFileName and CopyFilePath, so starting
								// either one replaces whatever source was pending from the other.
								CopyFileName = allname[position];
								CopyFilePath = nowpath;
								
								tasteMessageLayout.setVisibility(View.VISIBLE);
								tasteNessageText.setText(getString(R.string.z_copy) + CopyFileName);
								tasteButton.setVisibility(View.VISIBLE);
								// The close and paste buttons are shared, so setting new listeners
								// here drops those from any earlier copy or move.
								closeButton.setOnClickListener(new CancelCopyClickListener(tasteMessageLayout,tasteNessageText,tasteButton));
		
								tasteButton.setOnClickListener(new PasteCopyClickListener(tasteMessageLayout,tasteNessageText,tasteButton));																		
						}
						break;
					case 2:
						{
								CopyFileName = allname[position];
								CopyFilePath = nowpath;
								
								tasteMessageLayout.setVisibility(View.VISIBLE);
								tasteNessageText.setText(getString(R.string.z_move) + CopyFileName);
								tasteButton.setVisibility(View.VISIBLE);
								closeButton.setOnClickListener(new CancelMoveClickListener(tasteMessageLayout,tasteNessageText,tasteButton));
								tasteButton.setOnClickListener(new PasteMoveClickListener(tasteMessageLayout,tasteNessageText,tasteButton));
						}
						break;
					case 3:
						{
							String str = String
								.format(getResources().getString(R.string.are_you_sure), allname[position]);
							new AlertDialog.Builder(ExplorerActivity.this).setTitle(str)
								.setPositiveButton(R.string.delete, new DeleteConfirmListener(position)).show();
						}
						break;
					case 4:
						// For example, nowpath "/sdcard/maps" and name "world" give
						// "/sdcard/maps/world".
						copyPath(nowpath + "/" + on_file_name,ExplorerActivity.this);
						Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
						break;
				}
			}
			
			class RenameClickListener implements DialogInterface.OnClickListener {
				private final EditText editText;
				private final String on_file_name;

				RenameClickListener(EditText editText,String on_file_name) {
					this.editText=editText;
					this.on_file_name=on_file_name;
				}
				
				@Override
				public void onClick(DialogInterface p1, int p2) {
					String new_name = editText.getText().toString();
					// the new name must differ, be non-empty and contain no reserved characters
					if (!new_name.equals(on_file_name) && new_name.indexOf('&') == -1
						&& new_name.indexOf('/') == -1 && new_name.indexOf('\\') == -1
						&& new_name.indexOf('?') == -1 && new_name.indexOf(',') == -1
						&& new_name.indexOf('*') == -1 && new_name.indexOf('"') == -1
						&& new_name.indexOf('<') == -1 && new_name.indexOf('>') == -1
						&& new_name.indexOf('|') == -1 && !new_name.equals("")) {
						// The new name cannot contain '/' or '\\', so the renamed entry stays in
						// nowpath.
						File file = new File(nowpath, on_file_name);
						try {
							file.renameTo(new File(nowpath, new_name));
							Toast.makeText(ExplorerActivity.this,R.string.name_done_message, Toast.LENGTH_LONG).show();
							reload();
						} catch (FileUriExposedException e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
							
							Intent intent = new Intent();
							intent.setClass(ExplorerActivity.this, ErrorActivity.class);
							intent.putExtra("errorMessage", e.toString());
							startActivity(intent);
							finish();
						}
					} else {
						Toast.makeText(ExplorerActivity.this,R.string.name_error_title, Toast.LENGTH_LONG).show();
					}
				}


			}

			class CancelCopyClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				CancelCopyClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}
				
				
			}
			
			class PasteCopyClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				PasteCopyClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					boolean copy_success = true;
					File copy_file = new File(CopyFilePath,CopyFileName);
					// refuse when the current folder already holds an entry of that name
					for (int i = 0; i < allname.length; i++) {
						if (allname[i].equals(CopyFileName)) {
							Toast.makeText(ExplorerActivity.this,R.string.can_not_copy, Toast.LENGTH_LONG).show();
							copy_success = false;
							break;
						}
					}
					// A name clash returns here without hiding the paste bar or clearing the
					// pending source, so the user can open another folder and paste again.
					if (copy_success) {
						try {
							if (copy_file.isFile()) {
								CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName);
							} else {
								// Folders go through copy with a trailing '/' on both paths, while
								// plain files use CopySdcardFile.
								copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/");
							}
							Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
							reload();
						} catch (Exception e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
							
							Intent intent = new Intent();
							intent.setClass(ExplorerActivity.this, ErrorActivity.class);
							intent.putExtra("errorMessage", e.toString());
							startActivity(intent);
							finish();
						}
						// This cleanup also runs after a failed copy, once ErrorActivity has been
						// started and finish() called.
						tasteMessageLayout.setVisibility(View.GONE);
						tasteNessageText.setText("");
						tasteButton.setVisibility(View.GONE);
						CopyFileName = "";
						CopyFilePath = "";
						reload();
					}
				}
			}

			class CancelMoveClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				CancelMoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}
			}

			class PasteMoveClickListener implements View.OnClickListener {
				
				private final LinearLayout tasteMessageLayout;
				private final TextView tasteNessageText;
				private final android.widget.Button tasteButton;
				
				PasteMoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
					this.tasteMessageLayout = tasteMessageLayout;
					this.tasteNessageText = tasteNessageText;
					this.tasteButton = tasteButton;
				}

				@Override
				public void onClick(View p1) {
					boolean move_success = true;
					File move_file = new File(CopyFilePath,CopyFileName);
					try {
						for (int i = 0; i < allname.length; i++) {
							if (allname[i].equals(CopyFileName)) {
								Toast.makeText(ExplorerActivity.this, R.string.can_not_move, Toast.LENGTH_LONG).show();
								move_success = false;
								break;
							}
						}
						if (move_success) {
							// moving within the same folder leaves the file where it is
							if (!nowpath.equals(CopyFilePath)) {
								if (move_file.isFile()) {
									CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName);
									// The source is deleted only after the copy returns without
									// throwing; if the copy throws, the source stays and the catch
									// below shows the move error.
									DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
								} else {
									copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/");
									DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
								}
							}
							Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
							reload();
						}
					} catch (Exception e) {
						Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
					}
					// Unlike copy, a move clears the pending source and hides the bar after every
					// paste, including a name clash or a failure.
					tasteMessageLayout.setVisibility(View.GONE);
					tasteNessageText.setText("");
					tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
					reload();
				}
			}

			class DeleteConfirmListener implements DialogInterface.OnClickListener {
				private final int position;
				
				DeleteConfirmListener(int position) {
					this.position = position;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The success or error message depends only on the boolean returned by
					// DeleteFileUtil.delete.
					if (DeleteFileUtil.delete(nowpath + "/" + allname[position])) {
						Toast.makeText(ExplorerActivity.this,
							R.string.delete_done_message, Toast.LENGTH_LONG).show();
						reload();
					} else {
						Toast.makeText(ExplorerActivity.this,
							R.string.delete_error_title, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

}
