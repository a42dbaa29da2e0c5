/*
 * Binds GroupLink rows into a RecyclerView, showing each group's name, category and an icon loaded
 * with Glide. Row taps go to one ItemClickListener along with the adapter position. setData stores
 * the caller's list reference and does not copy it. The caller and the adapter therefore share the
 * same items, and positions match the caller's indices.
 */
package com.allenix.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allenix.group.model.GroupLink;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GroupLink> groupList;
    private KetanApplication application;
    private SharedPreferences preferences;
    private ItemClickListener clickListener;
    /**
     * This public counter starts at 0 and is not changed by any code here.
     */
    public int lastNo = 0;

    public GroupListAdapterNew(Context ctx) {
        this.context = ctx;
        application = (KetanApplication) ctx.getApplicationContext();
        preferences = application.getSharedPreferences();
        this.groupList = new ArrayList<>();
    }

    /**
     * The reference is stored, not copied, so later changes to the caller's list show up here
     * after the next notify.
     */
    public void setData(ArrayList<GroupLink> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The invite code is the text after the group URL's last slash, the same way
        // GroupJoinActivity takes it from its link.
        final GroupLink group = groupList.get(position);
        String groupUrl = group.getGroupUrl();
        String inviteCode = groupUrl.substring(groupUrl.lastIndexOf('/') + 1);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Groups whose type id is "1" get the launcher mipmap as placeholder and error image, and
        // their invite code is not requested. Every other type loads the icon from the `url`
        // resource plus the invite code.
        if (group.getGroupTypeId().equalsIgnoreCase("1")) {
            Glide.with(context).load("")
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.imgView);
        } else {
            Glide.with(context).load(context.getResources().getString(R.string.url) + inviteCode)
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.imgView);
        }
        // Empty names and categories are set to an empty string explicitly, so a recycled row
        // never keeps text from an earlier item.
        if (Util.isNotEmpty(group.getGroupName())) {
            viewHolder.tvTitle.setText(group.getGroupName());
        } else {
            viewHolder.tvTitle.setText("");
        }
        if (Util.isNotEmpty(group.getGroupType())) {
            viewHolder.tvCategoryName.setText(group.getGroupType());
        } else {
            viewHolder.tvCategoryName.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    /**
     * The whole row view is the click target. Taps are dropped quietly if no listener has been
     * set.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle, tvCategoryName;
        public ImageView imgView;

        public MyViewHolder(View view) {
            super(view);
            imgView = view.findViewById(R.id.group_list_row_iv_groupIcon);
            tvTitle = view.findViewById(R.id.group_list_row_tv_groupName);
            tvCategoryName = view.findViewById(R.id.group_list_row_tv_categoryName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives the item's current position in the adapter, which the
                // listener uses to index the shared list.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }
}
