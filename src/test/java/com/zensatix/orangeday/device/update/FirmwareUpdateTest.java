/*
 * Drives the two firmware update screens end to end. A firmware file is registered with the test
 * backend, and a simulated watch reports an older version. Each test then walks from the device
 * settings screen into the update screen, taps update and waits for the progress and completion
 * texts. Both tests compare the bytes the simulated device received with the registered file. The
 * UTE test also proves that leaving is refused while the write runs, and the Fit test proves that
 * a watch already at the offered version gets no update button.
 */
package com.zensatix.orangeday.device.update;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.FitDeviceSetActivity;
import com.zensatix.orangeday.a_newapp.UTEDeviceSetActivity;
import com.zensatix.orangeday.device.Watches;
import com.zensatix.orangeday.device.fit.FitDeviceUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private Application app;
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = Watches.signedIn("13800138114");
        backend = TestHost.backend();
    }

    @Test
    public void uteFirmwareIsDownloadedAndWrittenToTheWatchWhileLeavingIsBlocked() throws Exception {
        // The image is compared byte for byte with what the watch ends up holding, so any
        // truncation or reordering during the transfer fails the test.
        byte[] bin = Watches.bytes(96 * 1024, 3);
        backend.addFirmware("RB303V000390", "RB303V000390.bin", bin, "", 2);
        Watches.ute("RB303V000386");
        // The watch's server version points at the backend's download path for the file added
        // above on the local test port, so the app fetches exactly those bytes.
        SimulatedWatch.setServerVersion("bt", "RB303V000390", "http://127.0.0.1:" + TestHost.BACKEND_PORT + "/pkg/RB303V000390.bin");

        UTEDeviceSetActivity set = start(UTEDeviceSetActivity.class);
        DeviceUpdateActivity update = open(set, R.id.rl_ute_device_update, DeviceUpdateActivity.class);
        // The update button only becomes visible once the newer version has been found, so this
        // wait also gates the version text check below.
        TestHost.waitFor("offer", 10, () -> update.findViewById(R.id.bt_update).getVisibility() == View.VISIBLE);
        assertEquals("RB303V000390", text(update, R.id.tv_update_version));
        // The click waits until the DFU adapter reports OTA device info, so the update cannot
        // start before the link it writes through exists.
        TestHost.waitFor("DFU link", 10, () -> GattDfuAdapter.getInstance(app).getOtaDeviceInfo() != null);

        update.findViewById(R.id.bt_update).performClick();
        // A percentage other than 0% is required, so the back presses below land while data is
        // actually being written rather than before the transfer begins.
        TestHost.waitFor("update running", 10, () -> text(update, R.id.tv_update_tip).endsWith("%")
                && !text(update, R.id.tv_update_tip).endsWith(" 0%"));
        // Both the header back button and the hardware back key are tried; onKeyDown returning
        // true, the activity not finishing and the ota_exit_tips toast together show that leaving
        // is blocked.
        update.findViewById(R.id.head_back_iv).performClick();
        assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(update.isFinishing());
        assertEquals(app.getString(R.string.ota_exit_tips), toast());

        TestHost.waitFor("update done", 10, () -> app.getString(R.string.Is_the_latest_version).equals(text(update, R.id.tv_update_tip)));
        assertArrayEquals(bin, SimulatedWatch.firmwareImage());
        // Once the watch is at the latest version, the update button is hidden again.
        assertEquals(View.GONE, update.findViewById(R.id.bt_update).getVisibility());
        // After completion the same header button that was refused earlier now closes the screen.
        update.findViewById(R.id.head_back_iv).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void fitFirmwareFromTheBackendIsSentThroughDfuThenTheSameVersionIsUpToDate() throws Exception {
        byte[] bin = Watches.bytes(64 * 1024, 4);
        // The backend offers 0412 with a release note, while the wristband below reports 0411, so
        // the backend version is the newer one.
        backend.addFirmware("0412", "fit-0412.bin", bin, "Better sleep", 0);
        Watches.fit(new WristbandVersion("000000000412", "0411", WristbandVersion.Feature.HEART_RATE));

        FitDeviceSetActivity set = start(FitDeviceSetActivity.class);
        FitDeviceUpdateActivity update = open(set, R.id.rl_fit_device_update, FitDeviceUpdateActivity.class);
        TestHost.waitFor("offer", 10, () -> update.findViewById(R.id.bt_update).getVisibility() == View.VISIBLE);
        assertEquals("0412", text(update, R.id.tv_update_version));

        update.findViewById(R.id.bt_update).performClick();
        // A back key during the Fit update is consumed, since onKeyDown returns true.
        assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestHost.waitFor("update done", 10, () -> app.getString(R.string.Is_the_latest_version).equals(text(update, R.id.tv_update_tip)));
        // SimulatedWristband keeps what the DFU path delivered under the firmware key, and it must
        // match the registered file.
        assertArrayEquals(bin, (byte[]) SimulatedWristband.received("firmware"));

        // The wristband now reports 0412, the same version the backend offers, so the reopened
        // screen must say it is the latest and keep the button hidden.
        Watches.fit(new WristbandVersion("000000000412", "0412", WristbandVersion.Feature.HEART_RATE));
        FitDeviceUpdateActivity again = open(set, R.id.rl_fit_device_update, FitDeviceUpdateActivity.class);
        TestHost.waitFor("answer", 10, () -> app.getString(R.string.Is_the_latest_version).equals(text(again, R.id.tv_update_tip)));
        assertEquals(View.GONE, again.findViewById(R.id.bt_update).getVisibility());
    }

}
