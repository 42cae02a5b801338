/*
 * Renders a list of sport cards and marks one card as selected. While push mode is on, the
 * selected card also shows a download icon and card taps are ignored. The caller sets the list,
 * the selected index and the push flag through setters, and each setter triggers a full rebind.
 * setSportPushInfoList also moves the selection back to the first card. The card name comes from
 * getSportUiName when LanguageUtil.getFitLanguageType() returns 3, and from getSportUiNameCn
 * otherwise.
 */
package com.zensatix.orangeday.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.fit.SportPushWithIcon;
import com.zensatix.orangeday.unit.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class SportPushCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnEditCardClick onEditCardClick;
    /**
     * Starts empty, so getItemCount returns 0 before any list is set.
     */
    private List<SportPushWithIcon> sportBinItemList =
            new ArrayList<>();
    private int selectIndex = 0;
    /**
     * Defaults to false, so taps are reported until setPush(true) is called.
     */
    private boolean isPush ;

    public SportPushCardAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnEditCardClickListener(OnEditCardClick onEditCardClick) {
        this.onEditCardClick = onEditCardClick;
    }

    public void setSportPushInfoList(List<SportPushWithIcon> list) {
        // A null list keeps the previous list, but the selection is still reset to 0 and the view
        // still refreshes.
        if (list != null) {
            sportBinItemList = list;
        }
        selectIndex = 0;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index){
        selectIndex = index;
        notifyDataSetChanged();
    }

    public void setPush(boolean push){
        isPush = push;
        notifyDataSetChanged();
    }


    public interface OnEditCardClick {
        void choseCardClick(int position);
    }

    @NonNull
    @Override
    public EditCardViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_push_card, parent, false);
        return new EditCardViewViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Copies position into a final local so the click lambda below can report it.
        final int index=position;
        EditCardViewViewHolder editCardViewViewHolder = (EditCardViewViewHolder) holder;
        SportPushWithIcon item = sportBinItemList.get(position);
        if (item!=null) {
            if (LanguageUtil.getFitLanguageType() == 3){
                editCardViewViewHolder.tvName.setText(""+item.getSportUiName());
            } else {
                editCardViewViewHolder.tvName.setText(""+item.getSportUiNameCn());
            }
        }


        // Moves an out-of-range selection back to the first card. For example, with 5 cards a
        // selectIndex of 7 becomes 0.
        if (selectIndex>sportBinItemList.size()){
            selectIndex =0;
        }

        // The selected card gets sport_n_bg with a visible download icon while pushing, and
        // sport_s_bg with no icon otherwise. All other cards get sport_n_bg and a hidden icon.
        // Every branch sets both the background and the icon, so recycled holders carry no state
        // over.
        if (position == selectIndex){
            if (isPush){
                editCardViewViewHolder.item_card_edit_li.setBackgroundResource(R.drawable.sport_n_bg);
                editCardViewViewHolder.ImgDownload.setVisibility(View.VISIBLE);
            } else {
                editCardViewViewHolder.item_card_edit_li.setBackgroundResource(R.drawable.sport_s_bg);
                editCardViewViewHolder.ImgDownload.setVisibility(View.GONE);
            }
        } else {
            editCardViewViewHolder.item_card_edit_li.setBackgroundResource(R.drawable.sport_n_bg);
            editCardViewViewHolder.ImgDownload.setVisibility(View.GONE);
        }

        // Taps are dropped while isPush is true, so the selection cannot change through a tap
        // during a push.
        editCardViewViewHolder.item_card_edit_li.setOnClickListener(view -> {
            if (!isPush){
                onEditCardClick.choseCardClick(index);
            }

        });
    }

    @Override
    public int getItemCount() {
        return sportBinItemList.size();
    }

    /**
     * The ID is just the position, so an item's ID changes whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    class EditCardViewViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private RelativeLayout item_card_edit_rl;
        private LinearLayout item_card_edit_li;
        private TextView tvName;
        private ImageView ImgDownload;

        public EditCardViewViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            item_card_edit_rl = view.findViewById(R.id.item_rl_sport_push);
            item_card_edit_li = view.findViewById(R.id.item_ll_sport_push);
            tvName = view.findViewById(R.id.item_tv_sport_name);
            ImgDownload = view.findViewById(R.id.item_img_sport_push_download);
        }
    }

}
