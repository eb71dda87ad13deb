package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.FileUriExposedException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.syvemex.glassdesign.Button;
import java.io.File;
import java.io.FileInputStream;

// This file shows part of the class ExplorerActivity: the file list's long-click menus, the copy,
// move, delete and rename actions, and the tasks that load a JSON file for display.
// Members of the class used here, declared in other parts:
//   public String readTextFromSDcard(InputStream stream) throws Exception
//   public static void copyPath(String s, Context context)
//   public int copy(String s, String s1)
//   public int CopySdcardFile(String s, String s1)
//   public void reload()
public class ExplorerActivity extends Activity {
    public Button GbtnSwitch;
    public JsonObject OpenObject;
    public android.widget.Button SaveButton;
	public TextView TvFilePath;
    public String[] allname;
    public boolean IsOpen = false;
    public String JsonCodeString = "";
    public boolean IsSave = true;
    public String nowpath = "";
	/**
	 * CopyFileName and CopyFilePath hold the pending copy or move source. Both are empty when
	 * nothing is pending.
	 */
	public String CopyFileName = "";
	public String CopyFilePath = "";
	
	/**
	 * Long-click handling for the file list. Its menu runs rename, copy, move, delete, or
	 * copy-path on the pressed entry.
	 */
	class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

		/**
		 * Handles the chosen long-click menu item for one entry. It keeps the entry's name and
		 * list position plus the banner views used by copy and move.
		 */
		class FileMenuClickListener implements DialogInterface.OnClickListener {
			private final String on_file_name;
			private final int position;
            private final LinearLayout tasteMessageLayout;
            private final TextView     tasteNessageText;
            private final android.widget.Button tasteButton;
            private final ImageButton  closeButton;

			FileMenuClickListener(String file_name, int position, LinearLayout tastemessagelayout, TextView tastemessage, android.widget.Button tastebutton, ImageButton dismisscopybutton) {
                on_file_name = file_name;
				this.position = position;
                tasteMessageLayout = tastemessagelayout;
                tasteNessageText   = tastemessage;
                tasteButton        = tastebutton;
                closeButton        = dismisscopybutton;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
                // which is the index of the chosen menu item: 0 rename, 1 copy, 2 move, 3 delete,
                // 4 copy path.
                switch (which) {
                    case 0: {
                        AlertDialog.Builder renameDialog = new AlertDialog.Builder(ExplorerActivity.this);
                        renameDialog.setCancelable(true);
                        renameDialog.setTitle(new StringBuffer().append(new StringBuffer().append(getString(R.string.name)).append(" ").toString())
                                .append(on_file_name)
                                .toString());
                        EditText edt = new EditText(ExplorerActivity.this);
                        edt.setText(on_file_name);
                        renameDialog.setView(edt);
                        renameDialog.setPositiveButton(android.R.string.ok,
                                new RenameClickListener(edt, on_file_name));
                        renameDialog.show();
                        break;
                    }
                    case 1: {
                        // Copy only records the source. Nothing is written until the banner's
                        // paste button is pressed in the target directory.
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(new StringBuffer().append(getString(R.string.z_copy))
                                .append(CopyFileName)
                                .toString());
                        tasteButton.setVisibility(View.VISIBLE);

                        // Each copy or move rebinds both banner buttons, so the last menu choice
                        // decides what paste and dismiss do.
                        closeButton.setOnClickListener(new DismissCopyClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new PasteClickListener(tasteMessageLayout, tasteNessageText, tasteButton));


                        break;
                    }
                    case 2: {
                        // Move records the source the same way as copy, but the paste button is
                        // bound to MoveClickListener.
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(new StringBuffer().append(getString(R.string.z_move))
                                .append(CopyFileName)
                                .toString());
                        tasteButton.setVisibility(View.VISIBLE);

                        closeButton.setOnClickListener(new DismissMoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new MoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));


                        break;
                    }
                    case 3: {
                        String delmessage = String.format(getResources().getString(
                                R.string.are_you_sure), allname[position]);
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setTitle(delmessage)
                                .setPositiveButton(R.string.delete,
                                        new DeleteClickListener(position))
                                .show();
                        break;
                    }
                    case 4: {
                        // The full path of the entry, nowpath + "/" + name, is handed to copyPath.
                        copyPath(new StringBuffer().append(new StringBuffer().append(nowpath).append("/").toString())
                                .append(on_file_name)
                                .toString(), ExplorerActivity.this);
                        Toast.makeText(ExplorerActivity.this, R.string.copy_done_message,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
			}
            class RenameClickListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String on_file_name;

                RenameClickListener(EditText edt, String file_name) {
                    editText = edt;
                    on_file_name = file_name;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String now_name = editText.getText().toString();
                    // The name is rejected if it is unchanged, empty, or contains any of & / \ ? ,
                    // * " < > |. Only a new, non-empty name without these characters reaches the
                    // rename.
                    if (((now_name.equals(on_file_name)) || (now_name.indexOf('&') != -1) || (now_name.indexOf('/') != -1) || (now_name.indexOf('\\') != -1)
                            || (now_name.indexOf('?') != -1) || (now_name.indexOf(',') != -1) || (now_name.indexOf('*') != -1)
                            || (now_name.indexOf('\"') != -1) || (now_name.indexOf('<') != -1) || (now_name.indexOf('>') != -1)
                            || (now_name.indexOf('|') != -1)) || (now_name.equals("")))
                    {
                        Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        try {
                            // Both names are resolved against nowpath, so the rename happens
                            // within the current directory.
                            new File(nowpath, on_file_name)
                                    .renameTo(new File(nowpath, now_name));
                            Toast.makeText(ExplorerActivity.this, R.string.name_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        } catch (FileUriExposedException e) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
                            Intent el = new Intent();
                            el.setClass(ExplorerActivity.this, ErrorActivity.class);
                            el.putExtra("errorMessage", e.toString());
                            startActivity(el);
                            finish();
                        }
                    }
                }
            }

            /**
             * Cancels a pending copy by hiding the banner and clearing the pending source.
             */
            class DismissCopyClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                DismissCopyClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    // Empty CopyFileName and CopyFilePath mean no copy or move is pending.
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            /**
             * Pastes the pending copy into the directory now shown.
             */
            class PasteClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                PasteClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    File file = new File(CopyFilePath, CopyFileName);
                    boolean copying = true;

                    // The paste is refused if the current directory already has an entry with the
                    // same name. This includes pasting back into the source directory.
                    for (String aAllname : allname) {
                        if (aAllname.equals(CopyFileName)) {
                            Toast.makeText(ExplorerActivity.this, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                            copying = false;
                            break;
                        }
                    }

                    // When the paste is refused, the banner and pending source stay as they are,
                    // so the user can browse elsewhere and press paste again.
                    if (copying) {
                        try {
                            if (file.isFile()) {
                                // Plain files are copied to a path in the current directory with
                                // the same name, e.g. "/sdcard/a/b.json" to "/sdcard/x/b.json".
                                CopySdcardFile(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                        .append("/").toString())
                                                .append(CopyFileName)
                                                .toString(),
                                        new StringBuffer().append(new StringBuffer().append(nowpath)
                                                .append("/").toString())
                                                .append(CopyFileName)
                                                .toString());
                            } else {
                                // Directories go through copy with a trailing slash on both paths.
                                // For example, CopyFilePath "/sdcard/a" with CopyFileName "b"
                                // becomes "/sdcard/a/b/" and is copied to nowpath + "/b/".
                                copy(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                        .append("/").toString())
                                                .append(CopyFileName)
                                                .toString()).append("/").toString(),
                                        new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(nowpath)
                                                .append("/").toString())
                                                .append(CopyFileName)
                                                .toString()).append("/").toString());
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        } catch (Exception e) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
                            Intent el = new Intent();
                            el.setClass(ExplorerActivity.this, ErrorActivity.class);
                            el.putExtra("errorMessage", e.toString());
                            startActivity(el);
                            finish();
                        }

                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteNessageText.setText("");
                        tasteButton.setVisibility(View.GONE);
                        CopyFileName = "";
                        CopyFilePath = "";
                        reload();
                    }
                }
            }

            /**
             * Cancels a pending move. The effect is the same as cancelling a copy.
             */
            class DismissMoveClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                DismissMoveClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            /**
             * Moves the pending entry into the directory now shown by copying it and then deleting
             * the source.
             */
            class MoveClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView     tasteNessageText;
                private final android.widget.Button tasteButton;

                MoveClickListener(LinearLayout layout, TextView text, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteNessageText   = text;
                    tasteButton        = button;
                }

                @Override
                public void onClick(View view) {
                    // The source is rebuilt from the pending fields set by the move menu item;
                    // nowpath is the directory being shown when paste is pressed.
                    File file = new File(CopyFilePath, CopyFileName);
                    boolean moving = true;

                    try {
                        // allname holds the entries of the directory now shown, so a name clash
                        // blocks the move. Moving into the source directory itself is blocked too,
                        // because the source name is listed there.
                        for (String aAllname : allname) {
                            if (aAllname.equals(CopyFileName)) {
                                Toast.makeText(ExplorerActivity.this, R.string.can_not_move, Toast.LENGTH_LONG).show();
                                moving = false;
                                break;
                            }
                        }

                        if (moving) {
                            if (!nowpath.equals(CopyFilePath)) {
                                if (file.isFile()) {
                                    CopySdcardFile(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString(),
                                            new StringBuffer().append(new StringBuffer().append(nowpath)
                                                    .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString());
                                    // The source is deleted only after CopySdcardFile returns. If
                                    // the copy throws, control jumps to the catch and the source
                                    // stays in place.
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString());
                                } else {
                                    copy(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString()).append("/").toString(),
                                            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(nowpath)
                                                    .append("/").toString())
                                                    .append(CopyFileName)
                                                    .toString()).append("/").toString());
                                    // The directory tree is removed only after copy returns
                                    // without throwing.
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(CopyFilePath)
                                            .append("/").toString())
                                            .append(CopyFileName)
                                            .toString());
                                }
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                    }

                    // The banner and pending fields are reset after every attempt, whether it
                    // succeeded, was blocked or failed, so a later move needs a fresh menu choice.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    CopyFileName = "";
                    CopyFilePath = "";
                    reload();
                }
            }

            /**
             * Deletes the entry at the position captured when the menu opened, after the user
             * confirms.
             */
            class DeleteClickListener implements DialogInterface.OnClickListener {
                private final int position;

                DeleteClickListener(int position) {
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The path is looked up from allname when the delete is confirmed. The list is
                    // reloaded only if the delete reports success.
                    if (DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(nowpath)
                            .append("/").toString())
                            .append(allname[position])
                            .toString())) {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_done_message,
                                Toast.LENGTH_LONG).show();
                        reload();
                    } else {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_error_title,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
		}
	}

	/**
	 * Reads a JSON file as text and shows it in place of the file list, using the given progress
	 * dialog.
	 */
	class LoadFileTask implements Runnable {
		private final File        jsonPath;
		private final ProgressDialog pdailog;

        LoadFileTask(File jsonPath, ProgressDialog pdailog) {
			this.jsonPath = jsonPath;
			this.pdailog = pdailog;
		}

		@Override
		public void run() {
			try {
                FileInputStream json = new FileInputStream(jsonPath);
        		String jsonString = readTextFromSDcard(json);
        		// Views are touched only through runOnUiThread, because this task reads the file
        		// off the UI thread.
        		runOnUiThread(new LoadedFileUiUpdater(jsonString, pdailog));
            }catch (Exception e){
        		runOnUiThread(new LoadErrorUiUpdater(pdailog));
            }
		}

        class LoadedFileUiUpdater implements Runnable {
                private final String fileString;
                private final ProgressDialog pdailog;
                LoadedFileUiUpdater(String jsonString, ProgressDialog pdailog) {
                    fileString = jsonString;
                    this.pdailog = pdailog;
                }

                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tv_path_text)).setText(fileString);
                    GbtnSwitch.setText(R.string.explorer);
                    TvFilePath.setText(nowpath);
                    // Saving stays disabled and greyed until the content changes, matching IsSave
                    // being true for freshly loaded content.
                    SaveButton.setEnabled(false);
                    SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                    IsSave = true;
                    IsOpen = true;
                    // JsonCodeString is the string form of OpenObject, not of fileString. A null
                    // OpenObject gives the text "null".
                    JsonCodeString = new StringBuffer().append(OpenObject)
                            .append("")
                            .toString();
                    // The dialog is dismissed last, after every view and flag has been updated.
                    pdailog.dismiss();
                }
            }
        
        /**
         * Shown when the file could not be read. It only dismisses the dialog and shows an error
         * toast.
         */
        class LoadErrorUiUpdater implements Runnable {
                private final ProgressDialog pdailog;

                LoadErrorUiUpdater(ProgressDialog pdailog) {
                    this.pdailog = pdailog;
                }

                @Override
                public void run() {
                    pdailog.dismiss();
                    Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
                }
            }
    }
}
