package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Donation by WeChat: the QR image is announced to the media scanner, so that WeChat's scanner can
 * pick it from the gallery, and WeChat is opened on its scanner.
 */
public class WeiXinDonate {
	public void donateViaWeiXin(Activity activity, String qrPath) {
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(qrPath))));
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
		intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
