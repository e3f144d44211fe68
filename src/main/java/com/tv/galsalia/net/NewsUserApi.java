/*
 * Builds JSON or multipart bodies for the account endpoints (login, verification codes,
 * registration, password reset, profile updates, address and purchase records) and passes each to
 * ApiUtil.doPost with the caller's fragment and handler. Each URL comes from a string resource
 * resolved through ApiUtil.throughEffectiveHostNet. One instance per process holds one Context,
 * used for URL lookup, error strings and local user data. Replies arrive through
 * TVHttpResponseHandler; parseRegister and parsePerfectuser turn a reply into a UserInfo and throw
 * TVException when the server's error code is not 1. Most builders report a JSON build failure to
 * the handler with code 40002, and a missing avatar file with 40003.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.net.exception.TVException;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: NewsUserApi.java
 * 
 * @Package com.tv.galsalia.net
 * @Description: newsuser相关接口类
 */
public class NewsUserApi {

	/**
	 * Created lazily by getInstance and then shared; only the Context given on the first call is
	 * kept.
	 */
	private static NewsUserApi api = null;
	/**
	 * Every method uses it for URL resolution and resource strings, and the parse methods also use
	 * it to read local user data.
	 */
	protected Context context;

	/**
	 * @Description: 私有构造方法
	 */
	private NewsUserApi(Context context) {
		this.context = context;
	}

	/**
	 * Title: getInstance
	 * 
	 * @Description: 获取实例
	 * @param context
	 * @return
	 * @Return NewsUserApi
	 */
	public static NewsUserApi getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (api == null) {
			// Prefers the application context so the cached instance does not keep a short-lived
			// Activity context alive; falls back to the given context when that is null.
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new NewsUserApi(context);
		}
		return api;
	}

	/**
	 * Each constant's value is the JSON key the update-user endpoint reads for that field; the
	 * updateUser* methods use these keys, while updateUserFromData takes a raw key instead.
	 */
	public enum UpdateType {
		BIRTH("birth"), // 生日
		GENDER("gender"), // 性别
		NICKNAME("nickname"), // 昵称
		CARNEER("carneer"),// 学历
		MYFILE("myfile");// 头像
		private final String value;

		UpdateType(String values) {
			value = values;
		}

		public String getValue() {
			return value;
		}
	};

	/**
	 * Sends the account as "m", the password as "p", a random key and the fixed flag t=1 to the
	 * login URL with a 20-second timeout.
	 */
	public void doLogin(Fragment fragment, String name, String pswd, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_do_login);
		JSONObject obj = new JSONObject();
		try {
			obj.put("m", name);
			obj.put("p", pswd);
			// Random three-digit key: Math.random() lies in [0,1), so the value runs from 100 to
			// 998; for example 0.5 gives 449.5 + 100 = 549.5, truncated to 549. register and
			// forgetPswd build their key the same way.
			int key = (int) (Math.random() * 899 + 100);
			obj.put("key", key);
			obj.put("t", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context, R.string.user_login_err);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * Title: updateUserName
	 * 
	 * @Description: 更改用户名
	 * @param name
	 * @param responseHandler
	 *            void
	 */
	public void updateUserName(Fragment fragment,String name, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_update_user);
		JSONObject obj = new JSONObject();
		try {
			// Only the nickname key is sent, so the request names just this field; updateUserSex,
			// updateUserAge and updateUserEdu post to the same URL, each with its own single key.
			obj.put(UpdateType.NICKNAME.value, name);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context, R.string.user_info_update_name_fail);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * Title: updateUserSex
	 * 
	 * @Description: 更改用户性别
	 * @param sex
	 * @param responseHandler
	 *            void
	 */
	public void updateUserSex(Fragment fragment,String sex, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_update_user);
		JSONObject obj = new JSONObject();
		try {
			obj.put(UpdateType.GENDER.value, sex);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,
					R.string.user_info_d_update_sex_fail);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * @Title: getCode
	 * @Description: 获取验证码（验证码由服务器生成并以短信发送）
	 * @param phone
	 * @param mType
	 * @param responseHandler
	 * @return void
	 */
	public void getCode(Fragment fragment,String phone,int mType, TVHttpResponseHandler responseHandler) {
		// mType goes out unchanged as "type"; checkVerifyCode later posts the same "m" and "type"
		// keys together with the code the user received.
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_newsuser_get_code);
		JSONObject obj = new JSONObject();
		try {
			obj.put("m", phone);
			obj.put("type", mType);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,R.string.user_info_register_getcode_err);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	// 注册
	public void register(Fragment fragment,String phoneNum, String password, String money, String vcode,int type,
			TVHttpResponseHandler responseHandler) {
		// Combines the login fields (m, p, key, t=1) with the verification code, the type and the
		// money value.
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_register);
		JSONObject obj = new JSONObject();
		try {
			obj.put("m", phoneNum);
			obj.put("p", password);
			// The money argument is sent under "c", the same key forgetPswd uses for the
			// verification code.
			obj.put("c", money);
			obj.put("vcode", vcode);
			int key = (int) (Math.random() * 899 + 100);
			obj.put("key", key);
			obj.put("t", 1);
			obj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,
					R.string.user_info_register_err);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * Title: updateUserAge
	 * 
	 * @Description: 更改用户年龄
	 * @param age
	 * @param responseHandler
	 *            void
	 */
	public void updateUserAge(Fragment fragment,String age, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_update_user);
		JSONObject obj = new JSONObject();
		try {
			// The age string goes out under the "birth" key of UpdateType.BIRTH.
			obj.put(UpdateType.BIRTH.value, age);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,
					R.string.user_info_d_update_age_fail);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * Title: updateUserEdu
	 * 
	 * @Description: 更改用户学历
	 * @param edu
	 * @param responseHandler
	 *            void
	 */
	public void updateUserEdu(Fragment fragment,String edu, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_update_user);
		JSONObject obj = new JSONObject();
		try {
			// Education goes out under the "carneer" key of UpdateType.CARNEER.
			obj.put(UpdateType.CARNEER.value, edu);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,
					R.string.user_info_d_update_edu_fail);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * Title: uploadUserHead
	 * 
	 * @Description: 更改用户头像
	 * @param file
	 * @param responseHandler
	 *            void
	 */
	public void uploadUserHead(Fragment fragment,File file, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_update_user);
		// RequestParams carries the file itself, so the JSON argument to doPost is null here.
		RequestParams params = new RequestParams();
		try {
			params.put(UpdateType.MYFILE.value, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,
					R.string.user_info_upload_head_fail_file_not_found);
			Throwable t_err = new Throwable(str_err);
			// 40003 marks a missing local file, kept apart from the 40002 JSON build failures;
			// nothing is uploaded then.
			responseHandler.onFailure(40003, null, "", t_err);
			return;
		}
		// 120-second timeout, six times the 20000 ms used by the JSON calls, leaving room for the
		// image upload.
		ApiUtil.doPost(context,fragment, url, null, params, 120000, responseHandler);
	}

	/**
	 * Title: parseRegister
	 * 
	 * @Description: 解析注册
	 * @param data
	 * @param phoneNum
	 * @return UserInfo
	 * @throws TVException
	 */
	public UserInfo parseRegister(String data, String phoneNum) throws TVException {
		// 从json中获取error_code返回
		int err_code = ParseUtil.parseErrCode(data);
		// The server signals success with error code 1; any other code becomes a TVException
		// carrying that code and the server's message, and no UserInfo is built.
		if (err_code != 1) {
			String str_err_msg = ParseUtil.parseErrMsg(data, "");
			throw new TVException(err_code, str_err_msg);
		}
		UserInfo user_info = new UserInfo();
		try {
			JSONObject rootObject = new JSONObject(data);
			// Missing fields default to the empty string instead of failing; only a body that is
			// not valid JSON reaches the catch, which rethrows with code 40001.
			user_info.setUid(JSONUitls.getString(rootObject, "uid", ""));
			user_info.setUuid(JSONUitls.getString(rootObject, "uuid", ""));
			user_info.setKey(JSONUitls.getString(rootObject, "key", ""));
			user_info.setAward(JSONUitls.getString(rootObject, "award", ""));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new TVException(40001, "parse json err " + e.getMessage());
		}
		// The coin balance comes from locally stored user data, not from the reply; both flags
		// start at "0", and the phone is the number the caller passed in.
		UserDataUtils ud = new UserDataUtils(context);
		user_info.setCoin(ud.getCoin());
		user_info.setInfoflag("0");
		user_info.setInviteflag("0");
		user_info.setPhone(phoneNum);
		return user_info;
	}
	/**
	 * Same success check and id fields as parseRegister, but birth, gender, nickname, phone and
	 * education are read from the jsonObject argument rather than the reply, with the phone under
	 * the "phonenum" key.
	 */
	public UserInfo parsePerfectuser(String data,JSONObject jsonObject) throws TVException {
		// 从json中获取error_code返回
		int err_code = ParseUtil.parseErrCode(data);
		if (err_code != 1) {
			String str_err_msg = ParseUtil.parseErrMsg(data, "");
			throw new TVException(err_code, str_err_msg);
		}
		UserInfo user_info = new UserInfo();
		try {
			JSONObject rootObject = new JSONObject(data);
			user_info.setUid(JSONUitls.getString(rootObject, "uid", ""));
			user_info.setUuid(JSONUitls.getString(rootObject, "uuid", ""));
			user_info.setKey(JSONUitls.getString(rootObject, "key", ""));
			user_info.setAward(JSONUitls.getString(rootObject, "award", ""));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new TVException(40001, "parse json err " + e.getMessage());
		}
		UserDataUtils ud = new UserDataUtils(context);
		user_info.setBirth(JSONUitls.getString(jsonObject, "birth", ""));
		user_info.setCoin(ud.getCoin());
		user_info.setGender(JSONUitls.getString(jsonObject, "gender", ""));
		user_info.setInfoflag("0");
		user_info.setInviteflag("0");
		user_info.setNickname( JSONUitls.getString(jsonObject, "nickname", ""));
		user_info.setPhone(JSONUitls.getString(jsonObject, "phonenum", ""));
		user_info.setUcarneer(JSONUitls.getString(jsonObject, "carneer", ""));
		return user_info;
	}
	/**
	 * Title: forgetPswd
	 * 
	 * @Description: 忘记密码，重置数据
	 * @param phoneNum
	 * @param password
	 * @param code
	 * @param responseHandler
	 *            void
	 */
	public void forgetPswd(Fragment fragment,String phoneNum, String password,
			String code, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_forget_pswd);
		JSONObject obj = new JSONObject();
		// Unlike register, no t flag is sent, and "c" here carries the verification code.
		int key = (int) (Math.random() * 899 + 100);
		try {
			obj.put("m", phoneNum);
			obj.put("c", code);
			obj.put("p", password);
			obj.put("key", key);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context,R.string.user_info_forget_pswd_fail);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);

	}

	/**
	 * Title: updateUserFromData
	 * 
	 * @param typeKey
	 *            修改的内容
	 * @param value
	 *            修改后的值
	 * @param responseHandler
	 *            void
	 */
	public void updateUserFromData(Fragment fragment,String typeKey, String value, TVHttpResponseHandler responseHandler) {
		// typeKey is used as the JSON key exactly as given, so any field can be updated by name,
		// for example UpdateType.NICKNAME.getValue().
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_user_update_user);
		JSONObject obj = new JSONObject();
		try {
			obj.put(typeKey, value);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = "";
			if (typeKey.equals("")) {
				str_err = StringUtil.getStringByID(context, R.string.user_info_d_update_age_fail);
			}
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * @Title: checkVerifyCode
	 * @Description: 验证验证码
	 * @param phoneNum
	 * @param mVerifycode
	 * @param type
	 * @param responseHandler
	 * @return void
	 */
	public void checkVerifyCode(Fragment fragment,String phoneNum, String mVerifycode,int type,TVHttpResponseHandler responseHandler) {
		// Posts the phone, the user-entered code and the type to the check-code URL; the outcome
		// arrives only through the handler.
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_newsuser_check_code);
		JSONObject obj = new JSONObject();
		try {
			obj.put("m", phoneNum);
			obj.put("vcode", mVerifycode);
			obj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
			String str_err = StringUtil.getStringByID(context, R.string.user_info_d_update_age_fail);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		ApiUtil.doPost(context,fragment, url, obj, null, 20000, responseHandler);
	}
	
	public  void perfectuser(Fragment fragment,JSONObject obj,TVHttpResponseHandler responseHandler){
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_newsuser_perfectuser);
		try {
			// Round-trips obj through its string form so doPost receives a separate JSONObject,
			// not the caller's instance.
			JSONObject jsonObject=new JSONObject(obj.toString());
			ApiUtil.doPost(context,fragment, url, jsonObject, null, 20000, responseHandler);
		} catch (JSONException e) {
			String str_err = StringUtil.getStringByID(context, R.string.user_perfectdata_err);
			Throwable t_err = new Throwable(str_err);
			responseHandler.onFailure(40002, null, "", t_err);
		}
		// Runs after the request has been handed to doPost or has failed, and logs the caller's
		// original object at error level.
		SDLog.e("info", "obj:"+obj.toString());
	}
	
	/**
	 * @Title: consumeerPurchase
	 * @param fragment
	 * @param p
	 * @param responseHandler
	 * @return void
	 */
	public void consumeerPurchase(Fragment fragment,String p,TVHttpResponseHandler responseHandler){
		// Sends only "p" and uses the doPost overload without an explicit timeout, as saveAddress,
		// getAddress and refund also do.
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_consume_record);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context,fragment, url,obj, null, responseHandler);
	}
	
	/**
	 * @Title: saveAddress
	 * @param fragment
	 * @param jsonObject
	 * @param responseHandler
	 * @return void
	 */
	public void saveAddress(Fragment fragment,JSONObject jsonObject,TVHttpResponseHandler responseHandler){
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_saveaddress);
		ApiUtil.doPost(context,fragment, url, jsonObject, null, responseHandler);
	}
	
	/**
	 * @Title: getAddress
	 * @param fragment
	 * @param responseHandler
	 * @return void
	 */
	public void getAddress(Fragment fragment,TVHttpResponseHandler responseHandler){
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_getaddress);
		// Both the JSON body and the params are null, so the request carries no fields of its own.
		ApiUtil.doPost(context,fragment, url, null, null, responseHandler);
	}
	
	/**
	 * @Title: refund
	 * @param fragment
	 * @param goods_id
	 * @param tvHttpResponseHandler
	 * @return void
	 */
	public void refund(Fragment fragment,String goods_id,TVHttpResponseHandler tvHttpResponseHandler){
		String url = ApiUtil.throughEffectiveHostNet(context,R.string.url_refund);
		JSONObject obj = new JSONObject();
		try {
			// The goods id goes out under the "did" key.
			obj.put("did", goods_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context,fragment, url,obj, null, tvHttpResponseHandler);
	}
}
