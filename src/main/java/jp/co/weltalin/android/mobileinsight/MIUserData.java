/*
 * Public wrapper over an internal UserProfile that lets apps read and write the user id, gender,
 * birth, free-form attributes and a mail address. Each accessor forwards to the profile inside its
 * own try/catch and logs any exception. Getters then return a fallback instead of throwing, so a
 * failure in the profile never reaches the caller. The package-private setUserData and getUserData
 * let the controller swap in the profile held by the service, or take out the profile to hand it
 * on.
 */
package jp.co.weltalin.android.mobileinsight;

import java.util.Map;

import jp.co.weltalin.android.mobileinsight.event.UserProfile;
import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * 各ユーザにひもづく、さまざまな情報を設定する事が出来るクラスです。
 */
public final class MIUserData {

    /**
     * 性別：男性
     */
    public static final int GENDER_MALE = 0;

    /**
     * 性別：女性
     */
    public static final int GENDER_FEMALE = 1;

    /**
     * 性別：不明
     */
    public static final int GENDER_UNKNOWN = 2;

    /**
     * Starts with a fresh profile, so an instance made with new works on its own; values set on it
     * stay here until MobileInsightController.setUserData reads them through getUserData.
     */
    private UserProfile mUserData = new UserProfile();

    /**
     * ユーザーIDを取得します。
     * @return ユーザーID
     */
    public String getId() {
        String id = null;
        try {
            // If the profile throws, null is returned, so callers must allow for a null id.
            id = mUserData.getCustomerId();
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
        return id;
    }

    /**
     * ユーザーIDを設定します。
     * @param id ユーザーID
     */
    public void setId(String id) {
        try {
            mUserData.setCustomerId(id);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * ユーザーの性別を取得します。<br>
     * 取得に失敗した場合は - GENDER_UNKNOWN - となります。
     * @return ユーザーの性別
     *  * <ul>
     * 	* <li>男性 - GENDER_MALE</li>
     * 	* <li>女性 - GENDER_FEMALE</li>
     * 	* <li>不明 - GENDER_UNKNOWN</li>
     * 	* </ul>
     */
    public int getGender() {
        // Preset to GENDER_UNKNOWN so that this value comes back if the profile throws.
        int gender = GENDER_UNKNOWN;
        try {
            gender =  mUserData.getGender();
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
        return gender;
    }

    /**
     * ユーザーの性別を設定します。
     * @param gender 性別
     *  * <ul>
     * 	* <li>男性 - GENDER_MALE</li>
     * 	* <li>女性 - GENDER_FEMALE</li>
     * 	* <li>不明 - GENDER_UNKNOWN</li>
     * 	* </ul>
     */
    public void setGender(int gender) {
        try {
            // No range check is made here; any int, not only the three GENDER constants, is handed
            // to the profile as is.
            mUserData.setGender(gender);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * 誕生日を取得します。
     * @return 誕生日
     */
    public String getBirth() {
        String birth = null;
        try {
            birth = mUserData.getBirth();
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
        return birth;
    }

    /**
     * 誕生日を設定します。
     * @param birth 誕生日
     */
    public void setBirth(int birth) {
        try {
            // Birth is set as an int but read back as a String; this class does no conversion
            // between the two and passes each value straight through.
            mUserData.setBirth(birth);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * ユーザーデータのAttributesを取得します。
     * @return Attributes
     */
    public Map<String, String> getAttributes() {
        Map<String, String> attributes = null;
        try {
            attributes = mUserData.getAttributes();
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
        return attributes;
    }

    /**
     * ユーザーデータのAttributesを設定します。
     * @param key キー
     * @param val 値
     */
    public void setAttributes(String key, String val) {
        try {
            // Only one key and value go to the profile per call, despite the plural name, so call
            // it once for each attribute.
            mUserData.addAttribute(key, val);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * ユーザーデータの属性を削除します。
     * @param key キー
     */
    public void deleteAttributes(String key) {
        try {
            mUserData.removeAttribute(key);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * メールアドレスを設定します。
     * @param mailAddress メールアドレス
     */
    public void setMailAddress(String mailAddress) {
        try {
            // The address is handed to the profile's encoding setter as given, with no format
            // check here.
            mUserData.setMailAddressEncoded(mailAddress);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * ユーザーデータのAttributesを取得します。
     * @return Attributes
     * @deprecated こちらではなくgetAttributesをご利用ください
     */
    @Deprecated
    public String getAttribute() {
        String attribute = null;
        try {
            attribute = mUserData.getAttribute();
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
        return attribute;
    }

    /**
     * ユーザーデータのAttributesを設定します。
     * @param attribute アトリビュート
     * @deprecated こちらではなくsetAttributesをご利用ください
     */
    @Deprecated
    public void setAttribute(String attribute) {
        try {
            mUserData.setAttribute(attribute);
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
        }
    }

    /**
     * ユーザデータを保持するクラスを変更します
     * @param data ユーザデータを返すようにしたいクラス
     */
    void setUserData(UserProfile data) {
        // Replaces the backing profile, so later getters and setters on this wrapper act on that
        // object directly; MobileInsightController.getUserData uses this to expose the service's
        // profile.
        mUserData = data;
    }

    /**
     * ユーザデータを返します
     * @return ユーザデータ
     */
    UserProfile getUserData() {
        return mUserData;
    }
}
