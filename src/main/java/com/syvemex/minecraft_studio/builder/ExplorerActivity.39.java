package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.text.DecimalFormat;

/**
 * Screen for viewing and editing bone JSON. Edits change AllBonesJsonArr in place, clear IsSave
 * and enable SaveButton so the change can be written out.
 */
public class ExplorerActivity extends Activity {
	
	public android.widget.Button SaveButton;
	public JsonArray[] AllBonesJsonArr = {};
	public String[][] mobsArr = {};
	/*
	 - Bone structure -
	 {
	 "pivot": [pivotX, pivotY, pivotZ],
	 "cubes": [
	 {
	 "origin": [originX, originY, originZ],
	 "size": [sizeX, sizeY, sizeZ],
	 "uv": [uvX, uvY],
	 "tag": "#FFFFFF",
	 "describe": "some info about cube" (Optional)
	 }
	 ]
	 }
	 */
	public boolean IsSave = true;
	/**
	 * Keeps at most one decimal place and drops a trailing zero fraction, so 3.0 becomes "3" and
	 * 0.5 stays "0.5". The result is placed straight into JSON array text.
	 */
	private DecimalFormat df = new DecimalFormat("#########.#");
	
	/**
	 * Opens the edit dialog for one cube of a bone. The list position indexes originArr, sizeArr,
	 * uvArr, describeArr and tagArr, and also the bone's "cubes" array, so all of them must be in
	 * the same order.
	 */
	class CubeEditItemClickListener2 implements AdapterView.OnItemClickListener {
		private final ExplorerActivity activity = ExplorerActivity.this;
		private final String[][] originArr;
		private final String[][] sizeArr;
		private final String[][] uvArr;
		private final String[] describeArr;
		private final String[] tagArr;
		private final int mobsIndex;
		private final String boneCode;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View dialogView = LayoutInflater.from(activity).inflate(R.layout.cube_fix_dialog_view, null);
			final EditText originEditX = dialogView.findViewById(R.id.et_origin_x);
			final EditText originEditY = dialogView.findViewById(R.id.et_origin_y);
			final EditText originEditZ = dialogView.findViewById(R.id.et_origin_z);
			final EditText sizeEditX = dialogView.findViewById(R.id.et_size_x);
			final EditText sizeEditY = dialogView.findViewById(R.id.et_size_y);
			final EditText sizeEditZ = dialogView.findViewById(R.id.et_size_z);
			final EditText uvEditX = dialogView.findViewById(R.id.et_uv_x);
			final EditText uvEditY = dialogView.findViewById(R.id.et_uv_y);
			final EditText describeEdit = dialogView.findViewById(R.id.et_information);
			final android.widget.Button tagBtn = dialogView.findViewById(R.id.btn_tag);
			final android.widget.Button defaultTagBtn = dialogView.findViewById(R.id.btn_tag_default);
			
			tagBtn.setOnClickListener(new TagColorClickListener(tagBtn));
			defaultTagBtn.setOnClickListener(new DefaultTagClickListener(tagBtn));
			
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
			// Each tagArr entry must be a colour string that Color.parseColor accepts, such as
			// "#FFFFFF". Otherwise it throws here and no dialog opens.
			tagBtn.setTextColor(Color.parseColor(tagArr[position]));
			
			builder.setTitle(R.string.edit_cube);
			
			builder.setView(dialogView);
			
			// Passes the widgets themselves, not their text, so the values are read when Use is
			// tapped.
			builder.setPositiveButton(R.string.use, new CubeSaveClickListener(originEditX, originEditY, originEditZ, sizeEditX, sizeEditY, sizeEditZ, uvEditX, uvEditY, tagBtn, describeEdit, mobsIndex, position, boneCode));
			
			builder.show();
		}
		
		CubeEditItemClickListener2(String[][] originArr, String[][] sizeArr, String[][] uvArr, String[] describeArr, String[] tagArr, int mobsIndex, String boneCode) {
			this.originArr = originArr;
			this.sizeArr = sizeArr;
			this.uvArr = uvArr;
			this.describeArr = describeArr;
			this.tagArr = tagArr;
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}
		
		/**
		 * Writes the dialog values back into the cube at position in the bone at
		 * delete_bone_index. That bone index is read when Use is tapped, not when the dialog
		 * opened.
		 */
		class CubeSaveClickListener implements DialogInterface.OnClickListener {
			private final CubeEditItemClickListener2 owner = CubeEditItemClickListener2.this;
			private final EditText originEditX;
			private final EditText originEditY;
			private final EditText originEditZ;
			private final EditText sizeEditX;
			private final EditText sizeEditY;
			private final EditText sizeEditZ;
			private final EditText uvEditX;
			private final EditText uvEditY;
			private final android.widget.Button tagBtn;
			private final EditText describeEdit;
			private final int mobsIndex;
			private final int position;
			private final String boneCode;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every field is parsed before any JSON is changed. A blank or non-numeric entry
				// throws here, shows the error toast and leaves the cube unchanged.
				try {
					String originX = new StringBuffer().append(df.format(Float.parseFloat(originEditX.getText().toString()))).append("").toString();
					String originY = new StringBuffer().append(df.format(Float.parseFloat(originEditY.getText().toString()))).append("").toString();
					String originZ = new StringBuffer().append(df.format(Float.parseFloat(originEditZ.getText().toString()))).append("").toString();
					
					String sizeX = new StringBuffer().append(df.format(Float.parseFloat(sizeEditX.getText().toString()))).append("").toString();
					String sizeY = new StringBuffer().append(df.format(Float.parseFloat(sizeEditY.getText().toString()))).append("").toString();
					String sizeZ = new StringBuffer().append(df.format(Float.parseFloat(sizeEditZ.getText().toString()))).append("").toString();
					
					// UV values must be whole numbers. Input like "1.5" fails Integer.parseInt and
					// ends in the error toast.
					String uvX = new StringBuffer().append(Integer.parseInt(uvEditX.getText().toString())).append("").toString();
					String uvY = new StringBuffer().append(Integer.parseInt(uvEditY.getText().toString())).append("").toString();
					
					
					String describe = "";
					String tag = tagBtn.getText().toString();
					int hasDescribe = 0;
					// Whitespace-only text counts as no description. Text that is kept is stored
					// as typed, without trimming.
					if(!describeEdit.getText().toString().trim().equals("")){
						describe = describeEdit.getText().toString();
						hasDescribe = 1;
					}
					
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("origin");
					// Marks the model as unsaved and makes the save button usable and visible.
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("size");
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("uv");
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("tag");
					
					// Builds array text and parses it into a JsonArray. For example, "1", "2.5"
					// and "-3" give [1,2.5,-3].
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("origin", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(originX).toString()).append(",").toString()).append(originY).toString()).append(",").toString()).append(originZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("size", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(sizeX).toString()).append(",").toString()).append(sizeY).toString()).append(",").toString()).append(sizeZ).toString()).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().add("uv", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(uvX).toString()).append(",").toString()).append(uvY).toString()).append("]").toString()).getAsJsonArray());
					
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("tag", tag);
					if(hasDescribe == 1){
						AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().addProperty("describe", describe);
					} else {
						// A blank description removes any earlier "describe", so the cube does not
						// keep an old value.
						try {
							AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(position).getAsJsonObject().remove("describe");

						}catch (Exception e){

						}
					}
					// Refreshes the preview only when mobsArr has entries. The cube list is then
					// rebuilt from the updated JSON.
					if(mobsArr.length > 0){
						
						preview(false);
					}
					ToCubes(mobsIndex, boneCode, delete_bone_index);
					
				} catch (Exception e) {
					Toast.makeText(ExplorerActivity.this, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
					
				}
			}
			
			CubeSaveClickListener(EditText originEditX, EditText originEditY, EditText originEditZ, EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, int position, String boneCode) {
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
				this.position = position;
				this.boneCode = boneCode;
			}
		}
		
		/**
		 * Resets the tag to "#0072FF" on both the button text and its text colour.
		 */
		class DefaultTagClickListener implements View.OnClickListener {
			private final CubeEditItemClickListener2 owner = CubeEditItemClickListener2.this;
			private final android.widget.Button tagBtn;
			
			@Override
			public void onClick(View view) {
				tagBtn.setText("#0072FF");
				tagBtn.setTextColor(Color.parseColor("#0072FF"));
			}
			
			DefaultTagClickListener(android.widget.Button tagBtn) {
				this.tagBtn = tagBtn;
			}
		}
		
		/**
		 * Opens the colour picker starting from the button's current colour. The button text is
		 * what the save reads as the tag, so it must stay a parseable colour string.
		 */
		class TagColorClickListener implements View.OnClickListener {
			String hex;
			private final CubeEditItemClickListener2 owner = CubeEditItemClickListener2.this;
			private final android.widget.Button tagBtn;
			
			@Override
			public void onClick(View view) {
				hex = tagBtn.getText().toString();
				colorpick(Color.parseColor(hex), new ColorPickedListener(tagBtn));
			}
			
			TagColorClickListener(android.widget.Button tagBtn) {
				this.tagBtn = tagBtn;
			}
			
			class ColorPickedListener implements ColorPickerClickListener {
				private final TagColorClickListener owner = TagColorClickListener.this;
				private final android.widget.Button tagBtn;
				
				@Override
				public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
					// The picked colour is kept in hex and also shown as the button text, which
					// becomes the saved tag.
					owner.hex = convertToRGB(selectedColor);
					tagBtn.setText(convertToRGB(selectedColor));
					tagBtn.setTextColor(selectedColor);
				}
				
				ColorPickedListener(android.widget.Button tagBtn) {
					this.tagBtn = tagBtn;
				}
				
			}
			
		}
		
	}
	
	int delete_bone_index = 0;
	
	/**
	 * Opens the pivot dialog for a bone. pivotArr must hold at least three entries, for x, y and
	 * z.
	 */
	class PivotClickListener implements View.OnClickListener {
		private final ExplorerActivity activity = ExplorerActivity.this;
		private final String[] pivotArr;
		private final int mobsIndex;
		private final String boneCode;
		
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View dialogView = LayoutInflater.from(activity).inflate(R.layout.pivot_fix_dialog_view, null);
			final EditText pivotEditX = dialogView.findViewById(R.id.et_pivot_x);
			final EditText pivotEditY = dialogView.findViewById(R.id.et_pivot_y);
			final EditText pivotEditZ = dialogView.findViewById(R.id.et_pivot_z);
			
			pivotEditX.setText(pivotArr[0]);
			pivotEditY.setText(pivotArr[1]);
			pivotEditZ.setText(pivotArr[2]);
			
			builder.setTitle(R.string.edit_pivot);
			
			builder.setView(dialogView);
			
			builder.setPositiveButton(R.string.use, new PivotSaveClickListener(pivotEditX, pivotEditY, pivotEditZ, mobsIndex, boneCode));
			
			builder.show();
		}
		
		PivotClickListener(String[] pivotArr, int mobsIndex, String boneCode) {
			this.pivotArr = pivotArr;
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}
		
		/**
		 * Replaces the "pivot" of the bone at delete_bone_index with the three formatted values.
		 * That index is read when Use is tapped.
		 */
		class PivotSaveClickListener implements DialogInterface.OnClickListener {
			private final PivotClickListener owner = PivotClickListener.this;
			private final EditText pivotEditX;
			private final EditText pivotEditY;
			private final EditText pivotEditZ;
			private final int mobsIndex;
			private final String boneCode;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The three values are parsed first. Bad input shows the error toast before
				// "pivot" is removed.
				try {
					String x = new StringBuffer().append(df.format(Float.parseFloat(pivotEditX.getText().toString()))).append("").toString();
					String y = new StringBuffer().append(df.format(Float.parseFloat(pivotEditY.getText().toString()))).append("").toString();
					String z = new StringBuffer().append(df.format(Float.parseFloat(pivotEditZ.getText().toString()))).append("").toString();
					
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().remove("pivot");
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if(mobsArr.length > 0){
						
						preview(false);
					}
					// The parsed text such as [0,24,0] is stored as whatever JSON element it
					// parses to.
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().add("pivot", new JsonParser().parse(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("[").append(x).toString()).append(",").toString()).append(y).toString()).append(",").toString()).append(z).toString()).append("]").toString()));
					
					ToCubes(mobsIndex, boneCode, delete_bone_index);
					
				} catch (Exception e) {
					Toast.makeText(ExplorerActivity.this, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
					
				}
			}
			
			PivotSaveClickListener(EditText pivotEditX, EditText pivotEditY, EditText pivotEditZ, int mobsIndex, String boneCode) {
				this.pivotEditX = pivotEditX;
				this.pivotEditY = pivotEditY;
				this.pivotEditZ = pivotEditZ;
				this.mobsIndex = mobsIndex;
				this.boneCode = boneCode;
			}
		}
		
	}
	
}
