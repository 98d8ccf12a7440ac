/*
 * Resolves a picked file's Uri to a local path: getPath sorts the address by scheme and, for
 * documents addresses, by provider authority, and each content branch ends in getDataColumn, which
 * asks the content resolver for the MediaStore DATA column of the first matching row. An address
 * it cannot map, a query that fails and a query that finds no row all give null instead of an
 * exception.
 */
package com.drabetro.cloud.base;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File helpers for picked files.
 */
public class FileUtils {

    /**
     * The file path behind a picked file's address (file:, a media or documents content:
     * address); null when it has no local path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // This check goes before the content: branch at the end because documents addresses also
        // use the content scheme, and their ids are not row ids of the plain query.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids look like "primary:DCIM/a.jpg", which becomes the storage root plus
                // "/DCIM/a.jpg"; other volumes, and a path that itself holds a colon (more than
                // two parts), give null.
                String[] split = documentId.split(":");
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A downloads id is either "raw:" plus a path, returned without its four-character
                // prefix, or a number appended to the public downloads table; any other id fails
                // Long.parseLong and gives null.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids are "type:row", e.g. "image:42" queries the external images table with
                // _id=42; an unknown type gives null.
                String[] split = documentId.split(":");
                if (split.length != 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Any other content: address is queried as it is.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Only the first row counts. A provider without the DATA column makes getColumnIndexOrThrow
     * throw IllegalArgumentException, and a refused read throws SecurityException; both end in
     * null, and the finally block closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // the provider has no path for this address
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
