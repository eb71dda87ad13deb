package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.FileUriExposedException;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.pgyersdk.crash.PgyCrashManager;
import java.io.File;
import java.io.FileInputStream;

public class ExplorerActivity extends Activity  {
	public String[] allname;

	public LinearLayout LyWait;
	public LinearLayout ExplorerLayout;
	public JsonObject OpenObject;
	public String JsonCodeString = "";
	public int nowMobsIndex = 0;
	public TextView FileNameText;
	public boolean IsSave = true;
	public boolean IsOpen = false;
	public String nowpath = "";
	public String CopyFilePath = "";
	public String CopyFileName = "";
	public LinearLayout NoMobsLayout;
	public android.widget.Button MoreButton;
	public android.widget.Button SaveButton;

	// Reads the JSON file in the background and hands the result to the UI thread
	class JsonFileLoader implements Runnable {
		private final File jsonPath;
        @Override
        public void run() {
            try {
                FileInputStream fis = new FileInputStream(jsonPath);
                String fileString = readTextFromSDcard(fis);
                // Views may only be touched on the UI thread, so the text read here is handed over
                // through runOnUiThread.
                runOnUiThread(new JsonLoadedUpdater(fileString, jsonPath));
            } catch (Exception e) {
                // Any failure, including a missing file or a read error, only hides the wait
                // layout and shows a toast, and leaves the editor state as it was.
                runOnUiThread(new LoadFailedNotifier());
            }
        }
        JsonFileLoader(File jsonPath) {
            this.jsonPath = jsonPath;
        }
        class JsonLoadedUpdater implements Runnable {
            private final String fileString;
            private final File jsonPath;

            @Override
            public void run() {
                TextView path = findViewById(R.id.path_HorizontalScrollView);
                path.setText(fileString);
                FilePathTextView.setText(nowpath);
                // A freshly opened file counts as saved, so the save button is disabled and greyed
                // until an edit happens.
                IsOpen = true;
                SaveButton.setEnabled(false);
                SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                IsSave = true;
                // The index is reset before ToMobs so the view starts from the first entry.
                nowMobsIndex = 0;
                ToMobs(nowMobsIndex);
                // Drops the last five characters, which fits a ".json" extension, e.g.
                // "zombie.json" (11 chars) becomes "zombie" (6 chars). A name shorter than five
                // characters makes substring throw on the UI thread.
                FileNameText.setText(jsonPath.getName().substring(0, jsonPath.getName().length() - 4 - 1));
                ExplorerLayout.setVisibility(View.GONE);
                setEditState(false, false);
                MoreButton.setText(R.string.editor_add_pyramid_uv);
                NoMobsLayout.setVisibility(View.GONE);
                // String concatenation calls toString(), so a null OpenObject gives the text
                // "null".
                JsonCodeString = OpenObject + "";
                // The wait layout is hidden last, once every view has been updated.
                LyWait.setVisibility(View.GONE);
            }

            JsonLoadedUpdater(String fileString, File jsonPath) {
                this.fileString = fileString;
                this.jsonPath = jsonPath;
            }
        }
        class LoadFailedNotifier implements Runnable {
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
            }

            /**
             * Dismisses the paste bar and empties CopyFilePath and CopyFileName, which the paste
             * and move listeners read.
             */
            class CancelPasteListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);

                    CopyFileName = "";
                    CopyFilePath = "";
                }

                CancelPasteListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            /**
             * Same effect as CancelPasteListener: the paste bar is hidden and the pending copy is
             * forgotten.
             */
            class ClearCopyStateListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);

                    CopyFileName = "";
                    CopyFilePath = "";
                }

                ClearCopyStateListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            class DeleteFileListener implements DialogInterface.OnClickListener {

                private final int index;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // index points into allname, so the listing must not have been reloaded since
                    // the dialog was built. Only a successful delete reloads the listing.
                    if (DeleteFileUtil.delete(nowpath + "/" + allname[index])) {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                        reload();
                    } else {
                        Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
                    }
                }

                DeleteFileListener(int index) {
                    this.index = index;
                }
            }

            class PasteFileListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    // equalName stays true only when no entry in the current folder has the copied
                    // name. A clash blocks the paste, and the pending copy is then kept, since the
                    // clearing below runs only inside this branch.
                    boolean equalName = true;
                    // This File only decides whether a single file or a whole folder is copied.
                    File files1 = new File(CopyFilePath, CopyFileName);
                    // allname must hold the entries of nowpath. The comparison uses equals, so it
                    // is case-sensitive.
                    for (int i =0; i<(allname.length); i++) {
                        if (allname[i].equals(CopyFileName)) {
                            equalName = false;
                            Toast.makeText(ExplorerActivity.this, R.string.are_you_sure, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (equalName) {
                        try {
                            if (files1.isFile()) {
                                CopySdcardFile(CopyFilePath+"/"+CopyFileName, nowpath+"/"+CopyFileName);
                            } else {
                                // A folder is copied with trailing slashes on both the source and
                                // target paths.
                                copy(CopyFilePath+"/"+CopyFileName+"/", nowpath+"/"+CopyFileName+"/");
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.copy_error_title, Toast.LENGTH_LONG).show();
                            reload();
                        } catch (Exception e2) {
                            // On any copy failure the exception is reported and ErrorActivity
                            // replaces this activity. The lines after the catch still run.
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e2);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage",e2.toString());
                            ExplorerActivity.this.startActivity(intent);
                            ExplorerActivity.this.finish();
                        }
                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteNessageText.setText("");
                        tasteButton.setVisibility(View.GONE);

                        CopyFileName = "";
                        CopyFilePath = "";
                        reload();
                    }
                }

                PasteFileListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            class MoveFileListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;

                @Override
                public void onClick(View v) {
                    boolean equalName = true;
                    File files1 = new File(CopyFilePath, CopyFileName);
                    try {
                        for (int i =0; i<(allname.length); i++) {
                            if (allname[i].equals(CopyFileName)) {
                                equalName = false;
                                Toast.makeText(ExplorerActivity.this, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if (equalName) {
                            // Moving into the folder the item came from copies and deletes
                            // nothing, but the moved message below is still shown.
                            if (!nowpath.equals(CopyFilePath)) {
                                // A move is a copy followed by deleting the source
                                if (files1.isFile()) {
                                    CopySdcardFile(CopyFilePath+"/"+CopyFileName, nowpath+"/"+CopyFileName);
                                    // The source is deleted only after the copy returned without
                                    // throwing, so a failed copy leaves the original in place.
                                    DeleteFileUtil.delete(CopyFilePath+"/"+CopyFileName);
                                } else {
                                    copy(CopyFilePath+"/"+CopyFileName+"/", nowpath+"/"+CopyFileName+"/");
                                    DeleteFileUtil.delete(CopyFilePath+"/"+CopyFileName);
                                }
                            }
                            Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                            reload();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, R.string.z_move, Toast.LENGTH_LONG).show();
                    }
                    // Unlike paste, the pending copy state is cleared on every outcome, including
                    // a name clash or an exception.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);

                    CopyFileName = "";
                    CopyFilePath = "";
                    reload();
                }

                MoveFileListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
            }

            class RenameFileListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String onFileName;

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String oldname = onFileName;
                    String newname = editText.getText().toString();
                    // Reject unchanged or empty names and characters not allowed in file names
                    if (newname.equals(oldname) || newname.indexOf('&') != -1 || newname.indexOf('/')!= -1 || newname.indexOf('\\')!= -1 || newname.indexOf('?')!= -1 || newname.indexOf(',')!= -1 || newname.indexOf('*') != -1 || newname.indexOf('"') != -1 || newname.indexOf('<') != -1 || newname.indexOf('>') != -1 || newname.indexOf('|') != -1 || newname.equals("")) {
                        Toast.makeText(ExplorerActivity.this, R.string.copy_done_message,Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // Both files are resolved in nowpath, so a rename never moves the item
                            // to another folder.
                            File oldFile = new File(nowpath, oldname);
                            File newFile = new File(nowpath, newname);
                            oldFile.renameTo(newFile);
                            Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG).show();
                            reload();
                        } catch (FileUriExposedException e) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, e);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage",e.toString());
                            ExplorerActivity.this.startActivity(intent);
                            ExplorerActivity.this.finish();
                        }
                    }

                }

                RenameFileListener(EditText editText, String onFileName) {
                    this.editText = editText;
                    this.onFileName = onFileName;
                }
            }
        }

	}
}
