/*
 * Sends one HTTP request per call and reads the whole response body into a UTF-8 string. The URL
 * goes through redirect and then encode, so an override server still gets the encoded path. POST
 * sends params as a UTF-8 form body; any other method value sends a plain GET and ignores params.
 */
package com.fentador.lawsmn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes the app's HTTP calls and returns the response body, or null when the request fails.
 * The system property lawsmn.server, when set, replaces the scheme and host of every URL.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url, method, null);
	}

	/**
	 * Any IOException, including the one getInputStream throws for an HTTP error status, is
	 * printed and turned into null, so callers must treat null as failure.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(encode(redirect(url))).openConnection();
			if (method == POST) {
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (NameValuePair pair : params) {
						if (form.length() > 0)
							form.append('&');
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0)
				body.write(buffer, 0, length);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String redirect(String url) {
		String server = System.getProperty("lawsmn.server");
		return server == null ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", server);
	}

	/** Percent-encodes spaces and non-ASCII letters as UTF-8; what is already encoded stays. */
	private static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Bytes 0x00 to 0x20 and 0x7F upward become %XX; a space becomes %20, and each byte of
			// a two-byte UTF-8 letter becomes its own triple. % and & are printable ASCII and pass
			// through, so encoded text stays unchanged and & still splits parameters.
			if (c <= 0x20 || c >= 0x7f)
				sb.append(String.format("%%%02X", c));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}
}
