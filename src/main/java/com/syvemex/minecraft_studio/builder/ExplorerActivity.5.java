package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.TimerTask;

public class ExplorerActivity extends Activity {
    
    public ImageButton AddCubeButton;
    public LinearLayout LyWait;
    public android.widget.Button SaveButton;
    public int[][] TextureSideArr;
    public FileOutputStream fileoutputstream;
    String[] mobsBoneSPCodeArr;
    /**
     * Created with the activity, so it posts to the main thread; SaveJsonTask runs as a TimerTask
     * and must reach the views only through this handler.
     */
    public Handler handler = new Handler();
    /**
     * Start as empty arrays, not null, so length checks and loops work before a file is loaded.
     */
    public JsonArray[] AllBonesJsonArr = new JsonArray[0];
    public String[][] mobsArr = new String[0][];
    
    /**
     * Index into mobsArr and AllBonesJsonArr for the mob being edited.
     */
    public int nowMobsIndex = 0;
    
    /**
     * Position of the selected bone within AllBonesJsonArr[nowMobsIndex].
     */
    public int NowBonesIndex = 0;
    
    
    /**
     * True while there are no unsaved edits; every edit sets it false and turns SaveButton on and
     * white.
     */
    public boolean IsSave = true;
    
    
    /**
     * Holds the last generated text, set on every run of SaveJsonTask, whether or not it was
     * written to a file.
     */
    public String JsonCodeString = "";
    public String nowJsonFile = "";
    
    /**
     * "#.#########" keeps at most nine fraction digits and drops trailing zeros, so a pivot of 2.0
     * is written as 2.
     */
    private DecimalFormat DfPreviewColor = new DecimalFormat("#.#########");
    /**
     * Rebuilt from the start on each run of SaveJsonTask.
     */
    String code = "";
    int delete_bone_index = 0;
    
    
    /**
     * Turns the bones in AllBonesJsonArr back into indented JSON text, optionally writes it to
     * nowJsonFile, then reports on the main thread.
     */
    class SaveJsonTask extends TimerTask {
        private final boolean isSaveFile;
        private final boolean isClose;
        
        SaveJsonTask (boolean isSaveFile, boolean isClose) {
            this.isSaveFile = isSaveFile;
            this.isClose = isClose;
        }
        @Override
        public void run() {
            try {
                code = "{\n    ";
                for (int i = 0; i < mobsArr.length; i++) {
                    // mobsArr, TextureSideArr and AllBonesJsonArr are parallel by mob index i;
                    // TextureSideArr[i] needs a width at 0 and a height at 1.
                    String mobName = "\""+mobsArr[i][0]+"\""+":  {\n      \"texturewidth\":  "+TextureSideArr[i][0]+",\n      \"textureheight\":  "+TextureSideArr[i][1]+",\n      \"bones\":  [\n        ";
                    for (int j = 0; j < AllBonesJsonArr[i].size(); j ++) {
                        String b_n = "{\n          \"name\":  \"" + 
                            AllBonesJsonArr[i].get(j).getAsJsonObject()
                                .get("name")
                                .getAsString() + 
                            "\"";
                        if (AllBonesJsonArr[i].get(j).getAsJsonObject().has("neverRender")) {
                            b_n += ",\n          \"neverRender\":  " + AllBonesJsonArr[i].get(j).getAsJsonObject().get("neverRender").getAsBoolean();
                        }
                        if (AllBonesJsonArr[i].get(j).getAsJsonObject().has("pivot")) {
                            b_n += ",\n          \"pivot\":  [  " +
                                AllBonesJsonArr[i].get(j).getAsJsonObject()
                                    .get("pivot")
                                    .getAsJsonArray()
                                    .get(0) + 
                                ",  " +
                                AllBonesJsonArr[i].get(j).getAsJsonObject()
                                    .get("pivot")
                                    .getAsJsonArray()
                                    .get(1) + 
                                ",  " +
                                AllBonesJsonArr[i].get(j).getAsJsonObject()
                                    .get("pivot")
                                    .getAsJsonArray()
                                    .get(2) + 
                                "  ]";
                        }
                        
                        if (AllBonesJsonArr[i].get(j).getAsJsonObject().has("cubes")) {
                            b_n += ",\n          \"cubes\":  [";
                            for (int c = 0; c < AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size(); c += 1) {
                                // Values are written with JsonElement.toString(), so numbers
                                // appear bare and strings keep their quotes; uv takes only its
                                // first two entries.
                                b_n += "\n            {\n              \"origin\":  [  " + 
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("origin").getAsJsonArray().get(0) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("origin").getAsJsonArray().get(1) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("origin").getAsJsonArray().get(2) +
                                    "  ],\n              \"size\":  [  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("size").getAsJsonArray().get(0) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("size").getAsJsonArray().get(1) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("size").getAsJsonArray().get(2) +
                                    "],\n              \"uv\":  [  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("uv").getAsJsonArray().get(0) +
                                    ",  " +
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("uv").getAsJsonArray().get(1) +
                                    "  ]";
                                    
                                // A tag with the value #0072FF is left out of the output
                                if (AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().has("tag") && 
                                !AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("tag").getAsString().equals("#0072FF")) {
                                    b_n += ",\n              \"tag\":  " +  
                                        AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("tag");
                                }
                                
                                if (AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().has("describe")) {
                                    b_n += ",\n              \"describe\":  " + 
                                    AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().get(c).getAsJsonObject().get("describe") +
                                    "\n            }";
                                } else {
                                    b_n += "\n            }";
                                }
                                // A comma goes only between entries, never after the last one, so
                                // an empty cubes array becomes [] with no comma.
                                if (c+1<AllBonesJsonArr[i].get(j).getAsJsonObject().get("cubes").getAsJsonArray().size()) {
                                    b_n += ",";
                                }
                            }
                            b_n += "\n          ]";
                        }
                        b_n += "\n        }";
                        if (j+1<AllBonesJsonArr[i].size()) {
                            b_n+=",\n        ";
                        }
                        mobName += b_n;
                    }
                    mobName += "\n      ]\n    }";
                    if (i+1 < mobsArr.length) {
                        mobName += ",\n  ";
                    }
                    code += mobName;
                }
                code += "\n}";
                
                JsonCodeString = code;
                
                // The whole text is built before the file is opened, so a bone with a missing
                // name, origin, size or uv throws here and the old file is left untouched rather
                // than truncated.
                if (isSaveFile) {
                    // Opening the stream truncates nowJsonFile, and getBytes() encodes with the
                    // platform default charset.
                    fileoutputstream = new FileOutputStream(nowJsonFile);
                    fileoutputstream.write(code.getBytes());
                    fileoutputstream.close();
                }
                
                // Whether the file was written, the done step always hides LyWait; IsSave and the
                // grey SaveButton change only when a file was written.
                handler.post(new SaveDoneRunnable(isSaveFile, isClose));
                
                
            } catch (Exception e) {
                // Any failure, including a malformed bone, ends here, so the user sees
                // save_message plus the exception text instead of a crash.
                handler.post(new SaveErrorRunnable(e));
                
            }
        }
        
        class SaveDoneRunnable implements Runnable {
            private final boolean isSaveFile;
            private final boolean isClose;
            SaveDoneRunnable (boolean isSaveFile, boolean isClose) {
                this.isSaveFile = isSaveFile;
                this.isClose = isClose;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                if (isSaveFile) {
                    SaveButton.setEnabled(false);
                    SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                    IsSave = true;
                    Toast.makeText(ExplorerActivity.this,R.string.save_title,Toast.LENGTH_SHORT).show();
                }
                
                // Closing waits until the save has finished, so closeEditor never runs on a failed
                // save.
                if (isClose) {
                    closeEditor();
                } else {
                    ((TextView) findViewById(R.id.close_button)).setText(JsonCodeString);
                }
            }
        }
        
        class SaveErrorRunnable implements Runnable {
            private final Exception error;
            SaveErrorRunnable (Exception error) {
                this.error = error;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                Toast.makeText(ExplorerActivity.this, new StringBuffer().append(getString(R.string.save_message)).append("\n").append(error.toString()).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    
    class BoneSelectListener implements AdapterView.OnItemSelectedListener {
        private final int mobsIndex;
        BoneSelectListener (int mobsIndex) {
            this.mobsIndex = mobsIndex;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
        {
            // These three bones take no cubes, so adding one is blocked and the render toggle is
            // offered instead.
            if (mobsBoneSPCodeArr[position].equals("waist") || mobsBoneSPCodeArr[position].equals("rightItem") || mobsBoneSPCodeArr[position].equals("hat")) {
                AddCubeButton.setEnabled(false);
                VisibleButton.setVisibility(View.VISIBLE);
                LunchVisibleToggleButton(position);
            } else {
                AddCubeButton.setEnabled(true);
                VisibleButton.setVisibility(View.GONE);
            }
            // Kept so later edits such as the neverRender toggle act on the bone shown in the
            // selector.
            NowBonesIndex = position;
            ToCubes(mobsIndex, mobsBoneSPCodeArr[position], position);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
        
        class BoneSaveDoneRunnable implements Runnable {
            private final boolean isSaveFile;
            private final boolean isClose;
            BoneSaveDoneRunnable (boolean isSaveFile, boolean isClose) {
                this.isSaveFile = isSaveFile;
                this.isClose = isClose;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                if (isSaveFile) {
                    SaveButton.setEnabled(false);
                    SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
                    IsSave = true;
                    Toast.makeText(ExplorerActivity.this,R.string.save_title,Toast.LENGTH_SHORT).show();
                }
                
                if (isClose) {
                    closeEditor();
                } else {
                    ((TextView) findViewById(R.id.close_button)).setText(JsonCodeString);
                }
                
            }
        }
        
        class BoneSaveErrorRunnable implements Runnable {
            private final Exception error;
            BoneSaveErrorRunnable (Exception error) {
                this.error = error;
            }
            @Override
            public void run() {
                LyWait.setVisibility(View.GONE);
                Toast.makeText(ExplorerActivity.this, new StringBuffer().append(getString(R.string.save_message)).append("\n").append(error.toString()).toString(), Toast.LENGTH_SHORT).show();
            }
        }
        
    }
    
    boolean IsRender = true;
    public ImageButton VisibleButton;
    
    class NeverRenderToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Writes the current IsRender value as the bone's neverRender flag, then refreshes the
            // toggle for the same bone.
            AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().addProperty("neverRender", new Boolean(IsRender));
            LunchVisibleToggleButton(NowBonesIndex);
            
            IsSave = false;
            SaveButton.setEnabled(true);
            SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            
            // With no mobs loaded, AllBonesJsonArr is empty and there is nothing to preview.
            if (mobsArr.length > 0) {
                preview(false);
            }
        }
        
        class PivotDialogClickListener implements DialogInterface.OnClickListener {
            private final EditText pivotEditX, pivotEditY, pivotEditZ;
            private final int mobsIndex;
            private final String boneCode;
            PivotDialogClickListener (EditText pivotEditX, EditText pivotEditY, EditText pivotEditZ, int mobsIndex, String boneCode) {
                this.pivotEditX = pivotEditX;
                this.pivotEditY = pivotEditY;
                this.pivotEditZ = pivotEditZ;
                this.mobsIndex = mobsIndex;
                this.boneCode = boneCode;
            }
           
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try {
                    // All three values are parsed before the old pivot is removed, so a
                    // non-numeric entry throws into the catch and the bone keeps its pivot.
                    String x = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditX.getText().toString()))).append("").toString();
                    String y = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditY.getText().toString()))).append("").toString();
                    String z = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditZ.getText().toString()))).append("").toString();
                    
                    // The bone changed is the one at delete_bone_index, not NowBonesIndex, so that
                    // field must point at the right bone before the dialog is confirmed.
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().remove("pivot");
                    
                    IsSave = false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    
                    if (mobsArr.length > 0) {
                        preview(false);
                    }
                    
                    // The text parses into a three-element array, such as [2,0,-4] from the inputs
                    // 2.0, 0 and -4.
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().add("pivot", new JsonParser().parse(
                    new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(x).toString()).append(",").toString()).append(y).toString()).append(",").toString()).append(z).append("]").toString()));
                    
                    ToCubes(mobsIndex, boneCode, delete_bone_index);
                } catch (Exception e) {
                    // Shown for any failure in this step, including a number that cannot be
                    // parsed.
                    Toast.makeText(ExplorerActivity.this, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        
    }
    
    
    
}
