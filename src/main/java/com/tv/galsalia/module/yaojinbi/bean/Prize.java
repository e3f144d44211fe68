package com.tv.galsalia.module.yaojinbi.bean;

/**
 * 摇金币签到结果（YaojinbiApi.checkSign 解析）
 */
public class Prize {

	private boolean sign;
	private boolean result;
	private int pcount;
	private int awards;
	private int allawards;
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
	private String imgurl;
	private String imgurl1;
	private String imgurl2;
	private String giftname;
	private String sharemsg;
	private String url;
	private String share_title;

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public void setAwards(int awards) {
		this.awards = awards;
	}

	public void setAllawards(int allawards) {
		this.allawards = allawards;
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

	public void setShowflag(String showflag) {
		this.showflag = showflag;
	}

	public void setNewmsg(String newmsg) {
		this.newmsg = newmsg;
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

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKeya(String keya) {
		this.keya = keya;
	}

	public void setKeyb(String keyb) {
		this.keyb = keyb;
	}

	public void setKeyc(String keyc) {
		this.keyc = keyc;
	}

	public void setRighto(int righto) {
		this.righto = righto;
	}

	public void setTmsga(String tmsga) {
		this.tmsga = tmsga;
	}

	public void setDmsga(String dmsga) {
		this.dmsga = dmsga;
	}

	public void setTmsgb(String tmsgb) {
		this.tmsgb = tmsgb;
	}

	public void setDmsgb(String dmsgb) {
		this.dmsgb = dmsgb;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}

	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public void setSharemsg(String sharemsg) {
		this.sharemsg = sharemsg;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
}
