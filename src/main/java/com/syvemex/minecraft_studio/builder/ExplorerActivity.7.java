package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.text.DecimalFormat;

public class ExplorerActivity extends Activity {
    public boolean IsSave=true;
    /**
     * Up to nine fraction digits with trailing zeros dropped, so 2.0f saves as "2" and 1.5f as
     * "1.5".
     */
    private DecimalFormat DfPreviewColor=new DecimalFormat("#.#########");

    /**
     * Indexed by mob. Each entry is that mob's bone array, and every bone object must hold a
     * "cubes" array for cube edits to work.
     */
    public    JsonArray[] AllBonesJsonArr=new JsonArray[0];
    public    String[][] mobsArr=new String[0][];
    public  Button SaveButton;
    /**
     * SaveCubeListener reads this when Save is pressed, not when the dialog opens. Changing it
     * while a cube dialog is showing makes the save go to a different bone.
     */
    int delete_bone_index=0;
    /**
     * Opens an edit dialog for the cube at the clicked list position. All arrays are parallel and
     * indexed by that position: origin and size need three entries each, uv needs two, and each
     * tag must be a colour string.
     */
    class CubeItemClickListener implements AdapterView.OnItemClickListener{
        private final String[][] originArr;
        private final String[][] sizeArr;
        private final String[][] uvArr;
        private final String[] describeArr;
        private final String[] tagArr;
        private final int mobsIndex;
        private final String BoneCode;
        CubeItemClickListener(String[][] originArr,String[][] sizeArr,String[][] uvArr,String [] describeArr,String[] tagArr,int mobsIndex,String BoneCode){
            this.originArr=originArr;
            this.sizeArr=sizeArr;
            this.uvArr=uvArr;
            this.describeArr=describeArr;
            this.tagArr=tagArr;
            this.mobsIndex=mobsIndex;
            this.BoneCode=BoneCode;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AlertDialog.Builder builder=new AlertDialog.Builder(ExplorerActivity.this);
            LayoutInflater inflater=LayoutInflater.from(ExplorerActivity.this);
            View layout =inflater.inflate(R.layout.creating_project_dialog,null);
            final EditText originEditX=layout.findViewById(R.id.creating_project_dialog_close);
            final EditText originEditY=layout.findViewById(R.id.et_origin_x);
            final EditText originEditZ=layout.findViewById(R.id.et_origin_y);
            final EditText sizeEditX=layout.findViewById(R.id.et_origin_z);
            final EditText sizeEditY=layout.findViewById(R.id.et_size_x);
            final EditText sizeEditZ=layout.findViewById(R.id.et_size_y);
            final EditText uvEditX=layout.findViewById(R.id.et_size_z);
            final EditText uvEditY=layout.findViewById(R.id.et_uv_x);
            final EditText describeEdit=layout.findViewById(R.id.et_uv_y);
            final  Button tagBtn=layout.findViewById(R.id.et_information);
            Button resetBtn=layout.findViewById(R.id.btn_tag);
            tagBtn.setOnClickListener(new TagClickListener(tagBtn));
            resetBtn.setOnClickListener(new ResetTagListener(tagBtn));
            originEditX.setText(originArr[position][0]);
            originEditY.setText(originArr[position][1]);
            originEditZ.setText(originArr[position][2]);
            sizeEditX.setText(sizeArr[position][0]);
            sizeEditY.setText(sizeArr[position][1]);
            sizeEditZ.setText(sizeArr[position][2]);
            uvEditX.setText(uvArr[position][0]);
            uvEditY.setText(uvArr[position][1]);
            describeEdit.setText(describeArr[position]);
            tagBtn.setText(tagArr[position]);
            // Color.parseColor throws IllegalArgumentException on an unrecognised string, so a bad
            // stored tag stops the dialog from opening.
            tagBtn.setTextColor(Color.parseColor(tagArr[position]));
            builder.setTitle(R.string.cube);
            builder.setView(layout);
            builder.setPositiveButton(R.string.cannot_copy_to_bones,new SaveCubeListener(originEditX,originEditY,originEditZ,sizeEditX,sizeEditY,sizeEditZ,uvEditX,uvEditY,tagBtn,describeEdit,mobsIndex,position,BoneCode));
            builder.show();
        }
        class ResetTagListener implements View.OnClickListener {
            private final Button tagBtn;
            ResetTagListener(Button tagBtn){
                this.tagBtn=tagBtn;
            }

            @Override
            public void onClick(View v) {
                // Resets the button to the default tag colour; text and text colour are kept in
                // step.
                tagBtn.setText("#0072FF");
                tagBtn.setTextColor(Color.parseColor("#0072FF"));
            }
        }
        class TagClickListener implements View.OnClickListener {
            private final Button tagBtn;
            String hex;
            TagClickListener(Button tagBtn){
                this.tagBtn=tagBtn;
            }

            @Override
            public void onClick(View v) {
                // The button text is the current colour. It has to stay a string Color.parseColor
                // accepts, because the next click parses it again.
                hex=tagBtn.getText().toString();
                colorpick(Color.parseColor(hex),new ColorSelectListener(tagBtn));
            }
            class ColorSelectListener implements ColorPickerClickListener {
                private final Button tagBtn;
                ColorSelectListener(Button tagBtn){
                    this.tagBtn=tagBtn;
                }
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    // This text is parsed again on the next tag click, so convertToRGB must return
                    // a string Color.parseColor accepts.
                    hex= convertToRGB(selectedColor);
                    tagBtn.setText(convertToRGB(selectedColor));
                    tagBtn.setTextColor(selectedColor);
                }
            }
        }

        // Writes the edited cube values back into the bone's JSON and refreshes the view
        class SaveCubeListener implements DialogInterface.OnClickListener {
            private final EditText originEditX;
            private final EditText originEditY;
            private final EditText originEditZ;
            private final EditText sizeEditX;
            private final EditText sizeEditY;
            private final EditText sizeEditZ;
            private final EditText uvEditX;
            private final EditText uvEditY;
            private final Button tagBtn;
            private final EditText describeEdit;
            private final int mobsIndex;
            private final int position;
            private final String BoneCode;

            SaveCubeListener(EditText originEditX,EditText originEditY,EditText originEditZ,EditText sizeEditX,EditText sizeEditY,EditText sizeEditZ,EditText uvEditX,EditText uvEditY,Button tagBtn,EditText describeEdit,int mobsIndex,int position,String BoneCode){
                this.originEditX=originEditX;
                this.originEditY=originEditY;
                this.originEditZ=originEditZ;
                this.sizeEditX=sizeEditX;
                this.sizeEditY=sizeEditY;
                this.sizeEditZ=sizeEditZ;
                this.uvEditX=uvEditX;
                this.uvEditY=uvEditY;
                this.tagBtn=tagBtn;
                this.describeEdit=describeEdit;
                this.mobsIndex=mobsIndex;
                this.position=position;
                this.BoneCode=BoneCode;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All fields are parsed before the JSON is touched. An empty or non-numeric field
                // throws here, and the catch below only shows a toast, so the cube and the unsaved
                // flag stay as they were.
                try {
                    String originX,originY,originZ,sizeX,sizeY,sizeZ,uvX,uvY,tag,describe="";
                    boolean hasDescribe =false;
                    originX=DfPreviewColor.format(Float.parseFloat(originEditX.getText().toString()))+"";
                    originY=DfPreviewColor.format(Float.parseFloat(originEditY.getText().toString()))+"";
                    originZ=DfPreviewColor.format(Float.parseFloat(originEditZ.getText().toString()))+"";
                    sizeX=DfPreviewColor.format(Float.parseFloat(sizeEditX.getText().toString()))+"";
                    sizeY=DfPreviewColor.format(Float.parseFloat(sizeEditY.getText().toString()))+"";
                    sizeZ=DfPreviewColor.format(Float.parseFloat(sizeEditZ.getText().toString()))+"";
                    // UV must be whole numbers; "1.5" throws NumberFormatException and the save is
                    // abandoned.
                    uvX=Integer.parseInt(uvEditX.getText().toString())+"";
                    uvY=Integer.parseInt(uvEditY.getText().toString())+"";
                    tag=tagBtn.getText().toString();
                    // A blank or whitespace-only description removes the key instead of storing
                    // empty text. A non-blank one is kept untrimmed.
                    if(!describeEdit.getText().toString().trim().equals("")) {
                        describe=describeEdit.getText().toString();
                        hasDescribe =true;
                    }
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("origin");
                    // Marked unsaved only after every field has parsed.
                    IsSave=false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("size");
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("uv");
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("tag");
                    // Builds array text and parses it, e.g. origin 1.5, 2, 0 becomes [1.5,2,0].
                    // This relies on the formatter producing a plain JSON number.
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("origin",new JsonParser().parse(new StringBuffer().append("[").append(originX).append(",").append(originY).append(",").append(originZ).append("]").toString()).getAsJsonArray());
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("size",new JsonParser().parse(new StringBuffer().append("[").append(sizeX).append(",").append(sizeY).append(",").append(sizeZ).append("]").toString()).getAsJsonArray());
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("uv",new JsonParser().parse(new StringBuffer().append("[").append(uvX).append(",").append(uvY).append("]").toString()).getAsJsonArray());
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("tag", tag);
                    if(hasDescribe) {
                        AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("describe", describe);
                    } else {
                        try {
                            AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("describe");
                        } catch(Exception e) {
                        }
                    }
                    // Preview is redrawn only when mobs are loaded; with none it is skipped.
                    if(mobsArr.length>0) {
                        preview(false);
                    }
                    // Rebuilds the cube list for the same bone index used above.
                    ToCubes(mobsIndex,BoneCode,delete_bone_index);
                } catch(Exception e) {
                    // Any failure, including a bad index into the bone or cube arrays, ends here
                    // with a short toast and nothing rethrown.
                    Toast.makeText(ExplorerActivity.this,R.string.delete_bone_only_message,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
