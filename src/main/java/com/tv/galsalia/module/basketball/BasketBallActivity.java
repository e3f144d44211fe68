package com.tv.galsalia.module.basketball;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 篮球
 */
public class BasketBallActivity extends PlainActivity {
}
