package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.DecimalFormat;

/**
 * Editor screen for mob model JSON. A cube is added through a dialog and appended to the selected
 * bone's "cubes" array.
 */
public class ExplorerActivity extends Activity  {
  
	public Button SaveButton;
	
	public JsonObject object = null;
	
	/**
	 * Starts empty, so no mobsIndex is valid until it is replaced. Adding a cube before then
	 * throws inside the confirm handler and only shows the toast.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	
	public String[][] mobsArr = new String[0][];
	
	/**
	 * True while there are no unsaved edits. Each cube add sets it to false, and the Save button
	 * is enabled at the same time.
	 */
	public boolean IsSave=true;
	/**
	 * Keeps at most nine fraction digits and drops trailing zeros, so 1.0f is written as 1 and
	 * 0.5f as 0.5. The float is widened to double first, so 0.1f is written as 0.100000001.
	 */
	private DecimalFormat DfPreviewColor=new DecimalFormat("#.#########");
  
	//选中的骨骼索引
  int delete_bone_index=0;
	
	/**
	 * Opens the add-cube dialog for one mob and bone. mobsIndex selects the entry in
	 * AllBonesJsonArr, and boneCode is only passed on to ToCubes.
	 */
	class CubeDialogOpenListener implements Button.OnClickListener{
		private final int mobsIndex;
		private final String boneCode;
		private final ExplorerActivity activity=ExplorerActivity.this;
		CubeDialogOpenListener(int mobsIndex, String boneCode) {
			this.mobsIndex=mobsIndex;
			this.boneCode=boneCode;
		}
		
		@Override
		public void onClick(View arg0) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View itemview = LayoutInflater.from(activity).inflate(R.layout.creating_project_dialog, (ViewGroup) null);
			final EditText originEditX = (EditText)itemview.findViewById(R.id.creating_project_dialog_close);
	        final EditText originEditY = (EditText) itemview.findViewById(R.id.et_origin_x);
	        final EditText originEditZ = (EditText)itemview.findViewById(R.id.et_origin_y);
	        final EditText sizeEditX = (EditText)itemview.findViewById(R.id.et_origin_z);
	        final EditText sizeEditY = (EditText)itemview.findViewById(R.id.et_size_x);
	        final EditText sizeEditZ = (EditText)itemview.findViewById(R.id.et_size_y);
	        final EditText uvEditX = (EditText)itemview.findViewById(R.id.et_size_z);
	        final EditText uvEditY = (EditText)itemview.findViewById(R.id.et_uv_x);
	        final EditText describeEdit = (EditText)itemview.findViewById(R.id.et_uv_y);
	        // infoBtn's text is the cube's tag colour. Both listeners below act on infoBtn, not on
	        // tagBtn.
	        final Button infoBtn = (Button) itemview.findViewById(R.id.et_information);
	        final Button tagBtn = (Button) itemview.findViewById(R.id.btn_tag);
	        // tagBtn is wired to reset infoBtn, so tagBtn's own text never changes.
	        infoBtn.setOnClickListener(new ColorTagClickListener(infoBtn));
            tagBtn.setOnClickListener(new ResetTagClickListener(infoBtn));
			
			builder.setTitle(R.string.uv);
            builder.setView(itemview);
            // The positive button appends the cube. The dialog closes whether or not parsing
            // succeeds.
            builder.setPositiveButton(R.string.delete_cube_message, new AddCubeConfirmListener(originEditX, originEditY, originEditZ, sizeEditX, sizeEditY, sizeEditZ, uvEditX, uvEditY, infoBtn, describeEdit, mobsIndex, boneCode));
            // The neutral button does not add a cube; it calls addFun instead.
            builder.setNeutralButton(R.string.become_done,new DoneClickListener());
            builder.show();
		}
		
		
		
	    /**
	     * Opens the colour picker seeded with the button's current text. That text must be a
	     * colour Color.parseColor accepts, such as "#0072FF". The reset listener and the picker
	     * callback only ever write such values.
	     */
	    class ColorTagClickListener implements View.OnClickListener {
			private final Button tagBtn;
	        private final CubeDialogOpenListener dialog=CubeDialogOpenListener.this;
			ColorTagClickListener( Button tagBtn) {
				this.tagBtn=tagBtn;
			}
			String hex;
	        @Override
	        public void onClick(View v) {
	    		hex=(String) tagBtn.getText().toString();
	    		colorpick(Color.parseColor(hex),new ColorPickedListener(tagBtn));
	        }
		        
		    /**
		     * Writes the picked colour back as text and as the text colour, so the confirm handler
		     * reads the tag from the button text.
		     */
		    class ColorPickedListener implements ColorPickerClickListener{
		    	private final ColorTagClickListener tagListener=ColorTagClickListener.this;
		    	private final Button tagBtn;
				ColorPickedListener( Button tagBtn) {
					this.tagBtn=tagBtn;
				}
				@Override
				public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
					// 目标选择后赋值
					tagListener.hex=tagListener.dialog.activity.convertToRGB(color);
					tagBtn.setText(tagListener.dialog.activity.convertToRGB(color));
					tagBtn.setTextColor(color);
				}
		    }
	    }
	        
	    /**
	     * Restores the default tag colour, matching the value used for both text and text colour.
	     */
	    class ResetTagClickListener implements View.OnClickListener {
			private final Button tagBtn;
			ResetTagClickListener( Button tagBtn) {
				this.tagBtn=tagBtn;
			}
	        @Override
	        public void onClick(View v) {
	            tagBtn.setText("#0072FF");
	            tagBtn.setTextColor(Color.parseColor("#0072FF"));
	        }
	    }
		
	    /**
	     * Builds one cube JSON object from the dialog fields and appends it to the selected bone.
	     */
	    class AddCubeConfirmListener implements DialogInterface.OnClickListener {
	    	private final CubeDialogOpenListener dialog=CubeDialogOpenListener.this;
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
	        AddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ,
	                EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, Button tagBtn, EditText describeEdit, int mobsIndex, String boneCode) {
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
	            this.boneCode=boneCode;
	        }
	        
	    	@Override
	    	public void onClick(final DialogInterface dialog2, final int which) {
	    		// Any failure here shows the toast: an empty or non-numeric field, JSON that does
	    		// not parse, a bad mobsIndex or bone index, or a missing "cubes" array. If the
	    		// failure comes before the append, nothing is changed and IsSave stays as it was.
	    		try {
	    			// Round-trips through float and DecimalFormat so the number is normalised
	    			// before it is spliced into JSON text. For example, "2.50" becomes 2.5.
	    			String originX = DfPreviewColor.format(Float.parseFloat(originEditX.getText().toString())) + "";
	    			String originY = DfPreviewColor.format(Float.parseFloat(originEditY.getText().toString())) + "";
	    			String originZ = DfPreviewColor.format(Float.parseFloat(originEditZ.getText().toString())) + "";
	    			String sizeX = DfPreviewColor.format(Float.parseFloat(sizeEditX.getText().toString())) + "";
	    			String sizeY = DfPreviewColor.format(Float.parseFloat(sizeEditY.getText().toString())) + "";
	    			String sizeZ = DfPreviewColor.format(Float.parseFloat(sizeEditZ.getText().toString())) + "";
	    			// UV must be whole numbers. "1.5" throws NumberFormatException and the cube is
	    			// not added.
	    			String uvX = (Integer.parseInt(uvEditX.getText().toString())) + "";
	    			String uvY = (Integer.parseInt(uvEditY.getText().toString())) + "";
	    			String describe = "";
	    			String tag = tagBtn.getText().toString();

	    			boolean isDescribed = false;
	    			// A blank or whitespace-only description omits the "describe" key. A non-blank
	    			// one is used untrimmed.
	    			if (!describeEdit.getText().toString().trim().equals("")) {
	    				describe = describeEdit.getText().toString();
	    				isDescribed = true;
	    			}
	    			// The two branches differ only in the "describe" entry. The tag is always
	    			// written as a quoted string.
	    			JsonObject output = isDescribed
	    					? new JsonParser().parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    							+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    							+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"describe\":" + describe + ","
	    							+ "\"tag\":" + "\"" + tag + "\"" + "}").getAsJsonObject()
	    					: new JsonParser()
	    							.parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    									+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    									+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"tag\":" + "\"" + tag + "\""
	    									+ "}")
	    							.getAsJsonObject();
	    			// The target bone is chosen by the activity-wide delete_bone_index, not by
	    			// boneCode.
	    			dialog.activity.AllBonesJsonArr[mobsIndex].get(dialog.activity.delete_bone_index).getAsJsonObject()
	    					.get("cubes").getAsJsonArray().add(output);
	    			// Reached only after the append succeeds, so a failed add does not mark the
	    			// project as changed.
	    			dialog.activity.IsSave = false;
	    			
	    			// SaveButton is the activity's field, enabled here because there is now
	    			// something to save.
	    			SaveButton.setEnabled(true);
	    			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			        // The preview is refreshed only when at least one mob is loaded.
			        if (dialog.activity.mobsArr.length > 0) {
			        	dialog.activity.preview( false);
			          }
	    			// Redraws the cube list for the same mob and bone after the append, so the new
	    			// cube is shown.
	    			dialog.activity.ToCubes(mobsIndex, boneCode, delete_bone_index);
	    		} catch (Exception ex2) { 
	    			Toast.makeText(dialog.activity, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
	    		}
	    	}
	        
	    }
	    
	    
	    /**
	     * Neutral-button handler that delegates to the activity's addFun.
	     */
	    class DoneClickListener implements DialogInterface.OnClickListener {
	    	private final CubeDialogOpenListener dialog=CubeDialogOpenListener.this;


			@Override
			public void onClick(DialogInterface di, int which) {
				dialog.activity.addFun();
			}
	    }
	        

	}
	
	/**
	 * Same dialog, fields and JSON layout as CubeDialogOpenListener. A change to the cube format
	 * has to be made in both classes.
	 */
	class BoneCubeDialogOpenListener implements Button.OnClickListener{
		private final int mobsIndex;
		private final String boneCode;
		private final ExplorerActivity activity=ExplorerActivity.this;
		BoneCubeDialogOpenListener(int mobsIndex, String boneCode){
			this.mobsIndex=mobsIndex;
			this.boneCode=boneCode;
		}
		
		@Override
		public void onClick(View arg0) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View itemview = LayoutInflater.from(activity).inflate(R.layout.creating_project_dialog, (ViewGroup) null);
			final EditText originEditX = (EditText)itemview.findViewById(R.id.creating_project_dialog_close);
	        final EditText originEditY = (EditText) itemview.findViewById(R.id.et_origin_x);
	        final EditText originEditZ = (EditText)itemview.findViewById(R.id.et_origin_y);
	        final EditText sizeEditX = (EditText)itemview.findViewById(R.id.et_origin_z);
	        final EditText sizeEditY = (EditText)itemview.findViewById(R.id.et_size_x);
	        final EditText sizeEditZ = (EditText)itemview.findViewById(R.id.et_size_y);
	        final EditText uvEditX = (EditText)itemview.findViewById(R.id.et_size_z);
	        final EditText uvEditY = (EditText)itemview.findViewById(R.id.et_uv_x);
	        final EditText describeEdit = (EditText)itemview.findViewById(R.id.et_uv_y);
	        final Button infoBtn = (Button) itemview.findViewById(R.id.et_information);
	        final Button tagBtn = (Button) itemview.findViewById(R.id.btn_tag);
	        // As in CubeDialogOpenListener, both listeners act on infoBtn, which carries the tag
	        // colour.
	        infoBtn.setOnClickListener(new BoneTagColorClickListener(infoBtn));
            tagBtn.setOnClickListener(new BoneResetTagClickListener(infoBtn));
			
			builder.setTitle(R.string.uv);
            builder.setView(itemview);
            builder.setPositiveButton(R.string.delete_cube_message, new BoneAddCubeConfirmListener(originEditX, originEditY, originEditZ, sizeEditX, sizeEditY, sizeEditZ, uvEditX, uvEditY, infoBtn, describeEdit, mobsIndex, boneCode));
            builder.setNeutralButton(R.string.become_done,new BoneDoneClickListener());
            builder.show();
		}
		
		
		
	    class BoneTagColorClickListener implements View.OnClickListener {
			private final Button tagBtn;
	        private final BoneCubeDialogOpenListener dialog=BoneCubeDialogOpenListener.this;
			BoneTagColorClickListener( Button tagBtn) {
				this.tagBtn=tagBtn;
			}
			String hex;
	        @Override
	        public void onClick(View v) {
	    		hex=(String) tagBtn.getText().toString();
	    		// Same precondition as above: infoBtn's text must parse as a colour.
	    		dialog.activity.colorpick(Color.parseColor(hex),new BoneColorPickedListener(tagBtn));
	        }
		        
		    class BoneColorPickedListener implements ColorPickerClickListener{
		    	private final BoneTagColorClickListener tagListener=BoneTagColorClickListener.this;
		    	private final Button tagBtn;
				BoneColorPickedListener( Button tagBtn) {
					this.tagBtn=tagBtn;
				}
				@Override
				public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
					// 目标选择后赋值
					tagListener.hex=tagListener.dialog.activity.convertToRGB(color);
					tagBtn.setText(tagListener.dialog.activity.convertToRGB(color));
					tagBtn.setTextColor(color);
				}
		    }
	    }
	        
	    class BoneResetTagClickListener implements View.OnClickListener {
			private final Button tagBtn;
			BoneResetTagClickListener( Button tagBtn) {
				this.tagBtn=tagBtn;
			}
	        @Override
	        public void onClick(View v) {
	            tagBtn.setText("#0072FF");
	            tagBtn.setTextColor(Color.parseColor("#0072FF"));
	        }
	    }
		
	    /**
	     * Same behaviour as AddCubeConfirmListener: one cube is appended to the bone at
	     * delete_bone_index.
	     */
	    class BoneAddCubeConfirmListener implements DialogInterface.OnClickListener {
	    	private final BoneCubeDialogOpenListener dialog=BoneCubeDialogOpenListener.this;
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
	        BoneAddCubeConfirmListener(EditText originEditX, EditText originEditY, EditText originEditZ,
	                EditText sizeEditX, EditText sizeEditY, EditText sizeEditZ, EditText uvEditX, EditText uvEditY, Button tagBtn, EditText describeEdit, int mobsIndex, String boneCode) {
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
	            this.boneCode=boneCode;
	        }
	        
	    	@Override
	    	public void onClick(final DialogInterface dialog2, final int which) {
	    		// Any parse or lookup failure is caught and reported with the same toast. A
	    		// failure before the append leaves the JSON unchanged.
	    		try {
	    			String originX = DfPreviewColor.format(Float.parseFloat(originEditX.getText().toString())) + "";
	    			String originY = DfPreviewColor.format(Float.parseFloat(originEditY.getText().toString())) + "";
	    			String originZ = DfPreviewColor.format(Float.parseFloat(originEditZ.getText().toString())) + "";
	    			String sizeX = DfPreviewColor.format(Float.parseFloat(sizeEditX.getText().toString())) + "";
	    			String sizeY = DfPreviewColor.format(Float.parseFloat(sizeEditY.getText().toString())) + "";
	    			String sizeZ = DfPreviewColor.format(Float.parseFloat(sizeEditZ.getText().toString())) + "";
	    			String uvX = (Integer.parseInt(uvEditX.getText().toString())) + "";
	    			String uvY = (Integer.parseInt(uvEditY.getText().toString())) + "";
	    			String describe = "";
	    			String tag = tagBtn.getText().toString();

	    			boolean isDescribed = false;
	    			if (!describeEdit.getText().toString().trim().equals("")) {
	    				describe = describeEdit.getText().toString();
	    				isDescribed = true;
	    			}
	    			JsonObject output = isDescribed
	    					? new JsonParser().parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    							+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    							+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"describe\":" + describe + ","
	    							+ "\"tag\":" + "\"" + tag + "\"" + "}").getAsJsonObject()
	    					: new JsonParser()
	    							.parse("{\"origin\": [ " + originX + ", " + originY + ", " + originZ + " ],"
	    									+ "\"size\": [ " + sizeX + ", " + sizeY + ", " + sizeZ + " ],"
	    									+ "\"uv\": [ " + uvX + ", " + uvY + " ]," + "\"tag\":" + "\"" + tag + "\""
	    									+ "}")
	    							.getAsJsonObject();
	    			// The append comes before IsSave is cleared, so the flag changes only when a
	    			// cube was actually added.
	    			dialog.activity.AllBonesJsonArr[mobsIndex].get(dialog.activity.delete_bone_index).getAsJsonObject()
	    					.get("cubes").getAsJsonArray().add(output);
	    			dialog.activity.IsSave = false;
	    			SaveButton.setEnabled(true);
	    			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			        if (dialog.activity.mobsArr.length > 0) {
			        	dialog.activity.preview( false);
			          }
	    			// delete_bone_index here is the activity field, read at click time.
	    			dialog.activity.ToCubes(mobsIndex, boneCode, delete_bone_index);
	    		} catch (Exception ex2) { 
	    			Toast.makeText(dialog.activity, R.string.delete_bone_only_message, Toast.LENGTH_SHORT).show();
	    		}
	    	}
	        
	    }
	    
	    
	    class BoneDoneClickListener implements DialogInterface.OnClickListener {
	    	private final BoneCubeDialogOpenListener dialog=BoneCubeDialogOpenListener.this;


			@Override
			public void onClick(DialogInterface di, int which) {
				dialog.activity.addFun();
			}
	    }
	        

	}
	  
}
