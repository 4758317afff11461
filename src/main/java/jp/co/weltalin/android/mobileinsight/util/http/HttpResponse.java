/*
 * Holds one HTTP response: status code, reason message, body text and header map, all set once in
 * the constructor. The header map is stored as passed rather than copied.
 */
package jp.co.weltalin.android.mobileinsight.util.http;

import java.util.List;
import java.util.Map;

public class HttpResponse {

    private final int code;
    private final String message;
    private final String body;
    private final Map<String, List<String>> headers;

    public HttpResponse(int code, String message, String body, Map<String, List<String>> headers) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }
}
