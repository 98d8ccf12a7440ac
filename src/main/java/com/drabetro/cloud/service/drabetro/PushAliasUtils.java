/*
 * Binds or removes the JPush alias for the signed-in member, using the member id string as the
 * alias and its integer value as the request sequence. Both do nothing when no member id is
 * stored.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.base.AccountUtils;

public class PushAliasUtils {

    public static void setPushAlias(Context context) {
        String memberId = AccountUtils.getMemberId(context);
        if (!TextUtils.isEmpty(memberId)) {
            // parseInt throws NumberFormatException for a non-numeric or out-of-range member id,
            // which aborts the call.
            int sequence = Integer.parseInt(memberId);
            //别名
            JPushInterface.setAlias(context, sequence, memberId);
        }
    }

    public static void deletePushAlias(Context context) {
        String memberId = AccountUtils.getMemberId(context);
        if (!TextUtils.isEmpty(memberId)) {
            int sequence = Integer.parseInt(memberId);
            JPushInterface.deleteAlias(context, sequence);
        }
    }

}
