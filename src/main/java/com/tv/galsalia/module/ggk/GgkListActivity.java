package com.tv.galsalia.module.ggk;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 刮刮卡列表
 */
public class GgkListActivity extends PlainActivity {
}
