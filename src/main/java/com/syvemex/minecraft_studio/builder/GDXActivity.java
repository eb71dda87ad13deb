/*
 * Creates a libGDX view without showing it, stores the view and its listener in static fields of
 * PreviewVerClass, bumps reVer, and then finishes at once.
 */
package com.syvemex.minecraft_studio.builder;

import adrt.ADRTLogCatReader;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.syvemex.minecraft_studio.builder.gdx.GDXclass;

public class GDXActivity extends AndroidApplication
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		try
		{
			AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

			PerspectiveCamera camera;
			try
			{
				// The previous listener's camera is kept; if reading it throws, as when gdxclass
				// is still null, a default camera at (0,20,50) aimed at the origin is used
				// instead.
				camera = PreviewVerClass.gdxclass.camera;
			}
			catch(Exception e)
			{
				camera = new PerspectiveCamera();
				camera.position.set(0,20,50);
				camera.lookAt(0, 0, 0);
				camera.near = 1.0f;
				camera.far = 300.0f;
			}

			// Hex color channels are scaled to 0..1, so "#FF8000" gives 1.0, about 0.502 and 0.0.
			float[] clearColor = {
				(float)Color.red(Color.parseColor(PreviewVerClass.color)) / 255,
				(float)Color.green(Color.parseColor(PreviewVerClass.color)) / 255,
				(float)Color.blue(Color.parseColor(PreviewVerClass.color)) / 255
			};
			// Replaced only after its camera was read above.
			PreviewVerClass.gdxclass = new GDXclass();
			PreviewVerClass.gdxclass.loadCubes(camera, clearColor);
			PreviewVerClass.previewView = initializeForView(PreviewVerClass.gdxclass, config);
			PreviewVerClass.reVer++;
			finish();
		}
		catch(Exception e)
		{
			// Any failure shows a toast with the error title string and closes the activity.
			Toast.makeText(ExplorerActivity.ea, R.string.error_title, Toast.LENGTH_SHORT).show();
			finish();
		}
	}


}
