package com.tv.galsalia.module.yaoshen.ui;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 摇神
 */
public class YaoshenMainActivity extends PlainActivity {
}
