/*
 * Shows a bottom-anchored dialog with a wheel listing the given strings and hands the chosen one
 * to a callback. The items and callback come through the constructor; the show overload stores the
 * cancel flags, and init, run from onActivityCreated, applies them to the dialog window, binds the
 * views and fills the wheel through DateArrayAdapter. Enter reports the wheel's current item and
 * dismisses; cancel only dismisses.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsalia.SDK.widget.WheelView.AbstractWheel;
import com.galsalia.SDK.widget.WheelView.OnWheelChangedListener;
import com.galsalia.SDK.widget.WheelView.OnWheelScrollListener;
import com.galsalia.SDK.widget.WheelView.adapter.AbstractWheelTextAdapter;
import com.tv.galsalia.R;

public class SelectDialog extends DialogFragment {
    /**
     * Defaults that let the dialog be cancelled by back or an outside touch; the show overload can
     * change both before init applies them.
     */
    private boolean caceldOnTouchOutside = true;
    private boolean cancelable = true;
    // datearrayadapter 生成wheelview
    private String[] selectStr;
    private TextView mTvCancel, mTvEnter;
    private AbstractWheel mWvSelect;
    /**
     * Set true while the wheel scrolls and false when scrolling ends, by the listener added in
     * init.
     */
    private boolean scrolling;
    /**
     * Receives the chosen string when enter is pressed.
     */
    private onItemClickCallback onItemClickCallback;
    
    public interface onItemClickCallback {
        void onItemClick(String item);
    }
    
    /**
     * Takes its data through the constructor instead of arguments, so an instance rebuilt by the
     * system through the empty constructor does not get them and closes itself (see init).
     */
    public SelectDialog(String[] selectStr, onItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
        this.selectStr = selectStr;
    }

    /** For the system, which rebuilds a showing dialog after a rotation or a process restore. */
    public SelectDialog() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.userinfo_popupwin, container,
                false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogNoBackgroud);
    }
    
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Done here because getDialog and getView are both available once the activity is created.
        init();
    }
    
    private void init() {
        if (selectStr == null) {
            // rebuilt by the system: the items and the callback are gone
            dismissAllowingStateLoss();
            return;
        }
        // The flags from the show overload take effect only now, once the dialog exists.
        setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(caceldOnTouchOutside);
        // Full width, content height, pinned to the bottom edge with a slide animation.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(
                R.style.Animations_PopDown_ShowBottom);
        // The fragment itself listens, so closing the dialog reaches onDismiss below.
        getDialog().setOnDismissListener(this);
        
        mWvSelect = (AbstractWheel) getView().findViewById(R.id.wv_select);
        mTvEnter = (TextView) getView().findViewById(R.id.tv_enter);
        mTvCancel = (TextView) getView().findViewById(R.id.tv_cancel);
        
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's index selects from selectStr: with items {"A","B","C"} and the wheel
                // on index 2, the callback gets "C".
                onItemClickCallback.onItemClick(selectStr[mWvSelect.getCurrentItem()]);
                dismiss();
            }
        });
        
        mTvCancel .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // The wheel starts on the first item and shows four rows at a time.
        mWvSelect.setCurrentItem(0);
        mWvSelect.setVisibleItems(4);
        mWvSelect.setViewAdapter(new DateArrayAdapter(getActivity(), selectStr));
        mWvSelect.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            }
        });
        
        mWvSelect.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
            }
        });
    }
    
    /**
     * Stores the two flags before calling the base show, which leads to init reading them.
     */
    public void show(FragmentManager fm, boolean caceldOnTouchOutside,
            boolean cancelable, String fragment_tag) {
        this.caceldOnTouchOutside = caceldOnTouchOutside;
        this.cancelable = cancelable;
        show(fm, fragment_tag);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // the base class removes the fragment allowing state loss, unless its view is already gone
        super.onDismiss(dialog);
    }
    
    /**
     * Feeds the wheel from its own reference to the same array the dialog holds; each row inflates
     * userinfo_select_item.
     */
    private class DateArrayAdapter extends AbstractWheelTextAdapter {
        private String[] selectStr;

        // Constructor
        protected DateArrayAdapter(Context context, String[] selectStr) {
            // No item text id here; setItemTextResource then names the TextView inside the row
            // layout that receives the text.
            super(context, R.layout.userinfo_select_item, NO_RESOURCE);
            this.selectStr = selectStr;
            setItemTextResource(R.id.userinfo_select_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Row count equals the array length, so an empty array gives an empty wheel.
            return selectStr.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return selectStr[index];
        }
    }
}
