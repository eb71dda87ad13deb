package com.pgyersdk.update;

import android.net.Uri;

/** Stand-in for the Pgyer update service's download listener (see PgyUpdateManager). */
public interface DownloadFileListener {
	void downloadFailed();

	void downloadSuccessful(Uri uri);

	void onProgressUpdate(Integer... progress);
}
