/*
 * Lets the user choose and order the cards shown on the home screen using two grids: the chosen
 * cards, which can be dragged into a new order, and the cards that can still be added. Both grids
 * are rebuilt by refreshList from mStringCardList, a string of card-id digits read from
 * SharedPreferencesUser. Tapping a card moves it to the other list, rewrites the string from the
 * chosen list's order and rebuilds both grids. Save stores that order and finishes with one result
 * code; back finishes with another and stores nothing.
 */
package com.zensatix.orangeday.main.activity;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.entity.MainDataInfo;
import com.zensatix.orangeday.main.adapter.EditCardAdapter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.yc.utesdk.ble.open.DeviceMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the tap listener for both adapters and tells the two grids apart by the id of the view
 * passed to edCardClick.
 */
public class EditCardActivity extends BaseActivity implements EditCardAdapter.OnEditCardClick {


    private static final String TAG = "EditCardActivity";


    /**
     * Grid of the chosen cards; only this grid has the ItemTouchHelper, so only these cards can be
     * dragged.
     */
    private RecyclerView edit_card_rcv;

    /**
     * Grid of cards that are not chosen and can be added.
     */
    private RecyclerView edit_card_del_rcv;


    private EditCardAdapter mEditCardAdapter;
    private EditCardAdapter mDelAdapter;

    /**
     * Backing list of mEditCardAdapter; its order, read through getViewType, is the order that
     * gets saved.
     */
    private List<MainDataInfo> mainDataInfoList;
    private List<MainDataInfo> delInfoList;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Each character must be a digit, indexing mItemTitle and mItemIcon (0..6); digits above 6 are
     * skipped. Any other character makes Integer.parseInt throw.
     */
    private String mStringCardList = "";

    /**
     * Parallel to mItemIcon and indexed by card id 0..6; refreshList indexes both, so they must be
     * filled before it first runs.
     */
    private String[] mItemTitle;
    private int[] mItemIcon;


    @Override
    public int getLayout() {
        return R.layout.activity_edit_card;
    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.page_bg));
    }

    @Override
    public void updataView(int whatIndex, long bleAddrId, BaseInfo baseInfo, Collection<? extends BaseInfo> values, Object... obj) {

    }

    @Override
    protected void initView() {
        edit_card_rcv = findViewById(R.id.edit_card_rcv);
        edit_card_del_rcv = findViewById(R.id.edit_card_del_rcv);


        findViewById(R.id.edit_card_save).setOnClickListener(this);
        findViewById(R.id.edit_card_back).setOnClickListener(this);

        // The stored card order is read once here; afterwards only edCardClick changes it in
        // memory, and only save writes it back.
        mStringCardList = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.ITEM_CARD_LIST);

        mainDataInfoList = new ArrayList<>();
        delInfoList = new ArrayList<>();


        mEditCardAdapter = new EditCardAdapter(this, mainDataInfoList, edit_card_rcv);
        // The chosen grid shows a delete badge and runs in edit mode, while the add grid shows an
        // add badge.
        mEditCardAdapter.setFlagImage(R.drawable.sports_button_delete);
        mEditCardAdapter.isEdit(true);
        edit_card_rcv.setLayoutManager(new GridLayoutManager(this, 2));
        edit_card_rcv.setAdapter(mEditCardAdapter);
        mItemTouchHelper = new ItemTouchHelper(new MyItemTouchHelper());
        mItemTouchHelper.attachToRecyclerView(edit_card_rcv);

        delInfoList = new ArrayList<>();
        mDelAdapter = new EditCardAdapter(this, delInfoList, edit_card_del_rcv);
        mDelAdapter.setFlagImage(R.drawable.sports_button_add);
        edit_card_del_rcv.setLayoutManager(new GridLayoutManager(this, 2));
        edit_card_del_rcv.setAdapter(mDelAdapter);

        mEditCardAdapter.setOnEditCardClickListener(this);
        mDelAdapter.setOnEditCardClickListener(this);

        mItemTitle = new String[]{getResources().getString(R.string.heart_rate),
                getResources().getString(R.string.bracelet_interface_sleep_record),
                getResources().getString(R.string.bracelet_interface_blood_oxygen_record),
                getResources().getString(R.string.bracelet_interface_pressure_record),
                getResources().getString(R.string.bracelet_interface_blood_pressure_record),
                getResources().getString(R.string.bracelet_interface_temp_record),
                getResources().getString(R.string.bracelet_interface_mood)};
        mItemIcon = new int[]{R.drawable.home_hr_icon,
                R.drawable.home_sleep_icon,
                R.drawable.home_spo2_icon,
                R.drawable.home_strees_icon,
                R.drawable.home_blood_icon,
                R.drawable.home_temp_icon,
                R.drawable.home_strees_icon,};


    }

    @Override
    protected void initData() {

        refreshList();
    }

    /**
     * Rebuilds both lists from mStringCardList. The chosen list keeps the string's order, and the
     * add list takes ids 0..6 in ascending order. For example, "310" gives chosen cards 3, 1, 0,
     * each subject to its device check, and offers 2, 4 and 6.
     */
    private void refreshList() {
        mainDataInfoList.clear();
        // Only cards whose feature the connected device supports are shown
        for (int i = 0; i < mStringCardList.toCharArray().length; i++) {
            MainDataInfo info = new MainDataInfo();
            // A duplicate digit adds the card twice. Ids 7 and 8 (steps, calories), which the home
            // screen stores in the same list, are fixed cards and are not edited here.
            int mI = Integer.parseInt(mStringCardList.toCharArray()[i] + "");
            if (mI >= mItemTitle.length) continue;
            info.setTitle(mItemTitle[mI]);
            info.setIcon(mItemIcon[mI]);
            info.setViewType(mI);
            // Ids 3 and 6 share one device check. Id 1 has no check and is always added.
            switch (mI) {
                case 0:
                    if (DeviceMode.isHasFunction_1(524288))
                        mainDataInfoList.add(info);
                    break;
                case 1:
                    mainDataInfoList.add(info);
                    break;
                case 2:
                    if (DeviceMode.isHasFunction_5(64))
                        mainDataInfoList.add(info);
                    break;
                case 3:
                case 6:
                    if (DeviceMode.isHasFunction_6(32))
                        mainDataInfoList.add(info);
                    break;
                case 4:
                    if (DeviceMode.isHasFunction_1(1048576))
                        mainDataInfoList.add(info);
                    break;
                case 5:
                    if (DeviceMode.isHasFunction_5(8))
                        mainDataInfoList.add(info);
                    break;
            }

        }

        delInfoList.clear();
        // Runs over the seven ids that have a title and icon. A card joins the add list only if
        // its digit appears nowhere in mStringCardList and its device check passes.
        for (int i = 0; i < 7; i++) {
            boolean isAdd = false;

            for (int j = 0; j < mStringCardList.toCharArray().length; j++) {
                if (i == Integer.parseInt(mStringCardList.toCharArray()[j] + "")) {
                    isAdd = true;
                }
            }

            // Id 5 is never offered for adding, even when it is absent from the chosen list.
            if (i != 5 && !isAdd) {
                MainDataInfo info = new MainDataInfo();
                info.setTitle(mItemTitle[i]);
                info.setIcon(mItemIcon[i]);
                info.setViewType(i);
                switch (i) {
                    case 0:
                        if (DeviceMode.isHasFunction_1(524288))
                            delInfoList.add(info);
                        break;
                    case 1:
                        delInfoList.add(info);
                        break;
                    case 2:
                        if (DeviceMode.isHasFunction_5(64))
                            delInfoList.add(info);
                        break;
                    case 3:
                    case 6:
                        if (DeviceMode.isHasFunction_6(32))
                            delInfoList.add(info);
                        break;
                    case 4:
                        if (DeviceMode.isHasFunction_1(1048576))
                            delInfoList.add(info);
                        break;
                    case 5:
                        if (DeviceMode.isHasFunction_5(8))
                            delInfoList.add(info);
                        break;
                }
            }
        }

        // Both lists were cleared and refilled in place, so each adapter must be told to redraw
        // all of its items.
        mDelAdapter.notifyDataSetChanged();
        mEditCardAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_card_save) {
            // The saved string is built from the chosen list as it stands now, including any drag
            // reordering. Any digit skipped or filtered out in refreshList is therefore dropped
            // from the stored value.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mainDataInfoList.size(); i++) {
                stringBuilder.append(mainDataInfoList.get(i).getViewType());
            }
            SharedPreferencesUser.setSharedStringData(this, SharedPreferencesUser.ITEM_CARD_LIST,
                    stringBuilder.toString());
            // The caller can tell save from back by the result code: save uses 10081 and back uses
            // 10082.
            setResult(10081);
            finish();
        } else if (id == R.id.edit_card_back) {
            setResult(10082);
            finish();
        }
    }

    @Override
    public void edCardClick(int pos, View v) {
        // v is compared with the two RecyclerView ids to find which grid the tapped card came
        // from. pos indexes that grid's list.
        if (v.getId() == R.id.edit_card_rcv) {

            delInfoList.add(mainDataInfoList.get(pos));
            mainDataInfoList.remove(pos);
        } else if (v.getId() == R.id.edit_card_del_rcv) {

            mainDataInfoList.add(delInfoList.get(pos));
            delInfoList.remove(pos);
        }

        // The chosen list may have been reordered by dragging, so the string is rebuilt from it
        // before refreshList. This keeps the dragged order, while the moved card takes its fixed
        // place in the other list.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mainDataInfoList.size(); i++) {
            stringBuilder.append(mainDataInfoList.get(i).getViewType());
        }
        mStringCardList=stringBuilder.toString();
        refreshList();
    }


    /**
     * Drag-to-reorder for the chosen grid only. It enlarges the held card while dragging and
     * restores it when released.
     */
    class MyItemTouchHelper extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in all four directions because the grid has two columns. The
            // swipe flags are 0, so onSwiped is never triggered.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT;
            //swipeflag 表示在我滑动的时候，想要不要监听右滑和左滑的方向等等
            //dragflag 表示在我长按的时候，想要不要监听上下拖动和左右拖动方向上的等等
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // The card is moved one step at a time so the other cards shift rather than trade
            // places. For example, dragging from 0 to 2 swaps (0,1) and then (1,2), which moves
            // the held card to index 2 and shifts the other two back by one.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mainDataInfoList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mainDataInfoList, i, i - 1);
                }
            }
            // The adapter is told about the move so the drag animation matches the list.
            // mStringCardList is not updated here; save and edCardClick read the order straight
            // from the list.
            mEditCardAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * 手指松开的时候
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Reverses what onSelectedChanged did to the card: it restores the background and
            // scales the card back from 1.1 to 1.0.
            View view = viewHolder.itemView.findViewById(R.id.item_card_edit_li);
            //恢复item原來的颜色
            view.setBackgroundResource(R.drawable.item_card_bg);
            //恢复item原來的大小
            ViewCompat.animate(viewHolder.itemView).scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, which here means a drag started by a long press, enlarges the
            // card and makes its background transparent.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) { //ItemTouchHelper.ACTION_STATE_IDLE 静止状态
                //放大选中的item
                ViewCompat.animate(viewHolder.itemView).scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                viewHolder.itemView.findViewById(R.id.item_card_edit_li).setBackgroundResource(R.drawable.item_card_transparent_bg);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }


    }
}
