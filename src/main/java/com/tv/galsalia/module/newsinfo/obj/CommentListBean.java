/*
 * Read-only holder for one news comment, with author, text, time, a count in p_num and an optional
 * quoted reply. p_num is the only field with a setter, so it is the one value that can change
 * after parsing.
 */
package com.tv.galsalia.module.newsinfo.obj;

/**
 * 新闻评论（Gson解析，字段名即JSON键名）
 */
public class CommentListBean {

	private String cid;
	private String uname;
	private String uimg;
	private String comment;
	private String ctime;
	private String p_num;
	private String reply_name;
	private String reply_comment;

	public String getCid() {
		return cid;
	}

	public String getUname() {
		return uname;
	}

	public String getUimg() {
		return uimg;
	}

	public String getComment() {
		return comment;
	}

	public String getCtime() {
		return ctime;
	}

	public String getP_num() {
		return p_num;
	}

	public void setP_num(String p_num) {
		this.p_num = p_num;
	}

	public String getReply_name() {
		return reply_name;
	}

	public String getReply_comment() {
		return reply_comment;
	}
}
