/*
 * Scratch-card screen. It first shows the cover image from "flow_img". The first tap removes the
 * click listener and opens GgkCsDialogFragment with the names from "list_names", the winning index
 * "win", the prize and the answer image. The dialog's callback sets the hint text, shows
 * "answer_img" on a right answer, and closes the dialog two seconds later through the handler. The
 * extras are read once in onCreate and then used by showAnswer.
 */
package com.tv.galsalia.module.ggk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.module.ggk.view.GgkCsDialogFragment;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刮刮卡：显示图层 "flow_img"，刮开后从 "list_names" 中猜答案（"win" 为正确答案的位置），
 * 猜中时卡面显示 "answer_img"。"prize" 为刮刮卡信息，"aid" 刮刮卡id
 */
public class GgkActivity extends BasicActivity {

	private GgkPrize prize;
	private String answer_img;
	private ArrayList<String> list_names;
	private int win;
	private ImageView iv_card;
	private TextView tv_hint;
	private GgkCsDialogFragment dialog;
	/**
	 * Handler used only to delay closing the answer dialog.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ggk);
		Bundle b = getIntent().getExtras();
		prize = (GgkPrize) b.getSerializable("prize");
		answer_img = b.getString("answer_img");
		list_names = b.getStringArrayList("list_names");
		win = b.getInt("win");

		HeadView hv = new HeadView(this, (ViewGroup) findViewById(R.id.head_view_root));
		hv.getTitleTextView().setText(R.string.ggk_title);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_hint = (TextView) findViewById(R.id.ggk_hint);
		iv_card = (ImageView) findViewById(R.id.ggk_card);
		ImageLoader.getInstance().displayImage(b.getString("flow_img"), iv_card,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		iv_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刮开一次
				iv_card.setOnClickListener(null);
				showAnswer();
			}
		});
	}

	/** 答题：名字对应它在 list_names 中的位置 */
	private void showAnswer() {
		// Maps each name to its index as a string, so ["A","B"] gives A→"0" and B→"1". A repeated
		// name keeps only its last index.
		HashMap<String, String> answers_map = new HashMap<String, String>();
		for (int i = 0; i < list_names.size(); i++) {
			answers_map.put(list_names.get(i), String.valueOf(i));
		}
		// Kept in a field so the delayed runnable can dismiss it.
		dialog = new GgkCsDialogFragment();
		dialog.show(getSupportFragmentManager(), list_names, win, answers_map, prize, answer_img, "ggk_cs",
				new GgkCsDialogFragment.AnswerCallback() {
					@Override
					public void answerIsRight(boolean isRight) {
						if (isRight) {
							// The prize's awards text fills the format argument of
							// ggk_answer_right.
							tv_hint.setText(getString(R.string.ggk_answer_right, prize.getAwards()));
							ImageLoader.getInstance().displayImage(answer_img, iv_card,
									ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
						} else {
							tv_hint.setText(R.string.ggk_cs_answer_err_text);
						}
						// 答题框不能取消，看过结果后关掉
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// dismissAllowingStateLoss is used because the runnable may run
								// after the activity's state has been saved.
								dialog.dismissAllowingStateLoss();
							}
						}, 2000);
					}
				});
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
