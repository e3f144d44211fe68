/*
 * Screen for writing a comment on a post or a reply to a comment. onCreate reads the extras, picks
 * the title by whether a reply target was given, and wires the header buttons. The right-hand
 * button calls send, which checks the text and uploads it through BaoApi. On success the screen
 * closes; otherwise the error is shown.
 */
package com.tv.galsalia.module.bao.ui.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import org.apache.http.Header;

/**
 * 评论报料（"bao" 为 1，"id" 报料id）或回复评论（"bao" 为 2，另有 "pid" 评论id、"r_uid"、"r_name" 评论人）
 */
public class BaoCommentActivity extends BasicActivity {

	private EditText et_comment;
	private String id, pid, r_uid, r_name;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.bao_comment);
		// The intent must carry extras, because b is used without a null check.
		Bundle b = getIntent().getExtras();
		id = b.getString("id");
		// For any bao value other than 2, pid, r_uid and r_name stay null and are sent as null.
		if (b.getInt("bao") == 2) {
			pid = b.getString("pid");
			r_uid = b.getString("r_uid");
			r_name = b.getString("r_name");
		}
		et_comment = (EditText) findViewById(R.id.bao_comment_et);

		HeadView hv = new HeadView(this, (ViewGroup) findViewById(R.id.head_view_root));
		// A reply is recognised by pid alone, so bao 2 with no pid still gets the plain comment
		// title.
		if (pid == null) {
			hv.getTitleTextView().setText(R.string.bao_comment_title);
		} else {
			hv.getTitleTextView().setText(getString(R.string.bao_reply_title, r_name));
		}
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setText(R.string.submit);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// The text is trimmed, so text made only of whitespace counts as empty and is not sent.
		String c = et_comment.getText().toString().trim();
		if (StringUtil.isEmpty(c)) {
			ViewHelper.showToast(this, R.string.bao_comment_null);
			return;
		}
		BaoApi.getInstance(this).uploadComment(null, id, c, pid, r_uid, r_name, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				// Only code 1 counts as success. Any other code goes to onFailure with the
				// server's message, or an empty message when there is none.
				if (ParseUtil.parseErrCode(content) != 1) {
					onFailure(statusCode, headers, content, new Throwable(ParseUtil.parseErrMsg(content, "")));
					return;
				}
				ViewHelper.showToast(BaoCommentActivity.this, R.string.bao_comment_success);
				// The screen closes only on success; after a failure the typed text stays for
				// another try.
				finish();
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				ViewHelper.showToast(BaoCommentActivity.this,
						StringUtil.addErrMsg(getString(R.string.upload_err), throwable.getMessage()));
			}
		});
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
