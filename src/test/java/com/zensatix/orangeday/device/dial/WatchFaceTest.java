/*
 * Drives the watch-face screens for UTE and FitCloud watches and checks the bytes each watch
 * receives. Online faces come from the UTE simulator's catalogue or from the test backend's
 * FitCloud dial list. Installing a face saves it under the watch's MAC, and the "mine" page
 * reinstalls or deletes saved faces. Custom faces are built from a picked picture and a chosen
 * colour or style. The helpers send, openMine, deleteSecond and page wait for dialogs, fragments
 * and adapters before the test moves on, since loading and sending finish asynchronously.
 */
package com.zensatix.orangeday.device.dial;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.WristbandVersion.Feature;
import com.htsmart.wristband2.dial.DialDrawer;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.yc.utesdk.utils.open.SPUtil;
import com.yc.utesdk.watchface.bean.WatchFaceCustomInfo;
import com.yc.utesdk.watchface.bean.WatchFaceOnlineOneInfo;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.FitDeviceSetActivity;
import com.zensatix.orangeday.a_newapp.UTEDeviceSetActivity;
import com.zensatix.orangeday.db.dao.WatchDao;
import com.zensatix.orangeday.device.Watches;
import com.zensatix.orangeday.device.dial.fit.OnlineFitDialActivity;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.orangeday.unit.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStandIn;

/**
 * Native graphics mode gives real bitmaps, so the picked pictures and the face images built from
 * them hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    private Application app;
    /**
     * The test backend, which serves the FitCloud dial list and custom dial templates.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in with bluetooth, the network and the permissions that the face
        // and picture screens need.
        app = Watches.signedIn("13800138214");
        backend = TestHost.backend();
    }

    @Test
    public void uteOnlineFacesAreInstalledAndSavedThenMineReinstallsAndDeletes() throws Exception {
        Watches.ute("V100");
        byte[] ocean = Watches.bytes(40 * 1024, 1), forest = Watches.bytes(30 * 1024, 2);
        SimulatedWatch.add(face(101, "Ocean", ocean), face(102, "Forest", forest));
        OnlineDialActivity dial = open(start(UTEDeviceSetActivity.class), R.id.rl_ute_device_watch_set, OnlineDialActivity.class);
        GridView online = page(dial, 0).findViewById(R.id.mGridView);
        TestHost.waitFor("catalogue", 10, () -> online.getAdapter() != null && online.getAdapter().getCount() == 2);
        // Installs both faces in catalogue order, so the watch ends up holding the last one,
        // Forest, while both get saved.
        for (int i = 0; i < 2; i++) {
            pause();
            online.performItemClick(null, i, i);
            send();
        }
        assertArrayEquals(forest, SimulatedWatch.installedFace());
        assertEquals(List.of(101, 102), savedIds(Watches.UTE_MAC));

        GridView mine = openMine(dial);
        // The first saved face is 101 (Ocean); tapping it sends that face again.
        tap(item(mine, 0, R.id.iv_my_watch));
        send();
        assertArrayEquals(ocean, SimulatedWatch.installedFace());
        deleteSecond(mine);
        assertEquals(List.of(101), savedIds(Watches.UTE_MAC));
    }

    @Test
    public void uteCustomFaceIsBuiltFromThePickedBackgroundAndFontColour() throws Exception {
        Watches.ute("V100");
        WatchFaceCustomInfo template = new WatchFaceCustomInfo();
        template.bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Registers a 240x240 template on the simulator, which is the base for the custom face.
        SimulatedWatch.add(template);
        OnlineDialActivity dial = open(start(UTEDeviceSetActivity.class), R.id.rl_ute_device_watch_set, OnlineDialActivity.class);
        tap(dial.findViewById(R.id.custom_dial_ll));
        View custom = page(dial, 2);
        // The picture and colour pickers are used only after the watch has answered the
        // face-configuration request.
        TestHost.waitFor("face configuration", 5, () -> SPUtil.getInstance().getWatchFaceConfigurationSuccess());
        Watches.pickPicture(dial, custom.findViewById(R.id.tv_watch_face_select_pic), picture("picked.png", 480, 480, Color.RED));
        GridView colours = custom.findViewById(R.id.custom_dial_gridView);
        // The colour at grid position 3 must come out as dialFontColor3, the colour read from the
        // face's first four bytes below.
        colours.performItemClick(null, 3, 3);
        tap(custom.findViewById(R.id.tv_sync_custom_watch_face));
        send();

        ByteBuffer face = ByteBuffer.wrap(SimulatedWatch.installedFace());
        assertEquals(app.getColor(R.color.dialFontColor3), face.getInt(0));
        // The two-byte value at offset 8 must come from the red 480x480 picture picked above.
        assertEquals((short) 0xF800, face.getShort(8));
    }

    @Test
    public void uteCustomFaceSentUnchangedIsTheDefaultFace() throws Exception {
        Watches.ute("V100");
        OnlineDialActivity dial = open(start(UTEDeviceSetActivity.class), R.id.rl_ute_device_watch_set, OnlineDialActivity.class);
        tap(dial.findViewById(R.id.custom_dial_ll));
        tap(page(dial, 2).findViewById(R.id.tv_sync_custom_watch_face));
        send();
        // With no picture picked the default face is sent: 240*240*2+8 = 115,208 bytes.
        assertEquals(240 * 240 * 2 + 8, SimulatedWatch.installedFace().length);
    }

    @Test
    public void fitOnlineDialsFromTheBackendAreInstalledThenMineReinstallsAndDeletes() throws Exception {
        byte[] sunset = Watches.bytes(20 * 1024, 5), city = Watches.bytes(25 * 1024, 6);
        // Both dials share the binary info 3/"2.1" and the app string that the linked wristband
        // reports, so both show in the list.
        backend.addDial("list", 7001, 3, "2.1", "000000007001", sunset, null);
        backend.addDial("list", 7002, 3, "2.1", "000000007001", city, null);
        SimulatedWristband.setDialBinInfo(new DialBinInfo(3, "2.1"));
        Watches.fit(new WristbandVersion("000000007001", "0700", Feature.DIAL_UPGRADE));
        OnlineFitDialActivity dial = open(start(FitDeviceSetActivity.class), R.id.rl_fit_device_watch_set, OnlineFitDialActivity.class);
        // The version given here lists only DIAL_UPGRADE, and with it the custom-dial entry is
        // hidden.
        assertEquals(View.GONE, dial.findViewById(R.id.custom_dial_ll).getVisibility());
        GridView online = page(dial, 0).findViewById(R.id.mGridView);
        TestHost.waitFor("dial list", 10, () -> online.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            pause();
            online.performItemClick(null, i, i);
            send();
        }
        // Dials are sent in list order, so the wristband's last received dial is the second one,
        // city.
        assertArrayEquals(city, (byte[]) SimulatedWristband.received("dial"));
        assertEquals(List.of(7001, 7002), savedIds(Watches.FIT_MAC));

        GridView mine = openMine(dial);
        tap(item(mine, 0, R.id.iv_my_watch));
        send();
        assertArrayEquals(sunset, (byte[]) SimulatedWristband.received("dial"));
        deleteSecond(mine);
        assertEquals(List.of(7001), savedIds(Watches.FIT_MAC));
    }

    @Test
    public void fitCustomDialIsWrittenFromTheTemplateThePickedBackgroundAndStyle() throws Exception {
        byte[] template = Watches.bytes(4096, 7);
        // The custom template's binary info 4/"3.0" matches what the wristband reports, and the
        // watch version includes DIAL_CUSTOM.
        backend.addDial("custom", 8001, 4, "3.0", null, template, null);
        SimulatedWristband.setDialBinInfo(new DialBinInfo(4, "3.0"));
        Watches.fit(new WristbandVersion("000000008001", "0800", Feature.DIAL_UPGRADE, Feature.DIAL_CUSTOM));
        OnlineFitDialActivity dial = open(start(FitDeviceSetActivity.class), R.id.rl_fit_device_watch_set, OnlineFitDialActivity.class);
        tap(dial.findViewById(R.id.custom_dial_ll));
        View custom = page(dial, 2);
        TextView sync = custom.findViewById(R.id.tv_sync_fit_custom_watch_face);
        File saved = new File(FileUtils.getFolderPath() + "fit/dial_custom_8001.bin");
        // The picture is picked only after the template for dial 8001 has been fully saved at this
        // path.
        TestHost.waitFor("template", 10, () -> saved.length() == template.length);
        Watches.pickPicture(dial, custom.findViewById(R.id.img_fit_watch_face_select_pic), picture("picked.png", 900, 900, Color.BLUE));
        RecyclerView styles = custom.findViewById(R.id.dial_position_recycle_view);
        TestHost.waitFor("styles", 5, () -> styles.getChildCount() > 2);
        // Picks the third style, which must come out as Position.LEFT in the written dial.
        tap(styles.getChildAt(2).findViewById(R.id.dialView));
        tap(sync);
        send();

        // The sent dial is expected to start with the template bytes unchanged, then "DIAL", a
        // position byte, the byte 16 and two shorts of 360, followed by the image data.
        ByteBuffer dialBin = ByteBuffer.wrap((byte[]) SimulatedWristband.received("dial"));
        byte[] head = new byte[template.length];
        dialBin.get(head);
        assertArrayEquals(template, head);
        byte[] magic = new byte[4];
        dialBin.get(magic);
        assertEquals("DIAL", new String(magic));
        assertEquals(DialDrawer.Position.LEFT.ordinal(), dialBin.get());
        assertEquals(16, dialBin.get());
        assertEquals(360, dialBin.getShort());
        assertEquals(360, dialBin.getShort());
        // Reads the two-byte value at index 180*360+180 past the header, i.e. 129,960 bytes on,
        // which is row 180, column 180 if the 360x360 values are stored row by row. It must come
        // from the blue picture.
        assertEquals((short) 0x001F, dialBin.getShort(dialBin.position() + 2 * (180 * 360 + 180)));
    }

    /** Confirms the send dialog of the latest tap and waits until it reports completion. */
    private void send() {
        View dialog = dialog();
        tap(dialog.findViewById(R.id.dialog_again_watch_face_tv));
        TextView done = dialog.findViewById(R.id.dialog_watch_face_tv);
        TestHost.waitFor("face sent", 15, () -> app.getString(R.string.complete).equals(done.getText().toString()));
        tap(done);
    }

    /**
     * Opens the "mine" page and waits until both faces the test saved have been loaded.
     */
    private static GridView openMine(AppCompatActivity dial) {
        tap(dial.findViewById(R.id.my_dial_ll));
        GridView mine = page(dial, 1).findViewById(R.id.my_watch_gridView);
        TestHost.waitFor("my faces", 5, () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
        return mine;
    }

    /**
     * The edit switch is looked up from the root view, not from the grid's page. Deleting must
     * drop the grid to one item at once, without a wait.
     */
    private void deleteSecond(GridView mine) {
        tap(((View) mine.getParent()).getRootView().findViewById(R.id.tv_edit_watch_face));
        tap(item(mine, 1, R.id.img_edit));
        tap(dialog().findViewById(R.id.dialog_again_delete_watch_face_tv));
        assertEquals(1, mine.getAdapter().getCount());
    }

    /**
     * The page fragments are found by the tags "f0", "f1" and "f2", and each is used only once its
     * view exists.
     */
    private static View page(AppCompatActivity activity, int index) {
        TestHost.waitFor("page " + index, 5, () -> activity.getSupportFragmentManager().findFragmentByTag("f" + index) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + index).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
    }

    /**
     * getChildAt counts visible rows, so position matches an adapter position only while the
     * grid's first item is on screen.
     */
    private static View item(AdapterView<?> grid, int position, int id) {
        return grid.getChildAt(position).findViewById(id);
    }

    /**
     * Sorted so the expected lists don't depend on the order the DAO returns rows in.
     */
    private static List<Integer> savedIds(String mac) {
        List<Integer> ids = new ArrayList<>();
        for (WatchInfo w : TestHost.dao(WatchDao.class, WatchInfo.class).getWatchInfoFromMac(mac)) {
            ids.add(w.getWatchId());
        }
        ids.sort(null);
        return ids;
    }

    /**
     * Writes the face to a temp file and gives the catalogue entry its file URI and byte count,
     * which is where the screen loads it from.
     */
    private static WatchFaceOnlineOneInfo face(int id, String title, byte[] bin) throws Exception {
        File f = File.createTempFile(title, ".bin");
        Files.write(f.toPath(), bin);
        WatchFaceOnlineOneInfo face = new WatchFaceOnlineOneInfo();
        face.id = id;
        face.title = title;
        face.resouce = f.toURI().toString();
        face.capacity = bin.length;
        return face;
    }
}
