/*
 * Builds and sends the Bao requests and turns their JSON responses into Java objects. Each request
 * method gets its endpoint from ApiUtil.throughEffectiveHostNet and fills a JSONObject with form
 * fields. It then hands the object to ApiUtil.doPost with the caller's Fragment and
 * TVHttpResponseHandler. The paser methods take response text and build lists of maps or Gson
 * beans from it. One shared instance, created by getInstance, holds the Context used for URLs,
 * string resources and stored user data.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoCommet;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoApi {

    /**
     * The single shared instance. It is created on the first getInstance call and is never
     * replaced afterwards.
     */
    private static BaoApi api;
    protected Context context;

    private BaoApi(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, creating it on the first call. It uses the application Context
     * when there is one, otherwise the given Context. Later calls ignore their argument, so the
     * first caller's Context is kept.
     */
    public static BaoApi getInstance(Context context) {
        if (api == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            api = new BaoApi(context);
        }

        return api;
    }

    /**
     * Requests one page of the Bao index. isNew is inverted into the nh flag: true sends "0" and
     * false sends "1". The category t is left out when flg is 2, so flg 2 with t "7" posts only p,
     * nh and c.
     */
    public void getBaoIndex(Fragment fragment, boolean isNew, String page, String t, String c, int flg, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_index);
        String newest = "0";
        if (!isNew) {
            newest = "1";
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("p", page);//页码
            obj.put("nh", newest);//是否位最新（0：是； 1：否）
            if (flg != 2) {
                obj.put("t", t);//分类id
            }

            obj.put("c", c);
        } catch (JSONException e) {
            e.printStackTrace();
            // 转换JSONObject异常
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);

    }

    /**
     * Reads the "city" array and turns each element, in array order, into a map with an int "id"
     * and a String "name". An empty array gives an empty list. A missing key or a non-numeric id
     * throws JSONException.
     */
    public ArrayList<HashMap<String, Object>> paserCityType(String data) throws JSONException {
        ArrayList<HashMap<String, Object>> list_city = new ArrayList<HashMap<String, Object>>();

        JSONArray json_array = new JSONObject(data).getJSONArray("city");
        for (int i = 0; i < json_array.length(); i++) {
            JSONObject obj = json_array.getJSONObject(i);

            HashMap<String, Object> map;
            map = new HashMap<String, Object>();
            map.put("id", obj.getInt("id"));
            map.put("name", obj.getString("name"));
            list_city.add(map);
        }
        return list_city;
    }

    /**
     * Appends one map per "type" element to list_type, which is not cleared first. It returns the
     * array index of the element whose flg is 1; if several have it, the last one wins, and if
     * none does it returns 0. The index counts from the start of the JSON array, not from the
     * start of list_type.
     */
    public int paserBaoType(String data, ArrayList<HashMap<String, Object>> list_type) throws JSONException {

        JSONArray json_array = new JSONObject(data).getJSONArray("type");

        boolean ishot;
        // The top-level "unread" value, read with 0 as the fallback, decides the hot mark. Only a
        // non-zero value sets it.
        if (JSONUitls.getInt(new JSONObject(data), "unread", 0) == 0) {
            ishot = false;
        } else {
            ishot = true;
        }

        int which_me = 0;

        for (int i = 0; i < json_array.length(); i++) {
            JSONObject obj = json_array.getJSONObject(i);

            int flg = obj.getInt("flg");

            HashMap<String, Object> map;
            map = new HashMap<String, Object>();
            map.put("flg", flg);//子列表标记（0：保中时间和保中新闻；1：民生热点和我的保TV；2：我的保中）
            map.put("id", obj.getInt("id"));
            map.put("name", obj.getString("name"));

            // Every map starts with hot false, so the key is always present. Only the flg 1 entry
            // can turn it true. Example: flg values [0, 1, 2] with unread 3 return 1, and only the
            // second map gets hot true.
            map.put("hot", false);

            if (flg == 1) {
                which_me = i;
                map.put("hot", ishot);
            }
            list_type.add(map);
        }
        return which_me;
    }

    /**
     * Sends a vote on item bid. zhan true posts pt "1", false posts pt "0".
     */
    public void uploadBaoZhanCai(Fragment fragment, String bid, boolean zhan, TVHttpResponseHandler responseHandler) {

        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_zan_cai);
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", bid);//ID
            if (zhan) {
                obj.put("pt", "1");//赞
            } else {
                obj.put("pt", "0");//踩
            }


        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                // 转换JSONObject异常
                String err = StringUtil.getStringByID(context, R.string.upload_err);
                Throwable error = new Throwable(err);
                responseHandler.onFailure(40002, null, "", error);
            }
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);

    }

    /**
     * Requests one page of the user's own Bao list. The body carries only the page number p.
     */
    public void getMyBao(Fragment fragment, String page, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_my);

        JSONObject obj = new JSONObject();
        try {
            obj.put("p", page);//页码


        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                // 转换JSONObject异常
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable error = new Throwable(err);
                responseHandler.onFailure(40002, null, "", error);
            }
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);

    }

    /**
     * Re-serializes the response's "n" array to text and lets Gson map it to BaoInfo beans. A
     * missing "n" throws JSONException, and GsonUtil can throw SDException.
     */
    public ArrayList<BaoInfo> paserBaoData(String data) throws JSONException, SDException {

        return GsonUtil.fromJson(new JSONObject(data).getJSONArray("n").toString(), new TypeToken<ArrayList<BaoInfo>>() {
        }.getType());
    }

    /**
     * Same shape as getMyBao, but against the endpoint for the user's own comments.
     */
    public void getMyBaoComment(Fragment fragment, String page, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_my_comment);

        JSONObject obj = new JSONObject();
        try {
            obj.put("p", page);//页码


        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                // 转换JSONObject异常
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable error = new Throwable(err);
                responseHandler.onFailure(40002, null, "", error);
            }
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * Like paserBaoData, but maps the "n" array to BaoCommet beans.
     */
    public ArrayList<BaoCommet> paserBaoComment(String data) throws JSONException, SDException {
        return GsonUtil.fromJson(new JSONObject(data).getJSONArray("n").toString(), new TypeToken<ArrayList<BaoCommet>>() {
        }.getType());
    }

    /**
     * Uploads a new Bao item. Text fields go in the JSON body and files in the RequestParams, and
     * both are passed to doPost. It passes 120000 where the other requests pass 20000.
     */
    public void uploadBao(Fragment fragment, String type_id, String msg, String location, File[] f_img, File f_audio, File myvideo, File video_img, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_upload);

        JSONObject obj = new JSONObject();
        RequestParams params = new RequestParams();

        // Phone, nickname and the name fallback below all come from the stored user data.
        UserDataUtils ud = new UserDataUtils(context);
        try {
            obj.put("phone", ud.getPhone());
            String user_name = ud.getNickName();
            // Without a nickname, the last four characters of the phone are used as the name, e.g.
            // "13800001234" gives "1234"; a phone shorter than four characters is used whole.
            if (StringUtil.isEmpty(user_name)) {
                String phone = ud.getPhone();
                user_name = phone.substring(Math.max(0, phone.length() - 4), phone.length());
            }
            obj.put("username", user_name);
            obj.put("area_id", "1");//区域ID
            obj.put("type_id", type_id);//栏目ID
            // An empty msg or location is left out of the body rather than sent empty.
            if (StringUtil.isNotEmpty(msg)) {
                obj.put("msg", msg);
            }
            if (StringUtil.isNotEmpty(location)) {
                obj.put("location", location);
            }
            // Image keys start from one, so three files become myimg1, myimg2 and myimg3. A null
            // array, or a null audio, video or cover file, adds no part.
            if (f_img != null) {
                for (int i = 0; i < f_img.length; i++) {
                    params.put("myimg" + (i + 1), f_img[i]);
                }
            }
            if (f_audio != null) {
                params.put("myaudio", f_audio);
            }
            if (video_img != null) {
                params.put("video_img", video_img);
            }
            if (myvideo != null) {
                params.put("myvideo", myvideo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // 转换JSONObject异常
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // 40003 marks a missing local file; the report is not posted without it.
            String err = StringUtil.getStringByID(context, R.string.bao_upload_file_not_found);
            responseHandler.onFailure(40003, null, "", new Throwable(err));
            return;
        }

        ApiUtil.doPost(context, fragment, url, obj, params, 120000, responseHandler);


    }

    /**
     * 他人的报料时间回复
     *
     * @param fragment
     * @param id
     * @param p
     * @param responseHandler
     */
    public void getBaoDetails(Fragment fragment, String id, String p, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_details);

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            // The page goes under "pa", not "p" as in the other list requests.
            obj.put("pa", p);


        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                // 转换JSONObject异常
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable error = new Throwable(err);
                responseHandler.onFailure(40002, null, "", error);
            }
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);

    }

    /**
     * Posts a comment on item id, with the commenter's avatar and nickname taken from stored user
     * data.
     */
    public void uploadComment(Fragment fragment, String id, String c, String pid, String r_uid, String r_name, TVHttpResponseHandler responseHandler) {

        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_commnet);

        JSONObject obj = new JSONObject();
        try {
            UserDataUtils ud = new UserDataUtils(context);
            obj.put("uimg", ud.getUserImage());
            obj.put("uname", ud.getNickName());

            obj.put("id", id);//保的ID
            obj.put("c", c);//评论内容


            // A non-empty pid makes the comment a reply, and only then are r_uid and r_name sent.
            // An empty pid drops all three keys.
            if (StringUtil.isNotEmpty(pid)) {// 回复需要传的
                obj.put("pid", pid);
                obj.put("r_uid", r_uid);
                obj.put("r_name", r_name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                // 转换JSONObject异常
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable error = new Throwable(err);
                responseHandler.onFailure(40002, null, "", error);
            }
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);

    }

    /**
     * Searches items of the given type for key, one page at a time. The search text is sent as
     * "kw".
     */
    public void getBaoSearch(Fragment fragment, String type, String key, String page, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_search);

        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("kw", key);
            obj.put("p", page);

        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                // 转换JSONObject异常
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable error = new Throwable(err);
                responseHandler.onFailure(40002, null, "", error);
            }
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);


    }

}
