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
import java.io.File;

/**
 * File browser screen. It tracks the current directory, the open code object and a pending copy or
 * move between directories.
 */
public class ExplorerActivity extends Activity {
    // 打开文件
    public boolean IsOpen = false;
    // 源码
    public JsonObject OpenObject;
    public String JsonCodeString = "";

    // 是否保存代码
    public boolean IsSave = true;

    public android.widget.Button SaveButton;
    // 文件名
    public String[] allname;
    public String nowpath = "";
    /**
     * CopyFileName and CopyFilePath hold the entry waiting to be pasted or moved. Both are set
     * together and reset to "" together when the operation ends or is cancelled.
     */
    public String CopyFileName = "";
    public String CopyFilePath = "";

    /**
     * Long-click handler for entries of the current directory. It opens a menu for rename, copy,
     * move, delete and copy path.
     */
    class FileItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
        private final LinearLayout tasteMessageLayout;
        private final TextView tasteNessageText;
        private final android.widget.Button tasteButton;
        private final ImageButton closeButton;
        
        FileItemLongClickListener2(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton) {
            this.tasteMessageLayout = tasteMessageLayout;
            this.tasteNessageText = tasteNessageText;
            this.tasteButton = tasteButton;
            this.closeButton = closeButton;
        }

        /**
         * Runs the chosen menu action for one entry. It keeps the entry's name and position from
         * the moment of the long click.
         */
        class ItemMenuClickListener implements DialogInterface.OnClickListener {
            private final String on_file_name;
            private final int position;
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            private final ImageButton closeButton;
            
            ItemMenuClickListener(String on_file_name, int position, LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton) {
                this.on_file_name = on_file_name;
                this.position = position;
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
                this.closeButton = closeButton;
            }

            /**
             * Renames the entry inside nowpath to the text typed into the dialog.
             */
            class RenameClickListener implements DialogInterface.OnClickListener {
                private final EditText editText;
                private final String on_file_name;
                
                RenameClickListener(EditText editText, String on_file_name) {
                    this.editText = editText;
                    this.on_file_name = on_file_name;
                }

                @Override
                public void onClick(DialogInterface p1, int p2) {
                    String newname = editText.getText().toString();
                    //新名称不能与原名相同、不能为空，也不能含非法字符
                    if (newname.equals(on_file_name) || newname.indexOf('&') != -1 || newname.indexOf('/') != -1 || newname.indexOf('\\') != -1 || newname.indexOf('?') != -1 || newname.indexOf(',') != -1 || newname.indexOf('*') != -1 || newname.indexOf('\"') != -1 || newname.indexOf('<') != -1 || newname.indexOf('>') != -1 || newname.indexOf('|') != -1 || newname.equals("")) {
                        Toast.makeText(ExplorerActivity.this, R.string.name_error_title, Toast.LENGTH_LONG).show();
                    }
                    else {
                        try {
                            File oldFile = new File(nowpath, on_file_name);
                            File newFile = new File(nowpath, newname);
                            oldFile.renameTo(newFile);
                            Toast.makeText(ExplorerActivity.this, R.string.name_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                        catch (FileUriExposedException ex) {
                            PgyCrashManager.reportCaughtException(ExplorerActivity.this, ex);
                            Intent intent = new Intent();
                            intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                            intent.putExtra("errorMessage", ex.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }

            /**
             * Deletes the entry after the user confirms. Only the positive button triggers it.
             */
            class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
                private final int position;
                
                DeleteConfirmClickListener(int position) {
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // The path is built from allname at the moment of confirmation, indexed by the
                    // position captured when the menu opened, not from on_file_name.
                    boolean result = DeleteFileUtil.delete(nowpath + "/" + allname[position]);
                    if (result) {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_done_message, Toast.LENGTH_LONG).show();
                        reload();
                    }
                    else {
                        Toast.makeText(ExplorerActivity.this, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which index follows the order of the item array built in onItemLongClick: 0
                // rename, 1 copy, 2 move, 3 delete, 4 copy path. Reordering that array without
                // changing these cases runs the wrong action.
                switch (which) {
                    case 0:
                        //重命名
                        AlertDialog.Builder rename_builder = new AlertDialog.Builder(ExplorerActivity.this);
                        rename_builder.setCancelable(true);
                        rename_builder.setTitle(ExplorerActivity.this.getString(R.string.name)+" "+on_file_name);
                        final EditText editText = new EditText(ExplorerActivity.this);
                        editText.setText(on_file_name);
                        rename_builder.setView(editText);
                        rename_builder.setPositiveButton(android.R.string.ok, new RenameClickListener(editText, on_file_name));
                        rename_builder.show();

                        break;
                    case 1:
                        //复制
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(ExplorerActivity.this.getString(R.string.z_copy) + CopyFileName);
                        tasteButton.setVisibility(View.VISIBLE);
                        // Each copy or move replaces both button listeners, so only the latest
                        // pending operation can be pasted or cancelled.
                        closeButton.setOnClickListener(new CancelPasteClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new PasteClickListener(tasteMessageLayout, tasteNessageText, tasteButton));

                        break;
                    case 2:
                        //移动
                        CopyFileName = allname[position];
                        CopyFilePath = nowpath;
                        tasteMessageLayout.setVisibility(View.VISIBLE);
                        tasteNessageText.setText(ExplorerActivity.this.getString(R.string.z_move) + CopyFileName);
                        tasteButton.setVisibility(View.VISIBLE);
                        closeButton.setOnClickListener(new CancelMoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));
                        tasteButton.setOnClickListener(new MoveClickListener(tasteMessageLayout, tasteNessageText, tasteButton));

                        break;
                    case 3:
                        //删除
                        String tipString = String.format(getResources()
                            .getString(R.string.are_you_sure),
                            allname[position]);

                        new AlertDialog.Builder(ExplorerActivity.this).setTitle(tipString).setPositiveButton(
                            R.string.delete, new DeleteConfirmClickListener(position)).show();

                        break;
                    case 4:
                        //复制路径
                        copyPath(nowpath + "/" + on_file_name, ExplorerActivity.this);
                        Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }

        /**
         * Runs after a path has been loaded. It updates both path views, marks the code as saved
         * and open, and keeps a string snapshot of OpenObject.
         */
        class PathLoadedRunnable implements Runnable {
            private final String FileString;
            private final ProgressDialog pdailog;
            
            PathLoadedRunnable(String FileString, ProgressDialog pdailog) {
                this.FileString = FileString;
                this.pdailog = pdailog;
            }

            @Override
            public void run() {
                ((TextView) findViewById(R.id.path_HorizontalScrollView)).setText(FileString);
                FilePathTextView.setText(nowpath);
                SaveButton.setEnabled(false);
                SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                IsSave = true;
                IsOpen = true;

                // String concatenation turns a null OpenObject into the text "null" rather than
                // throwing.
                JsonCodeString = OpenObject + "";
                // The progress dialog is dismissed last, after all state has been updated.
                pdailog.dismiss();
            }
        }

        /**
         * Pastes the pending entry into nowpath. Files and directories go through different copy
         * helpers.
         */
        class PasteClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            PasteClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {
                // A paste is refused when the current listing already has an entry with exactly
                // the same name. Pasting back into the source directory is always refused, because
                // the source itself is listed there.
                boolean c = true;
                File f = new File(CopyFilePath, CopyFileName);
                for (int i = 0; i < allname.length; i++) {
                    // The name comparison is exact and case-sensitive.
                    if (allname[i].equals(CopyFileName)) {
                        c = false;
                        Toast.makeText(ExplorerActivity.this, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                if (!c) {
                    return;
                }
                try {
                    if (f.isFile()) {
                        CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName);
                    }
                    else {
                        // Directory paths are passed with a trailing "/" and file paths without
                        // one.
                        copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/");
                    }
                    Toast.makeText(ExplorerActivity.this, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                    reload();
                }
                catch (Exception ex) {
                    PgyCrashManager.reportCaughtException(ExplorerActivity.this, ex);
                    Intent intent = new Intent();
                    intent.setClass(ExplorerActivity.this, ErrorActivity.class);
                    intent.putExtra("errorMessage", ex.toString());
                    startActivity(intent);
                    finish();
                }
                // This reset runs after both the success path and the error path, so the pending
                // copy is always cleared once paste is pressed, even after finish() was called.
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
                reload();
            }
        }

        /**
         * Cancels a pending copy by hiding the bar and clearing the recorded source.
         */
        class CancelPasteClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            CancelPasteClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
            }
        }

        /**
         * Moves the pending entry by copying it into nowpath and then deleting the source.
         */
        class MoveClickListener implements View.OnClickListener {
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            
            MoveClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton) {
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
            }

            @Override
            public void onClick(View v) {

                // The duplicate-name check matches the one used for paste, but any failure here
                // only shows a toast and stays on this screen.
                boolean c = true;
                File f = new File(CopyFilePath, CopyFileName);
                try {
                    for (int i = 0; i < allname.length; i++) {
                        if (allname[i].equals(CopyFileName)) {
                            c = false;
                            Toast.makeText(ExplorerActivity.this, R.string.can_not_move, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (c) {
                        // The source is deleted only after the copy call returns. An exception
                        // from the copy jumps to the catch and leaves the source in place.
                        if (!nowpath.equals(CopyFilePath)) {
                            if (f.isFile()) {
                                CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName);
                                DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                //删除文件或文件夹
                            }
                            else {
                                copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/");
                                DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                //删除文件或文件夹
                            }
                        }
                        Toast.makeText(ExplorerActivity.this, R.string.move_done_message, Toast.LENGTH_LONG).show();
                        reload();
                    }
                }
                catch (Exception ex) {
                    Toast.makeText(ExplorerActivity.this, R.string.move_error_title, Toast.LENGTH_LONG).show();
                }
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
                reload();
            }
        }

        /**
         * Cancels a pending move by hiding the bar and clearing the recorded source.
         */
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
            public void onClick(View v) {
                tasteMessageLayout.setVisibility(View.GONE);
                tasteNessageText.setText("");
                tasteButton.setVisibility(View.GONE);
                CopyFileName = "";
                CopyFilePath = "";
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> p1, View p2, final int p3, long p4) {
            String on_file_name;
            // p3 is used directly as an index into allname, so the adapter must list entries in
            // the same order as allname.
            on_file_name = allname[p3];
            //通过View的参数p3，找到longClick时的文件名字符串

            //创建一个 下拉菜单：新建 -> 一个String数组
            String[] item = new String[] {ExplorerActivity.this.getString(R.string.name), ExplorerActivity.this.getString(R.string.copy), ExplorerActivity.this.getString(R.string.move), ExplorerActivity.this.getString(R.string.delete), ExplorerActivity.this.getString(R.string.copy_path)};

            //放入 一个对话窗口builder
            AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
            //setItems 用来加载 长按弹出菜单里面  的  每个成分
            builder.setItems(item, new ItemMenuClickListener(on_file_name, p3, tasteMessageLayout, tasteNessageText, tasteButton, closeButton));
            builder.show();
            // Returning true marks the long click as handled.
            return true;
        }
    }
}
