/*
 * Runs the shake-for-coins screen. On creation it binds the views, loads the shake sound and
 * registers a shake listener, then requests the current status and the news list. Each accepted
 * shake uploads the current prize and clears the prize field at once. That blocks further shakes
 * until the upload callback calls getAdCheck, whose success stores a fresh prize. showAward fills
 * a title, three text lines and three images from the won prize according to its award type.
 */
package com.tv.galsalia.module.yaojinbi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ShakeTools;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.module.yaojinbi.bean.Prize;
import com.tv.galsalia.module.yaojinbi.bean.YaoJinBiNewsInFo;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.YaojinbiApi;
import com.tv.galsalia.net.exception.TVException;

import org.apache.http.Header;

/**
 * 摇金币：打开时取签到、剩余次数和摇到的金币（getAdCheck），摇一摇手机上传金币（uploadGold）并按
 * awardtype 显示摇到的奖励，再取一次新的状态；下面为摇金币新闻
 */
public class YaojinbiFragment extends BasicFragment {

	/** 当前可摇的奖励，为null时（取状态或上传中）摇一摇不起作用 */
	private Prize prize;
	/** 本页摇到的次数，作为上传的seq */
	private int seq;
	/**
	 * Sound id returned by loadSound and passed to playSound on each accepted shake.
	 */
	private int sound_shake;
	private TextView tv_sign, tv_pcount, tv_awards, tv_newmsg, tv_award_title, tv_news;
	/**
	 * Fixed three slots, matched index by index with the lines and imgs arrays built in showAward.
	 */
	private TextView[] tv_award_lines;
	private ImageView[] iv_award_imgs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the XML root's layout parameters are not applied against
		// the container.
		return inflater.inflate(R.layout.yaojinbi, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The head-bar title is copied from the hosting activity.
		getHeadView().getTitleTextView().setText(getActivity().getTitle());
		View v = getView();
		tv_sign = (TextView) v.findViewById(R.id.yaojinbi_sign);
		tv_pcount = (TextView) v.findViewById(R.id.yaojinbi_pcount);
		tv_awards = (TextView) v.findViewById(R.id.yaojinbi_awards);
		tv_newmsg = (TextView) v.findViewById(R.id.yaojinbi_newmsg);
		tv_award_title = (TextView) v.findViewById(R.id.yaojinbi_award_title);
		tv_news = (TextView) v.findViewById(R.id.yaojinbi_news);
		tv_award_lines = new TextView[] { (TextView) v.findViewById(R.id.yaojinbi_award_a),
				(TextView) v.findViewById(R.id.yaojinbi_award_b), (TextView) v.findViewById(R.id.yaojinbi_award_c) };
		iv_award_imgs = new ImageView[] { (ImageView) v.findViewById(R.id.yaojinbi_award_img),
				(ImageView) v.findViewById(R.id.yaojinbi_award_img1), (ImageView) v.findViewById(R.id.yaojinbi_award_img2) };

		sound_shake = loadSound(R.raw.yaojinbi_shake);
		initShake(100, true);
		setShakeListener(new ShakeTools.OnShakeListener() {
			@Override
			public void onShake() {
				shake();
			}
		});
		// Registered after the listener is set, so the first detected shake already has a handler.
		// prize is still null at this point, so shakes are ignored until getAdCheck succeeds.
		registerShake();
		// The status and news requests run independently, and either may finish first.
		getAdCheck();
		getNews();
	}

	private void getAdCheck() {
		YaojinbiApi.getInstance(getActivity()).getAdCheck(this, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// If checkSign throws, the error goes through onFailureDecrypt like a network
					// failure. The assignment is then skipped, so prize keeps its previous value,
					// which is null after a shake.
					prize = YaojinbiApi.getInstance(getActivity()).checkSign(responseString);
					showPrize();
				} catch (TVException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.yaojinbi_adcheck_err), throwable.getMessage()));
			}
		});
	}

	private void showPrize() {
		tv_sign.setText(prize.isSign() ? R.string.yaojinbi_signed : R.string.yaojinbi_not_signed);
		tv_pcount.setText(getString(R.string.yaojinbi_pcount, prize.getPcount()));
		tv_awards.setText(getString(R.string.yaojinbi_awards, prize.getAwards(), prize.getAllawards()));
		tv_newmsg.setText(prize.getNewmsg());
		// The line shows only when showflag is exactly "1"; null or any other value hides it.
		tv_newmsg.setVisibility("1".equals(prize.getShowflag()) ? View.VISIBLE : View.GONE);
	}

	/** 摇到一次：有剩余次数时播放声音并上传当前的奖励 */
	private void shake() {
		if (prize == null) {
			return;
		}
		// With no count left, the shake only shows a message and prize stays set, so later shakes
		// repeat that message.
		if (prize.getPcount() <= 0) {
			showToast(R.string.yaojinbi_no_pcount);
			return;
		}
		// Kept in a final local because the field is cleared next, while the callback still needs
		// the prize being uploaded.
		final Prize won = prize;
		// Clearing prize makes shakes during the upload return at the null check, so each prize is
		// uploaded only once.
		prize = null;
		playSound(sound_shake);
		// ++seq increments before use, so the first upload sends "1" and the second "2". The time
		// argument is the current time in milliseconds.
		YaojinbiApi.getInstance(getActivity()).uploadGold(this, String.valueOf(++seq), won.getSeqid(),
				String.valueOf(System.currentTimeMillis()), won.getAwardflag(), won.getTid(), new TVHttpResponseHandler() {

					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						if (YaojinbiApi.getInstance(getActivity()).checkUploadGold(responseString)) {
							// The award shown is the prize captured before the upload, not the
							// refreshed one.
							showAward(won);
						} else {
							showToast(R.string.yaojinbi_upload_gold_err);
						}
						// getAdCheck is called on both outcomes, so a new prize is fetched and
						// shaking can resume.
						getAdCheck();
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						showToast(StringUtil.addErrMsg(getString(R.string.yaojinbi_upload_gold_err), throwable.getMessage()));
						getAdCheck();
					}
				});
	}

	/** 按awardtype显示摇到的奖励：0 广告图，1 问题与答案，99 礼品，98 链接（点击在网页中打开） */
	private void showAward(final Prize p) {
		// Every slot defaults to an empty string, so any slot the chosen type leaves unfilled is
		// hidden below.
		String title = "";
		String[] lines = { "", "", "" };
		String[] imgs = { "", "", "" };
		// The listener is cleared first, so a link from an earlier type-98 award does not stay on
		// the title.
		tv_award_title.setOnClickListener(null);
		// Award types other than 0, 1, 98 and 99 fill nothing, so the title is blank and all lines
		// and images are hidden.
		if (p.getAwardtype() == 0) {
			imgs[0] = p.getAdimg();
		} else if (p.getAwardtype() == 1) {
			title = p.getTitle();
			// righto counts from one: for righto 2, the second answer, lines[1], is rewrapped with
			// the right-answer format.
			lines = new String[] { p.getKeya(), p.getKeyb(), p.getKeyc() };
			// righto: 正确答案是第几个（1起）
			lines[p.getRighto() - 1] = getString(R.string.yaojinbi_right_key, lines[p.getRighto() - 1]);
		} else if (p.getAwardtype() == 99) {
			title = p.getGiftname();
			// Each of the first two lines joins two strings with no separator.
			lines = new String[] { p.getTmsga() + p.getDmsga(), p.getTmsgb() + p.getDmsgb(), p.getSharemsg() };
			imgs = new String[] { p.getImgurl(), p.getImgurl1(), p.getImgurl2() };
		} else if (p.getAwardtype() == 98) {
			title = p.getTitle();
			tv_award_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebNewsActivity.class);
					// The link opens in WebNewsActivity, with arguments built from the prize's
					// title, url and share title.
					intent.putExtras(WebNewsFragment.createArguments(p.getTitle(), p.getUrl(), true, null, p.getShare_title()));
					startActivity(intent);
				}
			});
		}
		tv_award_title.setText(title);
		for (int i = 0; i < 3; i++) {
			tv_award_lines[i].setText(lines[i]);
			// Visibility is decided per slot. For award type 0, only the first image shows and all
			// three lines are hidden.
			tv_award_lines[i].setVisibility(StringUtil.isEmpty(lines[i]) ? View.GONE : View.VISIBLE);
			iv_award_imgs[i].setVisibility(StringUtil.isEmpty(imgs[i]) ? View.GONE : View.VISIBLE);
			// displayImage is called for every slot, including hidden ones with an empty address.
			ImageLoader.getInstance().displayImage(imgs[i], iv_award_imgs[i], getDisplayImageOptions(true, R.drawable.def_img));
		}
	}

	private void getNews() {
		YaojinbiApi.getInstance(getActivity()).getNewsJson(this, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					YaoJinBiNewsInFo info = YaojinbiApi.getInstance(getActivity()).newsJson2InFo(responseString);
					StringBuilder text = new StringBuilder();
					// Titles are joined with newlines and none before the first, so titles A and B
					// give "A\nB".
					for (YaoJinBiNewsInFo.News n : info.getNews()) {
						text.append(text.length() == 0 ? "" : "\n").append(n.getTitle());
					}
					tv_news.setText(text);
				} catch (TVException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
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
		// The screen name comes from the plain_yaojinbi string resource.
		return getString(R.string.plain_yaojinbi);
	}

	@Override
	protected BasicFragment getChildFragment() {
		// Returns this fragment itself for the base class's child-fragment hook.
		return this;
	}
}
