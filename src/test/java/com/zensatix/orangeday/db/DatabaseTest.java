/*
 * Checks under Robolectric that users and heart-rate rows come back through DAOs from
 * BaseDaoFactory. getDataHelper gives the user table, and getUserHelper gives a table in a
 * database file inside the current user's own folder. The current user is the one inserted last.
 * The heart-rate query returns one device's rows for one day, sorted by time, with a row at the
 * same MAC and time replaced.
 */
package com.zensatix.orangeday.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.db.PrivateDataBaseEnums;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static final String MAC = "C4:7C:8D:6A:10:01";

    /** The signed-in user is saved as the current one, and the heart rate of a day goes to that user's database. */
    @Test
    public void userAndTheirDayOfHeartRateComeBackThroughTheDaos() {
        UserDao users = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class);
        users.insertInfo(user("30001", "Ann", 61.5));
        // Inserting Bob after Ann makes Bob current and sets Ann's status to 0 while her weight
        // stays.
        users.insertInfo(user("30002", "Bob", 80));
        UserInfo current = users.getCurrentUserInfo();
        assertEquals("30002", current.getUserId());
        assertEquals(80, current.getWeight(), 1e-9);
        assertEquals(0, users.getUserByUserId("30001").getStatus());
        assertEquals(61.5, users.getUserByUserId("30001").getWeight(), 1e-9);

        HrDetailDao hr = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        // day is the start of today in seconds, and the rows below sit at offsets from it.
        long day = DateConvertUtils.getTimesmorning(System.currentTimeMillis() / 1000);
        hr.insertOrReplace(heartRate(MAC, day + 3600, 72));
        hr.insertOrReplace(heartRate(MAC, day + 600, 65));
        // This row has the same MAC and time as the 65 row, so insertOrReplace replaces it and 68
        // is what comes back.
        hr.insertOrReplace(heartRate(MAC, day + 600, 68));
        // Ten minutes before the start of the day falls outside today, and the next row has
        // another MAC, so neither row is in the list.
        hr.insertOrReplace(heartRate(MAC, day - 600, 90));
        hr.insertOrReplace(heartRate("C4:7C:8D:6A:10:02", day + 1200, 99));
        // Passing day + 7200 still selects the whole day. The rows come back in time order, 600
        // before 3600, though they were inserted the other way round.
        List<HrDetailInfo> list = hr.getInfoListOneDay(day + 7200, MAC);
        assertEquals(2, list.size());
        assertEquals(day + 600, list.get(0).getBt_time());
        assertEquals(68, list.get(0).getHeartRate());
        assertEquals(72, list.get(1).getHeartRate());
        assertEquals(MAC, list.get(1).getBt_mac());
        // The user helper wrote its file into a folder named after the current user's id.
        assertTrue(new File(PrivateDataBaseEnums.databasefile.getDataBasePath(), "30002/logic.db").exists());
    }

    static UserInfo user(String id, String name, double weight) {
        UserInfo u = new UserInfo();
        u.setUserId(id);
        u.setUserName(name);
        u.setWeight(weight);
        return u;
    }

    static HrDetailInfo heartRate(String mac, long time, int rate) {
        HrDetailInfo h = new HrDetailInfo();
        h.setBt_mac(mac);
        h.setBt_time(time);
        h.setHeartRate(rate);
        return h;
    }
}
