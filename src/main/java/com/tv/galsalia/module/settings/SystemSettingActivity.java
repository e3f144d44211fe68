package com.tv.galsalia.module.settings;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 系统设置
 */
public class SystemSettingActivity extends PlainActivity {
}
