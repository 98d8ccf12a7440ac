package com.drabetro.cloud.utils;

import java.util.regex.Pattern;

/**
 * URL pattern for links that android.util.Patterns.WEB_URL does not accept: any http, https or
 * ftp address whose host may be a plain name (e.g. "http://localhost:8080/a") or use characters
 * outside the IANA list, followed by an optional port, path, query and fragment.
 */
public class UrlPatterns {

    public static final Pattern URL_PATTERN = Pattern.compile(
            "^(?i)(https?|ftp)://[^\\s/?#:]+(:\\d{1,5})?([/?#][^\\s]*)?$");
}
