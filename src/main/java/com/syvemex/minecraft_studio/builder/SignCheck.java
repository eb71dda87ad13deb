package com.syvemex.minecraft_studio.builder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks that the installed package is signed with the certificate whose SHA-1 fingerprint is given,
 * in the "41:AC:…" form (upper-case hex pairs joined by colons).
 */
public class SignCheck {
	private final Context context;
	private final String sha1;

	public SignCheck(Context context, String sha1) {
		this.context = context;
		this.sha1 = sha1;
	}

	/**
	 * True only when the first signing certificate's SHA-1 equals the given fingerprint; a package
	 * without a certificate, or any error, gives false.
	 */
	public boolean check() {
		try {
			Signature[] signs = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signs == null || signs.length == 0)
				return false;
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(signs[0].toByteArray());
			StringBuilder fingerprint = new StringBuilder();
			for (byte b : digest) {
				if (fingerprint.length() > 0)
					fingerprint.append(':');
				fingerprint.append(String.format("%02X", b & 0xFF));
			}
			return fingerprint.toString().equals(sha1);
		} catch (Exception e) {
			return false;
		}
	}
}
