package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.TimerTask;

public class ExplorerActivity extends Activity {
    
    public String JsonCodeString = "";
    public ImageButton VisibleButton;
    public Handler handler=new Handler();
    public JsonParser parser=new JsonParser();
    public String nowJsonFile="";
    public LinearLayout LyWait;
    /**
     * Holds one bone array per mob, in mobsArr order.
     */
    public JsonArray[]AllBonesJsonArr=new JsonArray[0];
    public String[][]bonesList=new MobsList().bonesList;
    public String[][]mobsArr=new String[0][];
    public int nowMobsIndex=0,NowBonesIndex=0,TextureSideArr[][];
    /**
     * True while there are no unsaved changes.
     */
    public boolean IsSave=true;
    public android.widget.Button SaveButton;
    public FileOutputStream fileoutputstream;
    public ImageButton AddCubeButton;
    String[]BonesArr,CNBonesArr,mobsBoneSPCodeArr;
	/**
	 * At most one decimal place, and no decimal point for whole numbers.
	 */
	private DecimalFormat df=new DecimalFormat("#########.#");
String code="";
    // Builds the model JSON text of all mobs and optionally writes it to nowJsonFile.
    class JsonCodeTask2 extends TimerTask {
		private boolean isSaveFile;
		private boolean isClose;
		/**
		 * isSave writes the text to nowJsonFile. isClose closes the editor once the task is done.
		 */
		JsonCodeTask2(boolean isSave, boolean isClose) {
			isSaveFile=isSave;
			this.isClose=isClose;
		}
        
		
        /**
         * Runs on a timer thread and builds the text by hand. Index i of mobsArr, TextureSideArr
         * and AllBonesJsonArr must describe the same mob, so the last two need at least
         * mobsArr.length entries. A comma goes only between items, never after the last one.
         */
        public void run() {
try {	code=" {\n    ";
			for (int mobIndex2=0;mobIndex2<mobsArr.length;mobIndex2++) {
    String mobCode="\"" + mobsArr[mobIndex2][0] + "\":  {\n      \"texturewidth\":  " + TextureSideArr[mobIndex2][0] + ",\n      \"textureheight\":  " + TextureSideArr[mobIndex2][1] + ",\n      \"bones\":  [\n        ";
	for (int boneIndex2=0;boneIndex2<AllBonesJsonArr[mobIndex2].size();boneIndex2++) {
	mobCode=mobCode+"{\n          \"name\":  \"" + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("name").getAsString() + "\"";
	if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().has("neverRender")) {
	mobCode=mobCode+",\n          \"neverRender\":  "+AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("neverRender").getAsBoolean();
	}
	if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().has("pivot")) {
mobCode=mobCode+",\n          \"pivot\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("pivot").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("pivot").getAsJsonArray().get(1) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("pivot").getAsJsonArray().get(2) + "  ]";
	}
if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().has("cubes")) {
			mobCode=mobCode+",\n          \"cubes\":  [";
	for (int cubeIndex2=0;cubeIndex2<AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().size();cubeIndex2++) {
mobCode=mobCode+"\n            {\n              \"origin\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("origin").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("origin").getAsJsonArray().get(1) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("origin").getAsJsonArray().get(2) + "  ],\n              \"size\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("size").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("size").getAsJsonArray().get(1) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("size").getAsJsonArray().get(2) + "  ],\n              \"uv\":  [  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("uv").getAsJsonArray().get(0) + ",  " + AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("uv").getAsJsonArray().get(1) + "  ]";
		if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().has("tag")) {
			// the default tag colour is not written out
			if (!AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("tag").getAsString().equals("#0072FF")) {
			// The tag is appended through JsonElement.toString(), so a string tag keeps its
			// quotes.
			mobCode=mobCode+",\n              \"tag\":  "+AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("tag");
			}
		}
		if (AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().has("describe")) {
mobCode=mobCode+",\n              \"describe\":  "+AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex2).getAsJsonObject().get("describe")+"\n            }";
		}else {
mobCode=mobCode+"\n            }";
		}
				if ((cubeIndex2 + 1) < AllBonesJsonArr[mobIndex2].get(boneIndex2).getAsJsonObject().get("cubes").getAsJsonArray().size()) {
					mobCode=mobCode+",";
				}
			}
mobCode=mobCode+"\n          ]";
}
mobCode=mobCode+"\n        }";
if ((boneIndex2 + 1) < AllBonesJsonArr[mobIndex2].size()) {
mobCode=mobCode+",\n        ";
}
}
mobCode=mobCode+"\n      ]\n    }";
	if ((mobIndex2 + 1) < mobsArr.length) {
mobCode=mobCode+",\n  ";
}
code=code+mobCode;
}
	code=code+"\n }";
	JsonCodeString = code;
	// JsonCodeString is already updated here, even if writing the file then fails.
	if (isSaveFile) {
        fileoutputstream=new FileOutputStream(nowJsonFile);
        fileoutputstream.write(code.getBytes());
        fileoutputstream.close();
        }
		// Views may only be touched on the thread that created the handler, so both outcomes are
		// posted instead of run here.
		handler.post(new SaveDoneRunnable(isSaveFile, isClose));
} catch (Exception e) {
	handler.post(new SaveErrorRunnable(e));
}
        }
        
        
          class SaveDoneRunnable implements Runnable{
			private boolean isSaveFile;
			private boolean isClose;
		SaveDoneRunnable(boolean isSave, boolean isClose){
			isSaveFile=isSave;
			this.isClose=isClose;
		}

              public void run(){
				LyWait.setVisibility(LinearLayout.GONE);
				// Only a written file clears the unsaved state. Grey marks the Save button as
				// disabled.
				if (isSaveFile) {
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
				IsSave = true;
				Toast.makeText(ExplorerActivity.this,R.string.save_done,0).show();
				}
				// When closing, the text view is not refreshed.
				if(isClose){
					closeEditor();
				}else {
			
			((TextView)findViewById(R.id.tv_editor_edit)).setText(JsonCodeString);
		}
				}
            }
            class SaveErrorRunnable implements Runnable{
			private Exception error;
	SaveErrorRunnable(Exception e){
		error=e;
	}
              public void run(){
				// The wait layout is hidden on failure as well, so it never stays on screen.
				LyWait.setVisibility(LinearLayout.GONE);
				Toast.makeText(ExplorerActivity.this,new StringBuffer().append(getString(R.string.save_err)).append("\n").append(error.toString()).toString(),0).show();
				}
            }
    }

    class AddBoneClickListener implements View.OnClickListener {

        public void onClick(View v) {
            try {
				// Any failure here, including a mob missing from the asset, ends in the
				// no_add_bones toast.
				InputStream inp=getAssets().open("model_file/all_mobs.json");
				String JsonCodeStr2=readTextFromSDcard(inp);
				CNBonesArr = new String[parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().size()];
				BonesArr = new String[parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().size()];
				for (int b0=0;b0<BonesArr.length;b0++) {
					BonesArr[b0] = parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().get(b0).getAsJsonObject().get("name").getAsString();
					// A 15 or 16 character name starting with the 14 character "upperBodyParts" is
					// shown with its 1 or 2 character suffix in parentheses. For example,
					// "upperBodyParts3" shows "3".
					if (((BonesArr[b0].length() == 15) || (BonesArr[b0].length() == 16)) && (BonesArr[b0].substring(0, 14).equals("upperBodyParts"))) {
						CNBonesArr[b0] = (new StringBuffer().append("上身部分(").append(BonesArr[b0].substring(14, BonesArr[b0].length())).toString()) + ")";
					}else {
						boolean isFound=false;
						// Column 0 of bonesList holds the bone name and column 1 its label. If no
						// row matches, the raw name is shown.
						for (int i0=0;i0<bonesList.length;i0++) {
							if (BonesArr[b0].equals(bonesList[i0][0])) {
								CNBonesArr[b0] = bonesList[i0][1];
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							CNBonesArr[b0] = BonesArr[b0];
						}
					}
				}
				// Dialog item i matches bone i of the asset, because CNBonesArr is filled in the
				// same order.
				new AlertDialog.Builder(ExplorerActivity.this).setTitle(R.string.add_bone).setItems(CNBonesArr, new BoneChoiceListener(JsonCodeStr2)).show();
} catch (Exception e) {
Toast.makeText(ExplorerActivity.this,R.string.no_add_bones,0).show();
}
        }
        class BoneChoiceListener implements DialogInterface.OnClickListener{
			private String JsonCodeStr2;
		BoneChoiceListener(String Json){
			JsonCodeStr2=Json;
}
			public void onClick(DialogInterface p1, int i) {
				// The asset text is parsed again, so each added bone is a fresh object that is not
				// shared with earlier additions. Picking the same bone twice appends it twice.
				JsonObject AllBonesJsonObj2 = parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().get(i).getAsJsonObject();
				AllBonesJsonArr[nowMobsIndex].add(AllBonesJsonObj2);
				// Any edit marks the model unsaved and turns the Save button white again.
				IsSave = false;
				SaveButton.setEnabled(true);
				SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
				// preview runs only when at least one mob exists.
				if (mobsArr.length > 0) {
					preview(false);
				}
				ToMobs(nowMobsIndex);
				Toast.makeText(ExplorerActivity.this,R.string.add_done,0).show();
			}}}
    class BoneSelectListener2 implements AdapterView.OnItemSelectedListener {

		private int mobsIndex;
	BoneSelectListener2(int mInd){
		mobsIndex=mInd;
	}
        public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4) {
			// These three bones get a visibility toggle instead of cubes.
			if (mobsBoneSPCodeArr[p3].equals("waist")||mobsBoneSPCodeArr[p3].equals("rightItem")||mobsBoneSPCodeArr[p3].equals("hat")) {
            		  AddCubeButton.setEnabled(false);
					  VisibleButton.setVisibility(View.VISIBLE);
					LunchVisibleToggleButton(p3);
            }else {
			AddCubeButton.setEnabled(true);
                    VisibleButton.setVisibility(View.GONE);
            }
            // ToggleRenderClickListener reads this index to know which bone to change.
            NowBonesIndex=p3;
			ToCubes(mobsIndex, mobsBoneSPCodeArr[p3], p3);
        }

        public void onNothingSelected(AdapterView<?> p1) {
        }
		    class DeleteBoneListener implements DialogInterface.OnClickListener{
			
				private String JsonCodeStr2;
		DeleteBoneListener(String Json){
			JsonCodeStr2 = Json;
		}
		public void onClick(DialogInterface p1, int i) {
			JsonObject AllBonesJsonObj2 = parser.parse(JsonCodeStr2).getAsJsonObject().get(mobsArr[nowMobsIndex][0]).getAsJsonObject().get("bones").getAsJsonArray().get(i).getAsJsonObject();
			AllBonesJsonArr[nowMobsIndex].add(AllBonesJsonObj2);
			IsSave=false;
			SaveButton.setEnabled(true);
			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			if (mobsArr.length>0) {
				preview (false);
			}
			ToMobs(nowMobsIndex);
			Toast.makeText(ExplorerActivity.this, R.string.delete_bone_message_message, 0).show();
		}
	}
    }

		int delete_bone_index=0;
		boolean IsRender=true;
		
class ToggleRenderClickListener implements View.OnClickListener{
        public void onClick(View p1) {
			// Writes the current IsRender value, then refreshes the toggle for the same bone.
			AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().addProperty("neverRender", new Boolean(IsRender));
			LunchVisibleToggleButton(NowBonesIndex);
			IsSave=false;
			SaveButton.setEnabled(true);
			SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
			if (mobsArr.length>0) {
				preview (false);
			}
		}
class PivotConfirmListener implements DialogInterface.OnClickListener{
				private EditText pivotEditX,pivotEditY,pivotEditZ;
				private String boneCode;
				private int mobsIndex;
		PivotConfirmListener(EditText ex,EditText ey,EditText ez,int index,String boneCode){
			pivotEditX=ex;
			pivotEditY=ey;
			pivotEditZ=ez;
			mobsIndex=index;
			this.boneCode=boneCode;
}
				public void onClick(DialogInterface p1, int p2) {
					try {
						
					// Parsing all three fields before touching the bone means bad input throws
					// here and leaves the old pivot in place. The format rounds to one decimal and
					// drops a trailing ".0", so 2.0 becomes "2" and 3.14 becomes "3.1".
					String pivotX = df.format(Float.parseFloat(pivotEditX.getText().toString())) + "";
					String pivotY = df.format(Float.parseFloat(pivotEditY.getText().toString())) + "";
					String pivotZ = df.format(Float.parseFloat(pivotEditZ.getText().toString())) + "";
					// Uses delete_bone_index, not NowBonesIndex, to pick the bone.
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().remove("pivot");
					IsSave = false;
					SaveButton.setEnabled(true);
					SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
					if (mobsArr.length > 0) {
						preview(false);
					}
					// The pivot is rebuilt as text and parsed back, giving a three-number JSON
					// array.
					AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().add("pivot", new JsonParser().parse("[" + pivotX + "," + pivotY + "," + pivotZ + "]"));
					ToCubes(mobsIndex, boneCode, delete_bone_index);
					
					}catch (Exception e) {
						Toast.makeText(ExplorerActivity.this,R.string.add_cube_err,0).show();

					}
				}}
            }
       
}
