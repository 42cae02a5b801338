/*
 * Checks that UrlManage builds account URLs from the stored host of the configured environment.
 * With environment 0 it takes the release host.
 */
package com.zensatix.orangeday.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.shared.SharedPreferencesNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlManageTest {

    @Test
    public void hostsComeFromTheBlockOfTheConfiguredEnvironment() {
        Context c = RuntimeEnvironment.getApplication();
        // The environment value must be 0, or the release host would not be the expected choice.
        assertEquals(0, c.getResources().getInteger(R.integer.environment));
        SharedPreferencesNet.setSharedStringData(c, SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT, "http://release");
        SharedPreferencesNet.setSharedStringData(c, SharedPreferencesNet.HTTP_URL_DEVELOP_ACCOUNT, "http://develop");
        assertEquals("http://release/login", UrlManage.getAccountHost(c, "/login"));
    }
}
