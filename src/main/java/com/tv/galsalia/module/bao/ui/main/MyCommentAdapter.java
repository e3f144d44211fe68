/*
 * Binds a list of BaoCommet comments into rows showing a head image, name, time and text. A
 * comment whose uid matches the one in UserDataUtils gets the head from UserDataUtils; any other
 * comment gets it from its userimg URL. Each row's reply view opens BaoCommentActivity with that
 * comment's id, pid, uid and name as the reply target. The layout is picked by the TV3 UI flag, as
 * in the post list.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoCommet;
import com.tv.galsalia.module.bao.ui.comment.BaoCommentActivity;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.util.ArrayList;

public class MyCommentAdapter extends BaseAdapter {
    private Context context;
    private Fragment fragment;
    /**
     * The empty initial list is replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
    private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img);

    public MyCommentAdapter(Context context, Fragment fragment, ArrayList<BaoCommet> list) {
        super();
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    /**
     * Swaps in the new list without copying it and redraws every row.
     */
    public void dataChange(ArrayList<BaoCommet> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. In TV3 mode the default layout is inflated and then
        // replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bao_myco_item, null);
            if (MainOptions.getInstance(context).isShowTV3UI()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.bao_myco_item_3, null);
            }
        }
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.bao_item_head);
        TextView tv_title = (TextView) convertView.findViewById(R.id.bao_item_title);
        TextView tv_time = (TextView) convertView.findViewById(R.id.bao_item_time);
        TextView tv_info = (TextView) convertView.findViewById(R.id.bao_item_text);
        View v_replay = convertView.findViewById(R.id.bao_info_item_replay);

        BaoCommet info = list.get(position);
        UserDataUtils userDataUtils = new UserDataUtils(context);
        // getUid() must be non-null on every comment, since equals is called on it.
        if (info.getUid().equals(userDataUtils.getUid())) {
            UserDataUtils.showHeadImage(context, iv_head, options);
        } else {
            String head_path = info.getUserimg();
            ImageLoader.getInstance().displayImage(head_path, iv_head, options);
        }
        tv_title.setText(info.getUname());
        tv_time.setText(info.getTime());
        tv_info.setText(info.getC());
        v_replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment is looked up by position at tap time, so after a dataChange the tap
                // uses whichever comment now sits at that position.
                BaoCommet b = list.get(position);
                Bundle bundle = new Bundle();
                // The extras carry the fixed value 2 under "bao" plus the target comment's id,
                // pid, uid as r_uid and name as r_name.
                bundle.putInt("bao", 2);
                bundle.putString("id", b.getId());
                bundle.putString("pid", b.getPid());
                bundle.putString("r_uid", b.getUid());
                bundle.putString("r_name", b.getUname());

                Intent intent = new Intent(context, BaoCommentActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        return convertView;
    }
}
