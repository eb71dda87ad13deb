package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.syvemex.glassdesign.DialogBuilder;
import java.io.File;

/**
 * Hosts the model editor. The inner listeners edit the model at nowMobsIndex and mark it unsaved.
 */
public class ExplorerActivity extends Activity {
	
	//全局定义
	
	public LinearLayout LyWait;
	public android.widget.Button SaveButton;
	
	/**
	 * Created together with the activity, so runnables posted here from worker threads run on the
	 * main thread.
	 */
	public Handler handler=new Handler();
	public JsonParser parser = new JsonParser();
	public JsonObject object=null;
	/**
	 * Indexed by nowMobsIndex. Each entry holds the bone objects of one model.
	 */
	public JsonArray[] AllBonesJsonArr=new JsonArray[0];
	public String[][] mobsList=new MobsList().mobsList;
	public String[][] bonesList=new MobsList().bonesList,mobsArr=new String[0][];
	/**
	 * Per model, [0] holds the texture width and [1] the texture height, as set by
	 * TextureSizeClickListener.
	 */
	public int[][] TextureSideArr;
	public int nowMobsIndex=0;
	/**
	 * Parallel arrays for the bone spinner: the labels shown to the user, and the raw bone names
	 * at the same positions.
	 */
	String[] mobsBonesSPArr,mobsBoneSPCodeArr;
	ArrayAdapter<String> adapter;
	
	/**
	 * Set to false by every edit listener below, which also enables SaveButton.
	 */
	public boolean IsSave=true;
	//当前模型保存路径
	public String nowpath="";
	
	
	//导出文件名点击监听
	class ExportNameClickListener implements View.OnClickListener{
		private final ExplorerActivity activity=ExplorerActivity.this;
		private final EditText nameEdit;
		private final DialogBuilder dialog;
		String name;
		
		@Override
		public void onClick(View v){
			
			// The name is built before the check, but a file is only written once the check
			// passes.
			name=nameEdit.getText().toString()+".obj";
				
			// Blank names and names containing "/" are refused, since the name becomes a file
			// placed directly inside nowpath.
			if(nameEdit.getText().toString().trim().equals("")||nameEdit.getText().toString().indexOf("/")!=-1){
				
				Toast.makeText(activity,R.string.error_title,Toast.LENGTH_SHORT).show();
				return;
					
			}
				
			LyWait.setVisibility(View.VISIBLE);
				
            new Thread(new ObjWriteTask(dialog)).start();
				
			
			
		}
		
		ExportNameClickListener(EditText nameEdit,DialogBuilder dialog){
			
			this.nameEdit=nameEdit;
			this.dialog=dialog;
			
		}
		
		/**
		 * Runs on its own thread, so building and writing the file does not hold up the UI while
		 * LyWait is shown.
		 */
		class ObjWriteTask implements Runnable{

			private final ExportNameClickListener listener=ExportNameClickListener.this;
			private final DialogBuilder dialog;

			@Override
			public void run(){

				float[][] posArr=listener.activity.ToBonesArray();
                
				if(posArr!=null){
                    
                    StringBuilder sb=new StringBuilder();
                    
                    // The six normals are written once, before any cube, so their indices 1 to 6
                    // hold for every face below.
                    sb.append("#MODEL FILE CREATED BY MCB\n");
                    sb.append("vn 0.000000 0.000000 1.000000\n");
                    sb.append("vn 0.000000 1.000000 0.000000\n");
                    sb.append("vn 0.000000 0.000000 -1.000000\n");
                    sb.append("vn 0.000000 -1.000000 0.000000\n");
                    sb.append("vn 1.000000 0.000000 0.000000\n");
                    sb.append("vn -1.000000 0.000000 0.000000\n\n");
                    
                    // The vertex order inside each cube must stay as it is, because the face lines
                    // refer to vertices by their position within the cube.
                    for(int c=0;c<posArr.length;c++){

                        sb.append(new StringBuffer().append("g cube").append(c).toString()+"\n");
                        // Each cube writes 8 vertices. Index 3 widens x, index 4 raises y, and
                        // index 5 extends z in the negative direction. y is shifted down by 10 and
                        // z is negated. For posArr[c]={1,2,3,4,5,6} this first line is "v 1.0 -3.0
                        // -9.0".
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]+posArr[c][4]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("v ").append(posArr[c][0]+posArr[c][3]).toString()).append(" ").toString()).append(posArr[c][1]-10).toString()).append(" ").toString()).append(-posArr[c][2]-posArr[c][5]).toString()+"\n");
                        
                        // OBJ indices start at 1, and every earlier cube has already added 8
                        // vertices. So cube c uses indices c*8+1 to c*8+8: cube 0 uses 1 to 8, and
                        // cube 1 uses 9 to 16. The number after "//" picks one of the six normals
                        // written above.
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+5).toString()).append("//1 ").toString()).append(c*8+6).toString()).append("//1 ").toString()).append(c*8+4).toString()).append("//1 ").toString()).append(c*8+3).toString()+"//1\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+3).toString()).append("//2 ").toString()).append(c*8+4).toString()).append("//2 ").toString()).append(c*8+2).toString()).append("//2 ").toString()).append(c*8+1).toString()+"//2\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+1).toString()).append("//3 ").toString()).append(c*8+2).toString()).append("//3 ").toString()).append(c*8+8).toString()).append("//3 ").toString()).append(c*8+7).toString()+"//3\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+7).toString()).append("//4 ").toString()).append(c*8+8).toString()).append("//4 ").toString()).append(c*8+6).toString()).append("//4 ").toString()).append(c*8+5).toString()+"//4\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+4).toString()).append("//5 ").toString()).append(c*8+6).toString()).append("//5 ").toString()).append(c*8+8).toString()).append("//5 ").toString()).append(c*8+2).toString()+"//5\n");
                        sb.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("f ").append(c*8+5).toString()).append("//6 ").toString()).append(c*8+3).toString()).append("//6 ").toString()).append(c*8+1).toString()).append("//6 ").toString()).append(c*8+7).toString()+"//6\n");
                    }
                    sb.append("\n");
                    
                    EditFileClass.write(sb.toString(),
                            new File(listener.activity.nowpath, name));
                    
                }else{
                    
                    // With no bones, a single degenerate triangle goes to temp_preview.obj in the
                    // app files folder instead of the chosen name. The done message is still
                    // shown.
                    EditFileClass.write(new StringBuffer().append("#MODEL FILE CREATED BY MCB\n").append("v 0 0 0\nv 0 0 0\nv 0 0 0\nf 1 2 3\n").toString(),
										new File(listener.activity.getFilesDir(),"temp_preview.obj"));
                    
                }
                
				// Hiding the wait layout, closing the dialog and showing the toast are view work,
				// so they are posted through handler instead of running on this worker thread.
				listener.activity.handler.post(new ExportDoneTask(dialog));
				
			}

			ObjWriteTask(DialogBuilder dialog){

				this.dialog=dialog;

			}
			
			class ExportDoneTask implements Runnable{
				
				private final ObjWriteTask task=ObjWriteTask.this;
				private final DialogBuilder dialog;

				@Override
				public void run(){
					
					
					task.listener.activity.LyWait.setVisibility(View.GONE);
					this.dialog.close();
					Toast.makeText(task.listener.activity,R.string.done,Toast.LENGTH_SHORT).show();
					
				}
				
				ExportDoneTask(DialogBuilder dialog){

					this.dialog=dialog;

				}
			}
			
		}
	}
    
	//反馈Runnable
	class FeedbackRunnable implements Runnable{

		/**
		 * Opens feedback as a dialog, with shake-to-open turned off.
		 */
		@Override
		public void run(){
			
			//反馈SDK
			new PgyerFeedbackManager.PgyerFeedbackBuilder()
            .setShakeInvoke(false)
            .setDisplayType(PgyerFeedbackManager.TYPE.DIALOG_TYPE)
            .setColorDialogTitle("#000000")
            .setColorTitleBg("#FFFFFF")
			.builder()
			.invoke();
			
		}
	}
    
	//纹理尺寸点击监听
	class TextureSizeClickListener implements DialogInterface.OnClickListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        private final EditText widthEdit;
        private final EditText heightEdit;
        
        @Override
		public void onClick(DialogInterface p1, int p2){
                if(widthEdit.getText().toString().trim().equals("")||heightEdit.getText().toString().equals("")){
                    
                    Toast.makeText(activity,activity.getString(R.string.texture_error),Toast.LENGTH_SHORT).show();
                    return;
                    
                }
            activity.TextureSideArr[activity.nowMobsIndex][0]=Integer.parseInt(widthEdit.getText().toString());
            activity.IsSave=false;
            activity.SaveButton.setEnabled(true);
            activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if(activity.mobsArr.length>0){
            activity.preview(false);
            }
            activity.TextureSideArr[activity.nowMobsIndex][1]=Integer.parseInt(heightEdit.getText().toString());
            
            Toast.makeText(activity,activity.getString(R.string.texture_done),Toast.LENGTH_SHORT).show();
            
        
        }
        
        TextureSizeClickListener(EditText widthEdit,EditText heightEdit){
            
            this.widthEdit=widthEdit;
            this.heightEdit=heightEdit;
            
        }
    }
	

	//确定更改纹理点击监听
    class ConfirmClickListener implements DialogInterface.OnClickListener{
        
        private final ExplorerActivity activity=ExplorerActivity.this;
        private final EditText editText;
        
		@Override
		public void onClick(DialogInterface p1, int p2){
            
            if(editText.getText().toString().trim().equals("")){
                
                Toast.makeText(activity,activity.getString(R.string.texture_error),Toast.LENGTH_SHORT).show();
                return;
                
            }
            
            activity.mobsArr[activity.nowMobsIndex][0]=editText.getText().toString();
            activity.IsSave=false;
            activity.SaveButton.setEnabled(true);
            activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if(activity.mobsArr.length>0){
            activity.preview(true);
            }
            activity.mobsArr[activity.nowMobsIndex][1]=editText.getText().toString();
            activity.ToMobs(activity.nowMobsIndex);
            
            Toast.makeText(activity,activity.getString(R.string.texture_done),Toast.LENGTH_SHORT).show();
            
        }
        
        ConfirmClickListener(EditText editText){
            
            this.editText=editText;
            
        }
        
    }
    
	//变更模型点击监听
    class BoneApplyClickListener implements DialogInterface.OnClickListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        private final Spinner mobsSpinner;
        private final Spinner boneSpinner;
        private final String jsonText;
        
        @Override
		public void onClick(DialogInterface p1, int p2){
           
            
            // Any failure, such as a missing key or an index past the JSON data, ends in the error
            // toast. Writes made to mobsArr before the failure stay in place.
            try{
                
            int index1=mobsSpinner.getSelectedItemPosition();
            int index2=boneSpinner.getSelectedItemPosition();
            
            // The bone name is read at the spinner position. The loop below then takes the first
            // bone with that name, so with duplicate names the first one wins.
            String boneName=activity.parser.parse(jsonText).getAsJsonObject().get(
                activity.mobsList[index1][0]).getAsJsonObject().get("bones").getAsJsonArray().get(index2).getAsJsonObject().get("name").getAsString();
            
            activity.mobsArr[activity.nowMobsIndex][0]=activity.mobsList[index1][0];
            activity.IsSave=false;
            activity.SaveButton.setEnabled(true);
            activity.SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            if(activity.mobsArr.length>0){
            activity.preview(true);
            }
            activity.mobsArr[activity.nowMobsIndex][1]=activity.mobsList[index1][1];
                
            // Parsed again from jsonText, so the edits below change a fresh tree and jsonText
            // stays as it was.
            JsonArray innerArr=activity.parser.parse(jsonText).getAsJsonObject().get(
            activity.mobsList[index1][0]).getAsJsonObject().get("bones").getAsJsonArray();
            
            JsonObject innerObj=null;
            
            for(int c = 0;c < innerArr.size();c++){
                
                if(innerArr.get(c).getAsJsonObject().get("name").getAsString().equals(boneName)){

                    innerObj=innerArr.get(c).getAsJsonObject();
                    break;

                }
                
            }
            
            innerObj.remove("cubes");   
            
            JsonArray addInnerArr = new JsonArray();
            
            // Cubes from every bone of the current model are gathered into one array, in bone
            // order. Bones without "cubes" add nothing.
            for(int c=0; c < activity.AllBonesJsonArr[activity.nowMobsIndex].size(); c++){
                
               if(activity.AllBonesJsonArr[activity.nowMobsIndex].get(c).getAsJsonObject().has("cubes")){
                   
                   for(int d = 0; d < activity.AllBonesJsonArr[activity.nowMobsIndex].get(c).getAsJsonObject().get("cubes").getAsJsonArray().size(); d++){

                       addInnerArr.add(activity.AllBonesJsonArr[activity.nowMobsIndex].get(c).getAsJsonObject().get("cubes").getAsJsonArray().get(d).getAsJsonObject());

                   }
                   
               }
                
            }
            
            innerObj.add("cubes",addInnerArr);
            
            // len is fixed before removing, since size() shrinks with each remove(0). Afterwards
            // the current model holds only the chosen bone, carrying all the gathered cubes.
            int len=activity.AllBonesJsonArr[activity.nowMobsIndex].size();
            for(int c=0;c<len;c++){

                activity.AllBonesJsonArr[activity.nowMobsIndex].remove(0);

            }

            activity.AllBonesJsonArr[activity.nowMobsIndex].add(innerObj);

            activity.ToMobs(activity.nowMobsIndex);
            
            Toast.makeText(activity,activity.getString(R.string.become_done),Toast.LENGTH_SHORT).show();
            
            }catch(Exception e){
                
                Toast.makeText(activity,activity.getString(R.string.error_title),Toast.LENGTH_SHORT).show();
                
            }
            
        }
        
        BoneApplyClickListener(Spinner mobsSpinner,Spinner boneSpinner,String json){
            
            this.mobsSpinner=mobsSpinner;
            this.boneSpinner=boneSpinner;
            this.jsonText=json;
            
        }

        
    }
    
	//模型选中后刷新骨骼列表的监听
    class BoneSpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        private final String jsonText;
        private final Spinner boneSpinner;
        
		@Override
		public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4){
        
            try{
            // p3 is the picked model's row in mobsList, whose column 0 is the key into jsonText.
            JsonArray bones=activity.parser.parse(jsonText).getAsJsonObject().get(activity.mobsList[p3][0]).getAsJsonObject().get("bones").getAsJsonArray();
            
            activity.mobsBonesSPArr=new String[bones.size()];
            activity.mobsBoneSPCodeArr=new String[bones.size()];
            for(int c=0; c<bones.size(); c++){
         
                // Each bone is parsed again from its string, so innerObj is a separate copy.
                JsonObject innerObj = new JsonParser().parse(bones.get(c).toString()).getAsJsonObject();
                
                activity.mobsBoneSPCodeArr[c]=innerObj.get("name").getAsString();
                
                // "upperBodyParts" has 14 characters, so only names of 15 or 16 characters can
                // carry it with a 1 or 2 character suffix. For example, "upperBodyParts12" is
                // shown as "上身部分(12)".
                if(innerObj.get("name").getAsString().length()==15||
                    innerObj.get("name").getAsString().length()==16){
                    
                    if(innerObj.get("name").getAsString().substring(0,14).equals(
                        "upperBodyParts")){
                    
                    activity.mobsBonesSPArr[c]=new StringBuffer().append(new StringBuffer().append("上身部分(").append(innerObj.get("name").getAsString().substring(14,innerObj.get("name").getAsString().length())).toString()).append(")").toString();
                    
                    }else{
                        
                    // Other names are looked up in bonesList column 0 and shown as column 1.
                    // Without a match, the raw name is shown.
                    boolean Is=false;
                    for(int d=0;d<activity.bonesList.length;d++){
                        
                        if(innerObj.get("name").getAsString().equals(activity.bonesList[d][0])){
                             
                            activity.mobsBonesSPArr[c]=activity.bonesList[d][1];
                            Is=true;
                            break;
                            
                        }
                        
                    }
                    
                    if(!Is){
                        
                    activity.mobsBonesSPArr[c]=innerObj.get("name").getAsString();
                        
                    }
                        
                    }
                    
                }else{
                    
                boolean Is=false;
                for(int d=0;d<activity.bonesList.length;d++){
                    
                    if(innerObj.get("name").getAsString().equals(activity.bonesList[d][0])){
                         
                        activity.mobsBonesSPArr[c]=activity.bonesList[d][1];
                        Is=true;
                        break;
                        
                    }
                    
                }
                
                if(!Is){

                    activity.mobsBonesSPArr[c]=innerObj.get("name").getAsString();

                }
                    
                }
                
            }

            // The adapter shows mobsBonesSPArr, while mobsBoneSPCodeArr keeps the raw names at the
            // same positions.
            activity.adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.mobsBonesSPArr);
            // 第二步：为适配器设置下拉列表下拉时的菜单样式。
            activity.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 第三步：将适配器添加到下拉列表上
            boneSpinner.setAdapter(activity.adapter);
            
            
            }catch(Exception e){
                
                // On failure the bone spinner keeps its previous adapter, although the two arrays
                // may already have been replaced.
                Toast.makeText(activity,activity.getString(R.string.error_title),Toast.LENGTH_SHORT).show();
                
            }
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> p1){
        }
        
        BoneSpinnerSelectedListener(String json,Spinner boneSpinner){
            
            this.jsonText=json;
            this.boneSpinner=boneSpinner;
            
        }

        

        
    }
	
    
	//选中模型后的点击监听器
    class MobSelectListener implements DialogInterface.OnClickListener{

        private final ExplorerActivity activity=ExplorerActivity.this;
        
		@Override
		public void onClick(DialogInterface p1, int index){
            
            // Picking the model already shown only shows a message. ToMobs runs only for a
            // different index.
            if(index==activity.nowMobsIndex){
                
                Toast.makeText(activity,R.string.is_now_mobs,Toast.LENGTH_SHORT).show();
                return;
                
            }
            
            activity.ToMobs(index);
            
        }

    }
	
	

	

}
