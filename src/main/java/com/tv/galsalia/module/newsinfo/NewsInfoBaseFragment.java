/*
 * Shows one news item that the server describes in an openNews reply. It reads the InformationInFo
 * passed under the "info" argument and builds a header with share and like buttons. It then
 * requests the item and fills in the comment count, the flying-comment barrage, the reaction faces
 * and an optional coin dialog from the reply. Subclasses supply the face container and the
 * pull-to-refresh view, and override paserHtml or paserArray to render the content.
 * onActivityCreated fixes the call order, and the openNews success handler uses fly and
 * btn_fly_toggle directly, so subclasses call addFlyView before that reply arrives.
 */
package com.tv.galsalia.module.newsinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.SnsSharePopWindow;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.obj.NewsArrBean;
import com.tv.galsalia.module.newsinfo.utils.NewsHeadView;
import com.tv.galsalia.module.newsinfo.utils.NewsInFoAddGoldDialog;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.FaceView;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.LoginDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsInfoBaseFragment extends BasicFragment {

    /**
     * The comment dialog most recently opened from the comment bar; uploadComment closes it only
     * when the server answers with status "1".
     */
    private CommentDialogFragment comment_dialog;
    private SnsSharePopWindow pop_share;
    protected InformationInFo informationInFo;
    private NewsHeadView nhv;
    private FaceView faceView;
    /**
     * Inflated overlay that holds the barrage view, its toggle and the comment bar; it is attached
     * to the root passed to addFlyView.
     */
    private View fly_view;
    private ToggleButton btn_fly_toggle;


    public NewsHeadView getNewsHeadView() {
        return nhv;
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_newsinfo);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must come first, because headView and openNews read informationInFo and the share
        // button needs pop_share.
        init();
        headView();
        openNews();
        refreshData();
    }

    private void init() {
        pop_share = new SnsSharePopWindow(getActivity(), this, null, 3);
        // The arguments must hold a Serializable InformationInFo under "info", or every later
        // getNid call fails with a NullPointerException; WebInformationActivity passes its intent
        // extras here for open_flag "2" and "3".
        informationInFo = (InformationInFo) getArguments().getSerializable("info");
    }

    private void headView() {
        nhv = new NewsHeadView(this, getHeadView());
        nhv.setCommentListListener(getActivity(), informationInFo.getNid());
        nhv.getBtn_share().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 分享展示界面
                 */
                int yoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                // The 10dp vertical offset computed above is converted to pixels for the current
                // screen (at density 3 it is 30px); the share title is passed as both the title
                // and the text.
                showSharePop(informationInFo.getShare_title(), informationInFo.getShare_title(), Utils.getSharePicFile(getActivity()), informationInFo.getShare_url(), nhv.getBtn_share(), 0, yoff);
            }
        });

        nhv.getBtn_zan().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the request while a "5" vote is still in flight, so repeated taps don't
                // send duplicates. Before the faces load (or with faces off) it votes like the web page.
                if (faceView != null && faceView.checkUpdateing("5")) {
                    return;
                }
                // Sends the item's nid, the vote "5" and the last face chosen in faceView, or an
                // empty string when no faces are shown.
                NewsInfoApi.getInstance(getActivity()).newsContent(NewsInfoBaseFragment.this, informationInFo.getNid(), "5", faceView == null ? "" : faceView.getLast_face(), new TVHttpResponseHandler() {
                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                        try {
                            final JSONObject obj = new JSONObject(responseString);
                            if (obj.getString("status").trim().equals("1") && faceView != null) {
                                // face_nums and faceView are only set by openNews when look_flag
                                // is "1"; without them only the message is shown.
                                faceView.updateNums(face_nums, "5", faceView.getLast_face());

                            }
                            final String msg = obj.getString("msg");
                            showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply goes down the failure path, so the user sees the
                            // generic load error together with the JSON exception message.
                            onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.get_data_err), throwable.getMessage()));
                    }
                });
            }
        });
    }

    public void showSharePop(String share_title, String share_text, File file_imageurl, String share_url, View view, int xoff, int yoff) {
        pop_share.showAsDropDown(share_title, share_text, file_imageurl, share_url, view, xoff, yoff);
    }

    /**
     * Null until addFlyView runs, and onPause, onResume and onDestroy check this before touching
     * the barrage.
     */
    public NewsFlyView fly;
    private View v_comment;

    /**
     * The fly == null guard adds the overlay only once. Both the barrage and its toggle start
     * hidden, and openNews reveals the toggle only when the reply carries at least one barrage
     * entry.
     */
    protected void addFlyView(ViewGroup root) {
        if (fly == null) {
            fly_view = LayoutInflater.from(getActivity()).inflate(R.layout.news_info_fly, null);
            fly = (NewsFlyView) fly_view.findViewById(R.id.news_info_fly);
            fly.setDrawingCacheEnabled(false);
            fly.init(getActivity(), new ArrayList<TextSprite>(), 60, 4);
            btn_fly_toggle = (ToggleButton) fly_view.findViewById(R.id.news_info_toggle);
            root.addView(fly_view);
            btn_fly_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btn_fly_toggle.setChecked(isChecked);
                    // Checking the toggle shows the barrage and resumes its animation; unchecking
                    // hides it and pauses it, so a hidden barrage does no animation work.
                    if (isChecked) {
                        fly.setVisibility(View.VISIBLE);
                        fly.setPause(false);
                    } else {
                        fly.setVisibility(View.GONE);
                        fly.setPause(true);
                    }
                }
            });
            fly.setVisibility(View.GONE);
            btn_fly_toggle.setVisibility(View.GONE);
            v_comment = fly_view.findViewById(R.id.news_info_comment);
            v_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked twice: here before the dialog opens, and again inside the
                    // callback before sending. Each check returns early when the login prompt was
                    // shown.
                    if (new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null)) {
                        return;
                    }
                    comment_dialog = CommentDialogFragment.show(getFragmentManager(), new CommentDialogFragment.CommentCallback() {
                        @Override
                        public void comment(final String text) {
                            if (new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
                                return;
                            }
                            uploadComment(text);
                        }
                    }, "comment");

                }
            });
        }
    }

    /**
     * Posts the comment text for the current nid. A loading indicator runs from onStart to
     * onFinish, so it is removed on success and on failure.
     */
    private void uploadComment(String text) {
        NewsInfoApi.getInstance(getActivity()).newsComment(this, informationInFo.getNid(), text, new TVHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadding(getString(R.string.upload_loadding), false, false, null);
            }

            @Override
            public void onFinish() {
                dismissLoadding();
            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    String status = obj.getString("status").trim();
                    String msg = obj.getString("msg");
                    // On any status other than "1" the dialog stays open. dismissAllowingStateLoss
                    // avoids an IllegalStateException when the reply arrives after the fragment's
                    // state was saved.
                    if (status.equals("1") && comment_dialog != null) {
                        comment_dialog.dismissAllowingStateLoss();
                    }
                    // The server message is shown only when it is not empty; parse errors go to
                    // the upload-error toast.
                    if (StringUtil.isNotEmpty(msg)) {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(getString(R.string.upload_err));
            }
        });
    }


    /**
     * Reaction counts read from look_arr in key order "1","4","2","3","5". They stay null until a
     * reply with look_flag "1" arrives, which is why the like handler checks faceView first.
     */
    private int[] face_nums;

    /**
     * Pulling to refresh is switched off; the subclass may return null here, and then nothing is
     * changed.
     */
    private void refreshData() {
        PullToRefreshScrollView refreshScrollView = getPullToRefreshScrollView();
        SDLog.i("info", "refreshScrollView = " + refreshScrollView);
        if (refreshScrollView != null) {
            refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private void openNews() {
        NewsInfoApi.getInstance(getActivity()).openNews(this, informationInFo.getNid(), informationInFo.getNews_url(), informationInFo.getOpen_flag(), new TVHttpResponseHandler() {
            @Override
            public void onFinish() {
                // Stops any refresh indicator whether the request succeeded or failed.
                PullToRefreshScrollView refreshScrollView = getPullToRefreshScrollView();
                if (refreshScrollView != null) {
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The server values replace the values passed in, including nid, so later like
                    // and comment requests use the nid returned here.
                    informationInFo.setNid(jsonObject.getString("nid"));
                    informationInFo.setTitle(jsonObject.getString("title"));
                    informationInFo.setSource(jsonObject.getString("source"));
                    informationInFo.setMago(jsonObject.getString("mago"));
                    informationInFo.setComment_num(jsonObject.getString("comment_num"));
                    updateInfo(informationInFo);
                    // Flag "3" parses content_arr with Gson into a list of NewsArrBean for
                    // paserArray, and flag "2" hands the raw HTML content to paserHtml. Any other
                    // flag parses no content.
                    if (informationInFo.getOpen_flag().trim().equals("3")) {
                        ArrayList<NewsArrBean> list = GsonUtil.fromJson(jsonObject.getString("content_arr"), new TypeToken<ArrayList<NewsArrBean>>() {
                        }.getType());
                        paserArray(list);
                    } else if (informationInFo.getOpen_flag().trim().equals("2")) {
                        paserHtml(jsonObject.getString("content"));
                    }
                    // barrage_arr is required: if it is missing, getJSONObject throws and the
                    // catch below skips the faces and the coin dialog, while the fields already
                    // set stay updated.
                    JSONObject jsonObject_barrage_arr = jsonObject.getJSONObject("barrage_arr");
                    // With bflag "1" and at least one entry, only the toggle is made visible and
                    // the sprites are handed to fly; whether the barrage itself shows is left to
                    // the toggle.
                    if (jsonObject_barrage_arr.getString("bflag").trim().equals("1")) {
                        ArrayList<TextSprite> list = new ArrayList<TextSprite>();
                        JSONArray array = jsonObject_barrage_arr.getJSONArray("barrage");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            list.add(new TextSprite(obj.getString("uimage"), obj.getString("comment")));
                        }
                        // An enabled barrage with an empty list is handled the same as a disabled
                        // one: the barrage is hidden and paused.
                        if (list.size() > 0) {
                            btn_fly_toggle.setVisibility(View.VISIBLE);
                            fly.dataChange(list);
                        } else {
                            fly.setVisibility(View.GONE);
                            btn_fly_toggle.setVisibility(View.GONE);
                            fly.setPause(true);
                        }
                    } else {
                        fly.setVisibility(View.GONE);
                        btn_fly_toggle.setVisibility(View.GONE);
                        fly.setPause(true);
                    }
                    String look_flag = jsonObject.getString("look_flag").trim();
                    if (look_flag.equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("look_arr");
                        // Example: look_arr {"1":7,"2":3,"3":0,"4":5,"5":2} gives face_nums
                        // [7,5,3,0,2]; a key that is missing or not a number throws and skips the
                        // rest.
                        face_nums = new int[5];
                        face_nums[0] = obj.getInt("1");
                        face_nums[1] = obj.getInt("4");
                        face_nums[2] = obj.getInt("2");
                        face_nums[3] = obj.getInt("3");
                        face_nums[4] = obj.getInt("5");
                        // The FaceView is created and added to the subclass's container only once;
                        // later replies just refresh its counts.
                        if (faceView == null) {
                            faceView = new FaceView(NewsInfoBaseFragment.this, informationInFo.getNid());
                            getFaceViewRoot().addView(faceView.getFaceView());
                        }
                        faceView.updateNums(face_nums);
                    }

                    // newscoin_flag is optional, so has() is checked first; only the exact value
                    // "1" shows the coin message from news_msg.
                    if (jsonObject.has("newscoin_flag")) {
                        String newscoin_flag = jsonObject.getString("newscoin_flag");
                        if (newscoin_flag.equals("1")) {

                            final NewsInFoAddGoldDialog addGoldDialog = new NewsInFoAddGoldDialog();
                            if (!addGoldDialog.isShowing()) {
                                addGoldDialog.show(getFragmentManager(), jsonObject.getString("news_msg"), true, true, "newsinfo_addgold_dialog", null);
                            } else {
                                addGoldDialog.setText(jsonObject.getString("news_msg"));
                            }

                            if (addGoldDialog != null && addGoldDialog.isShowing()) {
                                // new Handler() binds to the looper of the calling thread, so the
                                // dismissal runs there 2000 ms later, closing the coin dialog
                                // after two seconds.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        addGoldDialog.dismiss();

                                    }
                                }, 2000);
                            }


                        }
                    }


                } catch (JSONException e) {
                    // JSON and Gson parse failures are only logged, so no toast appears and any
                    // fields already applied stay.
                    e.printStackTrace();
                } catch (SDException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network or decrypt failure shows the generic load error with the throwable's
                // message.
                showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.get_data_err), throwable.getMessage()));
            }
        });
    }

    /**
     * Hook called after the server fields are applied; the base version only pushes the comment
     * count into the header.
     */
    protected void updateInfo(InformationInFo informationInFo) {
        nhv.setCommentNum(informationInFo.getComment_num());
    }

    /**
     * Empty hook that receives the HTML content when open_flag is "2".
     */
    protected void paserHtml(String str_html) {

    }

    /**
     * Empty hook that receives the parsed content list when open_flag is "3".
     */
    protected void paserArray(ArrayList<NewsArrBean> list) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share popup gets the result first so it can finish a pending authorization, before
        // the default handling runs.
        pop_share.authorizeCallBack(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Container that receives the FaceView; it is asked for only the first time a reply has
     * look_flag "1".
     */
    protected abstract ViewGroup getFaceViewRoot();


    /**
     * May return null; refreshData and the openNews onFinish both check before use.
     */
    protected abstract PullToRefreshScrollView getPullToRefreshScrollView();

    @Override
    public void onPause() {
        super.onPause();
        if (fly != null) {
            fly.setPause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the barrage only when the toggle is checked, so a barrage the user turned off
        // stays paused after returning.
        if (fly != null && btn_fly_toggle.isChecked()) {
            fly.setPause(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fly != null) {
            // Stops the barrage animation for good when the fragment is destroyed, unlike the
            // pause in onPause.
            fly.stop();
        }
    }
}
