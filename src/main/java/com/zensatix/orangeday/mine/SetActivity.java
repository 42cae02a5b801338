/*
 * Settings screen that shows the installed app version and whether a newer version exists, and
 * routes taps to logout, unit settings, about, privacy policy, user agreement and account
 * deletion. Logout for a signed-in user shows a loading dialog and runs SetPresenter.loginOut on a
 * pooled thread. A user whose stored id is empty or equals the trial id skips that call: the token
 * is blanked and loginOut("success") is called directly. Account deletion can be started from a
 * plain view or from a clickable span inside a sentence, and both paths apply the same
 * fast-double-click guard and trial-user check.
 */
package com.zensatix.orangeday.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.ISetPresenter;
import com.zensatix.orangeday.main.activity.LoginActivity;
import com.zensatix.orangeday.mine.explain.ExplainHtmlActivity;
import com.zensatix.orangeday.mine.explain.ExplainTypeEnum;
import com.zensatix.orangeday.presenter.AppUpdatePresenter;
import com.zensatix.orangeday.presenter.SetPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;

import java.util.Collection;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, ISetPresenter, ViewListCallback {

	private TextView tv_app_version;
	private SetPresenter mSetPresenter;
	/**
	 * Read in initData to choose which of the two version labels is visible.
	 */
	private AppUpdatePresenter appUpdatePresenter;
	private TextView tvNoNewVersion;
	private TextView tvNewVersion;

	@Override
	public int getLayout() {
		return R.layout.activity_mine_set;
	}

	@Override
	public void initTopBar() {
		StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
	}

	@Override
	public void updataView(int type, long flag, BaseInfo bean, Collection<? extends BaseInfo> beans, Object... obj) {

	}

	@Override
	protected void initView() {
		((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title_tv)).setText(R.string.set);
		findViewById(R.id.bt_logout).setOnClickListener(this);
		findViewById(R.id.head_back_iv).setOnClickListener(this);
		findViewById(R.id.ll_mine_unit).setOnClickListener(this);
		findViewById(R.id.ll_mine_about).setOnClickListener(this);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		String appVersion = CommonUtils.getAPPVersionBase(this);
		tv_app_version.setText(appVersion);
		// Both presenters get this activity as context and as callback; initData dereferences
		// appUpdatePresenter, so it must run after this assignment.
		mSetPresenter = new SetPresenter(this, this);
		appUpdatePresenter = new AppUpdatePresenter(this, this);
		tvNoNewVersion = (TextView) findViewById(R.id.tv_no_new_version);
		tvNewVersion = (TextView) findViewById(R.id.tv_new_version);

		findViewById(R.id.ll_mine_privacy_policy).setOnClickListener(this);
		findViewById(R.id.ll_mine_user_agreement).setOnClickListener(this);
		findViewById(R.id.tv_delete_account).setOnClickListener(this);

		//注销账号点击处理
		TextView tv_delete_account1 = (TextView) findViewById(R.id.tv_delete_account1);
		// The full sentence comes from a format string with the delete phrase inserted, so indexOf
		// can find where the phrase landed in this locale; the format must contain the phrase
		// verbatim, or indexOf returns -1 and setSpan rejects the range.
		String delete_account = getString(R.string.delete_account);
		String source = getString(R.string.delete_account_and,delete_account);
		SpannableString ss = new SpannableString(source);
		int begEnd = ss.toString().indexOf(delete_account);
		// Only the phrase becomes clickable, e.g. a phrase of length 4 found at index 10 gets a
		// span over 10..14.
		ss.setSpan(new DeleteAccountClickSpan(this, 0), begEnd, begEnd + delete_account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_delete_account1.setText(ss);
		// Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan.
		tv_delete_account1.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Clickable span over the delete-account phrase; it repeats the tv_delete_account handling in
	 * onClick and recolours the phrase without the default underline.
	 */
	class DeleteAccountClickSpan extends ClickableSpan {
		private int type = 0;
		private Context context;

		public DeleteAccountClickSpan(Context context, int t) {
			type = t;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			if(!CommonUtils.isFastDoubleClick()){
				String userId = SharedPreferencesUser.getSharedStringData(context, SharedPreferencesUser.USER_ID);
				// An empty id and the trial id are handled alike: a toast instead of the deletion
				// screen.
				if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)){//试用用户
					ToastUtil.showToast(getString(R.string.tourist_not_supported));
				}else {
					Intent intent = new Intent(SetActivity.this, AppDeleteAccountActivity.class);
					startActivity(intent);
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.text_red1,null));//设置注销账号文字的颜色
			// ClickableSpan underlines by default; this turns it off after the colour is applied.
			ds.setUnderlineText(false);
		}
	}

	@Override
	protected void initData() {
		// The two labels are always toggled as a pair, so exactly one of them is visible.
		if (appUpdatePresenter.isHasNewAPPVersion()) {
			tvNoNewVersion.setVisibility(View.GONE);
			tvNewVersion.setVisibility(View.VISIBLE);
		}else{
			tvNoNewVersion.setVisibility(View.VISIBLE);
			tvNewVersion.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onViewClick(View view){

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.head_back_iv) {
			finish();

		} else if (id == R.id.bt_logout) {
			final String userId = SharedPreferencesUser.getSharedStringData(SetActivity.this, SharedPreferencesUser.USER_ID);
			// Only a real account calls the server; trial or missing ids fall through to the
			// local-only logout.
			if (!CommonUtils.isEmtype(userId) && !"FD66666666".equals(userId)){
				LoadDialog.show(SetActivity.this);
				// The presenter call runs on the HTTP pool so the network request stays off the
				// main thread; the loading dialog stays up until loginOut or loginOutError
				// dismisses it.
				HttpThreadPoolUtil.getInstands().getPool().execute(() -> mSetPresenter.loginOut());
			}else{//试用用户
				// Blanking the token is all the local cleanup done for a trial user before the
				// shared logout path.
				SharedPreferencesUser.setSharedStringData(SetActivity.this, SharedPreferencesUser.USER_TOKEN, "");
				loginOut("success");
			}

		}else if (id == R.id.ll_mine_unit) {//单位设置
			Intent intentService = new Intent(SetActivity.this, UnitSetActivity.class);
			startActivity(intentService);

		}else if (id == R.id.ll_mine_about) {//关于APP
			Intent intentService = new Intent(SetActivity.this, AppAboutActivity.class);
			startActivity(intentService);
		}else if (id == R.id.ll_mine_privacy_policy) {
			//			隐私条款
			Intent intent = new Intent(this, ExplainHtmlActivity.class);
			// Both policy rows open the same screen and differ only in the enum value passed under
			// this key.
			intent.putExtra("ExpalinType", ExplainTypeEnum.privacy_statement);
			startActivity(intent);

		}else if (id == R.id.ll_mine_user_agreement) {
			//			用户协议
			Intent intent = new Intent(this, ExplainHtmlActivity.class);
			intent.putExtra("ExpalinType", ExplainTypeEnum.user_agree);
			startActivity(intent);

		}else if (id == R.id.tv_delete_account) {//注销账号
			// Same guard as the span: a second tap within the double-click window is dropped.
			if(CommonUtils.isFastDoubleClick())return;
			String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
			if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)){//试用用户
				ToastUtil.showToast(getString(R.string.tourist_not_supported));
			}else {
				Intent intent = new Intent(SetActivity.this, AppDeleteAccountActivity.class);
				startActivity(intent);
			}

		}
	}

	@Override
	public void loginOut(String s) {
		// Reached directly from onClick on the main thread and also given to SetPresenter, whose
		// call starts on the pool thread; runOnUiThread makes the activity and navigation work run
		// on the main thread either way.
		LoadDialog.dismiss(SetActivity.this);
		runOnUiThread(() -> {
			// Every tracked activity is closed before the login screen starts, so Back cannot
			// return into the signed-in app; the logout event carries the current BLE MAC for its
			// listeners.
			RunActivityManager.getInstance().finishAllActivity();
			Intent intent = new Intent(SetActivity.this,LoginActivity.class);
			startActivity(intent);
			PropertyObservable.getInstance().fireEvent(BleEventType.LOGIN_OUT_SUCCESS, BleManager.getInstance().getMac());
			finish();
		});
	}

	@Override
	public void loginOutError(String message) {
		// On failure the dialog closes and the user stays on this screen; nothing is cleared.
		LoadDialog.dismiss(SetActivity.this);
		Log.e("TAG", "退出登录失败");
	}
}
