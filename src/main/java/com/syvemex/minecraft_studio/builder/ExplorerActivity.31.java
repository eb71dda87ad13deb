package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ExplorerActivity extends Activity{
    /**
     * Start value is empty. Paths are built as nowpath + '/' + name, so with the empty start value
     * the name "b" resolves to "/b" at the file system root.
     */
    public String nowpath="";//当前打开的路径.

    /**
     * Shared by each write in CreateProjectTask. Each file gets a new stream, and that stream is
     * closed before the next one opens.
     */
    public FileOutputStream fileoutputstream;

    public String project_name="";

    /**
     * Created when the activity is constructed, on the main thread, so it is bound to the main
     * looper. Runnables posted from the Timer thread therefore touch views on the UI thread.
     */
    public Handler handler=new Handler();

    public File project_path;

    public File model_path;

    public File model_file_path;

    public File project_texture_path; 

    /**
     * As a Runnable it can be posted to run after layout. fullScroll(FOCUS_RIGHT) then uses the
     * path bar's new width and shows its rightmost end.
     */
    class BackPathScrollRunnable implements Runnable {
        private final ExplorerActivity activity;
        private final HorizontalScrollView pathHorizontalScrollView;
        BackPathScrollRunnable (HorizontalScrollView pathHorizontalScrollView) {
            activity=ExplorerActivity.this;
            this.pathHorizontalScrollView=pathHorizontalScrollView;
        }
        @Override
        public void run(){
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * The body is the same as BackPathScrollRunnable. It scrolls the path bar fully to the right
     * end.
     */
    class HomePathScrollRunnable implements Runnable {
        private final ExplorerActivity activity;
        private final HorizontalScrollView pathHorizontalScrollView;
        HomePathScrollRunnable (HorizontalScrollView pathHorizontalScrollView) {
            activity=ExplorerActivity.this;
            this.pathHorizontalScrollView=pathHorizontalScrollView;
        }
        @Override
        public void run() {
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Holds the nested listeners of the new-project flow. Inner classes reach the activity through
     * the activity field.
     */
    class CreateDialogTask implements Runnable {
        private final ExplorerActivity activity;

        CreateDialogTask() {
            activity=ExplorerActivity.this;
        }

        class NameDialogOpenListener implements View.OnClickListener {
            private final CreateDialogTask task;

            NameDialogOpenListener() {
                task=CreateDialogTask.this;
            }

            /**
             * Handles the confirm button of the name dialog. It reads the project name and the
             * optional texture folder from the two fields.
             */
            class ConfirmCreateClickListener implements DialogInterface.OnClickListener {
                private final NameDialogOpenListener openListener;
                private final EditText new_project_name_text;
                private final EditText new_project_texture_path_text;

                ConfirmCreateClickListener(EditText new_project_name_text , EditText new_project_texture_path_text) {
                    openListener=NameDialogOpenListener.this;
                    this.new_project_name_text=new_project_name_text;
                    this.new_project_texture_path_text=new_project_texture_path_text;
                }

                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // Any one of four conditions aborts with the same alert: an empty name, a
                    // folder that already exists under nowpath, a name containing '/', or a
                    // texture path that is not empty and does not exist. An empty texture path is
                    // allowed, and it selects the bundled textures later.
                    if(new_project_name_text.getText().toString().equals("")
                            || new File(nowpath + '/' +new_project_name_text.getText().toString() + '/').exists()
                            || !(new_project_name_text.getText().toString().lastIndexOf("/")==-1)
                            ||(!new File(new_project_texture_path_text.getText().toString()).exists() 
                               && !new_project_texture_path_text.getText().toString().equals(""))) {
                        // The alert is built on the activity reached through the outer listener,
                        // and it uses one message for all four rejected inputs.
                        new AlertDialog.Builder(openListener.task.activity)
                            .setTitle(R.string.texture_toast)
                            .setCancelable(false)
                            .setMessage(R.string.creeperhead_data)
                            .setPositiveButton(android.R.string.ok,null)
                            .show();
                        return;
                    }
                    // These fields are set here on the UI thread before the task starts. The Timer
                    // thread then reads them while it builds the folders.
                    project_name=new_project_name_text.getText().toString();
                    // java.io.File drops the trailing separator. With nowpath "/sdcard/a" and the
                    // name "b", getPath() gives "/sdcard/a/b".
                    project_path=new File(nowpath + '/' +  project_name + '/');
                    model_path=new File(project_path.getPath() + "/models");

                    View creating_new=LayoutInflater.from(openListener.task.activity)
                                         .inflate(R.layout.create_list_layout,null);

                    AlertDialog.Builder creating_builder=new AlertDialog.Builder(openListener.task.activity);
                    creating_builder.setView(creating_new);
                    // The dialog cannot be cancelled. It closes only through the close button
                    // shown by a finish runnable, or through dismiss() after a failure.
                    creating_builder.setCancelable(false);

                    final ProgressBar creating_progressBar=creating_new.findViewById(R.id.new_folder_button);
                    final ImageView creating_done=creating_new.findViewById(R.id.creating_project_dialog_progress);
                    final TextView creating_TextView=creating_new.findViewById(R.id.creating_project_dialog_done);
                    final android.widget.Button creating_close_button=creating_new.findViewById(R.id.creating_project_dialog_toast);

                    // show() returns the dialog itself. That reference is handed to the task so
                    // later steps can dismiss it.
                    AlertDialog creating_alert=creating_builder.show();
                    // Creation runs on a Timer thread, not the UI thread, so the Thread.sleep
                    // calls in CreateProjectTask do not freeze the screen. The 1 ms delay starts
                    // it almost at once, after show() has returned.
                    Timer creating_timer=new Timer();
                    creating_timer.schedule(new CreateProjectTask(creating_TextView,new_project_texture_path_text,creating_alert,creating_progressBar,creating_done,creating_close_button), 1);
                }

                // Builds the project folder step by step: model file, manifest, icon and textures.
                class CreateProjectTask extends TimerTask {
                    private final ConfirmCreateClickListener confirmListener;
                    private final TextView creating_TextView;
                    private final ProgressBar creating_progressBar;
                    private final ImageView creating_done;
                    private final EditText new_project_texture_path_text;
                    private final AlertDialog creating_alert;
                    private final android.widget.Button creating_close_button;

                    CreateProjectTask(TextView TextView,EditText new_project_texture_path_text,AlertDialog creating_alert,ProgressBar creating_progressBar,ImageView creating_done,android.widget.Button creating_close_button) {
                        confirmListener=ConfirmCreateClickListener.this;
                        creating_TextView=TextView;
                        this.new_project_texture_path_text=new_project_texture_path_text;
                        this.creating_alert=creating_alert;
                        this.creating_progressBar=creating_progressBar;
                        this.creating_done=creating_done;
                        this.creating_close_button=creating_close_button;
                    }

                    @Override
                    public void run()  {
                        // The steps run strictly in order, and each status text is posted before
                        // its step. The sleeps add 500 + 1000 + 1000 + 1000 + 500 = 4000 ms before
                        // the icon is copied, so each message stays readable.
                        try{
                            handler.post(new ShowNameErrorRunnable(creating_TextView));
                            Thread.sleep(500);
                            // mkdirs creates the project folder and its models subfolder in one
                            // call. It must come before createNewFile below, which throws
                            // IOException when the parent folder is missing.
                            model_path.mkdirs();

                            model_file_path=new File(project_path.getPath() + "/models/mobs.json");
                            model_file_path.createNewFile();

                            handler.post(new ShowProjectErrorRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The manifest is first created empty. The FileOutputStream below
                            // opens it again and writes the full content.
                            new File(project_path.getPath() + "/manifest.json").createNewFile();

                            handler.post(new ShowCreatingFileRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The header and the resources module each get their own random UUID.
                            // Reusing one value for both would give the two entries the same id.
                            String uuid1=UUID.randomUUID().toString();
                            String uuid2=UUID.randomUUID().toString();

                            handler.post(new ShowCreatingManifestRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The JSON is built by string concatenation. getBytes() uses the
                            // platform default charset, which is UTF-8 on Android.
                            fileoutputstream=new FileOutputStream(new File(project_path.getPath() + "/manifest.json"));
                            fileoutputstream.write(
                              ("{" +
                              "\"format_version\": 1," +
                              "\"header\":" + "{" + 
                                  "\"description\": \"Minecraft Builder Model Project.\"," + 
                                  "\"name\": \"" +  project_name + "\"," + 
                                  "\"uuid\": \"" + uuid1 + "\"," + 
                                  "\"version\": [0, 0, 1]," + 
                                  "\"min_engine_version\": [1, 2, 6]" + 
                               "}," +
                               "\"modules\": [" + 
                                  "{" + 
                                      "\"description\": \"Minecraft Builder Model Project.\"," + 
                                      "\"type\": \"resources\"," + 
                                      "\"uuid\": \"" + uuid2 + "\"," + 
                                      "\"version\": [0, 0, 1]" + 
                                  "}" + 
                               "]" + 
                            "}").getBytes());
                            fileoutputstream.close();

                            handler.post(new ShowManifestUuidRunnable(creating_TextView));
                            Thread.sleep(500);

                            copyDataToSD("pack_icon.png",project_path.getPath() + "/pack_icon.png");

                            handler.post(new ShowCreatingIconRunnable(creating_TextView));

                            // This replaces the empty mobs.json created earlier with a JSON object
                            // that holds only a tab line: "{\n\t\n}".
                            fileoutputstream=new FileOutputStream(model_file_path);
                            fileoutputstream.write(
                              ("{\n" +
                                  "\t\n" +
                              "}").getBytes());
                            fileoutputstream.close();

                            // Concatenating a File uses its path string, so this gives
                            // "<project>/textures/entity".
                            File texture_path=new File(project_path + "/textures/entity");

                            // There are three texture sources. An empty field unzips the bundled
                            // texture.zip. An existing path is copied from the trimmed field text.
                            // Any other value shows the same alert as the name check.
                            if (new_project_texture_path_text.getText().toString().equals("")) {
                                handler.post(new ShowManifestInfoRunnable(creating_TextView));
                                // The bundled archive is first copied into the app's files folder,
                                // and that copy is the one unzipped. The target path ends in "/",
                                // so entries land inside textures/entity.
                                copyDataToSD("texture.zip",getFilesDir().getPath() + "/texture.zip");
                                // A false result closes the progress dialog instead of posting the
                                // finish runnable.
                                if(!upZipFileDir(new File(getFilesDir().getPath() + "/texture.zip"),texture_path.getPath() + "/")) {
                                    creating_alert.dismiss();
                                    Toast.makeText(activity,getString(R.string.new_project_meaningless_name_toast)+"解压材质包出错",Toast.LENGTH_LONG).show();
                                } else  {
                                    handler.post(new FinishTextureCreateRunnable(creating_TextView,creating_progressBar,creating_done,creating_close_button,creating_alert));
                                }
                            } else if (new File(new_project_texture_path_text.getText().toString().trim()).exists()){
                                handler.post(new ShowUnzipTextureRunnable(creating_TextView));
                                project_texture_path=new File(new_project_texture_path_text.getText().toString().trim());
                                // Both paths end in "/", so the folder's contents go directly
                                // under textures/entity.
                                copy(project_texture_path.getPath() + "/",texture_path.getPath() + "/");

                                handler.post(new FinishCopyTextureRunnable(creating_TextView,creating_progressBar,creating_done,creating_close_button,creating_alert));
                            } else {
                                handler.post(new ShowTextureErrorRunnable());
                            }
                        } 
                        catch(Exception e) {
                            // Any exception from any step closes the progress dialog and shows the
                            // exception text in a toast. Folders and files written before the
                            // failure are left on disk.
                            handler.post(new ShowCreateExceptionRunnable(creating_alert,e));
                        }
                    }

                    /**
                     * This sets the first status text, shown before the models folder is made.
                     */
                    class ShowNameErrorRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowNameErrorRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.new_project_meaningless_name_reason);
                        }
                    }

                    class ShowProjectErrorRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowProjectErrorRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.created_project_error);
                        }
                    }

                    class ShowCreatingFileRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowCreatingFileRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_file);
                        }
                    }

                    class ShowCreatingManifestRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowCreatingManifestRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest);
                        }
                    }

                    class ShowManifestUuidRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowManifestUuidRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
                        }
                    }

                    class ShowCreatingIconRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowCreatingIconRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_icon);
                        }
                    }

                    class ShowManifestInfoRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowManifestInfoRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
                        }
                    }

                    /**
                     * Marks the bundled-texture path as done. It hides the progress bar, shows the
                     * done image and the close button, and wires the button to dismiss the dialog.
                     */
                    class FinishTextureCreateRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final AlertDialog creating_alert;
                        private final android.widget.Button creating_close_button;

                        FinishTextureCreateRunnable(TextView TextView,ProgressBar creating_progressBar,ImageView creating_done,android.widget.Button creating_close_button,AlertDialog creating_alert) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                            this.creating_progressBar=creating_progressBar;
                            this.creating_done=creating_done;
                            this.creating_alert=creating_alert;
                            this.creating_close_button=creating_close_button;
                        }

                        @Override
                        public void run() {
                            // This runs on the UI thread, so ToExplorer receives the new project
                            // folder there, before the final status is shown.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_creating_project_file);
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            // The close button is the only way to leave the dialog after success,
                            // because it was made non-cancelable.
                            creating_close_button.setOnClickListener(new DismissDialogClickListener(creating_alert));
                        }

                        class DismissDialogClickListener implements View.OnClickListener {
                            private final FinishTextureCreateRunnable finishRunnable;
                            private final AlertDialog creating_alert;

                            DismissDialogClickListener(AlertDialog alert) {
                                finishRunnable=FinishTextureCreateRunnable.this;
                                creating_alert=alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    class ShowUnzipTextureRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;

                        ShowUnzipTextureRunnable(TextView TextView) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_unzip_texture);
                        }
                    }

                    class FinishCopyTextureRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final AlertDialog creating_alert;
                        private final android.widget.Button creating_close_button;

                        FinishCopyTextureRunnable(TextView TextView,ProgressBar creating_progressBar,ImageView creating_done,android.widget.Button creating_close_button,AlertDialog creating_alert) {
                            projectTask=CreateProjectTask.this;
                            creating_TextView=TextView;
                            this.creating_progressBar=creating_progressBar;
                            this.creating_done=creating_done;
                            this.creating_alert=creating_alert;
                            this.creating_close_button=creating_close_button;
                        }

                        @Override
                        public void run() {
                            // This matches FinishTextureCreateRunnable. Only the copy branch posts
                            // this one.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_creating_project_file);
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            creating_close_button.setOnClickListener(new DismissCopyDialogClickListener(creating_alert));
                        }

                        class DismissCopyDialogClickListener implements View.OnClickListener {
                            private final FinishCopyTextureRunnable finishCopyRunnable;
                            private final AlertDialog creating_alert;

                            DismissCopyDialogClickListener(AlertDialog alert) {
                                finishCopyRunnable=FinishCopyTextureRunnable.this;
                                creating_alert=alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    /**
                     * This is posted when the texture field is not empty but its trimmed path does
                     * not exist.
                     */
                    class ShowTextureErrorRunnable implements Runnable {
                        private final CreateProjectTask projectTask;

                        ShowTextureErrorRunnable() {
                            projectTask=CreateProjectTask.this;
                        }

                        @Override
                        public void run() {
                            // This alert is reached through the outer-instance chain, because this
                            // runnable has no direct activity reference.
                            new AlertDialog.Builder(projectTask.confirmListener.openListener.task.activity)
                                .setTitle(R.string.texture_toast)
                                .setCancelable(false)
                                .setMessage(R.string.creeperhead_data)
                                .setPositiveButton(android.R.string.ok,null)
                                .show();
                        }
                    }

                    /**
                     * Carries the caught exception to the UI thread, where it closes the progress
                     * dialog and shows the toast.
                     */
                    class ShowCreateExceptionRunnable implements Runnable {
                        private final CreateProjectTask projectTask;
                        private final AlertDialog creating_alert;
                        private final Exception e;

                        ShowCreateExceptionRunnable(AlertDialog alert,Exception e) {
                            projectTask=CreateProjectTask.this;
                            creating_alert=alert;
                            this.e=e;
                        }

                        @Override
                        public void run() {
                            creating_alert.dismiss();
                            // The text is a fixed prefix followed by the exception's toString(),
                            // which includes its class name and message.
                            Toast.makeText(projectTask.confirmListener.openListener.task.activity,getString(R.string.new_project_meaningless_name_toast)+e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
