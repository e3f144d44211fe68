/*
 * Serializable pair of a video id and a play URL, passed to PlayVideoActivity in its "video"
 * extra; only vurl has a getter.
 */
package com.tv.galsalia.module.lookvideo.bean;

import java.io.Serializable;

/**
 * 要播放的视频：vid 视频id，vurl 播放地址
 */
public class VideoList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vid;
	private String vurl;

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}
}
