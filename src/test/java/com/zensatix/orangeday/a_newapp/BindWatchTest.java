package com.zensatix.orangeday.a_newapp;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.device.WatchScreens.FIT_MAC;
import static com.zensatix.orangeday.device.WatchScreens.FIT_NAME;
import static com.zensatix.orangeday.device.WatchScreens.UTE_MAC;
import static com.zensatix.orangeday.device.WatchScreens.UTE_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.connect.ConnectHelpActivity;
import com.zensatix.orangeday.device.WatchScreens;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Adding a watch: the family list, UTE and FitCloud scan-and-bind, QR binding, reconnecting at start, connection help. */
@RunWith(RobolectricTestRunner.class)
public class BindWatchTest {
    @Before
    public void setUp() {
        // The simulated watches are in range before each test.
        WatchScreens.inRange();
    }

    @After
    public void tearDown() {
        // Ends every screen a test started, so their event-bus listeners do not reach the next
        // test.
        closeAll();
    }

    @Test
    public void deviceListPicksTheFamilyAfterBluetoothAndPermissionChecks() {
        TestHost.bluetooth(false);
        DeviceListActivity list = start(DeviceListActivity.class);
        // With Bluetooth off, the tap starts no screen and asks for Bluetooth in a dialog.
        tapRow(list, 0);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.dialog_open_ble_title), text(dialog(), R.id.dialog_title_tv));

        TestHost.bluetooth(true);
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapRow(list, 0);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(null).getAction());
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED, which hands the grant back as Android would.
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode, asked, new int[]{0});
        // Row 0 opens the UTE scan and stores type 2; row 1 opens the FitCloud scan and stores
        // type 1.
        next(UTEDeviceScanActivity.class);
        assertEquals(2, deviceType());
        tapRow(list, 1);
        next(FitDeviceScanActivity.class);
        assertEquals(1, deviceType());
    }

    @Test
    public void uteWatchIsScannedAndBound() {
        tapRow(start(DeviceListActivity.class), 0);
        UTEDeviceScanActivity scan = follow(UTEDeviceScanActivity.class);
        // Time for the UTE scan to find the simulated watch.
        idle(400);
        ListView found = scan.findViewById(R.id.xListView);
        assertEquals(1, found.getAdapter().getCount());
        tapItem(found, 0);
        idle(300);
        next(DevicesActivity.class);
        assertTrue(scan.isFinishing());
        assertEquals(UTE_MAC, stored(SharedPreferencesBles.BLE_MAC));
        assertEquals(UTE_NAME, stored(SharedPreferencesBles.BLE_NAME));
        assertEquals(2, deviceType());
        assertTrue(SimulatedWatch.connected());
    }

    @Test
    public void fitWatchIsScannedThroughRxAndroidBleAndBound() {
        tapRow(start(DeviceListActivity.class), 1);
        FitDeviceScanActivity scan = follow(FitDeviceScanActivity.class);
        // Sent only once the scan screen runs; advertise itself waits for the scan to register.
        advertise(FIT_NAME, FIT_MAC);
        ListView found = scan.findViewById(R.id.fit_xListView);
        // RxAndroidBle delivers the result on other threads, so the test waits instead of idling
        // once.
        TestHost.waitFor("scan result", 5, () -> found.getAdapter().getCount() == 1);
        tapItem(found, 0);
        waitForDevicesScreen(FIT_MAC);
        assertEquals(FIT_NAME, stored(SharedPreferencesBles.BLE_NAME));
        assertEquals(1, deviceType());
        assertTrue(FitCloudManger.getInstance().isConnect());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeBindsTheWatchOfItsHost() throws Exception {
        ScanCodeConnectActivity connect = start(ScanCodeConnectActivity.class, scanQr("https://qr.smartwatch.example/bind?MAC=" + UTE_MAC));
        idle(600);
        next(DevicesActivity.class);
        assertTrue(connect.isFinishing());
        assertEquals(UTE_MAC, stored(SharedPreferencesBles.BLE_MAC));
        assertEquals(2, deviceType());

        // The code holds a lower-case MAC and a further parameter, yet FIT_MAC is expected stored
        // as written.
        start(ScanCodeConnectActivity.class, scanQr("http://qr.wristband.example/?MAC=" + FIT_MAC.toLowerCase() + "&v=1"));
        advertise(FIT_NAME, FIT_MAC);
        waitForDevicesScreen(FIT_MAC);
        assertEquals(1, deviceType());

        // A MAC that is too short ends in the tip dialog and binds nothing.
        start(ScanCodeConnectActivity.class, scanQr("http://qr.smartwatch.example/?MAC=C0:11"));
        assertEquals(app().getString(R.string.capture_tip), text(dialog(), R.id.scan_code_result));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeEndingAtItsMacMarkerShowsTheTip() throws Exception {
        start(ScanCodeConnectActivity.class, scanQr("http://qr.smartwatch.example/?MAC="));
        assertEquals(app().getString(R.string.capture_tip), text(dialog(), R.id.scan_code_result));
    }

    @Test
    public void mainActivityReconnectsTheSavedWatchOrAsksForBluetooth() throws Exception {
        TestHost.signedIn("13900000011");
        SharedPreferencesBles.setSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE, 2);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_MAC, UTE_MAC);
        start(MainActivity.class);
        idle(300);
        assertTrue(SimulatedWatch.connected());
        assertTrue(SharedPreferencesBles.getSharedBooleanData(app(), SharedPreferencesBles.IS_NEED_RECONNECT));

        SharedPreferencesBles.setSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE, 1);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_MAC, FIT_MAC);
        TestHost.bluetooth(false);
        start(MainActivity.class);
        assertEquals(app().getString(R.string.dialog_open_ble_title), text(dialog(), R.id.dialog_title_tv));
        // The confirm button is expected to turn Bluetooth on, which the next line checks.
        dialog().findViewById(R.id.dialog_again_tv).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The state broadcast is sent by hand, as the enabled adapter does not send it here.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestHost.waitFor("watch reconnected", 5, () -> FitCloudManger.getInstance().isConnect());
    }

    @Test
    public void connectHelpOpensFromBothScanScreens() {
        Class<?>[] scans = {UTEDeviceScanActivity.class, FitDeviceScanActivity.class};
        for (int row = 0; row < 2; row++) {
            tapRow(start(DeviceListActivity.class), row);
            Activity scan = follow(scans[row].asSubclass(Activity.class));
            tap(scan.findViewById(R.id.head_end_tv));
            ConnectHelpActivity help = follow(ConnectHelpActivity.class);
            assertEquals(app().getString(R.string.help), text(help, R.id.head_title_tv));
            // The back arrow finishes the help screen, so the loop moves on to the other scan
            // screen.
            help.findViewById(R.id.head_back_iv).performClick();
            assertTrue(help.isFinishing());
        }
    }

    private int deviceType() {
        return SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE);
    }

    private String stored(String key) {
        return SharedPreferencesBles.getSharedStringData(app(), key);
    }

    /** The FitCloud link comes up on other threads: the devices screen opens, then the watch is stored. */
    private void waitForDevicesScreen(String mac) {
        // peek leaves the Intent queued so that next can check and consume it.
        TestHost.waitFor("devices screen", 5, () -> shadowOf(app()).peekNextStartedActivity() != null);
        next(DevicesActivity.class);
        TestHost.waitFor("watch stored", 5, () -> mac.equals(stored(SharedPreferencesBles.BLE_MAC)));
    }

    /** From the family list: the QR button, the scan screen decoding a picture of the code from the album, the screen the result opens. */
    private Intent scanQr(String code) throws Exception {
        DeviceListActivity list = start(DeviceListActivity.class);
        tap(list.findViewById(R.id.img_scan));
        Intent captureIntent = next(CaptureActivity.class);
        CaptureActivity capture = start(CaptureActivity.class, captureIntent);
        capture.findViewById(R.id.mods_capture_album).performClick();
        Intent pick = next(null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(app().getCacheDir(), "code.png");
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Set modules become black and the rest white, giving a 300x300 picture a QR reader can
        // decode.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(img, "png", png);
        // The picture comes back as the album pick's result: a file URI in the data.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Decoding runs off the main thread, so the test waits until the capture screen finishes.
        TestHost.waitFor("code decoded", 10, capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The capture result goes back to the list, which opens ScanCodeConnectActivity from it.
        returnResult(capture, list, captureIntent);
        return next(ScanCodeConnectActivity.class);
    }

    private static void tapRow(Activity list, int row) {
        RecyclerView rv = layout(list.findViewById(R.id.device_recyclerview));
        // findViewHolderForAdapterPosition gives null for rows not laid out, hence the layout
        // first.
        tap(rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.device_rl));
    }

    private static void tapItem(ListView listView, int position) {
        // A null convertView builds a fresh row view. The position doubles as the item id.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    /**
     * The watch advertises while a scan runs: as Android does, the result reaches each registered ScanCallback on the
     * main thread (Robolectric's scanner would call it inside startScan, on RxAndroidBle's thread).
     */
    private static void advertise(String name, String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        byte[] n = name.getBytes();
        // Two BLE advertising structures: flags (length 2, type 0x01, value 0x06), then the
        // complete local name (type 0x09) with length n+1. A name of 2 bytes gives 7 bytes in all.
        byte[] adv = new byte[5 + n.length];
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06; adv[3] = (byte) (n.length + 1); adv[4] = 0x09;
        System.arraycopy(n, 0, adv, 5, n.length);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // Without a registered callback the result would reach no one.
        TestHost.waitFor("BLE scan started", 5, () -> !scanner.getScanCallbacks().isEmpty());
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, System.nanoTime());
        // Delivered on the calling thread, once to each callback registered now.
        for (ScanCallback cb : scanner.getScanCallbacks()) cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
}
