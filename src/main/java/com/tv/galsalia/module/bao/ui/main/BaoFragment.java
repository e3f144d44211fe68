/*
 * Fills one page of the parent BFragment with one of two child fragments. The position argument is
 * used to ask the parent for a flag: flag 1 pairs MyBaoFragment with CommentFragment, and any
 * other value pairs HotFragment with NewFragment. When this page is the parent's current item, it
 * takes over the shared HeadView's radio group, which switches children and posts an
 * OnSearchChangeEvent. onActivityCreated must run init before initFragment, since both later steps
 * rely on the flag and the header.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.eventbus.OnSearchChangeEvent;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.view.HeadView;

/**
 * 微 Fragment
 * 
 * 
 */
public class BaoFragment extends BaoBaseFragment {

	private BFragment bf;
	private BasicFragment fragment_left;
	private BasicFragment fragment_right;
	private HeadView hv;
	private int position;
	private int flg;

	@Override
	protected String getUmengName() {

		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		// Returns itself as the child fragment.
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initFragment();
		showView();
		setHeadView();
	}

	private void init() {
		// Needs a "position" argument and a BFragment parent; any other parent fails the cast.
		position = getArguments().getInt("position");
		bf = (BFragment) getParentFragment();
		hv = bf.getHeadView();
		flg = bf.getBaoFlg(position);
	}

	private void initFragment() {
		if (flg == 1) {
			fragment_left = new MyBaoFragment();
			fragment_right = new CommentFragment();
		} else {
			fragment_left = new HotFragment();
			fragment_right = new NewFragment();
		}
		// Both children receive this page's arguments.
		fragment_left.setArguments(getArguments());
		fragment_right.setArguments(getArguments());
	}

	private void showView() {
		// With flag 1 the left child is shown first, otherwise the right one; setHeadView checks
		// the matching radio button.
		if (flg == 1) {
			if (fragment_left != null) {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.bao_fragment, fragment_left)
						.commitAllowingStateLoss();
			}
		} else {
			if (fragment_right != null) {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.bao_fragment, fragment_right)
						.commitAllowingStateLoss();
			}
		}

	}

	public void setHeadView() {
		// Pages share one HeadView, so only the current page reconfigures it; hv is null if this
		// runs before init.
		if (hv != null && bf.getCurrentItem() == position) {
			hv.getTitleView().setVisibility(View.GONE);
			hv.getRadioGroup().setVisibility(View.VISIBLE);
			// The listener is removed before check() so that selecting the start button neither
			// posts an event nor replaces the child again.
			hv.getRadioGroup().setOnCheckedChangeListener(null);
			showView();
			if (flg == 1) {
				hv.getRadioButtonLeft().setText(R.string.bao_head_rb_bao);
				hv.getRadioButtonRight().setText(R.string.bao_head_rb_comment);

				hv.getRadioGroup().check(R.id.head_view_rg_rb_left);
				hv.getRadioButtonLeft().setTextColor(Color.parseColor("#FF0000"));
				hv.getRadioButtonRight()
						.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				hv.getRadioButtonLeft().setText(R.string.bao_head_rb_hot);
				hv.getRadioButtonRight().setText(R.string.bao_head_rb_new);

				hv.getRadioGroup().check(R.id.head_view_rg_rb_right);
				hv.getRadioButtonRight().setTextColor(Color.parseColor("#FF0000"));
				hv.getRadioButtonLeft()
						.setTextColor(Color.parseColor("#FFFFFF"));
			}

			hv.getRadioGroup().setOnCheckedChangeListener(
					new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Every change posts the event before the child fragment and button
							// colors are swapped.
							eventBusUtils.post(new OnSearchChangeEvent(
									checkedId));
							if (checkedId == R.id.head_view_rg_rb_left) {
								getChildFragmentManager()
										.beginTransaction()
										.replace(R.id.bao_fragment,
												fragment_left)
										.commitAllowingStateLoss();
								hv.getRadioButtonLeft().setTextColor(
										Color.parseColor("#FF0000"));
								hv.getRadioButtonRight().setTextColor(
										Color.parseColor("#FFFFFF"));
							} else if (checkedId == R.id.head_view_rg_rb_right) {
								getChildFragmentManager()
										.beginTransaction()
										.replace(R.id.bao_fragment,
												fragment_right)
										.commitAllowingStateLoss();
								hv.getRadioButtonLeft().setTextColor(
										Color.parseColor("#FFFFFF"));
								hv.getRadioButtonRight().setTextColor(
										Color.parseColor("#FF0000"));
							}
						}
					});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When a page becomes visible it reclaims the shared header.
		if (isVisibleToUser) {
			setHeadView();
		}
	}
}
