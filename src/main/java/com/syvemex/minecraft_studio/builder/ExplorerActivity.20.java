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

	/**
	 * Directory being listed. Every action joins the chosen name onto it.
	 */
	public String nowpath = "";

	/**
	 * Source of a pending copy or move. Empty strings mean nothing is pending; cancel and paste
	 * reset both.
	 */
	public String CopyFileName = "";
	public String CopyFilePath = "";

	/**
	 * Entry names in list order. Adapter positions index straight into this array.
	 */
	public String[] allname;

	// 文件(夹)长按点击事件
	class FileLongClickListener3 implements AdapterView.OnItemLongClickListener {

		private final LinearLayout val$tasteMessageLayout;
		private final TextView val$tasteNessageText;
		private final android.widget.Button val$tasteButton;
		private final ImageButton val$closeButton;

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int arg2, long arg3) {
			final String on_file_name = allname[arg2];

			AlertDialog.Builder dialog;

			// The order of these entries fixes the meaning of `which` in FileActionClickListener:
			// 0 renames, 1 copies, 2 moves, 3 deletes and 4 copies the path.
			String[] item_str = { getString(R.string.name),
					getString(R.string.copy), getString(R.string.move),
					getString(R.string.delete), getString(R.string.copy_path) };

			dialog = new AlertDialog.Builder(ExplorerActivity.this);
			dialog.setItems(item_str, new FileActionClickListener(on_file_name,
					arg2, val$tasteMessageLayout, val$tasteNessageText,
					val$tasteButton, val$closeButton));
			dialog.show();
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}

		FileLongClickListener3(LinearLayout val$l1, TextView val$t1,
								android.widget.Button val$b1, ImageButton val$i1) {
			val$tasteMessageLayout = val$l1;
			val$tasteNessageText = val$t1;
			val$tasteButton = val$b1;
			val$closeButton = val$i1;
		}

		/**
		 * Carries out the menu entry chosen for one long-pressed item. It keeps the name and
		 * position taken when the menu was opened.
		 */
		class FileActionClickListener implements DialogInterface.OnClickListener {

			private final String val$on_file_name;
			private final int val$position;
			private final LinearLayout val$tasteMessageLayout;
			private final TextView val$tasteNessageText;
			private final android.widget.Button val$tasteButton;
			private final ImageButton val$closeButton;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 重命名
					AlertDialog.Builder renameView = new AlertDialog.Builder(
							ExplorerActivity.this);
					renameView.setCancelable(true);
					renameView.setTitle(getString(R.string.name) + " "
							+ val$on_file_name);
					final EditText editText = new EditText(
							ExplorerActivity.this);
					editText.setText(val$on_file_name);
					renameView.setView(editText);
					renameView.setPositiveButton(android.R.string.ok,
							new RenameConfirmClickListener(editText,
									val$on_file_name));
					renameView.show();
					break;
				case 1:
					// 复制
					CopyFileName = allname[val$position];
					CopyFilePath = nowpath;

					val$tasteMessageLayout.setVisibility(View.VISIBLE);
					val$tasteNessageText.setText(getString(R.string.z_copy)
							+ CopyFileName);
					val$tasteButton.setVisibility(View.VISIBLE);

					// Copy and move share the same bar and buttons, and their listeners are
					// replaced on every choice. The last action picked decides what paste and
					// close do.
					val$closeButton
							.setOnClickListener(new CopyCancelClickListener(
									val$tasteMessageLayout,
									val$tasteNessageText, val$tasteButton));
					val$tasteButton
							.setOnClickListener(new CopyPasteClickListener(
									val$tasteMessageLayout,
									val$tasteNessageText, val$tasteButton));

					break;
				case 2:
					// 移动
					CopyFileName = allname[val$position];
					CopyFilePath = nowpath;

					val$tasteMessageLayout.setVisibility(View.VISIBLE);
					val$tasteNessageText.setText(getString(R.string.z_move)
							+ CopyFileName);
					val$tasteButton.setVisibility(View.VISIBLE);

					val$closeButton
							.setOnClickListener(new MoveCancelClickListener(
									val$tasteMessageLayout,
									val$tasteNessageText, val$tasteButton));
					val$tasteButton
							.setOnClickListener(new MovePasteClickListener(
									val$tasteMessageLayout,
									val$tasteNessageText, val$tasteButton));

					break;
				case 3:
					// 删除
					String title = String.format(
							getResources().getString(R.string.are_you_sure),
							allname[val$position]);
					new AlertDialog.Builder(ExplorerActivity.this)
							.setTitle(title)
							.setPositiveButton(
									R.string.delete,
									new DeleteConfirmClickListener(val$position))
							.show();
					break;
				case 4:
					// 复制路径
					copyPath(nowpath + "/" + val$on_file_name,
							ExplorerActivity.this);
					Toast.makeText(ExplorerActivity.this,
							R.string.copy_done_message, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

			FileActionClickListener(String val$name, int val$po,
					LinearLayout val$ll, TextView val$tv,
					android.widget.Button val$bt, ImageButton val$ib) {
				val$on_file_name = val$name;
				val$position = val$po;
				val$tasteMessageLayout = val$ll;
				val$tasteNessageText = val$tv;
				val$tasteButton = val$bt;
				val$closeButton = val$ib;
			}

			/**
			 * Renames the entry inside nowpath after checking the typed name.
			 */
			class RenameConfirmClickListener implements DialogInterface.OnClickListener {

				private final EditText val$editText;
				private final String val$on_file_name;

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					String newName = val$editText.getText().toString();

					// 名称未改变、为空或含非法字符时提示错误
					if (newName.equals(val$on_file_name)
							|| newName.indexOf('&') != -1
							|| newName.indexOf('/') != -1
							|| newName.indexOf('\\') != -1
							|| newName.indexOf('?') != -1
							|| newName.indexOf(',') != -1
							|| newName.indexOf('*') != -1
							|| newName.indexOf('\"') != -1
							|| newName.indexOf('<') != -1
							|| newName.indexOf('>') != -1
							|| newName.indexOf('|') != -1
							|| newName.equals("")) {
						Toast.makeText(
								ExplorerActivity.this,
								R.string.name_error_title,
								Toast.LENGTH_LONG).show();
					} else {
						try {
							final File file = new File(
									nowpath, val$on_file_name);
							final File newfile = new File(
									nowpath, newName);
							file.renameTo(newfile);
							Toast.makeText(
									ExplorerActivity.this,
									R.string.name_done_message,
									Toast.LENGTH_LONG)
									.show();
							reload();
						} catch(FileUriExposedException e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);

							Intent intent2 = new Intent();
							intent2.setClass(ExplorerActivity.this, ErrorActivity.class)
								.putExtra("errorMessage", e.toString());
							startActivity(intent2);
							finish();
						}
					}
				}

				RenameConfirmClickListener(EditText val$et, String val$name) {
					val$editText = val$et;
					val$on_file_name = val$name;
				}

			}

			/**
			 * Pastes the pending move into nowpath as a copy followed by deletion of the source.
			 */
			class MovePasteClickListener implements View.OnClickListener {

				private final LinearLayout val$tasteMessageLayout;
				private final TextView val$tasteNessageText;
				private final android.widget.Button val$tasteButton;

				@Override
				public void onClick(View arg0) {
					boolean check = true;
					final File file = new File(CopyFilePath, CopyFileName);
					try {
						// The paste is refused when the current listing already holds an entry
						// named like the source. This also catches pasting into the source
						// directory, because the source itself is listed there.
						for (int i = 0; i < allname.length; i++) {
							if (allname[i].equals(CopyFileName)) {
								Toast.makeText(ExplorerActivity.this,
										R.string.can_not_move,
										Toast.LENGTH_LONG).show();
								check = false;
								break;
							}
						}

						if (check) {
							// When the target is the source directory, no file operation runs.
							if (!nowpath.equals(CopyFilePath)) {
								// Single files go through CopySdcardFile; anything else takes the
								// directory branch, with trailing slashes on both paths. A source
								// that no longer exists is not a file, so it also takes this
								// branch.
								if (file.isFile()) {
									CopySdcardFile(CopyFilePath + "/"
											+ CopyFileName, nowpath + "/"
											+ CopyFileName);
									// The source is deleted only after the copy call returns. If
									// the copy throws, the catch skips the delete and the original
									// stays.
									DeleteFileUtil.delete(CopyFilePath
											+ "/" + CopyFileName);
								} else {
									copy(CopyFilePath + "/" + CopyFileName
											+ "/", nowpath + "/"
											+ CopyFileName + "/");
									DeleteFileUtil.delete(CopyFilePath
											+ "/" + CopyFileName);
								}
							}

							Toast.makeText(ExplorerActivity.this,
									R.string.move_done_message,
									Toast.LENGTH_LONG).show();
							reload();
						}
					} catch (Exception e) {
						Toast.makeText(ExplorerActivity.this,
								R.string.move_error_title,
								Toast.LENGTH_LONG).show();
					}

					// This cleanup runs whether the move was done, refused or failed.
					val$tasteMessageLayout.setVisibility(View.GONE);
					val$tasteNessageText.setText("");
					val$tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
					reload();
				}

				MovePasteClickListener(LinearLayout val$ll, TextView val$tv,
							android.widget.Button val$bt) {
					val$tasteMessageLayout = val$ll;
					val$tasteNessageText = val$tv;
					val$tasteButton = val$bt;
				}

			}

			/**
			 * Drops the pending move and hides its bar without touching any file.
			 */
			class MoveCancelClickListener implements View.OnClickListener {

				private final LinearLayout val$tasteMessageLayout;
				private final TextView val$tasteNessageText;
				private final android.widget.Button val$tasteButton;

				@Override
				public void onClick(View arg0) {
					val$tasteMessageLayout.setVisibility(View.GONE);
					val$tasteNessageText.setText("");
					val$tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}

				MoveCancelClickListener(LinearLayout val$ll, TextView val$tv,
									android.widget.Button val$bt) {
					val$tasteMessageLayout = val$ll;
					val$tasteNessageText = val$tv;
					val$tasteButton = val$bt;
				}

			}
			/**
			 * Deletes the entry at the captured position. The list is reloaded only when
			 * DeleteFileUtil reports success.
			 */
			class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

				private final int val$position;

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The name is read from allname by position when the delete is confirmed, not
					// taken from the name captured at the long press.
					if (DeleteFileUtil.delete(nowpath + "/"
							+ allname[val$position])) {
							Toast.makeText(ExplorerActivity.this,
									R.string.delete_done_message,
									Toast.LENGTH_LONG).show();
						reload();
					} else {
						Toast.makeText(ExplorerActivity.this,
								R.string.delete_error_title,
								Toast.LENGTH_LONG).show();
					}
				}

				DeleteConfirmClickListener(int val$po) {
					val$position = val$po;
				}

			}

			/**
			 * Pastes the pending copy into nowpath.
			 */
			class CopyPasteClickListener implements View.OnClickListener {

				private final LinearLayout val$tasteMessageLayout;
				private final TextView val$tasteNessageText;
				private final android.widget.Button val$tasteButton;

				@Override
				public void onClick(View arg0) {
					boolean check = true;
					final File file = new File(CopyFilePath, CopyFileName);
					for (int i = 0; i < allname.length; i++) {
						if (allname[i].equals(CopyFileName)) {
							Toast.makeText(ExplorerActivity.this,
									R.string.can_not_copy, Toast.LENGTH_LONG)
									.show();
							check = false;
							break;
						}
					}

					// On a name clash this block is skipped, so the pending copy and its bar stay
					// in place and the user can open another directory and paste again there.
					if (check) {
						try {
							if (file.isFile()) {
								CopySdcardFile(CopyFilePath + "/"
										+ CopyFileName, nowpath + "/"
										+ CopyFileName);
							} else {
								copy(CopyFilePath + "/" + CopyFileName
										+ "/", nowpath + "/" + CopyFileName
										+ "/");
							}

							Toast.makeText(ExplorerActivity.this,
									R.string.copy_done_message,
									Toast.LENGTH_LONG).show();
							reload();
						} catch (Exception e) {
							PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);

							Intent intent2 = new Intent();
							intent2.setClass(ExplorerActivity.this, ErrorActivity.class)
								.putExtra("errorMessage", e.toString());
							startActivity(intent2);
							finish();
						}

						val$tasteMessageLayout.setVisibility(View.GONE);
						val$tasteNessageText.setText("");
						val$tasteButton.setVisibility(View.GONE);
						CopyFileName = "";
						CopyFilePath = "";
						reload();
					}
				}

				CopyPasteClickListener(LinearLayout val$ll, TextView val$tv,
						android.widget.Button val$bt) {
					val$tasteMessageLayout = val$ll;
					val$tasteNessageText = val$tv;
					val$tasteButton = val$bt;
				}

			}

			/**
			 * Drops the pending copy and hides its bar without touching any file.
			 */
			class CopyCancelClickListener implements View.OnClickListener {

				private final LinearLayout val$tasteMessageLayout;
				private final TextView val$tasteNessageText;
				private final android.widget.Button val$tasteButton;

				@Override
				public void onClick(View arg0) {
					val$tasteMessageLayout.setVisibility(View.GONE);
					val$tasteNessageText.setText("");
					val$tasteButton.setVisibility(View.GONE);
					CopyFileName = "";
					CopyFilePath = "";
				}

				CopyCancelClickListener(LinearLayout val$ll, TextView val$tv,
										android.widget.Button val$bt) {
					val$tasteMessageLayout = val$ll;
					val$tasteNessageText = val$tv;
					val$tasteButton = val$bt;
				}

			}

		}

	}

}
