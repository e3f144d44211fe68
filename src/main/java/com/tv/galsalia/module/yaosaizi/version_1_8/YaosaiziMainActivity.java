package com.tv.galsalia.module.yaosaizi.version_1_8;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 摇骰子
 */
public class YaosaiziMainActivity extends PlainActivity {
}
