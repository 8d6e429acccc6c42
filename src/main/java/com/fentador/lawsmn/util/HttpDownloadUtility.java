package com.fentador.lawsmn.util;

import android.content.Context;

import com.fentador.lawsmn.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Saves a file under the last segment of its URL's path in saveDir.
 */
public class HttpDownloadUtility {

	public static void downloadFile(Context context, String fileUrl, String saveDir) throws IOException {
		String path = new URL(fileUrl).getPath();
		String fileName = path.substring(path.lastIndexOf('/') + 1);
		FileDownloader.downloadFile(fileUrl, new File(saveDir, fileName));
	}
}
