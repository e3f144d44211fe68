// Stand-in for the Baidu cyberplayer SDK's BVideoView (com.baidu.cyberplayer.core), which can't be had
// here. The app only hands it its access key pair at start-up; it keeps them in memory.
package com.baidu.cyberplayer.core;

public class BVideoView {

	private static String ak;
	private static String sk;

	public static void setAKSK(String accessKey, String secretKey) {
		ak = accessKey;
		sk = secretKey;
	}
}
