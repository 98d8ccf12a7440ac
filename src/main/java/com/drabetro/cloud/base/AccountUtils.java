/*
 * Keeps the signed-in account as a JSON string in local key-value storage under
 * AppConfig.ACCOUNT_INFO. Every getter re-reads and re-parses that string on each call instead of
 * caching it. Login is decided only by whether the stored record has a non-empty member id.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.AccountEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class AccountUtils {
    public static boolean isLogin(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        return accountEntity != null && !TextUtils.isEmpty(accountEntity.getMemberid());
    }

    public static String getMemberId(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        // Returns an empty string rather than null when there is no account or no member id;
        // getNickName follows the same rule.
        return accountEntity != null && !TextUtils.isEmpty(accountEntity.getMemberid()) ? accountEntity.getMemberid() : "";
    }

    public static String getNickName(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        return accountEntity != null && !TextUtils.isEmpty(accountEntity.getNickname()) ? accountEntity.getNickname() : "";
    }

    public static AccountEntity getAccountEntity(Context context) {
        AccountEntity result = null;
        try {
            // A missing record reads as an empty string. Parse failures are caught and printed,
            // leaving null, so callers get null for both an absent record and an unreadable one.
            result = FastJsonTools.createJsonBean(XmlUtils.getInstance(context)
                    .getKeyStringValue(AppConfig.ACCOUNT_INFO, ""), AccountEntity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static void setAccountEntity(Context context, AccountEntity accountEntity) {
        try {
            // If serialization throws, saveKey is never reached and the previously stored record
            // stays in place.
            XmlUtils.getInstance(context).saveKey(AppConfig.ACCOUNT_INFO,
                    FastJsonTools.createJsonString(accountEntity));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getCertHtml(Context context) {
        AccountEntity entity = getAccountEntity(context);
        // Unlike getMemberId and getNickName, this returns null rather than an empty string when
        // no account is stored.
        return entity!=null ? entity.getCert_html() : null;
    }
}
