/*
 * Shows the comment list for one news item, keyed by the "nid" argument, in a pull-to-refresh
 * list, and lets the user post a comment, send doComment with isZan set from a row's count label,
 * or reply to a row. Pulling down reloads from page "0" and replaces the data; pulling up sends
 * the page token the server last returned and appends. The inner adapter reads the shared
 * list_data field on every call, so swapping or growing that field and then calling
 * notifyDataSetChanged is how results reach the screen. Each write action first passes a login
 * check and opens a CommentDialogFragment stored in comment_dialog, which the network callbacks
 * close when the response status is "1".
 */
package com.tv.galsalia.module.newsinfo.commentlist;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.imageloader.core.display.CircleDisplayer;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.newsinfo.obj.CommentListBean;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment.CommentCallback;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.LoginDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both refresh listener and click listener for the post-comment view, so init registers
 * this fragment for both roles.
 */
public class CommentListFragment extends BasicFragment implements OnRefreshListener2<ListView>,
        OnClickListener {

    private PullToRefreshListView pull_to_refresh_list;
    private ListView listView;
    private TextView tv_footer;
    private CommentListAdapter adapter;

    private String nid;
    /**
     * Page token sent with each list request. It is reset to "0" for a fresh load and overwritten
     * with the "p" value of each parsed response, so the next pull-up asks for whatever the server
     * said comes next.
     */
    private String page = "0";
    /**
     * Backing data for the adapter. A fresh load replaces it and a load-more appends to it, and
     * rows and doComment index into it by position.
     */
    private ArrayList<CommentListBean> list_data = new ArrayList<CommentListBean>();

    private View v_comment;
    /**
     * Most recently opened comment dialog. The upload and doComment callbacks dismiss whatever it
     * points to, so opening a new dialog replaces the one they will close.
     */
    private CommentDialogFragment comment_dialog;

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_newsinfo_comment_list);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; child views are looked up later through getView() once the
        // activity exists.
        return inflater.inflate(R.layout.news_info_comment_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before getData, because the request needs the nid that init reads and the
        // response callback uses the refresh view, adapter and footer that init creates.
        init();
        headView();
        getData(false);
    }

    private void init() {
        nid = getArguments().getString("nid");
        pull_to_refresh_list = (PullToRefreshListView) getView().findViewById(R.id.news_info_comment_list_refresh_lv);
        listView = pull_to_refresh_list.getRefreshableView();
        tv_footer = new TextView(getActivity());
        // 15dp converted to pixels for the screen density; for example, 30px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                .getDisplayMetrics());
        tv_footer.setPadding(padding, padding, padding, padding);
        tv_footer.setText("还没有人评论，抢个头条吧...");
        tv_footer.setGravity(Gravity.CENTER);
        tv_footer.setTextSize(16);
        tv_footer.setTextColor(0xff7e7f81);
        // The footer is added before setAdapter, which older Android releases require. It carries
        // the empty-list message and is shown or hidden after each successful load.
        listView.addFooterView(tv_footer);
        adapter = new CommentListAdapter();
        listView.setAdapter(adapter);
        pull_to_refresh_list.setOnRefreshListener(this);
        // BOTH enables both gestures: a pull-down reaches onPullDownToRefresh and a pull-up
        // reaches onPullUpToRefresh.
        pull_to_refresh_list.setMode(Mode.BOTH);
        v_comment = getView().findViewById(R.id.news_info_comment_list_comment);
        v_comment.setOnClickListener(this);
    }

    private void headView() {
        getHeadView().getTitleTextView().setText("评论列表");
    }

    private void getData(final boolean more) {
        // A fresh load starts over from page "0"; a load-more keeps the token stored by the
        // previous response.
        if (!more) {
            page = "0";
        }
        NewsInfoApi.getInstance(getActivity()).commentList(this, nid, page, new TVHttpResponseHandler() {
            @Override
            public void onFinish() {
                pull_to_refresh_list.onRefreshComplete();
            };

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    ArrayList<CommentListBean> list = GsonUtil.fromJson(jsonObject.getString("comment"),
                            new TypeToken<ArrayList<CommentListBean>>() {
                            }.getType());
                    // Stored before the list is merged, so the next load-more continues from this
                    // response even if the same gesture is repeated quickly.
                    page = jsonObject.getString("p");
                    if (more) {
                        list_data.addAll(list);
                    } else {
                        // The field is replaced rather than cleared. This works because the
                        // adapter reads list_data anew on every call.
                        list_data = list;
                    }
                    // The count is read after list_data is updated, so it reflects the new data. A
                    // fresh load returning [] shows the footer, while a load-more returning []
                    // keeps the existing rows and leaves the footer hidden.
                    if (adapter.getCount() == 0) {
                        tv_footer.setVisibility(View.VISIBLE);
                    } else {
                        tv_footer.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SDException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Posts a new top-level comment for nid, with a non-cancelable loading overlay shown from
     * start to finish of the request.
     */
    private void uploadComment(String text) {
        NewsInfoApi.getInstance(getActivity()).newsComment(this, nid, text, new TVHttpResponseHandler() {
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
                    // 0：失败 1成功
                    String status = obj.getString("status").trim();
                    String msg = obj.getString("msg");
                    // The dialog closes only on status "1", so on failure it stays open with the
                    // typed text. Any non-empty msg is toasted whatever the status.
                    if (status.equals("1") && comment_dialog != null) {
                        comment_dialog.dismissAllowingStateLoss();
                    }
                    if(StringUtil.isNotEmpty(msg)){
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is routed to the failure handler, so the user sees the
                    // generic upload-error toast instead of nothing.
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
     * Serves two callers. The count label passes isZan true, empty text and the row position; the
     * reply dialog passes isZan false, the reply text and -1, which fails the range check below so
     * no count changes.
     */
    private void doComment(final String cid, boolean isZan, String text, final int position) {
        NewsInfoApi.getInstance(getActivity()).doComment(this, nid, cid, isZan, text, new TVHttpResponseHandler() {

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // 0：失败 1成功
                    String status = obj.getString("status").trim();
                    String msg = obj.getString("msg");
                    if (status.equals("1")) {
                        if(position>=0 && position<list_data.size() && cid.equals(list_data.get(position).getCid())){
                            // Position was captured when the row was bound; if a refresh replaced
                            // list_data in the meantime, the count is bumped only while that row
                            // still holds the liked comment.
                            CommentListBean   commentListBean = list_data.get(position);
                            if(StringUtil.isNotEmpty(commentListBean.getP_num())){
                                // Worked example: a P_num of "12" becomes 13 and is stored back as
                                // "13". An empty P_num is left untouched.
                                Integer num = Integer.valueOf(commentListBean.getP_num())+1;
                                commentListBean.setP_num(num+"");
                                list_data.set(position, commentListBean);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // For a reply this closes the reply dialog. For a count-label action,
                        // comment_dialog still holds whatever dialog was last opened, if any.
                        if (comment_dialog != null) {
                            comment_dialog.dismissAllowingStateLoss();
                        }
                    }
                    if(StringUtil.isNotEmpty(msg)){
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

    @Override
    public void onClick(View v) {
        // Only the post-comment view is handled here; row buttons install their own listeners in
        // the adapter.
        if (v == v_comment) {
            // The dialog opens only when checkNoLoginShow returns false. The check runs again on
            // submit with a different prompt before anything is sent.
            if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(
                    getString(R.string.dialog_login_text_no_login)), null, null)) {
                comment_dialog = CommentDialogFragment.show(getFragmentManager(), new CommentCallback() {

                    @Override
                    public void comment(String text) {
                        if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(
                                getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
                            uploadComment(text);
                        }

                    }
                }, "comment");
            }
        }
    }

    /**
     * Inner class, so it reads list_data and calls the fragment's request methods directly.
     */
    class CommentListAdapter extends BaseAdapter {
        DisplayImageOptions options;

        public CommentListAdapter() {
            int def_img = R.drawable.head_default_img;
            // 28dp converted to pixels and used as the radius for drawing avatars as circles.
            int round = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources()
                    .getDisplayMetrics());
            // The same default head image covers a missing URL, a failed load and the placeholder
            // shown while loading. Results are cached in memory and on disk.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(def_img)
                    .showImageOnFail(def_img).showStubImage(def_img).cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new CircleDisplayer(round)).build();
        }

        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the position, matching how doComment later locates the row.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as is; their children are looked up again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.news_info_comment_list_item, null);
            }
            ImageView iv_head = (ImageView) convertView.findViewById(R.id.news_info_comment_list_item_head);
            TextView tv_name = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_name);
            TextView tv_text = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_text);
            TextView tv_cc_name = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_cc_name);
            TextView tv_cc_text = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_cc_text);

            View v_cc = convertView.findViewById(R.id.news_info_comment_list_item_cc_l);

            TextView tv_time = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_tv_time);
            TextView tv_zan = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_tv_comment_num);
            TextView tv_comment = (TextView) convertView.findViewById(R.id.news_info_comment_list_item_tv_comment);

            // Captured as final so the click listeners below act on the comment bound now, not on
            // a later one.
            final CommentListBean bean = (CommentListBean) getItem(position);

            ImageLoader.getInstance().displayImage(bean.getUimg(), iv_head, options);
            tv_name.setText(bean.getUname());
            tv_text.setText(bean.getComment());
            // Trimmed first, so a reply made only of whitespace also hides the reply block.
            if (bean.getReply_comment().trim().equals("")) {
                v_cc.setVisibility(View.GONE);
            } else {
                v_cc.setVisibility(View.VISIBLE);
                tv_cc_name.setText(bean.getReply_name());
                tv_cc_text.setText(bean.getReply_comment());
            }
            tv_time.setText(bean.getCtime());
            tv_zan.setText(bean.getP_num());

            // Listeners are replaced on every bind, so a recycled row never keeps the previous
            // row's bean or position.
            tv_zan.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(
                            getString(R.string.dialog_login_text_no_login)), null, null)) {
                        // Passes the bound position so doComment can bump this row's count if the
                        // row still holds the same cid.
                        doComment(bean.getCid(), true, "",position);
                    }
                }
            });

            tv_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(
                            getString(R.string.dialog_login_text_no_login)), null, null)) {
                        comment_dialog = CommentDialogFragment.show(getFragmentManager(), new CommentCallback() {

                            @Override
                            public void comment(String text) {
                                if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(),
                                                new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
                                    // -1 tells doComment not to touch any row's count.
                                    doComment(bean.getCid(),false,text,-1);
                                }

                            }
                        }, "comment");
                    }
                }
            });
            return convertView;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down is a fresh load that replaces the list from page "0".
        getData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up appends the next page using the stored token.
        getData(true);
    }
}
