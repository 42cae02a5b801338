/*
 * Collects the user's weight with two controls: a ruler whose value is echoed in a text view, and
 * a picker of whole kilograms from 20 to 249. Both start from the default_weight resource, which
 * is read as tenths of a kilogram. When the next button is pressed, the picker row, not the ruler,
 * is written to the user record through UserPresenter. The same row is also stored in shared
 * preferences as a tenths-of-a-pound integer. PersonalActivity then advances a page without
 * checking the save result. The view is inflated once and cached, while the picker is rebound on
 * every onCreateView.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.customview.rule.BooheeRuler;
import com.zensatix.orangeday.customview.rule.RulerCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.tools.ConvertUtils;
import com.google.gson.Gson;

import java.util.Collection;

/**
 * 体重
 */

public class Fragment_Select_Weight extends BaseFragment implements ViewListCallback {

    private static final String TAG = Fragment_Select_Weight.class.getSimpleName();
    private PersonalActivity mPersonalActivity;

    protected View rootView;// 总的布局

    private BooheeRuler weight_ruler;
    private CustomTextView weight_kg_tv;
    private LinearLayout weight_select_next;
    private PickerView weight_kg_select;

    public static Fragment_Select_Weight newInstance() {
        Bundle args = new Bundle();
        Fragment_Select_Weight fragment = new Fragment_Select_Weight();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_weight, null);
            weight_select_next = rootView.findViewById(R.id.weight_select_next);
            weight_ruler = rootView.findViewById(R.id.weight_ruler);
            weight_kg_tv = rootView.findViewById(R.id.weight_kg_tv);
            weight_kg_select = rootView.findViewById(R.id.weight_kg_select);
            // The resource holds tenths of a kilogram: a value of 600 gives 60.0 for the ruler and
            // its label.
            current_data = getResources().getInteger(R.integer.default_weight) * 0.1f;
            weight_ruler.setCurrentScale(current_data);
            weight_kg_tv.setText(current_data + "");
            weight_ruler.refreshRuler();
            weight_select_next.setOnClickListener(this);
            mUserPresenter = new UserPresenter(getActivity(), this);
        }
        // This runs outside the cache check, so every view creation resets the picker to the
        // default and drops the earlier choice; 600 gives 600/10 - 20 = 40, the row whose text is
        // 60.
        weightSelectPosition = getResources().getInteger(R.integer.default_weight) / 10 - 20;
        weight_kg_select.setAdapter(adapter);
        weight_kg_select.setSelectedItemPosition(weightSelectPosition);
        weight_kg_select.setCyclic(true);
        weight_kg_select.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                //三行显示
                weight_kg_select.setItemHeight(itemHeight / 3);
            }
        });
        weight_kg_select.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        // Only the row index is kept; the kilogram value is rebuilt as row + 20 when saving.
        weight_kg_select.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView picker, int oldPosition, int newPosition) {
                weightSelectPosition = newPosition;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPersonalActivity = (PersonalActivity) getActivity();
        weight_ruler.setCallback(new RulerCallback() {
            @Override
            public void onScaleChanging(float scale) {
                weight_kg_tv.setText(scale + "");
                // The ruler value is shown here; the stored weight and pound figures come from the picker.
                current_data = scale;
            }
        });
    }

    private UserPresenter mUserPresenter;
    private UserInfo userInfo;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Refetches the user record on every change to visible; the null check covers a change
            // that arrives before onCreateView has created the presenter.
            if (mUserPresenter != null) {
                userInfo = mUserPresenter.getUserInfo();
            }
        }
    }

    /**
     * Last ruler value in kilograms, set on creation and by the ruler callback; onClick does not
     * read it.
     */
    private float current_data = 0;
    private int weightSelectPosition = 0;// 默认体重选中的List条目

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.weight_select_next) {
            // Falls back to a direct fetch when the button is pressed before any visibility change
            // has loaded the record.
            if (userInfo == null) {
                userInfo = mUserPresenter.getUserInfo();
            }
            // The stored weight and the pound value below both come from the picker row.
            userInfo.setWeight(weightSelectPosition + 20);
            // Unlike the goal page, this page advances whatever setUserInfo returns.
            mUserPresenter.setUserInfo(userInfo);
            // Stores pounds in tenths, truncated toward zero: if converting 60 kg gives 132.28,
            // the saved value is (int) 1322.8 = 1322.
            int lb = (int) (10 * ConvertUtils.kgToLb((float) (weightSelectPosition + 20)));

            SharedPreferencesUser.setSharedIntData(getActivity(), "weight_lb", lb);
            // The logged JSON comes from a fresh getUserInfo call, not from the local userInfo
            // object.
            Log.e(TAG, new Gson().toJson(mUserPresenter.getUserInfo()));
            mPersonalActivity.nextSelectPage();
        }
    }

    /**
     * No request codes are handled, so any save result delivered for this page is ignored.
     */
    @Override
    public void updataView(int i, long l, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {

    }

    /**
     * 230 rows whose text is position + 20, covering 20 to 249 kg.
     */
    PickerView.Adapter adapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 230;
        }

        @Override
        public String getText(int position) {
            return (position + 20) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }
    };
}
