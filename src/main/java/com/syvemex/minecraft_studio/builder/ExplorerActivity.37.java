package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import java.io.File;
import java.text.DecimalFormat;

public class ExplorerActivity extends Activity 
{
	private DecimalFormat DfPreviewColor = new DecimalFormat("#.#########");
	
	public Handler handler = new Handler();
	
	public LinearLayout LyWait;
	
	class ObjBuildTask implements Runnable 
	{
		private final ExplorerActivity explorer = ExplorerActivity.this;
		
		// Each entry holds x, y, z, width, height and depth of one cube
		private final float[][] cube;
		private final String[] color;
		
		ObjBuildTask(float[][] cube, String[] color) 
		{
			// The arrays are kept, not copied, so changes made to them before run() show up in the
			// output.
			this.cube = cube; 
			this.color = color;
		}
		class GdxLauncher implements Runnable  
		{
			private final ObjBuildTask task = ObjBuildTask.this;
			
			@Override
			public void run()
			{
				task.explorer.LyWait.setVisibility(View.GONE);
				
				Intent preview = new Intent();
				preview.setClass(task.explorer, com.syvemex.minecraft_studio.builder.GDXActivity.class);
				task.explorer.startActivity(preview);
			}
		}
		
		@Override
		public void run() 
		{
			if (this.cube != null) 
			{
				StringBuilder objBuilder = new StringBuilder();
				StringBuilder mtlBuilder = new StringBuilder();
				
				objBuilder.append("#TEMPORARY FILE OF MCB\n");
				// This name must match the file that mtlBuilder is written to below.
				objBuilder.append("mtllib model.mtl");
				objBuilder.append("\n");
				objBuilder.append("vn 0.000000 0.000000 1.000000");
				objBuilder.append("\n");
				objBuilder.append("vn 0.000000 1.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("vn 0.000000 0.000000 -1.000000");
				objBuilder.append("\n"); 
				objBuilder.append("vn 0.000000 -1.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("vn 1.000000 0.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("vn -1.000000 0.000000 0.000000");
				objBuilder.append("\n");
				objBuilder.append("\n");
				
				for(int index = 0 ; index < this.cube.length ; index ++) 
				{
					objBuilder.append("g cube" + index);
					objBuilder.append("\n");
					// This name must match the "newmtl c" entry written into model.mtl for the
					// same index.
					objBuilder.append("usemtl c" + index);
					objBuilder.append("\n");
					// Eight corners, shifted 10 down and mirrored on z
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] + cube[index][4] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] - 10) + " " + (-cube[index][2]));
					objBuilder.append("\n");
					objBuilder.append("v " + cube[index][0] + " " + (cube[index][1] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					objBuilder.append("v " + (cube[index][0] + cube[index][3]) + " " + (cube[index][1] - 10) + " " + (-cube[index][2] - cube[index][5]));
					objBuilder.append("\n");
					
					// One quad per face, using the normals declared above
					objBuilder.append("f " + (index * 8 + 5) + "//1 " + (index * 8 + 6) + "//1 " + (index * 8 + 4) + "//1 " + (index * 8 + 3) + "//1");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 3) + "//2 " + (index * 8 + 4) + "//2 " + (index * 8 + 2) + "//2 " + (index * 8 + 1) + "//2");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 1) + "//3 " + (index * 8 + 2) + "//3 " + (index * 8 + 8) + "//3 " + (index * 8 + 7) + "//3");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 7) + "//4 " + (index * 8 + 8) + "//4 " + (index * 8 + 6) + "//4 " + (index * 8 + 5) + "//4");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 4) + "//5 " + (index * 8 + 6) + "//5 " + (index * 8 + 8) + "//5 " + (index * 8 + 2) + "//5");
					objBuilder.append("\n");
					objBuilder.append("f " + (index * 8 + 5) + "//6 " + (index * 8 + 3) + "//6 " + (index * 8 + 1) + "//6 " + (index * 8 + 7) + "//6");
					objBuilder.append("\n");
					
					
					mtlBuilder.append("newmtl c" + index);
					mtlBuilder.append("\n");

					// color needs an entry for every cube, as hex without the leading "#".
					// "FF0000" gives "Kd 1 0 0".
					String mtlColorR = DfPreviewColor.format(((float) Color.red(Color.parseColor("#" + this.color[index])) / 255));
					String mtlColorG = DfPreviewColor.format(((float) Color.green(Color.parseColor("#" + this.color[index])) / 255));
					String mtlColorB = DfPreviewColor.format(((float) Color.blue(Color.parseColor("#" + this.color[index])) / 255));
					mtlBuilder.append("Kd " + mtlColorR + " " + mtlColorG + " " + mtlColorB);
					mtlBuilder.append("\n");
				}
				objBuilder.append("\n");
				mtlBuilder.append("\n");
				
				EditFileClass.write(objBuilder.toString(), new File(this.explorer.getFilesDir(), "temp_preview.obj"));
				EditFileClass.write(mtlBuilder.toString(), new File(this.explorer.getFilesDir(), "model.mtl"));
				
			} else 
			{
				// With no cubes, one zero-area triangle still gives the preview a file to load.
				// model.mtl is left as it is.
				EditFileClass.write("#TEMPORARY FILE OF MCB\n" + 
															"v 0 0 0\n" + 
															"v 0 0 0\n" + 
															"v 0 0 0\n" +  
															"f 1 2 3\n", new File(this.explorer.getFilesDir(), "temp_preview.obj")); 
			}
			
			// This is set before the launch is posted, so the path is in place when the preview
			// activity starts.
			PreviewVerClass.objPath = new File(this.explorer.getFilesDir(), "temp_preview.obj").getPath();
			// The handler was created along with the activity, so the launcher runs on that
			// thread, where views may be changed and activities started.
			this.explorer.handler.post(new GdxLauncher());
		}
	}
	
	class ColorPickListener implements ColorPickerClickListener 
	{
		private final ExplorerActivity explorer = ExplorerActivity.this;
		private final File colorFile;
		
		ColorPickListener(File colorFile) 
		{
			this.colorFile = colorFile;
		}
		
		class GdxLauncherTask implements Runnable  
		{
			private final ColorPickListener task = ColorPickListener.this;
			
			@Override
			public void run()
			{
				task.explorer.LyWait.setVisibility(View.GONE);
				
				Intent preview = new Intent();
				preview.setClass(task.explorer, com.syvemex.minecraft_studio.builder.GDXActivity.class);
				task.explorer.startActivity(preview);
			}
		}
		
		@Override
		public void onClick(DialogInterface di, int pos, Integer[] colorInInteger)
		{
			// The same converted value goes to the file and to the preview state before
			// preview(false) is called.
			EditFileClass.write(this.explorer.convertToRGB(pos), this.colorFile);
			PreviewVerClass.color = this.explorer.convertToRGB(pos);
			
			this.explorer.preview(false);
		}
	}
}
