package com.tv.galsalia.module.lookvideo.main;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 视频列表
 */
public class MainpageVideoActivity extends PlainActivity {
}
