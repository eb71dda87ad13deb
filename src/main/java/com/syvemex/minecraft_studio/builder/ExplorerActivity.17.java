package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;
import java.io.File;

public class ExplorerActivity
extends Activity {
    /**
     * Directory whose entries are listed; every opened file is resolved as new File(nowpath,
     * name).
     */
    public String nowpath = "";
    /**
     * Listed names, folders first: indices below filenum are folders and the rest are files.
     */
    public String[] allname;
    public int filenum = 0;
    /**
     * Full path of the JSON file now open. Tapping that same path again does nothing.
     */
    public String nowJsonFile = "";
    /**
     * False while there are unsaved edits. Opening another JSON then asks before switching.
     */
    public boolean IsSave = true;
    public android.widget.Button SaveButton;

    // Entries below filenum are folders; the rest are files opened by their extension.
    class FileItemClickListener2 implements AdapterView.OnItemClickListener {
        FileItemClickListener2() {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
            if (n < ExplorerActivity.this.filenum) {
                String string = ExplorerActivity.this.allname[n];
                ExplorerActivity.this.onClickItem(string);
            } else {
                String string = ExplorerActivity.this.allname[n];
                // A name with no dot has no extension, so it falls through to the generic viewer
                // below.
                if (string.lastIndexOf(".") != -1) {
                    // The extension is the text after the last dot, lowercased, so "World.Map.PNG"
                    // gives "png".
                    String string2 = string.substring(string.lastIndexOf(".") + 1).toLowerCase();
                    try {
                        if (string2.equals("png")) {
                            try {
                                // decodeFile returns null for an unreadable image. getWidth below
                                // then throws, and the catch shows the short toast (duration 0)
                                // instead of a dialog.
                                Bitmap bitmap = BitmapFactory.decodeFile(new File(ExplorerActivity.this.nowpath, string).getPath());
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
                                View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.explorer, null);
                                ((ImageView) dialogView.findViewById(R.id.btn_save)).setImageBitmap(bitmap);
                                // The title is the name plus the pixel size, e.g. "a.png(16×32)".
                                builder.setTitle(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(string).append("(").toString()).append(bitmap.getWidth()).toString()).append("\u00d7").toString()).append(bitmap.getHeight()).toString()).append(")").toString());
                                builder.setView(dialogView);
                                builder.show();
                            }
                            catch (Exception exception) {
                                Toast.makeText(ExplorerActivity.this, R.string.no_mobs, 0).show();
                            }
                        }
                        else if (string2.equals("zip")) {
                            File file = new File(ExplorerActivity.this.nowpath, string);
                            // The dialog has only a positive button. Dismissing it leaves the
                            // archive untouched.
                            new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.writer).setPositiveButton(R.string.open_zip_message, new UnzipConfirmListener(string, file)).show();
                        }
                        else if (string2.equals("apk")) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            // The package-archive MIME type routes the file to the system
                            // installer, not a generic viewer.
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, string)), "application/vnd.android.package-archive");
                            ExplorerActivity.this.startActivity(intent);
                        }
                        else if (string2.equals("mp3") || string2.equals("wav") || string2.equals("m4a")) {
                            // This covers mp3, wav and m4a only. Other audio types fall to the
                            // generic viewer.
                            ExplorerActivity.playAudio(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, string).getPath());
                        }
                        else if (string2.equals("mp4") || string2.equals("avi")) {
                            ExplorerActivity.openVideo(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, string).getPath());
                        }
                        else if (string2.equals("json")) {
                            try {
                                // Compared as path strings, so the same file reached by a
                                // differently written path counts as another file.
                                if (!ExplorerActivity.this.nowJsonFile.equals(new File(ExplorerActivity.this.nowpath, string).getPath())) {
                                    if (ExplorerActivity.this.IsSave == true) {
                                        ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, string));
                                    } else {
                                        // With unsaved edits, the user chooses to save first or to
                                        // open without saving. Cancelling the dialog does neither.
                                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.save_done).setCancelable(true).setPositiveButton(R.string.add_cube_err, new SaveThenOpenListener(string)).setNegativeButton(android.R.string.cancel, new OpenWithoutSavingListener(string)).show();
                                    }
                                }
                            }
                            catch (Exception exception) {
                                // This catch stops a JSON failure from reaching the outer catch.
                                // Both show the same long toast (duration 1).
                                Toast.makeText(ExplorerActivity.this, R.string.unzip_error, 1).show();
                            }
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, string)), "*/*");
                            ExplorerActivity.this.startActivity(intent);
                        }
                    }
                    catch (Exception exception) {
                        // This catches anything thrown by the branches above, including a
                        // startActivity that finds no handler.
                        Toast.makeText(ExplorerActivity.this, R.string.unzip_error, 1).show();
                    }

                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, string)), "*/*");
                        ExplorerActivity.this.startActivity(intent);
                    }
                    catch (Exception exception) {
                        Toast.makeText(ExplorerActivity.this, R.string.unzip_error, 1).show();
                    }
                }
            }
        }

        // Extracts the zip into a folder named after the archive, next to it.
        class UnzipConfirmListener implements DialogInterface.OnClickListener {
            private final String fileName;
            private final File zipFile;

            UnzipConfirmListener(String string, File file) {
                this.fileName = string;
                this.zipFile = file;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The target folder is the archive name without its last extension, next to the
                // archive. For example, nowpath + "/" + "pack.v2.zip" gives nowpath + "/pack.v2".
                // fileName always has a dot here, because only the zip branch builds this
                // listener.
                File file = new File(new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/").toString()).append(this.fileName.substring(0, this.fileName.lastIndexOf("."))).toString());
                // The mkdir result is ignored, so an existing folder of that name is extracted
                // into as is. Only one level is created; nowpath must already exist.
                file.mkdir();
                // The destination is passed with a trailing slash.
                if (ExplorerActivity.upZipFileDir(this.zipFile, new StringBuffer().append(file.getPath()).append("/").toString())) {
                    Toast.makeText(ExplorerActivity.this, R.string.open_zip, 1).show();
                    // The list is reloaded only on success, so the new folder shows up. On failure
                    // the listing stays as it was.
                    ExplorerActivity.this.reload();
                } else {
                    Toast.makeText(ExplorerActivity.this, R.string.unzip_done, 1).show();
                }
            }
        }

        class SaveThenOpenListener implements DialogInterface.OnClickListener {
            private final String fileName;

            SaveThenOpenListener(String string) {
                this.fileName = string;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current work is saved before the new file is opened. IsSave and the save
                // button are not changed here, unlike the discard path.
                ExplorerActivity.this.CreateJsonCode(false, true);
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
            }
        }

        class OpenWithoutSavingListener implements DialogInterface.OnClickListener {
            private final String fileName;

            OpenWithoutSavingListener(String string) {
                this.fileName = string;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The discard path opens the file and then marks the state clean. IsSave true goes
                // with a disabled, greyed save button.
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
                ExplorerActivity.this.IsSave = true;
                ExplorerActivity.this.SaveButton.setEnabled(false);
                ExplorerActivity.this.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
            }
        }

    }

    // Entries below filenum are folders; the rest are files opened by their extension.
    class AltFileItemClickListener implements AdapterView.OnItemClickListener {
        AltFileItemClickListener() {
            super();
        }

        /**
         * Same routing as FileItemClickListener2, with its own dialog layout, image view id and
         * message strings.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
            if (n < ExplorerActivity.this.filenum) {
                String string = ExplorerActivity.this.allname[n];
                ExplorerActivity.this.onClickItem(string);
            } else {
                String string = ExplorerActivity.this.allname[n];
                if (string.lastIndexOf(".") != -1) {
                    String string2 = string.substring(string.lastIndexOf(".") + 1).toLowerCase();
                    try {
                        if (string2.equals("png")) {
                            try {
                                // A null bitmap from a failed decode makes getWidth throw. The
                                // catch then shows error_picture briefly.
                                Bitmap bitmap = BitmapFactory.decodeFile(new File(ExplorerActivity.this.nowpath, string).getPath());
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
                                View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.explorer_imageview_dialog, null);
                                ((ImageView) dialogView.findViewById(R.id.tv_main_s_msg)).setImageBitmap(bitmap);
                                builder.setTitle(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(string).append("(").toString()).append(bitmap.getWidth()).toString()).append("\u00d7").toString()).append(bitmap.getHeight()).toString()).append(")").toString());
                                builder.setView(dialogView);
                                builder.show();
                            }
                            catch (Exception exception) {
                                Toast.makeText(ExplorerActivity.this, R.string.error_picture, 0).show();
                            }
                        }
                        else if (string2.equals("zip")) {
                            File file = new File(ExplorerActivity.this.nowpath, string);
                            new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.open_zip_message).setPositiveButton(R.string.open_zip, new AltUnzipConfirmListener(string, file)).show();
                        }
                        else if (string2.equals("apk")) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, string)), "application/vnd.android.package-archive");
                            ExplorerActivity.this.startActivity(intent);
                        }
                        else if (string2.equals("mp3") || string2.equals("wav") || string2.equals("m4a")) {
                            ExplorerActivity.playAudio(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, string).getPath());
                        }
                        else if (string2.equals("mp4") || string2.equals("avi")) {
                            ExplorerActivity.openVideo(ExplorerActivity.this, new File(ExplorerActivity.this.nowpath, string).getPath());
                        }
                        else if (string2.equals("json")) {
                            try {
                                // Tapping the JSON that is already open does nothing.
                                if (!ExplorerActivity.this.nowJsonFile.equals(new File(ExplorerActivity.this.nowpath, string).getPath())) {
                                    if (ExplorerActivity.this.IsSave == true) {
                                        ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, string));
                                    } else {
                                        // Unsaved edits lead to a choice between saving first and
                                        // discarding them. Cancelling the dialog does neither.
                                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.save_this).setCancelable(true).setPositiveButton(R.string.save, new AltSaveThenOpenListener(string)).setNegativeButton(android.R.string.cancel, new AltOpenWithoutSavingListener(string)).show();
                                    }
                                }
                            }
                            catch (Exception exception) {
                                Toast.makeText(ExplorerActivity.this, R.string.open_file_error, 1).show();
                            }
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, string)), "*/*");
                            ExplorerActivity.this.startActivity(intent);
                        }
                    }
                    catch (Exception exception) {
                        Toast.makeText(ExplorerActivity.this, R.string.open_file_error, 1).show();
                    }
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(ExplorerActivity.this.nowpath, string)), "*/*");
                        ExplorerActivity.this.startActivity(intent);
                    }
                    catch (Exception exception) {
                        Toast.makeText(ExplorerActivity.this, R.string.open_file_error, 1).show();
                    }
                }
            }
        }

        // Extracts the zip into a folder named after the archive, next to it.
        class AltUnzipConfirmListener implements DialogInterface.OnClickListener {
            private final String fileName;
            private final File zipFile;

            AltUnzipConfirmListener(String string, File file) {
                this.fileName = string;
                this.zipFile = file;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Extracts into nowpath + "/" + the archive name without its last extension. The
                // name is known to contain a dot.
                File file = new File(new StringBuffer().append(new StringBuffer().append(ExplorerActivity.this.nowpath).append("/").toString()).append(this.fileName.substring(0, this.fileName.lastIndexOf("."))).toString());
                // An existing folder is reused, and only a single level is created.
                file.mkdir();
                if (ExplorerActivity.upZipFileDir(this.zipFile, new StringBuffer().append(file.getPath()).append("/").toString())) {
                    Toast.makeText(ExplorerActivity.this, R.string.unzip_done, 1).show();
                    // The reload runs only when extraction succeeds.
                    ExplorerActivity.this.reload();
                } else {
                    Toast.makeText(ExplorerActivity.this, R.string.unzip_error, 1).show();
                }
            }
        }

        class AltSaveThenOpenListener implements DialogInterface.OnClickListener {
            private final String fileName;

            AltSaveThenOpenListener(String string) {
                this.fileName = string;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The save step runs before OpenJSON. The saved state is left for that code to
                // update.
                ExplorerActivity.this.CreateJsonCode(false, true);
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
            }
        }

        class AltOpenWithoutSavingListener implements DialogInterface.OnClickListener {
            private final String fileName;

            AltOpenWithoutSavingListener(String string) {
                this.fileName = string;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After opening, the editor counts as clean. The save button is disabled and
                // greyed to match IsSave.
                ExplorerActivity.this.OpenJSON(new File(ExplorerActivity.this.nowpath, this.fileName));
                ExplorerActivity.this.IsSave = true;
                ExplorerActivity.this.SaveButton.setEnabled(false);
                ExplorerActivity.this.SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
            }
        }

    }

}
