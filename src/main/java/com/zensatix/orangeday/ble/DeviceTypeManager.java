/*
 * Stores the chosen wristband type and its name, MAC and source code in shared preferences.
 * Connection calls go to FitCloudManger or BleManager depending on that type. It is a lazily
 * created singleton, and init(context) must run first, as OrangeDayApplication does, because every
 * preference and resource read uses the stored context. It also converts distances in metres to
 * the user's unit and removes Bluetooth bonds through reflection.
 */
package com.zensatix.orangeday.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseConst;
import com.zensatix.orangeday.db.DaoManager;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceTypeManager {
    private static DeviceTypeManager mDeviceTypeManager;
    private Context mContext;
    private static final String TAG = "DeviceTypeManager";

    private DeviceTypeManager() {
    }

    /**
     * Double-checked creation, so at most one instance is built even when several threads call
     * this at the same time.
     */
    public static DeviceTypeManager getInstance() {
        if (mDeviceTypeManager == null) {
            synchronized (DaoManager.class) {
                if (mDeviceTypeManager == null) {
                    mDeviceTypeManager = new DeviceTypeManager();
                }
            }
        }
        return mDeviceTypeManager;
    }

    public void init(Context context) {
        mContext = context;
    }


    /**
     * Falls back to R.integer.default_device_type when no type has been saved.
     */
    public int getDeviceType() {
        return SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.DEVICE_TYPE,
                mContext.getResources().getInteger(R.integer.default_device_type));
    }

    public void setDeviceType(int type) {
        SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.DEVICE_TYPE, type);
    }

    /**
     * A saved source id wins. If none is saved, FitCloud gives "T" and every other type gives "Y",
     * including unknown codes.
     */
    public String getDeviceSourceId() {
        String sourceId = SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.DEVICE_SOURCE_ID);

        if (CommonUtils.isEmtype(sourceId)) {  //未保存时按设备类型返回默认值
            if (getDeviceType() == BaseConst.FitCloud) {
                return "T";
            } else {
                return "Y";
            }
        } else {
            return sourceId;
        }
    }

    public String getDeviceName() {
        return SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_NAME);
    }

    public String getDeviceMac() {
        return SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_MAC);
    }

    /**
     * Any type code other than FitCloud or UTEPed reports false. isConnecting and the methods
     * below also do nothing for such codes.
     */
    public boolean isConnect() {
        if (getDeviceType() == BaseConst.FitCloud) {
            return FitCloudManger.getInstance().isConnect();
        } else if (getDeviceType() == BaseConst.UTEPed) {
            return BleManager.getInstance().isConnect();
        }
        return false;
    }

    public boolean isConnecting() {
        if (getDeviceType() == BaseConst.FitCloud) {
            return FitCloudManger.getInstance().isConnecting();
        } else if (getDeviceType() == BaseConst.UTEPed) {
            return BleManager.getInstance().isConnecting();
        }
        return false;
    }

    public boolean isBluetoothEnable() {
        return BleManager.getInstance().isBluetoothEnable();
    }

    public void disConnect() {
        if (getDeviceType() == BaseConst.FitCloud) {
            FitCloudManger.getInstance().disconnect();
        } else if (getDeviceType() == BaseConst.UTEPed) {
            BleManager.getInstance().disconnect();
        }
    }

    public void connect(String mac) {
        if (getDeviceType() == BaseConst.FitCloud) {
            FitCloudManger.getInstance().connect(mac);
        } else if (getDeviceType() == BaseConst.UTEPed) {
            BleManager.getInstance().connect(mac);
        }
    }

    /**
     * 统一返回单位 true是公制(km) false是英制(mile)
     *
     * @param mStepDistance 距离，单位米
     * @return 保留两位小数的距离
     */
    public String switchUnit(Object mStepDistance) {
        double step_distance_no_format = Double.parseDouble(String.valueOf(mStepDistance));
        double step_distance_km;
        double step_distance_unit;


        // 米 / 1000 = km
        step_distance_km = step_distance_no_format / 1000;


        if (isDisUnit()) { //米 km
            step_distance_unit = step_distance_km;
        } else {
            // Kilometres to miles.
            step_distance_unit = step_distance_km * 0.62137119; //英里
        }

        return StepUtil.formatNumberRepairZero(step_distance_unit, 2);
    }

    /**
     * 是距离显示单位。     * 距离：参数名称：IS_METRIC_LENGTH_SYSTEM 取值：true-公制 false-英制
     *
     * @return true-公制 false-英制
     */
    public boolean isDisUnit() {

        // The value is read through SharedPreferencesUser with a key constant from
        // SharedPreferencesBles. It falls back to R.bool.default_length_unit when nothing has been
        // stored.
        return SharedPreferencesUser.getSharedBooleanData(mContext,
                SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM,
                mContext.getResources().getBoolean(R.bool.default_length_unit));
    }

    /**
     * Calls the hidden BluetoothDevice.removeBond through reflection. It returns false when there
     * is no adapter, the address is empty, the reflection fails or the call returns null.
     * getRemoteDevice throws IllegalArgumentException for a malformed address, and that exception
     * is not among those caught here, so it reaches the caller.
     */
    public boolean removeBond(String address) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || CommonUtils.isEmtype(address)) {
                return false;
            }
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                return false;
            }
            Method method = BluetoothDevice.class.getMethod("removeBond");
            Boolean result = (Boolean) method.invoke(device);
            return result == null ? false : result;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the adapter state directly, while isBluetoothEnable asks BleManager.
     */
    public boolean isOpenBle() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled();
    }
}
