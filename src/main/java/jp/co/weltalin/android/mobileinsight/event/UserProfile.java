/*
 * Holds the current user's profile in memory: a customer id, a gender code, a birth year, a single
 * legacy attribute, a capped map of sanitized attributes, and a mail address. The setters
 * normalize their input. A gender other than male or female becomes unknown, a non-positive birth
 * year becomes 0, attribute names and values go through AttributeSanitizer, and the mail address
 * is encoded with the app secret from AppConfig. reset restores every field to its empty default
 * and replaces the attribute map with a new one.
 */
package jp.co.weltalin.android.mobileinsight.event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.weltalin.android.mobileinsight.MIUserData;
import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.AttributeSanitizer;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class UserProfile {
    
    private String customerId;
        
    // 0: male, 1: female, 2: unknown
    private int gender;
    
    /**
     * Birth is stored as a plain year, and 0 means unset.
     */
    private int birth;

    private String attribute;

    /**
     * This is a ConcurrentHashMap, which rejects null keys and values, so addAttribute checks for
     * null before putting. getAttributes returns this live map itself.
     */
    private Map<String, String> attributes;

    private String mailAddress;

    public UserProfile() {
        reset();
    }
    
    public void reset() {
        customerId = "";
        gender = MIUserData.GENDER_UNKNOWN;
        birth = 0;
        attribute = "";
        // reset makes a new map, so a map obtained earlier through getAttributes keeps its old
        // entries.
        attributes = new ConcurrentHashMap<String, String>();
        mailAddress = "";
    }
    
    public String getCustomerId() {
        return this.customerId;
    }
    
    /**
     * The id is stored exactly as passed, including null or an empty string.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        Logger.debug("Set customerId: [" + this.customerId + "]");
    }
    
    public int getGender() {
        return this.gender;
    }
    
    public void setGender(int gender) {
        if (gender == MIUserData.GENDER_MALE || gender == MIUserData.GENDER_FEMALE) {
            this.gender = gender;
        } else {
            this.gender = MIUserData.GENDER_UNKNOWN;
        }
        Logger.debug("Set gender: [" + genderLabel(this.gender) + "]");
    }
    
    public String getBirth() {
        return birthYearString(this.birth);
    }
    
    public void setBirth(int birth) {
        // For example, -5 is stored as 0 and 1985 is stored as 1985.
        this.birth = birth > 0 ? birth : 0 ;
        Logger.debug("Set birth: [" + this.birth + "]");
    }
    
    /**
     * The label is used only in log output. Stored genders are always one of the three codes
     * because setGender normalizes them.
     */
    private String genderLabel(int gender) {
        switch (gender) {
        case MIUserData.GENDER_MALE:
            return "MALE";
        case MIUserData.GENDER_FEMALE:
            return "FEMALE";
        case MIUserData.GENDER_UNKNOWN:
            return "UNKNOWN";
        }
        return "ERROR";
    }
    
    private String birthYearString(int birth) {
        if (birth < 1) {
            return "";
        }
        // clear removes the current time fields so that only the year is set. The month argument 1
        // is February, since Calendar months start at zero, but only the year is formatted. For
        // example, 1985 gives "1985" and 999 gives "0999".
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(birth, 1, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(c.getTime());
    }

    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    public void addAttribute(String attrName, String attrValue) {
        // The size check comes before everything else, so a full map rejects even a value for a
        // key that already exists.
        if (AttributeSanitizer.isAttributesFull(this.attributes.size())) {
            Logger.warn("User attributes is full.");
            return;
        }
        if (attrName == null || attrValue == null) {
            Logger.warn("key or value is null on User attributes.");
            return;
        }
        // Entries are stored under the sanitized key. removeAttribute matches its argument
        // directly, so a caller must pass the name as sanitized, and it must not be null.
        String name = AttributeSanitizer.sanitizeKey(attrName);
        String value = AttributeSanitizer.sanitizeValue(attrValue);
        this.attributes.put(name, value);
        Logger.debug("Add attributes: [" + this.attributes + "]");
    }

    public void removeAttribute(String attrName) {
        this.attributes.remove(attrName);
    }

    public String getMailAddress() {
        return this.mailAddress;
    }

    /**
     * This stores the value unencoded. setMailAddressEncoded is the path that encodes.
     */
    public void setMailAddress(String mail) {
        this.mailAddress = mail;
    }
    
    public void setMailAddressEncoded(String mail) {
        // A null or empty address clears the stored value to "".
        if (ArgumentValidator.isNullOrEmpty(mail)) {
            setMailAddress("");
            return;
        }
        // An address that is too long, or that fails to encode, is logged and the previously
        // stored address is kept.
        if (AttributeSanitizer.isMailTooLong(mail.length())) {
            Logger.error("User mail address is too long.");
            return;
        }
        
        String encoded = AttributeSanitizer.encodeMailAddress(mail, AppConfig.getInstance().getAppSecret());
        if (encoded == null) {
            Logger.error("User mail address encoding error.");
            return;
        }
        setMailAddress(encoded);
        Logger.debug("Set mail address: [" + mail + "]");
    }

    /**
     * This single legacy attribute is separate from the attributes map and is not sanitized.
     */
    @Deprecated
    public String getAttribute() {
        return this.attribute;
    }

    @Deprecated
    public void setAttribute(String attr) {
        this.attribute = attr;
        Logger.debug("Set attribute: [" + this.attribute + "]");
    }
}
