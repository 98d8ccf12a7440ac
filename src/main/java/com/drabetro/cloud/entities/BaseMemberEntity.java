package com.drabetro.cloud.entities;

/**
 * Answer of the member calls whose body the app does not read (bind, edit, password, logout,
 * sms check); only success or failure matters.
 */
public class BaseMemberEntity {
}
