/*
 * Case-insensitive scheme and host checks on a URL; a null URL or a null expected value never
 * matches.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.net.Uri;

public class UrlMatcher {

    public static boolean matchesScheme(String url, String scheme) {
        // A relative URL parses to a null scheme, which equalsIgnoreCase treats as no match.
        return url != null && scheme != null && scheme.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public static boolean matchesHost(String url, String host) {
        return url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
