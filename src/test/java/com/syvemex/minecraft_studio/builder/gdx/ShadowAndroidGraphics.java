package com.syvemex.minecraft_studio.builder.gdx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the device's GL check: Robolectric has no EGL, so libGDX's
 * AndroidGraphics.checkGL20() would fail. With it, GDXActivity's initializeForView runs for real and
 * returns its view; no GL surface is made, so the renderer's create() and render() never run here.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
