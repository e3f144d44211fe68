/*
 * Binds one purchase record to a list-item layout. init() looks up the child views by id, so it
 * must run after the layout's children are in this view and before updataView. updataView loads
 * the goods image, picks a status badge from a numeric flag, and fills the title, code and date
 * text. cancelOrder and setItemBackground change only the background of the ll_itembg view.
 */
package com.tv.galsalia.module.user.newsUser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;

public class consumeerpurchase_item extends LinearLayout {

	private ImageView iv_goods_img, iv_goods_flag;
	private TextView tv_goods_title, tv_goods_price, tv_price_date;
	private View ll_itembg;

	public consumeerpurchase_item(Context context) {
		super(context);
	}

	public consumeerpurchase_item(Context context, AttributeSet attrs) {
		super(context);
	}

	public void init() {
		this.iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
		this.iv_goods_flag = (ImageView) findViewById(R.id.iv_goods_flag);
		this.tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		this.tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		this.tv_price_date = (TextView) findViewById(R.id.tv_price_date);

		this.ll_itembg = findViewById(R.id.ll_itembg);
	}

	public void updataView(consumeerPurchaseInfo info) {
		// The goods flag is used directly as an index into this table, so its order maps flag 0 to
		// status0 through flag 9 to status9.
		int[] ress = { R.drawable.consumeerpurchase_status0,
				R.drawable.consumeerpurchase_status1,
				R.drawable.consumeerpurchase_status2,
				R.drawable.consumeerpurchase_status3,
				R.drawable.consumeerpurchase_status4,
				R.drawable.consumeerpurchase_status5,
				R.drawable.consumeerpurchase_status6,
				R.drawable.consumeerpurchase_status7,
				R.drawable.consumeerpurchase_status8,
				R.drawable.consumeerpurchase_status9 };

		// The image loads asynchronously through the shared loader singleton, with display options
		// built around def_img.
		ImageLoader.getInstance().displayImage(
				info.getGoods_img(),
				iv_goods_img,
				ImageLoaderUtil.getDisplayImageOptions(true,
						R.drawable.def_img));
		String goods_flag = info.getGoods_flag();
		if (StringUtil.isNotEmpty(goods_flag)) {
			// A non-numeric flag such as "a" makes Integer.valueOf throw NumberFormatException. A
			// numeric one outside 0..9, such as "12", parses but fails the bounds check, so the
			// badge view is left as it was.
			Integer index = Integer.valueOf(goods_flag);
			if (index >= 0 && index < ress.length) {
				iv_goods_flag.setImageResource(ress[index]);
			}
		}
		tv_goods_title.setText(info.getGoods_title());
		// The price field is shown after the redemption-code label.
		tv_goods_price.setText("兑换码:" + info.getGoods_price());
		tv_price_date.setText(info.getBuy_date());
	}

	public void cancelOrder(consumeerPurchaseInfo info) {
		// A clarity type of "0" dims the item with a translucent black background, and any other
		// value restores white. getClarity_type() must be non-null here, since equals is called on
		// it.
		if (info.getClarity_type().equals("0")) {
			ll_itembg.setBackgroundColor(Color.parseColor("#33000000"));
		} else {
			setItemBackground();
		}

	}

	public void setItemBackground() {
		ll_itembg.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
}
