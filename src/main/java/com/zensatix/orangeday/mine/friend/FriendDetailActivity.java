/*
 * Shows one friend's profile with seven days of steps and sleep, and lets the user rename or
 * unfollow that friend. onCreate reads the FriendInfo from the intent, builds the presenter, the
 * views and the "more" popup, then initData fills the header and asks the presenter for the week's
 * data. Results come back through updataView, keyed by the request type that was passed to the
 * presenter, and are turned into handler messages. The handler then redraws the charts, shows a
 * toast, or closes the screen. A rename runs through FriendNicknameActivity, and its result
 * replaces the shown FriendInfo.
 */
package com.zensatix.orangeday.mine.friend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.FriendDataInfo;
import com.zensatix.orangeday.entity.FriendInfo;
import com.zensatix.orangeday.entity.FriendSleepInfo;
import com.zensatix.orangeday.entity.FriendStepsInfo;
import com.zensatix.orangeday.mine.friend.view.FriendSleepView;
import com.zensatix.orangeday.mine.friend.view.FriendStepsView;
import com.zensatix.orangeday.presenter.FriendPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as its own click listener and as the ViewListCallback handed to the presenter in onCreate.
 */
public class FriendDetailActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {

    /**
     * Friend being shown. It is null if the "friend_info" extra is missing, and then initData
     * skips the header and the data request. onActivityResult replaces it after a rename.
     */
    private FriendInfo info;
    /**
     * Built once in initPopupWindow and reused each time the more icon is tapped.
     */
    private PopupWindow popupWindow;
    private FriendSleepView sleep_view;
    private FriendStepsView step_view;
    private ImageView imgMoreMessage, icon, imgPraise;
    private TextView nickname, tvDate, tvPraiseNum, tvStepsDate, tvSleepDate;
    private TextView tvSteps, tvDistances, tv_friend_distance_unit, tvCalories;
    private TextView tvSleepStartTime,tvSleepDuration,tvSleepStopTime;
    /**
     * Chooses km or mile for both the distance label and the distance formatting.
     */
    private boolean isMetricLength;
    private FriendPresenter friendPresenter;
    /**
     * Both lists start empty and are replaced in updateUI by whatever the FriendDataInfo holds,
     * which may be null, so the cell listeners check for null.
     */
    private List<FriendStepsInfo> stepDayInfoList = new ArrayList<>();
    private List<FriendSleepInfo> sleepDayInfoList = new ArrayList<>();
    private FriendDataInfo friendDataInfo;
    /**
     * Request types passed to the presenter and matched again in updataView to route each result.
     */
    private final int FRIEND_WEEK_DATA = 10021, DELETE_FRIEND = 10022;
    /**
     * maxStep holds the highest single-day step count seen. It is only ever raised, never reset,
     * so a later updateUI keeps the earlier maximum.
     */
    private int maxStep=0, goalStep=10000;
    /**
     * Request code for the rename screen, checked in onActivityResult.
     */
    private final int MODIFY_FRIEND_NAME = 10010;
    /**
     * Message codes posted by updataView and handled by the handler below.
     */
    private final int UPDATE_UI =  100021,DELETE_FRIEND_SUCCESS = 100022,DELETE_FRIEND_FAIL = 100023;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the activity. updataView only posts messages, and all view changes happen here.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if(msg.what == UPDATE_UI){
               updateUI();
           }else if(msg.what == DELETE_FRIEND_FAIL){
              //删除好友失败
               ToastUtil.showToast(getString(R.string.delete_fail));
           }else if(msg.what ==DELETE_FRIEND_SUCCESS){

               // A successful delete closes the detail screen.
               finish();
           }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        super.setContentView(R.layout.activity_mine_friend_detail);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.white));
        info = (FriendInfo) getIntent().getSerializableExtra("friend_info");
        friendPresenter = new FriendPresenter(this, this);
        // initView runs first because both initPopupWindow's menu and initData's text writes need
        // the cached views. initData starts the network request last.
        initView();
        initPopupWindow();
        initData();
    }

    private void initData() {
        // Both date labels start at today, and a chart tap later moves them to the chosen day.
        tvStepsDate.setText(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyy/MM/dd"));
        tvSleepDate.setText(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyy/MM/dd"));
        // The step goal comes from user preferences, with the resource integer as the default when
        // none is stored.
        goalStep = SharedPreferencesUser.getSharedIntData(this, SharedPreferencesUser.USER_STEP_GOAL, getResources().getInteger(R.integer.default_goal_step));
        if (info != null) {
            String headIconPath = info.getFriendIcon();
            // The avatar loads only for a path containing "http"; any other path leaves the
            // ImageView as laid out.
            if (!TextUtils.isEmpty(headIconPath)&&headIconPath!=null&&headIconPath.contains("http")){
                Glide.with(this).load(headIconPath.replace("http:","http:")).addListener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide goes on with its own handling and
                    // shows the placeholder or error drawable on failure.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).placeholder(R.drawable.bg_normal_user).error(R.drawable.bg_normal_user).dontAnimate().into(icon);
            }
            nickname.setText(info.getRemark_name());
            tvDate.setText(info.getCreateTime());
            tvPraiseNum.setText(info.getLike_count()+"");
            // A value of 1 shows the selected like icon, and any other value shows the unchecked
            // one.
            if (info.getLick()==1){
                //点赞
              imgPraise.setImageResource(R.drawable.my_friend_button_selected_like);
            }else {
                //取消
                imgPraise.setImageResource(R.drawable.my_friend_button_uncheck_like);
            }
            //获取步数和睡眠七日数据
            friendPresenter.getFriendWeekData(FRIEND_WEEK_DATA,this.info.getFriendId());
        }

        // The key constant is taken from SharedPreferencesBles but read through
        // SharedPreferencesUser.
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        if(isMetricLength){
            tv_friend_distance_unit.setText(getString(R.string.step_km));
        }else {
            tv_friend_distance_unit.setText(AppConfig.mContext.getResources().getString(R.string.step_mile));
        }

    }

    /**
     * Caches every view the other methods write to. The nickname gets a click listener, but its
     * case in onClick does nothing.
     */
    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView tvTitle =  findViewById(R.id.head_title_tv);
        tvTitle.setText(R.string.details);
        imgMoreMessage =  findViewById(R.id.head_end_img);
        imgMoreMessage.setVisibility(View.VISIBLE);
        imgMoreMessage.setImageResource(R.drawable.my_friend_icon_more);
        imgMoreMessage.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.img_friend_detail_head);
        nickname = (TextView) findViewById(R.id.tv_friend_detail_nickname);
        nickname.setOnClickListener(this);
        step_view =  findViewById(R.id.step_view);
        sleep_view =  findViewById(R.id.sleep_view);
        tvDate =  findViewById(R.id.tv_friend_detail_date);
        imgPraise =  findViewById(R.id.img_praise);
        tvPraiseNum =  findViewById(R.id.tv_praise_num);
        tvStepsDate =  findViewById(R.id.tv_step_update_date);
        tvSteps =  findViewById(R.id.tv_step);
        tvDistances = findViewById(R.id.tv_distance);
        tv_friend_distance_unit = findViewById(R.id.tv_friend_distance_unit);
        tvCalories =  findViewById(R.id.tv_calories);
        tvSleepDate =  findViewById(R.id.tv_sleep_update_date);
        tvSleepStartTime =  findViewById(R.id.tv_sleep_start_time);
        tvSleepDuration =  findViewById(R.id.tv_sleep_time);
        tvSleepStopTime =  findViewById(R.id.tv_sleep_stop_time);
        findViewById(R.id.friend_unfollow).setOnClickListener(this);
        FontsUtils.setOswaldMediumTypeface(tvSteps);
        FontsUtils.setOswaldMediumTypeface(tvDistances);
        FontsUtils.setOswaldMediumTypeface(tvCalories);
        FontsUtils.setOswaldMediumTypeface(tvSleepStartTime);
        FontsUtils.setOswaldMediumTypeface(tvSleepDuration);
        FontsUtils.setOswaldMediumTypeface(tvSleepStopTime);
    }

    /**
     * Inflates the menu layout each call, but creates the PopupWindow only when none exists yet.
     */
    private void initPopupWindow() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_friend_more, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(layout);
        popupWindow.setAnimationStyle(R.style.anim_popupwindow);
        // A transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(true);
        // Measuring with UNSPECIFIED gives the content a measured width before the popup is first
        // shown, and showPopupWindow needs that width.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Sends the current info to FriendNicknameActivity and waits for its result under
        // MODIFY_FRIEND_NAME.
        layout.findViewById(R.id.tv_modify_remarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改好友备注
                Intent intent = new Intent(FriendDetailActivity.this, FriendNicknameActivity.class);
                intent.putExtra("friend_info", FriendDetailActivity.this.info);
                startActivityForResult(intent, MODIFY_FRIEND_NAME);
                popupWindow.dismiss();
            }
        });
    }

    private void showPopupWindow() {
        // The x offset right-aligns the popup to the icon, then shifts it 10dp further right. For
        // example, with content 120px wide, an icon 48px wide and 10dp = 30px, xoff = 48 - 120 +
        // 30 = -42. The popup then spans from the icon's left minus 42 to its left plus 78, which
        // is 30px past the icon's right edge, and the -10dp y offset raises it.
        int offsetX = popupWindow.getContentView().getMeasuredWidth();
        int imgWith = imgMoreMessage.getWidth();
        popupWindow.showAsDropDown(imgMoreMessage, imgWith - offsetX + CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, -10));
    }

    @Override
    public void onClick(View v) {

        // Only the back arrow, unfollow button, nickname and more icon register this listener.
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.friend_unfollow:
                showFollowFriendDialog();
                break;
            case R.id.tv_friend_detail_nickname:

                break;
            case R.id.head_end_img:
                showPopupWindow();
                break;
        }
    }


    private void showFollowFriendDialog() {
        View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_follow_friend, null);
        AlertDialog.Builder followFriendDialog = new AlertDialog.Builder(this);
        Dialog dialog = followFriendDialog.create();
        // The custom layout is set on the window after show(), so it takes the place of the
        // content the dialog installs when shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogview);
        dialog.setCancelable(true);
        // Transparent background, zero decor padding and MATCH_PARENT width make the custom layout
        // span the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialogview.findViewById(R.id.dialog_cancel_follow_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm deletes by getOnlyId rather than getFriendId, and the outcome returns to
        // updataView as DELETE_FRIEND.
        dialogview.findViewById(R.id.dialog_again_follow_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除好友
                friendPresenter.deleteFriend(DELETE_FRIEND,FriendDetailActivity.this.info.getOnlyId()+"");
                dialog.dismiss();
            }
        });
    }


    @Override
    public void updataView(int type, long state, BaseInfo error, Collection<? extends BaseInfo> base, Object... objects) {
        if (type == FRIEND_WEEK_DATA) {
            if (state == 10L) {
                friendDataInfo = (FriendDataInfo) error;
            }
            handler.sendEmptyMessage(UPDATE_UI);
        }else if(type ==DELETE_FRIEND){
            if (state == 10L){
                 //删除好友成功
                handler.sendEmptyMessage(DELETE_FRIEND_SUCCESS);
            }else {
                //删除好友失败
                handler.sendEmptyMessage(DELETE_FRIEND_FAIL);
            }
        }
    }

    /**
     * Loads the lists, finds the week's step maximum, feeds both charts and installs the tap
     * listeners that fill the summary fields.
     */
    private void updateUI() {
        if(friendDataInfo!=null){
            sleepDayInfoList = friendDataInfo.getSleepInfoList();
            stepDayInfoList = friendDataInfo.getStepsInfoList();
        }

        if(stepDayInfoList!=null){
            //获取七日数据的最大值
            for (int i = 0; i <stepDayInfoList.size(); i++) {
                int step = stepDayInfoList.get(i).getSteps();
                if(step>maxStep){
                    maxStep = step;
                }
            }
        }
        //获取目标步数和最大步数的大小
        if(goalStep>maxStep){
            step_view.setData(stepDayInfoList,goalStep,goalStep);
        }else {
            step_view.setData(stepDayInfoList,maxStep,goalStep);
        }

        // A tap fills the step summary for one day.
        step_view.setCellClickListener(new FriendStepsView.OnClickListener() {
            @Override
            public void clickIndex(int position) {
                // Fields fill only when exactly seven entries exist, indexed oldest (0) to today
                // (6).
                if(stepDayInfoList!=null&&stepDayInfoList.size()==7){
                    FriendStepsInfo stepDayInfo = stepDayInfoList.get(position);
                    if(stepDayInfo!=null){
                        int step = stepDayInfo.getSteps();
                        // A day with zero steps shows "--" instead of numbers.
                        if(step==0){
                            tvSteps.setText("--");
                            tvCalories.setText("--");
                            tvDistances.setText("--");
                        }else {
                            tvSteps.setText(step+"");
                            tvCalories.setText(StepUtil.formatCaloriesData(stepDayInfo.getCalories()));
                            if(isMetricLength){//公制
                                // Distance is formatted in km or converted to miles, and the unit
                                // label is set again to match.
                                tvDistances.setText(StepUtil.formatData(stepDayInfo.getDistance(), 1l));
                                tv_friend_distance_unit.setText(AppConfig.mContext.getResources().getString(R.string.step_km));
                            }else {//英制
                                tvDistances.setText(StepUtil.formatKmToMileData(stepDayInfo.getDistance(), 1l));
                                tv_friend_distance_unit.setText(AppConfig.mContext.getResources().getString(R.string.step_mile));
                            }
                        }

                    }else {
                        tvSteps.setText("--");
                        tvCalories.setText("--");
                        tvDistances.setText("--");
                    }
                    //设置日期
                    long updateTime = System.currentTimeMillis()-(6-position)*60*60*24*1000L;
                    tvStepsDate.setText(DateConvertUtils.convertUTCToUser(updateTime,"yyyy/MM/dd"));
                }else {
                    tvSteps.setText("--");
                    tvCalories.setText("--");
                    tvDistances.setText("--");
                }

            }
        });

        sleep_view.setData(sleepDayInfoList,480);
        // The sleep chart reuses FriendStepsView's listener type, and its tap handling matches the
        // steps case.
        sleep_view.setCellClickListener(new FriendStepsView.OnClickListener() {
            @Override
            public void clickIndex(int position) {
                if(sleepDayInfoList!=null&&sleepDayInfoList.size()==7){
                    FriendSleepInfo sleepDayInfo = sleepDayInfoList.get(position);
                    if(sleepDayInfo!=null){
                        int duration = sleepDayInfo.getDuration();
                        // A zero sleep duration shows "--" for start, end and length.
                        if(duration==0){
                            tvSleepStartTime.setText("--");
                            tvSleepStopTime.setText("--");
                            tvSleepDuration.setText("--");
                        }else {
                            // Start and end times are multiplied by 1000 to get milliseconds, so
                            // they are read as seconds.
                            tvSleepStartTime.setText(DateConvertUtils.convertUTCToUser(sleepDayInfo.getStartTime()*1000l, "HH:mm"));
                            tvSleepStopTime.setText(DateConvertUtils.convertUTCToUser(sleepDayInfo.getEndTime()*1000l, "HH:mm"));
                            // Duration is split as minutes into hours and remainder. For example,
                            // 455 becomes "7" hours and "35" minutes.
                            tvSleepDuration.setText(TextSpannableUtils.createFriendSleepValueForm(FriendDetailActivity.this, duration / 60 + "", duration % 60 + "", getResources().getString(R.string.text_hour_1), getResources().getString(R.string.text_min_1)));
                        }

                    }else {
                        tvSleepStartTime.setText("--");
                        tvSleepStopTime.setText("--");
                        tvSleepDuration.setText("--");
                    }
                    //设置日期
                    long updateTime = System.currentTimeMillis()-(6-position)*60*60*24*1000L;
                    tvSleepDate.setText(DateConvertUtils.convertUTCToUser(updateTime,"yyyy/MM/dd"));
                }else {
                    tvSleepStartTime.setText("--");
                    tvSleepStopTime.setText("--");
                    tvSleepDuration.setText("--");
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned intent with this request code updates the screen. The returned
        // FriendInfo replaces info, so a later rename or delete uses it.
        if (requestCode == MODIFY_FRIEND_NAME && data != null) {
            FriendInfo friendInfo = (FriendInfo) data.getSerializableExtra("result_data");
            info = friendInfo;
            nickname.setText(info.getRemark_name());
        }
    }
}
