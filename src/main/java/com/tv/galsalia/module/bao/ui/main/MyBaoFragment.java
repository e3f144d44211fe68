/*
 * Shows the user's own reports in a pull-to-refresh list: pulling down reloads from the first
 * page, and pulling up loads the next page. onActivityCreated wires up the list, its adapter and
 * the two pull listeners, then starts the first refresh. Each pull runs getData, which sends the
 * current page token to BaoApi. On success it stores the server's next token in page and either
 * appends to or replaces list before handing it to the adapter. The grandparent fragment must be a
 * BFragment, because its zan and cai views are passed to the adapter.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.bao.ui.details.BaoDetailsActivity;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报料，下拉刷新、上拉加载下一页
 */
public class MyBaoFragment extends BaoBaseFragment {

	private BFragment bf;
	/**
	 * Page token sent with each request. "0" asks for the first page, and each successful response
	 * overwrites it with the server's "p" value.
	 */
	private String page = "0";
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private MyBaoContentAdapter adapter;
	/**
	 * Backing data read by the adapter and by the item click handler. A pull-down swaps in a new
	 * list object instead of clearing this one, so the adapter is told about it through
	 * dataChange.
	 */
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 上一级为 BaoFragment，再上一级为 BFragment
		bf = (BFragment) getParentFragment().getParentFragment();
		refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.bao_list_lv);
		lv = refresh_lv.getRefreshableView();
		// bf must be assigned before this line, because the adapter takes its zan and cai views.
		adapter = new MyBaoContentAdapter(getActivity(), this, list, bf.getZanView(), bf.getCaiView());
		lv.setAdapter(adapter);
		refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count any header views added to the ListView. Subtracting the
				// header count gives an index into list, and the range check ignores clicks on
				// headers or footers.
				int pos = position - lv.getHeaderViewsCount();
				if (pos >= 0 && pos < list.size()) {
					Intent intent = new Intent(getActivity(), BaoDetailsActivity.class);
					intent.putExtra("info", list.get(pos));
					startActivity(intent);
				}
			}
		});
		// Puts the list into its refreshing state to start the initial load. Nothing else in this
		// class asks for the first page.
		refresh_lv.setRefreshing();
	}

	@Override
	public void onDestroy() {
		// 离开时停掉还在放的语音
		adapter.release(null);
		super.onDestroy();
	}

	/**
	 * @param more true 加载下一页，false 从第一页刷新
	 */
	private void getData(final boolean more) {
		// Only a pull-down resets the token. A pull-up sends whatever "p" the last response
		// returned, so pages follow one after another.
		if (!more) {
			page = "0";
		}
		BaoApi.getInstance(getActivity()).getMyBao(this, page, new TVHttpResponseHandler() {
			@Override
			public void onFinish() {
				// Ends the pull animation once the request has finished.
				refresh_lv.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					// The next-page token is read before the items are parsed. A response without
					// "p" throws JSONException, and list stays unchanged.
					page = new JSONObject(content).getString("p");
					ArrayList<BaoInfo> list_tmp = BaoApi.getInstance(getActivity()).paserBaoData(content);
					if (more) {
						list.addAll(list_tmp);
					} else {
						// On a refresh the field itself is replaced, so the click handler, which
						// reads the field, sees the new data too.
						list = list_tmp;
					}
					adapter.dataChange(list);
				} catch (JSONException e) {
					// Parse errors are passed to onFailure with their message wrapped in a
					// Throwable.
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				} catch (SDException e) {
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable error) {
				// The toast joins the generic error text with the error's own message.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), error.getMessage()));
			}
		});
	}
}
