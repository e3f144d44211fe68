package com.tv.galsalia.module.user.activechange;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 活动兑换
 */
public class ActivityChangeActivity extends PlainActivity {
}
