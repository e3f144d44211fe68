/*
 * Bottom-anchored comment input dialog built on BasicDialogFragment. The static show creates an
 * instance, attaches the callback and adds it. Once the activity exists, the window turns
 * transparent, the text field takes focus and the soft keyboard opens. Confirm hands non-empty
 * text to the callback without closing the dialog, while cancel dismisses with state loss allowed;
 * dismissal hides the keyboard again.
 */
package com.tv.galsalia.module.newsinfo.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicDialogFragment;

public class CommentDialogFragment extends BasicDialogFragment implements
		OnClickListener {
	private View v_esc;
	private View v_ok;
	private EditText et_text;
	private CommentCallback commentCallback;

	public void setCommentCallback(CommentCallback commentCallback) {
		this.commentCallback = commentCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before the dialog receives its content, which
		// DialogFragment sets only after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		return inflater.inflate(R.layout.news_info_comment_dialog, null, false);
	}

	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Registers this fragment so that onDismiss below runs on every close, not only on the
		// cancel button.
		getDialog().setOnDismissListener(this);
		init();
	}

	private void init() {
		this.v_ok = getView().findViewById(
				R.id.news_info_comment_dialog_btn_enter);
		this.v_esc = getView().findViewById(R.id.news_info_comment_dialog_btn_esc);
		et_text = (EditText) getView().findViewById(
				R.id.news_info_comment_dialog_et_text);
		v_ok.setOnClickListener(this);
		v_esc.setOnClickListener(this);
		et_text.setFocusable(true);
		et_text.setFocusableInTouchMode(true);
		et_text.requestFocus();
		// Called after requestFocus so the keyboard targets et_text.
		ScreenTools.showSoftKeybord(getActivity(), et_text);
	}

	@Override
	public void onClick(View v) {
		if (v == v_ok) {
			String text = et_text.getText().toString();
			// Empty input only raises a toast and keeps the dialog open.
			if (StringUtil.isNotEmpty(text)) {
				if (commentCallback != null) {
					// The dialog stays open after confirming; closing it is left to whoever
					// receives the callback. A null callback silently drops the text.
					commentCallback.comment(text);
				}
			} else {
				showToast("请输入评论内容");
			}
		} else if (v == v_esc) {
			// Allows state loss so cancelling after the activity saved its state does not throw.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal path, including cancel and outside taps; when the removal of the
		// fragment ran first there is no activity (and no keyboard) left.
		if (getActivity() != null) {
			ScreenTools.hideSoftKeybord(getActivity());
		}
	}

	public static CommentDialogFragment show(FragmentManager fragmentManager,
			CommentCallback commentCallback, String tag) {
		CommentDialogFragment dialog = new CommentDialogFragment();
		Bundle args = new Bundle();
		// An empty Bundle is attached as arguments; the callback lives only on this instance, not
		// in the arguments.
		dialog.setArguments(args);
		dialog.setCommentCallback(commentCallback);
		dialog.show(fragmentManager, tag);
		return dialog;
	}

	public interface CommentCallback {
		public void comment(String text);
	}
}
