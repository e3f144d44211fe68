/*
 * Drives the shake-for-coins requests: getAdCheck asks the server for ad or prize information,
 * checkSign parses a reply into a Prize, uploadGold reports a result, and checkUploadGold reads
 * the upload reply. ShareData links these calls, because getAdCheck sends the stored uterm and
 * checkSign stores the reply's tid as the new uterm along with the raw reply. Each ad check
 * therefore carries the id from the last parsed reply. newsJson2InFo maps a news body into a
 * YaoJinBiNewsInFo with Gson, and getNewsJson fetches the news URL. As in NewsUserApi, one
 * process-wide instance holds one Context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.MD5;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.yaojinbi.bean.Prize;
import com.tv.galsalia.module.yaojinbi.bean.YaoJinBiNewsInFo;
import com.tv.galsalia.net.exception.TVException;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: YaojinbiApi.java
 * @Package com.tv.galsalia.net
 * @Description: 摇金币网络接口类
 */
public class YaojinbiApi {
	private static YaojinbiApi api = null;
	protected Context context;

	private YaojinbiApi(Context context) {
		this.context = context;
	}

	/**
	 * The first call fixes the context, preferring the application context; later context
	 * arguments are ignored.
	 */
	public static YaojinbiApi getInstance(Context context) {
		if (api == null) {
			if(context.getApplicationContext()!=null){
				context = context.getApplicationContext();	
			}
			
			api = new YaojinbiApi(context);
		}
		return api;
	}

	/**
	 * @Title: getAdCheck
	 * @Description: 判断是否有广告，获取广告信息
	 * @param fragment
	 * @param responseHandler
	 * @return void
	 */
	public void getAdCheck(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil
				.throughEffectiveHostNet(context,R.string.url_yaojinbi_ad_check);
		JSONObject obj = new JSONObject();
		try {
			ShareData sd = new ShareData(context);
			String uterm = sd.getUterm();
			obj.put("uterm", uterm);
			// tcode is the MD5 of t's decimal string; for example t=1000 hashes the text "1000",
			// and both values are sent.
			long t = System.currentTimeMillis();
			String tcode = MD5.getMD5(t + "");
			obj.put("t", t);
			obj.put("tcode", tcode);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil
					.getStringByID(context, R.string.yaojinbi_adcheck_err);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "",
					t_err);
		}

		ApiUtil.doPost(context,fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * @Title: checkSign
	 * @Description: 解析是否签到
	 * @param data
	 * @return Prize
	 * @throws TVException
	 */
	public Prize checkSign(String data) throws TVException {
		try {
			ShareData sd = new ShareData(context);
			// The raw reply is saved before parsing, so it is stored even when it then fails to
			// parse as JSON.
			sd.saveYaoMsg(data);
			JSONObject rootObject = new JSONObject(data);
			Prize p = new Prize();
			// "s" equal to 1 marks the user as signed, and any other value or a missing key counts
			// as not signed; "result" follows the same 1-or-not rule.
			int ret = JSONUitls.getInt(rootObject, "s", 0);
			if (ret == 1) {
				p.setSign(true);
			} else {
				p.setSign(false);
			}
			int result = JSONUitls.getInt(rootObject, "result", 0);
			if (result == 1) {
				p.setResult(true);
			} else {
				p.setResult(false);
			}
			p.setPcount(JSONUitls.getInt(rootObject, "pcount", 0));
			p.setAwards(JSONUitls.getInt(rootObject, "awards", 0));
			p.setAllawards(JSONUitls.getInt(rootObject, "allawards", 0));
			p.setSeqid(JSONUitls.getString(rootObject, "seqid", ""));
			p.setTid(JSONUitls.getString(rootObject, "tid", ""));
			// showflag and newmsg are set only when present, so otherwise the Prize keeps its own
			// defaults.
			if (rootObject.has("showflag")) {
				p.setShowflag(JSONUitls.getString(rootObject, "showflag", ""));
			}
			if (rootObject.has("newmsg")) {
				p.setNewmsg(JSONUitls.getString(rootObject, "newmsg", ""));
			}
			
			// Stores the tid as the uterm that getAdCheck sends next; a missing tid stores the
			// empty string.
			ShareData sdata = new ShareData(context);
			sdata.saveUterm(p.getTid());
			// 按awardtype解析奖励内容
			p.setAwardflag(JSONUitls.getString(rootObject, "awardflag", ""));
			p.setAwardtype(JSONUitls.getInt(rootObject,"awardtype",0));
			// Types 0, 1, 99 and 98 each read their own set of fields, and type 1 defaults righto
			// to 1. A missing awardtype reads as 0 and takes the adimg branch, while any other
			// value reads none of these fields.
			if(p.getAwardtype()==0){
				p.setAdimg(JSONUitls.getString(rootObject, "adimg",""));
			}else if(p.getAwardtype()==1){
				p.setTitle(JSONUitls.getString(rootObject, "title", ""));
				p.setKeya(JSONUitls.getString(rootObject, "keya", ""));
				p.setKeyb(JSONUitls.getString(rootObject, "keyb", ""));
				p.setKeyc(JSONUitls.getString(rootObject, "keyc", ""));
				p.setRighto(JSONUitls.getInt(rootObject, "righto", 1));
			}else if(p.getAwardtype()==99){
				p.setTmsga(JSONUitls.getString(rootObject, "tmsga",""));
				p.setDmsga(JSONUitls.getString(rootObject, "dmsga",""));
				p.setTmsgb(JSONUitls.getString(rootObject, "tmsgb",""));
				p.setDmsgb(JSONUitls.getString(rootObject, "dmsgb",""));
				p.setImgurl(JSONUitls.getString(rootObject, "imgurl",""));
				p.setImgurl1(JSONUitls.getString(rootObject, "imgurl1",""));
				p.setImgurl2(JSONUitls.getString(rootObject, "imgurl2",""));
				p.setGiftname(JSONUitls.getString(rootObject, "giftname",""));
				p.setSharemsg(JSONUitls.getString(rootObject, "sharemsg",""));
				p.setAwardflag(JSONUitls.getString(rootObject, "awardflag",""));
			}else if(p.getAwardtype()==98){
				p.setUrl(JSONUitls.getString(rootObject, "url",""));
				p.setTitle(JSONUitls.getString(rootObject, "title",""));
				p.setShare_title(JSONUitls.getString(rootObject, "sharetitle",""));
			}
			return p;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new TVException(40001,
					"parse json err " + e.getMessage());
		}
	}

	/**
	 * @Title: uploadGold
	 * @Description: 上传金币
	 * @param fragment
	 * @param seq
	 * @param seqid
	 * @param t
	 * @param flag
	 * @param tid
	 * @param responseHandler
	 * @return void
	 */
	public void uploadGold(Fragment fragment, String seq, String seqid,
			String t, String flag,String tid,
			TVHttpResponseHandler responseHandler) {
		// All five values go out as given, and seqid and tid share their names with fields that
		// checkSign reads.
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_yaojinbi_upload_gold);
		JSONObject obj = new JSONObject();
		try {
			UserDataUtils ud = new UserDataUtils(context);
			obj.put("seq", seq);
			obj.put("seqid", seqid);
			obj.put("t", t);
			obj.put("tid", tid);
			obj.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil
					.getStringByID(context, R.string.yaojinbi_upload_gold_err);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "",
					t_err);
		}

		ApiUtil.doPost(context,fragment, url, obj, null, 20000,
				responseHandler);

	}

	/**
	 * Returns true only when the reply's "s" is 1; invalid JSON leaves ret at 0, so it also gives
	 * false instead of throwing.
	 */
	public boolean checkUploadGold(String data) {
		int ret = 0;
		try {
			JSONObject rootObject = new JSONObject(data);
			ret = JSONUitls.getInt(rootObject, "s", 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ret == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Gson maps the whole body through a TypeToken; a conversion failure is rethrown as
	 * TVException 40001, the same code checkSign uses for parse errors.
	 */
	public YaoJinBiNewsInFo newsJson2InFo(String data) throws TVException{
		try {
			Type type = new TypeToken<YaoJinBiNewsInFo>() {
			}.getType();
			YaoJinBiNewsInFo info = GsonUtil.fromJson(data, type);
			SDLog.e("info", "YaoJinBiNewsInFo:"+info.toString());
			return info;
		} catch (SDException e) {
			e.printStackTrace();
			throw new TVException(40001,
					"parse json err " + e.getMessage());
		}
	}
	public void topJson2InFo(){
		
	}
	/**
	 * @Title: getNewsJson
	 * @param fragment
	 * @param responseHandler
	 * @return void
	 */
	public void getNewsJson(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		// Posts with no body and no params, using a 20-second timeout.
		String url = ApiUtil
		.throughEffectiveHostNet(context,R.string.url_yaojinbi_news);
		ApiUtil.doPost(context,fragment, url, null, null, 20000,
				responseHandler);
	}

}
