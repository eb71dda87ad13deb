/*
 * Opens a small two-bone model in ExplorerActivity and follows the preview it starts. openModel
 * writes the model, opens it and returns the GDXActivity intent. The OBJ and MTL files this leaves
 * in the files dir are checked first. runPreview then runs GDXActivity and resumes the explorer,
 * so the renderer state in PreviewVerClass and the attached view can be checked. The second test
 * picks a clear colour and checks that it is saved to a file, used by the next preview and read
 * back by a new explorer.
 */
package com.syvemex.minecraft_studio.builder.gdx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvemex.minecraft_studio.builder.ExplorerActivity;
import com.syvemex.minecraft_studio.builder.GDXActivity;
import com.syvemex.minecraft_studio.builder.MainActivityTest;
import com.syvemex.minecraft_studio.builder.PreviewVerClass;
import com.syvemex.minecraft_studio.builder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	/**
	 * Only the body cube is drawable: origin (1,2,3), size (4,5,6), uv (0,16) and a red tag; the
	 * hat bone is marked neverRender.
	 */
	private static final String MODEL = "{\"geometry.creeper\":{\"texturewidth\":64,\"textureheight\":32,\"bones\":["
			+ "{\"name\":\"body\",\"cubes\":[{\"origin\":[1,2,3],\"size\":[4,5,6],\"uv\":[0,16],\"tag\":\"#FF0000\"}]},"
			+ "{\"name\":\"hat\",\"neverRender\":true,\"cubes\":[{\"origin\":[0,0,0],\"size\":[1,1,1],\"uv\":[0,0]}]}]}}";

	/**
	 * Set by openModel, so runPreview only works after openModel; it pauses and resumes this same
	 * controller.
	 */
	private ActivityController<ExplorerActivity> explorer;

	/** Opens the model in the explorer and returns the intent of the preview it starts. */
	private Intent openModel() throws Exception {
		File model = new File(Environment.getExternalStorageDirectory(), "creeper.json");
		try (FileWriter out = new FileWriter(model)) {
			out.write(MODEL);
		}
		explorer = Robolectric.buildActivity(ExplorerActivity.class).setup();
		ExplorerActivity activity = explorer.get();
		activity.OpenJSON(model);
		// Peeking leaves the intent queued, so polling does not consume it before the get that
		// follows.
		MainActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the preview activity as a device does, then shows its view in the explorer. */
	private void runPreview(Intent intent) {
		Robolectric.buildActivity(GDXActivity.class, intent).create().destroy();
		// The first test's check on ly_gdxlayout depends on this pause and resume of the explorer.
		explorer.pause().resume();
	}

	@Test
	public void previewShowsTheCurrentMobsCubes() throws Exception {
		Intent intent = openModel();
		assertEquals(GDXActivity.class.getName(), intent.getComponent().getClassName());
		File dir = explorer.get().getFilesDir();
		String obj = new String(Files.readAllBytes(new File(dir, "temp_preview.obj").toPath()), "UTF-8");
		// The hat bone is neverRender: one cube, corners shifted 10 down and mirrored on z.
		assertEquals(1, obj.split("\ng cube").length - 1);
		// Worked example: x runs from 1 to 5; the top y, 2+5=7, becomes -3 after the shift; z from
		// 3 to 9 mirrors to -9 to -3.
		assertEquals(true, obj.contains("g cube0\nusemtl c0\nv 1.0 -3.0 -9.0\nv 5.0 -3.0 -9.0\nv 1.0 -3.0 -3.0\n"));
		assertEquals(true, obj.contains("f 5//1 6//1 4//1 3//1\n"));
		// The tag #FF0000 becomes the diffuse colour 1 0 0 under material c0.
		assertEquals("newmtl c0\nKd 1 0 0\n\n",
				new String(Files.readAllBytes(new File(dir, "model.mtl").toPath()), "UTF-8"));

		runPreview(intent);
		GDXclass renderer = PreviewVerClass.gdxclass;
		// Each row holds the origin, size and uv of one drawn cube, eight floats in all; the tag
		// is kept without its '#'.
		assertArrayEquals(new float[] {1, 2, 3, 4, 5, 6, 0, 16}, renderer.BonesJson[0], 0f);
		assertEquals(1, renderer.BonesJson.length);
		assertArrayEquals(new String[] {"FF0000"}, renderer.TagsArr);
		assertSame(PreviewVerClass.previewView, ((ViewGroup) explorer.get().findViewById(R.id.ly_gdxlayout)).getChildAt(0));
	}

	@Test
	public void pickedPreviewColourIsKeptAndUsed() throws Exception {
		runPreview(openModel());
		ExplorerActivity activity = explorer.get();
		activity.findViewById(R.id.ib_preview_button_color).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(picker).getView()).setText("#FF8000");
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("#FF8000", new String(Files.readAllBytes(new File(activity.getFilesDir(), "preview_color").toPath()), "UTF-8"));

		MainActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		runPreview(shadowOf(activity).getNextStartedActivity());
		// #FF8000 as fractions: FF is 1, 80 is 128/255, 00 is 0.
		assertArrayEquals(new float[] {1f, 128 / 255f, 0f}, PreviewVerClass.gdxclass.clearColor, 1e-6f);

		// A new start reads the colour back.
		PreviewVerClass.color = null;
		// With the static cleared just before, the value can only come from the preview_color file
		// written above.
		Robolectric.buildActivity(ExplorerActivity.class).setup();
		assertEquals("#FF8000", PreviewVerClass.color);
	}
}
