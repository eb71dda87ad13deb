package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.DecimalFormat;

/**
 * Editor screen for mob bone data. The nested listeners add, delete and copy entries in a bone's
 * "cubes" array, then mark the document unsaved and refresh the preview and cube list.
 */
public class ExplorerActivity extends Activity {
  
  
  public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	/**
	 * Holds one JsonArray of bone objects per mob, indexed by mob index. The code below expects
	 * each bone object to hold a "cubes" array.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
  String[] mobsBonesSPArr;//骨骼的可读名称数组
  /**
   * The copy dialog lists mobsBonesSPArr and uses the chosen position both here and as the bone
   * index in AllBonesJsonArr, so these stay in the same order as the bones.
   */
  String[] mobsBoneSPCodeArr;//骨骼的程序名称数组
  public String[][] mobsArr = new String[0][];//mobs
  
  public Button SaveButton;//保存
  /**
   * True while nothing is unsaved. Every edit below sets it false and enables SaveButton with
   * white text.
   */
  public boolean IsSave = true;//保存
 
  /**
   * The copy action reads its source cube from these two indices, not from the indices stored in
   * the listener.
   */
  public int NowBonesIndex=0,nowMobsIndex=0;
  /**
   * Names the bone that cubes are added to as well as removed from, and the bone whose list is
   * redrawn afterwards.
   */
  int delete_bone_index = 0;

  /**
   * Keeps at most one fractional digit and drops a trailing ".0": 2.0 is written as "2" and 3.14
   * as "3.1".
   */
  private DecimalFormat df = new DecimalFormat("#########.#");
  
  /**
   * Handles the add-cube button. It keeps the mob index and bone code so the cube list for that
   * bone can be redrawn after a cube is added.
   */
  class AddCubeClickListener2 implements android.view.View.OnClickListener {
    private final ExplorerActivity activity = ExplorerActivity.this;
    private final int mobsIndex;
    private final String boneCode;
    
    @Override
    public void onClick(View view) {
      // The dialog fields are read only when the positive button is pressed, not while the user
      // types.
      AlertDialog.Builder cubeD = new AlertDialog.Builder(activity);
      View cube_view =
        LayoutInflater.from(activity).inflate(R.layout.cube_fix_dialog_view, null);
      EditText cubeView_or_x =
        (EditText) cube_view.findViewById(R.id.et_origin_x);
      EditText cubeView_or_y =
        (EditText) cube_view.findViewById(R.id.et_origin_y);
      EditText cubeView_or_z =
        (EditText) cube_view.findViewById(R.id.et_origin_z);
      EditText cubeView_size_x =
        (EditText) cube_view.findViewById(R.id.et_size_x);
      EditText cubeView_size_y =
        (EditText) cube_view.findViewById(R.id.et_size_y);
      EditText cubeView_size_z =
        (EditText) cube_view.findViewById(R.id.et_size_z);
      EditText cubeView_uv_x =
        (EditText) cube_view.findViewById(R.id.et_uv_x);
      EditText cubeView_uv_y =
        (EditText) cube_view.findViewById(R.id.et_uv_y);
      EditText cubeView_describe =
        (EditText) cube_view.findViewById(R.id.et_information);
      final Button cubeView_tag =
        (Button) cube_view.findViewById(R.id.btn_tag);
      final Button cubeView_tag_default =
        (Button) cube_view.findViewById(R.id.btn_tag_default);
      // The tag button's text is the colour itself, as "#RRGGBB". Both listeners write it and the
      // confirm step reads it back as the tag value.
      cubeView_tag.setOnClickListener(new TagColorClickListener(cubeView_tag));
      cubeView_tag_default.setOnClickListener(new DefaultTagClickListener(cubeView_tag));
      cubeD.setTitle(R.string.add_cube);
      cubeD.setView(cube_view);
      cubeD.setPositiveButton(R.string.add, new AddCubeConfirmListener(cubeView_or_x,cubeView_or_y,cubeView_or_z,cubeView_size_x,cubeView_size_y,cubeView_size_z,cubeView_uv_x,cubeView_uv_y,cubeView_tag,cubeView_describe,mobsIndex,boneCode));
      // The neutral button only calls addFun. The values typed into the dialog are not used.
      cubeD.setNeutralButton(R.string.editor_add, new AddFunClickListener());
      cubeD.show();
    }
    
    class AddFunClickListener implements DialogInterface.OnClickListener{
      private final AddCubeClickListener2 addListener = AddCubeClickListener2.this;
      @Override
      public void onClick(DialogInterface dialog, int which) {
      addListener.activity.addFun();
      }}
    
    /**
     * Parses the dialog fields, builds one cube object and appends it to the bone's "cubes" array.
     */
    class AddCubeConfirmListener implements DialogInterface.OnClickListener {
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
      private final String boneCode;
      private final AddCubeClickListener2 addListener = AddCubeClickListener2.this;
      
      AddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ, EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, Button tagBtn, EditText describeEdit, int mobsIndex, String boneCode) {
        this.originEditX = originEditX;
        this.originEditY = originEditY;
        this.originEditZ = originEditZ;
        this.sizeEditX = sizeEditX;
        this.sizeEditY = sizeEditY;
        this.sizeEditZ = sizeEditZ;
        this.uvEditX = uvEditX;
        this.uvEditY = uvEditY;
        this.tagBtn = tagBtn;
        this.describeEdit = describeEdit;
        this.mobsIndex = mobsIndex;
        this.boneCode = boneCode;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // All parsing happens before the append. An empty or non-numeric field throws, so nothing
        // is added and only add_cube_err is shown.
        try {
          // Origin and size pass through df, so "2.0" is stored as 2. The append("") adds nothing.
          String cubeView_or_x_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(originEditX.getText().toString()))).append("")
            .toString();

          String cubeView_or_y_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(originEditY.getText().toString()))).append("")
            .toString();

          String cubeView_or_z_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(originEditZ.getText().toString()))).append("")
            .toString();

          String cubeView_size_x_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(sizeEditX.getText().toString()))).append("")
            .toString();

          String cubeView_size_y_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(sizeEditY.getText().toString()))).append("")
            .toString();

          String cubeView_size_z_value =
            new StringBuffer().append(
              df.format(Float.parseFloat(sizeEditZ.getText().toString()))).append("")
            .toString();

          // UV values must be whole numbers. "1.5" throws NumberFormatException and lands in the
          // catch.
          String cubeView_uv_x_value =
            new StringBuffer()
            .append(Integer.parseInt(uvEditX.getText().toString())).append("")
            .toString();
          String cubeView_uv_y_value =
            new StringBuffer()
            .append(Integer.parseInt(uvEditY.getText().toString())).append("")
            .toString();
          String cubeView_describe_value="";
          String cubeView_tag_value=tagBtn.getText().toString();
          // Set true only when the description has non-whitespace text. That selects the form that
          // includes a "describe" field.
          boolean cubeView_describe_isunll=false;
          if(!describeEdit.getText().toString().trim().equals("")){
            // The untrimmed text goes after "describe": with no quotes added, so it is read as
            // JSON text itself.
            cubeView_describe_value=describeEdit.getText().toString();
            cubeView_describe_isunll=true;
          }
          
          // Worked example, no description, origin 0,2,0, size 4,4,4, uv 0,0: {"origin": [ 0, 2, 0
          // ],"size": [ 4, 4, 4 ],"uv": [ 0, 0 ],"tag":"#0072FF"}
          final JsonObject new_json_obj = cubeView_describe_isunll ? 
            new JsonParser().parse(
              new StringBuffer()
              .append(new StringBuffer()
                .append(new StringBuffer()
                  .append(new StringBuffer()
                    .append(new StringBuffer()
                      .append(new StringBuffer()
                        .append(new StringBuffer()
                          .append(new StringBuffer()
                            .append(new StringBuffer()
                              .append(new StringBuffer()
                                .append(new StringBuffer()
                                  .append(new StringBuffer()
                                    .append(new StringBuffer()
                                      .append(new StringBuffer()
                                        .append(new StringBuffer()
                                          .append(new StringBuffer()
                                            .append(new StringBuffer()
                                              .append(new StringBuffer()
                                                .append(new StringBuffer()
                                                  .append(new StringBuffer()
                                                    .append(new StringBuffer("{\"origin\": [ ").append(cubeView_or_x_value).toString()).append(", ").toString())
                                                    .append(cubeView_or_y_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_or_z_value).toString())
                                                    .append(" ],\"size\": [ ").toString())
                                                    .append(cubeView_size_x_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_size_y_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_size_z_value).toString())
                                                    .append(" ],\"uv\": [ ").toString())
                                                    .append(cubeView_uv_x_value).toString())
                                                    .append(", ").toString())
                                                    .append(cubeView_uv_y_value).toString())
                                                    .append(" ],\"describe\":").toString())
                                                    .append(cubeView_describe_value).toString())
                                                    .append(",\"tag\":\"").toString())
                                                    .append(cubeView_tag_value).toString())
                                                    .append("\"}").toString())
                                                    .toString())
                                                    .getAsJsonObject()
              :
              new JsonParser().parse(
                new StringBuffer()
                .append(new StringBuffer()
                  .append(new StringBuffer()
                    .append(new StringBuffer()
                      .append(new StringBuffer()
                        .append(new StringBuffer()
                          .append(new StringBuffer()
                            .append(new StringBuffer()
                              .append(new StringBuffer()
                                .append(new StringBuffer()
                                  .append(new StringBuffer()
                                    .append(new StringBuffer()
                                      .append(new StringBuffer()
                                        .append(new StringBuffer()
                                          .append(new StringBuffer()
                                            .append(new StringBuffer()
                                              .append(new StringBuffer()
                                                .append(new StringBuffer()
                                                  .append(new StringBuffer("{\"origin\": [ ").append(cubeView_or_x_value).toString()).append(", ").toString())
                                                .append(cubeView_or_y_value).toString())
                                              .append(", ").toString())
                                            .append(cubeView_or_z_value).toString())
                                          .append(" ],\"size\": [ ").toString())
                                        .append(cubeView_size_x_value).toString())
                                      .append(", ").toString())
                                    .append(cubeView_size_y_value).toString())
                                  .append(", ").toString())
                                .append(cubeView_size_z_value).toString())
                              .append(" ],\"uv\": [ ").toString())
                            .append(cubeView_uv_x_value).toString())
                          .append(", ").toString())
                        .append(cubeView_uv_y_value).toString())
                      .append(" ],\"tag\":\"").toString())
                    .append(cubeView_tag_value).toString())
                  .append("\"}").toString())
                  .toString())
                  .getAsJsonObject();

          // Appends to the bone at delete_bone_index of mob mobsIndex. A bone without "cubes"
          // gives a null from get, and the catch reports it.
          addListener.activity
          .AllBonesJsonArr[mobsIndex].get(addListener.activity.delete_bone_index)
          .getAsJsonObject()
          .get("cubes").getAsJsonArray()
          .add(new_json_obj);
          addListener.activity.IsSave = false;
          addListener.activity.SaveButton.setEnabled(true);
          addListener.activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
          
          // Preview only runs once at least one mob has been loaded.
          if (addListener.activity.mobsArr.length > 0) {
            addListener.activity.preview(false);
          }
          
          // Redraws the list last so it shows the array with the new cube included.
          addListener.activity.ToCubes(
            mobsIndex,
            boneCode,
            addListener.activity.delete_bone_index);
          
        } catch (Exception e) {
          // A duration of 0 is Toast.LENGTH_SHORT.
          Toast.makeText(addListener.activity, R.string.add_cube_err, 0).show();
        }
      }}
    
    /**
     * Opens the colour picker starting from the button's current colour. Color.parseColor throws
     * if the text is not a colour string, and nothing here catches that.
     */
    class TagColorClickListener implements android.view.View.OnClickListener{
      private final AddCubeClickListener2 addListener = AddCubeClickListener2.this;
      private final Button tagBtn;
      String hex;
      
      TagColorClickListener(Button tagBtn) {
        this.tagBtn = tagBtn;
      }
      @Override
      public void onClick(View v) {
        hex=tagBtn.getText().toString();
        addListener.activity.colorpick(Color.parseColor(hex), new ColorPickedListener(tagBtn));
      }
      
      class ColorPickedListener implements ColorPickerClickListener{
        private final TagColorClickListener tagListener = TagColorClickListener.this;
        private final Button tagBtn;
        
        ColorPickedListener(Button tagBtn) {
          this.tagBtn = tagBtn;
        }
      
        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
          // The hex field is overwritten from the button text on the next click, so the button
          // text is what counts.
          tagListener.hex = tagListener.addListener.activity.convertToRGB(selectedColor);
          tagBtn.setText(tagListener.addListener.activity.convertToRGB(selectedColor));
          tagBtn.setTextColor(selectedColor);
        }
      }
    }
    
    class DefaultTagClickListener implements android.view.View.OnClickListener{
      private final Button tagBtn;
      DefaultTagClickListener(Button tagBtn) {
        this.tagBtn = tagBtn;
      }
      @Override
      public void onClick(View v) {
        // Resets to the default tag colour. Text and text colour are kept the same value.
        tagBtn.setText("#0072FF");
        tagBtn.setTextColor(Color.parseColor("#0072FF"));
      }
    }

    AddCubeClickListener2(int mobsIndex, String boneCode) {
      this.mobsIndex = mobsIndex;
      this.boneCode = boneCode;
    }
  }

  /**
   * Long press on a row of a bone's cube list. For waist, rightItem and hat it returns false, so
   * no menu opens and the press is not consumed.
   */
  class BoneCubeLongClickListener implements
    android.widget.AdapterView.OnItemLongClickListener {
    private final String boneCode;
    private final int mobsIndex;
    private final Spannable[] cubesList;
    private final int boneIndex;
    private final ExplorerActivity activity = ExplorerActivity.this;
    
    BoneCubeLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesList, int boneIndex) {
      this.boneCode = boneCode;
      this.mobsIndex = mobsIndex;
      this.cubesList = cubesList;
      this.boneIndex = boneIndex;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> p1, View p2, int index, long p4) {
      // The same three bone codes are also refused as copy targets.
      boolean defaultBone = boneCode.equals("waist")
        || boneCode.equals("rightItem") || boneCode.equals("hat");
      if (!defaultBone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cubes_menu);
        builder.setItems(new String[] {
            activity.getString(R.string.delete_this_cube),
            activity.getString(R.string.delete_all_cube),
            activity.getString(R.string.copy_cube) }, new CubeMenuClickListener(
            mobsIndex, index, boneCode, cubesList, boneIndex));
        builder.show();
        return true;
      }
      return false;
    }
    
    /**
     * The cases in onClick follow the order of the menu items: 0 deletes one cube, 1 deletes all,
     * 2 copies.
     */
    class CubeMenuClickListener implements DialogInterface.OnClickListener{

      private final int mobsIndex;
      /**
       * The list row index is used directly as the index into the "cubes" array, so the list must
       * show cubes in array order.
       */
      private final int position;//item索引
      private final String boneCode;//骨骼代号-用于返回
      private final Spannable[] cubesList;//用于删除所有立方体时读取数量
      private final int boneIndex;//骨骼索引-用于复制
      private final BoneCubeLongClickListener longListener = BoneCubeLongClickListener.this;
      
      CubeMenuClickListener(int mobsIndex, int position, String boneCode, Spannable[] cubesList, int boneIndex) {
        this.mobsIndex = mobsIndex;
        this.position = position;
        this.boneCode = boneCode;
        this.cubesList = cubesList;
        this.boneIndex = boneIndex;
      }
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch(which){
          //删除此方块
        case 0:{
          AlertDialog.Builder confirm =
            new AlertDialog.Builder(longListener.activity);
          confirm.setMessage(R.string.delete_cube_message);
          // Deletion happens only after a second confirmation. Dismissing this dialog changes
          // nothing.
          confirm.setPositiveButton(R.string.delete,new DeleteCubeConfirmListener(mobsIndex,position,boneCode));
          confirm.show();
          break;
        }
          
          //删除所有方块
        case 1:{
          AlertDialog.Builder confirm =
            new AlertDialog.Builder(longListener.activity);
          confirm.setMessage(R.string.delete_cube_message);
          confirm.setPositiveButton(R.string.delete,new DeleteAllCubesListener(cubesList,mobsIndex,boneCode));
          confirm.show();
          break;
        }
          
          
          //复制此方块
        case 2:{
          final AlertDialog.Builder copyCube =
            new AlertDialog.Builder(longListener.activity);
          copyCube.setTitle(longListener.activity.getString(R.string.copy_to));
          // The chosen row index goes into mobsBoneSPCodeArr and into the bone array of the mob at
          // nowMobsIndex.
          copyCube.setItems(longListener.activity.mobsBonesSPArr, new CopyCubeToBoneListener(position,mobsIndex,boneCode,boneIndex));
          copyCube.show();
          break;
        }
        }
           
      }
      
      class DeleteCubeConfirmListener implements DialogInterface.OnClickListener{
        private final int mobsIndex;
        private final int position;//item索引
        private final String boneCode;
        private final CubeMenuClickListener menuListener=CubeMenuClickListener.this;

        
        DeleteCubeConfirmListener(int mobsIndex, int position, String boneCode) {
          this.mobsIndex = mobsIndex;
          this.position = position;
          this.boneCode = boneCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        // Removes from the bone at delete_bone_index. The boneCode passed in is used only to
        // redraw the list.
        menuListener.longListener.activity.AllBonesJsonArr[mobsIndex].get(menuListener.longListener.activity.delete_bone_index)
            .getAsJsonObject()
            .get("cubes").getAsJsonArray()
            .remove(position);
        menuListener.longListener.activity.IsSave = false;
        menuListener.longListener.activity.SaveButton.setEnabled(true);
        menuListener.longListener.activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
        if (menuListener.longListener.activity.mobsArr.length > 0) {
          menuListener.longListener.activity.preview(false);
        }
          
          menuListener.longListener.activity.ToCubes(mobsIndex, boneCode, menuListener.longListener.activity.delete_bone_index);
        }}
      
      class DeleteAllCubesListener implements DialogInterface.OnClickListener{
        
        private final Spannable[] cubesList;
        private final int mobsIndex;
        private final String boneCode;
        private final CubeMenuClickListener menuListener=CubeMenuClickListener.this;
        
        
        DeleteAllCubesListener(Spannable[] cubesList, int mobsIndex, String boneCode) {
          this.cubesList = cubesList;
          this.mobsIndex = mobsIndex;
          this.boneCode = boneCode;
        }
        
        @Override
        public void onClick(DialogInterface p1, int p2) {
        // Removes element 0 once for each displayed row, so the count comes from cubesList, not
        // the JSON array. If the array held fewer cubes than rows, remove(0) would throw, and
        // nothing here catches that.
        for (int i = 0; i < cubesList.length; i++) {
          menuListener.longListener.activity.AllBonesJsonArr[mobsIndex]
            .get(menuListener.longListener.activity.delete_bone_index)
            .getAsJsonObject()
            .get("cubes").getAsJsonArray()
            .remove(0);
          // Save state and preview are refreshed inside the loop, once per removed cube.
          menuListener.longListener.activity.IsSave = false;
          menuListener.longListener.activity.SaveButton.setEnabled(true);
          menuListener.longListener.activity.SaveButton
            .setTextColor(Color.parseColor("#FFFFFF"));
          if (menuListener.longListener.activity.mobsArr.length > 0) {
            menuListener.longListener.activity.preview(false);
          }
        }
          // Redraws once, after all removals.
          menuListener.longListener.activity.ToCubes(mobsIndex, boneCode, menuListener.longListener.activity.delete_bone_index);
        }}

        
      class CopyCubeToBoneListener implements DialogInterface.OnClickListener{
        
        private final int position;
        private final int mobsIndex;
        private final String boneCode;
        private final int boneIndex;
        private final CubeMenuClickListener menuListener=CubeMenuClickListener.this;

        
        CopyCubeToBoneListener(int position, int mobsIndex, String boneCode, int boneIndex) {
          this.position = position;
          this.mobsIndex = mobsIndex;
          this.boneCode = boneCode;
          this.boneIndex = boneIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        // The fixed bones cannot receive copies. A toast is shown and nothing changes.
        if (menuListener.longListener.activity.mobsBoneSPCodeArr[which].equals("waist")
          || menuListener.longListener.activity.mobsBoneSPCodeArr[which].equals("rightItem")|| menuListener.longListener.activity.mobsBoneSPCodeArr[which].equals("hat")) {
          Toast.makeText(menuListener.longListener.activity, menuListener.longListener.activity.getString(R.string.cannot_copy_to_bones), Toast.LENGTH_SHORT).show();
        } else {
          try {
            final JsonObject definedCube =
              menuListener.longListener.activity.AllBonesJsonArr[menuListener.longListener.activity.nowMobsIndex].get(menuListener.longListener.activity.NowBonesIndex)
              .getAsJsonObject()
              .get("cubes")
              .getAsJsonArray()
            .get(position).getAsJsonObject();
            
            // Parsing the source's text gives a separate tree, so later edits to either cube leave
            // the other unchanged.
            final JsonObject targetSceneJson = (JsonObject) menuListener.longListener.activity.parser.parse(definedCube.toString());
            // The target bone is looked up in the mob at nowMobsIndex, using the row picked in the
            // copy dialog.
            menuListener.longListener.activity.AllBonesJsonArr[menuListener.longListener.activity.nowMobsIndex].get(which)
            .getAsJsonObject()
            .get("cubes").getAsJsonArray()
            .add(targetSceneJson);
            menuListener.longListener.activity.IsSave = false;
            menuListener.longListener.activity.SaveButton.setEnabled(true);
            menuListener.longListener.activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if (menuListener.longListener.activity.mobsArr.length > 0) {
              menuListener.longListener.activity.preview(false);
            }
            Toast.makeText(
              menuListener.longListener.activity, menuListener.longListener.activity.getString(R.string.copy_done_message), Toast.LENGTH_SHORT)
              .show();
            // The list is redrawn only when the copy landed in the bone currently shown. Copies to
            // other bones appear when that bone is opened.
            if (which == menuListener.longListener.activity.NowBonesIndex) {
              menuListener.longListener.activity.ToCubes(mobsIndex,boneCode,boneIndex);
            }
          } catch (Exception e) {
            Toast.makeText(menuListener.longListener.activity, menuListener.longListener.activity.getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
          }
        }
        }}
      }
  }
}
