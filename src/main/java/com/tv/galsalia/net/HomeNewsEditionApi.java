/*
 * Serves the news-edition home: it loads bundled or cached JSON for the bottom navigation and
 * menus, posts the home, list, interaction and information requests, and parses response text into
 * Gson beans. getLocalDefaultData prefers the cached text from ShareData. It falls back to a
 * bundled raw resource when no menu can be parsed from that text. Menu parsing goes through
 * paserNewsHomeMenus, which picks between a "funct" array and a bare list. As in the other API
 * classes, one shared instance keeps the Context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationTitleTopInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.NavBottomInFo;
import com.tv.galsalia.sharedata.ShareData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsEditionApi {
    private static HomeNewsEditionApi api;
    private Context context;

    private HomeNewsEditionApi(Context context) {
        this.context = context;
    }

    /**
     * Same singleton rule as the other API classes. The first caller's application Context is
     * kept, and later arguments are ignored.
     */
    public static HomeNewsEditionApi getInstance(Context context) {
        if (api == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            api = new HomeNewsEditionApi(context);
        }
        return api;
    }

    /**
     * Builds the bottom navigation from the bundled main_navbottom resource, mapping its
     * "navbottom" array to NavBottomInFo. A resource, read, JSON or Gson failure is printed, and
     * the result is left as the empty list created up front.
     */
    public ArrayList<NavBottomInFo> paserNavBottomList() {
        ArrayList<NavBottomInFo> mNavBottomList = new ArrayList<NavBottomInFo>();
        InputStream in;
        try {
            in = context.getResources().openRawResource(R.raw.main_navbottom);
            // The buffer is sized from available(). The bytes are decoded with the platform
            // default charset.
            int length = in.available();
            byte[] bs = new byte[length];
            in.read(bs);
            in.close();
            String main_navbottom_str = new String(bs);
            SDLog.i("info", "main_navbottom   " + main_navbottom_str);
            mNavBottomList = GsonUtil.fromJson(new JSONObject(main_navbottom_str).getJSONArray("navbottom").toString(),
                    new TypeToken<ArrayList<NavBottomInFo>>() {
                    }.getType());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mNavBottomList;
    }

    /**
     * @return String
     * @name 获得本地缓存数据
     */
    public String getLocalDefaultData() {
        // Returns JSON text, not a parsed list. If the cached "quickfun" value yields at least one
        // menu, the cached string is returned; otherwise the text of the bundled news_main_info
        // resource is. A JSON or Gson failure counts as no menus. If reading the resource also
        // fails, the cached string is returned unchanged.
        ShareData share = new ShareData(context);
        String str = share.getLocalDefaultData();
        // 从本地json获取menus数据
        String str_menu_def = str;
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        try {
            String qfStr = new JSONObject(str).getString("quickfun");
            list = paserNewsHomeMenus(qfStr);
            SDLog.i("info", "============NewsHomeMenus(新闻版推荐Menus)=========" + list.toString());
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list == null || list.size() == 0) {
            // 解析失败时使用内置默认数据
            InputStream in;
            try {
                in = context.getResources().openRawResource(R.raw.news_main_info);
                int length = in.available();
                byte[] bs = new byte[length];
                in.read(bs);
                in.close();
                str_menu_def = new String(bs);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str_menu_def;

    }

    /**
     * @param str
     * @return Boolean
     * @throws JSONException
     * @name 解析是否需要启动新闻版推荐
     */
    public Boolean getShowFlag(String str) throws JSONException {
        // True only when "show_flag" reads as the text "1". A missing key throws JSONException.
        String show_flag = new JSONObject(str).getString("show_flag");
        return show_flag.equals("1");
    }

    /**
     * @param fragment
     * @param responseHandler
     * @name 请求首页推荐栏目
     */
    public void getNewsIndex(Fragment fragment, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_news_index);
        // This request sends null as the body. getHomeNewsInteraction, by contrast, sends an empty
        // object.
        ApiUtil.doPost(context, fragment, url, null, null, 20000, responseHandler);
    }

    /**
     * @param fragment
     * @param p
     * @param responseHandler
     * @name 请求首页资讯栏目列表
     */
    public void getNewsIndexList(Fragment fragment, String p, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_news_index_list);
        JSONObject obj = new JSONObject();
        try {
            obj.put("p", p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * @param data_backend
     * @return ArrayList<MenuItem>
     * @Name 选择出判断并解析新闻版首页用户菜单或默认菜单
     */
    public ArrayList<MenuItem> paserNewsHomeMenus(String data_backend) throws SDException, JSONException {
        ArrayList<MenuItem> list;
        // If the object has a "funct" array, that array is parsed as a MenuItem list. Any other
        // object is passed whole to paserNewsUserHomeMenus. The text must be a JSON object either
        // way, because the has check parses it first.
        if (new JSONObject(data_backend).has("funct")) {
            list = GsonUtil.fromJson(new JSONObject(data_backend).getJSONArray("funct").toString(),
                    new TypeToken<ArrayList<MenuItem>>() {
                    }.getType());
        } else {
            list = paserNewsUserHomeMenus(data_backend);
        }
        return list;
    }

    /**
     * @param data_backend
     * @return ArrayList<MenuItem>
     * @throws com.galsalia.SDK.utils.exception.SDException
     * @throws JSONException
     * @Name 解析新闻版首页用户菜单(无判断)
     */
    public ArrayList<MenuItem> paserNewsUserHomeMenus(String data_backend) throws SDException, JSONException {// 解析用户menu列表
        // Parses the whole string as a JSON array of MenuItem, with no key lookup.
        return GsonUtil.fromJson(data_backend, new TypeToken<ArrayList<MenuItem>>() {
        }.getType());
    }

    /**
     * 获取新闻版首页互动
     *
     * @param fragment
     * @param responseHandler void
     * @Name getHomeNewsInteraction
     */
    public void getHomeNewsInteraction(Fragment fragment, TVHttpResponseHandler responseHandler) {

        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_news_interaction);
        JSONObject obj = new JSONObject();
        // Posts an empty JSON object as the body, with no parameters.
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * 获取新闻版资讯
     *
     * @param fragment
     * @param responseHandler
     * @param tid
     * @param p                 void
     * @Name getInformation
     */
    public void getInformation(Fragment fragment, TVHttpResponseHandler responseHandler, String tid, String p) {

        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_news_information);
        JSONObject obj = new JSONObject();
        // An empty tid is sent as "0". For example, tid "" with p "2" posts tid "0" and p "2".
        if (StringUtil.isEmpty(tid)) {
            tid = "0";
        }
        try {
            obj.put("tid", tid);
            obj.put("p", p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * @param str
     * @return ArrayList<InformationTitleTopInFo>
     * @throws com.galsalia.SDK.utils.exception.SDException
     * @throws JSONException
     * @Name paserTitleTop
     */
    public ArrayList<InformationTitleTopInFo> paserTitleTop(String str) throws SDException, JSONException {
        // getString gives the text of the "title_top" value, which Gson then reads as an array of
        // InformationTitleTopInFo. A missing key throws JSONException.
        return GsonUtil.fromJson(new JSONObject(str).getString("title_top"),
                new TypeToken<ArrayList<InformationTitleTopInFo>>() {
                }.getType());
    }

    /**
     * @param informationStr
     * @return ArrayList<InformationInFo>
     * @throws com.galsalia.SDK.utils.exception.SDException
     * @Name paserInformationList
     */
    public ArrayList<InformationInFo> paserInformationList(String informationStr) throws SDException {
        // Expects the whole string to be a JSON array of InformationInFo.
        return GsonUtil.fromJson(informationStr, new TypeToken<ArrayList<InformationInFo>>() {
        }.getType());
    }

}
