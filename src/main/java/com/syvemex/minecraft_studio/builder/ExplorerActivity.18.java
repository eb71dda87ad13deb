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

public class ExplorerActivity extends Activity
{
    public String[] allname;
    public String nowpath = "";
    /**
     * CopyFileName and CopyFilePath hold the pending copy or move source from the moment it is
     * chosen until a paste or cancel clears them.
     */
    public String CopyFileName = "";
    public String CopyFilePath = "";
	
	
    /*
     * 监听文件列表菜单，包括重命名与删除
     */
    class FileLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private ExplorerActivity activity = ExplorerActivity.this;
		
        private final LinearLayout tasteMessageLayout;
        private final TextView tasteNessageText;
        private final android.widget.Button tasteButton;
        private final ImageButton closeButton;
        FileLongClickListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton)
        {
            this.tasteMessageLayout = tasteMessageLayout;
            this.tasteNessageText = tasteNessageText;
            this.tasteButton = tasteButton;
            this.closeButton = closeButton;
        }
		
		
        //点击菜单选项监听
        class FileMenuClickListener implements DialogInterface.OnClickListener
        {
            private final FileLongClickListener fileLongClickListener = FileLongClickListener.this;
			
            private final String on_file_name;
            private final int position;
            private final LinearLayout tasteMessageLayout;
            private final TextView tasteNessageText;
            private final android.widget.Button tasteButton;
            private final ImageButton closeButton;
            FileMenuClickListener(String on_file_name, int position, LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton, ImageButton closeButton)
            {
                this.on_file_name = on_file_name;
                this.position = position;
                this.tasteMessageLayout = tasteMessageLayout;
                this.tasteNessageText = tasteNessageText;
                this.tasteButton = tasteButton;
                this.closeButton = closeButton;
            }

			
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
					
                        //重命名
                    case 0:
                        {
                            AlertDialog.Builder dia = new AlertDialog.Builder(fileLongClickListener.activity);
                            dia.setCancelable(true);
                            dia.setTitle(fileLongClickListener.activity.getString(R.string.name) + " " + on_file_name);
                            EditText edittext = new EditText(fileLongClickListener.activity);
                            edittext.setText(on_file_name);
                            dia.setView(edittext);
                            dia.setPositiveButton(android.R.string.ok, new RenameClickListener(edittext, on_file_name));
                            dia.show();
                            break;
                        }
                    case 1:
                        {
							
                            //Copy
							
                            CopyFileName = allname[position];
                            CopyFilePath = nowpath;
							
                            tasteMessageLayout. setVisibility(View.VISIBLE);
                            tasteNessageText.setText(getString(R.string.z_copy) + CopyFileName);
                            tasteButton.setVisibility(View.VISIBLE);
                            // The close and paste buttons get new listeners on every copy or move,
                            // so the latest choice decides which cancel and paste actions run.
                            closeButton.setOnClickListener(new CancelPasteListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            tasteButton.setOnClickListener(new PasteCopyListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            break;
                        }  
                    case 2:
                        {
                            //Move
                            CopyFileName = allname[position];
                            CopyFilePath = nowpath;

                            tasteMessageLayout. setVisibility(View.VISIBLE);
                            tasteNessageText.setText(getString(R.string.z_move) + CopyFileName);
                            tasteButton.setVisibility(View.VISIBLE);
                            closeButton.setOnClickListener(new CancelMoveListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            tasteButton.setOnClickListener(new PasteMoveListener(tasteMessageLayout, tasteNessageText, tasteButton));
                            break;
                        }
                      
                    case 3:
                        {
                            String premessage = fileLongClickListener.activity.getResources().getString(R.string.are_you_sure);
                            // The are_you_sure string takes the file name as its format argument.
                            String message = String.format(premessage, allname[position]);
                            AlertDialog.Builder builder = new AlertDialog.Builder(fileLongClickListener.activity);
                            builder.setTitle(message)
                                .setPositiveButton(R.string.delete, new DeleteConfirmListener(position))
                                .show();
                            break;
                        }
					
                    // Item indexes 0 to 4 follow the order of the items array built in
                    // onItemLongClick: rename, copy, move, delete, copy path. Reordering that
                    // array changes which branch each choice runs.
                    case 4:
                        // Paths are joined with "/", so nowpath is expected without a trailing
                        // slash: nowpath "/sdcard/maps" and name "a.json" give
                        // "/sdcard/maps/a.json".
                        copyPath(nowpath +"/"+ on_file_name , fileLongClickListener.activity);
                        Toast.makeText(fileLongClickListener.activity, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                        break;
						
					default:
						break;
                }
            }
			
			
            /*
             * 重命名监听事件
             */
            class RenameClickListener implements DialogInterface.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
                private final EditText editText;
                private final String on_file_name;
                RenameClickListener(EditText editText, String on_file_name)
                {
                    this.editText = editText;
                    this.on_file_name = on_file_name;
                }
                @Override
                public void onClick(DialogInterface p1, int p2)
                {
                    String name = editText.getText().toString();
                    // Rejects an unchanged name, an empty name and any name holding one of the
                    // listed characters. Since '/' and '\' are rejected and both files are
                    // resolved against nowpath, a rename never moves the entry to another
                    // directory.
                    if (name.equals(on_file_name) ||
                        name.indexOf('&') != -1 ||
                        //TODO: 以下还要验证是不是全空格
                        name.indexOf('/') != -1 ||
                        name.indexOf('\\') != -1 ||
                        name.indexOf('?') != -1 ||
                        name.indexOf(',') != -1 ||
                        name.indexOf('*') != -1 ||
                        name.indexOf('"') != -1 ||
                        name.indexOf('<') != -1 ||
                        name.indexOf('>') != -1 ||
                        name.indexOf('|') != -1 ||
                        name.equals(""))
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.name_error_title, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        File from = new File(nowpath, on_file_name);
                        File to = new File(nowpath, name);
                        try
                        {
                            from.renameTo(to);
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.name_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                        catch (FileUriExposedException e)
                        {
                            // The exception is reported, then the error screen is started and this
                            // activity finishes, so no reload follows.
                            PgyCrashManager.reportCaughtException(fileMenuClickListener.fileLongClickListener.activity, e);
                            Intent intent = new Intent();
                            intent.setClass(fileMenuClickListener.fileLongClickListener.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", e.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }

		
            //删除监听事件
            class DeleteConfirmListener implements DialogInterface.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
			
                private final int position;
                DeleteConfirmListener(int position)
                {
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The name is read from allname when the user confirms, not when the menu
                    // opened, so this relies on allname keeping the same entries in the same order
                    // in between.
                    if (DeleteFileUtil.delete(nowpath + "/" + allname[position]))
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.delete_done_message, Toast.LENGTH_LONG).show();
                        reload();
                    }
                    else
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.delete_error_title, Toast.LENGTH_LONG).show();
                    }
                }
            }


            //取消和粘贴监听事件
            class CancelPasteListener implements View.OnClickListener
            {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                CancelPasteListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    tasteMessageLayout. setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    // Clearing both fields drops the pending copy; the bar is hidden but the paste
                    // and close listeners stay attached.
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            class PasteCopyListener implements View.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
			
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                PasteCopyListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    File file = new File(CopyFilePath, CopyFileName);
               
                    //如果粘贴目标和文件名和当前目录下所有文件名互不相同
                    boolean isClear = true;
                    // Any entry already in allname with the same name blocks the paste. If allname
                    // lists the directory the file was copied from, the source itself matches, so
                    // a copy into its own directory is refused.
                    for (int i = 0; i < allname.length; i++)
                        if (allname[i].equals(CopyFileName))
                        {
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.can_not_copy, Toast.LENGTH_LONG).show();
                            isClear = false;
                            break;
                        }
                    if (isClear)
                    {
                        try
                        {
                            // isFile() is also false for a path that no longer exists, so such a
                            // source goes down the directory branch. Directory copies get a
                            // trailing slash on both paths.
                            if (file.isFile())
                            {
                                CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName);
                            }
                            else
                            {
                                copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/");
                            }
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.copy_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                        catch (Exception e)
                        {
                            PgyCrashManager.reportCaughtException(fileMenuClickListener.fileLongClickListener.activity, e);
                            Intent intent = new Intent();
                            intent.setClass(fileMenuClickListener.fileLongClickListener.activity, ErrorActivity.class);
                            intent.putExtra("errorMessage", e.toString());
                            startActivity(intent);
                            finish();
                        }
                        // This cleanup runs after both success and the error branch, so the
                        // pending copy is cleared even after finish() has been called. On success
                        // reload() runs a second time here.
                        tasteMessageLayout.setVisibility(View.GONE);
                        tasteNessageText.setText("");
                        tasteButton.setVisibility(View.GONE);
                        CopyFileName = "";
                        CopyFilePath = "";
                        reload();
                    }
                }
            }

            class CancelMoveListener implements View.OnClickListener
            {
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                CancelMoveListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    tasteMessageLayout. setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    // Same reset as for a cancelled copy, since copy and move use the same fields
                    // and the same bar.
                    CopyFileName = "";
                    CopyFilePath = "";
                }
            }

            class PasteMoveListener implements View.OnClickListener
            {
                private final FileMenuClickListener fileMenuClickListener = FileMenuClickListener.this;
			
                private final LinearLayout tasteMessageLayout;
                private final TextView tasteNessageText;
                private final android.widget.Button tasteButton;
                PasteMoveListener(LinearLayout tasteMessageLayout, TextView tasteNessageText, android.widget.Button tasteButton)
                {
                    this.tasteMessageLayout = tasteMessageLayout;
                    this.tasteNessageText = tasteNessageText;
                    this.tasteButton = tasteButton;
                }
                @Override
                public void onClick(View v)
                {
                    boolean  isClear = true;
                    File file = new File(CopyFilePath, CopyFileName);
                    try
                    {
                        for (int i = 0; i < allname.length; i++)
                            if (allname[i].equals(CopyFileName))
                            {
                                Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.can_not_move, Toast.LENGTH_LONG).show();
                                isClear = false;
                                break;
                            }
                        if (isClear)
                        {
                            // When source and destination are the same directory, nothing is
                            // copied or deleted, yet the done message still shows.
                            if (!nowpath.equals(CopyFilePath))
                            {
                                if (file.isFile())
                                {
                                    // Moving is a copy followed by a delete of the source. If the
                                    // copy throws, the delete is skipped and the source stays
                                    // where it was.
                                    CopySdcardFile(CopyFilePath + "/" + CopyFileName, nowpath + "/" + CopyFileName);
                                    DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                }
                                else
                                {
                                    copy(CopyFilePath + "/" + CopyFileName + "/", nowpath + "/" + CopyFileName + "/");
                                    DeleteFileUtil.delete(CopyFilePath + "/" + CopyFileName);
                                }
                            }
                            Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.move_done_message, Toast.LENGTH_LONG).show();
                            reload();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(fileMenuClickListener.fileLongClickListener.activity, R.string.move_error_title, Toast.LENGTH_LONG).show();
                    }
                    // Runs whether the move succeeded, was refused or failed, so a refused move
                    // must be started again from the menu.
                    tasteMessageLayout.setVisibility(View.GONE);
                    tasteNessageText.setText("");
                    tasteButton.setVisibility(View.GONE);
                    CopyFileName = "";
                    CopyFilePath = "";
                    reload();
                }
            }

        }


        //弹出选项
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes allname directly, so allname must hold the same entries in the same
            // order as the list being shown.
            String on_file_name =  allname[position];
            String[] items = {getString(R.string.name), getString(R.string.copy), getString(R.string.move), getString(R.string.delete),getString(R.string.copy_path)};
            AlertDialog.Builder dia = new AlertDialog.Builder(activity);
            dia.setItems(items, new FileMenuClickListener(on_file_name, position, tasteMessageLayout, tasteNessageText, tasteButton, closeButton));
            dia.show();
            // Returning true consumes the long click, so a normal item click is not also delivered
            // for the same touch.
            return true;
           
        }



        }

}
