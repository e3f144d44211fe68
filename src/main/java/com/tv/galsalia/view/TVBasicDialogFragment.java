/*
 * Builds a configurable dialog with an optional title, text, image and up to two buttons. show
 * only stores its arguments in fields before adding the fragment. The views are inflated
 * afterwards and filled in onActivityCreated, in this order: the touch-outside and cancelable
 * flags, the view lookup, the content binding, the cancel listener and the button listeners.
 * MainOptions chooses between two layouts that must share the same view ids. Both buttons go
 * through one listener. A button with no handler dismisses the dialog and reports a cancel.
 */
package com.tv.galsalia.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;

public class TVBasicDialogFragment extends BasicDialogFragment {

    private TextView tv_title, tv_text;
    private ImageView iv_img;
    private Button btn_btn1, btn_btn2;
    private LinearLayout ll_btn2;
    /**
     * This flag and cancelable are overwritten by show and take effect only when onActivityCreated
     * applies them.
     */
    private boolean outSideTouch = true;// 点击外面 默认为true
    private boolean cancelable = true;
    private String title;
    private Spannable text;
    private String img_path;
    private String btn1_text;
    private String btn2_text;
    private View.OnClickListener l_btn1;
    private View.OnClickListener l_btn2;
    /**
     * Attached to the Dialog itself, so it fires on back-key or outside-touch cancels. A button
     * without a handler also calls it directly.
     */
    private DialogInterface.OnCancelListener l_cancel;

    @Override
    protected BasicDialogFragment getChildFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform title bar is removed; any title is shown through tv_title instead.
        setStyle(STYLE_NO_TITLE, R.style.DialogNoBackgroud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        MainOptions options = MainOptions.getInstance(getActivity());
        // Both layouts are searched with the same ids in init, so each must contain every one of
        // them.
        if (options.isShowTV3UI()) {
            // Inflating with a null root means no parent layout parameters are applied to the root
            // view.
            view = inflater.inflate(R.layout.dialog_tv3_basic, null);
        } else {
            view = inflater.inflate(R.layout.dialog_tv_basic, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its flags and listener can be set here, before the
        // views are bound.
        getDialog().setCanceledOnTouchOutside(outSideTouch);
        setCancelable(cancelable);
        init();
        // initView needs the views that init looks up, so this order must hold.
        initView();
        getDialog().setOnCancelListener(l_cancel);
        onBtnListener();
    }

    private void init() {
        tv_title = (TextView) getView().findViewById(R.id.dialog_tv_basic_title);
        tv_text = (TextView) getView().findViewById(R.id.dialog_tv_basic_text);
        iv_img = (ImageView) getView().findViewById(R.id.dialog_tv_basic_img);
        btn_btn1 = (Button) getView().findViewById(R.id.dialog_tv_basic_btn1);
        btn_btn2 = (Button) getView().findViewById(R.id.dialog_tv_basic_btn2);
        ll_btn2 = (LinearLayout) getView().findViewById(R.id.ll_btn2);
    }

    private void initView() {
        // An empty title hides the view, so no blank row is left above the text.
        if (StringUtil.isEmpty(title)) {// title
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        // Null or empty text becomes an empty SpannableString, so the field is never null after
        // this.
        if (text == null || StringUtil.isEmpty(text.toString())) {// content
            text = new SpannableString("");
        }
        tv_text.setText(text);

        if (StringUtil.isEmpty(img_path)) {// img
            iv_img.setVisibility(View.GONE);
        } else {
            iv_img.setVisibility(View.VISIBLE);
            // The same placeholder covers loading, an empty URI and a load failure, with memory
            // and disc caching on.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.def_img)
                    .showImageForEmptyUri(R.drawable.def_img).showImageOnFail(R.drawable.def_img).cacheInMemory(true)
                    .cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(img_path, iv_img, options);
        }

        // An empty label hides and disables the button. With both labels empty, the dialog can
        // close only by a cancel, and only if it is cancelable.
        if (StringUtil.isEmpty(btn1_text)) {// btn1
            btn_btn1.setVisibility(View.GONE);
            btn_btn1.setClickable(false);
        } else {
            btn_btn1.setVisibility(View.VISIBLE);
            btn_btn1.setText(btn1_text);
            btn_btn1.setClickable(true);
        }

        if (StringUtil.isEmpty(btn2_text)) {// btn2
            // The wrapper is hidden as well, so the second button's layout space goes away.
            ll_btn2.setVisibility(View.GONE);
            btn_btn2.setVisibility(View.GONE);
            btn_btn2.setClickable(false);
        } else {
            ll_btn2.setVisibility(View.VISIBLE);
            btn_btn2.setVisibility(View.VISIBLE);
            btn_btn2.setText(btn2_text);
            btn_btn2.setClickable(true);
        }

    }

    private void onBtnListener() {
        // One shared listener; onBtnListener(View) decides by view identity which handler to run.
        View.OnClickListener on_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnListener(v);
            }
        };
        btn_btn1.setOnClickListener(on_click);
        btn_btn2.setOnClickListener(on_click);
    }

    /**
     * Compares v with the stored buttons by reference and ignores any other view. A caller's
     * handler must dismiss the dialog itself, as RegisterDialog's do. Otherwise the dialog is
     * dismissed and l_cancel is called explicitly, since dismissing does not fire the Dialog's
     * cancel listener.
     */
    void onBtnListener(View v) {
        if (v == btn_btn1) {
            if (l_btn1 != null) {
                l_btn1.onClick(v);
            } else {
                dismissAllowingStateLoss();
                if (l_cancel != null) {
                    l_cancel.onCancel(getDialog());
                }
            }
        } else if (v == btn_btn2) {
            if (l_btn2 != null) {
                l_btn2.onClick(v);
            } else {
                dismissAllowingStateLoss();
                if (l_cancel != null) {
                    l_cancel.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * Must run before the fragment is created, because the fields are read in onActivityCreated.
     * With a null manager, the arguments are stored but nothing is displayed.
     */
    public void show(FragmentManager manager, String title, Spannable text, String img_path, String btn1, String btn2, String tag, boolean outSideTouch, boolean cancelable, View.OnClickListener l_btn1,
                     View.OnClickListener l_btn2, DialogInterface.OnCancelListener l_cancel) {
        this.outSideTouch = outSideTouch;
        this.title = title;
        this.text = text;
        this.img_path = img_path;
        this.btn1_text = btn1;
        this.btn2_text = btn2;
        this.l_btn1 = l_btn1;
        this.l_btn2 = l_btn2;
        this.l_cancel = l_cancel;
        this.cancelable = cancelable;
        if (manager != null) {
            show(manager, tag);
        }
    }
}
