package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class ExplorerActivity extends Activity
{
	
	// views
	public LinearLayout LyWait;
	public android.widget.Button SaveButton;
	
	//json
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	public String[][] mobsArr = new String[0][];
	
	public JsonParser parser = new JsonParser();
	
	public int nowMobsIndex = 0;
	public int NowBonesIndex = 0;
	public boolean IsSave = true;
	
	class MobSelectListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// Picking the mob that is already open only shows a toast.
			if (p2 == nowMobsIndex)
			{
				Toast.makeText(ExplorerActivity.this , R.string.is_now_mobs , Toast.LENGTH_SHORT).show();
			}
			else
			{
				ToMobs(p2);
			}
		}
	}
	
	class OkDialogListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			switch(p2)
			{
				// Only item 0, the pyramid, is handled; any other choice does nothing.
				case 0:
					//创建椎体
					AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this);
					View dialog_view = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.dialog_add_pyramid , null);
					builder.setTitle(R.string.editor_add);
					builder.setView(dialog_view);
					builder.setPositiveButton(android.R.string.ok , new PyramidOkListener(dialog_view));
					builder.show();
					break;
			}
		}
		
		class PyramidOkListener implements DialogInterface.OnClickListener
		{
			private View dialogView;
			
			PyramidOkListener(View dialogView)
			{
				this.dialogView = dialogView;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				try
				{
					float[] origin = new float[3];
					float sizeLong;
					float HeightSize;
					float height;
					int[] uv = new int[2];
					float h_interval , min_size_long;
					String uv_x , uv_y;
					
					String origin_x , origin_y , origin_z , size_long, h_intv , min_sze_long, size_height, uv_h;
					
					origin_x = ((EditText)dialogView.findViewById(R.id.et_pyramid_x)).getText().toString();
					origin_y = ((EditText)dialogView.findViewById(R.id.et_pyramid_y)).getText().toString();
					origin_z = ((EditText)dialogView.findViewById(R.id.et_pyramid_z)).getText().toString();
					size_long = ((EditText)dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					h_intv = ((EditText)dialogView.findViewById(R.id.et_pyramid_long)).getText().toString();
					min_sze_long = ((EditText)dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					size_height = ((EditText)dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					uv_h = ((EditText)dialogView.findViewById(R.id.et_pyramid_height)).getText().toString();
					uv_x = ((EditText)dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					uv_y = ((EditText)dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					
					origin[0] = Float.parseFloat(origin_x);
					origin[1] = Float.parseFloat(origin_y);
					origin[2] = Float.parseFloat(origin_z);
					
					sizeLong = Float.parseFloat(size_long);
					h_interval = Float.parseFloat(h_intv);
					min_size_long = Float.parseFloat(min_sze_long);
					HeightSize = Float.parseFloat(size_height);
					height = Float.parseFloat(uv_h);
					// parseInt rejects decimal UV input, and the catch below reports that error.
					uv[0] = Integer.parseInt(uv_x);
					uv[1] = Integer.parseInt(uv_y);
					
					// Written as !(sizeLong >= h_interval) so that a NaN step is rejected too; the
					// side must also be at least min_size_long. The thrown exception goes to the
					// catch below, which shows the error toast.
					if(!(sizeLong >= h_interval) || sizeLong < min_size_long)
					{
						throw new Exception();
					}
					
					// The wait overlay stays visible until BuildDoneRunnable or BuildErrorRunnable
					// hides it.
					LyWait.setVisibility(View.VISIBLE);
					//开线程
					new Thread(new PyramidBuildRunnable(sizeLong , origin , HeightSize , uv , h_interval , min_size_long , height)).start();
					
				}
				catch (Exception e)
				{
					try
					{
						LyWait.setVisibility(View.GONE);
					}
					catch (Exception p)
					{}
					Toast.makeText(ExplorerActivity.this , R.string.error_title , Toast.LENGTH_SHORT).show();
				}
			}
			
			class PyramidBuildRunnable implements Runnable
			{
				private final float sizeLong;
				private final float[] origin;
				private final float sizeHeight;
				private final float height;
				private final int[] uv;
				private final float h_interval , min_size_long;
				
				JsonArray[] tempJsonArray = AllBonesJsonArr;
				int time = 1;
				// side length of the next layer while counting the layers
				float OtherSizeLong;
				
				PyramidBuildRunnable(float sizeLong, float[] origin, float sizeHeight, int[] uv, float h_interval, float min_size_long, float height)
				{
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.h_interval = h_interval;
					this.min_size_long = min_size_long;
					this.height = height;
					OtherSizeLong = sizeLong;
				}

				@Override
				public void run()
				{
					try
					{
						// The base cube is centred on the entered x and z by subtracting half the
						// side; y is its bottom.
						String templete = new StringBuffer().append("{\"origin\": [ ").append(origin[0]-sizeLong/2).append(", ").append(origin[1]).append(", ").append(origin[2]-sizeLong/2).append(" ],\n\t\"size\": [ ").append(sizeLong).append(", ").append(sizeHeight).append(", ").append(sizeLong).append(" ],\n\t\"uv\": [ ").append(uv[0]).append(", ").append(uv[1]).append(" ]\n}").toString();
						// This throws if the current bone has no "cubes" array, which sends the
						// run to BuildErrorRunnable.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(templete));
		
						OtherSizeLong = OtherSizeLong - 2 * h_interval;
						// Counts the layers: it stops once the next side falls within (0,
						// min_size_long], and backs off one layer if the side reaches zero or
						// less. Example: side 10, step 2, minimum 3 gives the sides 6 and then 2,
						// so time ends at 2.
						while(!(OtherSizeLong >0 && OtherSizeLong <= min_size_long))
						{
							if(OtherSizeLong <=0)
							{
								time--;
								break;
							}
							time++;
							OtherSizeLong = OtherSizeLong - 2 * h_interval;
						}
		
						for(int x=0;x<time-1;x++)
						{
							// Layer x+1 is inset by (x+1)*h_interval on each side and raised by
							// (x+1)*(sizeHeight+height). Example: origin 0, side 10, step 2,
							// sizeHeight 1, height 0.5 gives origin x -3, y 1.5 and size 6.
							templete = new StringBuffer().append("{\n\t\"origin\": [ ").append(origin[0]-sizeLong/2 + (x+1)*h_interval).append(", ").append(origin[1]+(x+1)*(sizeHeight+height)).append(",  ").append(origin[2]-sizeLong/2 + (x+1)*h_interval).append(" ],\n\t\"size\": [ ").append(sizeLong - (x+1)*2*h_interval).append(", ").append(sizeHeight).append(", ").append(sizeLong - (x+1)*2*h_interval).append(" ],\n\t\"uv\": [ ").append(uv[0]).append(", ").append(uv[1]).append(" ]\n}").toString();
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(templete));
						}
						// The views may only be touched on the UI thread, so the result is posted
						// there.
						runOnUiThread(new BuildDoneRunnable());
					}
					catch (Exception p)
					{
						runOnUiThread(new BuildErrorRunnable());
					}
				}
				
				class BuildErrorRunnable implements Runnable
				{

					@Override
					public void run()
					{
						try
						{
							LyWait.setVisibility(View.GONE);
							AllBonesJsonArr = tempJsonArray;
						}
						catch (Exception p)
						{}
						Toast.makeText(ExplorerActivity.this , R.string.error_title , Toast.LENGTH_SHORT).show();
					}

				}

				class BuildDoneRunnable implements Runnable
				{
					@Override
					public void run()
					{
						ToCubes(nowMobsIndex , AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString() , NowBonesIndex);
						// The model now differs from the saved file, so the save button is
						// enabled.
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						// The preview runs only when at least one mob is loaded.
						if(mobsArr.length>0)
							preview(false);
						LyWait.setVisibility(View.GONE);
						Toast.makeText(ExplorerActivity.this , R.string.editor_add_done , Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}
}
