/*
 * Writes schema-one databases and an update.txt holding 1 by hand, then checks that the first DAO
 * of the process updates them to schema two and keeps the user row and heart-rate rows. All files
 * are in place before the first BaseDaoFactory call, since the class comment ties the update to
 * that first DAO. The test checks the user, the rewritten version file and the heart-rate day, in
 * that order.
 */
package com.zensatix.orangeday.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.db.PrivateDataBaseEnums;
import com.zensatix.utilslibrary.db.dbutil.UsersUtil;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Its own class: the update runs on the first DAO of the process, as when a new app version starts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {

    private static final String MAC = "C4:7C:8D:6A:10:01";

    @Test
    public void firstStartOnSchemaOneUpdatesToTwoKeepingTheRows() throws Exception {
        long day = DateConvertUtils.getTimesmorning(System.currentTimeMillis() / 1000);
        File dir = new File(PrivateDataBaseEnums.databasefile.getDataBasePath());
        // Runs before any file is written, with the same id as the user row and the per-user
        // folder below.
        UsersUtil.getInstance().initOnLogin("30002");
        // try-with-resources closes each hand-made database before the app opens the same file.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "user.db"), null)) {
            db.execSQL("CREATE TABLE tb_user (userId TEXT, userName TEXT, number TEXT, icon TEXT, sign TEXT, birth TEXT, gender INTEGER,"
                    + " age INTEGER, height INTEGER, weight REAL, goalStep INTEGER, goalWeight INTEGER, calculating TEXT, status INTEGER)");
            // Status 1 is what brings Bob back as the current user below. Weight 80.5 and goalStep
            // 9000 are checked after the update.
            db.execSQL("INSERT INTO tb_user (userId, userName, weight, goalStep, status) VALUES (?, ?, ?, ?, ?)", new Object[]{"30002", "Bob", 80.5, 9000, 1});
        }
        new File(dir, "30002").mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "30002/logic.db"), null)) {
            db.execSQL("CREATE TABLE hr_detail (bt_mac TEXT, bt_time INTEGER, upload INTEGER, source_id TEXT, calendarTime TEXT, heartRate INTEGER, time INTEGER)");
            // Two rows share the MAC and the time day + 600. After the update only one comes back:
            // 68, the one inserted later.
            Object[][] rows = {{MAC, day + 600, 65}, {MAC, day + 600, 68}, {MAC, day + 3600, 72}};
            for (Object[] row : rows) {
                db.execSQL("INSERT INTO hr_detail (bt_mac, bt_time, heartRate) VALUES (?, ?, ?)", row);
            }
        }
        // update.txt holds the schema number the files are on, and the update must rewrite it to
        // 2.
        try (FileWriter version = new FileWriter(new File(dir, "update.txt"))) {
            version.write("1");
        }

        UserInfo user = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class).getCurrentUserInfo();
        assertEquals("Bob", user.getUserName());
        assertEquals(80.5, user.getWeight(), 1e-9);
        assertEquals(9000, (int) user.getGoalStep());
        assertEquals("2", new String(Files.readAllBytes(new File(dir, "update.txt").toPath()), StandardCharsets.UTF_8));
        HrDetailDao hr = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        // The query uses day itself, the start of the day, and gets 68 then 72 in time order.
        List<HrDetailInfo> list = hr.getInfoListOneDay(day, MAC);
        assertEquals(2, list.size());
        assertEquals(68, list.get(0).getHeartRate());
        assertEquals(72, list.get(1).getHeartRate());
    }
}
