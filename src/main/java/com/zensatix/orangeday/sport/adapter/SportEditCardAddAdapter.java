/*
 * Shows the sport mode cards that can be added, one per SportsModeInfo and labelled through
 * SportUtil.getSportType, with an icon visible only in edit mode. In edit mode a tap on a card is
 * reported to OnEditCardClick with its position and the view given at construction. Outside edit
 * mode a long press is reported instead. Unlike SportEditCardAdapter, it keeps no selected card.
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

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.SportUtil;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.List;

public class SportEditCardAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SportsModeInfo> sportsModeInfoList;
    private boolean isEnableEdit;
    private OnEditCardClick onEditCardClick;
    private View view;

    public void setOnEditCardClickListener(OnEditCardClick onEditCardClick) {
        this.onEditCardClick = onEditCardClick;
    }

    public SportEditCardAddAdapter(Context context, List<SportsModeInfo> sportsModeInfoList, View view) {
        this.view = view;
        this.mContext = context;
        this.sportsModeInfoList = sportsModeInfoList;
    }

    public void setIsEnableEdit(boolean isEnableEdit) {
        this.isEnableEdit = isEnableEdit;
        notifyDataSetChanged();
    }

    /**
     * Ignores null and does not refresh; setChangedParameter is the variant that also notifies the
     * adapter.
     */
    public void setSportsModeInfoList(List<SportsModeInfo> sportsModeInfoList) {
        if (sportsModeInfoList != null) {
            this.sportsModeInfoList = sportsModeInfoList;
        }
    }


    public void setChangedParameter(List<SportsModeInfo> sportsModeInfoList, boolean isEnableEdit) {
        if (sportsModeInfoList != null) {
            this.sportsModeInfoList = sportsModeInfoList;
        }
        this.isEnableEdit = isEnableEdit;
        notifyDataSetChanged();
    }

    @Override
    public EditCardViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_add_card, parent, false);
        return new EditCardViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditCardViewViewHolder viewHolder = (EditCardViewViewHolder) holder;
        viewHolder.item_card_edit_tv.setText(SportUtil.getSportType(sportsModeInfoList.get(position).getSportsMode()));
        if (isEnableEdit) {
            viewHolder.item_card_edit_img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_card_edit_img.setVisibility(View.INVISIBLE);
        }

        // The whole card area takes the tap, and the listener captures the bound position;
        // onEditCardClick must be set before edit mode is turned on.
        viewHolder.item_card_edit_rl.setOnClickListener(view -> {
            if (isEnableEdit) {
                onEditCardClick.edCardClick(position, this.view);
            }
        });

        // Returning true in both modes marks the long press as handled, so no click follows it; in
        // edit mode a long press therefore does nothing at all.
        viewHolder.item_card_edit_rl.setOnLongClickListener(view -> {
            if (!isEnableEdit) {
                onEditCardClick.edLongClick();
            }
            return true;
        });

    }


    @Override
    public int getItemCount() {
        // Needs a non-null list from the constructor, since the setters only replace it with
        // non-null values.
        return sportsModeInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class EditCardViewViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_card_edit_rl;
        private LinearLayout item_card_edit_li;
        private TextView item_card_edit_tv;
        private ImageView item_card_edit_img;

        public EditCardViewViewHolder(View itemView) {
            super(itemView);
            item_card_edit_rl = (RelativeLayout) itemView.findViewById(R.id.item_sport_add_card_edit_rl);
            item_card_edit_li = (LinearLayout) itemView.findViewById(R.id.item_sport_add_card_edit_li);
            item_card_edit_tv = (TextView) itemView.findViewById(R.id.item_sport_add_card_edit_tv);
            item_card_edit_img = (ImageView) itemView.findViewById(R.id.item_sport_add_card_edit_img);
        }
    }

    /**
     * edCardClick reports a tap in edit mode with the card position; edLongClick carries no
     * position.
     */
    public interface OnEditCardClick {
        void edCardClick(int position, View view);

        void edLongClick();
    }
}
