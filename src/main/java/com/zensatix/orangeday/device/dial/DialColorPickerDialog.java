/*
 * Builds a colour-picker dialog for a custom watch face entirely in code, without a layout file.
 * The Builder collects the colour values, an optional starting selection and two listeners, then
 * create() lays out a six-column swatch grid above a single full-width button. Taps on the grid go
 * to the choose listener, and taps on the button go to the cancel listener. The adapter is made in
 * the Builder's constructor, so setSeclection can be called before create() and the mark is
 * already there when the grid first draws.
 */
package com.zensatix.orangeday.device.dial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.device.dial.adapter.FontColorGirdAdapter;

/**
 * Colour picker for a custom watch face: a grid of the given colours, where a tap selects a colour
 * and tells the choose listener its index, and one button that tells the cancel listener.
 */
public class DialColorPickerDialog extends Dialog {

    /**
     * Private, so the only way to get a dialog is Builder.create(), which sets its content view.
     */
    private DialColorPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final FontColorGirdAdapter adapter;
        private DialogInterface.OnClickListener chooseListener;
        private DialogInterface.OnClickListener cancelListener;

        /**
         * colors holds ready colour values, not resource ids, so the adapter is built with
         * resources set to false and copies them as they are.
         */
        public Builder(Context context, int[] colors) {
            this.context = context;
            adapter = new FontColorGirdAdapter(context, colors, false);
        }

        /** Called with the index of each colour tapped. */
        public Builder setChooseButton(DialogInterface.OnClickListener listener) {
            chooseListener = listener;
            return this;
        }

        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /** Marks the colour at position as selected. */
        public Builder setSeclection(int position) {
            adapter.setSeclection(position);
            return this;
        }

        public DialColorPickerDialog create() {
            DialColorPickerDialog dialog = new DialColorPickerDialog(context);
            // 16 dp in pixels, used for the padding, the button's top margin and the button
            // height. For example, at density 2 this is 32 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad);
            GridView grid = new GridView(context);
            // Six swatches per row, so twelve colours fill two rows.
            grid.setNumColumns(6);
            grid.setAdapter(adapter);
            // The ring moves before the listener runs, so the grid already shows the new pick. The
            // listener's "which" argument is the colour's index, not a button constant.
            grid.setOnItemClickListener((parent, view, position, id) -> {
                adapter.setSeclection(position);
                if (chooseListener != null) chooseListener.onClick(dialog, position);
            });
            root.addView(grid);
            TextView button = new TextView(context);
            button.setText(R.string.confirm);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(15);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.rgb(0xFC, 0xA4, 0x60));
            // With a cancel listener set, closing the dialog is left to that listener, since
            // dismiss is called only when no listener was given.
            button.setOnClickListener(v -> {
                if (cancelListener != null) cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                else dialog.dismiss();
            });
            // The button is pad * 11 / 4 high, which is 44 dp. At density 2, pad is 32 and the
            // height is 88 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 11 / 4);
            lp.topMargin = pad;
            root.addView(button, lp);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
