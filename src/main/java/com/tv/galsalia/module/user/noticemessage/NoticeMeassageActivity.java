package com.tv.galsalia.module.user.noticemessage;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 消息通知
 */
public class NoticeMeassageActivity extends PlainActivity {
}
