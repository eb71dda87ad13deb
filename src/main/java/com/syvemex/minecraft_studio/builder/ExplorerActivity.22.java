package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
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

public class ExplorerActivity extends Activity {
    public String[] allname;
    public Button GbtnSwitch;
    public LinearLayout LyWait;
    public TextView TvFilePath;
    public TextView FileNameText;
    public LinearLayout ExplorerLayout;
    public android.widget.Button MoreButton;
    public LinearLayout NoMobsLayout;
    public boolean IsOpen = false;
    public JsonObject OpenObject;
    public String JsonCodeString = "";
    public int nowMobsIndex = 0;
    public boolean IsSave = true;
    public android.widget.Button SaveButton;
    public String nowpath = "";
    public String CopyFileName = "";
    public String CopyFilePath = "";

    /**
     * Reads a JSON file into text and then switches the activity from the file list to the editor
     * view, or shows an error toast if the read fails.
     */
    class JsonFileLoader implements Runnable {
        private final File jsonPath;
        private final ExplorerActivity activity;

        JsonFileLoader(File file) {
            activity = ExplorerActivity.this;
            jsonPath = file;
        }

        @Override
        public void run() {
            // Any exception from opening or reading the file, not just a missing file, is reported
            // through JsonLoadErrorTask.
            try {
                FileInputStream inputStream = new FileInputStream(jsonPath);
                String jsonText = activity.readTextFromSDcard(inputStream);
                // Results are posted with runOnUiThread so that views are only touched on the UI
                // thread, whichever thread runs this loader.
                activity.runOnUiThread(new JsonLoadSuccessTask(jsonText, jsonPath));
            } catch (Exception error) {
                activity.runOnUiThread(new JsonLoadErrorTask());
            }
        }

        /**
         * Applies a successful load on the UI thread: it shows the text, resets the editing state
         * to "saved", selects index 0, hides the explorer and wait layouts, and takes a snapshot
         * of OpenObject.
         */
        class JsonLoadSuccessTask implements Runnable {
            private final File jsonPath;
            private final String fileString;
            private final JsonFileLoader loader;

            JsonLoadSuccessTask(String text, File file) {
                loader = JsonFileLoader.this;
                fileString = text;
                jsonPath = file;
            }

            @Override
            public void run() {
                TextView outputView = (TextView) loader.activity.findViewById(R.id.tv_path_text);
                outputView.setText(fileString);
                loader.activity.GbtnSwitch.setText(R.string.explorer);
                loader.activity.TvFilePath.setText(loader.activity.nowpath);
                loader.activity.IsOpen = true;
                // Save starts disabled and greyed, and IsSave is set to true, because a freshly
                // opened file has no edits yet.
                loader.activity.SaveButton.setEnabled(false);
                loader.activity.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                loader.activity.IsSave = true;
                // Every open starts again from index 0, whatever index was shown before.
                loader.activity.nowMobsIndex = 0;
                loader.activity.ToMobs(loader.activity.nowMobsIndex);
                // Strips the last five characters, which fits a four-letter extension plus its
                // dot: "zombie.json" (11 chars) becomes "zombie" (11 - 4 - 1 = 6). A name shorter
                // than five characters makes substring throw StringIndexOutOfBoundsException.
                loader.activity.FileNameText.setText(jsonPath.getName().substring(0, jsonPath.getName().length() - 4 - 1));
                loader.activity.ExplorerLayout.setVisibility(View.GONE);
                loader.activity.ShadowMode(false, false);
                loader.activity.MoreButton.setText(R.string.more);
                loader.activity.NoMobsLayout.setVisibility(View.GONE);
                // Built from OpenObject, not from fileString, and only after ToMobs has run, so it
                // holds OpenObject as it stands at that point. StringBuffer.append turns a null
                // object into the text "null".
                loader.activity.JsonCodeString = new StringBuffer().append(loader.activity.OpenObject).append("").toString();
                loader.activity.LyWait.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the wait layout and shows a toast. The nested listeners below reach the activity
         * through this task's loader.
         */
        class JsonLoadErrorTask implements Runnable {
            private final JsonFileLoader loader;

            JsonLoadErrorTask() {
                loader = JsonFileLoader.this;
            }

            @Override
            public void run() {
                loader.activity.LyWait.setVisibility(View.GONE);
                Toast.makeText(loader.activity, R.string.error_title, Toast.LENGTH_SHORT).show();
            }

            /**
             * Handles the rename dialog's confirm button. The new name must differ from the old
             * one and pass the character check before the rename is attempted.
             */
            class RenameDialogClickListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String fileName;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                RenameDialogClickListener(EditText text, String name) {
                    editText = text;
                    fileName = name;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String newName = editText.getText().toString();
                    // reject unchanged or empty names and names containing & / \ ? , * " < > |
                    if (!newName.equals(fileName) && newName.indexOf(38) == -1 && newName.indexOf(47) == -1 &&
                            newName.indexOf(92) == -1 && newName.indexOf(63) == -1 && newName.indexOf(44) == -1 &&
                            newName.indexOf(42) == -1 && newName.indexOf(34) == -1 && newName.indexOf(60) == -1 &&
                            newName.indexOf(62) == -1 && newName.indexOf(124) == -1 && !newName.equals("")) {
                        try {
                            // Both names are resolved against nowpath, so the entry is renamed in
                            // place and never moved to another directory.
                            new File(errorTask.loader.activity.nowpath, fileName)
                                    .renameTo(new File(errorTask.loader.activity.nowpath, newName));
                            Toast.makeText(errorTask.loader.activity, R.string.name_error_title, 1).show();
                            errorTask.loader.activity.reload();
                        } catch (FileUriExposedException error) {
                            PgyCrashManager.reportCaughtException(errorTask.loader.activity, error);
                            Intent intent = new Intent();
                            intent.setClass(errorTask.loader.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", error.toString());
                            errorTask.loader.activity.startActivity(intent);
                            errorTask.loader.activity.finish();
                        }
                    } else {
                        Toast.makeText(errorTask.loader.activity, R.string.copy_done_message, 1).show();
                    }
                }
            }

            /**
             * Dismisses the copy/move prompt and forgets the pending source, so no later confirm
             * can act on it.
             */
            class ClearTasteMessageListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                ClearTasteMessageListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteMessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    errorTask.loader.activity.CopyFileName = "";
                    errorTask.loader.activity.CopyFilePath = "";
                }
            }

            /**
             * Confirm step of a copy. The source is CopyFilePath/CopyFileName and the target is
             * the same name under nowpath.
             */
            class CopyConfirmClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                CopyConfirmClickListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    boolean canCopy = true;
                    File copyFileTrue = new File(errorTask.loader.activity.CopyFilePath, errorTask.loader.activity.CopyFileName);
                    // allname is the listing of the current directory. A copy is refused when an
                    // entry there already has the same name, which also covers pasting into the
                    // source directory itself.
                    for (int i = 0; i < errorTask.loader.activity.allname.length; i++) {
                        if (errorTask.loader.activity.allname[i].equals(errorTask.loader.activity.CopyFileName)) {
                            Toast.makeText(errorTask.loader.activity, R.string.are_you_sure, 1).show();
                            canCopy = false;
                            break;
                        }
                    }
                    if (canCopy) {
                        try {
                            // Files and directories take different copy routines. Directory paths
                            // get a trailing "/" on both source and target, and file paths do not.
                            if (copyFileTrue.isFile()) {
                                errorTask.loader.activity.CopySdcardFile(
                                        new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString(),
                                        new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()
                                );
                            } else {
                                errorTask.loader.activity.copy(
                                        new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString(),
                                        new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString()
                                );
                            }
                            Toast.makeText(errorTask.loader.activity, R.string.copy_error_title, 1).show();
                            errorTask.loader.activity.reload();
                        } catch (Exception error) {
                            PgyCrashManager.reportCaughtException(errorTask.loader.activity, error);
                            Intent intent = new Intent();
                            intent.setClass(errorTask.loader.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", error.toString());
                            errorTask.loader.activity.startActivity(intent);
                            errorTask.loader.activity.finish();
                        }
                        // This cleanup runs only when the copy went ahead. After a name clash,
                        // CopyFileName and CopyFilePath keep their values, so the pending copy can
                        // be confirmed again.
                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteMessageText.setText("");
                        tasteButton.setVisibility(View.GONE);
                        errorTask.loader.activity.CopyFileName = "";
                        errorTask.loader.activity.CopyFilePath = "";
                        errorTask.loader.activity.reload();
                    }
                }
            }

            /**
             * Same effect as ClearTasteMessageListener: it hides the prompt and clears the pending
             * source.
             */
            class CancelTasteClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                CancelTasteClickListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteMessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    errorTask.loader.activity.CopyFileName = "";
                    errorTask.loader.activity.CopyFilePath = "";
                }
            }

            /**
             * Confirm step of a move, done as copy-then-delete. A name clash in the current
             * directory blocks it.
             */
            class MoveConfirmClickListener implements View.OnClickListener {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteMessageText;
                private final android.widget.Button tasteButton;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                MoveConfirmClickListener(LinearLayout layout, TextView textView, android.widget.Button button) {
                    tasteMessageLayout = layout;
                    tasteMessageText = textView;
                    tasteButton = button;
                }

                @Override
                public void onClick(View view) {
                    boolean canMove = true;
                    File copyFileTrue = new File(errorTask.loader.activity.CopyFilePath, errorTask.loader.activity.CopyFileName);
                    try {
                        for (int i = 0; i < errorTask.loader.activity.allname.length; i++) {
                            if (errorTask.loader.activity.allname[i].equals(errorTask.loader.activity.CopyFileName)) {
                                Toast.makeText(errorTask.loader.activity, R.string.can_not_copy, 1).show();
                                canMove = false;
                                break;
                            }
                        }
                        if (canMove) {
                            // Moving into the directory the item already lives in skips both copy
                            // and delete, but the toast and reload below still run.
                            if (!errorTask.loader.activity.nowpath.equals(errorTask.loader.activity.CopyFilePath)) {
                                if (copyFileTrue.isFile()) {
                                    errorTask.loader.activity.CopySdcardFile(
                                            new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString(),
                                            new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()
                                    );
                                    // The source is deleted only after the copy call has returned
                                    // without throwing, so a copy that throws leaves the original
                                    // in place.
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString());
                                } else {
                                    errorTask.loader.activity.copy(
                                            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString(),
                                            new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString()).append("/").toString()
                                    );
                                    DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.CopyFilePath).append("/").toString()).append(errorTask.loader.activity.CopyFileName).toString());
                                }
                            }
                            Toast.makeText(errorTask.loader.activity, R.string.move_error_title, 1).show();
                            errorTask.loader.activity.reload();
                        }
                    } catch (Exception error) {
                        Toast.makeText(errorTask.loader.activity, R.string.z_move, 1).show();
                    }
                    // Unlike the copy listener, cleanup here runs on every path: after a move,
                    // after a name clash, and after an exception.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteMessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    errorTask.loader.activity.CopyFileName = "";
                    errorTask.loader.activity.CopyFilePath = "";
                    errorTask.loader.activity.reload();
                }
            }

            /**
             * Deletes the entry at index in the current directory. The listing is reloaded only
             * when DeleteFileUtil reports success.
             */
            class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
                private final int index;
                private final JsonLoadErrorTask errorTask = JsonLoadErrorTask.this;

                DeleteConfirmClickListener(int index) {
                    this.index = index;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The path is rebuilt from nowpath and allname[index] when the dialog is
                    // confirmed. It therefore points at whatever allname holds at that index at
                    // click time.
                    if (DeleteFileUtil.delete(new StringBuffer().append(new StringBuffer().append(errorTask.loader.activity.nowpath).append("/").toString()).append(errorTask.loader.activity.allname[index]).toString())) {
                        Toast.makeText(errorTask.loader.activity, R.string.delete_error_title, 1).show();
                        errorTask.loader.activity.reload();
                    } else {
                        Toast.makeText(errorTask.loader.activity, R.string.move_done_message, 1).show();
                    }
                }
            }
        }
    }

    /**
     * A long press on a list entry opens a menu with rename, copy, move, delete and copy path, in
     * that order. FileMenuClickListener receives the item's position in this list.
     */
    class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final ImageButton closeButton;
        private final LinearLayout tasteMessageLayout;
        private final android.widget.Button tasteButton;
        private final TextView tasteMessageText;
        private final ExplorerActivity activity = ExplorerActivity.this;

        FileItemLongClickListener(LinearLayout layout, TextView textView, android.widget.Button button, ImageButton imageButton) {
            tasteMessageLayout = layout;
            tasteMessageText = textView;
            tasteButton = button;
            closeButton = imageButton;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes allname directly, so allname must list entries in the same order as
            // the adapter behind this list.
            String fileName = activity.allname[position];
            String[] menuItems = {
                    activity.getString(R.string.name),
                    activity.getString(R.string.copy),
                    activity.getString(R.string.move),
                    activity.getString(R.string.delete),
                    activity.getString(R.string.copy_path)
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(menuItems, new FileMenuClickListener(fileName, position, tasteMessageLayout, tasteMessageText, tasteButton, closeButton));
            builder.show();
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        }

        /**
         * Does the same UI switch as JsonLoadSuccessTask, except that GbtnSwitch's text is left
         * unchanged.
         */
        class FileOpenUiUpdater implements Runnable {
            private final File jsonPath;
            private final String fileString;
            private final FileItemLongClickListener listener;

            FileOpenUiUpdater(String text, File file) {
                listener = FileItemLongClickListener.this;
                fileString = text;
                jsonPath = file;
            }

            @Override
            public void run() {
                TextView outputView = (TextView) listener.activity.findViewById(R.id.tv_path_text);
                outputView.setText(fileString);
                listener.activity.TvFilePath.setText(listener.activity.nowpath);
                listener.activity.IsOpen = true;
                listener.activity.SaveButton.setEnabled(false);
                listener.activity.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                listener.activity.IsSave = true;
                listener.activity.nowMobsIndex = 0;
                listener.activity.ToMobs(listener.activity.nowMobsIndex);
                // Same five-character trim as in JsonLoadSuccessTask. Names under five characters
                // throw.
                listener.activity.FileNameText.setText(jsonPath.getName().substring(0, jsonPath.getName().length() - 4 - 1));
                listener.activity.ExplorerLayout.setVisibility(View.GONE);
                listener.activity.ShadowMode(false, false);
                listener.activity.MoreButton.setText(R.string.more);
                listener.activity.NoMobsLayout.setVisibility(View.GONE);
                listener.activity.JsonCodeString = new StringBuffer().append(listener.activity.OpenObject).append("").toString();
                listener.activity.LyWait.setVisibility(View.GONE);
            }
        }
    }
}
