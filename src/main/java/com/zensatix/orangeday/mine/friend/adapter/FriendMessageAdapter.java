/*
 * Shows friend applications in a RecyclerView list: each row has the applicant's avatar, nickname,
 * creation time, a pass button and a delete button. The owner replaces the whole list with
 * setFriendInfoList and registers a FriendApplyCallback with setOnClickListener. Button taps are
 * not acted on here. Each tap is passed to that callback with the row's adapter position, so the
 * owner carries out the accept or delete and then supplies new data. The list starts empty, so
 * getItemCount is zero until a list is set.
 */
package com.zensatix.orangeday.mine.friend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.FriendApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "FriendMessageAdapter";
    private Context mContext;
    /**
     * The list is held by reference, not copied, so the owner's later edits appear only after a
     * notify call. Setting it to null makes getItemCount throw.
     */
    private List<FriendApplyInfo> friendInfoList;
    private int selectPosition;
    private FriendApplyCallback callback;

    public FriendMessageAdapter(Context mContext) {
        this.mContext = mContext;
        friendInfoList = new ArrayList<>();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because the adapter does not know which
     * items changed.
     */
    public void setFriendInfoList(List<FriendApplyInfo> friendInfoList) {
        this.friendInfoList = friendInfoList;
        notifyDataSetChanged();
    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but false for attach gives the row the parent's layout params.
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply_message, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyHolder.
        MyHolder myHolder = (MyHolder)holder;
        FriendApplyInfo info = friendInfoList.get(position);
        String headUrl = info.getFriendIcon();
        // A Glide load starts only for a non-empty URL containing "http". Any other icon value
        // clears headImg to the default user image.
        if (!TextUtils.isEmpty(headUrl) && headUrl != null && headUrl.contains("http")) {
            // Both listener callbacks return false, so Glide still puts the loaded image or the
            // error drawable into the view itself. bg_normal_user is shown while loading and on
            // failure, and dontAnimate drops the fade-in.
            Glide.with(mContext).load(headUrl.replace("http:", "http:")).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).placeholder(R.drawable.bg_normal_user).error(R.drawable.bg_normal_user).dontAnimate().into(myHolder.headImg);
        } else {
            // Clearing first cancels any load still pending from the row this recycled holder
            // showed before. Otherwise that load could finish later and overwrite the default
            // image.
            Glide.with(mContext).clear(myHolder.headImg);
            myHolder.headImg.setImageResource(R.drawable.bg_normal_user);
        }
        myHolder.tvNickname.setText(info.getNickname());
        myHolder.tvDate.setText(info.getCreateTime());
        // A status of 1 shows the button as already passed and clears its click listener.
        // Every other status shows the pass button, which reports applyFriend.
        if (info.getStatue() == 1) {
            myHolder.btConfirm.setBackgroundResource(R.drawable.common_button_bg_small_01);
            myHolder.btConfirm.setText(R.string.passed);
            myHolder.btConfirm.setTextColor(mContext.getResources().getColor(R.color.FontColor7, null));
            myHolder.btConfirm.setOnClickListener(null);
        } else {
            myHolder.btConfirm.setBackgroundResource(R.drawable.common_button_bg_small_02);
            myHolder.btConfirm.setText(R.string.pass);
            myHolder.btConfirm.setTextColor(mContext.getResources().getColor(R.color.white, null));
            // The listener keeps the position from bind time and reports that index, not the
            // holder's current one.
            myHolder.btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.applyFriend(position);
                    }
                }
            });
        }
        // The delete listener is set for every status, so both passed and pending applications can
        // be deleted.
        myHolder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.deleteFriend(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendInfoList.size();
    }

    /**
     * Only one callback is kept, and a later call replaces it. With null, taps do nothing, because
     * each listener checks for null.
     */
    public void setOnClickListener(FriendApplyCallback callback) {
        this.callback = callback;
    }

    /**
     * Both methods receive an index into the list most recently passed to setFriendInfoList.
     */
    public interface FriendApplyCallback {
        void applyFriend(int itemPosition);

        void deleteFriend(int itemPosition);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView headImg;
        private TextView tvNickname;
        private TextView tvDate;
        private Button btConfirm;
        private Button btDelete;

        public MyHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.img_friend_apply_head);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_friend_apply_nickname);
            tvDate = (TextView) itemView.findViewById(R.id.tv_friend_apply_date);
            btConfirm = (Button) itemView.findViewById(R.id.bt_confirm_friend);
            btDelete = (Button) itemView.findViewById(R.id.tv_delete_friend);
        }
    }
}
