/*
 * Builds the user profile tab. It inflates a cached root view, sends clicks from the menu rows to
 * this fragment, and on each resume refills the name, phone line and avatar from the user that
 * UserPresenter returns. onResume also decides which rows appear: the training row only for device
 * type 2, and the cycle row only when gender is not 1 and a connected device reports the feature.
 * onClick sends each row to its screen. It blocks the guest account from feedback and friends, and
 * blocks the cycle screen while a type 2 device is syncing. onCreateView creates the presenter,
 * and onResume relies on it.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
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
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.util.Collection;

public class FragmentUser extends BaseFragment implements ViewListCallback {
    private static final String TAG = FragmentUser.class.getSimpleName();
    private TextView mine_user_name, mine_user_tips;
    private ImageView mine_user_icon;
    private Context mContext;
    private LinearLayout ll_mine_train, ll_physiological_cycle;
    private UserPresenter mUserPresenter;
    /**
     * Holds the user read from the presenter on the last resume; null means no stored profile.
     */
    private UserInfo userInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is cached here and used for most of the intents in onClick.
        mContext = getContext();
        // The root view is inflated only once and reused when the fragment's view is created
        // again, so the lookups below run again on the same views.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_user,null);
        }
        // Both device managers' databases are set up each time the view is created, before
        // onResume and onClick query those managers.
        BleManager.getInstance().initDB();
        FitCloudManger.getInstance().initDB();
        mine_user_icon = rootView.findViewById(R.id.mine_user_icon);
        mine_user_name = rootView.findViewById(R.id.mine_user_name);
        mine_user_tips = rootView.findViewById(R.id.mine_user_tips);
        rootView.findViewById(R.id.img_edit_personal).setOnClickListener(this);
        rootView.findViewById(R.id.ll_personal_info).setOnClickListener(this);
        rootView.findViewById(R.id.ll_goal_step).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_help).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.mine_about_out).setOnClickListener(this);
        ll_mine_train = rootView.findViewById(R.id.ll_mine_train);
        ll_mine_train.setOnClickListener(this);
        rootView.findViewById(R.id.ll_friend).setOnClickListener(this);
        ll_physiological_cycle = rootView.findViewById(R.id.ll_physiological_cycle);
        ll_physiological_cycle.setOnClickListener(this);
        rootView.findViewById(R.id.ll_mine_set).setOnClickListener(this);
        // The presenter gets this fragment as its ViewListCallback; onResume reads the user and
        // the phone through it.
        mUserPresenter = new UserPresenter(getActivity(),this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        userInfo = mUserPresenter.getUserInfo();
        // With no stored user, both text lines show the presenter's phone and the cycle row is
        // hidden. The avatar and the training row are left as they were.
        if(userInfo == null){
            mine_user_name.setText(mUserPresenter.getUserPhone());
            mine_user_tips.setText(mUserPresenter.getUserPhone());
            ll_physiological_cycle.setVisibility(View.GONE);
        }else{
            String url = userInfo.getIcon();
            // A non-empty avatar URL is loaded only if it contains "http"; any other non-empty
            // value leaves the image unchanged.
            if(!(CommonUtils.isEmtype(url))){
                if(url.contains("http")){
                    // Glide crops the remote avatar to a circle and shows bg_normal_user while
                    // loading and on error. Both listener methods return false, so Glide still
                    // applies the result to the target itself.
                    Glide.with(this).load(url.replace("http:","http:")).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).placeholder(R.drawable.bg_normal_user).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.drawable.bg_normal_user).dontAnimate().into(mine_user_icon);
                }
            }else{
                // With no avatar URL, the guest id FD66666666 gets its own picture and every other
                // user gets the default picture.
                if(!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())){
                    mine_user_icon.setImageResource(R.drawable.picture_unchecked_bg_01);
                }else{
                    mine_user_icon.setImageResource(R.drawable.bg_normal_user);
                }
            }
            String name = userInfo.getUserName();
            String phone = userInfo.getNumber();
            // The name falls back in this order: the stored name, then the name string resource
            // for the guest, then the stored number, then empty text. For example, a non-guest
            // with no name and number 5551234 sees 5551234.
            if(CommonUtils.isEmtype(name)){
                if(!CommonUtils.isEmtype(userInfo.getUserId())&&"FD66666666".equals(userInfo.getUserId())){
                    mine_user_name.setText(getString(R.string.name));
                }else{
                    if(CommonUtils.isEmtype(phone)){
                        mine_user_name.setText("");
                    }else {
                        mine_user_name.setText(phone);
                    }

                }

            }else{
                mine_user_name.setText(name);
            }
            /**
             * 判断如果是游客则不显示文字
             */
            if(!CommonUtils.isEmtype(userInfo.getUserId())&&"FD66666666".equals(userInfo.getUserId())){
                // For the guest the tips line becomes INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                mine_user_tips.setVisibility(View.INVISIBLE);
            }else{
                mine_user_tips.setVisibility(View.VISIBLE);
            }
            // The tips text falls back to the presenter's phone when the stored number is empty.
            // It is set even while the line is invisible.
            if(CommonUtils.isEmtype(phone)){
                mine_user_tips.setText(mUserPresenter.getUserPhone());
            }else{
                mine_user_tips.setText(phone);
            }
            /**
             * 判断是否是手环板，如果是手环板显示多运动训练
             */
            if(DeviceTypeManager.getInstance().getDeviceType() == 2){
                // The training row depends only on device type 2, not on whether the device is
                // connected.
                ll_mine_train.setVisibility(View.VISIBLE);
            }else{
                ll_mine_train.setVisibility(View.GONE);
            }
            /**
             * 判断，如果是女性则显示生理周期
             * 反之，则隐藏生理周期
             */
            if(userInfo.getGender() == 1){
                // Gender value 1 hides the cycle row without checking any device.
                ll_physiological_cycle.setVisibility(View.GONE);
            }else{
                /**
                 * 判断手表是否连接
                 * 如果已经连接
                 * T系列手表，判断手表是否有生理周期
                 * Y系列手环，判断手环是否有生理周期
                 */
                if (DeviceTypeManager.getInstance().isConnect()){
                    // Type 1 devices are checked through FitCloudManger and every other type
                    // through BleManager. Without a connection, the row is hidden whatever the
                    // flags say.
                    if(DeviceTypeManager.getInstance().getDeviceType() == 1){
                        if(FitCloudManger.getInstance().isWomenHealthyEnabled()){
                            ll_physiological_cycle.setVisibility(View.VISIBLE);
                        }else {
                            ll_physiological_cycle.setVisibility(View.GONE);
                        }
                    }else{
                        if(BleManager.getInstance().isHasPhysiologicalPeriod()){
                            ll_physiological_cycle.setVisibility(View.VISIBLE);
                        }else {
                            ll_physiological_cycle.setVisibility(View.GONE);
                        }
                    }
                }else {
                    ll_physiological_cycle.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The base handler runs first. Ids with no branch below, such as mine_about_out and
        // ll_mine_privacy_policy, do nothing in this method.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_personal_info) {
            startActivity(new Intent(mContext,PersonalInfoActivity.class));
        } else if (id == R.id.ll_goal_step) {
            startActivity(new Intent(mContext,GoalSetActivity.class));
        } else if (id == R.id.ll_mine_help) {
            startActivity(new Intent(mContext,MineHelpActivity.class));
        } else if (id == R.id.ll_mine_feedback) {
            // The guest check reads the user id from shared preferences, not from userInfo, so it
            // works even when no profile was loaded. An empty id is refused the same way as the
            // guest id.
            String userId=SharedPreferencesUser.getSharedStringData(getActivity(), SharedPreferencesUser.USER_ID);
            if(!CommonUtils.isEmtype(userId) && !"FD66666666".equals(userId)){
                startActivity(new Intent(mContext,FeedbackActivity.class));
            }else{
                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.tourist_not_supported));
            }
        } else if (id == R.id.img_edit_personal) {
            startActivity(new Intent(mContext,PersonalHeadActivity.class));
        } else if (id == R.id.ll_mine_set) {
            startActivity(new Intent(mContext, SetActivity.class));
        } else if (id == R.id.ll_mine_train) {
            // A stored training goal of 0 opens TrainActivity; any other value opens
            // TrainScheduleActivity.
            int step=SharedPreferencesBles.getSharedIntData(getActivity(),SharedPreferencesBles.TRAIN_SET_STEP_GOAL);
            if(step == 0){
                startActivity(new Intent(getActivity(),TrainActivity.class));
            }else{
                startActivity(new Intent(getActivity(),TrainScheduleActivity.class));
            }
        } else if (id == R.id.ll_friend) {
            String userIdFriend = SharedPreferencesUser.getSharedStringData(getActivity(),SharedPreferencesUser.USER_ID);
            if(!CommonUtils.isEmtype(userIdFriend) && !"FD66666666".equals(userIdFriend)){
                startActivity(new Intent(getActivity(),FriendActivity.class));
            }else{
                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.tourist_not_supported));
            }
        } else if (id == R.id.ll_physiological_cycle) {
            // The value is 0 when no start time is stored. 0 leads to the first-time setup screen
            // and any other value to the manager screen.
            long day = SharedPreferencesBles.getSharedLongData(getActivity(),SharedPreferencesBles.MENSTRUAL_START_TIME,0);
            // For a type 2 device, a sync in progress shows a toast and opens neither screen.
            if(DeviceTypeManager.getInstance().getDeviceType() == 2){
                if(BleManager.getInstance().isSyncData()){
                    ToastUtil.showToast(getString(R.string.synchronizing));
                    return;
                }
            }
            if(day!= 0){
                startActivity(new Intent(getActivity(),MenstrualManagerActivity.class));
            }else{
                startActivity(new Intent(getActivity(),MenstrualFirstSetActivity.class));
            }
        }
    }

    @Override
    public void updataView(int record, long flag, BaseInfo model, Collection<? extends BaseInfo> models, Object... values) {

    }
}
