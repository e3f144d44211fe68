/*
 * Binds a list of BaoInfo posts into rows and runs audio playback and up/down votes from those
 * rows. getView picks the row layout by the TV3 UI flag and shows an optional video thumbnail that
 * opens PlayVideoActivity. It then fills one of two sections, chosen by getF(): text or an audio
 * clip with images and a follow-up comment for 1, 2 and 3, or a separate block for 0. An audio tap
 * stores its position in play_item and redraws so that row's mic animates, while the single player
 * thread swaps the MediaPlayer; completion or failure resets play_item and posts a redraw through
 * handler. Vote state comes from BaoDBTools, and a vote writes there, uploads through BaoApi,
 * animates the host's overlay view and bumps the count held in the list.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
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

public class MyBaoContentAdapter extends BaseAdapter {
    /**
     * Used only as the first argument of the vote upload in uploadZhan.
     */
    private Fragment fragment;
    private Context context;
    private ArrayList<BaoInfo> list;
    /**
     * The MediaPlayer of the clip now playing, or null. It is assigned and released only inside
     * tasks run on player_thread.
     */
    private MediaPlayer play;
    /**
     * The one thread that touches play: a second tap waits there until the first clip is set up,
     * and a finished clip's player, or the one playing when the screen closes, is released there.
     */
    private static final ExecutorService player_thread = Executors.newSingleThreadExecutor();
    /**
     * Position of the row whose clip is playing, or -1 for none. getView starts the mic animation
     * only on the row at this position.
     */
    private int play_item = -1;
    /**
     * Bound to the looper of the thread that builds the adapter. Redraws triggered from the player
     * thread are posted through it, so notifyDataSetChanged runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Head placeholder options, reused for every row.
     */
    private DisplayImageOptions options_head = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img);
    /**
     * Placeholder options for the three image slots.
     */
    private DisplayImageOptions options_img = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);

    /**
     * Overlay view supplied by the host that flies above a tapped up-vote count. Its layout params
     * are cast to RelativeLayout.LayoutParams, so it must sit in a RelativeLayout.
     */
    private View v_zan;
    private View v_cai;

    /**
     * The list is kept by reference: vote taps write updated counts back into it with list.set.
     */
    public MyBaoContentAdapter(Context context, Fragment fragment, ArrayList<BaoInfo> list, View v_zan, View v_cai) {
        super();
        this.list = list;
        this.fragment = fragment;
        this.context = context;
        this.v_zan = v_zan;
        this.v_cai = v_cai;
    }

    /**
     * Replaces the backing list and redraws. play_item is reset, so after a reload no row that
     * now sits at that position animates for a clip still playing.
     */
    public void dataChange(ArrayList<BaoInfo> list) {
        this.list = list;
        play_item = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Releases the clip's player on the player thread: mp only while it is still the current one,
     * or, with null, whichever plays (when the screen closes).
     */
    public void release(final MediaPlayer mp) {
        player_thread.execute(new Runnable() {
            @Override
            public void run() {
                if (play != null && (mp == null || mp == play)) {
                    play.release();
                    play = null;
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across dataChange.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view state below must be set again on each
        // bind. In TV3 mode the default layout is inflated first and then replaced by the TV3
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bao_my_item, null);
            if (MainOptions.getInstance(context).isShowTV3UI()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.bao_my_item_3, null);
            }
        }
        View rl_videoimg = convertView.findViewById(R.id.rl_videoimg);
        ImageView iv_videoimg = (ImageView) convertView.findViewById(R.id.iv_videoimg);
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.bao_item_head);
        TextView tv_title = (TextView) convertView.findViewById(R.id.bao_item_title);
        TextView tv_time = (TextView) convertView.findViewById(R.id.bao_item_time);
        TextView tv_info = (TextView) convertView.findViewById(R.id.bao_item_text);

        RelativeLayout ib_audio = (RelativeLayout) convertView.findViewById(R.id.bao_item_audio);
        final ImageButton ib_audio_bg = (ImageButton) convertView.findViewById(R.id.bao_item_audio_bg);
        final ImageView ib_audio_src = (ImageView) convertView.findViewById(R.id.bao_item_audio_src);

        View v_imgs = convertView.findViewById(R.id.bao_item_img_v);
        final ImageView[] iv_img = new ImageView[3];
        iv_img[0] = (ImageView) convertView.findViewById(R.id.bao_item_img1);
        iv_img[1] = (ImageView) convertView.findViewById(R.id.bao_item_img2);
        iv_img[2] = (ImageView) convertView.findViewById(R.id.bao_item_img3);
        View v_img_more = convertView.findViewById(R.id.bao_item_img_more);

        TextView tv_ding = (TextView) convertView.findViewById(R.id.bao_item_zan);
        TextView tv_cai = (TextView) convertView.findViewById(R.id.bao_item_cai);
        TextView tv_gold = (TextView) convertView.findViewById(R.id.bao_item_gold);
        TextView tv_comment_more = (TextView) convertView.findViewById(R.id.bao_item_more_comment);

        View v_f_not = convertView.findViewById(R.id.bao_item_f);
        TextView tv_f_text1 = (TextView) convertView.findViewById(R.id.bao_item_f_text);
        TextView tv_f_text2 = (TextView) convertView.findViewById(R.id.bao_item_f_text1);
        View v_f_comment = convertView.findViewById(R.id.bao_item_f_v_comment);
        TextView tv_f_comment = (TextView) convertView.findViewById(R.id.bao_item_f_comment);
        // The TV3 audio background and grey mic are set before binding, so later branches can
        // overwrite the mic image.
        if (MainOptions.getInstance(context).isShowTV3UI()) {
            ib_audio_bg.setBackgroundResource(R.drawable.bao_play_audio_bg_3);
            ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui_3);
        }

        final BaoInfo info = list.get(position);
        // The head comes from UserDataUtils rather than from info, so every row shows the same
        // image.
        UserDataUtils.showHeadImage(context, iv_head, options_head);
        tv_title.setText(info.getTitle());
        tv_time.setText(info.getTime());

        // A null or empty thumbnail URL hides the whole video block. Otherwise the thumbnail is
        // loaded and wired to the player screen.
        if (StringUtil.isNotEmpty(info.getVideo_img()) && info.getVideo_img().length() > 0) {
            rl_videoimg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getVideo_img(), iv_videoimg,
                    ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
            iv_videoimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the player with a VideoList whose only field set here is the URL from
                    // getV(), together with the row position and an isLive flag of true.
                    Bundle bundle = new Bundle();
                    VideoList videoList = new VideoList();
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

        // Values 1, 2 and 3 show the text/audio section. A value of 0 shows the separate block
        // further down. Any other value leaves these sections as the recycled view had them.
        if (info.getF() == 1 || info.getF() == 2 || info.getF() == 3) {
            v_f_comment.setVisibility(View.GONE);
            v_f_not.setVisibility(View.GONE);
            // getA() must be non-null. An empty audio path gives a text-only row; any other value
            // replaces the text with the audio button.
            if (info.getA().equals("")) {
                tv_info.setVisibility(View.VISIBLE);
                ib_audio.setVisibility(View.GONE);
                tv_info.setText(info.getContent());
            } else {
                tv_info.setVisibility(View.GONE);
                ib_audio.setVisibility(View.VISIBLE);

                // The animated mic is set on every bind and started only for the playing row.
                // Other rows are switched back to the grey still image, so a recycled view never
                // keeps a running animation.
                int res = R.drawable.bao_mic_big_animation;
                if (MainOptions.getInstance(context).isShowTV3UI()) {
                    res = R.drawable.bao_mic_big_animation_3;
                }
                ib_audio_src.setImageResource(res);
                AnimationDrawable micBg = (AnimationDrawable) ib_audio_src.getDrawable();
                if (play_item == position) {
                    micBg.start();
                } else {
                    if (MainOptions.getInstance(context).isShowTV3UI()) {
                        ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui_3);
                    } else {
                        ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui);
                    }
                }

                // The clip path travels on the button's tag, so the click reads the path of the
                // row it is bound to now.
                ib_audio_bg.setTag(info.getA());
                ib_audio_bg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // play_item is set and the redraw happens before setup is queued, so the
                        // mic animates at once while prepare() may still be blocking.
                        play_item = position;
                        notifyDataSetChanged();
                        final String path = (String) v.getTag();
                        // prepare() blocks on network or disk, so playback setup runs off the UI
                        // thread, on the player thread, where fast repeated taps wait their turn.
                        player_thread.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Any earlier clip is stopped and freed first, so only one clip
                                // sounds at a time.
                                if (play != null) {
                                    play.pause();
                                    play.release();
                                    play = null;
                                }
                                play = new MediaPlayer();
                                try {
                                    play.setDataSource(path);
                                    play.prepare();
                                    play.start();
                                    // The listener is attached after start(). On completion it
                                    // clears play_item, posts a redraw to grey the mic, and calls
                                    // release(mp), which frees this player only if no newer tap
                                    // has replaced it.
                                    play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            play_item = -1;
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                            release(mp);
                                        }
                                    });
                                } catch (  IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                                    // A setup failure clears play_item, so the check below posts a
                                    // redraw that turns the mic grey again.
                                    play_item = -1;
                                    // Freed, since the next tap could not pause a player that failed.
                                    play.release();
                                    play = null;
                                }
                                // After a successful start, play_item is normally still set and no
                                // redraw is posted here.
                                if (play_item == -1) {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
            ib_audio_bg.setFocusable(false);

            // A null or empty image array hides the strip. Otherwise up to three slots are filled,
            // and the "more" marker appears only when there are over three.
            if (info.getImg() != null && info.getImg().length > 0) {
                v_imgs.setVisibility(View.VISIBLE);
                if (info.getImg().length > 3) {
                    v_img_more.setVisibility(View.VISIBLE);
                } else {
                    v_img_more.setVisibility(View.INVISIBLE);
                }
                final String[] imgs = info.getImg();
                // Unused slots are made INVISIBLE rather than GONE, so they keep their space.
                // Example: 2 images give slots 0 and 1 visible and slot 2 invisible, with the
                // marker invisible.
                for (int i = 0; i < 3; i++) {
                    if (i < imgs.length) {
                        iv_img[i].setVisibility(View.VISIBLE);
                    } else {
                        iv_img[i].setVisibility(View.INVISIBLE);
                    }
                }
                // Only the first three URLs are loaded. Example: 5 images load imgs[0..2] and show
                // the marker.
                for (int i = 0; i < imgs.length; i++) {
                    if (i < 3) {
                        ImageLoader.getInstance().displayImage(imgs[i], iv_img[i], options_img);
                    } else {
                        break;
                    }
                }
                // The viewer gets the full array, including images beyond the three shown in the
                // row.
                v_imgs.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putCharSequenceArray("imgs", imgs);
                        Intent intent = new Intent(context, BaoImgShowActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                v_imgs.setVisibility(View.GONE);
            }
            // Only F == 2 shows the follow-up comment. Fc is preferred, Re is used when Fc is null
            // or empty, and the block is hidden when both are empty.
            if (info.getF() == 2) {
                v_f_comment.setVisibility(View.VISIBLE);
                if (info.getFc() != null && !info.getFc().equals("")) {
                    tv_f_comment.setText(info.getFc());
                } else {
                    if (info.getRe() != null && !info.getRe().equals("")) {
                        SDLog.i("info", "url=========>" + info.getRe());
                        tv_f_comment.setText(info.getRe());
                    } else {
                        v_f_comment.setVisibility(View.GONE);
                    }
                }
            } else {
                v_f_comment.setVisibility(View.GONE);
            }
        } else if (info.getF() == 0) {
            tv_info.setVisibility(View.GONE);
            ib_audio.setVisibility(View.GONE);
            v_imgs.setVisibility(View.GONE);

            v_f_not.setVisibility(View.VISIBLE);

            // getContent() must be non-null here. Empty content hides the first line.
            if (!info.getContent().equals("")) {
                tv_f_text1.setVisibility(View.VISIBLE);
                tv_f_text1.setText(info.getContent());
            } else {
                tv_f_text1.setVisibility(View.GONE);
            }

            // Fc is set unconditionally, while the Re comment shows only when Re is non-empty.
            tv_f_text2.setText(info.getFc());
            if (info.getRe() != null && !info.getRe().equals("")) {
                v_f_comment.setVisibility(View.VISIBLE);
                tv_f_comment.setText(info.getRe());
            } else
                v_f_comment.setVisibility(View.GONE);
        }


        // Counts are shown as the strings held in info. A vote tap updates these strings so the
        // next bind keeps the new count.
        tv_ding.setText(info.getU());
        tv_cai.setText(info.getD());

        // The local BaoDBTools record, not the server, decides whether this post is already voted.
        // Text colors are reset first because a recycled row may carry the TV3 highlight color.
        BaoDBTools db = new BaoDBTools(context);
        tv_ding.setTextColor(context.getResources().getColor(R.color.bao_item_dingcai_text));
        tv_cai.setTextColor(context.getResources().getColor(R.color.bao_item_dingcai_text));
        // An up-voted post gets the highlighted icon and loses its click listener, so it cannot be
        // voted again. In TV3 mode the TV3 icon replaces the default one just set.
        if (db.checkDing(list.get(position).getId())) {
            tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small_h, 0, 0, 0);
            tv_ding.setOnClickListener(null);
            if (MainOptions.getInstance(context).isShowTV3UI()) {
                tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small_h_3, 0, 0, 0);
                tv_ding.setTextColor(context.getResources().getColor(R.color.bao_item_title));
            }
        } else {
            tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small, 0, 0, 0);
            if (MainOptions.getInstance(context).isShowTV3UI()) {
                tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small_3, 0, 0, 0);
            }
            tv_ding.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaoDBTools db = new BaoDBTools(context);
                    // Both records are checked again at tap time, so a post takes one vote in
                    // total, either up or down.
                    if (!db.checkDing(list.get(position).getId()) && !db.checkCai(list.get(position).getId())) {
                        TextView tv = (TextView) v;
                        // Parses the displayed count. Non-numeric text counts as none, as in the
                        // guarded update below.
                        int num;
                        try {
                            num = Integer.valueOf(tv.getText().toString()) + 1;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            num = 1;
                        }
                        // The text is bumped at once, then the vote is recorded locally, uploaded,
                        // and the overlay animated.
                        tv.setText("" + num);
                        db.ding(list.get(position).getId());
                        uploadZhan(list.get(position).getId(), true);
                        zanAnim(v);
                        // The stored count is bumped too. Example: u = "12" becomes "13", and a
                        // non-numeric or null u becomes "1".
                        BaoInfo bi = list.get(position);
                        try {
                            int ding = Integer.valueOf(bi.getU()) + 1;
                            bi.setU("" + ding);
                            list.set(position, bi);
                        } catch (
                                NumberFormatException e) {
                            e.printStackTrace();
                            bi.setU("1");
                            list.set(position, bi);
                        }
                        // On the redraw, checkDing is now true, so the row shows the highlighted
                        // icon and has no listener.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        // Mirrors the up-vote branch for down-votes, using checkCai, the cai icons and the d
        // count.
        if (db.checkCai(list.get(position).getId())) {
            tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_h, 0, 0, 0);
            tv_cai.setOnClickListener(null);
            if (MainOptions.getInstance(context).isShowTV3UI()) {
                tv_cai.setTextColor(context.getResources().getColor(R.color.bao_item_title));
                tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_h_3, 0, 0, 0);
            }

        } else {
            tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai, 0, 0, 0);
            if (MainOptions.getInstance(context).isShowTV3UI()) {
                tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_3, 0, 0, 0);
            }
            tv_cai.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaoDBTools db = new BaoDBTools(context);
                    // As for up-votes, a tap counts only if the post has neither vote yet.
                    if (!db.checkDing(list.get(position).getId()) && !db.checkCai(list.get(position).getId())) {
                        TextView tv = (TextView) v;
                        int num;
                        try {
                            num = Integer.valueOf(tv.getText().toString()) + 1;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            num = 1;
                        }
                        tv.setText("" + num);
                        db.cai(list.get(position).getId());
                        uploadZhan(list.get(position).getId(), false);
                        caiAnim(v);
                        BaoInfo bi = list.get(position);
                        try {
                            // Example: d = "4" becomes "5", and unparseable text becomes "1".
                            int cai = Integer.valueOf(bi.getD()) + 1;
                            bi.setD("" + cai);
                            list.set(position, bi);
                        } catch ( NumberFormatException e) {
                            e.printStackTrace();
                            bi.setD("1");
                            list.set(position, bi);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        // The comment count is the raw getCo() string followed by a localized suffix.
        tv_gold.setText(info.getGold());
        tv_comment_more.setText(info.getCo() + StringUtil.getStringByID(context, R.string.bao_comment_num_text));
        return convertView;
    }



    /**
     * Moves v_zan to 15 px right of the tapped view and 10 px above its top, using window
     * coordinates from getLocationInWindow. It then plays a set in which an1 grows it 1 to 1.5x
     * over 0-500 ms, and an2 (1.5 to 0.8x) with a fade to transparent runs from 700 to 1200 ms.
     * All scaling is about the view's center, and the set is built with false, so each child keeps
     * its own interpolator.
     */
    private void zanAnim(View v) {
        int[] location = new int[4];
        v.getLocationInWindow(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_zan.getLayoutParams();
        lp.leftMargin = location[0] + 15;
        lp.topMargin = location[1] - v.getHeight() - 10;
        v_zan.setLayoutParams(lp);
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an1.setDuration(500);
        an1.setRepeatCount(0);
        ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
    private void caiAnim(View v) {
        int[] location = new int[4];
        v.getLocationInWindow(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_cai.getLayoutParams();
        lp.leftMargin = location[0] + 15;
        lp.topMargin = location[1] - v.getHeight() - 10;
        v_cai.setLayoutParams(lp);
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an1.setDuration(500);
        an1.setRepeatCount(0);
        ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
     * zhan is true for an up-vote and false for a down-vote. The null last argument passes no
     * handler for the upload's result.
     */
    private void uploadZhan(String bid, boolean zhan) {
        BaoApi.getInstance(context).uploadBaoZhanCai(fragment, bid, zhan, null);
    }
}
