package com.tv.galsalia.module.invite;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends PlainActivity {
}
