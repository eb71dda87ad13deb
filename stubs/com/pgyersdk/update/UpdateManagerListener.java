package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

/** Stand-in for the Pgyer update service's check listener (see PgyUpdateManager). */
public interface UpdateManagerListener {
	void onNoUpdateAvailable();

	void onUpdateAvailable(AppBean appBean);

	void checkUpdateFailed(Exception e);
}
