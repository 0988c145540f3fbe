/*
 * A list screen that adds nothing of its own to BaseListActivity.
 */
package com.melsavia.activities;

import com.melsavia.activities.base.BaseListActivity;

public class AcTestActivity extends BaseListActivity {
}
