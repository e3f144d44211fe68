package com.tv.galsalia.module.yaojinbi;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 摇金币
 */
public class YaojinbiActivity extends PlainActivity {
}
