/*
 * Shows the user's purchase records in a pull-to-refresh list and lets the user ask for refunds.
 * getDate loads records page by page through NewsUserApi.consumeerPurchase: a fresh load resets
 * the page to "0" and replaces the list, while a pull-up appends to it and keeps the server's next
 * page token in mPage. The header's right button toggles a refund mode, and its text is the mode's
 * state. While it reads "完成", tapping an eligible row sends a refund request; otherwise a tap
 * opens WebOrderDetailsActivity with the whole list and the row index. The mList field and the
 * adapter's list are swapped together through notifyDataSetChanged(ArrayList), including when the
 * detail screen returns a list.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.module.user.newsUser.view.consumeerpurchase_item;
import com.tv.galsalia.module.web.WebOrderDetailsActivity;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻用户消费记录
 */
public class NewsUserConsumeerPurchaseFragment extends NewsUserBasicFragment {

	/**
	 * Page token sent with the next request: "0" for a fresh load, and afterwards whatever the
	 * server returned as "p".
	 */
	private String mPage;
	/**
	 * Reassigned on refresh and on return from the detail screen; each new list is handed to the
	 * adapter so both references point at the same list.
	 */
	private ArrayList<consumeerPurchaseInfo> mList;
	private ListView mListView;
	private mComsumeerpurchaseAdapter mComsumeerpurchaseAdapter;

	private PullToRefreshListView pr_listView;
	/**
	 * Request code for WebOrderDetailsActivity; onActivityResult reads the returned list only when
	 * the code matches.
	 */
	public static int REQUEST_CODE=1001;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_consumeer_purchase, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDate(false);
		headView();
		init();
	}
	/**
	 * Sets the title and wires the right-hand button as a toggle; its text, "退款" or "完成", is the
	 * only record of whether refund mode is on, and the item click listener reads that text back.
	 */
	private void headView() {
		final HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText(getActivity().getString(R.string.user_main_consumeerpurchase));
		headView.getButtonRight().setVisibility(View.GONE);
		headView.getButtonRight().setText("退款");
		headView.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//是否点的是退款
				if (headView.getButtonRight().getText().equals("退款")) {
					headView.getButtonRight().setText("完成");
					headView.getTitleTextView().setText("消费退款操作");
					// Entering refund mode only flips the adapter flag and redraws; the data
					// itself is unchanged.
					mComsumeerpurchaseAdapter.setCancelOrder(true);
					mComsumeerpurchaseAdapter.notifyDataSetChanged();
				}else {
					headView.getButtonRight().setText("退款");
					headView.getTitleTextView().setText(getActivity().getString(R.string.user_main_consumeerpurchase));
					mComsumeerpurchaseAdapter.setCancelOrder(false);
					// Leaving refund mode also rebinds the adapter to the fragment's current
					// mList.
					mComsumeerpurchaseAdapter.notifyDataSetChanged(mList);
				}
			} 
		});
	}
	private void init() {
		pr_listView = (PullToRefreshListView) getView().findViewById(R.id.pr_list);
		pr_listView.setRefreshingCanTouch(true);
		// BOTH enables pull-down, which reloads from page "0", and pull-up, which loads the next
		// page, as handled below.
		pr_listView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = pr_listView.getRefreshableView();
		mList = new ArrayList<consumeerPurchaseInfo>();
		mComsumeerpurchaseAdapter = new mComsumeerpurchaseAdapter(getActivity(), mList);
		mListView.setAdapter(mComsumeerpurchaseAdapter);
		pr_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDate(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDate(true);
			}
		});
		pr_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				

				// Click positions include the list view's header rows, so every index subtracts
				// getHeaderViewsCount; with one header, a tap at position 1 addresses
				// mList.get(0).
				if (	getHeadView().getButtonRight().getText().equals("完成")) {

					//只有 goods_flag 为 2 且 clarity_type 为 1 的记录可以退款
					if (mList.get(position - mListView.getHeaderViewsCount()).getGoods_flag().equals("2")&&mList.get(position - mListView.getHeaderViewsCount()).getClarity_type().equals("1")) {

						// The refund request is keyed by the tapped row's goods_id, and the row is
						// updated only after the response arrives.
						NewsUserApi.getInstance(getActivity()).refund(getChildFragment(), mList.get(position - mListView.getHeaderViewsCount()).getGoods_id(), new TVHttpResponseHandler() {
							@Override
							public void onStart() {
								showLoadding(R.string.upload_loadding, false, false, null);
							}

							@Override
							public void onFinish() {
								dismissLoaddingDelayed(200);
							}

							@Override
							public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
								try {
									JSONObject obj = new JSONObject(responseString);
									// A response without errcode shows no toast and changes no
									// row, but the list is still redrawn.
									if (obj.has("errcode")) {
										if (obj.getString("errcode").equals("0")) {
											// On errcode "0" the row takes the server's
											// goods_flag, or "10" when it is absent, and
											// clarity_type "0", so the row no longer passes the
											// refund check above.
											String flag="10";
											if (obj.has("goods_flag")) {
												flag=obj.getString("goods_flag");
											}
											mList.get(position-mListView.getHeaderViewsCount()).setGoods_flag(flag);
											mList.get(position-mListView.getHeaderViewsCount()).setClarity_type("0");
											}
										// Whenever errcode is present, success or not, the
										// server's errmsg is shown if given, else the generic
										// success text.
										if (obj.has("errmsg")) {
											showToast(obj.getString("errmsg"));
										}else {
											showToast(getString(R.string.operation_success));
										}
									}
									mComsumeerpurchaseAdapter.notifyDataSetChanged(mList);
								} catch (JSONException e) {
									e.printStackTrace();
									// Malformed JSON is sent down the same failure path as a
									// network error.
									onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
								}
							}

							@Override
							public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
							}
						});
					}
				}else {
					Bundle bundle=new Bundle();
					bundle.putSerializable("position", position-mListView.getHeaderViewsCount());
					bundle.putSerializable("data", mList);
					Intent intent=new Intent(getActivity(), WebOrderDetailsActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent,REQUEST_CODE);
				}
			}
			
		});
	}

	/**
	 * Loads one page of records. With isMore false it resets mPage to "0" and replaces the list;
	 * with isMore true it requests mPage and appends the results. The response's "p" becomes the
	 * token for the next pull-up.
	 */
	private void getDate(final boolean isMore) {
		if (!isMore) {
			mPage = "0";
		}
		NewsUserApi.getInstance(getActivity()).consumeerPurchase(getChildFragment(), mPage, new TVHttpResponseHandler() {

			@Override
			public void onStart() {

				pr_listView.setRefreshing();

			}

			@Override
			public void onFinish() {
				// The refresh indicator is cleared 200 ms after the request ends, whether it
				// succeeded or failed.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						pr_listView.onRefreshComplete();
					}
				}, 200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// goods_record is a JSON array, parsed through a TypeToken because the generic
					// list type is erased at run time.
					ArrayList<consumeerPurchaseInfo> temp_list = GsonUtil.fromJson(new JSONObject(responseString).getString("goods_record"),
							new TypeToken<ArrayList<consumeerPurchaseInfo>>() {
							}.getType());
					if (isMore) {
						mList.addAll(temp_list);
					} else {
						// A fresh load swaps in the new list object instead of clearing the old
						// one; the adapter is rebound to it below.
						mList = temp_list;
					}
					JSONObject jsonObject = new JSONObject(responseString);
					// If the response carries no "p", mPage keeps its value, so a further pull-up
					// requests the same page again.
					if (jsonObject.has("p")) {
						mPage = jsonObject.getString("p");
					}
					mComsumeerpurchaseAdapter.notifyDataSetChanged(mList);
				} catch (SDException e) {
					e.printStackTrace();
					// Gson and JSON parse failures are routed to the failure path so the user gets an
					// error toast.
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));

				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_newsinfo_consumeer_purchase);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
	SDLog.e("requestCode--:"+requestCode);
			// Only results for the detail screen's request code are handled here.
			if (REQUEST_CODE	==requestCode) {
				Bundle extras = data.getExtras();
				// The returned list replaces the mList field, so later taps read the same list the
				// adapter shows.
				mList= (ArrayList<consumeerPurchaseInfo>) extras.getSerializable("data");
				SDLog.e("mList--:"+mList.toString());
				mComsumeerpurchaseAdapter.notifyDataSetChanged(mList);
			}
			}
	/**
	 * Adapter over its own reference to the record list plus a refund-mode flag. Callers must pass
	 * each new list through notifyDataSetChanged(ArrayList), because the plain
	 * notifyDataSetChanged only redraws the list the adapter already holds.
	 */
	public class mComsumeerpurchaseAdapter extends BaseAdapter {

		private ArrayList<consumeerPurchaseInfo> mList;
		private Context mContext;
		private boolean cancelOrder=false;


		public mComsumeerpurchaseAdapter(Context context, ArrayList<consumeerPurchaseInfo> mList) {
			super();
			mContext = context;
			this.mList = mList;
		}

		/**
		 * Swaps the backing list and redraws, so the count and items then come from the new list.
		 */
		public void notifyDataSetChanged(ArrayList<consumeerPurchaseInfo> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				 // Rows are inflated once and then recycled, so init and updataView run on every
				 // bind, not only when a row is inflated.
				 convertView = LayoutInflater.from(getActivity()).inflate(R.layout.consumeerpurchase_item, null);
				}
			consumeerpurchase_item itemView = (consumeerpurchase_item) convertView;
			itemView.init();
			itemView.updataView(mList.get(position));
			// In refund mode each row goes through cancelOrder with its record; otherwise
			// setItemBackground is applied, so toggling the mode and redrawing restyles the rows
			// shown.
			if (isCancelOrder()) {
				itemView.cancelOrder(mList.get(position));
			}else {
				itemView.setItemBackground();
			}
			return convertView;
		}
		/**是否在退款的状态中*/
		public boolean isCancelOrder() {
			return cancelOrder;
		}
		/**是否在退款的状态中*/
		public void setCancelOrder(boolean cancelOrder) {
			this.cancelOrder = cancelOrder;
		}
		
	}
}
