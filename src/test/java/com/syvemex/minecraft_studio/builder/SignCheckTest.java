/*
 * Checks SignCheck against signatures planted in Robolectric's package manager: a missing
 * signature, or a certificate with another SHA-1 fingerprint, is refused, and a matching one is
 * accepted.
 */
package com.syvemex.minecraft_studio.builder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SignCheckTest {
	private static final String APP_SHA1 = "41:AC:53:CE:33:2C:C8:1F:6D:38:D2:12:51:AF:BB:24:CE:8B:EE:0D";
	/** SHA-1 of the bytes "abc" (FIPS 180 test vector). */
	private static final String ABC_SHA1 = "A9:99:3E:36:47:06:81:6A:BA:3E:25:71:78:50:C2:6C:9C:D0:D8:9D";

	private Application signedWith(String certificate) {
		Application app = RuntimeEnvironment.getApplication();
		// Overwrites the signatures of the one shared Application's package info, so each call
		// replaces the last; the certificate is just the ASCII bytes of the string, so its
		// fingerprint is the SHA-1 of those bytes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				certificate == null ? null
						: new Signature[] {new Signature(certificate.getBytes(StandardCharsets.US_ASCII))};
		return app;
	}

	@Test
	public void refusesAMissingOrOtherCertificate() {
		// The second case signs with "abc" but expects APP_SHA1, so only the fingerprint mismatch
		// can make it fail.
		assertFalse(new SignCheck(signedWith(null), APP_SHA1).check());
		assertFalse(new SignCheck(signedWith("abc"), APP_SHA1).check());
	}

	@Test
	public void acceptsTheCertificateWithTheGivenFingerprint() {
		assertTrue(new SignCheck(signedWith("abc"), ABC_SHA1).check());
	}
}
