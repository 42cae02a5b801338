/*
 * Shows one recorded workout, identified by the start time in the launching intent, as three pager
 * pages: track, details and charts. onCreate wires the views. initData then loads chart, track and
 * detail records through SportPresenter on a pooled thread and fills one argument Bundle shared by
 * all three fragments. It posts UPDATE_UI to a main-looper handler, which builds the pager in
 * updateUI. changeTab switches the tab strip background as pages are selected, and the choice
 * depends on whether a usable track exists. Sharing either opens SportShareActivity at once or
 * first requests a map screenshot and waits for success(true).
 */
package com.zensatix.orangeday.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.sport.ScreenShotMapInterface;
import com.zensatix.orangeday.sport.adapter.SportPageAdapter;
import com.zensatix.orangeday.sport.fragment.SportChartFragment;
import com.zensatix.orangeday.sport.fragment.SportDetailsFragment;
import com.zensatix.orangeday.sport.fragment.SportTrackFragment;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.tools.FileUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SportShowActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback,ScreenShotMapInterface {
    private String TAG = "SportShowActivity";
    private SportPresenter sportPresenter;
    private TextView tvTrack,tvDetails,tvChart;
    private TextView tvTitle;
    private LinearLayout ll_sport_show_bg;
    private ViewPager2 viewPager2;
    private List<Fragment> sportFragmentList = new ArrayList<>();
    /**
     * Page indexes that exist: initData adds 0 only when a usable track was found, then always 1
     * and 2, so element 0 tells updateUI which page to open first.
     */
    private List<Integer> indexList = new ArrayList<>();
    private SportPageAdapter adapter;
    private SportChartFragment sportChartFragment;
    private SportDetailsFragment sportDetailsFragment;
    private SportTrackFragment sportTrackFragment;
    private int sportStatus;
    private long startTime;
    private List<SportAppChartInfo> sportAppChartInfoList;
    private List<SportTrackInfo> sportTrackInfoList;
    private SportDetailInfo info;
    private Bundle bundle;
    /**
     * Path passed to SportShareActivity as sport_map; it stays empty unless a track exists, in
     * which case it is set to a fixed image path under the app folder.
     */
    private String shareFile = "";
    /**
     * True when the track list has more than two points; it selects both the share flow and the
     * tab backgrounds.
     */
    private boolean isHasTrack = false;
    /**
     * Workout type taken from the detail record; it stays 0 when no record is found, and updateUI
     * turns it into the title text.
     */
    private int sportMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_show);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.white));
        Intent intent=getIntent();
        sportPresenter=new SportPresenter(this,this);
        // Both extras default to 0 when absent; startTime is the key for every presenter lookup in
        // initData.
        sportStatus=intent.getIntExtra("sport_status", 0);
        startTime=intent.getLongExtra("sport_start_time",0);
        // initView must run first because the worker thread started by initData posts to tvTrack.
        initView();
        initData();
    }


    private void initData() {
        sportTrackFragment=new SportTrackFragment();
        sportDetailsFragment=new SportDetailsFragment();
        sportChartFragment=new SportChartFragment();
        bundle=new Bundle();

        // The three presenter lookups run off the main thread; their results are stored in fields
        // that updateUI reads on the main thread after the handler message arrives.
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                sportAppChartInfoList=sportPresenter.getSportAppChartInfo(startTime);
                sportTrackInfoList=sportPresenter.getSportTrackInfo(startTime);
                info=sportPresenter.getOneSportInfo(startTime);
                if (sportAppChartInfoList!=null&&sportAppChartInfoList.size()>0){
                    LoggerUtil.i(TAG,"sportAppChartInfoList is not null, startTime-->"+startTime,"LogData/sportShow.txt",false);
                }else {
                    LoggerUtil.i(TAG,"sportAppChartInfoList is null, startTime-->"+startTime,"LogData/sportShow.txt",false);

                }
                // Both pace entries are fixed at 0 in the shared arguments.
                bundle.putInt("fastPace",0);
                bundle.putInt("slowPae",0);
                // More than two points are needed to count as a track; for example, a 2-point list
                // hides the track tab label and leaves shareFile empty.
                if (sportTrackInfoList!=null&&sportTrackInfoList.size()>2){
                    LoggerUtil.i(TAG,"indexList.add(0), startTime-->"+startTime,"LogData/sportShow.txt",false);

                    indexList.add(0);
                    shareFile= FileUtils.getFolderPath()+"/map/test.png";
                    isHasTrack = true;
                }else {
                    // Views may only change on the UI thread, so the visibility change is posted
                    // through tvTrack instead of being made from the worker.
                    tvTrack.post(() -> tvTrack.setVisibility(View.GONE));
                    isHasTrack = false;
                }

                bundle.putLong("mapStartTime",startTime);
                bundle.putSerializable("sportDetail", info);
                // One Bundle instance becomes the arguments of all three fragments, so each sees
                // mapStartTime, sportDetail and the pace entries.
                sportTrackFragment.setArguments(bundle);
                sportDetailsFragment.setArguments(bundle);
                sportChartFragment.setArguments(bundle);
                // A missing workout record for startTime leaves sportMode at its default.
                if (info != null) {
                    sportMode = info.getSportsMode();
                }

                // The track fragment is added even without a usable track, so the pager always has
                // three pages and positions 0 to 2 match the three tab views.
                sportFragmentList.add(sportTrackFragment);
                sportFragmentList.add(sportDetailsFragment);
                indexList.add(1);
                sportFragmentList.add(sportChartFragment);
                indexList.add(2);
                // Hands the remaining setup back to the main thread 10 ms later, after the
                // fragment list is complete.
                handler.sendEmptyMessageDelayed(UPDATE_UI,10);
            }
        });





    }
    private void initView(){
        findViewById(R.id.img_sport_show_back).setOnClickListener(this);
        tvTitle=findViewById(R.id.tv_sport_show_type);
        findViewById(R.id.img_sport_show_shared).setOnClickListener(this);
        ll_sport_show_bg=findViewById(R.id.ll_sport_show_bg);

        tvTrack=findViewById(R.id.tv_sport_show_track);
        tvTrack.setOnClickListener(this);
        tvDetails=findViewById(R.id.tv_sport_show_details);
        tvDetails.setOnClickListener(this);
        tvChart=findViewById(R.id.tv_sport_show_chart);
        tvChart.setOnClickListener(this);

        viewPager2=findViewById(R.id.sport_show_detail_viewpager);



    }
    /**
     * Picks the tab strip background for the selected page: 0 uses the first track-style drawable,
     * while 1 and 2 use the three-tab drawables when a track exists and the two-tab ones
     * otherwise. Any other index keeps the drawable set on the first line.
     */
    private void changeTab(int index){
        ll_sport_show_bg.setBackgroundResource(R.drawable.sport_button_s_goal_01);
        if (index==0){
            ll_sport_show_bg.setBackgroundResource(R.drawable.sport_button_s_goal_01);
        }else if (index==1){
            if (isHasTrack){
                ll_sport_show_bg.setBackgroundResource(R.drawable.sport_button_s_goal_02);
            }else {
                ll_sport_show_bg.setBackgroundResource(R.drawable.sport_button_s_goal_2_01);
            }
        }else if (index==2){
            if (isHasTrack){
                ll_sport_show_bg.setBackgroundResource(R.drawable.sport_button_s_goal_03);
            }else {
                ll_sport_show_bg.setBackgroundResource(R.drawable.sport_button_s_goal_2_02);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.img_sport_show_back){
            finish();
        }else if (id==R.id.img_sport_show_shared){
            // With a track, a map screenshot is requested and a progress dialog shown, and the
            // share screen is opened later from success(true). Without one, the share screen opens
            // at once with the empty map path.
            if(isHasTrack){
                sportTrackFragment.screenShotMap();
                LoadDialog.show(SportShowActivity.this,getString(R.string.screenshot_in_progress));
            }else {
                Intent intent=new Intent(this, SportShareActivity.class);
                intent.putExtra("sport_start_time",startTime);
                intent.putExtra("sport_map",shareFile);
                startActivity(intent);
            }

        }else if (id==R.id.tv_sport_show_track){
            // Tab clicks map straight to pager positions 0, 1 and 2; with swiping disabled in
            // updateUI, these clicks are the only way to change page.
            viewPager2.setCurrentItem(0);
        }else if (id==R.id.tv_sport_show_details){
            viewPager2.setCurrentItem(1);
        }else if (id==R.id.tv_sport_show_chart){
            viewPager2.setCurrentItem(2);
        }

    }

    private final int UPDATE_UI = 100010;
    /**
     * Bound to the main looper so updateUI runs on the UI thread whatever thread sends UPDATE_UI.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {
                updateUI();
            }
        }
    };


    /**
     * Runs once the worker has filled sportFragmentList: it sets the title, builds the adapter
     * over that list and links page selection to changeTab.
     */
    private void updateUI(){
        tvTitle.setText(SportUtil.getSportType(sportMode));
        adapter=new SportPageAdapter(getSupportFragmentManager(),getLifecycle(),sportFragmentList);
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Keeps all three pages alive, so switching tabs does not recreate fragment views.
        viewPager2.setOffscreenPageLimit(3);
        viewPager2.setUserInputEnabled(false);
        // indexList starts with 0 only when a track exists, so the pager opens on the track page
        // in that case and on the details page otherwise.
        if (indexList.get(0)==0){
            viewPager2.setCurrentItem(0);
        }else {
            viewPager2.setCurrentItem(1);
        }
    }



    /**
     * Left empty; this screen gets its data through direct presenter calls in initData.
     */
    @Override
    public void updataView(int event, long id, BaseInfo meaData, Collection<? extends BaseInfo> collection, Object... obj) {

    }

    /**
     * On true, closes the progress dialog opened by the share click and opens the share screen
     * with startTime and shareFile; false is ignored here.
     */
    @Override
    public void success(boolean code) {
        if (code){
            LoadDialog.dismiss(SportShowActivity.this);
            Intent intent=new Intent(this, SportShareActivity.class);
            intent.putExtra("sport_start_time",startTime);
            intent.putExtra("sport_map",shareFile);
            startActivity(intent);
        }
    }
}
