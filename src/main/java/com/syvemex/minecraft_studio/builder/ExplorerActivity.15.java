package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class ExplorerActivity extends Activity
{
	public boolean IsSave = true;
	
	public int nowMobsIndex = 0;
	public int NowBonesIndex = 0;
	
	public String[][] mobsArr = new String[][]{};

	public JsonArray[] AllBonesJsonArr = new JsonArray[]{};
	
	public JsonParser parser = new JsonParser();

	public android.widget.Button SaveButton;
	public LinearLayout LyWait;
	
	
	
	//切换模型
	class MobSelectListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// p2 is the chosen list index. Picking the model already open only shows a toast
			// instead of reloading it.
			if (p2 == nowMobsIndex)
			{
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(ExplorerActivity.this, R.string.is_now_mobs, 0).show();
			}
			else ToMobs(p2);
		}
		
	}
	
	
	class CancelDialogListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			CreateJsonCode(false, true);
		}
		//按输入的参数添加金字塔形的立方体
		class PyramidDialogListener implements DialogInterface.OnClickListener
		{
			private final View v;

			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] Cubesorigin = new float[3];
					float Cubessize_long;
					float Cubes_long;
					float Cubesmin_size_long;
					float Cubessize_height;
					float Cubes_height;
					int[] Cubesuv = new int[2];

					String rawCubesorigin_x = ((EditText) v.findViewById(R.id.btn_tag_default)).getText().toString();
					String rawCubesorigin_y = ((EditText) v.findViewById(R.id.et_pyramid_x)).getText().toString();
					String rawCubesorigin_z = ((EditText) v.findViewById(R.id.et_pyramid_y)).getText().toString();
					String rawCubessize_long = ((EditText) v.findViewById(R.id.et_pyramid_z)).getText().toString();
					String rawCubes_long = ((EditText) v.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String rawCubesmin_size_long = ((EditText) v.findViewById(R.id.et_pyramid_long)).getText().toString();
					String rawCubessize_height = ((EditText) v.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String rawCubes_height = ((EditText) v.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String rawCubesuv_x = ((EditText) v.findViewById(R.id.et_pyramid_height)).getText().toString();
					String rawCubesuv_y = ((EditText) v.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					Cubesorigin[0] = Float.parseFloat(rawCubesorigin_x);
					Cubesorigin[1] = Float.parseFloat(rawCubesorigin_y);
					Cubesorigin[2] = Float.parseFloat(rawCubesorigin_z);
					Cubessize_long = Float.parseFloat(rawCubessize_long);
					Cubes_long = Float.parseFloat(rawCubes_long);
					Cubesmin_size_long = Float.parseFloat(rawCubesmin_size_long);
					Cubessize_height = Float.parseFloat(rawCubessize_height);
					Cubes_height = Float.parseFloat(rawCubes_height);
					// UV values are parsed as integers, so a decimal entry throws and shows the
					// error toast.
					Cubesuv[0] = Integer.parseInt(rawCubesuv_x);
					Cubesuv[1] = Integer.parseInt(rawCubesuv_y);
					
					// The base must be at least one step wide and no narrower than the minimum.
					// Failing this throws, so bad numbers and bad sizes show the same toast.
					if (Cubessize_long >= Cubes_long && !(Cubessize_long < Cubesmin_size_long))
					{
						LyWait.setVisibility(View.VISIBLE);
						new Thread(new PyramidBuildTask(Cubessize_long, Cubesorigin, Cubessize_height, Cubesuv, Cubes_long, Cubesmin_size_long, Cubes_height)).start();
					}
					else throw new Exception();
				}
				catch (Exception e)
				{
					try
					{
						// A failure while hiding the wait layer is ignored so the error toast
						// still shows.
						LyWait.setVisibility(View.GONE);
						
					}
					catch (Exception e2)
					{}
					Toast.makeText(ExplorerActivity.this, R.string.user, 0).show();
				}
			}
			/**
			 * Adds the pyramid cubes on a worker thread, base first, then each narrower layer, and
			 * reports back on the UI thread.
			 */
			class PyramidBuildTask implements Runnable
			{
				private final float Cubessize_long;
				private final float[] Cubesorigin;
				private final float Cubessize_height;
				private final int[] Cubesuv;
				private final float Cubes_long;
				private final float Cubesmin_size_long;
				private final float Cubes_height;

				JsonArray[] tempJsonArray;
				int time;
				float OtherSizeLong;

				@Override
				public void run()
				{
					try
					{
						// The base is centred on the entered x and z, so origin 0 with size 10
						// puts the corner at -5. The entered y is the bottom of the base.
						String CubesAllCode = "{\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2)+", "+Cubesorigin[1]+", "+(Cubesorigin[2] - Cubessize_long / 2)+" ],\n\t\"size\": [ "+Cubessize_long+", "+Cubessize_height+", "+Cubessize_long+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
						// The cube is appended to the "cubes" array of the selected bone of the
						// selected model. A bad index or a missing key throws and ends in
						// PyramidErrorTask.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(CubesAllCode));
						
						//计算还能叠加的层数
						while (true)
						{
							// Each pass takes one Cubes_long step off both sides of the next
							// layer. Example: size 10, step 2, minimum 3 gives 6, then 2. Since 2
							// is within the minimum, the loop stops with time 2, and only the
							// 6-wide layer goes above the base.
							OtherSizeLong = OtherSizeLong - 2 * Cubes_long;
							if (OtherSizeLong > 0 && OtherSizeLong <= Cubesmin_size_long)
							{
								break;
							}
							else if (OtherSizeLong <= 0)
							{
								// A layer of zero or negative width is not built, so the count
								// drops back by one. Example: size 10 with step 5 reaches 0 on the
								// first pass, time becomes 0, and the for loop adds nothing.
								time = time - 1;
								break;
							}
							time = time + 1;
						}
						// Layer i is moved (i + 1) steps inward on x and z and raised (i + 1)
						// times the base height plus the gap. Example: y 0, height 2, gap 1, size
						// 10, step 2 puts the first upper layer at y 3 with width 6.
						for (int i = 0;i < time - 1; i++)
						{
							CubesAllCode = "{\n\t\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2 + (i + 1) * Cubes_long)+", "+(Cubesorigin[1] + (i + 1) * (Cubessize_height + Cubes_height))+",  "+(Cubesorigin[2] - Cubessize_long / 2 + (i + 1) * Cubes_long)+" ],\n\t\"size\": [ "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+", "+Cubessize_height+", "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
							JsonElement je = parser.parse(CubesAllCode);
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(je);
						}
						// Views may only be touched on the UI thread, so success and failure are
						// both posted there.
						runOnUiThread(new PyramidDoneTask());
					}
					catch (Exception e)
					{
						runOnUiThread(new PyramidErrorTask());
					}
				}

				PyramidBuildTask(float Cubessize_long, float[] Cubesorigin, float Cubessize_height, int[] Cubesuv, float Cubes_long, float Cubesmin_size_long, float Cubes_height)
				{
					this.Cubessize_long = Cubessize_long;
					this.Cubesorigin = Cubesorigin;
					this.Cubessize_height = Cubessize_height;
					this.Cubesuv = Cubesuv;
					this.Cubes_long = Cubes_long;
					this.Cubesmin_size_long = Cubesmin_size_long;
					this.Cubes_height = Cubes_height;
					tempJsonArray = AllBonesJsonArr;
					// time starts at 1 for the base. Except in the zero-width case, it ends as the
					// layer count including the base, and the for loop adds time - 1 upper layers.
					time = 1;
					OtherSizeLong = this.Cubessize_long;
				}
				class PyramidDoneTask implements Runnable
				{
					@Override
					public void run()
					{
						// Reloads the current bone's cube list by its name so the new cubes
						// appear.
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);//刷新列表
						// Marks the model as unsaved and turns the save button back on.
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						// The preview is redrawn only when at least one model is loaded.
						if (mobsArr.length > 0)
						{
							preview(false);
						}
						
						LyWait.setVisibility(View.GONE);
						
						Toast.makeText(ExplorerActivity.this, R.string.editor_add, 0).show();
					}
				}
				class PyramidErrorTask implements Runnable
				{
					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							
							AllBonesJsonArr = tempJsonArray;//恢复
						}
						catch (Exception e2)
						{}
						Toast.makeText(ExplorerActivity.this, R.string.user, 0).show();
					}
				}
				
				
			}
			
			PyramidDialogListener(View v)
			{
				this.v = v;
			}
		}
	}
	
	class BackgroundTask implements Runnable
	{
		private final HorizontalScrollView sv;

		@Override
		public void run()
		{
			sv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);//滚动条最右边
		}
		/**
		 * Reads the same fields and applies the same rules and layer steps as
		 * PyramidDialogListener.
		 */
		class ScrollPyramidDialogListener implements DialogInterface.OnClickListener
		{
			private final View v;

			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] Cubesorigin = new float[3];
					float Cubessize_long;
					float Cubes_long;
					float Cubesmin_size_long;
					float Cubessize_height;
					float Cubes_height;
					int[] Cubesuv = new int[2];

					String rawCubesorigin_x = ((EditText) v.findViewById(R.id.btn_tag_default)).getText().toString();
					String rawCubesorigin_y = ((EditText) v.findViewById(R.id.et_pyramid_x)).getText().toString();
					String rawCubesorigin_z = ((EditText) v.findViewById(R.id.et_pyramid_y)).getText().toString();
					String rawCubessize_long = ((EditText) v.findViewById(R.id.et_pyramid_z)).getText().toString();
					String rawCubes_long = ((EditText) v.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String rawCubesmin_size_long = ((EditText) v.findViewById(R.id.et_pyramid_long)).getText().toString();
					String rawCubessize_height = ((EditText) v.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String rawCubes_height = ((EditText) v.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String rawCubesuv_x = ((EditText) v.findViewById(R.id.et_pyramid_height)).getText().toString();
					String rawCubesuv_y = ((EditText) v.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					Cubesorigin[0] = Float.parseFloat(rawCubesorigin_x);
					Cubesorigin[1] = Float.parseFloat(rawCubesorigin_y);
					Cubesorigin[2] = Float.parseFloat(rawCubesorigin_z);
					Cubessize_long = Float.parseFloat(rawCubessize_long);
					Cubes_long = Float.parseFloat(rawCubes_long);
					Cubesmin_size_long = Float.parseFloat(rawCubesmin_size_long);
					Cubessize_height = Float.parseFloat(rawCubessize_height);
					Cubes_height = Float.parseFloat(rawCubes_height);
					Cubesuv[0] = Integer.parseInt(rawCubesuv_x);
					Cubesuv[1] = Integer.parseInt(rawCubesuv_y);
					
					if (Cubessize_long >= Cubes_long && !(Cubessize_long < Cubesmin_size_long))
					{
						LyWait.setVisibility(View.VISIBLE);
						new Thread(new ScrollPyramidBuildTask(Cubessize_long, Cubesorigin, Cubessize_height, Cubesuv, Cubes_long, Cubesmin_size_long, Cubes_height)).start();
					}
					else throw new Exception();
				}
				catch (Exception e)
				{
					try
					{
						LyWait.setVisibility(View.GONE);
						
					}
					catch (Exception e2)
					{}
					Toast.makeText(ExplorerActivity.this, R.string.user, 0).show();
				}
			}
			class ScrollPyramidBuildTask implements Runnable
			{
				private final float Cubessize_long;
				private final float[] Cubesorigin;
				private final float Cubessize_height;
				private final int[] Cubesuv;
				private final float Cubes_long;
				private final float Cubesmin_size_long;
				private final float Cubes_height;

				JsonArray[] tempJsonArray;
				int time;
				float OtherSizeLong;

				@Override
				public void run()
				{
					try
					{
						String CubesAllCode = "{\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2)+", "+Cubesorigin[1]+", "+(Cubesorigin[2] - Cubessize_long / 2)+" ],\n\t\"size\": [ "+Cubessize_long+", "+Cubessize_height+", "+Cubessize_long+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(CubesAllCode));
						
						//计算还能叠加的层数
						while (true)
						{
							// Same layer count as in PyramidBuildTask. Each pass removes two
							// steps, and a result of zero or less drops the count by one.
							OtherSizeLong = OtherSizeLong - 2 * Cubes_long;
							if (OtherSizeLong > 0 && OtherSizeLong <= Cubesmin_size_long)
							{
								break;
							}
							else if (OtherSizeLong <= 0)
							{
								time = time - 1;
								break;
							}
							time = time + 1;
						}
						for (int i = 0;i < time - 1; i++)
						{
							// Layer i is moved (i + 1) steps inward and raised (i + 1) times the
							// base height plus the gap.
							CubesAllCode = "{\n\t\"origin\": [ "+(Cubesorigin[0] - Cubessize_long / 2 + (i + 1) * Cubes_long)+", "+(Cubesorigin[1] + (i + 1) * (Cubessize_height + Cubes_height))+",  "+(Cubesorigin[2] - Cubessize_long / 2 + (i + 1) * Cubes_long)+" ],\n\t\"size\": [ "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+", "+Cubessize_height+", "+(Cubessize_long - (i + 1) * 2 * Cubes_long)+" ],\n\t\"uv\": [ "+Cubesuv[0]+", "+Cubesuv[1]+" ]\n}";
							JsonElement je = parser.parse(CubesAllCode);
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(je);
						}
						// View changes must run on the UI thread.
						runOnUiThread(new ScrollPyramidDoneTask());
					}
					catch (Exception e)
					{
						runOnUiThread(new ScrollPyramidErrorTask());
					}
				}

				ScrollPyramidBuildTask(float Cubessize_long, float[] Cubesorigin, float Cubessize_height, int[] Cubesuv, float Cubes_long, float Cubesmin_size_long, float Cubes_height)
				{
					this.Cubessize_long = Cubessize_long;
					this.Cubesorigin = Cubesorigin;
					this.Cubessize_height = Cubessize_height;
					this.Cubesuv = Cubesuv;
					this.Cubes_long = Cubes_long;
					this.Cubesmin_size_long = Cubesmin_size_long;
					this.Cubes_height = Cubes_height;
					tempJsonArray = AllBonesJsonArr;
					time = 1;
					OtherSizeLong = this.Cubessize_long;
				}
				class ScrollPyramidDoneTask implements Runnable
				{
					@Override
					public void run()
					{
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);//刷新列表
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0)
						{
							preview(false);
						}
						
						LyWait.setVisibility(View.GONE);
						
						Toast.makeText(ExplorerActivity.this, R.string.editor_add, 0).show();
					}
				}
				class ScrollPyramidErrorTask implements Runnable
				{
					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							
							AllBonesJsonArr = tempJsonArray;//恢复
						}
						catch (Exception e2)
						{}
						Toast.makeText(ExplorerActivity.this, R.string.user, 0).show();
					}
				}
				
				
			}
			
			ScrollPyramidDialogListener(View v)
			{
				this.v = v;
			}
		}


		BackgroundTask(HorizontalScrollView sv)
		{
			this.sv = sv;
		}
	}

}
