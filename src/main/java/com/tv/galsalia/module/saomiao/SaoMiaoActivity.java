package com.tv.galsalia.module.saomiao;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 扫描
 */
public class SaoMiaoActivity extends PlainActivity {
}
