/*
 * Binds a list of BaoInfo posts to list rows: each row shows the author's head image, title and
 * time, an optional video thumbnail that opens PlayVideoActivity, either text or a tappable audio
 * clip, up to three images that open BaoImgShowActivity, and like/dislike counts. Audio runs
 * through one MediaPlayer field: a tap sets play_item (the row whose mic animates) and refreshes
 * the list at once, then the clip is loaded on the shared single player thread. Completion or
 * failure resets play_item to -1 and posts a refresh through handler. A like or dislike tap checks
 * BaoDBTools so each post takes one vote of either kind, bumps the count, records it locally,
 * uploads it through BaoApi and animates the v_zan or v_cai view the caller passed in. When
 * isShowTV3UI is true, the bao_item_3 layout and the "_3" drawables are used instead.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.showimg.BaoImgShowActivity;
import com.tv.galsalia.module.bao.utils.BaoDBTools;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * bao信息Adapter
 * 
 * 
 */
public class BaoContentAdapter extends BaseAdapter {

	/**
	 * Used only as the owner passed to BaoApi when a vote is uploaded.
	 */
	private Fragment fragment;
	private Context context;
	/**
	 * Rows are read from this list on every getView; dataChange replaces the reference, and vote
	 * handlers write updated counts back into it.
	 */
	private ArrayList<BaoInfo> list;

	/**
	 * Player of the clip now playing, or null when none; it is read and replaced only inside tasks
	 * run on player_thread.
	 */
	private MediaPlayer play;
	/**
	 * The one thread that touches play: a second tap waits there until the first clip is set up,
	 * and a finished clip's player is released there.
	 */
	private static final ExecutorService player_thread = Executors.newSingleThreadExecutor();
	/**
	 * Position of the row whose mic animation runs, or -1 for none; it is written from the UI
	 * thread on a tap and from the player thread on completion or failure.
	 */
	private int play_item = -1;
	/**
	 * Created with the adapter, so posted runnables run on that thread's looper; the player thread
	 * uses it to call notifyDataSetChanged.
	 */
	private Handler handler = new Handler();
	private DisplayImageOptions options_head = ImageLoaderUtil
			.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img);

	private DisplayImageOptions options_img = ImageLoaderUtil
			.getDisplayImageOptions(true, R.drawable.def_img);

	/**
	 * Floating view supplied by the caller, moved above the tapped like label and animated;
	 * zanAnim casts its layout params to RelativeLayout.LayoutParams, so its parent must be a
	 * RelativeLayout.
	 */
	private View v_zan;

	private View v_cai;

	public BaoContentAdapter(Context context, Fragment fragment,
			ArrayList<BaoInfo> list, View v_zan, View v_cai) {
		super();
		this.fragment = fragment;
		this.list = list;
		this.context = context;

		this.v_zan = v_zan;
		this.v_cai = v_cai;
	}

	/**
	 * The list is not copied: later changes the caller makes to it show on the next redraw.
	 */
	public void dataChange(ArrayList<BaoInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when nothing is recycled; a recycled row keeps whatever state its
		// last item left, so each branch below sets visibility, images and listeners back
		// explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bao_item, null);
			// In TV3 mode the first inflation is discarded and replaced by the TV3 layout.
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bao_item_3, null);
			}
		}
		View rl_videoimg = convertView.findViewById(R.id.rl_videoimg);
		ImageView iv_videoimg = (ImageView) convertView
				.findViewById(R.id.iv_videoimg);
		ImageView iv_head = (ImageView) convertView
				.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView) convertView
				.findViewById(R.id.bao_item_text);
		RelativeLayout ib_audio = (RelativeLayout) convertView
				.findViewById(R.id.bao_item_audio);
		ImageButton ib_audio_bg = (ImageButton) convertView
				.findViewById(R.id.bao_item_audio_bg);
		ImageView ib_audio_src = (ImageView) convertView
				.findViewById(R.id.bao_item_audio_src);
		View v_imgs = convertView.findViewById(R.id.bao_item_img_v);
		final ImageView[] iv_img = { (ImageView) convertView
				.findViewById(R.id.bao_item_img1),
				(ImageView) convertView.findViewById(R.id.bao_item_img2),
				(ImageView) convertView.findViewById(R.id.bao_item_img3) };
		View v_img_more = convertView.findViewById(R.id.bao_item_img_more);

		TextView tv_ding = (TextView) convertView
				.findViewById(R.id.bao_item_zan);
		TextView tv_cai = (TextView) convertView
				.findViewById(R.id.bao_item_cai);
		TextView tv_gold = (TextView) convertView
				.findViewById(R.id.bao_item_gold);

		TextView tv_comment_more = (TextView) convertView
				.findViewById(R.id.bao_item_more_comment);

		if (MainOptions.getInstance(context).isShowTV3UI()) {
			// 设置背景
			ib_audio_bg.setBackgroundResource(R.drawable.bao_play_audio_bg_3);
			ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui_3);
		}

		final BaoInfo info = list.get(position);

		UserDataUtils userDataUtils = new UserDataUtils(context);
		// The user's own posts show the head image stored locally through UserDataUtils; other
		// users' posts load userimg as a URL.
		if (info.getUserid().equals(userDataUtils.getUid())) {
			// 是自己
			UserDataUtils.showHeadImage(context, iv_head, options_head);
		} else {
			// 不是自己
			String head_path = info.getUserimg();
			ImageLoader.getInstance().displayImage(head_path, iv_head,
					options_head);
		}
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getTime());
		// The thumbnail row appears only when video_img is not empty; a tap opens
		// PlayVideoActivity with a VideoList holding only the video URL from getV, plus the row
		// position and isLive set to true.
		if (StringUtil.isNotEmpty(info.getVideo_img())
				&& info.getVideo_img().length() > 0) {
			rl_videoimg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getVideo_img(),
					iv_videoimg,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			iv_videoimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 传值到播放
					Bundle bundle = new Bundle();
					final VideoList videoList = new VideoList();
					videoList.setVurl(info.getV());
					bundle.putSerializable("video", videoList);
					bundle.putInt("position", position);
					bundle.putBoolean("isLive", true);

					Intent i = new Intent(context, PlayVideoActivity.class);
					i.putExtras(bundle);
					context.startActivity(i);
				}
			});
		} else {
			rl_videoimg.setVisibility(View.GONE);
		}
		// An empty audio string shows the text content instead; getA must not be null, since
		// equals is called on it.
		if (info.getA().equals("")) {
			// 没有音频,显示文字
			tv_info.setVisibility(View.VISIBLE);
			ib_audio.setVisibility(View.GONE);
			tv_info.setText(info.getContent());
		} else {
			tv_info.setVisibility(View.GONE);
			ib_audio.setVisibility(View.VISIBLE);
			int res = R.drawable.bao_mic_big_animation;
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				res = R.drawable.bao_mic_big_animation_3;
			}
			ib_audio_src.setImageResource(res);
			// The cast needs the chosen drawable resource to be an animation list.
			final AnimationDrawable micBg = (AnimationDrawable) ib_audio_src
					.getDrawable();
			// Only the row at play_item animates; every other row stops and shows the grey idle
			// mic. Example: tapping row 2 while row 5 plays sets play_item to 2, and the refresh
			// starts row 2's animation and resets row 5.
			if (play_item == position) {
				micBg.start();
			} else {
				micBg.stop();
				if (MainOptions.getInstance(context).isShowTV3UI()) {
					// 设置背景
					ib_audio_bg
							.setBackgroundResource(R.drawable.bao_play_audio_bg_3);
					ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui_3);
				} else {
					ib_audio_bg.setBackgroundResource(R.drawable.bao_play_audio_bg);
					ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui);
				}
			}
			// The clip path is kept in the tag and read back from it on tap, so a recycled button
			// plays the clip of the item it was last bound to.
			ib_audio_bg.setTag(info.getA());
			ib_audio_bg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is marked and redrawn before the clip loads, so the animation starts
					// at once while loading happens off the UI thread.
					play_item = position;
					notifyDataSetChanged();
					final String path = (String) v.getTag();
					player_thread.execute(new Runnable() {
						public void run() {
							// The previous player is released first so that only one clip plays;
							// because the executor has one thread, two of these tasks never
							// overlap.
							if (play != null) {
								play.pause();
								play.release();
								play = null;
							}
							play = new MediaPlayer();
							try {
								play.setDataSource(path);
								// prepare blocks until the source is ready, which is why this runs
								// on the player thread and not the UI thread.
								play.prepare();
								play.start();
								play.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(final MediaPlayer mp) {
										// On completion the row is cleared and redrawn, and the
										// release is queued on the player thread; the play == mp
										// check leaves alone a newer player started by a later
										// tap.
										play_item = -1;
										handler.post(new Runnable() {

											@Override
											public void run() {
												notifyDataSetChanged();

											}
										});
										player_thread.execute(new Runnable() {
											public void run() {
												if (play == mp) {
													play.release();
													play = null;
												}
											}
										});
									}
								});
							} catch (IllegalArgumentException
									| SecurityException | IllegalStateException
									| IOException e) {
								// Any failure to open or start the clip clears the playing row so
								// the mic goes back to its idle image, and frees the player, which
								// the next tap could not pause.
								play_item = -1;
								play.release();
								play = null;
							}
							// After a failure, play_item is -1 and a redraw returns the mic to
							// idle; on success nothing is posted, since the tap already redrew the
							// list.
							if (play_item == -1) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										notifyDataSetChanged();
									}
								});
							}
						};
					});
				}
			});

		}
		// Keeps the audio button from taking focus from the list row.
		ib_audio_bg.setFocusable(false);
		// Up to three thumbnails are shown; slots past the image count are INVISIBLE, so they keep
		// their space. Example: 2 images show slots 0 and 1 and hide slot 2 and the "more" mark; 5
		// images show all three slots and the "more" mark.
		if (info.getImg() != null && info.getImg().length > 0) {
			v_imgs.setVisibility(View.VISIBLE);
			if (info.getImg().length > 3) {
				v_img_more.setVisibility(View.VISIBLE);
			} else {
				v_img_more.setVisibility(View.INVISIBLE);
			}

			final String[] imgs = info.getImg();
			for (int i = 0; i < 3; i++) {
				if (i < imgs.length) {
					iv_img[i].setVisibility(View.VISIBLE);
				} else {
					iv_img[i].setVisibility(View.INVISIBLE);
				}
			}
			for (int i = 0; i < imgs.length && i < 3; i++) {
				ImageLoader.getInstance().displayImage(imgs[i], iv_img[i], options_img);
			}

			// A tap passes the full image array to the viewer, not just the three thumbnails.
			v_imgs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putCharSequenceArray("imgs", imgs);

					Intent intent = new Intent(context,
							BaoImgShowActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			});
		} else {
			v_imgs.setVisibility(View.GONE);
		}

		tv_ding.setText(info.getU());
		tv_cai.setText(info.getD());
		BaoDBTools db = new BaoDBTools(context);
		// Colors are reset first because a recycled row may still carry the highlight color of a
		// voted item.
		tv_ding.setTextColor(context.getResources().getColor(
				R.color.bao_item_dingcai_text));
		tv_cai.setTextColor(context.getResources().getColor(
				R.color.bao_item_dingcai_text));
		// A liked post gets the highlighted icon and no click listener; in TV3 mode the icon and
		// text color are overridden.
		if (db.checkDing(list.get(position).getId())) {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_zan_small_h, 0, 0, 0);
			tv_ding.setOnClickListener(null);
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				tv_ding.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_zan_small_h_3, 0, 0, 0);
				tv_ding.setTextColor(context.getResources().getColor(
						R.color.bao_item_title));
			}
		} else {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_zan_small, 0, 0, 0);
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				tv_ding.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_zan_small_3, 0, 0, 0);
			}
			tv_ding.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(context);
					// The animation plays on every tap, including refused ones; a vote that is
					// accepted restarts it after it is recorded.
					zanAnim(v);
					// One vote per post across both kinds: a post already in either local table is
					// refused.
					if (db.checkDing(list.get(position).getId())
							|| db.checkCai(list.get(position).getId())) {
						// 点赞表有此bao或者踩表中有此id,不能点赞
						return;
					}
					TextView tv = (TextView) v;
					// Bumps the displayed count at once, before the upload runs; a non-numeric
					// label becomes "1", as the item's count does below.
					int num;
					try {
						num = Integer.valueOf(tv.getText().toString()) + 1;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						num = 1;
					}
					tv.setText(num + "");
					// The vote is stored locally before upload; the final notifyDataSetChanged
					// rebinds this row, which then takes the liked branch and loses its listener.
					db.ding(list.get(position).getId());

					uploadZhan(list.get(position).getId(), true);
					zanAnim(v);

					BaoInfo bi = list.get(position);
					try {
						// Example: u "12" becomes "13"; an empty or non-numeric u becomes "1".
						int ding = Integer.valueOf(bi.getU()) + 1;
						bi.setU(ding + "");
						list.set(position, bi);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bi.setU("1");
						list.set(position, bi);
					}
					notifyDataSetChanged();
				}
			});
		}
		// Dislikes mirror the like handling, using checkCai and the d count.
		if (db.checkCai(list.get(position).getId())) {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_cai_h, 0, 0, 0);
			tv_cai.setOnClickListener(null);
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				tv_cai.setTextColor(context.getResources().getColor(
						R.color.bao_item_title));
				tv_cai.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_cai_h_3, 0, 0, 0);
			}
		} else {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai,
					0, 0, 0);
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				tv_cai.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_cai_3, 0, 0, 0);
			}
			tv_cai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(context);
					caiAnim(v);
					if (db.checkDing(list.get(position).getId())
							|| db.checkCai(list.get(position).getId())) {
						// 点赞表有此bao或者踩表中有此id,不能踩
						return;
					}

					TextView tv = (TextView) v;
					// Bumps the displayed dislike count at once, before the upload runs; a
					// non-numeric label becomes "1", as the item's count does below.
					int num;
					try {
						num = Integer.valueOf(tv.getText().toString()) + 1;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						num = 1;
					}
					tv.setText(num + "");
					// Recorded locally, then uploaded with false to mark a dislike.
					db.cai(list.get(position).getId());

					uploadZhan(list.get(position).getId(), false);
					caiAnim(v);

					BaoInfo bi = list.get(position);
					try {
						// Example: d "4" becomes "5"; a non-numeric d becomes "1".
						int cai = Integer.valueOf(bi.getD()) + 1;
						bi.setD(cai + "");
						list.set(position, bi);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bi.setD("1");
						list.set(position, bi);
					}
					notifyDataSetChanged();
				}
			});
		}
		tv_gold.setText(info.getGold());

		// The comment label is the co count followed by a localized suffix string.
		tv_comment_more.setText(info.getCo()
				+ StringUtil.getStringByID(context, R.string.bao_comment_num_text));
		return convertView;
	}

	/**
	 * Moves v_zan to the tapped view's window position, 15 px right and view height plus 10 px up,
	 * then animates it. Example: a label at (200, 800) that is 40 px tall gives leftMargin 215 and
	 * topMargin 750. It grows from 1 to 1.5 over 500 ms, then from 700 ms shrinks to 0.8 while
	 * fading out over 500 ms.
	 */
	@SuppressLint("NewApi")
	private void zanAnim(View v) {

		int[] location = new int[4];
		v.getLocationInWindow(location);
		// 设置赞赞的layoutparams
		LayoutParams lp = (LayoutParams) v_zan.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_zan.setLayoutParams(lp);

		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);

		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		v_zan.startAnimation(set);
	}

	/**
	 * Same placement and animation as zanAnim, applied to v_cai.
	 */
	@SuppressLint("NewApi")
	private void caiAnim(View v) {

		int[] location = new int[4];
		v.getLocationInWindow(location);
		// 设置踩的layoutparams
		LayoutParams lp = (LayoutParams) v_cai.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_cai.setLayoutParams(lp);

		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);

		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		v_cai.startAnimation(set);
	}

	/**
	 * zhan is true for a like and false for a dislike; the null callback means no result is
	 * handled here.
	 */
	private void uploadZhan(String bid, boolean zhan) {
		BaoApi.getInstance(context).uploadBaoZhanCai(fragment, bid, zhan, null);
	}

}
