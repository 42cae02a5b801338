package com.zensatix.orangeday.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatix.orangeday.callback.ViewListCallback;

/**
 * Base screen: onCreate sets the layout from getLayout(), then runs initAnim(), initTopBar(),
 * initView() and initData() in that order. Views given setOnClickListener(this) reach
 * onViewClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before setContentView and every init hook, so subclasses can use it in
        // any of them.
        mContext = this;
        // getLayout() must return a valid layout id; initView runs after this, so views can be
        // looked up there.
        setContentView(getLayout());
        initAnim();
        initTopBar();
        initView();
        initData();
    }

    public abstract int getLayout();

    public abstract void initTopBar();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    /** Hook for screens that prepare animations once the layout is set; nothing to do by default. */
    protected void initAnim() {
    }

    @Override
    public void onClick(View v) {
        // Every click from a view given this listener goes to onViewClick.
        onViewClick(v);
    }
}
