package com.drabetro.cloud.consult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.drabetro.maoming.R;

/**
 * The name the consult section goes by: the channel name its host gave ("title", or
 * "consult_title" for the list opened from the header), else the one of the fragment it sits
 * in, else the default name.
 */
public class ConsultTitleHelper {

    public static String getConsultTitle(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            Bundle args = f.getArguments();
            if (args != null) {
                if (!TextUtils.isEmpty(args.getString("title"))) {
                    return args.getString("title");
                }
                if (!TextUtils.isEmpty(args.getString("consult_title"))) {
                    return args.getString("consult_title");
                }
            }
        }
        return fragment.getString(R.string.consult_default_title);
    }
}
