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
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ExplorerActivity extends Activity {

    public String project_name = "";
    public File project_path;
    public File model_path;
    public File model_file_path;
    public File project_texture_path;
    /**
     * Shared between the manifest and mobs.json writes of the creation task.
     */
    public FileOutputStream fileoutputstream;
    /**
     * Created while the activity is constructed, so it is bound to the main looper. Runnables
     * posted from the Timer thread therefore run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Parent folder for new projects. It starts as "" until set elsewhere.
     */
    public String nowpath = "";

    /**
     * Both dialog listeners run the same FindAddMobs call regardless of the button pressed.
     */
    class FindAddMobsListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FindAddMobs();
        }
    }

    /**
     * Identical behaviour to FindAddMobsListener.
     */
    class ReloadMobsListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FindAddMobs();
        }
    }

    /**
     * Jumps the scroll view to its right edge.
     */
    class ScrollPathToEndRunnable implements Runnable
    {
        private final HorizontalScrollView pathHorizontalScrollView;

        ScrollPathToEndRunnable(HorizontalScrollView pathHorizontalScrollView)
        {
            this.pathHorizontalScrollView = pathHorizontalScrollView;
        }

        @Override
        public void run() {
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Same action as ScrollPathToEndRunnable.
     */
    class ScrollPathRightRunnable implements Runnable
    {
        private final HorizontalScrollView pathHorizontalScrollView;

        ScrollPathRightRunnable(HorizontalScrollView pathHorizontalScrollView)
        {
            this.pathHorizontalScrollView = pathHorizontalScrollView;
        }

        @Override
        public void run() {
            pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    class CreateProjectMenuListener implements PopupMenu.OnMenuItemClickListener
    {
        class CreateProjectClickListener implements View.OnClickListener
        {
            class ConfirmNewProjectListener implements android.content.DialogInterface.OnClickListener
            {
                /**
                 * Kept so the name is read when the user confirms, not when the dialog opens.
                 */
                private final EditText new_project_name_text;
                private final EditText new_project_texture_path_text;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepts only a non-empty name without "/", whose folder under nowpath does
                    // not exist yet, and a texture path that is empty or exists. An empty texture
                    // path later selects the bundled texture.zip.
                    if (!new_project_name_text.getText().toString().equals("")&&!(new File(nowpath+"/"+new_project_name_text.getText().toString()+"/")).exists()&&new_project_name_text.getText().toString().lastIndexOf("/")==-1&&(new File(new_project_texture_path_text.getText().toString()).exists()||new_project_texture_path_text.getText().toString().equals("")))
                    {
                        // The creation task reads project_name, project_path and model_path from
                        // these activity fields when it runs, so they must be set before the task
                        // is scheduled.
                        project_name=new_project_name_text.getText().toString();
                        // Example: nowpath "/sdcard/work" and name "Zombie" give
                        // "/sdcard/work/Zombie". java.io.File drops the trailing slash. With
                        // nowpath still "" the project lands at "/Zombie".
                        project_path=new File(nowpath+"/"+project_name+"/");
                        model_path=new File(project_path.getPath()+"/models");
                        LayoutInflater layoutinflater_creating_project=LayoutInflater.from(ExplorerActivity.this);
                        View creating_project_view=layoutinflater_creating_project.inflate(R.layout.create_list_layout,null);
                        AlertDialog.Builder creating_project_alert=new AlertDialog.Builder(ExplorerActivity.this).setView(creating_project_view).setCancelable(false);
                        ProgressBar creating_progress=(ProgressBar)creating_project_view.findViewById(R.id.new_folder_button);
                        ImageView creating_done=(ImageView)creating_project_view.findViewById(R.id.creating_project_dialog_progress);
                        TextView creating_message=(TextView)creating_project_view.findViewById(R.id.creating_project_dialog_done);
                        android.widget.Button creating_button=(android.widget.Button)creating_project_view.findViewById(R.id.creating_project_dialog_toast);
                        // setCancelable(false) leaves the close button or the error paths as the
                        // ways this dialog goes away.
                        AlertDialog creating_ok=creating_project_alert.show();
                        // Delay of 1 ms runs the task on the Timer's own background thread. All
                        // dialog updates from there go through handler so they run on the main
                        // thread.
                        new Timer().schedule(new ProjectCreationTask(creating_message, new_project_texture_path_text, creating_ok, creating_progress, creating_done, creating_button),1);
                    }
                    else
                    {
                        // Shown for every failed check above; the dialog does not say which
                        // condition failed.
                        new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.creeperhead_data).setCancelable(false).setMessage(R.string.new_project_meaningless_name_toast).setPositiveButton(android.R.string.ok,null).show();
                    }
                }

                ConfirmNewProjectListener(EditText new_project_name_text, EditText new_project_texture_path_text)
                {
                    this.new_project_name_text = new_project_name_text;
                    this.new_project_texture_path_text = new_project_texture_path_text;
                }

                // Builds the project folders, manifest and textures off the UI thread, posting progress to the dialog
                class ProjectCreationTask extends TimerTask
                {
                    private final TextView creating_TextView;
                    private final EditText new_project_texture_path_text;
                    private final AlertDialog creating_alert;
                    private final ProgressBar creating_progressBar;
                    private final ImageView creating_done;
                    private final android.widget.Button creating_close_button;

                    ProjectCreationTask(TextView creating_TextView, EditText new_project_texture_path_text, AlertDialog creating_alert, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button)
                    {
                        this.creating_TextView = creating_TextView;
                        this.new_project_texture_path_text = new_project_texture_path_text;
                        this.creating_alert = creating_alert;
                        this.creating_progressBar = creating_progressBar;
                        this.creating_done = creating_done;
                        this.creating_close_button = creating_close_button;
                    }

                    @Override
                    public void run() {
                        try
                        {
                            // First status shown before any folder exists.
                            handler.post(new ShowCreateErrorRunnable(creating_TextView));
                            // Each status text is held on screen for a fixed pause. Together with
                            // the later sleeps this adds about 4000 ms (500+1000+1000+1000+500)
                            // before the texture step.
                            Thread.sleep(500);
                            model_path.mkdirs();
                            model_file_path=new File(project_path.getPath()+"/models/mobs.json");
                            // Created empty here and only filled with "{\n\t\n}" after the
                            // manifest and icon steps.
                            model_file_path.createNewFile();
                            handler.post(new ShowCreatingFileRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // Created empty first. The content is written a few steps later by
                            // FileOutputStream, which would also create it.
                            new File(project_path.getPath()+"/manifest.json").createNewFile();
                            handler.post(new ShowCreatingManifestRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // Two separate random UUIDs, so the header and the resources module
                            // never share one.
                            UUID manifest_uuid=UUID.randomUUID();
                            UUID model_manifest_uuid=UUID.randomUUID();
                            handler.post(new ShowManifestUuidRunnable(creating_TextView));
                            Thread.sleep(1000);
                            // The same stream field is reused later for mobs.json. Each use opens,
                            // writes and closes it in turn.
                            fileoutputstream=new FileOutputStream(new File(project_path.getPath()+"/manifest.json"));
                            // project_name is inserted into the JSON text as typed.
                            fileoutputstream.write(("{"+
                                    "\"format_version\": 1,"+
                                    "\"header\":{"+
                                    "\"description\": \"Minecraft Builder Model Project.\","+
                                    "\"name\": \""+project_name+"\","+
                                    "\"uuid\": \""+manifest_uuid+
                                    "\",\"version\": [0, 0, 1],"+
                                    "\"min_engine_version\": [1, 2, 6]"+
                                    "},"+
                                    "\"modules\": ["+
                                    "{"+
                                    "\"description\": \"Minecraft Builder Model Project.\","+
                                    "\"type\": \"resources\","+
                                    "\"uuid\": \""+model_manifest_uuid+"\","+
                                    "\"version\": [0, 0, 1]"+
                                    "}"+
                                    "]"+
                                    "}").getBytes());
                            fileoutputstream.close();
                            handler.post(new ShowManifestInfoRunnable(creating_TextView));
                            Thread.sleep(500);
                            // Called with an asset name and a destination path inside the project.
                            copyDataToSD("pack_icon.png",project_path.getPath()+"/pack_icon.png");
                            // Status text is posted before mobs.json is written and before the
                            // texture branch is chosen.
                            handler.post(new ShowUnzipTextureRunnable(creating_TextView));
                            // Overwrites the empty mobs.json created earlier with an empty JSON
                            // object.
                            fileoutputstream = new FileOutputStream(model_file_path);
                            fileoutputstream.write("{\n\t\n}".getBytes());
                            fileoutputstream.close();
                            // Both texture branches below target this same folder.
                            File texture_entity_path=new File(project_path+"/textures/entity");
                            if (new_project_texture_path_text.getText().toString().equals(""))
                            {
                                handler.post(new ShowCreatingIconRunnable(creating_TextView));
                                // Texture archive goes to the app's private files folder first,
                                // then is unpacked from there.
                                copyDataToSD("texture.zip",getFilesDir().getPath()+"/texture.zip");
                                // A false result means the bundled archive could not be extracted
                                // into textures/entity.
                                if (!upZipFileDir(new File(getFilesDir().getPath()+"/texture.zip"),texture_entity_path.getPath()+"/"))
                                {
                                    creating_alert.dismiss();
                                    Toast.makeText(ExplorerActivity.this,getString(R.string.new_project_meaningless_name_reason)+"解压材质包出错",Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    handler.post(new FinishCopyTextureRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
                                }
                            }
                            else if (new File(new_project_texture_path_text.getText().toString().trim()).exists())
                            {
                                handler.post(new ShowProjectFileRunnable(creating_TextView));
                                project_texture_path=new File(new_project_texture_path_text.getText().toString().trim());
                                // Both paths end in "/" so the source folder's contents land
                                // directly in textures/entity.
                                copy(project_texture_path.getPath()+"/",texture_entity_path.getPath()+"/");
                                handler.post(new FinishTextureCopyRunnable(creating_TextView, creating_progressBar, creating_done, creating_close_button, creating_alert));
                            }
                            else
                            {
                                // Reached only when the trimmed texture path is missing. The
                                // project folders and manifest written above remain.
                                handler.post(new ShowInvalidNameRunnable());
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception ends the task at that step. Folders and files made
                            // before it stay on disk, and the dialog is closed with the exception
                            // text appended to the toast.
                            handler.post(new ShowExceptionRunnable(creating_alert, e));
                        }
                    }

                    /**
                     * Status runnables each set one fixed string on the dialog's text view.
                     */
                    class ShowCreateErrorRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreateErrorRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.created_project_error);
                        }
                    }

                    class ShowCreatingFileRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreatingFileRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_file);
                        }
                    }

                    class ShowCreatingManifestRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreatingManifestRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest);
                        }
                    }

                    class ShowManifestUuidRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowManifestUuidRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_uuid);
                        }
                    }

                    class ShowManifestInfoRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowManifestInfoRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_manifest_information);
                        }
                    }

                    class ShowUnzipTextureRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowUnzipTextureRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_unzip_texture);
                        }
                    }

                    class ShowCreatingIconRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowCreatingIconRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_icon);
                        }
                    }

                    class FinishCopyTextureRunnable implements Runnable
                    {
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final android.widget.Button creating_close_button;
                        private final AlertDialog creating_alert;

                        FinishCopyTextureRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert)
                        {
                            this.creating_TextView = creating_TextView;
                            this.creating_progressBar = creating_progressBar;
                            this.creating_done = creating_done;
                            this.creating_close_button = creating_close_button;
                            this.creating_alert = creating_alert;
                        }

                        @Override
                        public void run() {
                            // Runs on the main thread, so the dialog views below can be changed
                            // directly.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_copy_texture);
                            // Final state: spinner hidden, done icon and close button shown. Only
                            // the close button dismisses the dialog from here.
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            creating_close_button.setOnClickListener(new DismissCreatedDialogListener(creating_alert));
                        }

                        /**
                         * Holds the dialog so the close button can dismiss it after creation
                         * finishes.
                         */
                        class DismissCreatedDialogListener implements View.OnClickListener
                        {
                            private final AlertDialog creating_alert;

                            DismissCreatedDialogListener(AlertDialog creating_alert)
                            {
                                this.creating_alert = creating_alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    class ShowProjectFileRunnable implements Runnable
                    {
                        private final TextView creating_TextView;

                        ShowProjectFileRunnable(TextView creating_TextView)
                        {
                            this.creating_TextView = creating_TextView;
                        }

                        @Override
                        public void run() {
                            creating_TextView.setText(R.string.creating_toast_creating_project_file);
                        }
                    }

                    class FinishTextureCopyRunnable implements Runnable
                    {
                        private final TextView creating_TextView;
                        private final ProgressBar creating_progressBar;
                        private final ImageView creating_done;
                        private final android.widget.Button creating_close_button;
                        private final AlertDialog creating_alert;

                        FinishTextureCopyRunnable(TextView creating_TextView, ProgressBar creating_progressBar, ImageView creating_done, android.widget.Button creating_close_button, AlertDialog creating_alert)
                        {
                            this.creating_TextView = creating_TextView;
                            this.creating_progressBar = creating_progressBar;
                            this.creating_done = creating_done;
                            this.creating_close_button = creating_close_button;
                            this.creating_alert = creating_alert;
                        }

                        @Override
                        public void run() {
                            // Same finishing steps as FinishCopyTextureRunnable, used after
                            // copying a user-given texture folder.
                            ToExplorer(project_path.getPath());
                            creating_TextView.setText(R.string.creating_toast_copy_texture);
                            creating_progressBar.setVisibility(View.GONE);
                            creating_done.setVisibility(View.VISIBLE);
                            creating_close_button.setVisibility(View.VISIBLE);
                            creating_close_button.setOnClickListener(new DismissTextureDialogListener(creating_alert));
                        }

                        class DismissTextureDialogListener implements View.OnClickListener
                        {
                            private final AlertDialog creating_alert;

                            DismissTextureDialogListener(AlertDialog creating_alert)
                            {
                                this.creating_alert = creating_alert;
                            }

                            @Override
                            public void onClick(View v) {
                                creating_alert.dismiss();
                            }
                        }
                    }

                    class ShowInvalidNameRunnable implements Runnable
                    {
                        @Override
                        public void run() {
                            // Same message as the rejection in onClick, shown when the texture
                            // path fails the trimmed check.
                            new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.creeperhead_data).setCancelable(false).setMessage(R.string.new_project_meaningless_name_toast).setPositiveButton(android.R.string.ok,null).show();
                        }
                    }

                    class ShowExceptionRunnable implements Runnable
                    {
                        private final AlertDialog creating_alert;
                        private final Exception e;

                        /**
                         * The exception is captured so its text can be shown on the main thread.
                         */
                        ShowExceptionRunnable(AlertDialog creating_alert, Exception e)
                        {
                            this.creating_alert = creating_alert;
                            this.e = e;
                        }

                        @Override
                        public void run() {
                            // Dismisses first so the toast is not hidden behind the non-cancelable
                            // dialog.
                            creating_alert.dismiss();
                            Toast.makeText(ExplorerActivity.this,getString(R.string.new_project_meaningless_name_reason)+e,Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
