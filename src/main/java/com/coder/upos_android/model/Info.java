/*
 * Carries release data read from the server: version strings for the main APK and the coupon APK,
 * a download URL and a contract user.
 */
package com.coder.upos_android.model;

public class Info {
    private int info_idx;
    private String apk_version;
    private String apk_version_coupon;
    private String apk_url;
    private String contract_user;


    public String getApk_version() {
        return apk_version;
    }
    public String getApk_version_coupon() {
        return apk_version_coupon;
    }
       public String getApk_url() {
        return apk_url;
    }

    public String getContract_user() {
        // A missing value becomes an empty string, so callers can display or compare it without a
        // null check.
        if (contract_user == null) {
            return "";
        }
        return contract_user;
    }
}
