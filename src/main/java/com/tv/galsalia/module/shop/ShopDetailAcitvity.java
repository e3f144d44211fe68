package com.tv.galsalia.module.shop;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 商品详情（extras: shop_pid, back_tag）
 */
public class ShopDetailAcitvity extends PlainActivity {
}
