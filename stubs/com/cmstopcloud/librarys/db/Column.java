// Replacement for the vendor database helpers (not served here), written from its callers:
// marks a field stored as a table column (read at run time by the app's DbManager).
package com.cmstopcloud.librarys.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
}
