/*
 * Stand-in for the SDL player's OpenGL renderer of luxury gift and egg animations
 * (org.libsdl.app with its native decoder). It only clears the surface to transparent.
 */
package org.libsdl.app;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AlphaRenderer implements GLSurfaceView.Renderer {

	/** Told when an egg animation starts, with the number of eggs it shows. */
	public interface onEggPlayer {
		void onEggStartShow(int number);
	}

	private final int mWidth, mHeight;

	public AlphaRenderer(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/** Frees what the native decoder holds; the stand-in holds nothing. */
	public static void nativeDone() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, Math.min(width, mWidth), Math.min(height, mHeight));
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
