package com.tv.galsalia.module.user.coinchanged;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 金币明细
 */
public class CoinChangedListActivity extends PlainActivity {
}
