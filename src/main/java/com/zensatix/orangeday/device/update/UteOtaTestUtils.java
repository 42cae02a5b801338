/*
 * A lazily created singleton that initializes the DFU SDK once with the app context and keeps the
 * GattDfuAdapter shared with the update screen. The screen registers its callback on this adapter,
 * calls rkConnectDevice once the adapter reports it is ready, and then calls startOta with the
 * downloaded file and the device info. abortOta closes the adapter and drops it, after which
 * startOta returns false until getGattDfuAdapter fetches a new one.
 */
package com.zensatix.orangeday.device.update;

import com.zensatix.utilslibrary.config.AppConfig;
import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.ota.UteOtaUtils;

/**
 * @ Description: OTA升级
 */
public class UteOtaTestUtils {
    private static UteOtaTestUtils instance;
    /**
     * Passed to both SDK initializers to turn on debug mode and log printing under the tag "OTA".
     */
    private final boolean isDebug = true;    //OTA FOR DEBUG MODE
    private GattDfuAdapter mGattDfuAdapter = null;
    private DfuConfig mDfuConfig;

    /**
     * Private so the SDK is initialized only once, through getInstance.
     */
    private UteOtaTestUtils() {
        initRtkSdk();
    }

    public static UteOtaTestUtils getInstance() {
        if (instance == null) {
            instance = new UteOtaTestUtils();
        }
        return instance;
    }


    private void initRtkSdk() {
        //initialize
        RtkConfigure rtkConfigure = new RtkConfigure.Builder()
                .debugEnabled(isDebug)
                .printLog(isDebug)
                .logTag("OTA")
                .build();
        // Both initializers use AppConfig.mContext, so that context must be set before the first
        // getInstance.
        RtkCore.initialize(AppConfig.mContext, rtkConfigure);
        RtkDfu.initialize(AppConfig.mContext, isDebug);

        //initDfuAdapter 初始化OTA
        getGattDfuAdapter();
    }

    /**
     * 获取OTA升级对象
     */
    public GattDfuAdapter getGattDfuAdapter() {
        if (mGattDfuAdapter == null) {
            mGattDfuAdapter = GattDfuAdapter.getInstance(AppConfig.mContext);
            LogUtils.i("mGattDfuAdapter=" + mGattDfuAdapter);
        }
        return mGattDfuAdapter;
    }


    /**
     * RTK连接设备
     */
    public void rkConnectDevice() {
        // Connects only when the app's BLE client already has a watch connected, reusing its
        // address and allowing 3 reconnect attempts.
        if (UteBleClient.getUteBleClient().isConnected()) {
            String bleAddress = UteBleClient.getUteBleClient().getDeviceAddress();
            ConnectParams connectParams = new ConnectParams.Builder()
                    .address(bleAddress)
                    .reconnectTimes(3)
                    .build();
            GattDfuAdapter adapter = mGattDfuAdapter;
            if (adapter != null) {
                boolean isConnected = adapter.connectDevice(connectParams);
                LogUtils.i("connectDevice=" + isConnected);
            }
        }
    }


    /**
     * 手动断开 OTA 连接
     */
    public void abortOta() {
        LogUtils.i("abortOta mGattDfuAdapter =" + mGattDfuAdapter);
        if (mGattDfuAdapter != null) {
            // Aborts before closing; setting the field to null makes startOta return false until
            // getGattDfuAdapter creates a new adapter.
            mGattDfuAdapter.abort();
            mGattDfuAdapter.close();
            mGattDfuAdapter = null;
        }
    }

    //<editor-fold desc="OTA 啟動升級">


    /**
     * bin 文件的存放路径，需要提前下载到本地
     *
     * @param binFilePathName 文件路径
     * @param otaDeviceInfo   升级设备对象
     */
    public boolean startOta(String binFilePathName, OtaDeviceInfo otaDeviceInfo) {
        LogUtils.i("abortOta binFilePathName =" + binFilePathName);
        // Without an adapter it returns false, which the screen treats as the update not having
        // started.
        if (mGattDfuAdapter == null) {
            return false;
        }
        // The config is created once and reused; each call overwrites its address, file path, work
        // mode and checks.
        if (mDfuConfig == null) {
            mDfuConfig = new DfuConfig();
        }

        //连接设备
        mDfuConfig.setAddress(UteBleClient.getUteBleClient().getDeviceAddress());
        //固件version.bin文件路径
        mDfuConfig.setFilePath(binFilePathName);
        //自动适配工作模式，调用接口时填入期望的OtaMode 即可
        OtaModeInfo otaMode = mGattDfuAdapter.getPriorityWorkMode(16);
        // The work mode is the one the adapter picks as highest priority for the requested value,
        // not a fixed one.
        mDfuConfig.setOtaWorkMode(otaMode.getWorkmode());

        //关闭版本校验
        mDfuConfig.setVersionCheckEnabled(false);

        //开启电量检查，阈值30%
        mDfuConfig.setBatteryCheckEnabled(true);
        // The battery check is enabled with a threshold of 30, a percentage according to the
        // comment above.
        mDfuConfig.setLowBatteryThreshold(30);
        mDfuConfig.setSecretKey(UteOtaUtils.UTE_OTA_SECRET_KEY);

        // The result becomes the screen's isStartOtaProcedure, which controls the progress text
        // and the back blocking.
        boolean startOtaProcedure = mGattDfuAdapter.startOtaProcedure(otaDeviceInfo, mDfuConfig);
        LogUtils.i("startOta startOtaProcedure =" + startOtaProcedure);
        return startOtaProcedure;
    }

    //</editor-fold>


}
