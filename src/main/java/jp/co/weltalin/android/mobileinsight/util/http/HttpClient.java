/*
 * Sends one blocking GET or POST request per call through HttpURLConnection and hands the
 * connected stream to ResponseParser for the result. Both public methods funnel into execute,
 * which opens the connection, applies headers, method and body, sets 5000 ms connect and read
 * timeouts, connects and parses. Once a connection exists it is disconnected in finally, and any
 * IOException on the way is rethrown as HttpException naming the URL.
 */
package jp.co.weltalin.android.mobileinsight.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * HTTP Client
 */
public class HttpClient {

	public static HttpResponse get(String url, Map<String, String> headers) throws HttpException {
		// The body is null here, which setRequestBody never touches because it writes a body only
		// for POST.
		return execute(url, "GET", null, headers);
	}

	public static HttpResponse post(String url, byte[] postData, Map<String, String> headers) throws HttpException {
		return execute(url, "POST", postData, headers);
	}

	private static HttpResponse execute(String url, String method, byte[] postData, Map<String, String> headers) throws HttpException {
		HttpURLConnection con = null;

		try {
			con = openConnection(url);
			setHeaders(con, headers);
			setRequestBody(con, method, postData);
			setConnectTimeout(con, 5000);
			setReadTimeout(con, 5000);

			con.connect();

			// Parsing runs before the finally block, so the whole body is read before disconnect
			// releases the connection.
			return ResponseParser.parse(con, url);
		} catch (IOException e) {
			String message = "Failed to connect to server: " + url;
			throw new HttpException(message, e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private static HttpURLConnection openConnection(String urlString) throws IOException {
		// A malformed URL throws MalformedURLException, an IOException, so execute rewraps it as
		// HttpException.
		URL url = new URL(urlString);
		Logger.debug("Set request url : " + url);

		if (url.getProtocol().equals("https")) {
			return (HttpsURLConnection) url.openConnection();
		} else {
			return (HttpURLConnection) url.openConnection();
		}
	}

	private static void setHeaders(HttpURLConnection con, Map<String, String> headers) {
		Logger.debug("Set http header : ");

		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				con.setRequestProperty(key, value);
				Logger.debug(key + " : " + value);
			}
		}
	}

	private static void setRequestBody(HttpURLConnection con, String method, byte[] postData) throws IOException {
		con.setRequestMethod(method);

		if (method.equals("POST")) {
			// setDoOutput(true) must come before getOutputStream, and getting that stream connects
			// implicitly, which is why execute sets headers before this call.
			con.setDoOutput(true);

			OutputStream os = con.getOutputStream();
			os.write(postData);
		}
	}

	private static void setConnectTimeout(HttpURLConnection con, int timeout) {
		con.setConnectTimeout(timeout);
	}

	private static void setReadTimeout(HttpURLConnection con, int timeout) {
		con.setReadTimeout(timeout);
	}
}
