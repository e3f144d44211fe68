/*
 * Sends the per-article news requests: opening an article, face votes, posting a comment, paging
 * comments, and liking or replying to a comment. Each method builds a JSONObject from its
 * arguments and gets the endpoint from ApiUtil.throughEffectiveHostNet. It then posts through
 * ApiUtil.doPost with the caller's Fragment and handler. Only newsContent transforms its input,
 * passing vote values through getFaceID before sending. One shared instance holds the Context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoApi {

    private static NewsInfoApi api;
    protected Context context;

    private NewsInfoApi(Context context) {
        this.context = context;
    }

    /**
     * Same singleton rule as the other API classes. The first caller's application Context is
     * kept, and later arguments are ignored.
     */
    public static NewsInfoApi getInstance(Context context) {
        if (api == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }

            api = new NewsInfoApi(context);
        }

        return api;
    }

    /**
     * Reports that article nid was opened, sending its URL and open_flag as given.
     */
    public void openNews(Fragment fragment, String nid, String news_url, String open_flag, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_news_info_opennews);
        JSONObject obj = new JSONObject();
        try {
            obj.put("nid", nid);
            obj.put("news_url", news_url);
            obj.put("open_flag", open_flag);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * Sends praise and tread votes for article nid. A value that parses as an integer is replaced
     * by its getFaceID code: praise "3" is sent as "2", and tread "9" as "1". A value that is not
     * an integer, such as "a", is sent unchanged because the NumberFormatException is swallowed.
     */
    public void newsContent(Fragment fragment, String nid, String praise, String tread, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_news_info_newscontent);
        JSONObject obj = new JSONObject();
        try {
            int tmp = Integer.valueOf(praise);
            praise = String.valueOf(getFaceID(tmp));
        } catch (NumberFormatException e) {

        }
        try {
            int tmp = Integer.valueOf(tread);
            tread = String.valueOf(getFaceID(tmp));
        } catch (NumberFormatException e) {

        }

        try {
            obj.put("nid", nid);
            obj.put("praise", praise);
            obj.put("tread", tread);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * Maps a sort position to a face code. 2 gives 4, 3 gives 2, 4 gives 3 and 5 gives 5. Every
     * other value, including 1, 0 and negatives, gives 1.
     */
    private int getFaceID(int sort) {
        int i = 1;
        switch (sort) {
            case 2:
                i = 4;
                break;
            case 3:
                i = 2;
                break;
            case 4:
                i = 3;
                break;
            case 5:
                i = 5;
                break;
        }
        return i;
    }

    /**
     * The comment text is sent under the key "comment".
     */
    public void newsComment(Fragment fragment, String nid, String conmment, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_news_info_newscomment);
        JSONObject obj = new JSONObject();
        try {
            obj.put("nid", nid);
            obj.put("comment", conmment);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * Requests page p of the comments on article nid.
     */
    public void commentList(Fragment fragment, String nid, String p, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_news_info_comment_list);
        JSONObject obj = new JSONObject();
        try {
            obj.put("nid", nid);
            obj.put("p", p);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /**
     * Acts on comment cid of article nid. isZan true sends praise "1" and ignores comment. false
     * sends the text as "content" and omits the praise key.
     */
    public void doComment(Fragment fragment, String nid, String cid, boolean isZan, String comment, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_news_info_do_comment);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", cid);
            obj.put("nid", nid);
            if (isZan) {
                obj.put("praise", "1");
            } else {
                obj.put("content", comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable error = new Throwable(err);
            responseHandler.onFailure(40002, null, "", error);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

}
