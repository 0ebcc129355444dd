package com.welvidor.natives.zcommon.util;

import android.content.Context;

import com.welvidor.natives.zcommon.CommonData;

import java.io.File;

public class FilesUtil {

	/** Sets CommonData's cache folders (gift images, gift animations, car images, voice) under the app's files. */
	public static void initFilePath(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		CommonData.PNG_DIR = dir(root, "ivp/png");
		CommonData.GIF_DIR = dir(root, "ivp/gif");
		CommonData.CAR_PNG_DIR = dir(root, "ivp/car");
		CommonData.VOICE_DIR = dir(root, "ivp/voice");
	}

	private static String dir(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
