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
import com.google.gson.JsonPrimitive;
import java.text.DecimalFormat;

public class ExplorerActivity extends Activity {
	public Button SaveButton;
	public JsonParser parser = new JsonParser();
	public JsonObject object = null;
	/**
	 * Holds one bone array per mob, indexed by mob index. Each bone is an object holding a "cubes"
	 * array.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	public String[][] mobsArr = new String[0][];
	public int nowMobsIndex = 0;
	public int NowBonesIndex = 0;
	public boolean IsSave = true;
	/**
	 * Keeps at most one fractional digit, with no grouping. For example 3.0 gives "3", 0.56 gives
	 * "0.6", and 1.25 gives "1.2" under the default half-even rounding.
	 */
	private DecimalFormat df = new DecimalFormat("#########.#");
	String[] mobsBonesSPArr, mobsBoneSPCodeArr;
	/**
	 * Bone index used by the cube add and remove actions, read when each action runs.
	 */
	int delete_bone_index = 0;
	
	
	/**
	 * Handles a long click on a cube row. The row position `p3` is passed on as the cube's index
	 * within the bone.
	 */
	class BoneLongClickListener implements AdapterView.OnItemLongClickListener
	{
		private final String boneCode;
		private final int mobsIndex;
		private final Spannable[] cubesListArr;
		private final int boneIndex;

		@Override
		public boolean onItemLongClick(final AdapterView<?> p1, final View p2, final int p3, long p4)
		{
			// The waist, rightItem and hat bones get no cube menu
			if (boneCode.equals("waist") || boneCode.equals("rightItem") || boneCode.equals("hat")) {
				// Returning false leaves the long click unconsumed, so no menu opens for these
				// bones.
				return false;
			}
			
			AlertDialog.Builder adb = new AlertDialog.Builder(ExplorerActivity.this);
			adb.setTitle(R.string.edit_cube);
			String[]  cubeMenuList = new String[]{
				getString(R.string.edit_pivot),
				getString(R.string.cubes_menu),
				getString(R.string.delete_this_cube)
			};
			adb.setItems(cubeMenuList
						,new CubeMenuClickListener(mobsIndex, p3, boneCode, cubesListArr, boneIndex));
			adb.show();
			return true;
		}

		BoneLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesListArr, int boneIndex)
		{
			this.boneCode = boneCode;
			this.mobsIndex = mobsIndex;
			this.cubesListArr = cubesListArr;
			this.boneIndex = boneIndex;
		}

		class CubeMenuClickListener implements DialogInterface.OnClickListener
		{
			private final int mobsIndex;
			private final int position;
			private final String boneCode;
			private final Spannable[] cubesListArr;
			private final int boneIndex;

			@Override
			public void onClick(DialogInterface p1, int which){
				// `which` follows the order of cubeMenuList: pivot edit, cubes menu, delete.
				switch(which){
					case 0:
						{
							AlertDialog.Builder dad = new AlertDialog.Builder(ExplorerActivity.this);
							dad.setMessage(R.string.copy_to);
							dad.setPositiveButton(R.string.move
								, new MoveCubeListener(mobsIndex, position, boneCode));
							dad.show();
							break;
						}
					case 1:
						{
							AlertDialog.Builder dad = new AlertDialog.Builder(ExplorerActivity.this);
							dad.setMessage(R.string.copy_to);
							dad.setPositiveButton(R.string.move
								, new CopyCubesToBoneListener(cubesListArr, mobsIndex, boneCode));
							dad.show();
							break;
						}
					case 2:
						{
							AlertDialog.Builder sio = new AlertDialog.Builder(ExplorerActivity.this);
							sio.setTitle(ExplorerActivity.this.getString(R.string.delete_all_cube));
							// The choice made here is an index into mobsBonesSPArr and is resolved
							// by CopyCubeToBoneListener.
							sio.setItems(mobsBonesSPArr
										, new CopyCubeToBoneListener(position, mobsIndex, boneCode, boneIndex 
									));
							sio.show();
							break;
						}
					default:
						break;
				}
			}

			CubeMenuClickListener(int mobsIndex, int position, String boneCode, Spannable[] cubesListArr, int boneIndex)
			{
				this.mobsIndex = mobsIndex;
				this.position = position;
				this.boneCode = boneCode;
				this.cubesListArr = cubesListArr;
				this.boneIndex = boneIndex;
			}

			class MoveCubeListener implements DialogInterface.OnClickListener
			{
				private final int mobsIndex;
				private final int position;
				private final String boneCode;

				@Override
				public void onClick(DialogInterface p1, int p2){
					// The cube is removed from the bone at delete_bone_index as it stands when the
					// button is pressed. `position` must be in range for that bone's cubes array.
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject()
					.get("cubes")
					.getAsJsonArray()
					.remove(position);
					
					// Any model change marks the document unsaved and turns the save button on
					// with white text.
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					// Preview is redrawn only while at least one mob is loaded.
					if (mobsArr.length > 0)
					{
						preview(false);
					}
					ToCubes(mobsIndex, boneCode, delete_bone_index);
				}

				MoveCubeListener(int mobsIndex, int position, String boneCode)
				{
					this.mobsIndex = mobsIndex;
					this.position = position;
					this.boneCode = boneCode;
				}	
			}

			class CopyCubesToBoneListener implements DialogInterface.OnClickListener
			{
				private final Spannable[] cubesListArr;
				private final int mobsIndex;
				private final String boneCode;

				@Override
				public void onClick(DialogInterface p1, int p2)
				{
					// Removes the first cube of the bone once for every listed cube
					for (int j = 0;j < cubesListArr.length;j++)
					{
						AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject()
						.get("cubes")
						.getAsJsonArray()
						.remove(0);
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0)
						{
							preview(false);
						}
					}
					ToCubes(mobsIndex, boneCode, delete_bone_index);
				}

				CopyCubesToBoneListener(Spannable[] cubesListArr, int mobsIndex, String boneCode)
				{
					this.cubesListArr = cubesListArr;
					this.mobsIndex = mobsIndex;
					this.boneCode = boneCode;
				}

			}

			class CopyCubeToBoneListener implements DialogInterface.OnClickListener
			{
				private final int position;
				private final int mobsIndex;
				private final String boneCode;
				private final int boneIndex;

				@Override
				public void onClick(DialogInterface p1, int which)
				{
					if (!mobsBoneSPCodeArr[which].equals("waist") 
							&& !mobsBoneSPCodeArr[which].equals("rightItem") 
							&& !mobsBoneSPCodeArr[which].equals("hat"))
					{
						try{
							// The source cube is read through the activity's current nowMobsIndex
							// and NowBonesIndex at click time, not through the mobsIndex and
							// boneIndex this listener captured. `position` is the long-clicked row
							// and must still be a valid index into that bone's cubes.
							JsonObject o = AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex)
								.getAsJsonObject().get("cubes")
								.getAsJsonArray().get(position).getAsJsonObject();
							// Re-parsing the cube's JSON text gives an independent deep copy.
							// Adding `o` itself would put one object in two bones, so editing the
							// copy would also change the original.
							JsonObject j = (JsonObject)parser.parse(o.toString());
							AllBonesJsonArr[nowMobsIndex].get(which)
							.getAsJsonObject().get("cubes")
							.getAsJsonArray()
							.add(j);
							IsSave = false;
							SaveButton.setEnabled(true);
							SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
							if (mobsArr.length > 0)
							{
								preview(false);
							}
							Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
							// The cube list is rebuilt only when the copy landed in the bone being
							// shown; other bones have no visible list to refresh.
							if (which == NowBonesIndex)
							{
								ToCubes(mobsIndex, boneCode, boneIndex);
							}
						}catch(Exception e){
							Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getString(R.string.copy_path), Toast.LENGTH_SHORT).show();
						}
					}
					else
					Toast.makeText(ExplorerActivity.this, ExplorerActivity.this.getString(R.string.copy_cube), Toast.LENGTH_SHORT).show();				
				}

				CopyCubeToBoneListener(int position, int mobsIndex, String boneCode, int boneIndex)
				{
					this.position = position;
					this.mobsIndex = mobsIndex;
					this.boneCode = boneCode;
					this.boneIndex = boneIndex;
				}
			}
		}
	}

	class AddCubeClickListener implements View.OnClickListener
	{
		private final int mobsIndex;
		private final String boneCode;

		@Override
		public void onClick(View p1)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(ExplorerActivity.this);
			View v = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.cube_fix_dialog_view, null);
			EditText originEX = (EditText)v.findViewById(R.id.et_origin_x);
			EditText originEY = (EditText)v.findViewById(R.id.et_origin_y);
			EditText originEZ = (EditText)v.findViewById(R.id.et_origin_z);
			EditText sizeEX = (EditText)v.findViewById(R.id.et_size_x);
			EditText sizeEY = (EditText)v.findViewById(R.id.et_size_y);
			EditText sizeEZ = (EditText)v.findViewById(R.id.et_size_z);
			EditText uvEX = (EditText)v.findViewById(R.id.et_uv_x);
			EditText uvEY = (EditText)v.findViewById(R.id.et_uv_y);
			EditText describeEdit = (EditText)v.findViewById(R.id.et_information);
			Button tagBtn = (Button)v.findViewById(R.id.btn_tag);
			Button defaultTagBtn = (Button)v.findViewById(R.id.btn_tag_default);
			tagBtn.setOnClickListener(new ColorTagClickListener(tagBtn));
			defaultTagBtn.setOnClickListener(new DefaultTagClickListener(tagBtn));
			adb.setTitle(R.string.add_cube);
			adb.setView(v);
			adb.setPositiveButton(R.string.add
								  , new AddCubeConfirmListener(originEX, originEY, originEZ, 
															   sizeEX, sizeEY, sizeEZ, 
															   uvEX, uvEY, tagBtn, describeEdit, mobsIndex, boneCode));
			adb.setNeutralButton(R.string.editor_add, new AddCubeEditorListener());
			adb.show();
		}

		AddCubeClickListener(int mobsIndex, String boneCode)
		{
			this.mobsIndex = mobsIndex;
			this.boneCode = boneCode;
		}

		class ColorTagClickListener implements View.OnClickListener
		{
			private final Button tagBtn;
			String hex;

			@Override
			public void onClick(View p1)
			{
				// The tag button's text doubles as the stored color. It must be a string
				// Color.parseColor accepts, such as "#0072FF", or this click throws.
				hex = tagBtn.getText().toString();
				ColorPickDialog(Color.parseColor(hex)
								,new ColorPickedListener(tagBtn));
			}

			ColorTagClickListener(Button tagBtn)
			{
				this.tagBtn = tagBtn;
			}

			class ColorPickedListener implements ColorPickerClickListener
			{
				private final Button tagBtn;

				@Override
				public void onClick(DialogInterface p1, int color, Integer[] p3)
				{
					// `hex` is kept in step with the button text so the next click reopens the
					// picker on the chosen color.
					hex = convertToRGB(color);
					tagBtn.setText(convertToRGB(color));
					tagBtn.setTextColor(color);
				}

				ColorPickedListener(Button tagBtn)
				{
					this.tagBtn = tagBtn;
				}
			}
		}

		class DefaultTagClickListener implements View.OnClickListener
		{
			private final Button tagBtn;

			@Override
			public void onClick(View p1)
			{
				// Resets the tag to the default color, shown both as text and as text color.
				tagBtn.setText("#0072FF");
				tagBtn.setTextColor(Color.parseColor("#0072FF"));
			}

			DefaultTagClickListener(Button tagBtn)
			{
				this.tagBtn = tagBtn;
			}

		}

		class AddCubeConfirmListener implements DialogInterface.OnClickListener
		{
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

			@Override
			public void onClick(DialogInterface p1, int which)
			{
				try
				{
					String originX = df.format(Float.parseFloat(originEditX.getText().toString())) + "";
					String originY = df.format(Float.parseFloat(originEditY.getText().toString())) + "";
					String originZ = df.format(Float.parseFloat(originEditZ.getText().toString())) + "";
					String sizeX = df.format(Float.parseFloat(sizeEditX.getText().toString())) + "";
					String sizeY = df.format(Float.parseFloat(sizeEditY.getText().toString())) + "";
					String sizeZ = df.format(Float.parseFloat(sizeEditZ.getText().toString())) + "";
					// UV values must be whole numbers. Text like "1.5" or an empty field throws
					// NumberFormatException, which is caught below, and no cube is added.
					String uvX = Integer.parseInt(uvEditX.getText().toString()) + "";
					String uvY = Integer.parseInt(uvEditY.getText().toString()) + "";
					String describe = "";
					boolean desc = true;
					String tag = tagBtn.getText().toString();

					// A blank or whitespace-only description leaves out the "describe" key
					// entirely. A non-blank one is stored untrimmed.
					if (!describeEdit.getText().toString().trim().equals(""))
					{
						describe = describeEdit.getText().toString();
					}
					else
					{
						desc = false;
					}

					// JsonPrimitive.toString yields a quoted, escaped JSON string, so quotes or
					// backslashes in the description keep the text parseable.
					JsonObject j = desc ? 
							(JsonObject) new JsonParser().parse(
								"{\"origin\": [ " + originX + ", "
									+ originY + ", "
									+ originZ + " ],"
									+ "\"size\": [ " + sizeX + ", "
									+ sizeY + ", "
									+ sizeZ + " ],"
									+ "\"uv\": [ " + uvX + ", "
									+ uvY + " ],"
									+ "\"describe\":" + new JsonPrimitive(describe) + ","
									+ "\"tag\":\"" + tag + "\"}"
							).getAsJsonObject()

							: (JsonObject) new JsonParser().parse(
								"{\"origin\": [ " + originX + ", "
									+ originY + ", "
									+ originZ + " ],"
									+ "\"size\": [ " + sizeX + ", "
									+ sizeY + ", "
									+ sizeZ + " ],"
									+ "\"uv\": [ " + uvX + ", "
									+ uvY + " ],"
									+ "\"tag\":\"" + tag + "\"}"
							).getAsJsonObject();

					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject()
					.get("cubes")
					.getAsJsonArray()
					.add(j);
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if (mobsArr.length > 0)
					{
						preview(false);
					}
					ToCubes(mobsIndex, boneCode, delete_bone_index);
				}catch(Exception err){
					Toast.makeText(ExplorerActivity.this, R.string.add_cube_err, Toast.LENGTH_SHORT).show();
				}
			}

			AddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ, 
								   EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, 
								   EditText uvEditX, EditText uvEditY, Button tagBtn, EditText describeEdit, 
								   int mobsIndex, String boneCode)
			{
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
		}

		class AddCubeEditorListener implements DialogInterface.OnClickListener
		{
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				addFun();
			}
		}
	}
}
