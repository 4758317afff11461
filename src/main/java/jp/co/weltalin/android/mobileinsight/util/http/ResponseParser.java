/*
 * Turns a connected HttpURLConnection into an HttpResponse, accepting status 200 only. Any other
 * status, and any IOException while reading status or body, becomes an HttpException naming the
 * URL; on 200 the body is read as text and returned.
 */
package jp.co.weltalin.android.mobileinsight.util.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * Http Response Parser
 */
public final class ResponseParser {

	public static HttpResponse parse(HttpURLConnection con, String urlString) throws HttpException {

		try {
			int responseCode = con.getResponseCode();
			String responseMessage = con.getResponseMessage();
			Logger.debug("Response " + responseCode + " : " + responseMessage);

			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				String body = readBody(con);
				return new HttpResponse(responseCode, responseMessage, body, null);
			default:
				// Every status but 200, including 201 or 204, fails with no cause, so the actual
				// code shows up only in the debug log.
				String message = "failed request: " + urlString;
				throw new HttpException(message, null);
			}
		} catch (IOException e) {
			String message = "failed request: " + urlString;
			throw new HttpException(message, e);
		}
	}

	private static String readBody(HttpURLConnection con) throws IOException {
		BufferedReader reader = null;

		try {
			StringBuilder buf = new StringBuilder();
			// InputStreamReader uses the platform default charset, and readLine strips line
			// terminators, so a body "a\nb" comes back as "ab".
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String line;
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}

			return buf.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.warn("Failed to close connection", e);
				}
			}
		}
	}
}
