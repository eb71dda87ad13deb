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
	
	
	public Button SaveButton ;
	public JsonArray[] AllBonesJsonArr = {};
	public String[][] mobsArr = {};
	public boolean IsSave = true;
	/**
	 * Rounds to at most one decimal and drops a trailing ".0". For example 1.26 becomes "1.3", 3.0
	 * becomes "3" and -0.04 becomes "-0". The pattern has no grouping, so large values stay as
	 * plain digits.
	 */
	private DecimalFormat df = new DecimalFormat("#########.#"); 
	/**
	 * Keeps up to nine decimals. Input passes through a float first, so "0.1" comes out as
	 * "0.100000001".
	 */
	private DecimalFormat DfPreviewColor = new DecimalFormat("#.#########");
	/**
	 * Both save listeners read this field when OK is pressed, not when the dialog opens. It must
	 * still point at the bone whose cubes or pivot were shown.
	 */
	int delete_bone_index = 0;
	
	
	/**
	 * Opens the edit dialog for one cube of a bone. The arrays run in parallel by list position.
	 * Each origin and size row holds three values, and each uv row holds two.
	 */
	class CubeEditItemClickListener implements AdapterView.OnItemClickListener{
		
		private final String[][] originArr,sizeArr,uvArr;
		private final String[] describeArr,tagArr;
		private final int mobsIndex;
		private final String boneCode;
		
		CubeEditItemClickListener(String[][] origins,String[][] sizes,String[][] uvs,String[] describes,String[] tags, int mobs,String bone) {
			originArr = origins;
			sizeArr = sizes;
			uvArr = uvs;
			describeArr = describes;
			tagArr = tags;
			mobsIndex = mobs;
			boneCode = bone;
		}
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, final int p3, long p4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.cube_fix_dialog_view, null);

			final EditText originEditX = (EditText) dialogView.findViewById(R.id.et_origin_x) ;
			final EditText originEditY = (EditText) dialogView.findViewById(R.id.et_origin_y) ;
			final EditText originEditZ = (EditText) dialogView.findViewById(R.id.et_origin_z) ;
			final EditText sizeEditX = (EditText) dialogView.findViewById(R.id.et_size_x) ;
			final EditText sizeEditY = (EditText) dialogView.findViewById(R.id.et_size_y) ;
			final EditText sizeEditZ = (EditText) dialogView.findViewById(R.id.et_size_z) ;
			final EditText uvEditX = (EditText) dialogView.findViewById(R.id.et_uv_x) ;
			final EditText uvEditY = (EditText) dialogView.findViewById(R.id.et_uv_y) ;
			final EditText describeEdit = (EditText) dialogView.findViewById(R.id.et_information) ;
			Button tagBtn = (Button) dialogView.findViewById(R.id.btn_tag);
			Button defaultBtn = (Button) dialogView.findViewById(R.id.btn_tag_default);
			tagBtn.setOnClickListener(new TagColorButtonListener(tagBtn));
			defaultBtn.setOnClickListener(new DefaultTagButtonListener(tagBtn));
			

			originEditX.setText(originArr[p3][0]);
			originEditY.setText(originArr[p3][1]);
			originEditZ.setText(originArr[p3][2]);
			sizeEditX.setText(sizeArr[p3][0]);
			sizeEditY.setText(sizeArr[p3][1]);
			sizeEditZ.setText(sizeArr[p3][2]);
			uvEditX.setText(uvArr[p3][0]);
			uvEditY.setText(uvArr[p3][1]);

			describeEdit.setText(describeArr[p3]);

			tagBtn.setText(tagArr[p3]);
			// The tag text must be a color string that Color.parseColor accepts, such as
			// "#0072FF". Anything else throws IllegalArgumentException while the dialog is being
			// built.
			tagBtn.setTextColor(Color.parseColor(tagArr[p3]));
			
			
			builder.setTitle(R.string.edit_cube);
			builder.setView(dialogView);

			builder.setPositiveButton(R.string.use, new CubeSaveClickListener(originEditX,originEditY,originEditZ,sizeEditX,sizeEditY,sizeEditZ,uvEditX,uvEditY,tagBtn,describeEdit,mobsIndex,p3,boneCode));
			builder.show();
		}
		class DefaultTagButtonListener implements View.OnClickListener {
			private final Button tagBtn;
			DefaultTagButtonListener(Button button) {
				tagBtn = button;
			}
			@Override
			public void onClick(View p1)
			{
				// The tag goes back to the default color "#0072FF".
				tagBtn.setText("#0072FF");
				tagBtn.setTextColor(Color.parseColor("#0072FF"));
			}
		}
		class TagColorButtonListener implements View.OnClickListener {
			private final Button tagBtn;
			String hex;
			TagColorButtonListener(Button button) {
				tagBtn = button;
			}
			@Override
			public void onClick(View p1)
			{
				hex = tagBtn.getText().toString();
				// The picker starts from the color currently shown on the button. The button text
				// is what gets saved as the tag.
				openColorPicker(ExplorerActivity.this, Color.parseColor(hex),new ColorPickerResultListener(tagBtn));
			}
			class ColorPickerResultListener implements ColorPickerClickListener {
				private final Button tagBtn;
				ColorPickerResultListener(Button button) {
					tagBtn = button;
				}
				@Override
				public void onClick(DialogInterface p1, int p2, Integer[] p3)
				{
					// The picked color is written both to the button text and to its text color.
					// The save step reads it back from the button text.
					hex = convertToRGB(p2);
					tagBtn.setText(convertToRGB(p2));
					tagBtn.setTextColor(p2);
				}
			}
		}
		class CubeSaveClickListener implements DialogInterface.OnClickListener {
			private final EditText originEditX,originEditY,originEditZ,sizeEditX,sizeEditY,sizeEditZ,uvEditX,uvEditY,describeEdit;
			private final Button tagBtn;
			private final int mobsIndex,cubeIndex;
			private final String boneCode;
			
			
			CubeSaveClickListener(EditText originX,EditText originY,EditText originZ,EditText sizeX,EditText sizeY,EditText sizeZ,EditText uvX,EditText uvY,Button tagButton,EditText describe,int mobs,int cube,String bone) {
				originEditX = originX;
				originEditY = originY;
				originEditZ = originZ;
				sizeEditX = sizeX;
				sizeEditY = sizeY;
				sizeEditZ = sizeZ;
				uvEditX = uvX;
				uvEditY = uvY;
				tagBtn = tagButton;
				describeEdit = describe;
				
				mobsIndex = mobs;
				cubeIndex = cube;
				boneCode = bone;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Every field is parsed before the JSON is touched. An empty or non-numeric field
				// throws here, shows the toast, and leaves the cube unchanged.
				try{
					
					//	(origin)それぞれのテキストボックスから取得
					String originX = new StringBuffer().append(df.format(Float.parseFloat(originEditX.getText().toString()))).append("").toString();
					String originY = new StringBuffer().append(df.format(Float.parseFloat(originEditY.getText().toString()))).append("").toString();
					String originZ = new StringBuffer().append(df.format(Float.parseFloat(originEditZ.getText().toString()))).append("").toString();
					String sizeX = new StringBuffer().append(df.format(Float.parseFloat(sizeEditX.getText().toString()))).append("").toString();
					String sizeY = new StringBuffer().append(df.format(Float.parseFloat(sizeEditY.getText().toString()))).append("").toString();
					String sizeZ = new StringBuffer().append(df.format(Float.parseFloat(sizeEditZ.getText().toString()))).append("").toString();
					// UV has to be a whole number. Input like "1.5" throws NumberFormatException
					// and ends up at the toast.
					String uvX = new StringBuffer().append(Integer.parseInt(uvEditX.getText().toString())).append("").toString();
					String uvY = new StringBuffer().append(Integer.parseInt(uvEditY.getText().toString())).append("").toString();
					String tag = tagBtn.getText().toString();
					String describe = "";
					boolean isDescribe = false;
					// Text that is only spaces counts as no description. The "describe" key is
					// then removed instead of being stored.
					if(!describeEdit.getText().toString().trim().equals("")){
						describe = describeEdit.getText().toString();
						isDescribe = true;
					}
					
					//	textから取得した文字列をもとのjsonArrayに入れる
					
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("origin");
					// Any accepted edit marks the model as unsaved and turns the save button on.
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("size");
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("uv");
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("tag");
					// Builds JSON text "[x,y,z]" from the formatted strings. For example origin
					// 1.26, 0, -3 gives "[1.3,0,-3]".
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add("origin",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(originX).toString()).append(",").toString()).append(originY).toString()).append(",").toString()).append(originZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add("size",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(sizeX).toString()).append(",").toString()).append(sizeY).toString()).append(",").toString()).append(sizeZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add("uv",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(uvX).toString()).append(",").toString()).append(uvY).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("tag", tag);
									
					if(isDescribe){
						AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("describe", describe);
					}else{
						try{
							AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("describe"); 
						}catch(Exception ignored){}
					}
					// The preview is refreshed only when mobs are loaded.
					if(mobsArr.length>0){
						preview(false);
					}
					ToCubes(mobsIndex,boneCode,delete_bone_index);
				}catch(Exception e){Toast.makeText(ExplorerActivity.this,R.string.add_cube_err, Toast.LENGTH_SHORT).show();}
				
			}
		}
	}
	
	
	/**
	 * Opens the pivot editor for the current bone. The bone has a single pivot, so every row shows
	 * the same three values and the row index is not used.
	 */
	class PivotEditItemClickListener implements AdapterView.OnItemClickListener {

		private final String[] pivotArr;
		private final int mobsIndex;
		private final String boneCode;

		PivotEditItemClickListener(String[] pivots, int mobs,String bone) {
			pivotArr = pivots;
			mobsIndex = mobs;
			boneCode = bone;
		}
		
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.picker_edit, null);

			final EditText pivotEditX = (EditText) dialogView.findViewById(R.id.notification_background) ;
			final EditText pivotEditY = (EditText) dialogView.findViewById(R.id.actions) ;
			final EditText pivotEditZ = (EditText) dialogView.findViewById(R.id.icon_group) ;

			pivotEditX.setText(pivotArr[0]);
			pivotEditY.setText(pivotArr[1]);
			pivotEditZ.setText(pivotArr[2]);
			
			
			builder.setTitle(R.string.pivot_name);
			builder.setView(dialogView);

			builder.setPositiveButton(R.string.cannot_copy_to_bones, new PivotSaveClickListener(pivotEditX,pivotEditY,pivotEditZ,mobsIndex,boneCode));
			builder.show();
		}

		
		class PivotSaveClickListener implements DialogInterface.OnClickListener {
			private final EditText pivotEditX,pivotEditY,pivotEditZ;
			private final int mobsIndex;
			private final String boneCode;
			
			PivotSaveClickListener(EditText pivotX,EditText pivotY,EditText pivotZ,int mobs,String bone) {
				pivotEditX = pivotX;
				pivotEditY = pivotY;
				pivotEditZ = pivotZ;
				mobsIndex = mobs;
				boneCode = bone;
				}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				try{
					//	それぞれのテキストボックスから取得
					String pivotX = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditX.getText().toString()))).append("").toString();
					String pivotY = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditY.getText().toString()))).append("").toString();
					String pivotZ = new StringBuffer().append(DfPreviewColor.format(Float.parseFloat(pivotEditZ.getText().toString()))).append("").toString();
					
					//	textから取得した文字列をもとのjsonArrayに入れる
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().remove("pivot");
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if(mobsArr.length>0){
						preview(false);
					}
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().add("pivot",new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(pivotX).toString()).append(",").toString()).append(pivotY).toString()).append(",").toString()).append(pivotZ).toString()).append("]").toString()));
					ToCubes(mobsIndex,boneCode,delete_bone_index);
				}catch(Exception e){Toast.makeText(ExplorerActivity.this,R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();}
			}
		}
		
	}
}
