/*
 * Shows a full-window dialog where the user types a keyword, runs a search through BaoApi and
 * lists the results in a pull-to-refresh list; tapping a row opens BaoDetailsActivity with that
 * item. Pressing Search or Enter in the edit text, or pulling down, starts over from page "0",
 * while pulling up asks for the next page using the token the server last returned in "p". Each
 * response callback updates the shared list and page, then posts a message to the handler, which
 * stops the refresh indicator and hands the list to the adapter or shows a toast. show(type)
 * displays the dialog and sets the type sent with every search.
 */
package com.tv.galsalia.module.bao.ui.main.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.details.BaoDetailsActivity;
import com.tv.galsalia.module.bao.ui.main.BaoContentAdapter;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBaoDialog implements View.OnClickListener {

	private Context context;
	private Fragment fragment;
	private Dialog dialog;
	private EditText et_search;
	private Button btn_end;
	private PullToRefreshListView refresh_view;
	private ListView lv;
	private BaoContentAdapter adapter;
	private Toast toast;
	private View zanView, caiView;
	/**
	 * Set by show() and sent as the type with every search; it is empty until show() runs.
	 */
	private String mType = "";
	/**
	 * Last keyword submitted from the keyboard; pull refreshes reuse it, so a pull before any
	 * keyboard search only shows the prompt toast.
	 */
	private String key = "";
	/**
	 * Page token for the next request: searchKey resets it to "0" for a fresh search, and each
	 * successful response replaces it with the server's "p" value.
	 */
	private String page = "0";
	/**
	 * Shared by the adapter, the row click handler and the response callback; a fresh search
	 * replaces the reference, and a pull-up appends to it.
	 */
	ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;

	public SearchBaoDialog(Context context, Fragment fragment, View caiView,
			View zanView) {
		this.context = context;
		this.fragment = fragment;
		this.zanView = zanView;
		this.caiView = caiView;
		init();
		listview();
		searchListener();
	}

	private void init() {
		dialog = new Dialog(context, 1);
		dialog.setContentView(R.layout.bao_search);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);

		et_search = (EditText) dialog.findViewById(R.id.bao_search_et);

		btn_end = (Button) dialog.findViewById(R.id.bao_search_btn);

		// tv3
		if (MainOptions.getInstance(context).isShowTV3UI()) {
			// Resource id 0 removes the button's background.
			btn_end.setBackgroundResource(0);
		}
		
		btn_end.setOnClickListener(this);
		refresh_view = (PullToRefreshListView) dialog
				.findViewById(R.id.bao_search_lv);
		lv = refresh_view.getRefreshableView();
		// One toast is reused by the handler, so repeated results change its text instead of
		// queueing new toasts.
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}

	private void searchListener() {
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 搜索键是84,回车是66
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
					// The background switches from the plain color to bao_bg on every Search or
					// Enter key, even when the keyword turns out to be empty.
					dialog.getWindow().setBackgroundDrawableResource(
							R.drawable.bao_bg);
					key = et_search.getText().toString();
					if (key != null && !key.equals("")) {
						// The indicator is shown here because the search is not started by a pull;
						// the handler's onRefreshComplete ends it.
						refresh_view.setRefreshing(true);
						searchKey(key, false);
						flag = true;
					} else {
						Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_LONG)
								.show();
					}
				}
				// Only a started search consumes the key; otherwise the event passes on.
				return flag;
			}
		});
	}

	private void listview() {
		adapter = new BaoContentAdapter(context, fragment, list, zanView, caiView);
		lv.setAdapter(adapter);

		refresh_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (key != null && !key.equals("")) {
							searchKey(key, false);
						} else {
							Toast.makeText(context, "请输入搜索关键字",
									Toast.LENGTH_LONG).show();
							// No request runs on this path, so no handler message will come to
							// stop the pull indicator; it is ended here.
							refresh_view.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (key != null && !key.equals("")) {
							searchKey(key, true);
						} else {
							Toast.makeText(context, "请输入搜索关键字",
									Toast.LENGTH_LONG).show();
							// Ended here for the same reason as on a pull-down.
							refresh_view.onRefreshComplete();
						}
					}
				});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions include the list's header views.
				Intent i = new Intent(context, BaoDetailsActivity.class);
				// With one header view, tapping position 1 opens list item 0.
				i.putExtra("info", list.get(position - lv.getHeaderViewsCount()));
				context.startActivity(i);
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_end) {
			dialog.dismiss();
		}
	}


	/**
	 * Response callbacks report through here, so list and toast updates run on the main thread.
	 * The refresh indicator is always stopped. The adapter always gets the list; an empty result
	 * also shows a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (context != null) {

				refresh_view.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					adapter.dataChange(list);
					if (list == null || list.isEmpty()) {
						toast.setText("暂时还没有你要的内容哦!");
						toast.show();
					}
					break;
				case GET_DATA_FAIL:
					toast.setText("获取数据失败");
					toast.show();
					break;
				default:
					break;
				}
			}

		};
	};

	private void searchKey(String key, final boolean more) {
		// A fresh search sends page "0" and later replaces the list; more == true sends the stored
		// token and later appends.
		if (!more) {
			page = "0";
		}
		BaoApi.getInstance(context).getBaoSearch(fragment, mType, key, page,
				new TVHttpResponseHandler() {

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							// Read before the items are parsed: a missing "p" throws
							// JSONException, so the list stays as it was and the failure toast
							// shows.
							page = json.getString("p");
							ArrayList<BaoInfo> list_tmp = BaoApi.getInstance(
									context).paserBaoData(responseString);
							if (more) {
								list.addAll(list_tmp);
							} else {
								// The adapter gets the replaced list only through dataChange in
								// the handler.
								list = list_tmp;
							}
							handler.sendEmptyMessage(GET_DATA_SUCCESS);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GET_DATA_FAIL);
						} catch (SDException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GET_DATA_FAIL);
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						handler.sendEmptyMessage(GET_DATA_FAIL);
					}

				});
	}

	public void show(String type) {
		mType = type;
		dialog.show();
		// Opens the soft keyboard 600 ms after showing the dialog, giving the window time to
		// appear first. The task runs on the Timer's thread, not the main thread; the timer ends
		// after it.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();

				InputMethodManager inputManager = (InputMethodManager) et_search
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_search, 0);
			}

		}, 600);
	}
}
