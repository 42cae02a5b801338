/*
 * Shows the contacts stored on a connected wristband and lets the user add phone contacts, drag
 * rows to reorder them and select rows to remove them, then writes the list back to the device.
 * initData fetches the device list into contactsList, and updateUI refreshes the views and the
 * adapter from it. The adapter, the drag callback and the click handler all read and change the
 * same fields: contactsList, contactsDeleteList, isEdit, isAllChose and isDraw. Changes stay local
 * until setContactsList sends the whole list, which happens after each added contact and when edit
 * mode is left.
 */
package com.zensatix.orangeday.device.fit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandContacts;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * desc ： 设备联系人设置
 */
public class ContactsSetActivity extends Activity implements View.OnClickListener {

    private String TAG = ContactsSetActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private FitContactsRecycleViewAdapter adapter;
    private TextView head_end_tv;
    private LinearLayout ll_no_contacts;
    private LinearLayout ll_contacts;
    private TextView tv_contacts_add;
    private WristbandManager mWristbandManager;
    private Disposable mSetContactsListDisposable;
    private Disposable mRequestContactsListDisposable;
    /**
     * The single list behind the adapter; the fetch, drags, removals and picker additions all
     * change it in place, and setContactsList sends it to the device as it stands.
     */
    private List<WristbandContacts> contactsList;
    /**
     * Set when a finger touches a row's move handle and cleared in clearView when a drag ends;
     * isLongPressDragEnabled returns it, so a long press drags only after the handle has been
     * touched.
     */
    private boolean isDraw;
    private LinearLayout ll_contacts_edit;//编辑状态
    private TextView tvChose, tvRemove;
    /**
     * isEdit shows the checkboxes and handles; isAllChose makes the next bind pass check every row
     * and fill contactsDeleteList.
     */
    private boolean isEdit, isAllChose;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Rows the user has checked for removal; it is cleared whenever edit mode is entered or left.
     */
    private List<WristbandContacts> contactsDeleteList;
    /**
     * Loaded from preferences with a default of true, and stored as false once the first
     * permission result arrives.
     */
    private boolean isFirstRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_contacts);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        mWristbandManager = WristbandApplication.getWristbandManager();
        // Both lists are created before initView so that getItemCount, which reads contactsList,
        // never meets null.
        contactsDeleteList = new ArrayList<>();
        contactsList = new ArrayList<>();
        // initView must run first: initData attaches the drag helper to recyclerView, and its
        // result callback updates the views.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(getString(R.string.contacts));
        head_end_tv = findViewById(R.id.head_end_tv);
        head_end_tv.setText(R.string.edit);
        head_end_tv.setTextColor(getResources().getColor(R.color.text_red1, null));
        head_end_tv.setOnClickListener(this);
        ll_no_contacts = (LinearLayout) findViewById(R.id.ll_no_contacts);
        ll_no_contacts.setOnClickListener(this);
        ll_contacts = findViewById(R.id.ll_contacts);
        recyclerView = (RecyclerView) findViewById(R.id.device_contacts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FitContactsRecycleViewAdapter();
        recyclerView.setAdapter(adapter);
        tv_contacts_add = findViewById(R.id.tv_contacts_add);
        tv_contacts_add.setOnClickListener(this);
        //编辑状态选项
        ll_contacts_edit = findViewById(R.id.ll_contacts_edit);
        tvChose = (TextView) findViewById(R.id.tv_contacts_all_chose);
        tvChose.setOnClickListener(this);
        tvRemove = (TextView) findViewById(R.id.tv_contacts_remove);
        tvRemove.setOnClickListener(this);
    }

    private void initData() {
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.READ_CONTACTS_PERMISSION, true);
        // Skips a new fetch while an earlier request is still running.
        if (mRequestContactsListDisposable != null && !mRequestContactsListDisposable.isDisposed()) return;
        // With no manager there is no fetch and updateUI never runs, so the views keep the
        // visibility that initView and the layout gave them.
        if (mWristbandManager != null) {
            //获取设备通讯录
            mRequestContactsListDisposable = mWristbandManager.requestContactsList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    })
                    .subscribe(new Consumer<List<WristbandContacts>>() {
                        @Override
                        public void accept(List<WristbandContacts> wristbandContacts) throws Exception {
                            // A null result keeps the current list, but updateUI still refreshes
                            // the screen.
                            if (wristbandContacts != null) {
                                contactsList.clear();
                                contactsList.addAll(wristbandContacts);
                            }
                            updateUI();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed fetch is only logged; the screen is not updated.
                            Log.w(TAG, "requestContactsList failed", throwable);
                        }
                    });
        }
        // The drag helper is attached whether or not a manager exists.
        mItemTouchHelper = new ItemTouchHelper(new MyItemTouchHelper());
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Reorders contactsList in place while a row is dragged; the new order reaches the device only
     * through setContactsList.
     */
    class MyItemTouchHelper extends ItemTouchHelper.Callback {
        @Override
        @SuppressWarnings("all")
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            //控制可拖拽的方向,设置拖拽flag，不需要滑动删除效果
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            //返回flag
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder viewHolder1) {
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = viewHolder1.getAdapterPosition();
            // Moves the item by swapping neighbours so the rows in between shift by one: dragging
            // index 1 to 3 in [A,B,C,D] swaps 1/2 to get [A,C,B,D], then 2/3 to get [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(contactsList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(contactsList, i, i - 1);
                }
            }
            // A single move notification matches the shifted list, because the rows in between
            // moved by exactly one place.
            adapter.notifyItemMoved(fromPosition, toPosition);

            // Returning true tells the helper that the move was applied.
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Returns the dragged row to normal scale over 200 ms and clears isDraw, so the next
            // drag needs another touch on the handle.
            ViewCompat.animate(viewHolder.itemView).setDuration(200).scaleX(1f).scaleY(1f).start();
            isDraw = false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return isDraw;
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.ll_no_contacts || id == R.id.tv_contacts_add) {
            // The explanation dialog appears only when the permission is missing and this is
            // either the first request or the system reports that a rationale should be shown.
            String mPermission = "android.permission.READ_CONTACTS";
            boolean callPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, mPermission);

            if (!PermissionsUtils.checkSelfPermission(mPermission) && (isFirstRequest || callPermission)) {
                PermissionsDialog.show(this, getString(R.string.permission_address_book));
            }
            // The request runs whether or not the dialog was shown, and RxPermissions emits
            // whether the permission was granted.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(new String[]{mPermission})
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The first-request flag is stored only once, on the first result.
                            if (isFirstRequest) {
                                isFirstRequest = false;
                                SharedPreferencesBles.setSharedBooleanData(ContactsSetActivity.this, SharedPreferencesBles.READ_CONTACTS_PERMISSION, isFirstRequest);
                            }
                            // The dialog is dismissed on every result, including when it was never
                            // shown.
                            PermissionsDialog.dismiss(ContactsSetActivity.this);
                            if (aBoolean) {
                                // Opens the system contact picker with request code 0;
                                // onActivityResult handles any RESULT_OK without checking that
                                // code.
                                Uri uri = Uri.parse("content://com.android.contacts/contacts");
                                Intent intent = new Intent(Intent.ACTION_PICK, uri); //绑定读取联系人内容URI
                                ContactsSetActivity.this.startActivityForResult(intent, 0);
                            } else {
                                // On denial, no picker opens and a dialog from PermissionsUtils is
                                // shown instead.
                                PermissionsUtils.showPermissionDialog(ContactsSetActivity.this, AppConfig.mContext.getResources().getString(R.string.dialog_open_call_authority));

                            }
                        }
                    });
        } else if (id == R.id.tv_contacts_all_chose) {
            // Does nothing when CommonUtils.isFastDoubleClick reports a rapid repeat.
            if (!CommonUtils.isFastDoubleClick()) {
                // Only sets the flag; contactsDeleteList is filled during the rebind that
                // notifyDataSetChanged triggers.
                isAllChose = true;
                tvRemove.setEnabled(true);
                tvRemove.setTextColor(getColor(R.color.text_color_light));
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_contacts_remove) {
            if (!CommonUtils.isFastDoubleClick()) {
                isAllChose = false;
                // removeAll matches by equals; the device keeps its copy until edit mode is left
                // through head_end_tv.
                contactsList.removeAll(contactsDeleteList);
                contactsDeleteList.clear();
                tvRemove.setEnabled(false);
                tvRemove.setTextColor(getColor(R.color.text_color_dark));
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.head_end_tv) {
            if (!CommonUtils.isFastDoubleClick()) {
                // Leaving edit mode shows the add button again and sends the list to the device;
                // entering it shows the select-all/remove bar instead.
                if (isEdit) {
                    tv_contacts_add.setVisibility(View.VISIBLE);
                    ll_contacts_edit.setVisibility(View.GONE);
                    head_end_tv.setText(R.string.edit);
                    setContactsList();
                } else {
                    head_end_tv.setText(R.string.complete);
                    tv_contacts_add.setVisibility(View.GONE);
                    ll_contacts_edit.setVisibility(View.VISIBLE);
                }
                // Both transitions clear the selection, so checked rows never carry over between
                // edit sessions.
                isAllChose = false;
                contactsDeleteList.clear();
                // The flag flips after the branches, so each branch above tests the old mode.
                isEdit = !isEdit;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the list only when the manager exists and is connected; otherwise nothing is sent and
     * updateUI is not called.
     */
    private void setContactsList() {
        if (mWristbandManager != null && mWristbandManager.isConnected()) {
            // Each call replaces the stored disposable, so onDestroy disposes only the latest
            // write.
            mSetContactsListDisposable = mWristbandManager.setContactsList(contactsList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            //手环同步成功
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.w(TAG, "setContactsList failed", throwable);
                        }
                    });
            // The UI is refreshed right after subscribing, before the device confirms, so the
            // screen shows the local list.
            updateUI();
        }
    }

    /**
     * Chooses between the empty-state view and the list, and limits additions by list size.
     */
    private void updateUI() {
        if (contactsList != null && contactsList.size() > 0) {
            ll_no_contacts.setVisibility(View.GONE);
            ll_contacts.setVisibility(View.VISIBLE);
            head_end_tv.setVisibility(View.VISIBLE);
            // Ten or more contacts disables the add button: a size of 10 disables it, and a size
            // of 9 enables it in red.
            if (contactsList.size() >= 10) {
                tv_contacts_add.setEnabled(false);
                tv_contacts_add.setTextColor(getColor(R.color.text_color_dark));
            } else {
                tv_contacts_add.setEnabled(true);
                tv_contacts_add.setTextColor(getColor(R.color.text_red1));
            }
        } else {
            ll_no_contacts.setVisibility(View.VISIBLE);
            ll_contacts.setVisibility(View.GONE);
            head_end_tv.setVisibility(View.GONE);
        }
        // The header label is reset to the edit text on every refresh, whatever isEdit currently
        // holds.
        head_end_tv.setText(R.string.edit);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions keeps late results from reaching the views of a destroyed
        // activity.
        if (mRequestContactsListDisposable != null && !mRequestContactsListDisposable.isDisposed()) {
            mRequestContactsListDisposable.dispose();
        }
        if (mSetContactsListDisposable != null && !mSetContactsListDisposable.isDisposed()) {
            mSetContactsListDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing, and the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            // The first row of the picked contact URI gives the contact _ID used to find its phone
            // rows.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));//获取phone 表的 contact_id

            // Selects every phone row of that contact; each one becomes a separate candidate
            // entry.
            Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            WristbandContacts contacts;

            //遍历电话号码
            while (phone.moveToNext()) {
                // data1 holds the phone number; when display_name is empty, the number is used as
                // the name.
                String userTel = phone.getString(phone.getColumnIndex("data1"));
                String disPlayName = phone.getString(phone.getColumnIndex("display_name"));
                String usernumber;
                if (CommonUtils.isEmtype(disPlayName)) {
                    usernumber = userTel;
                } else {
                    usernumber = disPlayName;
                }
                // Spaces are stripped from the number both for the stored entry and for the
                // duplicate check below.
                contacts = WristbandContacts.create(usernumber, userTel.replace(" ", ""));
                //获取联系人
                if (contactsList != null && contactsList.size() > 0) {
                    int contactsindex = -1;
                    // Compares each stored number with the stripped number; the loop keeps the
                    // last matching index.
                    for (int i = 0; i < contactsList.size(); i++) {
                        if (contactsList.get(i).getNumber().equals(userTel.replace(" ", ""))) {
                            //联系人存在
                            contactsindex = i;
                        }
                    }
                    // A new number is appended and synced at once, so a contact with two new
                    // numbers gives two appends and two device writes.
                    if (contactsindex == -1) {
                        //联系人不存在
                        contactsList.add(contacts);
                        setContactsList();
                    } else {
                        // A number already in the list is skipped with a toast.
                        ToastUtil.showToast(getString(R.string.has_add_contacts));
                    }
                } else {
                    contactsList.add(contacts);
                    setContactsList();
                }
                Log.i(TAG, "onActivityResult: disPlayName-->" + usernumber + ";usernumber-->" + userTel);
            }
        }
    }

    /**
     * Binds rows straight from the activity's contactsList and mode flags; it keeps no data of its
     * own.
     */
    public class FitContactsRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = getLayoutInflater().inflate(R.layout.item_fit_contacts, parent, false);
            MyHolder myViewHolder = new MyHolder(view);
            return myViewHolder;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyHolder myViewHolder = (MyHolder) holder;
            final WristbandContacts info = contactsList.get(position);
            myViewHolder.tv_name.setText(info.getName());
            myViewHolder.tv_number.setText(info.getNumber());
            // Checkboxes and move handles appear only in edit mode.
            if (isEdit) {
                myViewHolder.cbContacts.setVisibility(View.VISIBLE);
                myViewHolder.imgMove.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.cbContacts.setVisibility(View.GONE);
                myViewHolder.imgMove.setVisibility(View.GONE);
            }
            myViewHolder.cbContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds or removes this row's contact in contactsDeleteList by equals, then
                    // enables the remove button only while that list is not empty.
                    if (myViewHolder.cbContacts.isChecked()) {
                        if (!contactsDeleteList.contains(info)) {
                            contactsDeleteList.add(info);
                        }
                    } else {
                        contactsDeleteList.remove(info);
                    }
                    if (contactsDeleteList.size() > 0) {
                        tvRemove.setEnabled(true);
                        tvRemove.setTextColor(getColor(R.color.text_color_light));
                    } else {
                        tvRemove.setEnabled(false);
                        tvRemove.setTextColor(getColor(R.color.text_color_dark));
                    }
                }
            });
            // Select-all is applied at bind time: each bound row replaces contactsDeleteList with
            // the whole list, so it holds every contact once any row is bound.
            if (isAllChose) {
                contactsDeleteList.clear();
                contactsDeleteList.addAll(contactsList);
                myViewHolder.cbContacts.setChecked(true);
            } else {
                // Outside select-all, each bound row is shown unchecked.
                myViewHolder.cbContacts.setChecked(false);
            }

            myViewHolder.imgMove.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the handle arms long-press drag; returning false lets the event
                    // continue, so ItemTouchHelper can still detect the long press.
                    isDraw = true;
                    return false;
                }
            });

        }


        @Override
        public int getItemCount() {
            // The row count follows contactsList directly, so every change to it needs a notify
            // call.
            return contactsList.size();
        }

        /**
         * Looks up the row's views once per holder for reuse when binding.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tv_name;
            private TextView tv_number;
            private RelativeLayout rl_contacts;
            private ImageView imgMove;
            private CheckBox cbContacts;

            public MyHolder(View itemView) {
                super(itemView);
                rl_contacts = (RelativeLayout) itemView.findViewById(R.id.rl_fit_contacts);
                tv_name = (TextView) itemView.findViewById(R.id.tv_fit_contacts_name);
                tv_number = (TextView) itemView.findViewById(R.id.tv_fit_contacts_number);
                cbContacts = itemView.findViewById(R.id.cb_contacts);
                imgMove = itemView.findViewById(R.id.img_alarm_fit);
            }
        }
    }
}
