/*
 * Shows a single help entry whose title and body arrive as string resource ids in the launching
 * Intent's extras. The header title is left blank, and the back arrow closes the screen.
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

public class MineHelpDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView detailTitle, detailContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_help_detail);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText("");

        detailTitle = findViewById(R.id.detail_title);
        detailContent = findViewById(R.id.detail_content);

        Intent mIntent = getIntent();
        // Both extras are read with getInt and passed to setText(int), which resolves them as
        // string resource ids. The launcher must therefore put both keys. getInt returns 0 for a
        // missing key, and 0 does not resolve to any string.
        detailTitle.setText(mIntent.getExtras().getInt("detailTitle"));
        detailContent.setText(mIntent.getExtras().getInt("detailContent"));
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.head_back_iv) {
            finish();
        }
    }
}
