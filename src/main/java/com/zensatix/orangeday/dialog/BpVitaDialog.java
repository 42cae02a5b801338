/*
 * Dialog in which the user enters a high and a low blood-pressure value, with the values saved in
 * SharedPreferencesUser under vita_height and vita_low shown as hints. The sure button takes the
 * typed text, or the hint when a field is empty, and passes both numbers to
 * OnVitaBpEdit.onEditVitaBp when both are usable. The cancel button calls cancelVita and
 * dismisses. Both buttons clear text and hints, so show reloads the hints each time the dialog
 * opens. The listener must be set before any button is pressed.
 */
package com.zensatix.orangeday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

public class BpVitaDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText bp_vita_ed_height;
    private EditText bp_vita_ed_low;
    private OnVitaBpEdit mOnVitaBpEdit;

    public void setOnVitaEditBpListener(OnVitaBpEdit listener) {
        mOnVitaBpEdit = listener;
    }


    public BpVitaDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_vita_bp_tips);
        mContext = context;
        bp_vita_ed_height = findViewById(R.id.bp_vita_ed_height);
        bp_vita_ed_low = findViewById(R.id.bp_vita_ed_low);
        findViewById(R.id.bp_vita_cancel).setOnClickListener(this);
        findViewById(R.id.bp_vita_sure).setOnClickListener(this);
        // A stored value of 0 (read with the resource default) shows "--" as a placeholder; any
        // other value is shown as the hint itself.
        bp_vita_ed_height.setHint(SharedPreferencesUser.getSharedIntData(mContext, "vita_height", mContext.getResources().getInteger(R.integer.default_is_vita_height)) == 0 ? "--" : "" + SharedPreferencesUser.getSharedIntData(mContext,
                "vita_height"));
        bp_vita_ed_low.setHint(SharedPreferencesUser.getSharedIntData(mContext, "vita_low", mContext.getResources().getInteger(R.integer.default_is_vita_low)) == 0 ? "--" : "" + SharedPreferencesUser.getSharedIntData(mContext,
                "vita_low"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 修改血压，点击确定回调
     */
    public interface OnVitaBpEdit {

        /**
         * @param heightBp 高压
         * @param lowsBp   低压
         */
        void onEditVitaBp(int heightBp, int lowsBp);

        //取消
        void cancelVita();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bp_vita_cancel:
                mOnVitaBpEdit.cancelVita();
                // Clearing the hints here means the next show must reload them, which show does.
                bp_vita_ed_height.setText("");
                bp_vita_ed_low.setText("");
                bp_vita_ed_height.setHint("");
                bp_vita_ed_low.setHint("");
                dismiss();
                break;
            case R.id.bp_vita_sure:
                String heightBp = bp_vita_ed_height.getText().toString().trim();
                String lowBp = bp_vita_ed_low.getText().toString().trim();
                String hint_heightBp = bp_vita_ed_height.getHint().toString().trim();
                String hint_lowBp = bp_vita_ed_low.getHint().toString().trim();
                hint_heightBp = hint_heightBp.equals("") ? "" : hint_heightBp;
                hint_lowBp = hint_lowBp.equals("") ? "" : hint_lowBp;
                // Empty input falls back to the hint, so pressing sure without typing reuses the
                // saved value; a hint of "120" with an empty field gives 120.
                heightBp = heightBp.equals("") ? hint_heightBp : heightBp;
                lowBp = lowBp.equals("") ? hint_lowBp : lowBp;
                if (heightBp.equals("") || lowBp.equals("")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.csbp_input_msg), Toast.LENGTH_SHORT).show();
                } else {
                    // "--" is the hint for an unsaved value, so it counts as missing input.
                    if (heightBp.equals("--") || lowBp.equals("--")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.csbp_input_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        mOnVitaBpEdit.onEditVitaBp(Integer.parseInt(heightBp), Integer.parseInt(lowBp));
                    }
                }
                // Fields and hints are cleared whether or not the callback ran, and the dialog
                // stays open; after a rejected attempt the fallback hints are gone until show runs
                // again.
                bp_vita_ed_height.setText("");
                bp_vita_ed_low.setText("");
                bp_vita_ed_height.setHint("");
                bp_vita_ed_low.setHint("");
                break;
        }
    }

    /**
     * 显示对话框
     *
     * @return dialog
     */
    public BpVitaDialog showConsentDialog() {
        // Returns this so creating and showing the dialog can be chained.
        show();
        return this;
    }

    /**
     * 显示对话框，并用已保存的血压值作为输入提示
     *
     */
    @Override
    public void show() {
        super.show();
        // Hints are reloaded here because the button handlers clear them.
        if (bp_vita_ed_height != null && bp_vita_ed_low != null) {
            bp_vita_ed_height.setHint(SharedPreferencesUser.getSharedIntData(mContext, "vita_height", mContext.getResources().getInteger(R.integer.default_is_vita_height)) == 0 ? "--" : "" + SharedPreferencesUser.getSharedIntData(mContext,
                    "vita_height"));
            bp_vita_ed_low.setHint(SharedPreferencesUser.getSharedIntData(mContext, "vita_low", mContext.getResources().getInteger(R.integer.default_is_vita_low)) == 0 ? "--" : "" + SharedPreferencesUser.getSharedIntData(mContext,
                    "vita_low"));
        }
        // Not cancelable, so the back key and outside touches leave it open; the cancel button's
        // dismiss closes it.
        setCancelable(false);
        // 对话框居中，宽度为屏幕的95%
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Transparent window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        wl.gravity = Gravity.CENTER;
        // A 1080-pixel-wide screen, for example, gives a 1026-pixel-wide dialog.
        wl.width = (int) (dm.widthPixels * 0.95);
        getWindow().setAttributes(wl);
    }

}
