/*
 * Shows friends in a RecyclerView list: each row has the avatar, the display name, creation time,
 * like state and count, step count, and sleep time split into hours and minutes. The owner sets
 * the list with setFriendInfoList and registers a FriendCallback. Taps on the row's data area and
 * on the like icon are passed to that callback with the row position. The like tap also carries
 * the like state being asked for. The adapter never changes like state itself: the icon and count
 * change only after the owner updates the data and notifies.
 */
package com.zensatix.orangeday.mine.friend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.FriendInfo;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.TextSpannableUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "FriendRecycleViewAdapter";
    private Context mContext;
    /**
     * The list is held by reference, not copied. A null list makes getItemCount throw.
     */
    private List<FriendInfo> friendInfoList;
    private int selectPosition;
    private FriendCallback callback;

    public FriendRecycleViewAdapter(Context mContext) {
        this.mContext = mContext;
        friendInfoList = new ArrayList<>();
    }

    public void setFriendInfoList(List<FriendInfo> friendInfoList) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_detail_data, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyHolder.
        final MyHolder myHolder = (MyHolder)holder;
        FriendInfo info = friendInfoList.get(position);
        String headUrl = info.getFriendIcon();
        // An empty or null URL and a URL without "http" both end in the same branch: cancel any
        // load left from the previous use of this holder and show the default avatar. Only an http
        // URL is loaded, with bg_normal_user as placeholder and error image.
        if (!TextUtils.isEmpty(headUrl) && headUrl != null) {
            if (headUrl.contains("http")) {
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
                // Clearing first stops a late load meant for an earlier row from replacing the
                // default image in this recycled holder.
                Glide.with(mContext).clear(myHolder.headImg);
                myHolder.headImg.setImageResource(R.drawable.bg_normal_user);
            }
        } else {
            Glide.with(mContext).clear(myHolder.headImg);
            myHolder.headImg.setImageResource(R.drawable.bg_normal_user);
        }
        String remark = info.getRemark_name();
        // A remark name, when set, takes the place of the nickname. A null or empty remark falls
        // back to the nickname.
        if (TextUtils.isEmpty(remark)) {
            myHolder.tvNickname.setText(info.getNickname());
        } else {
            myHolder.tvNickname.setText(remark);
        }
        myHolder.tvDate.setText(info.getCreateTime());
        // Only a value of exactly 1 shows the selected icon. Every other value shows the
        // unselected one.
        if (info.getLick() == 1) {
            // 已赞
            myHolder.imgPraise.setImageResource(R.drawable.my_friend_button_selected_like);
        } else {
            myHolder.imgPraise.setImageResource(R.drawable.my_friend_button_uncheck_like);
        }
        // The listener reads getLick when the tap happens and asks for the opposite state. A
        // friend with 1 gets onPraiseFriend(position, 0). Any other value gets
        // onPraiseFriend(position, 1).
        myHolder.imgPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (info.getLick() == 1) {
                        callback.onPraiseFriend(position, 0);
                    } else {
                        callback.onPraiseFriend(position, 1);
                    }
                }
            }
        });
        // Adding an empty string turns the number into text. A bare int passed to setText would be
        // looked up as a string resource id.
        myHolder.tvPraiseNum.setText(info.getLike_count() + "");
        myHolder.tvSteps.setText(info.getSteps() + "");
        int sleep = info.getSleep();
        // Sleep is split with /60 and %60. For example, 450 gives hour 7 and min 30, and 59 gives
        // 0 and 59. Java division truncates toward zero, so -90 would give -1 and -30.
        int hour = sleep / 60;
        int min = sleep % 60;
        // The hour and minute numbers and their unit labels are passed as separate strings, so
        // TextSpannableUtils can style the numbers and the units on their own.
        myHolder.tvSleep.setText(TextSpannableUtils.createFriendSleepValueForm(mContext, hour + "", min + "", mContext.getResources().getString(R.string.text_hour_1), mContext.getResources().getString(R.string.text_min_1)));

        // A tap on the data block reports only the position. The owner looks up the friend in its
        // own list.
        myHolder.ll_friend_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onClickFriend(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendInfoList.size();
    }

    public void setOnClickListener(FriendCallback callback) {
        this.callback = callback;
    }

    /**
     * For onPraiseFriend, type 1 asks to like and type 0 asks to remove the like, as chosen by the
     * listener in onBindViewHolder.
     */
    public interface FriendCallback {
        void onClickFriend(int itemPosition);

        void onPraiseFriend(int itemPosition, int type);
    }

    /**
     * Views are looked up once per inflated row, so binding does not search the view tree each
     * time.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView headImg;
        private TextView tvNickname;
        private TextView tvDate;
        private ImageView imgPraise;
        private TextView tvPraiseNum;
        private LinearLayout ll_friend_data;
        private TextView tvSteps;
        private TextView tvSleep;
        private ImageView imgNext;

        public MyHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.img_friend_detail_head);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_friend_detail_nickname);
            tvDate = (TextView) itemView.findViewById(R.id.tv_friend_detail_date);
            imgPraise = (ImageView) itemView.findViewById(R.id.img_praise);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            ll_friend_data = (LinearLayout) itemView.findViewById(R.id.ll_friend_data);
            tvSteps = (TextView) itemView.findViewById(R.id.tv_friend_steps);
            tvSleep = (TextView) itemView.findViewById(R.id.tv_friend_sleep);
            imgNext = (ImageView) itemView.findViewById(R.id.img_friend_next);
            // The Oswald medium typeface is applied once when the holder is created. Recycled rows
            // keep it, so binding never sets it again.
            FontsUtils.setOswaldMediumTypeface(tvSteps);
            FontsUtils.setOswaldMediumTypeface(tvSleep);
        }
    }
}
