/*
 * Serializable holder for scratch-card prize fields filled from JSON, with getters only. It
 * travels between screens in an intent extra, as GgkActivity's "prize". Field names must match the
 * JSON keys exactly for the values to be filled.
 */
package com.tv.galsalia.module.ggk.bean;

import java.io.Serializable;

/**
 * 刮刮卡信息（Gson解析，字段名即JSON键名）
 */
public class GgkPrize implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alertmsg;
	private String nmsg;
	private String awards;
	private String topic;
	private String topic_flag;
	private String useqid;

	public String getAlertmsg() {
		return alertmsg;
	}

	public String getNmsg() {
		return nmsg;
	}

	public String getAwards() {
		return awards;
	}

	public String getTopic() {
		return topic;
	}

	public String getTopic_flag() {
		return topic_flag;
	}

	public String getUseqid() {
		return useqid;
	}
}
