/*
 * Builds the personal center tab: the avatar, name and ID header, plus a set of rows that each
 * open another screen. onCreateView inflates the layout once and keeps it in rootView, then looks
 * up the views, attaches this fragment as the click listener and creates the user presenter.
 * onResume reads the stored user again each time the tab resumes and refreshes the header, the
 * avatar and whether the menstrual cycle row shows. onClick turns each row into an Intent that
 * starts an activity from mActivity, which onViewCreated sets. For the training and cycle rows,
 * values saved in shared preferences decide which of two screens opens.
 */
package com.zensatix.orangeday.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.mine.FeedbackActivity;
import com.zensatix.orangeday.mine.GoalSetActivity;
import com.zensatix.orangeday.mine.MenstrualFirstSetActivity;
import com.zensatix.orangeday.mine.MenstrualManagerActivity;
import com.zensatix.orangeday.mine.MineHelpActivity;
import com.zensatix.orangeday.mine.PersonalHeadActivity;
import com.zensatix.orangeday.mine.PersonalInfoActivity;
import com.zensatix.orangeday.mine.SetActivity;
import com.zensatix.orangeday.mine.TrainActivity;
import com.zensatix.orangeday.mine.TrainScheduleActivity;
import com.zensatix.orangeday.mine.friend.FriendActivity;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.util.Collection;

/**
 * 个人中心
 */

public class MineFragment extends BaseFragment implements ViewListCallback {
    private static final String TAG = "MineFragment";
    private UserPresenter userPresenter;
    private TextView tvName;
    private TextView tvId;
    private UserInfo userInfo;
    private ImageView img_mine;
    private LinearLayout ll_physiological_cycle;
    private Activity mActivity;
    private boolean isShow = false;
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across calls, but views are looked up, listeners attached
        // and the presenter rebuilt on every call. Inflating with a null parent means the layout
        // root's own layout_ attributes are not applied.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_mine, null);
        }
        tvName = (TextView) rootView.findViewById(R.id.tv_mine_name);
        tvId = (TextView) rootView.findViewById(R.id.tv_mine_id);
        img_mine = rootView.findViewById(R.id.img_mine);
        img_mine.setOnClickListener(this);
        rootView.findViewById(R.id.ll_personal_info).setOnClickListener(this);
        rootView.findViewById(R.id.ll_goal_step).setOnClickListener(this);
        rootView.findViewById(R.id.ll_train).setOnClickListener(this);
        rootView.findViewById(R.id.ll_weekly).setOnClickListener(this);
        rootView.findViewById(R.id.ll_friend).setOnClickListener(this);
        ll_physiological_cycle = (LinearLayout) rootView.findViewById(R.id.ll_physiological_cycle);
        ll_physiological_cycle.setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_set).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_help).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_feedback).setOnClickListener(this);
        userPresenter = new UserPresenter(getContext(), this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected void onFragmentVisibleChange(boolean b) {
        super.onFragmentVisibleChange(b);
        // Visibility changes that come before the layout exists are ignored, so isVisible only
        // tracks the tab once it has been inflated.
        if (null == rootView) {
            return;
        }
        isVisible = b;
        Log.i(TAG, "onFragmentVisibleChange: isVisible" + b);
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取个人信息
        userInfo = userPresenter.getUserInfo();
        // With no stored user, the header is blanked to an empty name and a bare "ID:", and the
        // cycle row is hidden.
        if (null == userInfo) {
            tvName.setText("");
            tvId.setText("ID:");
            ll_physiological_cycle.setVisibility(View.GONE);
        } else {
            String icon = userInfo.getIcon();
            // The avatar is only loaded when the icon string holds "http". Otherwise the image
            // view keeps whatever it already shows.
            if (!TextUtils.isEmpty(icon) && null != icon && icon.contains("http")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.my_edit_icon_portrait_default)
                        .error(R.drawable.my_edit_icon_portrait_default)
                        // 关闭渐变动画效果
                        .dontAnimate();
                Glide.with(this)
                        .load(icon.replace("http:", "http:"))
                        .addListener(new RequestListener<Drawable>() {
                            // Returning false from both listener methods lets Glide carry on with
                            // its normal handling, so the error drawable still shows on failure
                            // and the image is set on success.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options)
                        .into(img_mine);
            }
            // The name falls back in order: user name, then number, then an empty string. For
            // example, an empty user name with number "123" shows "123".
            String userName = userInfo.getUserName();
            if (TextUtils.isEmpty(userName) || null == userName) {
                String number = userInfo.getNumber();
                if (TextUtils.isEmpty(number) || null == number) {
                    tvName.setText("");
                } else {
                    tvName.setText(number);
                }
            } else {
                tvName.setText(userName);
            }
            tvId.setText("ID:" + userInfo.getUserId());
            // The cycle row shows only when all three hold: gender is 0, the device is connected
            // and the device has the period feature. For example, a gender 0 user with no device
            // connected does not see it.
            if (userInfo.getGender() == 0){  //女性
                if (BleManager.getInstance().isConnected()){
                    if (BleManager.getInstance().isHasPhysiologicalPeriod()){
                        ll_physiological_cycle.setVisibility(View.VISIBLE);
                    }else {
                        ll_physiological_cycle.setVisibility(View.GONE);
                    }
                }else {
                    ll_physiological_cycle.setVisibility(View.GONE);
                }
            }else {
                ll_physiological_cycle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Every branch starts its activity from mActivity, which is set in onViewCreated; clicks
        // can only arrive after the view exists, so it is set by then.
        if (i == R.id.img_mine) {  //修改个人头像
            startActivity(new Intent(mActivity, PersonalHeadActivity.class));
        } else if (i == R.id.ll_personal_info) {  //个人资料
            startActivity(new Intent(mActivity, PersonalInfoActivity.class));
        } else if (i == R.id.ll_goal_step) {  //目标步数
            startActivity(new Intent(mActivity, GoalSetActivity.class));
        } else if (i == R.id.ll_mine_set) {
            startActivity(new Intent(mActivity, SetActivity.class));
        } else if (i == R.id.ll_train) {
            // A stored training step goal of 0 means no plan exists, so the setup screen opens;
            // any other value opens the schedule.
            if (SharedPreferencesBles.getSharedIntData(mActivity, SharedPreferencesBles.TRAIN_SET_STEP_GOAL) == 0) {  //无训练计划
                startActivity(new Intent(mActivity, TrainActivity.class));
            } else {
                startActivity(new Intent(mActivity, TrainScheduleActivity.class));
            }
        } else if (i == R.id.ll_mine_feedback) {
            startActivity(new Intent(mActivity, FeedbackActivity.class));
        } else if (i == R.id.ll_physiological_cycle) {
            // A stored menstrual start time of 0 (the default) means the cycle was never set, so
            // the first-time setup opens; otherwise the manager opens.
            if ((SharedPreferencesBles.getSharedLongData(mActivity, SharedPreferencesBles.MENSTRUAL_START_TIME, 0) != 0)) {  //设置过生理周期
                startActivity(new Intent(mActivity, MenstrualManagerActivity.class));
            } else {
                startActivity(new Intent(mActivity, MenstrualFirstSetActivity.class));
            }
        }else if (i == R.id.ll_friend) {  //运动好友
            startActivity(new Intent(mActivity, FriendActivity.class));
        }else if (i == R.id.ll_mine_help){
            startActivity(new Intent(mActivity, MineHelpActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updataView(int code, long position, BaseInfo result, Collection<? extends BaseInfo> list, Object... datas) {

    }
}
