/*
 * Collects gender and birth date on the first profile step and saves them through UserPresenter.
 * onViewCreated creates the presenter, loads the user record, clears the "default_set_user_msg"
 * preference and tracks the radio choice. The birth date is kept as a millisecond timestamp that
 * starts from a resource string and changes through a DatePickerDialog. Pressing next writes
 * gender, phone number and birth as yyyyMMdd, saves the record and asks PersonalActivity for the
 * next page.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Collection;

public class Fragment_Select_Sex extends BaseFragment implements ViewListCallback {
    private String TAG = "Fragment_Select_Sex";

    //    View
    protected View rootView;
    private PersonalActivity mPersonalActivity;
    private UserPresenter mUserPresenter;

    private LinearLayout sex_select_next;
    private RadioGroup sex_rg;
    private TextView sex_birthday;
    //    data
    private int sex = 1;
    private UserInfo userInfo;
    /**
     * This is treated as milliseconds: it is divided by 1000 before FDTimeUtil formatting and
     * passed straight to Calendar.setTimeInMillis.
     */
    private long default_birth = 0L;

    public static Fragment_Select_Sex newInstance() {
        Bundle bundle = new Bundle();
        Fragment_Select_Sex fragment_select_sex = new Fragment_Select_Sex();
        fragment_select_sex.setArguments(bundle);
        return fragment_select_sex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_sex, null);

            /* init view */
            sex_select_next = rootView.findViewById(R.id.sex_select_next);
            sex_rg = rootView.findViewById(R.id.sex_rg);
            sex_birthday = rootView.findViewById(R.id.sex_birthday);
            sex_birthday.setOnClickListener(this);
            sex_select_next.setOnClickListener(this);

            // The default is parsed from a yyyyMMdd resource string and shown as dd/MM/yyyy.
            default_birth = FDTimeUtil.getTimeStamp(getResources().getString(R.string.default_birth), "yyyyMMdd");
            sex_birthday.setText(FDTimeUtil.switchYMD(default_birth / 1000, "dd/MM/yyyy"));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPersonalActivity = (PersonalActivity) getActivity();
        // The presenter is created here, after onCreateView, which is why onFragmentVisibleChange
        // checks it for null.
        mUserPresenter = new UserPresenter(getActivity(), this);
        userInfo = mUserPresenter.getUserInfo();
        SharedPreferencesUser.setSharedBooleanData(getActivity(), "default_set_user_msg", false);
        // Any checked id other than sex_man_rb sets 0.
        sex_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.sex_man_rb:
                    sex = 1;
                    break;
                default:
                    sex = 0;
                    break;
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (mUserPresenter != null) {
                userInfo = mUserPresenter.getUserInfo();
            }
        }
    }

    @Override
    public void updataView(int requestCode, long currentTimeMills, BaseInfo data, Collection<? extends BaseInfo> baseDatas, Object... arrs) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sex_select_next:
                userInfo.setGender(sex);
                if (userInfo.getNumber() == null || TextUtils.isEmpty("")) {
                    userInfo.setNumber(mUserPresenter.getUserPhone());
                }
                // Whatever date is current, default or picked, is saved in yyyyMMdd form, for
                // example "19950307".
                userInfo.setBirth(FDTimeUtil.switchYMD(default_birth / 1000, "yyyyMMdd"));
                mUserPresenter.setUserInfo(userInfo);
                Log.e(TAG, new Gson().toJson(userInfo));
                mPersonalActivity.nextSelectPage();
                break;
            case R.id.sex_birthday:
                showDataDialog();
                break;
            default:
        }
    }

    public void showDataDialog() {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on the date currently held in default_birth.
        calendar.setTimeInMillis(default_birth);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // 日期选择器对话框
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar c = Calendar.getInstance();
                // monthOfYear from DatePicker is 0-based, as Calendar.set expects. The time of day
                // stays at the current clock time, so only the date part matters for the yyyyMMdd
                // output.
                c.set(year, monthOfYear, dayOfMonth);
                default_birth = c.getTimeInMillis();
                sex_birthday.setText(FDTimeUtil.switchYMD(default_birth / 1000, "dd/MM/yyyy"));
            }
        }, mYear, mMonth, mDay);
        Calendar c = Calendar.getInstance();
        // The latest selectable date is taken from FDTimeUtil.getTimestampBeforeYears(3) and used
        // as milliseconds.
        c.setTimeInMillis(FDTimeUtil.getTimestampBeforeYears(3));
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        // The earliest date is 100 × 365 days (3,153,600,000,000 ms) before the maximum. The long
        // literals keep the product from overflowing int, and leap days are not counted.
        long min = c.getTimeInMillis() - 1000L * 60L * 60L * 24L * 365L * 100L;
        dialog.getDatePicker().setMinDate(min);
        dialog.show();
    }
}
