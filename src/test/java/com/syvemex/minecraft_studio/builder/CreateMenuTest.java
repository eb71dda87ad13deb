/*
 * Robolectric tests of ExplorerActivity's menu and create dialog: reloading the list, new folders
 * and files, refused names, model files from templates, and new projects built from the bundled
 * texture zip or a given folder. Every file is made and checked under the external storage root,
 * which is also the folder the explorer lists on opening. start() must run before any helper that
 * touches the activity. Tests that need files to exist first make them before start(). Each dialog
 * step works the same way: a helper opens a dialog, answer() fills the newest AlertDialog and
 * presses OK, and then the test checks the disk, the list adapter, a toast or the next dialog.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CreateMenuTest {
	/**
	 * The reload and create tests show this root is the folder the explorer lists when it opens.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	/**
	 * Set only by start(), so every helper that reads it needs start() first.
	 */
	private ExplorerActivity activity;

	private void start() {
		// setup() takes the activity through create, start and resume, so its views and file list
		// exist when this returns.
		activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
	}

	/** Taps the explorer's menu button and picks an item of the popup it shows. */
	private void menu(int itemId) {
		// The popup is found through ShadowPopupMenu's latest one, so this click must come first.
		// The item's listener is then called directly instead of through a tap on the popup.
		activity.findViewById(R.id.explorer_button_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** Menu → Create, then one of the four buttons of the create dialog (shown in ly_dialog). */
	private void create(int buttonId) {
		menu(R.id.explorer_create);
		// The create dialog is a view in the activity's own layout, not an AlertDialog. The two
		// asserts check that it shows before the tap and hides after any of its buttons.
		View lyDialog = activity.findViewById(R.id.ly_dialog);
		assertEquals(View.VISIBLE, lyDialog.getVisibility());
		lyDialog.findViewById(buttonId).performClick();
		assertEquals(View.GONE, lyDialog.getVisibility());
	}

	/** Types into the latest dialog's field and presses OK. */
	private static AlertDialog answer(int fieldId, String text) {
		// Takes whichever AlertDialog was shown last, so the caller must have just opened the
		// dialog it means to answer.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(fieldId)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK handler posted to the main thread, so the caller's checks of the list
		// and toasts see its results.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private boolean listed(String name) {
		// Each adapter item is a Map whose "name" entry is the shown file name. A match on any row
		// gives true.
		ListAdapter list = activity.fileList.getAdapter();
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((Map<?, ?>) list.getItem(i)).get("name"))) return true;
		return false;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void reloadListsWhatAppearedSinceTheExplorerOpened() throws Exception {
		start();
		// Made after start(), so the first listing lacks it and only the reload item rereads the
		// folder.
		new File(root, "later.txt").createNewFile();
		assertFalse(listed("later.txt"));
		menu(R.id.explorer_button_reload);
		assertTrue(listed("later.txt"));
	}

	@Test
	public void newFolderAndNewFileAreMadeInTheCurrentFolderAndListed() throws Exception {
		start();
		create(R.id.new_folder_button);
		answer(R.id.editText, "models");
		assertTrue(new File(root, "models").isDirectory());
		assertTrue(listed("models"));
		assertEquals(activity.getString(R.string.created_folder), toast());

		create(R.id.new_file_button);
		answer(R.id.editText, "notes.txt");
		assertTrue(new File(root, "notes.txt").isFile());
		assertTrue(listed("notes.txt"));
		assertEquals(activity.getString(R.string.created_file), toast());
	}

	@Test
	public void aNameThatExistsInTheFolderIsRefused() throws Exception {
		// Both are made before start(). The file gets known content so the refused create can be
		// seen to leave it alone.
		new File(root, "pack").mkdirs();
		Files.write(new File(root, "a.txt").toPath(), "kept".getBytes());
		start();
		create(R.id.new_folder_button);
		answer(R.id.editText, "pack");
		assertEquals(activity.getString(R.string.Is_the_same_name), toast());

		create(R.id.new_file_button);
		answer(R.id.editText, "a.txt");
		assertEquals(activity.getString(R.string.Is_the_same_name_file), toast());
		assertEquals("kept", read(new File(root, "a.txt")));

		// A project may take neither an existing folder's name nor an empty one.
		for (String name : new String[] {"pack", ""}) {
			create(R.id.model_project_button);
			answer(R.id.et_new_project_name, name);
			AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.new_project_meaningless_name_toast),
					shadowOf(refused).getTitle().toString());
			refused.dismiss();
		}
		// Neither refused attempt wrote a manifest into the existing folder.
		assertFalse(new File(root, "pack/manifest.json").exists());
	}

	@Test
	public void modelFilesAreMadeFromEachKindOfTemplate() throws Exception {
		start();
		String[] names = {"empty", "all", "head", "creeper"};
		for (int which = 0; which < 4; which++) {
			create(R.id.model_file_button);
			// The item index picks the template: 0 empty, 1 all mobs, 2 the head asset, 3 the
			// first mob. The typed name gets ".json" appended, as the listed check shows.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			answer(R.id.editText, names[which]);
			assertTrue(listed(names[which] + ".json"));
		}
		// The empty template is an object holding only a newline and a tab.
		assertEquals("{\n\t\n}", read(new File(root, "empty.json")));
		assertEquals(asset("model_file/all.json"), read(new File(root, "all.json")));
		assertEquals(asset("model_file/CreeperHead.json"), read(new File(root, "head.json")));
		// Item 3 is the first mob of the list, cut out of all.json under its own key.
		String creeper = read(new File(root, "creeper.json"));
		// parser and mobsList are the activity's own fields. The cut file must keep just the one
		// key and an equal value.
		com.google.gson.JsonObject one = activity.parser.parse(creeper).getAsJsonObject();
		com.google.gson.JsonObject all = activity.parser.parse(asset("model_file/all.json")).getAsJsonObject();
		assertEquals(1, one.size());
		assertEquals(all.get(activity.mobsList[0][0]), one.get(activity.mobsList[0][0]));
	}

	private String asset(String path) throws Exception {
		// Assets are read with the activity's own reader, so both sides of a comparison are
		// decoded the same way.
		return activity.readTextFromSDcard(activity.getAssets().open(path));
	}

	/** Makes a project through the create dialog and waits for the progress dialog's end. */
	private AlertDialog newProject(String name, String textures) throws Exception {
		create(R.id.model_project_button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.et_new_project_texture_path)).setText(textures);
		answer(R.id.et_new_project_name, name);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		View close = progress.findViewById(R.id.creating_project_dialog_close);
		// The progress dialog ends in one of two ways: its close button appears when the build is
		// done, or the dialog goes away when it fails.
		MainActivityTest.waitFor(() -> close.getVisibility() == View.VISIBLE || !progress.isShowing());
		return progress;
	}

	@Test
	public void newProjectIsMadeFromTheBundledTexturesAndShown() throws Exception {
		start();
		AlertDialog progress = newProject("MyPack", "");
		File project = new File(root, "MyPack");
		assertEquals(activity.getString(R.string.created_project_done),
				((TextView) progress.findViewById(R.id.creating_project_dialog_toast)).getText().toString());
		// After the build, the explorer shows the new project's folder, so its three entries are
		// the ones listed.
		assertEquals(project.getPath(), activity.TvFilePath.getText().toString());
		assertTrue(listed("manifest.json") && listed("models") && listed("textures"));

		String manifest = read(new File(project, "manifest.json"));
		assertTrue(manifest.contains("\"name\": \"MyPack\""));
		// The manifest must hold at least two lowercase 36-character UUIDs that differ.
		Matcher uuid = Pattern.compile("\"uuid\": \"([0-9a-f-]{36})\"").matcher(manifest);
		assertTrue(uuid.find());
		String first = uuid.group(1);
		assertTrue(uuid.find());
		assertNotEquals(first, uuid.group(1));
		activity.parser.parse(manifest);
		assertTrue(new File(project, "pack_icon.png").length() > 0);
		assertEquals("{\n\t\n}", read(new File(project, "models/mobs.json")));
		assertTrue(new File(project, "textures/entity/creeper/creeper.png").length() > 0);

		progress.findViewById(R.id.creating_project_dialog_close).performClick();
		assertFalse(progress.isShowing());
	}

	@Test
	public void newProjectCopiesAGivenTextureFolderInsteadOfTheZip() throws Exception {
		File mine = new File(root, "my_textures/pig");
		mine.mkdirs();
		Files.write(new File(mine, "pig.png").toPath(), "png".getBytes());
		start();
		// A double quote and a backslash in the name must still give a manifest that parses, with
		// the header name read back unchanged.
		String name = "Pig\"s Pack\\1";
		newProject(name, new File(root, "my_textures").getPath());
		File entity = new File(root, name + "/textures/entity");
		assertEquals("png", read(new File(entity, "pig/pig.png")));
		// A given texture folder is copied instead of the zip, so the zip's creeper folder is
		// absent.
		assertFalse(new File(entity, "creeper").exists());
		assertEquals(new File(root, name).getPath(), activity.TvFilePath.getText().toString());
		String manifest = read(new File(root, name + "/manifest.json"));
		assertEquals(name, activity.parser.parse(manifest).getAsJsonObject().getAsJsonObject("header").get("name").getAsString());

		// A texture folder gone by the copy step is refused, and the progress dialog goes away.
		File gone = new File(root, "gone");
		gone.mkdirs();
		create(R.id.model_project_button);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_new_project_texture_path)).setText(gone.getPath());
		answer(R.id.et_new_project_name, "GonePack");
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Deleted after OK, so the check made at OK time passes but the later copy step finds
		// nothing.
		gone.delete();
		MainActivityTest.waitFor(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
		assertEquals(activity.getString(R.string.new_project_meaningless_name_toast),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aTextureZipThatFailsToUnzipIsReportedOnScreen() throws Exception {
		start();
		create(R.id.model_project_button);
		answer(R.id.et_new_project_name, "Broken");
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// A file where the zip's creeper folder must go stops the unzip.
		File project = new File(root, "Broken");
		// Waits until the build has started (models exists). Then a plain file is put where the
		// zip's creeper folder must go.
		MainActivityTest.waitFor(() -> new File(project, "models").isDirectory());
		File entity = new File(project, "textures/entity");
		entity.mkdirs();
		new File(entity, "creeper").createNewFile();
		MainActivityTest.waitFor(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
		// The toast is the error prefix followed by a fixed message.
		assertEquals(activity.getString(R.string.created_project_error) + "解压材质包出错", toast());
	}
}
