package com.mimerix.sbasdk.activitys;

import android.app.Activity;

/**
 * Base of the SDK's own activities.
 */
public class BaseActivity extends Activity {
}
