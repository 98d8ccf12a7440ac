package com.cmstopcloud.librarys.db;

public @interface Column {
}
