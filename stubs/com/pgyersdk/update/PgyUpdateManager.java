package com.pgyersdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the Pgyer update service, which can't be reached here. The update to offer comes from
 * a setting: the system property "pgyer.update" names a local file, or a file: or localhost URL, of
 * a small JSON {"versionName", "releaseNote", "downloadURL"}. No setting (or one that can't be read)
 * fails the check; the installed version gives no update; any other version is offered. Listeners
 * are called on the main thread, as the service does. downLoadApk copies the file at the URL for
 * real, with progress, and installApk hands it to the package installer.
 */
public class PgyUpdateManager {
	public static final String SETTING = "pgyer.update";
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static DownloadFileListener downloadListener;

	public static class Builder {
		private UpdateManagerListener updateListener;
		private DownloadFileListener fileListener;

		public Builder setForced(boolean forced) {
			return this;
		}

		public Builder setUserCanRetry(boolean canRetry) {
			return this;
		}

		public Builder setDeleteHistroyApk(boolean delete) {
			return this;
		}

		public Builder setUpdateManagerListener(UpdateManagerListener l) {
			updateListener = l;
			return this;
		}

		public Builder setDownloadFileListener(DownloadFileListener l) {
			fileListener = l;
			return this;
		}

		public void register() {
			downloadListener = fileListener;
			final UpdateManagerListener l = updateListener;
			try {
				String setting = System.getProperty(SETTING);
				if (setting == null || setting.isEmpty())
					throw new IllegalStateException("no update setting " + SETTING);
				JsonObject o;
				try (Reader r = new InputStreamReader(open(setting).getInputStream(), "UTF-8")) {
					o = JsonParser.parseReader(r).getAsJsonObject();
				}
				final AppBean bean = new AppBean(o.get("versionName").getAsString(),
						o.has("releaseNote") ? o.get("releaseNote").getAsString() : "",
						o.get("downloadURL").getAsString());
				Context ctx = PgyCrashManager.getContext();
				String installed = ctx == null ? null
						: ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				if (bean.getVersionName().equals(installed))
					main.post(l::onNoUpdateAvailable);
				else
					main.post(() -> l.onUpdateAvailable(bean));
			} catch (final Exception e) {
				main.post(() -> l.checkUpdateFailed(e));
			}
		}
	}

	/** A local path or a URL. */
	static URLConnection open(String where) throws Exception {
		URL url = where.contains(":/") ? new URL(where) : new File(where).toURI().toURL();
		return url.openConnection();
	}

	public static void downLoadApk(final String url) {
		final DownloadFileListener l = downloadListener;
		new Thread(() -> {
			try {
				Context ctx = PgyCrashManager.getContext();
				File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
				String name = url.substring(url.lastIndexOf('/') + 1);
				File apk = new File(dir, name.isEmpty() ? "update.apk" : name);
				URLConnection c = open(url);
				long total = c.getContentLengthLong();
				long done = 0;
				byte[] buf = new byte[8192];
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
						done += n;
						final int percent = total > 0 ? (int) (done * 100 / total) : 0;
						main.post(() -> l.onProgressUpdate(percent));
					}
				}
				main.post(() -> l.onProgressUpdate(100));
				final Uri uri = Uri.fromFile(apk);
				main.post(() -> l.downloadSuccessful(uri));
			} catch (Exception e) {
				main.post(l::downloadFailed);
			}
		}).start();
	}

	public static void installApk(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PgyCrashManager.getContext().startActivity(intent);
	}
}
