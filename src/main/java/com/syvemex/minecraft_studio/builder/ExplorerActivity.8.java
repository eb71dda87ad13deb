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

public class ExplorerActivity extends Activity
{
	
	public JsonArray[] AllBonesJsonArr = {};
	public String[][] mobsArr = {};

	public boolean IsSave = true;
	public android.widget.Button SaveButton;
	
	/**
	 * Writes at most nine fraction digits and drops trailing zeros, so 1.50 is stored as 1.5 and
	 * 2.0 as 2.
	 */
	private DecimalFormat DfPreviewColor = new DecimalFormat(  
		"#.#########");
	
	/**
	 * Bone whose cubes are being edited. The save listener reads this field when OK is pressed, so
	 * it must still name the bone the cube list was built from.
	 */
	int delete_bone_index = 0;
	
	/**
	 * Opens an edit dialog for the tapped cube. All arrays are indexed by list position. Origin
	 * and size rows need three entries, uv rows need two, and each tag must be a color string that
	 * Color.parseColor accepts, or it throws.
	 */
	class CubeEditItemClickListener3 implements AdapterView.OnItemClickListener
	{
		private final String[][] originArr;
		private final String[][] sizeArr;
		private final String[][] uvArr;
		private final String[] tagArr;
		private final String[] describeArr;
		
		private final int mobsIndex;
		private final String boneCode;
		
		CubeEditItemClickListener3(String[][] originArr, String[][] sizeArr, String[][] uvArr, String[] describeArr, String[] tagArr, int mobsIndex, String boneCode)
		{
			this.originArr = originArr;
			this.sizeArr = sizeArr;
			this.uvArr = uvArr;
			this.describeArr = describeArr;
			this.tagArr = tagArr;
			
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}
		
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, final int position, long p3)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
			View view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.creating_project_dialog, null);
			
			final EditText originXEdit = (EditText)view.findViewById(R.id.creating_project_dialog_close);
			final EditText originYEdit = (EditText)view.findViewById(R.id.et_origin_x);
			final EditText originZEdit = (EditText)view.findViewById(R.id.et_origin_y);
			final EditText sizeXEdit = (EditText)view.findViewById(R.id.et_origin_z);
			final EditText sizeYEdit = (EditText)view.findViewById(R.id.et_size_x);
			final EditText sizeZEdit = (EditText)view.findViewById(R.id.et_size_y);
			final EditText uvXEdit = (EditText)view.findViewById(R.id.et_size_z);
			final EditText uvYEdit = (EditText)view.findViewById(R.id.et_uv_x);
			final EditText describeEdit = (EditText)view.findViewById(R.id.et_uv_y);

			final android.widget.Button btn_ok = (android.widget.Button) view.findViewById(R.id.et_information);
			final android.widget.Button btn_tag = (android.widget.Button) view.findViewById(R.id.btn_tag);

			// The tag is shown as the text of btn_ok. One button opens the picker and the other
			// resets it to the default blue, and both act on btn_ok.
			btn_ok.setOnClickListener(new TagColorClickListener(btn_ok));
			btn_tag.setOnClickListener(new ResetTagColorClickListener(btn_ok));
			
			originXEdit.setText(originArr[position][0]);
			originYEdit.setText(originArr[position][1]);
			originZEdit.setText(originArr[position][2]);
			
			sizeXEdit.setText(sizeArr[position][0]);
			sizeYEdit.setText(sizeArr[position][1]);
			sizeZEdit.setText(sizeArr[position][2]);
			
			uvXEdit.setText(uvArr[position][0]);
			uvYEdit.setText(uvArr[position][1]);
			describeEdit.setText(describeArr[position]);

			btn_ok.setText(tagArr[position]);
			btn_ok.setTextColor(Color.parseColor(tagArr[position]));
			
			builder.setTitle(R.string.cube)
				.setView(view)
				.setPositiveButton(R.string.cannot_copy_to_bones, new SaveCubeClickListener(originXEdit, originYEdit, originZEdit, sizeXEdit, sizeYEdit, sizeZEdit, uvXEdit, uvYEdit, btn_ok, describeEdit, mobsIndex, position, boneCode))
				.show();
		}
		
		/**
		 * Seeds the picker from the button's current text, so that text must always stay a
		 * parseable color string.
		 */
		class TagColorClickListener implements View.OnClickListener {

            String hex;

            @Override
            public void onClick(View p1) {
                hex = btn_tag.getText().toString();
                showColorPicker(Color.parseColor(hex), new TagColorPickedListener(btn_tag));
            }

            TagColorClickListener(android.widget.Button textView) {
                btn_tag = textView;
            }
            private final android.widget.Button btn_tag;
            
            // Writes the picked color back to the tag button as a hex string
            class TagColorPickedListener implements ColorPickerClickListener {
                @Override
                public void onClick(DialogInterface dialogInterface, int colori, Integer[] colors) {
                    hex = convertToRGB(colori);
                    btn_tag.setText(convertToRGB(colori));
                    btn_tag.setTextColor(colori);

                }

                TagColorPickedListener(android.widget.Button textView) {
                    btn_tag = textView;
                }
                private final android.widget.Button btn_tag;
            }
        }
		
		/**
		 * Restores the default tag color #0072FF as both text and text color.
		 */
		class ResetTagColorClickListener implements View.OnClickListener {
            @Override
            public void onClick(View p1) {
                btn_tag.setText("#0072FF");
                btn_tag.setTextColor(Color.parseColor("#0072FF"));
            }

            ResetTagColorClickListener(android.widget.Button textView) {
                btn_tag = textView;
            }
            private final android.widget.Button btn_tag;
        }	
		/**
		 * Writes the dialog values back into the cube object selected by mobsIndex,
		 * delete_bone_index and cubeIndex.
		 */
		class SaveCubeClickListener implements DialogInterface.OnClickListener
		{
			private final EditText originXEdit;
			private final EditText originYEdit;
			private final EditText originZEdit;
			private final EditText sizeXEdit;
			private final EditText sizeYEdit;
			private final EditText sizeZEdit;
			private final EditText uvXEdit;
			private final EditText uvYEdit;
			private final android.widget.Button tagBtn;
			private final EditText describeEdit;
			
			private final int mobsIndex;
			private final int cubeIndex;
			private final String boneCode;
			
			SaveCubeClickListener(EditText originXEdit, EditText originYEdit, EditText originZEdit, EditText sizeXEdit, EditText sizeYEdit, EditText sizeZEdit, EditText uvXEdit, EditText uvYEdit, android.widget.Button tagBtn, EditText describeEdit, int mobsIndex, int cubeIndex, String boneCode)
			{
				this.originXEdit = originXEdit;
				this.originYEdit = originYEdit;
				this.originZEdit = originZEdit;
				this.sizeXEdit = sizeXEdit;
				this.sizeYEdit = sizeYEdit;
				this.sizeZEdit = sizeZEdit;
				this.uvXEdit = uvXEdit;
				this.uvYEdit = uvYEdit;
				this.tagBtn = tagBtn;
				this.describeEdit = describeEdit;
				
				this.mobsIndex = mobsIndex;
				this.cubeIndex = cubeIndex;
				this.boneCode = boneCode;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				// Every field is parsed before the JSON is touched. A non-numeric or empty entry
				// therefore leaves the cube unchanged and only shows the toast.
				try
				{
					String originX = DfPreviewColor.format(Float.parseFloat(originXEdit.getText().toString()))+"";
					String originY = DfPreviewColor.format(Float.parseFloat(originYEdit.getText().toString()))+"";
					String originZ = DfPreviewColor.format(Float.parseFloat(originZEdit.getText().toString()))+"";
					String sizeX = DfPreviewColor.format(Float.parseFloat(sizeXEdit.getText().toString()))+"";
					String sizeY = DfPreviewColor.format(Float.parseFloat(sizeYEdit.getText().toString()))+"";
					String sizeZ = DfPreviewColor.format(Float.parseFloat(sizeZEdit.getText().toString()))+"";
					// UV must be whole numbers. An entry such as 1.5 fails Integer.parseInt and
					// aborts the save.
					String uvX = Integer.parseInt(uvXEdit.getText().toString())+"";
					String uvY = Integer.parseInt(uvYEdit.getText().toString())+"";
					String tag =  "";
					String describe =  "";

					boolean isAdd2 = false;
					// A blank or whitespace-only description counts as none and removes the key.
					// Otherwise the text is stored untrimmed.
					if (!describeEdit.getText().toString().trim().equals("")) {
						describe = describeEdit.getText().toString();
						isAdd2 = true;
					}
					tag = tagBtn.getText().toString();

					// Replace the cube's origin, size, uv and tag with the edited values
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("origin");
					// Marks the project dirty and enables the save button as soon as the cube
					// starts being rewritten.
					IsSave = false;   
			        SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF")); 	
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("size");
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("uv");
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("tag");

					// Removing and then re-adding moves origin, size, uv and tag after any other
					// keys in the cube object.
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add(
						"origin", new JsonParser().parse(new StringBuffer().append("[").append(originX).append(",").append(originY).append(",").append(originZ).append("]").toString()).getAsJsonArray());

					

					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add(
						"size", new JsonParser().parse(new StringBuffer().append("[").append(sizeX).append(",").append(sizeY).append(",").append(sizeZ).append("]").toString()).getAsJsonArray());

					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().add(
						"uv", new JsonParser().parse(new StringBuffer().append("[").append(uvX).append(",").append(uvY).append("]").toString()).getAsJsonArray());
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("tag", tag);
					if (isAdd2) {


						AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().addProperty("describe", describe);
					} else {

						try {
							AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject().remove("describe");

						} catch (Exception e) {

						}
					}
					// The preview is redrawn only when a mob list is loaded.
					if (mobsArr.length > 0) {
                        preview(false);
                    }
					// Rebuilds the cube list for the same bone so the list shows the edited
					// values.
					ToCubes(mobsIndex, boneCode, delete_bone_index);
                   
				}
				catch (Exception e)
				{
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(ExplorerActivity.this, R.string.delete_bone_only_message, 0).show();
				}
			}
		}
	}
}
