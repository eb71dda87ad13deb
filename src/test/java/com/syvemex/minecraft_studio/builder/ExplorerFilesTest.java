/*
 * Drives ExplorerActivity through user actions on real files under Robolectric's external storage.
 * Taps browse folders, open pictures, hand files to viewers, extract zips or load json models.
 * Long presses rename, copy, move, delete and copy a path, and the tests also cover the paste bar
 * and the back, home and reload controls. Helpers find rows by name in activity.allname, click
 * dialog buttons and then idle the main looper so queued work lands, and read the latest toast.
 * Files are made before start(), since the listing is read when the activity is set up.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ExplorerFilesTest {
	/**
	 * Robolectric's external storage directory. Every file a test makes lives under it, and the
	 * explorer's listing starts here.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	private ExplorerActivity activity;

	/**
	 * Writes text as UTF-8 at a path relative to root. Parent folders are made first, so nested
	 * paths such as a/b/x.txt work.
	 */
	private File make(String path, String text) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private void start() {
		activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
	}

	/**
	 * Returns the index of name in the current name array, or -1 if it is absent. That index
	 * serves as both position and id for list clicks.
	 */
	private int row(String name) {
		return Arrays.asList(activity.allname).indexOf(name);
	}

	private void tap(String name) {
		activity.fileList.performItemClick(null, row(name), row(name));
	}

	/** Long-presses name and picks item of its menu (0 rename, 1 copy, 2 move, 3 delete, 4 copy path). */
	private AlertDialog longPress(String name, int item) {
		// Calls the long-click listener directly. The menu it opens is the latest alert dialog,
		// and clicking an item may open a further dialog, which is what gets returned.
		activity.fileList.getOnItemLongClickListener().onItemLongClick(activity.fileList, null, row(name), row(name));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void rename(String name, String newName) {
		AlertDialog dialog = longPress(name, 0);
		((EditText) shadowOf(dialog).getView()).setText(newName);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Fires the reload item through the listener the popup menu holds, as a user's pick from the
	 * menu would.
	 */
	private void reloadFromMenu() {
		click(R.id.explorer_button_menu);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.explorer_button_reload));
	}

	private String path() {
		return activity.TvFilePath.getText().toString();
	}

	private void assertToast(int id) {
		// Idles the main looper first, so a toast posted from a dialog callback has been shown
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navigatesIntoFoldersBackHomeAndReloads() throws Exception {
		make("a/b/x.txt", "");
		make("a/y.txt", "");
		start();
		// Tapping a folder lists it. In the expected rows, folder b comes before file y.txt.
		tap("a");
		assertEquals(root + "/a", path());
		assertArrayEquals(new String[] {"b", "y.txt"}, activity.allname);
		tap("b");
		assertArrayEquals(new String[] {"x.txt"}, activity.allname);
		// Back goes up one level, from a/b to a, not to the root.
		click(R.id.explorer_button_back);
		assertEquals(root + "/a", path());
		assertArrayEquals(new String[] {"b", "y.txt"}, activity.allname);
		click(R.id.explorer_button_home);
		assertEquals(root.getPath(), path());

		// A file made after start appears only once a reload rereads the folder.
		make("new.txt", "");
		reloadFromMenu();
		assertArrayEquals(new String[] {"a", "new.txt"}, activity.allname);
	}

	@Test
	public void aReloadThatCannotListFallsBackToTheStorageRootAndEnds() throws Exception {
		make("a/x.txt", "");
		start();
		tap("a");
		// The current folder is removed behind the activity's back, so the reload cannot list it.
		DeleteFileUtil.delete(root + "/a");
		reloadFromMenu();
		assertToast(R.string.explorer_error);
		assertEquals(root.getPath(), path());
		// The fallback listing is empty because the storage root held only a.
		assertArrayEquals(new String[0], activity.allname);

		ShadowToast.reset();
		// With the storage root itself gone, the reload fails again. The toast count, reset just
		// before, shows that exactly one error was reported.
		root.delete();
		reloadFromMenu();
		assertToast(R.string.explorer_error);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void backClimbsToTheFileSystemRootAndStopsThereWithAMessage() {
		start();
		// Climbs at most 30 levels from the storage root. The bound ends the loop even if back
		// never reaches /.
		for (int i = 0; i < 30 && !path().equals("/"); i++) {
			click(R.id.explorer_button_back);
		}
		assertEquals("/", path());
		// One more back at / stays at / and only shows a message.
		click(R.id.explorer_button_back);
		assertToast(R.string.explorer_back_message);
		assertEquals("/", path());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingAFileShowsAPictureOrHandsItToAViewer() throws Exception {
		// A 3×2 PNG. Tapping it opens a dialog titled with the name and pixel size, as in
		// grass.png(3×2).
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(root, "grass.png"));
		String[][] viewers = {{"app.apk", "application/vnd.android.package-archive"}, {"song.mp3", "audio/*"},
				{"clip.mp4", "video/*"}, {"notes.txt", "*/*"}, {"README", "*/*"}};
		for (String[] v : viewers) {
			make(v[0], "");
		}
		start();
		tap("grass.png");
		assertEquals("grass.png(3×2)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		for (String[] v : viewers) {
			tap(v[0]);
			// Each tap must start one ACTION_VIEW intent whose data path is the tapped file.
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(v[1], view.getType());
			assertEquals(new File(root, v[0]).getPath(), view.getData().getPath());
		}
	}

	@Test
	public void tappingAZipExtractsItIntoAFolderOfItsName() throws Exception {
		// Entry names are written in GBK, so extraction must read them back as the same characters
		// for the path check below to pass.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "pack.v1.zip")), Charset.forName("GBK"))) {
			zip.putNextEntry(new ZipEntry("模型/"));
			zip.putNextEntry(new ZipEntry("模型/a.json"));
			zip.write("{}".getBytes("UTF-8"));
		}
		start();
		tap("pack.v1.zip");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.open_zip_message), shadowOf(confirm).getTitle().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertToast(R.string.unzip_done);
		// The target folder is the zip name without its last extension, so pack.v1.zip becomes
		// pack.v1. The nested entry keeps its folder.
		assertEquals("{}", read(new File(root, "pack.v1/模型/a.json")));
		assertArrayEquals(new String[] {"pack.v1", "pack.v1.zip"}, activity.allname);
	}

	@Test
	public void aBadPictureOrAZipReachingOutsideItsFolderIsRefused() throws Exception {
		make("broken.png", "not a picture");
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from it
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "slip.zip")))) {
			// An entry path with .. would land outside the target folder. Extraction must refuse
			// it and write nothing at root.
			zip.putNextEntry(new ZipEntry("../evil.txt"));
			zip.write("x".getBytes("UTF-8"));
		}
		start();
		tap("broken.png");
		assertToast(R.string.error_picture);
		tap("slip.zip");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertToast(R.string.unzip_error);
		assertFalse(new File(root, "evil.txt").exists());
	}

	@Test
	public void tappingAJsonOpensItAndAsksFirstWhenEditsAreUnsaved() throws Exception {
		// A one-bone model; %s fills in the geometry name.
		String model = "{\"geometry.%s\":{\"bones\":[{\"name\":\"head\",\"cubes\":[{\"origin\":[0,0,0],\"size\":[1,1,1],\"uv\":[0,0]}]}]}}";
		File a = make("a.json", String.format(model, "creeper"));
		File b = make("b.json", String.format(model, "ghast"));
		start();
		TextView code = activity.findViewById(R.id.tv_editor_edit);
		tap("a.json");
		// Opening finishes on a later pass of the main looper. waitFor polls until the editor
		// shows the file text plus a trailing newline.
		MainActivityTest.waitFor(() -> code.getText().toString().equals(String.format(model, "creeper") + "\n"));
		assertEquals(a.getPath(), activity.nowJsonFile);

		// An edit leaves the model unsaved: Save writes it before the other file opens.
		activity.IsSave = false;
		tap("b.json");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.save_this), shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// The save rewrites a through the app's own writer, which emits a texturewidth key that
		// the input lacked.
		assertTrue(read(a).contains("\"texturewidth\":  0"));
		MainActivityTest.waitFor(() -> code.getText().toString().equals(String.format(model, "ghast") + "\n"));
		assertEquals(b.getPath(), activity.nowJsonFile);

		// The other button says it does not save: it discards the edits of b and opens a.
		activity.IsSave = false;
		tap("a.json");
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.save_discard), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(a.getPath(), activity.nowJsonFile);
		// After the discard, the newly opened a has no pending edits, so Save is disabled, and b
		// on disk is unchanged.
		assertFalse(activity.SaveButton.isEnabled());
		assertEquals(String.format(model, "ghast"), read(b));
	}

	@Test
	public void longPressRenamesCopiesMovesDeletesAndCopiesThePath() throws Exception {
		make("a.txt", "A");
		make("dir/inner.txt", "I");
		new File(root, "to").mkdirs();
		start();
		// The rename keeps the content. Folders list first, so b.txt comes after dir and to.
		rename("a.txt", "b.txt");
		assertToast(R.string.name_done_message);
		assertEquals("A", read(new File(root, "b.txt")));
		assertArrayEquals(new String[] {"dir", "to", "b.txt"}, activity.allname);

		// Item 1 is copy. The paste bar appears and stays while browsing to the target folder.
		longPress("dir", 1);
		View bar = activity.findViewById(R.id.paste_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap("to");
		// taste_button pastes the whole folder tree into the current folder, then hides the bar.
		click(R.id.taste_button);
		assertToast(R.string.copy_done_message);
		assertEquals("I", read(new File(root, "to/dir/inner.txt")));
		assertEquals(View.GONE, bar.getVisibility());

		click(R.id.explorer_button_home);
		// Item 2 is move. After the paste, the source is gone and the to folder lists dir and
		// b.txt.
		longPress("b.txt", 2);
		tap("to");
		click(R.id.taste_button);
		assertToast(R.string.move_done_message);
		assertArrayEquals(new String[] {"dir", "b.txt"}, activity.allname);
		assertFalse(new File(root, "b.txt").exists());

		// Item 3 asks first, with the name filled into the are_you_sure format as the title.
		AlertDialog sure = longPress("dir", 3);
		assertEquals(String.format(activity.getString(R.string.are_you_sure), "dir"), shadowOf(sure).getTitle().toString());
		press(sure, DialogInterface.BUTTON_POSITIVE);
		assertToast(R.string.delete_done_message);
		assertFalse(new File(root, "to/dir").exists());
		assertArrayEquals(new String[] {"b.txt"}, activity.allname);

		// Item 4 puts the row's full path on the clipboard. The current folder is still to.
		longPress("b.txt", 4);
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(root + "/to/b.txt", clip.getText().toString());
	}

	@Test
	public void renameRefusesAnEmptyUnchangedOrBadName() throws Exception {
		make("a.txt", "");
		start();
		// Each of these is refused: empty, the unchanged name, or a name holding &, /, \, ?,
		// comma, *, quote, <, > or |.
		for (String bad : new String[] {"", "a.txt", "a&", "a/", "a\\", "a?", "a,", "a*", "a\"", "a<", "a>", "a|"}) {
			ShadowToast.reset();
			rename("a.txt", bad);
			assertToast(R.string.name_error_title);
		}
		// No rename got through, so root still holds only a.txt.
		assertArrayEquals(new String[] {"a.txt"}, root.list());

		// A name that another entry has is refused, and that entry is kept.
		make("b.txt", "B");
		// Reload so b.txt is in the listing before the clashing rename is tried.
		reloadFromMenu();
		rename("a.txt", "b.txt");
		assertToast(R.string.name_error_title);
		assertEquals("B", read(new File(root, "b.txt")));
		assertTrue(new File(root, "a.txt").exists());
	}

	@Test
	public void thePasteBarRefusesANameClashAndCancelClearsIt() throws Exception {
		make("a.txt", "");
		start();
		View bar = activity.findViewById(R.id.paste_layout);
		// Copying a.txt into the folder it already sits in clashes by name. The bar stays so
		// another folder can be chosen.
		longPress("a.txt", 1);
		click(R.id.taste_button);
		assertToast(R.string.can_not_copy);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// close_button hides the bar and clears the remembered name.
		click(R.id.close_button);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("", activity.CopyFileName);

		// A move clash, unlike a copy clash, hides the bar and leaves the source in place.
		longPress("a.txt", 2);
		click(R.id.taste_button);
		assertToast(R.string.can_not_move);
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(new File(root, "a.txt").exists());
	}

	@Test
	public void aFolderIsNeitherPastedNorMovedIntoItselfOrItsSubfolder() throws Exception {
		make("dir/sub/x.txt", "X");
		start();
		// Pasting dir into dir itself is refused.
		longPress("dir", 1);
		tap("dir");
		click(R.id.taste_button);
		assertToast(R.string.copy_error_title);
		assertFalse(new File(root, "dir/dir").exists());

		click(R.id.explorer_button_home);
		// Moving dir into its own subfolder dir/sub is refused too, and the tree is left whole.
		longPress("dir", 2);
		tap("dir");
		tap("sub");
		click(R.id.taste_button);
		assertToast(R.string.move_error_title);
		assertFalse(new File(root, "dir/sub/dir").exists());
		assertEquals("X", read(new File(root, "dir/sub/x.txt")));
	}

	@Test
	public void aPasteOrMoveWhoseCopyFailsTakesItsErrorBranchAndTheSourceStays() throws Exception {
		make("dir/inner.txt", "I");
		make("gone.txt", "");
		new File(root, "to").mkdirs();
		start();
		longPress("dir", 2);
		tap("to");
		// A file now stands where the moved folder must be made.
		make("to/dir", "");
		// The move cannot make folder to/dir because a file has that name, so the error branch
		// runs and dir/inner.txt stays.
		click(R.id.taste_button);
		assertToast(R.string.move_error_title);
		assertEquals("I", read(new File(root, "dir/inner.txt")));

		click(R.id.explorer_button_home);
		longPress("gone.txt", 1);
		// The chosen source is deleted before the paste. The paste then fails with an IOException
		// naming it, and the activity passes that text to ErrorActivity as errorMessage and
		// finishes.
		new File(root, "gone.txt").delete();
		tap("to");
		click(R.id.taste_button);
		Intent error = shadowOf(activity).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("java.io.IOException: gone.txt", error.getStringExtra("errorMessage"));
		assertTrue(activity.isFinishing());
	}
}
