package com.cmstopcloud.librarys.db;

public @interface Table {
}
