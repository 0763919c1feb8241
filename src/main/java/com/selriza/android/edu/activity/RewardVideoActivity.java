/*
 * Declares an activity with no members of its own, so it behaves exactly as BaseActivity.
 */
package com.selriza.android.edu.activity;

import com.selriza.android.library.BaseActivity;

public class RewardVideoActivity extends BaseActivity {
}
