/*
 * Holds one sign-in result as plain mutable fields with no logic: values go in through the setters
 * and come out unchanged through the getters. Until a setter runs, the boolean fields read false,
 * the int fields 0 and the String fields null, so a reader cannot tell a missing value from a real
 * false, zero or null.
 */
package com.tv.galsalia.module.yaojinbi.bean;

/**
 * 摇金币签到结果（YaojinbiApi.checkSign 解析）
 */
public class Prize {

	/**
	 * Read through isSign, the boolean getter form, rather than getSign.
	 */
	private boolean sign;
	private boolean result;
	/**
	 * The int fields pcount, awards, allawards, awardtype and righto all default to 0, so a zero
	 * may mean either an unset value or a real zero.
	 */
	private int pcount;
	private int awards;
	private int allawards;
	/**
	 * String fields are kept exactly as given, with no trimming, parsing or null checks; a
	 * numeric-looking seqid, for example, stays text.
	 */
	private String seqid;
	private String tid;
	private String showflag;
	private String newmsg;
	private String awardflag;
	private int awardtype;
	private String adimg;
	private String title;
	private String keya;
	private String keyb;
	private String keyc;
	private int righto;
	private String tmsga;
	private String dmsga;
	private String tmsgb;
	private String dmsgb;
	/**
	 * imgurl, imgurl1 and imgurl2 are three independent values; nothing here falls back from one
	 * to another when one is null.
	 */
	private String imgurl;
	private String imgurl1;
	private String imgurl2;
	private String giftname;
	private String sharemsg;
	private String url;
	/**
	 * The underscore is kept in the field and in getShare_title and setShare_title, so all three
	 * names match exactly.
	 */
	private String share_title;

	public boolean isSign() {
		return sign;
	}

	/**
	 * Each setter overwrites the previous value, so reusing one Prize for a second result keeps
	 * any field that the second result did not set.
	 */
	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getPcount() {
		return pcount;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public int getAwards() {
		return awards;
	}

	public void setAwards(int awards) {
		this.awards = awards;
	}

	public int getAllawards() {
		return allawards;
	}

	public void setAllawards(int allawards) {
		this.allawards = allawards;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getShowflag() {
		return showflag;
	}

	public void setShowflag(String showflag) {
		this.showflag = showflag;
	}

	public String getNewmsg() {
		return newmsg;
	}

	public void setNewmsg(String newmsg) {
		this.newmsg = newmsg;
	}

	public String getAwardflag() {
		return awardflag;
	}

	public void setAwardflag(String awardflag) {
		this.awardflag = awardflag;
	}

	public int getAwardtype() {
		return awardtype;
	}

	public void setAwardtype(int awardtype) {
		this.awardtype = awardtype;
	}

	public String getAdimg() {
		return adimg;
	}

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeya() {
		return keya;
	}

	public void setKeya(String keya) {
		this.keya = keya;
	}

	public String getKeyb() {
		return keyb;
	}

	public void setKeyb(String keyb) {
		this.keyb = keyb;
	}

	public String getKeyc() {
		return keyc;
	}

	public void setKeyc(String keyc) {
		this.keyc = keyc;
	}

	public int getRighto() {
		return righto;
	}

	public void setRighto(int righto) {
		this.righto = righto;
	}

	public String getTmsga() {
		return tmsga;
	}

	public void setTmsga(String tmsga) {
		this.tmsga = tmsga;
	}

	public String getDmsga() {
		return dmsga;
	}

	public void setDmsga(String dmsga) {
		this.dmsga = dmsga;
	}

	public String getTmsgb() {
		return tmsgb;
	}

	public void setTmsgb(String tmsgb) {
		this.tmsgb = tmsgb;
	}

	public String getDmsgb() {
		return dmsgb;
	}

	public void setDmsgb(String dmsgb) {
		this.dmsgb = dmsgb;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public String getSharemsg() {
		return sharemsg;
	}

	public void setSharemsg(String sharemsg) {
		this.sharemsg = sharemsg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
}
