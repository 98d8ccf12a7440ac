package com.drabetro.cloud.base;

/**
 * Base of the screens that show a Tencent MapView. The map view served here needs no map
 * activity around it (the screen forwards resume, pause, stop and destroy to its MapView), so a
 * map screen has the template steps, gestures and permissions of BaseActivity.
 */
public abstract class BaseMapActivity extends BaseActivity {
}
