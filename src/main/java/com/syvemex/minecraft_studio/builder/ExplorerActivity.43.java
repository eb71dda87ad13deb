package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * Editor screen that holds the loaded mob bone arrays and adds pyramid-shaped stacks of cubes to
 * the selected bone on a worker thread.
 */
public class ExplorerActivity extends Activity {
	
	public JsonParser parser=new JsonParser();
	public JsonArray[] AllBonesJsonArr=new JsonArray[0];
    public String[][] mobsArr=new String[0][];
    /**
     * Selection indices used by the pyramid tasks. The tasks read them when they run, not when
     * they are created, so the target is whatever is selected at that moment.
     */
    public int nowMobsIndex=0,NowBonesIndex=0;
	public boolean IsSave=true;
	public android.widget.Button SaveButton;
    public LinearLayout LyWait;
	
	class AddMobsClickListener implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			AddMobs();
		}
		
		class AddPyramidClickListener implements DialogInterface.OnClickListener {
			
			private View dialogView;
			
			/**
			 * Keeps the dialog view so its input fields can be read when the positive button is
			 * pressed.
			 */
			AddPyramidClickListener(View v) {
				dialogView = v;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try {
					float[] origin=new float[3];
					int[] uv=new int[2];
					// Any empty or non-numeric field makes the parse below throw, which lands in
					// the catch and only shows the error toast.
					String x=((EditText) dialogView.findViewById(R.id.btn_tag_default)).getText().toString(),y=((EditText) dialogView.findViewById(R.id.et_pyramid_x)).getText().toString(),z=((EditText) dialogView.findViewById(R.id.et_pyramid_y)).getText().toString(),SizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_z)).getText().toString(),Step=((EditText) dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString(),MinSizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_long)).getText().toString(),SizeHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString(),Height=((EditText) dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString(),UVWidth=((EditText) dialogView.findViewById(R.id.et_pyramid_height)).getText().toString(),UVHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					origin[0] = Float.parseFloat(x);
					origin[1] = Float.parseFloat(y);
					origin[2] = Float.parseFloat(z);
					float sizeLong = Float.parseFloat(SizeLong), step = Float.parseFloat(Step), minSizeLong = Float.parseFloat(MinSizeLong), sizeHeight = Float.parseFloat(SizeHeight), height = Float.parseFloat(Height);
					uv[0] = Integer.parseInt(UVWidth);
					uv[1] = Integer.parseInt(UVHeight);
					// Written as !(sizeLong >= step) so that a NaN size is also rejected. The base
					// must be at least one step wide and not smaller than the minimum size.
					if (!(sizeLong >= step) || sizeLong < minSizeLong) {
						throw new Exception();
					}
					// 0 is View.VISIBLE. The wait layer stays up until the done or error runnable
					// hides it on the UI thread.
					LyWait.setVisibility(0);
					new Thread(new AddPyramidTask(sizeLong,origin,sizeHeight,uv,step,minSizeLong,height)).start();
				} catch (Exception e) {
					try {
						// 8 is View.GONE. A failure while hiding the layer is swallowed so the
						// error toast still shows.
						LyWait.setVisibility(8);
					} catch (Exception exception) {};
					Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				}
			}
			
			class AddPyramidTask implements Runnable {
				
				/**
				 * Captures the array reference seen when the task is built. The error path puts
				 * this reference back into AllBonesJsonArr.
				 */
				JsonArray[] tempJsonArray = AllBonesJsonArr;
				float sizeLong,OtherSizeLong;
				float[] origin;
				float sizeHeight;
				int[] uv;
				float step;
				float minSizeLong;
				float height;
				/**
				 * Total number of cubes to add, the base included. The counting loop below adjusts
				 * it.
				 */
				int time = 1;
				
				AddPyramidTask(float sizeLong,float[] origin,float sizeHeight,int[] uv,float step,float minSizeLong,float height) {
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.step = step;
					this.minSizeLong = minSizeLong;
					this.height = height;
					OtherSizeLong = sizeLong;
				}
				
				class AddPyramidErrorRunnable implements Runnable {
					@Override
					public void run()
					{
						try {
							LyWait.setVisibility(8);
							AllBonesJsonArr = tempJsonArray;
						} catch (Exception e) {}
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void run()
				{
					try
					{
						// Base cube, centred on the entered x and z. For example, x = 0 with
						// sizeLong = 10 gives an origin x of -5 and a size of 10.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
							getAsJsonArray().add(parser.parse(new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append("{\"origin\": [ ").append(origin[0] - sizeLong / 2).toString()).append(", ").toString()).append(origin[1]).toString()).append(", ").toString()).append(origin[2] - sizeLong / 2).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						// Count the layers that fit before the size drops to the minimum or below zero
						while (true)
						{
							// Each layer loses one step on every side. Example: sizeLong 10, step
							// 2, minSizeLong 3 goes 10 -> 6 (time 2), then 2 <= 3, so it stops
							// with time 2. With step 3 and minSizeLong 1 it goes 10 -> 4 (time 2),
							// then -2, so time drops back to 1.
							OtherSizeLong -= 2 * step;
							if (OtherSizeLong > 0 && OtherSizeLong <= minSizeLong)
								break;
							if (OtherSizeLong <= 0)
							{
								time--;
								break;
							} else {
								time++;
							}
						}
						int i;
						// Adds time - 1 layers above the base. Layer i+1 is inset by (i+1)*step in
						// x and z and raised by (i+1)*(sizeHeight+height) in y. With sizeLong 10
						// and step 2, the first layer has an origin x of -3 and a size of 6.
						for (i = 0;i < time - 1;i++)
						{
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
								getAsJsonArray().add(parser.parse(new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append("{\n\t\"origin\": [ ").append(origin[0] - sizeLong / 2 + (i + 1)*step).toString()).append(", ").toString()).append(origin[1] + (i + 1) * (sizeHeight + height)).toString()).append(",  ").toString()).append(origin[2] - sizeLong / 2 + (i + 1)*step).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						}
						// The JSON was changed off the UI thread, so the views are refreshed only
						// through runOnUiThread.
						runOnUiThread(new AddPyramidDoneRunnable());
					}
					catch (Exception e)
					{runOnUiThread(new AddPyramidErrorRunnable());}
				}
				
				class AddPyramidDoneRunnable implements Runnable {
					
					@Override
					public void run()
					{
						// Rebuilds the cube list of the current bone so the newly added cubes show
						// up.
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);
						// Marks the model as unsaved and turns on the save button.
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						// Preview only when at least one mob is loaded.
						if (mobsArr.length > 0)
							preview(false);
						LyWait.setVisibility(8);
						Toast.makeText(ExplorerActivity.this, R.string.editor_add_run, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	class FindMobsClickListener implements DialogInterface.OnClickListener {
	
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			findMobs();
		}
	
		class FindPyramidClickListener implements DialogInterface.OnClickListener {
	
			private View dialogView;
			
			FindPyramidClickListener(View v) {
				dialogView = v;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] origin=new float[3];
					int[] uv=new int[2];
					// The same form as the add dialog. Each field is read by the id that matches
					// its name.
					String x=((EditText) dialogView.findViewById(R.id.et_pyramid_x)).getText().toString(),y=((EditText) dialogView.findViewById(R.id.et_pyramid_y)).getText().toString(),z=((EditText) dialogView.findViewById(R.id.et_pyramid_z)).getText().toString(),SizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString(),Step=((EditText) dialogView.findViewById(R.id.et_pyramid_long)).getText().toString(),MinSizeLong=((EditText) dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString(),SizeHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString(),Height=((EditText) dialogView.findViewById(R.id.et_pyramid_height)).getText().toString(),UVWidth=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString(),UVHeight=((EditText) dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					origin[0] = Float.parseFloat(x);
					origin[1] = Float.parseFloat(y);
					origin[2] = Float.parseFloat(z);
					float sizeLong = Float.parseFloat(SizeLong), step = Float.parseFloat(Step), minSizeLong = Float.parseFloat(MinSizeLong), sizeHeight = Float.parseFloat(SizeHeight), height = Float.parseFloat(Height);
					uv[0] = Integer.parseInt(UVWidth);
					uv[1] = Integer.parseInt(UVHeight);
					// The same rule as the add dialog: NaN, a base narrower than one step, or a
					// base under the minimum size is rejected.
					if (!(sizeLong >= step) || sizeLong < minSizeLong)
						throw new Exception();
					LyWait.setVisibility(0);
					new Thread(new FindPyramidTask(sizeLong,origin,sizeHeight,uv,step,minSizeLong,height)).start();
				} catch (Exception e)
				{
					try
					{
						LyWait.setVisibility(8);
					}
					catch (Exception exception)
					{}
					Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				}
			}
	
			class FindPyramidTask implements Runnable {
				
				/**
				 * Captures the array reference at task creation. The error runnable writes it back
				 * into AllBonesJsonArr.
				 */
				JsonArray[] tempJsonArray = AllBonesJsonArr;
				float sizeLong,OtherSizeLong;
				float[] origin;
				float sizeHeight;
				int[] uv;
				float step;
				float minSizeLong;
				float height;
				int time = 1;
				
				FindPyramidTask(float sizeLong,float[] origin,float sizeHeight,int[] uv,float step,float minSizeLong,float height) {
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.step = step;
					this.minSizeLong = minSizeLong;
					this.height = height;
					OtherSizeLong = sizeLong;
				}
				
				class FindPyramidErrorRunnable implements Runnable {
					
					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(8);
							AllBonesJsonArr = tempJsonArray;
						}
						catch (Exception e)
						{}
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
	
				@Override
				public void run()
				{
					try
					{
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
							getAsJsonArray().add(parser.parse(new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append(
								new StringBuffer().append("{\"origin\": [ ").append(origin[0] - sizeLong / 2).toString()).append(", ").toString()).append(origin[1]).toString()).append(", ").toString()).append(origin[2] - sizeLong / 2).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						// Count the layers that fit before the size drops to the minimum or below zero
						while (true)
						{
							// The same layer count as the add task: the stack stops once the size
							// falls to minSizeLong or below, and a size that reaches zero or below
							// is not counted.
							OtherSizeLong -= 2 * step;
							if (OtherSizeLong > 0 && OtherSizeLong <= minSizeLong)
								break;
							if (OtherSizeLong <= 0)
							{
								time--;
								break;
							} else {
								time++;
							}
						}
						int i;
						for (i = 0;i < time - 1;i++)
						{
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").
								getAsJsonArray().add(parser.parse(new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append(
									new StringBuffer().append("{\n\t\"origin\": [ ").append(origin[0] - sizeLong / 2 + (i + 1)*step).toString()).append(", ").toString()).append(origin[1] + (i + 1) * (sizeHeight + height)).toString()).append(",  ").toString()).append(origin[2] - sizeLong / 2 + (i + 1)*step).toString()).append(" ],\n\t\"size\": [ ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(", ").toString()).append(sizeHeight).toString()).append(", ").toString()).append(sizeLong - (i + 1) * 2 * step).toString()).append(" ],\n\t\"uv\": [ ").toString()).append(uv[0]).toString()).append(", ").toString()).append(uv[1]).toString()).append(" ]\n}").toString()));
						}
						// The UI refresh must run on the main thread. Any failure above goes to
						// the error runnable instead.
						runOnUiThread(new FindPyramidDoneRunnable());
					}
					catch (Exception e)
					{runOnUiThread(new FindPyramidErrorRunnable());}
				}
	
				class FindPyramidDoneRunnable implements Runnable {
	
					@Override
					public void run()
					{
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0)
							preview(false);
						LyWait.setVisibility(8);
						// Unlike the add task, this reports with the editor_add_done message.
						Toast.makeText(ExplorerActivity.this, R.string.editor_add_done, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	class MobSelectListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// p2 is the index of the chosen list item. Choosing the mob that is already open shows
			// a notice instead of reloading it.
			if (p2 == nowMobsIndex)
				Toast.makeText(ExplorerActivity.this, R.string.is_now_mobs, Toast.LENGTH_SHORT).show();
			else
				ToMobs(p2);
		}
	}
}
