package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Activity whose fields nowpath, allname, mobsList and parser are shared by all the inner dialog
 * listeners. The listeners read them when OK is clicked, not when the dialog is built.
 */
public class ExplorerActivity extends Activity{

   /**
    * Names in the current folder, checked by every create listener. This must be non-null before
    * any OK button is pressed, because the loops over it run outside the try blocks.
    */
   public String[] allname;

   public FileOutputStream fileoutputstream;

   public JsonParser parser = new JsonParser();

   public JsonObject object = null;

   /**
    * Each row is read as [0], the key looked up in model_file/all.json, and [1], the label shown
    * in the list, so every row needs at least two entries.
    */
   public String[][] mobsList = new MobsList().mobsList;

   /**
    * Folder that new files and folders go into. Each target is nowpath + "/" + name, so an empty
    * nowpath gives "/name".
    */
   public String nowpath = "";

   /**
    * Groups the listeners for the create menu: JSON files built from the model assets, plain files
    * and folders. Each nested listener reaches the activity through its enclosing instance.
    */
   class CreateDialogTask implements Runnable {

      private final ExplorerActivity activity = ExplorerActivity.this;

      class ShowMobListClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final CreateDialogTask createDialog = CreateDialogTask.this;

         ShowMobListClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {
            // Builds the choice list: three fixed entries followed by one label per mobsList row.
            AlertDialog.Builder builder = new AlertDialog.Builder(
               CreateDialogTask.getActivity(createDialog));

            builder.setTitle(R.string.created_error);

            // The first three entries are fixed choices, the mobs follow them
            String[] array = new String[CreateDialogTask.getActivity(createDialog).mobsList.length
               + 3];
            array[0] = CreateDialogTask.getActivity(createDialog)
               .getString(R.string.read_file_error);
            array[1] = CreateDialogTask.getActivity(createDialog)
               .getString(R.string.create_choose);
            array[2] = CreateDialogTask.getActivity(createDialog)
               .getString(R.string.texture_name);

            // c walks the dialog items from position 3 and e walks mobsList from 0, so the label
            // of row e lands at position e + 3. With 10 mobs the list has 13 items.
            for (int c = 3, e = 0; c < array.length; c++, e++)
               array[c] = CreateDialogTask.getActivity(createDialog).mobsList[e][1];

            builder.setItems(array, new MobItemClickListener());
            builder.show();
            // The parent dialog is dismissed only after the mob list has been shown.
            alertDialog.dismiss();
         }

         class MobItemClickListener implements DialogInterface.OnClickListener {
            private final ShowMobListClickListener showMobList = ShowMobListClickListener.this;

            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Item positions are: 0 makes a new JSON file holding an empty object, 1 copies
               // model_file/all.json, 2 copies model_file/CreeperHead.json, and 3 and up extract
               // one mob from all.json.
               switch (which) {
                  case 0:
                     AlertDialog.Builder builder0 = new AlertDialog.Builder(
                        CreateDialogTask.getActivity(showMobList.createDialog));
                     View loginDialogView0 = LayoutInflater.from(
                           CreateDialogTask.getActivity(showMobList.createDialog))
                        .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                     builder0.setTitle(R.string.folder).setView(loginDialogView0);

                     EditText editText0 = (EditText) loginDialogView0
                        .findViewById(R.id.et_main_login);
                     // setText fills in real text, not a hint, so pressing OK without editing uses
                     // this resource's text as the name.
                     editText0.setText(R.string.input_new_file_name);

                     builder0.setPositiveButton(android.R.string.ok,
                        new NewJsonFileListener(editText0));
                     builder0.show();
                     break;
                  case 1:
                     // The asset is read before the name dialog is built, so an unreadable asset
                     // shows the toast and no dialog appears.
                     try {
                        InputStream inputStream1 = CreateDialogTask.getActivity(showMobList.createDialog).getAssets()
                           .open("model_file/all.json");
                        String str1 = CreateDialogTask.getActivity(showMobList.createDialog).readTextFromSDcard(inputStream1);

                     AlertDialog.Builder builder1 = new AlertDialog.Builder(
                        CreateDialogTask.getActivity(showMobList.createDialog));
                     View loginDialogView1 = LayoutInflater.from(
                           CreateDialogTask.getActivity(showMobList.createDialog))
                        .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                     builder1.setTitle(R.string.folder).setView(loginDialogView1);
                     EditText editText1 = (EditText) loginDialogView1
                        .findViewById(R.id.et_main_login);
                     editText1.setText(R.string.input_new_file_name);

                     builder1.setPositiveButton(android.R.string.ok,
                        new WriteTextFileListener(editText1, str1));
                     builder1.show();
                  }
                  catch (Exception e) {
                     Toast.makeText(CreateDialogTask.getActivity(showMobList.createDialog), R.string.created_folder,
                        Toast.LENGTH_SHORT)
                        .show();
                  }
                     break;
                  case 2:
                     try {
                        InputStream inputStream2 = CreateDialogTask.getActivity(showMobList.createDialog).getAssets()
                           .open("model_file/CreeperHead.json");
                        String str2 = CreateDialogTask.getActivity(showMobList.createDialog).readTextFromSDcard(inputStream2);

                     AlertDialog.Builder builder2 = new AlertDialog.Builder(
                        CreateDialogTask.getActivity(showMobList.createDialog));
                     View loginDialogView2 = LayoutInflater.from(
                           CreateDialogTask.getActivity(showMobList.createDialog))
                        .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                     builder2.setTitle(R.string.folder).setView(loginDialogView2);
                     EditText editText2 = (EditText) loginDialogView2
                        .findViewById(R.id.et_main_login);
                     editText2.setText(R.string.input_new_file_name);

                     builder2.setPositiveButton(android.R.string.ok,
                        new WriteModelFileListener(editText2, str2));
                     builder2.show();
                  }
                  catch (Exception e) {
                     Toast.makeText(CreateDialogTask.getActivity(showMobList.createDialog), R.string.created_folder
                        , Toast.LENGTH_SHORT)
                        .show();
                  }
                     break;
                  default:
                     try {
                        // Positions 0 to 2 are the fixed entries, so mob rows start at position 3:
                        // which 3 reads mobsList[0] and which 5 reads mobsList[2]. This offset has
                        // to match the fill loop that builds the list.
                        String mobName = CreateDialogTask.getActivity(showMobList.createDialog).mobsList[which - 3][0];
                        InputStream fis1 = CreateDialogTask.getActivity(showMobList.createDialog).getAssets()
                           .open("model_file/all.json");
                        String str3 = CreateDialogTask.getActivity(showMobList.createDialog).readTextFromSDcard(fis1);
                        // A missing key makes get return null, and the toString call below then
                        // throws. A value that is not a JSON object fails the cast. Either way
                        // control lands in the catch and only the toast is shown.
                        JsonObject object = (JsonObject) (
                           (JsonObject) CreateDialogTask.getActivity(showMobList.createDialog)
                              .parser.parse(str3)).get(mobName);

                        // Wraps the single entry back into an object keyed by its name. For
                        // example, mobName "zombie" with value {"a":1} gives {"zombie":{"a":1}}.
                        StringBuffer buffer = new StringBuffer().append("{");
                        buffer = new StringBuffer().append(buffer).append("\"");
                        buffer = new StringBuffer().append(buffer).append(mobName);
                        buffer = new StringBuffer().append(buffer).append("\":");
                        buffer = new StringBuffer().append(buffer)
                           .append(object.toString());
                        buffer = new StringBuffer().append(buffer).append("}");
                        String mobString = buffer.toString();

                        AlertDialog.Builder builder3 = new AlertDialog.Builder(
                           CreateDialogTask.getActivity(showMobList.createDialog));
                        View loginDialogView3 = LayoutInflater.from(
                              CreateDialogTask.getActivity(showMobList.createDialog))
                           .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
                        builder3.setTitle(R.string.folder).setView(loginDialogView3);
                        EditText editText3 = (EditText) loginDialogView3
                           .findViewById(R.id.et_main_login);
                        editText3.setText(R.string.input_new_file_name);

                        builder3.setPositiveButton(android.R.string.ok,
                           new WriteMobFileListener(editText3, mobString));
                        builder3.show();
                     }
                     catch (Exception e) {
                        Toast.makeText(CreateDialogTask.getActivity(showMobList.createDialog), R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                     break;
               }
            }

            /**
             * Creates nowpath/<name>.json holding an empty JSON object, unless a listed file of
             * that name exists.
             */
            class NewJsonFileListener implements DialogInterface.OnClickListener {
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final EditText editText;

               NewJsonFileListener(EditText editText) {
                  this.editText = editText;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  // The typed text gets ".json" appended, so "mob" becomes nowpath/mob.json. A
                  // typed slash leads into a subfolder: "a/mob" becomes nowpath/a/mob.json.
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append( CreateDialogTask.getActivity(mobItem.showMobList.createDialog).nowpath).append("/")
                        .toString()).append(filename).toString());

                  // A name is refused only when both hold: it appears in allname and the path is
                  // currently a regular file.
                  for (int i = 0; i < CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname.length; i++) {
                     if (filename.equals(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        // createNewFile leaves an existing file untouched and returns false. The
                        // FileOutputStream below truncates it either way.
                        modify_file.createNewFile();

                        // reload runs before the content is written, so the listing is refreshed
                        // while the new file is still empty.
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).reload();
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).fileoutputstream = new FileOutputStream(
                           modify_file);
                        // The starting content is an empty JSON object, so the new file parses as
                        // {}.
                        String str = "{\n\t\n}";
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).fileoutputstream.write(
                           str.getBytes());
                        // The stream is kept in the activity field only for this write and is
                        // closed right after.
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).fileoutputstream.close();

                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog),
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                  }
               }
            }

            /**
             * Writes the full text of model_file/all.json to nowpath/<name>.json.
             */
            class WriteTextFileListener implements DialogInterface.OnClickListener {
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final String mobString;
               private final EditText editText;

               WriteTextFileListener(EditText editText, String mobString) {
                  this.editText = editText;
                  this.mobString = mobString;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).nowpath).append("/")
                        .toString()).append(filename).toString());

                  for (int i = 0; i < CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname.length; i++) {
                     if (filename.equals(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        // Opening the stream creates the file or truncates an existing one. The
                        // name check above is the only thing that stops an overwrite.
                        FileOutputStream modify_outputstream = new FileOutputStream(modify_file);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        modify_outputstream.write(mobString.getBytes());
                        modify_outputstream.close();
                        // reload comes after close, so the listing sees the complete file.
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).reload();
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog),
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                  }
               }
            }

            /**
             * Writes the text of model_file/CreeperHead.json to nowpath/<name>.json.
             */
            class WriteModelFileListener implements DialogInterface.OnClickListener{
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final String mobString;
               private final EditText editText;

               WriteModelFileListener(EditText editText, String mobString) {
                  this.editText = editText;
                  this.mobString = mobString;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).nowpath).append("/")
                        .toString()).append(filename).toString());

                  for (int i = 0; i < CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname.length; i++) {
                     if (filename.equals(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        FileOutputStream modify_outputstream = new FileOutputStream(modify_file);
                        modify_outputstream.write(mobString.getBytes());
                        modify_outputstream.close();
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).reload();
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog),
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }
                  }
               }
            }

            /**
             * Writes the single-mob object built in the default branch to nowpath/<name>.json.
             */
            class WriteMobFileListener implements DialogInterface.OnClickListener {
               private final MobItemClickListener mobItem = MobItemClickListener.this;
               private final String mobString;
               private final EditText editText;

               WriteMobFileListener(EditText editText, String mobString) {
                  this.editText = editText;
                  this.mobString = mobString;
               }

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  boolean isSameFile = false;
                  String filename = new StringBuffer().append(editText.getText()
                     .toString()).append(".json").toString();
                  File modify_file = new File(
                     new StringBuffer().append(new StringBuffer().append(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).nowpath).append("/")
                        .toString()).append(filename).toString());

                  for (int i = 0; i < CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname.length; i++) {
                     if (filename.equals(CreateDialogTask.getActivity(mobItem.showMobList.createDialog).allname[i])
                        && modify_file.isFile()) {
                        isSameFile = true;
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.newFile,
                           Toast.LENGTH_SHORT).show();
                        break;
                     }
                  }

                  if (!isSameFile) {
                     try {
                        FileOutputStream modify_outputstream = new FileOutputStream(modify_file);
                        modify_outputstream.write(mobString.getBytes());
                        modify_outputstream.close();
                        CreateDialogTask.getActivity(mobItem.showMobList.createDialog).reload();
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog),
                           R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                     }
                     catch (Exception e) {
                        Toast.makeText(CreateDialogTask.getActivity(mobItem.showMobList.createDialog), R.string.created_folder
                           , Toast.LENGTH_SHORT)
                           .show();
                     }

                  }
               }
            }
         }
      }

      /**
       * Opens the name dialog for an empty file with exactly the typed name, then closes the menu
       * dialog.
       */
      class NewFileClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final CreateDialogTask createDialog = CreateDialogTask.this;

         NewFileClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
               CreateDialogTask.getActivity(createDialog));
            View loginDialogView = LayoutInflater.from(CreateDialogTask.getActivity(createDialog))
               .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
            builder.setTitle(R.string.folder).setView(loginDialogView);

            EditText editText = (EditText) loginDialogView.findViewById(R.id.et_main_login);
            editText.setText(R.string.input_new_file_name);

            builder.setPositiveButton(android.R.string.ok, new CreateFileListener(editText));
            builder.show();
            alertDialog.dismiss();
         }

         class CreateFileListener implements DialogInterface.OnClickListener {
            private final NewFileClickListener newFile = NewFileClickListener.this;
            private final EditText editText;

            CreateFileListener(EditText editText) {
               this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
               boolean isSameFile = false;
               // Unlike the JSON listeners, this uses the name exactly as typed, with no extension
               // added.
               String filename = editText.getText().toString();
               File modify_file = new File(new StringBuffer().append(
                     new StringBuffer().append(CreateDialogTask.getActivity(newFile.createDialog).nowpath).append("/")
                        .toString()).append(filename)
                  .toString());

               for (int i = 0; i < CreateDialogTask.getActivity(newFile.createDialog).allname.length; i++) {
                  if (filename.equals(CreateDialogTask.getActivity(newFile.createDialog).allname[i])
                     && modify_file.isFile()) {
                     isSameFile = true;
                     Toast.makeText(CreateDialogTask.getActivity(newFile.createDialog), R.string.newFile,
                        Toast.LENGTH_SHORT).show();
                     break;
                  }
               }
               if (!isSameFile) {
                  try {
                     // createNewFile never overwrites: if the path exists it returns false and the
                     // existing content stays.
                     modify_file.createNewFile();
                     CreateDialogTask.getActivity(newFile.createDialog).reload();
                     Toast.makeText(CreateDialogTask.getActivity(newFile.createDialog),
                        R.string.Is_the_same_name_file, Toast.LENGTH_SHORT).show();
                  }
                  catch (Exception e) {
                     Toast.makeText(CreateDialogTask.getActivity(newFile.createDialog), R.string.created_folder
                        , Toast.LENGTH_SHORT)
                        .show();
                  }
               }
            }
         }
      }

      /**
       * Opens the name dialog for a new folder under nowpath, then closes the menu dialog.
       */
      class NewFolderClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final CreateDialogTask createDialog = CreateDialogTask.this;

         NewFolderClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
               CreateDialogTask.getActivity(createDialog));
            View layout = LayoutInflater.from(CreateDialogTask.getActivity(createDialog))
               .inflate(R.layout.mobs_information_texture_dialog, (ViewGroup) null);
            builder.setTitle(R.string.other_file).setView(layout);

            EditText et_add = (EditText) layout.findViewById(R.id.et_main_login);
            et_add.setText(R.string.input_new_folder_name);

            builder.setPositiveButton(android.R.string.ok, new MakeFolderListener(et_add));
            builder.show();
            alertDialog.dismiss();
         }

         class MakeFolderListener implements DialogInterface.OnClickListener {
            private final NewFolderClickListener newFolder = NewFolderClickListener.this;
            private final EditText editText;

            MakeFolderListener(EditText editText) {
               this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
               boolean isSameFile = false;
               String modify_filename = editText.getText().toString();
               File modify_file = new File(
                  new StringBuffer().append(new StringBuffer().append(CreateDialogTask.getActivity(newFolder.createDialog).nowpath).append("/")
                     .toString()).append(modify_filename).toString());

               // This check tests isDirectory, so only a folder that already exists and is listed
               // in allname is refused.
               for (int i = 0; i < CreateDialogTask.getActivity(newFolder.createDialog).allname.length; i++) {
                  if (modify_filename.equals(CreateDialogTask.getActivity(newFolder.createDialog).allname[i])
                     && modify_file.isDirectory()) {
                     isSameFile = true;
                     Toast.makeText(CreateDialogTask.getActivity(newFolder.createDialog), R.string.newFolder,
                        Toast.LENGTH_SHORT).show();
                     break;
                  }
               }
               if (!isSameFile) {
                  try {
                     // mkdirs also creates missing parents, so "a/b" makes both levels. It reports
                     // failure by returning false rather than by throwing.
                     modify_file.mkdirs();
                     CreateDialogTask.getActivity(newFolder.createDialog).reload();
                     Toast.makeText(CreateDialogTask.getActivity(newFolder.createDialog), R.string.Is_the_same_name, Toast.LENGTH_SHORT)
                        .show();
                  }
                  catch (Exception e) {
                     Toast.makeText(CreateDialogTask.getActivity(newFolder.createDialog), R.string.created_folder
                        , Toast.LENGTH_SHORT)
                        .show();
                  }
               }
            }
         }
      }
   }

   /**
    * Holds the path bar. run() scrolls it fully right so the end of a long path stays in view.
    */
   class CreateProjectTask implements Runnable {
      private final ExplorerActivity activity = ExplorerActivity.this;
      private final HorizontalScrollView pathHorizontalScrollView;

      @Override
      public void run() {
         pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
      }

      CreateProjectTask(HorizontalScrollView pathHorizontalScrollView) {
         this.pathHorizontalScrollView = pathHorizontalScrollView;
      }

      /**
       * Opens name_dialog for a new project, then closes the dialog that launched it.
       */
      class CreateProjectClickListener implements View.OnClickListener {
         private final AlertDialog alertDialog;
         private final CreateProjectTask createProject = CreateProjectTask.this;

         CreateProjectClickListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
         }

         @Override
         public void onClick(View v) {
            View layout = LayoutInflater.from(createProject.activity)
               .inflate(R.layout.name_dialog, (ViewGroup) null);
            // The two fields are taken by the ids as they stand and passed to
            // ConfirmCreateListener in this order.
            EditText packetName = (EditText) layout.findViewById(R.id.ib_main_login_ok);
            EditText projectName = (EditText) layout.findViewById(R.id.pb_main_login);

            final AlertDialog.Builder builder = new AlertDialog.Builder(createProject.activity);
            builder.setTitle(R.string.nothing_data)
               .setView(layout)
               .setPositiveButton(android.R.string.ok, new ConfirmCreateListener(packetName, projectName))
               .show();
            alertDialog.dismiss();
         }
      }
   }
}
