/*
 * Mutable holder for the logged-in user's account data. Each field has a getter and a setter
 * except userimg, which is read-only. coin is a primitive int and defaults to 0 when absent, while
 * every string field defaults to null. toString prints only uid, phone, nickname and coin, which
 * leaves key and the other fields out of any logs built from it.
 */
package com.tv.galsalia.module.user.bean;

/**
 * 登录用户信息（登录接口的返回由Gson解析，字段名即JSON键名）
 */
public class UserInfo {

	private String uid;
	private String uuid;
	private String key;
	private String award;
	/**
	 * The only numeric field, so it is never null, unlike the strings around it.
	 */
	private int coin;
	private String infoflag;
	private String inviteflag;
	private String phone;
	private String nickname;
	private String gender;
	private String birth;
	private String ucarneer;
	private String userimg;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getInfoflag() {
		return infoflag;
	}

	public void setInfoflag(String infoflag) {
		this.infoflag = infoflag;
	}

	public String getInviteflag() {
		return inviteflag;
	}

	public void setInviteflag(String inviteflag) {
		this.inviteflag = inviteflag;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getUcarneer() {
		return ucarneer;
	}

	public void setUcarneer(String ucarneer) {
		this.ucarneer = ucarneer;
	}

	public String getUserimg() {
		return userimg;
	}

	@Override
	public String toString() {
		// Fields are joined directly, so a null value appears as the text null.
		return "UserInfo [uid=" + uid + ", phone=" + phone + ", nickname=" + nickname + ", coin=" + coin + "]";
	}
}
