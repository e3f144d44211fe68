package com.tv.galsalia.module.lastnotice;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 最新公告
 */
public class LastNoticeActivity extends PlainActivity {
}
