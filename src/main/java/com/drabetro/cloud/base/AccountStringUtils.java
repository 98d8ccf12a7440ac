/*
 * Builds account-related display strings by putting the app's display name into a string
 * resource's format placeholder. The resource is either the default account resource or one the
 * caller picks.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class AccountStringUtils {

    public static String getCloudAccount(Context mContex) {
        return String.format(mContex.getString(R.string.account), getCloudName(mContex));
    }

    public static String getCloudAccountOther(Context mContex, int stringResID) {
        // The caller's resource should hold exactly one string specifier; String.format ignores
        // extra arguments but throws MissingFormatArgumentException if the resource expects more.
        return String.format(mContex.getString(stringResID), getCloudName(mContex));
    }

    /**
     * Falls back to the app_name resource unless the start entity, its super settings and a
     * non-empty short name are all present, in which case the short name wins.
     */
    private static String getCloudName(Context mContex) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(mContex);
        String cloudName = mContex.getString(com.drabetro.maoming.R.string.app_name);
        if (entity != null && entity.getSupersetting() != null && !StringUtils.isEmpty(entity.getSupersetting().getShortname())) {
            cloudName = entity.getSupersetting().getShortname();
        }
        return cloudName;
    }

}
