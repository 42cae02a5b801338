/*
 * Collects a birth date from three wheel pickers and saves it as a yyyyMMdd string on the user
 * record. onCreateView inflates the layout once and works out the starting positions from resource
 * defaults, and onViewCreated then attaches the adapters and listeners. The year and month
 * listeners recompute the month length and rebuild the day picker whenever that length changes.
 * All the pickers share the index fields with onClick. Pressing next turns those indices into
 * year, month and day, writes the birth through UserPresenter and asks PersonalActivity for the
 * next page.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Collection;

public class Fragment_Select_Birthday extends BaseFragment implements ViewListCallback {
    private static final String TAG = "Fragment_Select_Birthday";
    //    View
    protected View rootView;
    private PersonalActivity mPersonalActivity;
    private UserPresenter mUserPresenter;
    private Button birthday_select_next;
    private PickerView birthday_picker_view_year;
    private PickerView birthday_picker_view_month;
    private PickerView birthday_picker_view_day;

    /**
     * Zero-based picker positions. The year position counts from mDefaultStartYear, while month
     * and day positions are one less than the calendar month and day.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    /**
     * maxDay is the item count adapterDay reports, and lastMaxDay is the count from the previous
     * year or month change. Both start at 30, so the first change to a month of another length
     * rebuilds the day picker.
     */
    private int maxDay = 30;
    private int lastMaxDay = 30;
    //    data
    private int menstrualStartYear;
    /**
     * menstrualStartDay is written by the day listener and by onClick. The year and month fields
     * are filled only in onClick.
     */
    private int menstrualStartMonth;
    private int menstrualStartDay;

    private UserInfo userInfo;
    /**
     * mDefaultStartYear is the year shown at position 0. mItemNum is how many years the year
     * picker offers, so with a start of current year minus 100 the last entry is current year
     * minus 3.
     */
    private int mDefaultStartYear = 0;
    private int mItemNum = 98;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the starting indices are built only on first creation, so a later
        // onCreateView returns the same view without resetting the positions.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_birthday, null);

            /* init view */
            birthday_select_next = rootView.findViewById(R.id.birthday_select_next);
            birthday_picker_view_year = rootView.findViewById(R.id.birthday_picker_view_year);
            birthday_picker_view_month = rootView.findViewById(R.id.birthday_picker_view_month);
            birthday_picker_view_day = rootView.findViewById(R.id.birthday_picker_view_day);

            //生理日历 设置最小年份
            mDefaultStartYear = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y") - 100;
            // The position is chosen so the picker lands on the default year. With current year Y
            // and default D, the index is 98 - (Y - D) + 2 = 100 - Y + D, and adding
            // mDefaultStartYear (Y - 100) gives back D. D must fall within Y-100..Y-3 to be a
            // listed item.
            yearIndex = mItemNum - (FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y") - this.getResources().getInteger(R.integer.default_year)) + 2;
            Log.e(TAG, "onCreateView: " + yearIndex);
            // The resource values are 1-based, while the picker positions are 0-based.
            monthIndex = this.getResources().getInteger(R.integer.default_month) - 1;
            dayIndex = this.getResources().getInteger(R.integer.default_day) - 1;

            birthday_select_next.setOnClickListener(this);

            //        presenter
            mUserPresenter = new UserPresenter(getActivity(), this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPersonalActivity = (PersonalActivity) getActivity();

        birthday_picker_view_year.setTextSize(70);
        birthday_picker_view_year.setAdapter(adapterYear);
        birthday_picker_view_year.setSelectedItemPosition(yearIndex);
        birthday_picker_view_year.setCyclic(true);
        birthday_picker_view_year.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                // Each picker sets its row height to a fifth of the height the dialog callback
                // reports.
                birthday_picker_view_year.setItemHeight(height / 5);
            }
        });
        birthday_picker_view_year.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });
        birthday_picker_view_year.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView view, int oldPos, int newPos) {
                // A year change can alter February's length. When the new month length differs,
                // the stored day is clamped to it, for example 29 in a leap year to 28 after it.
                // The day picker then gets adapterDay again so its count follows maxDay, and it is
                // repositioned.
                yearIndex = newPos;
                maxDay = getCurrentMonthDay();
                if (lastMaxDay != maxDay) {
                    if (menstrualStartDay > maxDay) {
                        menstrualStartDay = maxDay;
                        dayIndex = menstrualStartDay - 1;
                    }
                    birthday_picker_view_day.setAdapter(adapterDay);
                    birthday_picker_view_day.setSelectedItemPosition(dayIndex);
                }
                // lastMaxDay is updated on every change, not only when a rebuild happened, so the
                // next comparison is always against the current length.
                lastMaxDay = maxDay;
            }
        });

        birthday_picker_view_month.setTextSize(70);
        birthday_picker_view_month.setAdapter(adapterMonth);
        birthday_picker_view_month.setSelectedItemPosition(monthIndex);
        birthday_picker_view_month.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                birthday_picker_view_month.setItemHeight(height / 5);
            }
        });
        birthday_picker_view_month.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });
        birthday_picker_view_month.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView view, int oldPos, int newPos) {
                // This is the same clamp-and-rebuild as the year listener, triggered by a month
                // change. Moving from March (31) to April (30) turns a day of 31 into 30.
                monthIndex = newPos;
                maxDay = getCurrentMonthDay();
                if (lastMaxDay != maxDay) {
                    if (menstrualStartDay > maxDay) {
                        menstrualStartDay = maxDay;
                        dayIndex = menstrualStartDay - 1;
                    }
                    birthday_picker_view_day.setAdapter(adapterDay);
                    birthday_picker_view_day.setSelectedItemPosition(dayIndex);
                }
                lastMaxDay = maxDay;
            }
        });

        birthday_picker_view_day.setTextSize(70);
        birthday_picker_view_day.setAdapter(adapterDay);
        birthday_picker_view_day.setSelectedItemPosition(dayIndex);
        birthday_picker_view_day.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                birthday_picker_view_day.setItemHeight(height / 5);
            }
        });
        birthday_picker_view_day.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });
        birthday_picker_view_day.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView view, int oldPos, int newPos) {
                dayIndex = newPos;
                // This keeps the 1-based day in step with the picker so the year and month
                // listeners can compare it with a new month length.
                menstrualStartDay = dayIndex + 1;
            }
        });

    }

    @Override
    public void updataView(int requestCode, long currentTimeMills, BaseInfo data, Collection<? extends BaseInfo> baseDatas, Object... arrs) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.birthday_select_next:
                // The user record is fetched fresh from the presenter at press time, so the other
                // fields it holds are kept and only the birth changes.
                userInfo = mUserPresenter.getUserInfo();
                Calendar c = Calendar.getInstance();
                // A year position p maps back to mDefaultStartYear + p, the same sum adapterYear
                // shows as its label.
                menstrualStartYear = mDefaultStartYear + yearIndex;
                menstrualStartMonth = monthIndex + 1;
                menstrualStartDay = dayIndex + 1;
                String month = "";
                String day = "";
                // Month and day are padded to two digits so the result is always eight characters,
                // for example 5 becomes "05".
                if (menstrualStartMonth < 10) {
                    month = "0" + menstrualStartMonth;
                } else {
                    month = menstrualStartMonth + "";
                }

                if (menstrualStartDay < 10) {
                    day = "0" + menstrualStartDay;
                } else {
                    day = menstrualStartDay + "";
                }
                c.set(menstrualStartYear, menstrualStartMonth, menstrualStartDay);
                // For example, 1995, March and day 7 give "19950307".
                String determine_birth = menstrualStartYear + month + day;
                Log.e(TAG, "选择生日：" + determine_birth);
                userInfo.setBirth(determine_birth);
                mUserPresenter.setUserInfo(userInfo);
                Log.e("", new Gson().toJson(userInfo));
                // The activity moves to the next step only after the record has been saved.
                mPersonalActivity.nextSelectPage();
                break;
        }
    }

    /**
     * Returns the number of days in the selected month. The calendar is set to day 1 of that month
     * (monthIndex is already 0-based, as Calendar expects), and roll moves the date back by one
     * within the month without changing it, wrapping to the last day. For February 2000 this gives
     * 29.
     */
    private int getCurrentMonthDay() {
        Calendar c = Calendar.getInstance();
        c.set(mDefaultStartYear + yearIndex, monthIndex, 1);
        c.roll(Calendar.DATE, -1);
        return c.get(Calendar.DATE);
    }

    /**
     * The labels come from getText, and getItem supplies no item objects. The year label at
     * position p is mDefaultStartYear + p.
     */
    PickerView.Adapter adapterYear = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return mItemNum;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            return (position + mDefaultStartYear) + "";
        }
    };

    PickerView.Adapter adapterMonth = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 12;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            return (position + 1) + "";
        }
    };

    /**
     * The count is read from maxDay on each call, so it follows the current month once the adapter
     * is set again.
     */
    PickerView.Adapter adapterDay = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return maxDay;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            return (position + 1) + "";
        }
    };

    PickerView.Adapter adapterLength = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            return (position + 5) + "";
        }
    };

    PickerView.Adapter adapterUp = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 17;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            return (position + 24) + "";
        }
    };
}
