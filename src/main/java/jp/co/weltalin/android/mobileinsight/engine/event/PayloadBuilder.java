/*
 * Assembles the upload payload as nested JSON objects: "meta" (identifier and app), "environment"
 * and "user" (segment and customer identifier). The values come from ClientStorage, ConfigCache,
 * UserDataStore and Android device and telephony services. `createPayload` builds the skeleton,
 * and `addEvents` then attaches a stored event array string under "event", the key that
 * `TrackerRequest.parseLaunchInfo` reads. Any JSONException is rethrown as MobileInsightException.
 * Missing string values are mostly normalised to "", but some are left null, and `JSONObject.put`
 * with a null value leaves that key out of the output.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.MIUserData;
import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;
import jp.co.weltalin.android.mobileinsight.util.AdIdUtil;
import jp.co.weltalin.android.mobileinsight.util.DeviceUtil;
import jp.co.weltalin.android.mobileinsight.util.HashUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.PermissionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    /**
     * Each section is fully built before anything is put into `payload`, so a failure in any
     * builder leaves no partial object to return.
     */
    public static JSONObject createPayload(Context context, String appId)
            throws MobileInsightException {

        JSONObject payload;

        try {
            payload = new JSONObject();

            JSONObject meta = createMeta(context, appId);
            JSONObject environment = createEnvironment(context);
            JSONObject user = createUser(context);

            payload.put("meta", meta);
            payload.put("environment", environment);

            //*****************************
            //user
            //*****************************
            payload.put("user", user);
        } catch (JSONException e) {
            throw new MobileInsightException("Failed to parse JSON", e);
        }

        return payload;
    }

    /**
     * `eventsStr` must be a JSON array string, such as the one EventLogStore saves; an empty or
     * malformed string throws MobileInsightException.
     */
    public static void addEvents(JSONObject payload, String eventsStr)
            throws MobileInsightException {

        JSONArray eventArray;

        try {
            eventArray = new JSONArray(eventsStr);
            payload.put("event", eventArray);
        } catch (JSONException e) {
            throw new MobileInsightException("Failed to parse JSON", e);
        }
    }

    private static JSONObject createMeta(Context context, String appId) throws JSONException {
        JSONObject identifier = createIdentifier(context);
        JSONObject app = createApp(context, appId);
        JSONObject meta = new JSONObject();

        //*****************************
        //meta
        //*****************************
        meta.put("identifier", identifier);
        meta.put("app", app);

        return meta;
    }

    /**
     * Every string identifier except `temporaryUuid` and `installReferer` is forced to "" when
     * empty, so those keys are always present in the output.
     */
    private static JSONObject createIdentifier(Context context) throws JSONException {
        String idfa = AdIdUtil.getAdvertisingId(context);
        if (TextUtils.isEmpty(idfa)) {
            idfa = "";
        }
        boolean idfaOptout = AdIdUtil.isOptedOut(context);
        String bcookie = ClientStorage.getBcookie(context);
        if (TextUtils.isEmpty(bcookie)) {
            bcookie = "";
        }
        String ucookie = ClientStorage.getUcookie(context);
        if (TextUtils.isEmpty(ucookie)) {
            ucookie = "";
        }
        String fp = ClientStorage.getFBeaconId(context);
        if (TextUtils.isEmpty(fp)) {
            fp = "";
        }
        String permanentUuid = "";
        String temporaryUuid = ClientStorage.getTemporaryUuid(context);
        String idfv = "";
        String ymiTrackId = ClientStorage.getYmiTrackId(context);
        if (TextUtils.isEmpty(ymiTrackId)) {
            ymiTrackId = "";
        }
        String gclid = ClientStorage.getGclid(context);
        if (TextUtils.isEmpty(gclid)) {
            gclid = "";
        }
        Config config = ConfigCache.getInstance().getConfig();
        // Without a cached config, or with install referrer disabled, this is null, so the
        // "install_referer" key is omitted rather than sent empty.
        String installReferer = (config != null && config.isInstallReferrerEnabled()) ? ClientStorage.getReferrer(context) : null;

        JSONObject identifier = new JSONObject();

        identifier.put("idfa", idfa);
        identifier.put("idfa_optout", idfaOptout);
        identifier.put("bcookie", bcookie);
        identifier.put("ucookie", ucookie);
        identifier.put("fp", fp);
        identifier.put("permanent_uuid", permanentUuid);
        identifier.put("temporary_uuid", temporaryUuid);
        identifier.put("idfv", idfv);
        identifier.put("ymi_trackid", ymiTrackId);
        identifier.put("gclid", gclid);
        identifier.put("install_referer", installReferer);

        return identifier;
    }

    private static JSONObject createApp(Context context, String appId) throws JSONException {
        String bundleid = context.getPackageName();
        if (TextUtils.isEmpty(bundleid)) {
            bundleid = "";
        }
        // Caps the launch count at 255; a stored count of 300 is sent as 255.
        int actionCount = Math.min(255, ClientStorage.getLaunchCount(context));

        JSONObject app = new JSONObject();

        app.put("bundleid", bundleid);
        // `Integer.valueOf` throws NumberFormatException for a non-numeric `appId`, and that
        // escapes the JSONException catch in `createPayload`.
        app.put("id", Integer.valueOf(appId));
        app.put("ob_count", actionCount);

        return app;
    }

    private static JSONObject createEnvironment(Context context) throws JSONException {
        Map<String, Integer> screenSize = DeviceUtil.getScreenSize(context);
        // Unboxes the "width" and "height" entries from the map returned by
        // `DeviceUtil.getScreenSize`.
        int width = screenSize.get("width");
        int height = screenSize.get("height");
        Locale locale = DeviceUtil.getLocale(context);
        String mcc = getSimOperator(context);
        String sdkVersion = "3.8.4";
        String appVersion = DeviceUtil.getAppVersion(context);
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
        String osVersion = DeviceUtil.getOsVersion();
        String ua = DeviceUtil.getUserAgent();
        // Uses the 0, 1, 2 codes of `getNetworkType`.
        int wifi = getNetworkType(context);
        // `cc` and `lang` may be null, in which case their keys are omitted from "environment".
        String cc = getSimCountryIso(context);
        String lang = getLanguage(context);
        String model = getModel();
        String buildId = Build.ID;
        JSONObject environment = new JSONObject();

        environment.put("layout_w", width);
        environment.put("layout_h", height);
        environment.put("locale", locale);
        environment.put("mcc", mcc);
        environment.put("sdk_version", sdkVersion);
        environment.put("app_version", appVersion);
        environment.put("os_version", osVersion);
        environment.put("os", 2);
        environment.put("ua", ua);
        environment.put("wifi", wifi);
        environment.put("cc", cc);
        environment.put("lang", lang);
        environment.put("model", model);
        environment.put("build_id", buildId);
        environment.put("system_name", "Android");

        return environment;
    }

    private static JSONObject createUser(Context context) throws JSONException {
        JSONObject segment = createSegment(context);
        JSONObject identifier = createCustomerIdentifier(context);
        JSONObject user = new JSONObject();

        //*****************************
        //user
        //*****************************
        user.put("segment", segment);
        user.put("identifier", identifier);

        return user;
    }

    /**
     * Each field falls back independently: gender -1 becomes `MIUserData.GENDER_UNKNOWN`, empty
     * strings become "", and "attributes" stays an empty object unless the profile has entries.
     */
    private static JSONObject createSegment(Context context) throws JSONException {
        JSONObject segment;
        int gender = -1;
        String birth = null;
        String attribute = null;
        String mailAddress = null;
        JSONObject attributes = new JSONObject();
        final UserProfile userProfile = UserDataStore.getInstance(context).loadUserData();

        if (userProfile != null) {
            gender = userProfile.getGender();
        }
        if (gender == -1) {
            gender = MIUserData.GENDER_UNKNOWN;
        }

        if (userProfile != null) {
            birth = userProfile.getBirth();
        }
        if (TextUtils.isEmpty(birth)) {
            birth = "";
        }

        if (userProfile != null) {
            attribute = userProfile.getAttribute();
        }
        if (TextUtils.isEmpty(attribute)) {
            attribute = "";
        }

        if (userProfile != null) {
            mailAddress = userProfile.getMailAddress();
        }
        if (TextUtils.isEmpty(mailAddress)) {
            mailAddress = "";
        }

        if (userProfile.getAttributes() != null && !userProfile.getAttributes().isEmpty()) {
            // Converts the profile's attribute map directly into a JSON object, one key per
            // attribute.
            attributes = new JSONObject(userProfile.getAttributes());
        }

        segment = new JSONObject();

        //*****************************
        //segment
        //*****************************
        segment.put("gender", gender);
        segment.put("birth", birth);
        segment.put("attribute", attribute);
        segment.put("attributes", attributes);
        segment.put("mail_address", mailAddress);

        return segment;
    }

    /**
     * A missing customer id is hashed as the empty string, so "customer_id" always carries a
     * hashed value and never the raw id.
     */
    private static JSONObject createCustomerIdentifier(Context context) throws JSONException {
        final UserProfile userProfile = UserDataStore.getInstance(context).loadUserData();
        String customerId = null;

        if (userProfile != null) {
            customerId = userProfile.getCustomerId();
        }
        if (TextUtils.isEmpty(customerId)) {
            customerId = "";
        }
        customerId = HashUtil.hash(customerId);
        JSONObject identifier = new JSONObject();

        identifier.put("customer_id", customerId);

        return identifier;
    }

    private static String getSimOperator(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();

        // An absent operator becomes "", unlike `getSimCountryIso`, where an empty value becomes
        // null and the key is dropped.
        return simOperator == null ? "" : simOperator;
    }

    // 0: wifi, 1: mobile, 2: other / unknown
    private static int getNetworkType(Context context) {
        // Starts at 2, so a missing permission, no connection or an unrecognised type all report
        // "other".
        int type = 2;

        if (!PermissionUtil.hasNetworkStatePermission(context)) {
            Logger.error("Not allow permission: ACCESS_NETWORK_STATE");
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                type = 2;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                String typeName = activeNetworkInfo.getTypeName();

                if (typeName.equalsIgnoreCase("WIFI")) {
                    type = 0;
                } else if (typeName.equalsIgnoreCase("MOBILE")) {
                    type = 1;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                type = getNetworkTypeLegacy(cm);
            } else {
                type = getNetworkTypeFromNetworks(cm);
            }
        }

        return type;
    }

    /**
     * Maps legacy ConnectivityManager types: the mobile variants report 1, wifi 0, anything else 2.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static int getNetworkTypeLegacy(ConnectivityManager cm) {
        // Asks the ConnectivityManager for the active network again instead of reusing the info
        // already checked by the caller.
        switch (cm.getActiveNetworkInfo().getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 0;
            default:
                return 2;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static int getNetworkTypeFromNetworks(ConnectivityManager cm) {
        // The active network is inspected; none, or one without info, reports 2.
        Network network = cm.getActiveNetwork();
        NetworkInfo networkInfo = network == null ? null : cm.getNetworkInfo(network);

        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    return 1;
                case ConnectivityManager.TYPE_WIFI:
                    return 0;
                default:
                    return 2;
            }
        } else {
            return 2;
        }
    }

    private static String getSimCountryIso(Context context) {
        String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

        return TextUtils.isEmpty(simCountryIso) ? null : simCountryIso;
    }

    /**
     * Returns the locale's language in lower case, or null when there is no locale or its language
     * is empty, in which case "lang" is omitted.
     */
    private static String getLanguage(Context context) {
        String language = null;
        Locale loc = DeviceUtil.getLocale(context);

        if (loc != null) {
            String localeLanguage = loc.getLanguage();
            if (!TextUtils.isEmpty(localeLanguage)) {
                language = localeLanguage.toLowerCase();
            }
        }

        return language;
    }

    private static String getModel() {
        return Build.MODEL;
    }
}
