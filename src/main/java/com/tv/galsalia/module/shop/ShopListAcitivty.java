package com.tv.galsalia.module.shop;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 商城
 */
public class ShopListAcitivty extends PlainActivity {
}
