package com.tv.galsalia.module.unique;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 唯一
 */
public class UniqueActivity extends PlainActivity {
}
