/*
 * Shows the home screen's grid of health cards and keeps it filled with data from MainPresenter,
 * which reports back through the IMainPresenter callbacks. onCreateView builds the presenter,
 * starts a background user fetch and sets up a two-column grid over mainDataInfoList. The refresh
 * paths all clear and refill that one list in place, then call notifyDataSetChanged. After a full
 * rebuild, loadLocalData is called again so that later per-card callbacks can find the new cards
 * by view type through the two notifyItem overloads. onResume refreshes the date label and asks
 * the presenter for BLE, location, local and weather state.
 */
package com.zensatix.orangeday.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.db.DaoManager;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.MainDataInfo;
import com.zensatix.orangeday.interfaces.IMainPresenter;
import com.zensatix.orangeday.main.activity.EditCardActivity;
import com.zensatix.orangeday.main.adapter.MainAdapter;
import com.zensatix.orangeday.presenter.MainPresenter;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements MainAdapter.MainItemClick, IMainPresenter {
    private static final String TAG = "MainFragment";
    private Context mContext;
    private TextView device_today_time;
    private MainPresenter mMainPresenter;
    private ActivityResultLauncher launchActivity;
    private RecyclerView main_rcv;
    private MainAdapter mainAdapter;
    private List<MainDataInfo> mainDataInfoList;
    private TextView main_card_edit;
    private boolean isVisible;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        // rootView is only inflated when it is still null, so a view kept from an earlier call is
        // reused rather than inflated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
        }
        DaoManager.getInstance().initDB();
        mMainPresenter = new MainPresenter(mContext, this);
        main_rcv = rootView.findViewById(R.id.main_rcv);
        device_today_time = rootView.findViewById(R.id.device_today_time);

        // getUserMsg runs on a pool thread. Its results come back through the callbacks, which is
        // why loadSupportCard posts its work to the UI thread.
        HttpThreadPoolUtil.getInstands().getPool().execute(() -> {
            mMainPresenter.getUserMsg();
        });
        launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Refilling the list before loadLocalData matters, because notifyItem finds cards by
            // their view type in mainDataInfoList and would miss cards that are not yet in it.
            if (result.getResultCode() == 10081) {
                mainDataInfoList.clear();
                mainDataInfoList.addAll(mMainPresenter.notifyList());
                mainAdapter.notifyDataSetChanged();
                mMainPresenter.loadLocalData();
            }
        });

        // The edit button opens EditCardActivity; its result 10081 (saved) rebuilds the cards above.
        main_card_edit = rootView.findViewById(R.id.main_card_edit);
        main_card_edit.setOnClickListener(v -> launchActivity.launch(new Intent(mContext, EditCardActivity.class)));

        // The list is filled before the adapter is built from it. Later refreshes mutate this same
        // list instead of assigning a new one.
        mainDataInfoList = new ArrayList<>();
        mainDataInfoList.clear();
        mainDataInfoList.addAll(mMainPresenter.notifyList());

        mainAdapter = new MainAdapter(getActivity(), mainDataInfoList);
        main_rcv.setNestedScrollingEnabled(false);
        main_rcv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        main_rcv.setAdapter(mainAdapter);
        mainAdapter.setOnMainItemClickListener(this);
        main_rcv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The offset is chosen by the parity of the adapter position: position 4 gives 0
                // and sets right = 1, position 5 gives 1 and sets left = 1. If there is no
                // position, getChildAdapterPosition returns -1, and -1 % 2 is -1 in Java, so
                // neither case matches. Every item still gets a 1 px bottom offset.
                int position = parent.getChildAdapterPosition(view) % 2;
                switch (position) {
                    case 0:
                        outRect.right = 1;
                        break;
                    case 1:
                        outRect.left = 1;
                }
                outRect.bottom = 1;
            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This relies on mMainPresenter having been created in onCreateView, which runs before
        // onViewCreated.
        mMainPresenter.initConfig();
        mMainPresenter.getStepToDay();
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible--->" + isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The date is formatted on each resume, using a pattern from a string resource, so the
        // label shows the current day after the fragment returns to the foreground.
        final CharSequence date = DateFormat.format(mContext.getResources().getString(R.string.data_yyyy_MM_dd), System.currentTimeMillis());
        device_today_time.setText(getResources().getString(R.string.main_today_time) + date);
        mMainPresenter.getBleState();
        mMainPresenter.startLocation();
        mMainPresenter.loadLocalData();
        mMainPresenter.getWeatherState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainPresenter.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    public void onMainItemClick(int position, List<ChartInfo> mDatas, View transitionViews, Class
            activity, long time) {
        // The tapped card view is passed as the shared element under the transition name
        // "itemTransition", together with the card's time.
        StepUtil.startCustomActivity(getActivity(), activity, transitionViews, "itemTransition", time);
    }


    @Override
    public void loadSupportCard(List<MainDataInfo> list) {
        // Returns without doing anything when the fragment is detached, since runOnUiThread needs
        // an activity.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDataInfoList.clear();
                mainDataInfoList.addAll(list);
                mainAdapter.notifyDataSetChanged();
                mMainPresenter.loadLocalData();
            }
        });
    }

    @Override
    public void getWeatherError() {
    }

    @Override
    public void getWeatherSuccess(int code, float tmp, String txt) {
    }

    @Override
    public void syncAllData() {
        Log.e(TAG, "syncAllData endRefreshing");
        mMainPresenter.loadLocalData();
    }

    @Override
    public void inSyncAllData(String mSteps) {
    }


    @Override
    public void startSyncData() {
    }

    @Override
    public void topStep(String mSteps, String targets, String mDratoins, long mCalorie, float rate, String targetUnit) {
        // The step data goes into the card of view type 7 and the card after it. See the String
        // overload of notifyItem.
        notifyItem(targets, mDratoins, mCalorie, 7);
    }

    /**
     * The chart callbacks map to view types as follows: heart rate 0, sleep 1, oxygen 2, mood
     * pressure 3, blood 4 and mood 6.
     */
    public void todayHr(List<ChartInfo> list) {
        notifyItem(list, 0);
    }

    @Override
    public void todaSleep(List<ChartInfo> list) {
        notifyItem(list, 1);
    }

    @Override
    public void todayOx(List<ChartInfo> list) {
        notifyItem(list, 2);
    }

    @Override
    public void todayMoodPressure(List<ChartInfo> list) {
        notifyItem(list, 3);
    }

    @Override
    public void todayBlood(List<ChartInfo> list) {
        notifyItem(list, 4);
    }

    @Override
    public void todayMood(List<ChartInfo> list) {
        notifyItem(list, 6);
    }

    @Override
    public void bleConnect() {
    }

    @Override
    public void bleDisConnect() {
        // On BLE disconnect, the presenter's pending sync is removed.
        mMainPresenter.removeSync();
    }

    @Override
    public void notifyAllItem(List<MainDataInfo> mainDataInfoList) {
        this.mainDataInfoList.clear();
        this.mainDataInfoList.addAll(mMainPresenter.notifyList());
        mainAdapter.notifyDataSetChanged();
        mMainPresenter.loadLocalData();
    }

    /**
     * Only the first card with a matching view type is updated. When none matches, or the list is
     * empty, nothing changes, but the adapter is still notified.
     */
    public void notifyItem(List<ChartInfo> list, int viewType) {
        for (int i = 0; i < mainDataInfoList.size(); i++) {
            if (mainDataInfoList.get(i).getViewType() == viewType) {
                mainDataInfoList.get(i).setChartInfoList(list);
                break;
            }
        }
        mainAdapter.notifyDataSetChanged();
    }

    // Fills the matched card and the card that follows it
    public void notifyItem(String mSteps, String mDratoins, long
            mCalorie, int viewType) {
        for (int i = 0; i < mainDataInfoList.size(); i++) {
            if (mainDataInfoList.get(i).getViewType() == viewType) {
                // With mSteps "1234" and mDratoins "2.5", the matched card gets value 1234 and the
                // next card gets mFValue 2.5, and both cards get the calorie value as their time.
                // Strings that do not parse make Integer.parseInt or Float.parseFloat throw
                // NumberFormatException.
                int allsteps = Integer.parseInt(mSteps);
                mainDataInfoList.get(i).setValue(allsteps);
                mainDataInfoList.get(i + 1).setmFValue(Float.parseFloat(mDratoins));
                mainDataInfoList.get(i).setTime(mCalorie);
                mainDataInfoList.get(i + 1).setTime(mCalorie);
                break;
            }
        }
        mainAdapter.notifyDataSetChanged();
    }
}
