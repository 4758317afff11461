/*
 * Builds a request URL by adding to baseUrl the encrypted advertising id, then "&t=" with the
 * encrypted stored token, then, if there is data, "&d=" with the encoded data and "&ds=" with its
 * signature. Each of the two identifiers is encrypted with CipherUtil under the password,
 * Base64-encoded without line wraps, and passed through HashUtil.encode. Nothing is inserted
 * before the advertising id, so baseUrl must already end with that parameter's name and "=".
 */
package jp.co.weltalin.android.mobileinsight.launch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.AdIdUtil;
import jp.co.weltalin.android.mobileinsight.util.CipherUtil;
import jp.co.weltalin.android.mobileinsight.util.HashUtil;
import jp.co.weltalin.android.mobileinsight.util.HmacUtil;

public class QueryBuilder {
    public static String buildQueryString(Context context, String baseUrl, String password, String data) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);

        // NO_WRAP keeps the Base64 output on one line, so no line break ends up in the URL.
        String encodedAdid = Base64.encodeToString(CipherUtil.encrypt(AdIdUtil.getAdvertisingId(context).getBytes(), password), Base64.NO_WRAP);
        sb.append(HashUtil.encode(encodedAdid));
        sb.append("&t=");
        String encodedT = Base64.encodeToString(CipherUtil.encrypt(ClientStorage.getToken(context).getBytes(), password), Base64.NO_WRAP);
        sb.append(HashUtil.encode(encodedT));

        // Empty or null data adds nothing after the token.
        return sb.append(!TextUtils.isEmpty(data) ? buildOptionalParam(data, password) : "")
                .toString();
    }

    // appends the data and its signature, or nothing if either is empty
    private static String buildOptionalParam(String data, String password) {
        // The data is encoded for the URL, but the signature is computed over the raw data.
        String encodedData = HashUtil.encode(data);
        if (TextUtils.isEmpty(encodedData)) {
            return "";
        }
        String encodedSign = HmacUtil.sign(data, password);
        // Both pieces are required: if either is empty, neither &d nor &ds is added, so d never
        // appears without ds.
        if (TextUtils.isEmpty(encodedSign)) {
            return "";
        }
        return new StringBuilder().append("&d=")
                .append(encodedData)
                .append("&ds=")
                .append(encodedSign)
                .toString();
    }
}
