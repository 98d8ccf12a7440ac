package com.drabetro.cloud.base;

/**
 * Base of the screens that host fragments (getSupportFragmentManager). It has the same template
 * steps, gestures and permission flow as BaseActivity, which already sits on the support
 * library's FragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
