/*
 * Robolectric tests of the model editor inside ExplorerActivity. Each test writes a JSON model at
 * the storage root, opens it by tapping it in the explorer list, then works the editor through its
 * views: the bones spinner, the cubes list, the pivot view, cube and colour dialogs, save, the
 * side panel, the back key and the pyramid builder. Nearly every helper ends with idle(), which
 * runs the main looper and waits until the wait screen LyWait is gone. That way each check sees
 * the finished result of a save or preview. The fields activity and model are set by start(),
 * which must run first. Results are read from the views, from the activity's fields and from the
 * file on disk.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/** Two known mobs; the creeper's bones: body (pivot, a tagged and described cube), head (a cube whose tag is no #RRGGBB), waist (hidden). */
	static final String MODEL = "{\"geometry.creeper\": {\"texturewidth\": 64, \"textureheight\": 32, \"bones\": ["
			+ "{\"name\": \"body\", \"pivot\": [0, 6, 0], \"cubes\": [{\"origin\": [-4, 6, -2], \"size\": [8, 12, 4], \"uv\": [16, 16], \"tag\": \"#FF0000\", \"describe\": \"torso\"}]},"
			+ "{\"name\": \"head\", \"pivot\": [0, 18, 0], \"cubes\": [{\"origin\": [-4, 18, -4], \"size\": [8, 8, 8], \"uv\": [0, 0], \"tag\": \"#80FF0000\"}]},"
			+ "{\"name\": \"waist\", \"neverRender\": true, \"cubes\": [{\"origin\": [0, 0, 0], \"size\": [1, 1, 1], \"uv\": [0, 0]}]}]},"
			+ "\"geometry.bed\": {\"texturewidth\": 64, \"textureheight\": 64, \"bones\": ["
			+ "{\"name\": \"bed\", \"cubes\": [{\"origin\": [-8, 0, -8], \"size\": [16, 9, 16], \"uv\": [0, 0]}]}]}}";

	ExplorerActivity activity;
	/**
	 * The file under test, which file() and saved() read back from disk.
	 */
	File model;

	/** Writes the model file at the storage root and starts the explorer there. */
	void start(String text) throws Exception {
		model = new File(Environment.getExternalStorageDirectory(), "mob.json");
		// Written before the activity is built, so the first listing already holds it. open() taps
		// position 0, which these tests take to be this file.
		Files.write(model.toPath(), text.getBytes("UTF-8"));
		activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
	}

	void open(String text) throws Exception {
		start(text);
		tap(0);
	}

	/** Taps the file at position of the explorer list and waits for it to open (with a mob: for its preview). */
	void tap(int position) throws Exception {
		// Cleared so peekNextStartedActivity sees only an activity started by this tap.
		shadowOf(activity).clearNextStartedActivities();
		activity.fileList.performItemClick(null, position, position);
		// IsOpen is set once the file has loaded. Only when it opened in the editor does a started
		// activity (the preview) follow.
		MainActivityTest.waitFor(() -> activity.IsOpen);
		if (activity.IsEditing()) {
			MainActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		}
		idle();
	}

	/** Runs posted work until the wait screen (shown while a save or preview runs) is gone. */
	void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Saves and previews show LyWait while they run. Waiting for GONE makes each action finish
		// before the next check.
		MainActivityTest.waitFor(() -> activity.LyWait.getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.LyWait.getVisibility());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog d, int button) throws Exception {
		d.getButton(button).performClick();
		idle();
	}

	void item(int index) throws Exception {
		// Clicks the item at index in the newest AlertDialog's list.
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(AlertDialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	Spinner bones() {
		return activity.findViewById(R.id.sp_editor_bones);
	}

	ListView cubes() {
		return activity.findViewById(R.id.lv_editor_cubes);
	}

	void pickBone(int position) throws Exception {
		// idle() lets the spinner's selection listener refill the cube list and pivot view before
		// the checks read them.
		bones().setSelection(position);
		idle();
	}

	String cubeRow(int position) {
		// The row's text has the form "■ 方块 [origin] [size] UV [uv] " followed by the cube's
		// describe, or nothing after the trailing space.
		return cubes().getItemAtPosition(position).toString();
	}

	String pivot() {
		return ((TextView) activity.findViewById(R.id.tv_editor_pivot)).getText().toString();
	}

	String label(int position) {
		return (String) bones().getItemAtPosition(position);
	}

	JsonObject saved() throws Exception {
		// Parses the file on disk, so checks see what was saved, not the editor's memory.
		return JsonParser.parseString(file()).getAsJsonObject();
	}

	void key(int code) throws Exception {
		// Down and up both go through the decor view, as a real key press would, so the activity's
		// key handling sees the whole press.
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	void editPivotX(String x) throws Exception {
		activity.findViewById(R.id.tv_editor_pivot).performClick();
		AlertDialog pivotDialog = dialog();
		// Only x is typed. The other fields keep the values the dialog was filled with (the bone
		// test shows y filled with 18).
		type(pivotDialog, R.id.et_pivot_x, x);
		press(pivotDialog, AlertDialog.BUTTON_POSITIVE);
	}

	String codeView() {
		return ((TextView) activity.findViewById(R.id.tv_editor_edit)).getText().toString();
	}

	String file() throws Exception {
		return new String(Files.readAllBytes(model.toPath()), "UTF-8");
	}

	/** Opens the pyramid dialog from the add-cube dialog's neutral button and builds one. */
	void pyramid(String... values) throws Exception {
		click(R.id.ib_editor_add_cube);
		// The add-cube dialog's neutral button opens a list, and its item 0 is the pyramid dialog.
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		item(0);
		AlertDialog pyramid = dialog();
		int[] ids = {R.id.et_pyramid_x, R.id.et_pyramid_y, R.id.et_pyramid_z, R.id.et_pyramid_size_long, R.id.et_pyramid_long,
				R.id.et_pyramid_min_size_long, R.id.et_pyramid_size_height, R.id.et_pyramid_height, R.id.et_pyramid_uv_x, R.id.et_pyramid_uv_y};
		// values must hold ten strings, going to the fields in the order of ids.
		for (int i = 0; i < ids.length; i++) {
			type(pyramid, ids[i], values[i]);
		}
		press(pyramid, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void openShowsTheFirstMobWithItsBonesCubesAndPivot() throws Exception {
		open(MODEL);
		// The title is the file name without ".json" plus the first mob's label in brackets.
		assertEquals("mob(爬行者)", activity.FileNameText.getText().toString());
		assertEquals(View.VISIBLE, activity.LyEditor.getVisibility());
		// Both mobs are known, so mobsArr has two entries. The creeper's three bones fill the
		// spinner.
		assertEquals(2, activity.mobsArr.length);
		assertEquals(3, bones().getCount());
		assertEquals("身体", label(0));
		assertEquals("腰部", label(2));
		assertEquals(1, cubes().getCount());
		assertEquals("■ 方块 [-4, 6, -2] [8, 12, 4] UV [16, 16] torso", cubeRow(0));
		assertEquals("旋转中心 [0, 6, 0]", pivot());
		// The code view starts with the file's exact text. Save stays disabled until an edit.
		assertTrue(((TextView) activity.findViewById(R.id.tv_editor_edit)).getText().toString().startsWith(MODEL));
		assertFalse(activity.SaveButton.isEnabled());
	}

	@Test
	public void aFileWithNoKnownMobShowsTheNoMobsPanelWithItsButtons() throws Exception {
		// geometry.zombie is not a known mob, so the no-mobs panel shows instead of the editor,
		// and the title lacks the bracketed label.
		open("{\"geometry.zombie\": {\"bones\": [{\"name\": \"body\", \"cubes\": []}]}}");
		assertEquals(View.VISIBLE, activity.NoMobsLayout.getVisibility());
		assertEquals(View.GONE, activity.LyEditor.getVisibility());
		assertEquals("mob", activity.FileNameText.getText().toString());

		activity.AddMobsButton.performClick();
		assertEquals(5, shadowOf(dialog()).getItems().length);
		activity.FindMobsButton.performClick();
		assertEquals(activity.getString(R.string.find_mobs), shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void aKnownMobWithoutBonesIsLeftOutAndTheOthersOpen() throws Exception {
		// The creeper has no "bones" and is dropped from mobsArr, so the bed becomes the first mob
		// shown.
		open("{\"geometry.creeper\": {\"texturewidth\": 64}, \"geometry.bed\": {\"bones\": [{\"name\": \"bed\", \"cubes\": []}]}}");
		assertEquals(1, activity.mobsArr.length);
		assertEquals("mob(床)", activity.FileNameText.getText().toString());
	}

	@Test
	public void bonesArePickedAddedDeletedPivotedAndHidden() throws Exception {
		open(MODEL);
		pickBone(1);
		// The head's cube has no describe, so its row ends with the bare space.
		assertEquals("■ 方块 [-4, 18, -4] [8, 8, 8] UV [0, 0] ", cubeRow(0));
		assertEquals("旋转中心 [0, 18, 0]", pivot());

		activity.findViewById(R.id.tv_editor_pivot).performClick();
		AlertDialog pivotDialog = dialog();
		assertEquals("18", ((EditText) pivotDialog.findViewById(R.id.et_pivot_y)).getText().toString());
		type(pivotDialog, R.id.et_pivot_x, "2.5");
		press(pivotDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("旋转中心 [2.5, 18, 0]", pivot());
		// AllBonesJsonArr is indexed by mob, then bone. Editing the head's pivot leaves the body's
		// at [0,6,0].
		assertEquals("[0,6,0]", activity.AllBonesJsonArr[0].get(0).getAsJsonObject().get("pivot").toString());
		assertTrue(activity.SaveButton.isEnabled());

		click(R.id.btn_editor_add_bone);
		// The bone list offers the creeper's template bones. The picked one is appended, so it
		// becomes label 3.
		item(2); // leg0 of the creeper template
		assertEquals(4, bones().getCount());
		assertEquals("右腿（后）", label(3));

		pickBone(1);
		// Deleting the head after confirming shifts the waist from position 2 to 1.
		click(R.id.btn_editor_delete_bone);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, bones().getCount());
		assertEquals("身体", label(0));
		assertEquals("腰部", label(1));

		pickBone(1);
		// The visible button shows only for a bone carrying neverRender, and a hidden bone cannot
		// take new cubes. The tap sets neverRender to false rather than removing it.
		assertEquals(View.VISIBLE, activity.VisibleButton.getVisibility());
		assertFalse(activity.AddCubeButton.isEnabled());
		click(R.id.ib_editor_visible);
		assertFalse(activity.AllBonesJsonArr[0].get(1).getAsJsonObject().get("neverRender").getAsBoolean());
		pickBone(0);
		assertEquals(View.GONE, activity.VisibleButton.getVisibility());
	}

	@Test
	public void cubesAreEditedWithAColourAddedCopiedAndDeleted() throws Exception {
		open(MODEL);
		cubes().performItemClick(null, 0, 0);
		AlertDialog cubeDialog = dialog();
		assertEquals("-4", ((EditText) cubeDialog.findViewById(R.id.et_origin_x)).getText().toString());
		assertEquals("torso", ((EditText) cubeDialog.findViewById(R.id.et_information)).getText().toString());
		TextView tag = (TextView) cubeDialog.findViewById(R.id.btn_tag);
		// The tag button shows the stored colour. The picker below turns "#00ff00" into upper case
		// before it is stored.
		assertEquals("#FF0000", tag.getText().toString());
		type(cubeDialog, R.id.et_origin_x, "-3");
		type(cubeDialog, R.id.et_size_y, "10");
		type(cubeDialog, R.id.et_information, "chest");
		tag.performClick();
		AlertDialog colour = dialog();
		((EditText) shadowOf(colour).getView()).setText("#00ff00");
		press(colour, AlertDialog.BUTTON_POSITIVE);
		assertEquals("#00FF00", tag.getText().toString());
		// OK writes origin, size, describe and the new tag into the cube, and the list row is
		// rebuilt from it.
		press(cubeDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("■ 方块 [-3, 6, -2] [8, 10, 4] UV [16, 16] chest", cubeRow(0));
		assertEquals("#00FF00", activity.AllBonesJsonArr[0].get(0).getAsJsonObject().get("cubes").getAsJsonArray().get(0).getAsJsonObject().get("tag").getAsString());

		click(R.id.ib_editor_add_cube);
		AlertDialog add = dialog();
		for (int id : new int[] {R.id.et_origin_x, R.id.et_origin_y, R.id.et_origin_z, R.id.et_size_x, R.id.et_size_y, R.id.et_size_z, R.id.et_uv_x, R.id.et_uv_y}) {
			type(add, id, "1");
		}
		press(add, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, cubes().getCount());
		assertEquals("■ 方块 [1, 1, 1] [1, 1, 1] UV [1, 1] ", cubeRow(1));

		// Long press: copy the new cube to the head, delete one, delete all.
		cubes().getOnItemLongClickListener().onItemLongClick(cubes(), null, 1, 1);
		item(2);
		item(1);
		assertEquals(activity.getString(R.string.copy_done_message), ShadowToast.getTextOfLatestToast());
		cubes().getOnItemLongClickListener().onItemLongClick(cubes(), null, 0, 0);
		item(0);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, cubes().getCount());
		// With the torso cube deleted, the added cube moves up to row 0.
		assertEquals("■ 方块 [1, 1, 1] [1, 1, 1] UV [1, 1] ", cubeRow(0));
		pickBone(1);
		// The head now holds its own cube plus the copy.
		assertEquals(2, cubes().getCount());
		cubes().getOnItemLongClickListener().onItemLongClick(cubes(), null, 0, 0);
		item(1);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, cubes().getCount());
	}

	@Test
	public void saveWritesTheFileAndGreysTheButtonAndTheCodeViewRefreshes() throws Exception {
		open(MODEL);
		pickBone(2);
		click(R.id.ib_editor_visible);
		assertTrue(activity.SaveButton.isEnabled());
		// Save asks first. When done it disables the button, greys its text to 0xFFA2A2A2, sets
		// IsSave and makes the code view equal the file.
		click(R.id.btn_save);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.save_done), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.SaveButton.isEnabled());
		assertEquals(0xFFA2A2A2, activity.SaveButton.getCurrentTextColor());
		assertTrue(activity.IsSave);
		assertFalse(saved().getAsJsonObject("geometry.creeper").getAsJsonArray("bones").get(2).getAsJsonObject().get("neverRender").getAsBoolean());
		assertEquals(file(), codeView());

		click(R.id.ib_editor_visible);
		// Refresh rebuilds the code view from the edited model in memory, so it shows the new
		// neverRender while the file keeps the saved one. Any edit clears IsSave.
		click(R.id.editor_button_refresh);
		assertTrue(codeView().contains("\"neverRender\":  true"));
		assertTrue(file().contains("\"neverRender\":  false"));
		assertFalse(activity.IsSave);
	}

	@Test
	public void theMoreButtonMenuKeySwitchMenuAndLongPressDriveThePanel() throws Exception {
		open(MODEL);
		// The more button and the menu key both toggle ExplorerLayout. While it is open, the
		// editor fades to 0.4 alpha and the button text changes.
		click(R.id.btn_main_more);
		assertEquals(View.VISIBLE, activity.ExplorerLayout.getVisibility());
		assertEquals(activity.getString(R.string.close_more), activity.MoreButton.getText().toString());
		assertEquals(0.4f, activity.LyEditor.getAlpha(), 0.01f);
		click(R.id.btn_main_more);
		assertEquals(View.GONE, activity.ExplorerLayout.getVisibility());
		assertEquals(activity.getString(R.string.more), activity.MoreButton.getText().toString());
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, activity.ExplorerLayout.getVisibility());
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, activity.ExplorerLayout.getVisibility());

		// With a mob open, the switch menu's item 2 is visible. Its three items each bring one
		// view to the front: the editor layout, the preview layout or the file list.
		activity.GbtnSwitch.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		assertTrue(menu.getItem(2).isVisible());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menu_main_editor));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_editor_layout).getVisibility());
		assertEquals(View.GONE, activity.fileList.getVisibility());
		assertEquals(View.VISIBLE, activity.ExplorerLayout.getVisibility());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menu_main_preview));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_gdxlayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ly_editor_layout).getVisibility());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menu_main_explorer));
		assertEquals(View.VISIBLE, activity.fileList.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ly_gdxlayout).getVisibility());

		// A long press toggles the panel between full height and 320 dp.
		assertTrue(activity.GbtnSwitch.performLongClick());
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, activity.ExplorerLayout.getLayoutParams().height);
		assertTrue(activity.GbtnSwitch.performLongClick());
		assertEquals(ExplorerActivity.dp2px(activity, 320), activity.ExplorerLayout.getLayoutParams().height);
	}

	@Test
	public void theSwitchMenuShowsNothingBeforeAFileAndNoPreviewWithoutAMob() throws Exception {
		start("{\"geometry.zombie\": {\"bones\": []}}");
		activity.GbtnSwitch.performClick();
		// Before any file is open, the switch button shows no popup at all.
		assertNull(ShadowPopupMenu.getLatestPopupMenu());
		tap(0);
		activity.GbtnSwitch.performClick();
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertTrue(menu.getItem(1).isVisible());
		// A file without a known mob keeps item 1 but hides item 2.
		assertFalse(menu.getItem(2).isVisible());
	}

	@Test
	public void theBackKeyClosesThePanelThenTheEditorAskingToSaveUnsavedEdits() throws Exception {
		open(MODEL);
		// With no edits, back closes the editor at once and the no-file layout returns.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(activity.IsEditing());
		assertEquals(View.VISIBLE, activity.NoFileLayout.getVisibility());

		tap(0);
		editPivotX("1");
		click(R.id.btn_main_more);
		// With unsaved edits, the first back only closes the open panel. The next back asks
		// whether to save, and the discard button leaves the file byte for byte as written.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, activity.ExplorerLayout.getVisibility());
		assertTrue(activity.IsEditing());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.save_discard), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.IsEditing());
		assertEquals(MODEL, file());

		tap(0);
		editPivotX("1");
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.save_this), shadowOf(dialog()).getMessage().toString());
		// Choosing save on the back prompt writes the edit, so the body's pivot x is stored as 1.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.IsEditing());
		assertEquals("[1,6,0]", saved().getAsJsonObject("geometry.creeper").getAsJsonArray("bones").get(0).getAsJsonObject().get("pivot").toString());

		// While a dialog of the app's own kind (export) covers the screen, back does nothing.
		tap(0);
		click(R.id.ib_other_mobs);
		// Item 3 of the other-mobs menu shows the app's own dialog layer LyDialog.
		item(3);
		assertEquals(View.VISIBLE, activity.LyDialog.getVisibility());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.IsEditing());
		assertEquals(View.VISIBLE, activity.LyDialog.getVisibility());
	}

	@Test
	public void anEditedModelIsSavedBeforeAnotherFileOpensInTheSavedShape() throws Exception {
		// Written before open(), so it sits at list position 1 behind mob.json.
		Files.write(new File(Environment.getExternalStorageDirectory(), "other.json").toPath(),
				"{\"geometry.ghast\": {\"bones\": [{\"name\": \"body\", \"cubes\": []}]}}".getBytes("UTF-8"));
		open(MODEL);
		pickBone(1);
		cubes().performItemClick(null, 0, 0);
		AlertDialog cubeDialog = dialog();
		// "18.5" must be kept as a decimal, and a blank describe must count as none.
		type(cubeDialog, R.id.et_origin_y, "18.5");
		type(cubeDialog, R.id.et_information, " ");
		press(cubeDialog, AlertDialog.BUTTON_POSITIVE);

		// Tapping another file with edits pending asks to save first. OK saves, then opens the
		// other file.
		activity.fileList.performItemClick(null, 1, 1);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		MainActivityTest.waitFor(() -> "other(恶魂)".equals(activity.FileNameText.getText().toString()));
		assertEquals("other(恶魂)", activity.FileNameText.getText().toString());
		String text = file();
		// The saved text is pretty-printed: a leading space, two-space steps per level, two spaces
		// after each colon, and arrays written as "[  0,  6,  0  ]".
		assertTrue(text.startsWith(" {\n    \"geometry.creeper\":  {\n      \"texturewidth\":  64,\n      \"textureheight\":  32,\n      \"bones\":  [\n        {\n          \"name\":  \"body\",\n          \"pivot\":  [  0,  6,  0  ],\n          \"cubes\":  [\n            {\n              \"origin\":  [  -4,  6,  -2  ],"));
		JsonObject saved = saved();
		// Mob order, bone order and the body cube's key order (origin, size, uv, tag, describe)
		// all come through as in the source.
		assertEquals("[\"geometry.creeper\",\"geometry.bed\"]", new com.google.gson.Gson().toJson(saved.keySet()));
		JsonObject body = saved.getAsJsonObject("geometry.creeper").getAsJsonArray("bones").get(0).getAsJsonObject();
		assertEquals("{\"origin\":[-4,6,-2],\"size\":[8,12,4],\"uv\":[16,16],\"tag\":\"#FF0000\",\"describe\":\"torso\"}", body.getAsJsonArray("cubes").get(0).toString());
		JsonObject head = saved.getAsJsonObject("geometry.creeper").getAsJsonArray("bones").get(1).getAsJsonObject();
		// The bad tag came back as the default #0072FF, which is left out; the blank description is dropped.
		assertEquals("{\"origin\":[-4,18.5,-4],\"size\":[8,8,8],\"uv\":[0,0]}", head.getAsJsonArray("cubes").get(0).toString());
		assertTrue(saved.getAsJsonObject("geometry.creeper").getAsJsonArray("bones").get(2).getAsJsonObject().get("neverRender").getAsBoolean());
		// Keys the editor does not touch, such as neverRender and the bed's texture height,
		// survive the save.
		assertEquals(64, saved.getAsJsonObject("geometry.bed").get("textureheight").getAsInt());
	}

	@Test
	public void aDecimalCommaLanguageStillStoresAndPreviewsPointNumbers() throws Exception {
		Locale before = Locale.getDefault();
		// The German default locale writes decimals with a comma. The finally block restores the
		// old locale so other tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			open(MODEL);
			cubes().performItemClick(null, 0, 0);
			AlertDialog cubeDialog = dialog();
			type(cubeDialog, R.id.et_origin_y, "6.5");
			TextView tag = (TextView) cubeDialog.findViewById(R.id.btn_tag);
			tag.performClick();
			AlertDialog colour = dialog();
			((EditText) shadowOf(colour).getView()).setText("#808080");
			press(colour, AlertDialog.BUTTON_POSITIVE);
			press(cubeDialog, AlertDialog.BUTTON_POSITIVE);
			// The JSON still stores 6.5 with a point.
			assertEquals("[-4,6.5,-2]", activity.AllBonesJsonArr[0].get(0).getAsJsonObject().get("cubes").getAsJsonArray().get(0).getAsJsonObject().get("origin").toString());
			// The preview's material file also uses points. Each channel of #808080 is 128/255,
			// which gives 0.50196… after float rounding.
			assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), "model.mtl").toPath()), "UTF-8")
					.startsWith("newmtl c0\nKd 0.501960814 0.501960814 0.501960814\n"));
			editPivotX("2.5");
			assertEquals("[2.5,6,0]", activity.AllBonesJsonArr[0].get(0).getAsJsonObject().get("pivot").toString());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void aBadColourTagFallsBackAndThePickerGivesAnOpaqueColourOrRefusesText() throws Exception {
		open(MODEL);
		pickBone(1);
		cubes().performItemClick(null, 0, 0);
		TextView tag = (TextView) dialog().findViewById(R.id.btn_tag);
		// The head's tag has eight hex digits and is no #RRGGBB, so the dialog falls back to
		// #0072FF.
		assertEquals("#0072FF", tag.getText().toString());

		tag.performClick();
		AlertDialog colour = dialog();
		((EditText) shadowOf(colour).getView()).setText("orange?");
		// Text that is no colour gives an error toast and leaves the tag unchanged.
		press(colour, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
		assertEquals("#0072FF", tag.getText().toString());

		tag.performClick();
		colour = dialog();
		((EditText) shadowOf(colour).getView()).setText("#80FF8800");
		press(colour, AlertDialog.BUTTON_POSITIVE);
		// An #AARRGGBB entry has its alpha dropped: the text becomes #FF8800 and the text colour
		// is drawn fully opaque.
		assertEquals("#FF8800", tag.getText().toString());
		assertEquals(0xFFFF8800, tag.getCurrentTextColor());
	}

	@Test
	public void badNumbersAndTheItemBonesAreRefused() throws Exception {
		open(MODEL);
		cubes().performItemClick(null, 0, 0);
		AlertDialog cubeDialog = dialog();
		// UV must be whole numbers. The refused dialog changes neither the row nor the Save
		// button.
		type(cubeDialog, R.id.et_uv_x, "1.5");
		press(cubeDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.add_cube_err), ShadowToast.getTextOfLatestToast());
		assertEquals("■ 方块 [-4, 6, -2] [8, 12, 4] UV [16, 16] torso", cubeRow(0));
		assertFalse(activity.SaveButton.isEnabled());

		cubes().getOnItemLongClickListener().onItemLongClick(cubes(), null, 0, 0);
		item(2);
		// The copy target list's item 2 is the waist, a hidden bone, and the copy is refused with
		// a toast.
		item(2); // waist
		assertEquals(activity.getString(R.string.cannot_copy_to_bones), ShadowToast.getTextOfLatestToast());
		pickBone(2);
		assertEquals(1, cubes().getCount());
		// On a hidden bone, a long press returns false and opens no menu.
		assertFalse(cubes().getOnItemLongClickListener().onItemLongClick(cubes(), null, 0, 0));
	}

	@Test
	public void hiddenBonesAreLeftOutOfThePreview() throws Exception {
		open(MODEL);
		// ToBonesArray leaves out bones with neverRender true. Turning the waist visible raises
		// the count from 2 to 3.
		assertEquals(2, activity.ToBonesArray().length);
		pickBone(2);
		click(R.id.ib_editor_visible);
		assertEquals(3, activity.ToBonesArray().length);
	}

	@Test
	public void aPyramidAddsNarrowerLayersUntilTheMinimumAndRefusesATooSmallBaseOrStep() throws Exception {
		open(MODEL);
		// With base 10, step 2 and minimum 3, layers go 10, then 10−2·2=6, then 2, which is below
		// 3 and stops. Two cubes are added to the body. Each layer is centred on x and z (origin
		// −size/2), and rises by layer height plus gap (0+1+0.5=1.5).
		pyramid("0", "0", "0", "10", "2", "3", "1", "0.5", "0", "0");
		assertEquals(3, cubes().getCount());
		assertEquals("■ 方块 [-5.0, 0.0, -5.0] [10.0, 1.0, 10.0] UV [0, 0] ", cubeRow(1));
		assertEquals("■ 方块 [-3.0, 1.5, -3.0] [6.0, 1.0, 6.0] UV [0, 0] ", cubeRow(2));
		// With base 8, step 2 and minimum 1, the layers are 8 and 4, since 0 is below 1. The count
		// goes from 3 to 5.
		pyramid("0", "0", "0", "8", "2", "1", "1", "0.5", "0", "0");
		assertEquals(5, cubes().getCount());
		assertEquals("■ 方块 [-2.0, 1.5, -2.0] [4.0, 1.0, 4.0] UV [0, 0] ", cubeRow(4));

		// A step larger than the base (12 on 10), and a step of 0, are both refused with the error
		// toast, and no cube is added.
		pyramid("0", "0", "0", "10", "12", "3", "1", "0.5", "0", "0");
		assertEquals(activity.getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
		assertEquals(5, cubes().getCount());
		pyramid("0", "0", "0", "10", "0", "3", "1", "0.5", "0", "0");
		assertEquals(activity.getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
		assertEquals(5, cubes().getCount());
	}
}
