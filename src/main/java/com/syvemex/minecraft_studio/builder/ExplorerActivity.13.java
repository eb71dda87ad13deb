package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;

public class ExplorerActivity
extends Activity {
    public LinearLayout LyWait;
    public String nowpath = "";
    /**
     * The handler is created with the activity, so tasks posted to it run on the UI thread. The
     * worker thread touches views only through it.
     */
    public Handler handler = new Handler();

    // Dialog button that opens the mob chooser.
    class ChooseMobsClickListener
    implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ExplorerActivity.this.choosemobs();
        }
    }

    // Saves the current model as an OBJ file named after the entered text.
    class SaveObjListener
    implements View.OnClickListener {
        DialogBuilder dialog;
        String name;
        private final EditText editText;

        SaveObjListener(EditText editText, DialogBuilder dialogBuilder) {
            this.editText = editText;
            this.dialog = dialogBuilder;
        }

        @Override
        public void onClick(View view) {
            this.name = String.valueOf(this.editText.getText().toString()) + ".obj";
            // Names that are blank after trimming or contain "/" are refused, since a slash would
            // make the File below point into a subdirectory of nowpath. The name field is set
            // before this check but is only used after it passes.
            if (this.editText.getText().toString().trim().equals("") || this.editText.getText().toString().indexOf("/") != -1) {
                Toast.makeText(ExplorerActivity.this, R.string.error_title, 0).show();
                return;
            }
            // 0 is View.VISIBLE. The wait layout stays shown until FinishTask hides it.
            ExplorerActivity.this.LyWait.setVisibility(0);
            // Building and writing the file runs off the UI thread. When run() completes normally,
            // it posts FinishTask back through the handler.
            new Thread(new ObjWriteTask(this.dialog)).start();
        }

        // Builds the OBJ text (one cube of 8 vertices and 6 faces per bone) and writes it.
        class ObjWriteTask
        implements Runnable {
            DialogBuilder dialog;

            ObjWriteTask(DialogBuilder dialogBuilder) {
                this.dialog = dialogBuilder;
            }

            @Override
            public void run() {
                float[][] bones = ExplorerActivity.this.ToBonesArray();
                // When ToBonesArray returns null, no file is written under nowpath. A single flat
                // triangle goes to temp_preview.obj in the app's files directory, and the user
                // still gets the done toast.
                if (bones != null) {
                    String header = String.valueOf("") + "#MODEL FILE CREATED BY MCB\n";
                    // The six normals are numbered 1 to 6 in this order: +Z, +Y, -Z, -Y, +X, -X.
                    // The faces below refer to them as //1 to //6, so reordering these lines
                    // mispairs every face.
                    String model = String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(header) + "vn 0.000000 0.000000 1.000000\n") + "vn 0.000000 1.000000 0.000000\n") + "vn 0.000000 0.000000 -1.000000\n") + "vn 0.000000 -1.000000 0.000000\n") + "vn 1.000000 0.000000 0.000000\n") + "vn -1.000000 0.000000 0.000000\n\n";
                    // Each bone row is read at indices 0 to 5. Indices 0 to 2 give a corner, and 3
                    // to 5 are added to x, y and z to reach the opposite corner.
                    for (int i = 0; i < bones.length; ++i) {
                        String group = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append("g cube").append(i).toString()).append("\n").toString();
                        // Y is shifted down by 10 and z is negated. The first four vertices are at
                        // y+[4]-10 and the last four at y-10. For example, bone {1,2,3,4,5,6}
                        // gives vertex 1 as "1.0 -3.0 -9.0" and vertex 8 as "5.0 -8.0 -9.0".
                        model = String.valueOf(group) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] + bones[i][4] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(bones[i][0] + bones[i][3]).toString()).append(" ").toString()).append(bones[i][1] - 10.0f).toString()).append(" ").toString()).append(- bones[i][2] - bones[i][5]).toString()).append("\n").toString();
                        // OBJ vertex indices are 1-based and count across all groups, so cube i
                        // owns vertices i*8+1 to i*8+8. Cube 0 uses 1 to 8 and cube 1 uses 9 to
                        // 16. Changing the number or order of the vertex lines above means
                        // renumbering all six faces. With positive sizes, each face lies on the
                        // side its normal points to; for example, face //1 uses the four vertices
                        // at z = -[2].
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 5).toString()).append("//1 ").toString()).append(i * 8 + 6).toString()).append("//1 ").toString()).append(i * 8 + 4).toString()).append("//1 ").toString()).append(i * 8 + 3).toString()).append("//1\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 3).toString()).append("//2 ").toString()).append(i * 8 + 4).toString()).append("//2 ").toString()).append(i * 8 + 2).toString()).append("//2 ").toString()).append(i * 8 + 1).toString()).append("//2\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 1).toString()).append("//3 ").toString()).append(i * 8 + 2).toString()).append("//3 ").toString()).append(i * 8 + 8).toString()).append("//3 ").toString()).append(i * 8 + 7).toString()).append("//3\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 7).toString()).append("//4 ").toString()).append(i * 8 + 8).toString()).append("//4 ").toString()).append(i * 8 + 6).toString()).append("//4 ").toString()).append(i * 8 + 5).toString()).append("//4\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 4).toString()).append("//5 ").toString()).append(i * 8 + 6).toString()).append("//5 ").toString()).append(i * 8 + 8).toString()).append("//5 ").toString()).append(i * 8 + 2).toString()).append("//5\n").toString();
                        model = String.valueOf(model) + new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(i * 8 + 5).toString()).append("//6 ").toString()).append(i * 8 + 3).toString()).append("//6 ").toString()).append(i * 8 + 1).toString()).append("//6 ").toString()).append(i * 8 + 7).toString()).append("//6\n").toString();
                    }
                    EditFileClass.write(String.valueOf(model) + "\n", new File(ExplorerActivity.this.nowpath, SaveObjListener.this.name));
                } else {
                    EditFileClass.write(String.valueOf("") + "#MODEL FILE CREATED BY MCB\n" + "v 0 0 0\n" + "v 0 0 0\n" + "v 0 0 0\n" + "f 1 2 3\n", new File(ExplorerActivity.this.getFilesDir(), "temp_preview.obj"));
                }
                // This is posted on both the saved and the placeholder path, so the wait layout is
                // hidden and the dialog closed either way.
                ExplorerActivity.this.handler.post(new FinishTask(this.dialog));
            }

            // Runs on the UI thread once the file is written.
            class FinishTask
            implements Runnable {
                DialogBuilder dialog;

                FinishTask(DialogBuilder dialogBuilder) {
                    this.dialog = dialogBuilder;
                }

                @Override
                public void run() {
                    // 8 is View.GONE, which undoes the VISIBLE set before the thread started.
                    ExplorerActivity.this.LyWait.setVisibility(8);
                    this.dialog.close();
                    Toast.makeText(ExplorerActivity.this, R.string.done, 0).show();
                }
            }

        }

    }

}
