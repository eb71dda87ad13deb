/*
 * Checks the explorer's first listing of external storage. Folders and files are made out of
 * order. The listing must put folders first, each group in name order, with each row a map holding
 * a name and an icon id. The path view must show the storage root.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {
	@Test
	public void startsListingExternalStorageFoldersFirst() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		new File(root, "b_folder").mkdirs();
		new File(root, "a_folder").mkdirs();
		new File(root, "model.json").createNewFile();
		new File(root, "a.txt").createNewFile();

		ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		ListAdapter list = activity.fileList.getAdapter();
		assertEquals(4, list.getCount());
		// Expected order is a_folder and b_folder, then a.txt and model.json. The .json row takes
		// json_icon and the plain file takes file_icon.
		String[] names = {"a_folder", "b_folder", "a.txt", "model.json"};
		int[] icons = {R.drawable.folder_icon, R.drawable.folder_icon, R.drawable.file_icon, R.drawable.json_icon};
		for (int i = 0; i < 4; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getItem(i);
			assertEquals(names[i], row.get("name"));
			assertEquals(icons[i], row.get("image"));
		}
		assertEquals(root.getPath(), activity.TvFilePath.getText().toString());
	}
}
