/*
 * Stand-in for the SDL player's drawing surface (org.libsdl.app); nothing draws on it here.
 */
package org.libsdl.app;

import android.content.Context;
import android.view.SurfaceView;

public class SDLSurface extends SurfaceView {

	public SDLSurface(Context context) {
		super(context);
	}
}
