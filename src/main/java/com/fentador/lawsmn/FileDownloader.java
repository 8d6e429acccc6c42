/*
 * Downloads the body of an HTTP(S) URL and writes it unchanged into the given File, which
 * FileOutputStream opens as an output file and truncates. Every failure prints a stack trace and
 * is rethrown to the caller.
 */
package com.fentador.lawsmn;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    private static final int MEGABYTE = 1024 * 1024;

    public static void downloadFile(String fileUrl, File directory) throws IOException {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(directory)) {

                // Copies in 1 MiB (1048576-byte) chunks; read returns -1 at end of stream, which
                // ends the loop.
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                while((bufferLength = inputStream.read(buffer))>0 ){
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
            } finally {
                // Runs after try-with-resources has closed both streams, and also when reading or
                // writing fails.
                urlConnection.disconnect();
            }

        } catch (FileNotFoundException e) {
            // Each handler rethrows the same exception, so callers still see its original type.
            e.printStackTrace();
            throw e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

}
