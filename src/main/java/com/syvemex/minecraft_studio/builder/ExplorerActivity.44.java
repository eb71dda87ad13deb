package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.File;

public class ExplorerActivity extends Activity {
	
	public LinearLayout LyWait;
	public android.widget.Button SaveButton;
	
	public JsonParser parser = new JsonParser();
	/**
	 * One JsonArray of bones per mob. nowMobsIndex picks the mob and NowBonesIndex picks the bone
	 * whose "cubes" array the pyramid builder appends to.
	 */
	public JsonArray[] AllBonesJsonArr = new JsonArray[0];
	public String[][] mobsArr = new String[0][];
	public int nowMobsIndex = 0;
	public int NowBonesIndex = 0;
	/**
	 * Kept in step with the save button: false enables it in white, true disables it in grey.
	 */
	public boolean IsSave = true;
	public String nowpath = "";

	class AddPyramidDialogListener2 implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
			// p2 is the index of the chosen item. Only item 0 opens the pyramid form; other items
			// do nothing here.
			switch (p2) {
				case 0:
					final AlertDialog.Builder pyramidDialog = new AlertDialog.Builder(ExplorerActivity.this);
					final View dialogView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.dialog_add_pyramid, null);
					pyramidDialog.setTitle(R.string.editor_add);
					pyramidDialog.setView(dialogView);
					pyramidDialog.setPositiveButton(android.R.string.ok, new PyramidConfirmListener(dialogView));
					pyramidDialog.show();
					break;
			}
		}
	
		class PyramidConfirmListener implements DialogInterface.OnClickListener {
			private final View dialogView;
		
			PyramidConfirmListener(View dialogView) {
				this.dialogView = dialogView;
			}
		
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Any blank or unparsable field throws into the catch below, which shows the error
				// toast instead of building.
				try {
					float[] origin = new float[3];
					int[] uv = new int[2];
					String tempOriginOne    = ((EditText) dialogView.findViewById(R.id.et_pyramid_x)).getText().toString();
					String tempOriginTwo    = ((EditText) dialogView.findViewById(R.id.et_pyramid_y)).getText().toString();
					String tempOriginThree  = ((EditText) dialogView.findViewById(R.id.et_pyramid_z)).getText().toString();
					String tempsizeLong     = ((EditText) dialogView.findViewById(R.id.et_pyramid_size_long)).getText().toString();
					String tempcubeLong     = ((EditText) dialogView.findViewById(R.id.et_pyramid_long)).getText().toString();
					String tempminsizeLong  = ((EditText) dialogView.findViewById(R.id.et_pyramid_min_size_long)).getText().toString();
					String tempsizeHeight   = ((EditText) dialogView.findViewById(R.id.et_pyramid_size_height)).getText().toString();
					String tempHeight       = ((EditText) dialogView.findViewById(R.id.et_pyramid_height)).getText().toString();
					String tempUVOne        = ((EditText) dialogView.findViewById(R.id.et_pyramid_uv_x)).getText().toString();
					String tempUVTwo        = ((EditText) dialogView.findViewById(R.id.et_pyramid_uv_y)).getText().toString();
					origin[0]   = Float.parseFloat(tempOriginOne);
					origin[1]   = Float.parseFloat(tempOriginTwo);
					origin[2]   = Float.parseFloat(tempOriginThree);
					float sizeLong    = Float.parseFloat(tempsizeLong);
					float cubeLong    = Float.parseFloat(tempcubeLong);
					float minsizeLong = Float.parseFloat(tempminsizeLong);
					float sizeHeight  = Float.parseFloat(tempsizeHeight);
					float Height      = Float.parseFloat(tempHeight);
					uv[0]       = Integer.parseInt(tempUVOne);
					uv[1]       = Integer.parseInt(tempUVTwo);
					// The base must be at least one step wide and no smaller than the minimum
					// size. Because the second test is a negation, a NaN minimum passes it.
					if (sizeLong >= cubeLong && !(sizeLong < minsizeLong)) {
						// The cubes are built off the UI thread. The wait layer stays visible
						// until the success or failure runnable hides it.
						LyWait.setVisibility(View.VISIBLE);
						(new Thread(new PyramidBuildTask(sizeLong, origin, sizeHeight, uv, cubeLong, minsizeLong, Height))).start();
					} else {
						throw new Exception();
					}
				} catch (Exception err) {
					// Guarded so the toast still shows if hiding the wait layer fails.
					try {
						LyWait.setVisibility(View.GONE);
					} catch (Exception err2) {}
					Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				}
			}
		
			class PyramidBuildTask implements Runnable {
				private final float sizeLong;
				private final float[] origin;
				private final float sizeHeight;
				private final int[] uv;
				private final float cubeLong;
				private final float minsizeLong;
				private final float Height;
				/**
				 * Holds the array reference seen at construction; the failure handler assigns it
				 * back to AllBonesJsonArr.
				 */
				JsonArray[] tempJsonArray;
				int time;
				float OtherSizeLong;
			
				PyramidBuildTask(float sizeLong, float[] origin, float sizeHeight, int[] uv, float cubeLong, float minsizeLong, float Height) {
					this.sizeLong = sizeLong;
					this.origin = origin;
					this.sizeHeight = sizeHeight;
					this.uv = uv;
					this.cubeLong = cubeLong;
					this.minsizeLong = minsizeLong;
					this.Height = Height;
					tempJsonArray = AllBonesJsonArr;
					// time starts at 0, so this counts the base layer as 1.
					time++;
					OtherSizeLong = this.sizeLong;
				}
			
				@Override
				public void run() {
					try {
						// The base is centred on the given x/z origin and sits at the given y. For
						// example, origin 0 with sizeLong 10 gives a cube starting at -5 with
						// width 10.
						String Code = new StringBuffer()
							.append("{\"origin\": [ ")
							.append(origin[0] - sizeLong / ((float)2))
							.append(", ")
							.append(origin[1])
							.append(", ")
							.append(origin[2] - sizeLong / ((float)2))
							.append(" ],\n\t\"size\": [ ")
							.append(sizeLong)
							.append(", ")
							.append(sizeHeight)
							.append(", ")
							.append(sizeLong)
							.append(" ],\n\t\"uv\": [ ")
							.append(uv[0])
							.append(", ")
							.append(uv[1])
							.append(" ]\n}")
							.toString();
						// A mob or bone index out of range, or a bone without a "cubes" array,
						// throws here and leads to the failure runnable.
						AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(Code));
						// Count the layers: each one is narrower by cubeLong on every side until the minimum size is reached
						while (true) {
							// Example: sizeLong 10, cubeLong 2, minsizeLong 3 gives widths 10,
							// then 6 (time 2), then 2. The width of 2 stops the loop without being
							// counted, so the layers are 10 and 6. If a width drops to 0 or below,
							// the last counted layer is dropped instead: sizeLong 10, cubeLong 4
							// leaves only the base.
							OtherSizeLong = OtherSizeLong - ((float) 2) * cubeLong;
							if (OtherSizeLong > ((float) 0) && OtherSizeLong <= minsizeLong) {
								break;
							} else if (OtherSizeLong <= ((float) 0)) {
								time--;
								break;
							} else {
								time++;
							}
						}
						// Layer i+1 moves inward by (i+1)*cubeLong on x and z so it stays centred,
						// and shrinks by twice that. It also rises by (i+1)*(sizeHeight+Height),
						// so Height is the gap between layers. With y 0, sizeHeight 1 and Height
						// 0.5, the first upper layer sits at y 1.5.
						for (int i = 0; i < (time - 1); i++) {
							Code = new StringBuffer()
								.append("{\n\t\"origin\": [ ")
								.append(origin[0] - sizeLong / ((float) 2) + ((float)(i + 1)) * cubeLong)
								.append(", ")
								.append(origin[1] + ((float)(i + 1)) * (sizeHeight + Height))
								.append(",  ")
								.append(origin[2] - sizeLong / ((float) 2) + ((float)(i + 1)) * cubeLong)
								.append(" ],\n\t\"size\": [ ")
								.append(sizeLong - ((float)(i + 1)) * ((float) 2) * cubeLong)
								.append(", ")
								.append(sizeHeight)
								.append(", ")
								.append(sizeLong - ((float)(i + 1)) * ((float) 2) * cubeLong)
								.append(" ],\n\t\"uv\": [ ")
								.append(uv[0])
								.append(", ")
								.append(uv[1])
								.append(" ]\n}")
								.toString();
							AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().add(parser.parse(Code));
						}
						// Views must be touched on the UI thread, so both outcomes are posted back
						// with runOnUiThread.
						runOnUiThread(new PyramidBuildSuccess());
					} catch (Exception err) {
						runOnUiThread(new PyramidBuildFailure());
					}
				}
			
				class PyramidBuildSuccess implements Runnable {
					@Override
					public void run() {
						// Rebuilds the cube list for the bone just extended. The preview is
						// refreshed only when at least one mob exists.
						ToCubes(nowMobsIndex, AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("name").getAsString(), NowBonesIndex);
						IsSave = false;
						SaveButton.setEnabled(true);
						SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
						if (mobsArr.length > 0) preview(false);
						LyWait.setVisibility(View.GONE);
						Toast.makeText(ExplorerActivity.this, R.string.editor_add_done, Toast.LENGTH_SHORT).show();
					}
				}
			
				class PyramidBuildFailure implements Runnable {
					@Override
					public void run() {
						// Guarded so the error toast still shows if hiding the wait layer or
						// restoring the array fails.
						try {
							LyWait.setVisibility(View.GONE);
							AllBonesJsonArr = tempJsonArray;
						} catch (Exception err) {}
						Toast.makeText(ExplorerActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	class SaveJsonClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
			CreateJsonCode(false, true);
		}
		
		class SaveBeforeOpenListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			SaveBeforeOpenListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Saves the current model before replacing it with the chosen file.
				CreateJsonCode(false, true);
				OpenJSON(new File(nowpath, fileName));
			}
		}
		
		class OpenDiscardListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			OpenDiscardListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Opens without saving, then marks the editor clean and greys out the save button,
				// so the discarded edits are not offered for saving.
				OpenJSON(new File(nowpath, fileName));
				IsSave = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
		
		class UnzipClickListener implements DialogInterface.OnClickListener {
			private final String fileName;
			private final File zipFile;
			
			UnzipClickListener(String fileName, File zipFile) {
				this.fileName = fileName;
				this.zipFile = zipFile;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Extract into a folder named after the archive, without its extension
				File zip = new File(new StringBuffer().append(nowpath).append("/").append(fileName.substring(0, fileName.lastIndexOf("."))).toString());
				// The mkdir result is ignored, so an existing folder of that name is reused.
				zip.mkdir();
				if (upZipFileDir(zipFile, new StringBuffer().append(zip.getPath()).append("/").toString())) {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
					// The listing is reloaded only after a successful extraction.
					reload();
				} else {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * A Runnable so it can be posted to run after the path bar changes.
	 */
	class PathScrollAfterListTask implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;
		
		PathScrollAfterListTask(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}
		
		@Override
		public void run() {
			// Scrolling fully right keeps the end of the path in view.
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
		
		class PathSaveBeforeOpenListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			PathSaveBeforeOpenListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same save-then-open order as SaveBeforeOpenListener.
				CreateJsonCode(false, true);
				OpenJSON(new File(nowpath, fileName));
			}
		}
		
		class PathOpenDiscardListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			PathOpenDiscardListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same as OpenDiscardListener: the file is opened first, then the editor is marked
				// clean.
				OpenJSON(new File(nowpath, fileName));
				IsSave = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
		
		class PathUnzipClickListener implements DialogInterface.OnClickListener {
			private final String fileName;
			private final File zipFile;
			
			PathUnzipClickListener(String fileName, File zipFile) {
				this.fileName = fileName;
				this.zipFile = zipFile;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Extract into a folder named after the archive, without its extension
				File zip = new File(new StringBuffer().append(nowpath).append("/").append(fileName.substring(0, fileName.lastIndexOf("."))).toString());
				zip.mkdir();
				if (upZipFileDir(zipFile, new StringBuffer().append(zip.getPath()).append("/").toString())) {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
					reload();
				} else {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	class PathScrollAfterRootListTask implements Runnable {
		private final HorizontalScrollView pathHorizontalScrollView;
		
		PathScrollAfterRootListTask(HorizontalScrollView pathHorizontalScrollView) {
			this.pathHorizontalScrollView = pathHorizontalScrollView;
		}
		
		@Override
		public void run() {
			pathHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		}
		
		class AltSaveBeforeOpenListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			AltSaveBeforeOpenListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same save-then-open order as SaveBeforeOpenListener.
				CreateJsonCode(false, true);
				OpenJSON(new File(nowpath, fileName));
			}
		}
		
		class AltOpenDiscardListener implements DialogInterface.OnClickListener {
			private final String fileName;
			
			AltOpenDiscardListener(String fileName) {
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Same as OpenDiscardListener: the file is opened first, then the editor is marked
				// clean.
				OpenJSON(new File(nowpath, fileName));
				IsSave = true;
				SaveButton.setEnabled(false);
				SaveButton.setTextColor(Color.parseColor("#A2A2A2"));
			}
		}
		
		class AltUnzipClickListener implements DialogInterface.OnClickListener {
			private final String fileName;
			private final File zipFile;
			
			AltUnzipClickListener(String fileName, File zipFile) {
				this.fileName = fileName;
				this.zipFile = zipFile;
			}
			
			@Override
			public void onClick(DialogInterface p1, int p2) {
				// Extract into a folder named after the archive, without its extension
				File zip = new File(new StringBuffer().append(nowpath).append("/").append(fileName.substring(0, fileName.lastIndexOf("."))).toString());
				zip.mkdir();
				if (upZipFileDir(zipFile, new StringBuffer().append(zip.getPath()).append("/").toString())) {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_done, Toast.LENGTH_LONG).show();
					reload();
				} else {
					Toast.makeText(ExplorerActivity.this, R.string.unzip_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
