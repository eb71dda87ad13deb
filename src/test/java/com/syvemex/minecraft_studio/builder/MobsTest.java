/*
 * Tests mob editing in ExplorerActivity on a model.json it opens. It covers choosing, adding (from
 * two bundled lists or by key from the file) and deleting mobs, and the mob information menu:
 * texture size, id, becoming a template mob and OBJ export. It also covers refusals of bad input.
 * Helpers open the file and wait for IsOpen, click the latest dialog's buttons or items, and read
 * the mob keys. mobsArr, AllBonesJsonArr and TextureSideArr are checked to grow and shrink
 * together.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MobsTest {
	/** A creeper (known) with one bone and one cube, and a mob that only finding can load. */
	static final String MODEL = "{\"geometry.creeper\":{\"texturewidth\":64,\"textureheight\":32,\"bones\":[{\"name\":\"body\","
			+ "\"cubes\":[{\"origin\":[1,2,3],\"size\":[4,5,6],\"uv\":[0,0]}]}]},"
			+ "\"geometry.custom\":{\"bones\":[{\"name\":\"cube\",\"cubes\":[]}]}}";

	/** Starts the explorer on a file model.json holding json and taps it open. */
	static ExplorerActivity open(String json) throws Exception {
		// model.json is the only entry at the storage root, so tapping row 0 opens it.
		Files.write(new File(Environment.getExternalStorageDirectory(), "model.json").toPath(), json.getBytes("UTF-8"));
		ExplorerActivity a = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		a.fileList.performItemClick(null, 0, 0);
		// Loading is awaited through waitFor, and IsOpen marks it done.
		MainActivityTest.waitFor(() -> a.IsOpen);
		return a;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles after the click, so work posted by the button's handler has run.
	 */
	static void button(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void item(int index) {
		shadowOf(dialog()).clickOnItem(index);
	}

	/** ib_other_mobs → "choose mobs". */
	static void chooseMobs(ExplorerActivity a) {
		a.findViewById(R.id.ib_other_mobs).performClick();
		button(DialogInterface.BUTTON_POSITIVE);
	}

	/** ib_other_mobs → item which of the mob information menu. */
	static void info(ExplorerActivity a, int which) {
		a.findViewById(R.id.ib_other_mobs).performClick();
		item(which);
		// Idles so the dialog the item leads to is shown before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The first column of each mobsArr row is the geometry key.
	 */
	static String[] keys(ExplorerActivity a) {
		String[] k = new String[a.mobsArr.length];
		for (int i = 0; i < k.length; i++) k[i] = a.mobsArr[i][0];
		return k;
	}

	@Test
	public void mobsAreChosenAddedFoundAndDeleted() throws Exception {
		ExplorerActivity a = open(MODEL);
		// Only the creeper loads on open. The custom mob must be found by key.
		assertArrayEquals(new String[]{"geometry.creeper"}, keys(a));

		chooseMobs(a);
		// Picking the mob already shown only toasts is_now_mobs.
		item(0);
		assertEquals(a.getString(R.string.is_now_mobs), ShadowToast.getTextOfLatestToast());

		// From the bundled all.json: the bed.
		chooseMobs(a);
		// The chooser's positive button leads to the add list. The picked mob is appended and
		// becomes current at index 1.
		button(DialogInterface.BUTTON_POSITIVE);
		item(0);
		assertArrayEquals(new String[]{"geometry.creeper", "geometry.bed"}, keys(a));
		assertEquals(1, a.nowMobsIndex);
		assertEquals(a.getString(R.string.add_done), ShadowToast.getTextOfLatestToast());

		// From all_mobs.json: the pig.
		chooseMobs(a);
		button(DialogInterface.BUTTON_POSITIVE);
		// A second positive moves on to the longer list, where the pig is looked up by its key
		// among the items.
		button(DialogInterface.BUTTON_POSITIVE);
		int pig = Arrays.asList(shadowOf(dialog()).getItems()).indexOf("geometry.pig");
		item(pig);
		assertEquals("geometry.pig", a.mobsArr[2][0]);

		// Found by key in the open file.
		chooseMobs(a);
		// Neutral opens the find dialog, whose layout holds a text field and then a list of keys.
		// Row 1 of that list here is geometry.custom.
		button(DialogInterface.BUTTON_NEUTRAL);
		ListView found = (ListView) ((LinearLayout) dialog().findViewById(R.id.id_recordlayout)).getChildAt(1);
		found.performItemClick(null, 1, 1);
		assertEquals("geometry.custom", a.mobsArr[3][0]);
		assertEquals(3, a.nowMobsIndex);

		// Choosing another mob shows it.
		chooseMobs(a);
		item(0);
		assertEquals(0, a.nowMobsIndex);
		// The file name label shows the current mob's display name in parentheses after model.
		assertEquals("model(爬行者)", a.FileNameText.getText().toString());

		// Deleting the current mob (the creeper): the others keep their texture sizes; the last
		// one leaves the "no mobs" panel.
		for (int left = 3; left >= 0; left--) {
			// A long press on delete-bone deletes the whole current mob after confirmation. The
			// creeper at index 0 goes first, and the rest shift down.
			a.findViewById(R.id.btn_editor_delete_bone).performLongClick();
			button(DialogInterface.BUTTON_POSITIVE);
			assertEquals(left, a.mobsArr.length);
			if (left == 3) {
				assertArrayEquals(new String[]{"geometry.bed", "geometry.pig", "geometry.custom"}, keys(a));
				// Texture sizes move with their mobs: bed 64×64, pig 64×32 and custom 0×0.
				assertArrayEquals(new int[][]{{64, 64}, {64, 32}, {0, 0}}, a.TextureSideArr);
			}
		}
		// With no mob left, the no-mobs panel replaces the editor.
		assertEquals(View.VISIBLE, a.NoMobsLayout.getVisibility());
		assertEquals(View.GONE, a.LyEditor.getVisibility());
	}

	@Test
	public void mobInformationSetsTextureAndIdBecomesATemplateAndExportsObj() throws Exception {
		ExplorerActivity a = open(MODEL);
		info(a, 0);
		((EditText) dialog().findViewById(R.id.et_mobs_information_texturewidth)).setText("128");
		((EditText) dialog().findViewById(R.id.et_mobs_information_textureheight)).setText("16");
		// Setting 128×16 marks the model unsaved and enables Save.
		button(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new int[]{128, 16}, a.TextureSideArr[0]);
		assertFalse(a.IsSave);
		assertTrue(a.SaveButton.isEnabled());
		assertEquals(a.getString(R.string.texture_done), ShadowToast.getTextOfLatestToast());

		// IsSave is reset so the id change can be seen to clear it again.
		a.IsSave = true;
		info(a, 1);
		((EditText) shadowOf(dialog()).getView()).setText("geometry.renamed");
		button(DialogInterface.BUTTON_POSITIVE);
		// The typed id replaces both columns of the mob's row.
		assertArrayEquals(new String[]{"geometry.renamed", "geometry.renamed"}, a.mobsArr[0]);
		assertFalse(a.IsSave);

		// Export: <current folder>/<name>.obj from the mob's cube.
		info(a, 3);
		// The export form lives in the activity's own LyDialog, not in an AlertDialog. Its second
		// child is the name field, which defaults to the file name without .json.
		ViewGroup export = (ViewGroup) ((ViewGroup) a.LyDialog.findViewById(R.id.ly_dialog_view)).getChildAt(0);
		assertEquals("model", ((EditText) export.getChildAt(1)).getText().toString());
		((EditText) export.getChildAt(1)).setText("cube");
		a.LyDialog.findViewById(R.id.gbtn_dialog_ok).performClick();
		MainActivityTest.waitFor(() -> a.LyDialog.getVisibility() == View.GONE);
		assertEquals(a.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		// The OBJ is written into the current folder.
		String obj = new String(Files.readAllBytes(new File(a.nowpath, "cube.obj").toPath()), "UTF-8");
		assertTrue(obj.startsWith("#MODEL FILE CREATED BY MCB\nvn 0.000000 0.000000 1.000000\n"));
		// x spans from origin 1 to 1+4=5, and z spans from -(3+6)=-9 to -3. Each face line names
		// four of the eight vertices, with its normal index after //.
		assertTrue(obj.endsWith("g cube0\n"
				+ "v 1.0 -3.0 -9.0\nv 5.0 -3.0 -9.0\nv 1.0 -3.0 -3.0\nv 5.0 -3.0 -3.0\n"
				+ "v 1.0 -8.0 -3.0\nv 5.0 -8.0 -3.0\nv 1.0 -8.0 -9.0\nv 5.0 -8.0 -9.0\n"
				+ "f 5//1 6//1 4//1 3//1\nf 3//2 4//2 2//2 1//2\nf 1//3 2//3 8//3 7//3\n"
				+ "f 7//4 8//4 6//4 5//4\nf 4//5 6//5 8//5 2//5\nf 5//6 3//6 1//6 7//6\n\n"));

		// Become the bed: its one bone takes all the mob's cubes.
		info(a, 2);
		Spinner mob = (Spinner) dialog().findViewById(R.id.sp_mobs_information_become_mob);
		Spinner bone = (Spinner) dialog().findViewById(R.id.sp_mobs_information_become_bone);
		// Picking mob 1 refills the bone spinner once the looper idles, and the bed has one bone.
		mob.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bone.getCount());
		button(DialogInterface.BUTTON_POSITIVE);
		// Becoming the bed changes the key and display name and gathers every cube under the bed's
		// single bone.
		assertArrayEquals(new String[]{"geometry.bed", "床"}, a.mobsArr[0]);
		assertEquals(1, a.AllBonesJsonArr[0].size());
		JsonObject bed = a.AllBonesJsonArr[0].get(0).getAsJsonObject();
		assertEquals("bed", bed.get("name").getAsString());
		assertEquals("[{\"origin\":[1,2,3],\"size\":[4,5,6],\"uv\":[0,0]}]", bed.get("cubes").toString());
		assertEquals(a.getString(R.string.become_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheBecomeDialogKeepsTheEditorsBoneNames() throws Exception {
		ExplorerActivity a = open(MODEL);
		info(a, 2);
		((Spinner) dialog().findViewById(R.id.sp_mobs_information_become_mob)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling after picking another mob leaves the editor's bone arrays holding the
		// creeper's body bone.
		dialog().cancel();
		assertArrayEquals(new String[]{"body"}, a.mobsBoneSPCodeArr);
		assertArrayEquals(new String[]{"身体"}, a.mobsBonesSPArr);
	}

	@Test
	public void addingOffersTheBundledMobsNotYetLoadedAndRefusesAMobAlreadyThere() throws Exception {
		// The file holds only an unknown mob, so nothing loads and the no-mobs panel shows.
		ExplorerActivity a = open("{\"geometry.custom\":{\"bones\":[]}}");
		assertEquals(View.VISIBLE, a.NoMobsLayout.getVisibility());
		a.AddMobsButton.performClick();
		// The add list offers the bundled mobs by display name.
		assertArrayEquals(new String[]{"爬行者", "床", "恶魂", "铁傀儡", "盔甲架"}, shadowOf(dialog()).getItems());
		item(0);
		assertArrayEquals(new String[]{"geometry.creeper"}, keys(a));
		assertEquals(View.GONE, a.NoMobsLayout.getVisibility());

		chooseMobs(a);
		button(DialogInterface.BUTTON_POSITIVE);
		// Once the creeper is loaded, it drops out of the offer.
		assertArrayEquals(new String[]{"床", "恶魂", "铁傀儡", "盔甲架"}, shadowOf(dialog()).getItems());
		button(DialogInterface.BUTTON_POSITIVE);
		// Picking the creeper from the longer list is refused with have_mob, and nothing is added.
		item(Arrays.asList(shadowOf(dialog()).getItems()).indexOf("geometry.creeper"));
		assertEquals(a.getString(R.string.have_mob), ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.mobsArr.length);
	}

	@Test
	public void findingByKeyGrowsTheThreeMobArraysTogetherAndRefusesLoadedOrMissingKeys() throws Exception {
		// MODEL with a third key, geometry.nobones, whose object has no bones, spliced in before
		// the final brace.
		ExplorerActivity a = open(MODEL.substring(0, MODEL.length() - 1) + ",\"geometry.nobones\":{}}");
		// Each pair is a key and its expected toast. A loaded key and a missing key both give
		// no_mobs, a key without bones gives error_title, and custom is added.
		String[][] tries = {{"geometry.creeper", a.getString(R.string.no_mobs)}, {"geometry.none", a.getString(R.string.no_mobs)},
				{"geometry.nobones", a.getString(R.string.error_title)}, {"geometry.custom", a.getString(R.string.add_done)}};
		for (String[] t : tries) {
			chooseMobs(a);
			button(DialogInterface.BUTTON_NEUTRAL);
			((EditText) ((LinearLayout) dialog().findViewById(R.id.id_recordlayout)).getChildAt(0)).setText(t[0]);
			button(DialogInterface.BUTTON_POSITIVE);
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}
		assertArrayEquals(new String[]{"geometry.creeper", "geometry.custom"}, keys(a));
		assertEquals(2, a.AllBonesJsonArr.length);
		assertEquals("cube", a.AllBonesJsonArr[1].get(0).getAsJsonObject().get("name").getAsString());
		// The found mob has no texture sizes, so it is stored as 0, 0.
		assertArrayEquals(new int[][]{{64, 32}, {0, 0}}, a.TextureSideArr);
		assertFalse(a.IsSave);
	}

	@Test
	public void theDeleteBoneButtonOnAMobsOnlyBoneDeletesTheMob() throws Exception {
		ExplorerActivity a = open(MODEL.replace("\"geometry.custom\"", "\"geometry.bed\""));
		// The creeper's only bone is current, so the plain delete asks to delete the whole mob
		// instead.
		a.findViewById(R.id.btn_editor_delete_bone).performClick();
		assertEquals(a.getString(R.string.delete_bone_only_message), shadowOf(dialog()).getMessage().toString());
		button(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new String[]{"geometry.bed"}, keys(a));
		// The bed came from the file without sizes, so it keeps 0, 0.
		assertArrayEquals(new int[][]{{0, 0}}, a.TextureSideArr);
		assertEquals(a.getString(R.string.delete_done_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobInformationRefusesEmptySizesIdsAndBadObjNames() throws Exception {
		ExplorerActivity a = open(MODEL);
		info(a, 0);
		((EditText) dialog().findViewById(R.id.et_mobs_information_textureheight)).setText("");
		// An empty height is refused, and the sizes stay 64×32.
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.texture_error), ShadowToast.getTextOfLatestToast());
		info(a, 1);
		((EditText) shadowOf(dialog()).getView()).setText(" ");
		// A blank id is refused with the same texture_error toast, and the key is kept.
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.texture_error), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new int[]{64, 32}, a.TextureSideArr[0]);
		assertEquals("geometry.creeper", a.mobsArr[0][0]);
		// Nothing changed, so the model still counts as saved.
		assertTrue(a.IsSave);

		info(a, 3);
		EditText name = (EditText) ((ViewGroup) ((ViewGroup) a.LyDialog.findViewById(R.id.ly_dialog_view)).getChildAt(0)).getChildAt(1);
		// A blank name or one holding a slash is refused each time, and the form stays open.
		for (String bad : new String[]{" ", "a/b"}) {
			ShadowToast.reset();
			name.setText(bad);
			a.LyDialog.findViewById(R.id.gbtn_dialog_ok).performClick();
			assertEquals(a.getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.VISIBLE, a.LyDialog.getVisibility());
		// Only model.json is in the folder, so no OBJ was written.
		assertEquals(1, new File(a.nowpath).list().length);
	}

	@Test
	public void objLeavesOutNeverRenderBonesAndCountsEachCubesVerticesOnByEight() throws Exception {
		String cube = "{\"origin\":[0,0,0],\"size\":[1,1,1],\"uv\":[0,0]}";
		// A bed with a hidden neverRender bone of one cube, and a shown bone of two cubes, the
		// second at x 2.
		ExplorerActivity a = open("{\"geometry.bed\":{\"bones\":[{\"name\":\"hidden\",\"neverRender\":true,\"cubes\":[" + cube
				+ "]},{\"name\":\"shown\",\"cubes\":[" + cube + "," + cube.replace("[0,0,0]", "[2,0,0]") + "]}]}}");
		info(a, 3);
		a.LyDialog.findViewById(R.id.gbtn_dialog_ok).performClick();
		MainActivityTest.waitFor(() -> a.LyDialog.getVisibility() == View.GONE);
		String obj = new String(Files.readAllBytes(new File(a.nowpath, "model.obj").toPath()), "UTF-8");
		// Only the shown bone's two cubes are exported, as groups cube0 and cube1.
		assertEquals(2, obj.split("\ng cube").length - 1);
		assertTrue(obj.contains("g cube1\nv 2.0 -9.0 -1.0\n"));
		// cube1's faces use vertices 9 to 16, because vertex indices carry on by eight per cube
		// across the file.
		assertTrue(obj.contains("\nf 13//1 14//1 12//1 11//1\nf 11//2 12//2 10//2 9//2\n"));
		assertTrue(obj.endsWith("f 13//6 11//6 9//6 15//6\n\n"));
	}
}
