/*
 * Shows a list of help topics and opens MineHelpDetailActivity for the tapped one. helpDetailClick
 * maps the tapped view's id to a pair of string resource ids, a title and a content, and passes
 * them in the intent's extras. Only the back arrow goes through onClick; the topic rows reach
 * helpDetailClick, whose public single-View signature is the form a layout onClick attribute
 * calls.
 */
package com.zensatix.orangeday.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StatusBarUtils;

public class MineHelpActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Extra keys for the detail screen; it must read these same keys to find the title and
     * content.
     */
    private static String DETAIL_TITLE = "detailTitle";
    private static String DETAIL_CONTENT = "detailContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
    }

    private void initView(){
        ImageView head_back_iv = (ImageView) findViewById(R.id.head_back_iv);
        head_back_iv.setOnClickListener(this);

        TextView head_title_tv = (TextView) findViewById(R.id.head_title_tv);
        head_title_tv.setText(R.string.common_problem);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so every other id is ignored.
        if (v.getId() == R.id.head_back_iv){
            finish();
        }
    }

    /**
     * Passes resource ids as ints rather than text, so the detail screen resolves them in its own
     * locale.
     */
    public void helpDetailClick(View view){
        int itemLayout = view.getId();
        Intent intent = new Intent(MineHelpActivity.this, MineHelpDetailActivity.class);
        Bundle bundle = new Bundle();
        // Each case sets a matching title and content pair; an id with no case still starts the
        // detail screen, with an empty bundle.
        switch (itemLayout){
            case R.id.help_binding:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_binding_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_binding_content);
                break;
            case R.id.help_bluetooth:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_bluetooth_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_bluetooth_content);
                break;
            case R.id.help_equip:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_equip_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_equip_content);
                break;
            case R.id.help_fail:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_fail_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_fail_content);
                break;
            case R.id.help_message:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_message_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_message_content);
                break;
            case R.id.help_power:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_power_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_power_content);
                break;
            case R.id.help_push:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_push_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_push_content);
                break;
            case R.id.help_recharge:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_recharge_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_recharge_content);
                break;
            case R.id.help_record:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_record_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_record_content);
                break;
            case R.id.help_remind:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_remind_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_remind_content);
                break;
            case R.id.help_search:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_search_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_search_content);
                break;
            case R.id.help_sport:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_sport_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_sport_content);
                break;
            case R.id.help_step:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_step_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_step_content);
                break;
            case R.id.help_sync:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_sync_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_sync_content);
                break;
            case R.id.help_weather:
                bundle.putInt(DETAIL_TITLE,R.string.text_help_weather_title);
                bundle.putInt(DETAIL_CONTENT,R.string.text_help_weather_content);
                break;
        }
        // Extras are added once after the switch, so every case shares this single launch.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
