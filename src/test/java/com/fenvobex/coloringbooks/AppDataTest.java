/*
 * Runs the application under Robolectric, with a stub server held for the whole class and the app
 * state reset before each test. The test waits up to ten seconds for the static app list to fill
 * from that server, then checks the first entry's name and the fourth entry's package.
 */
package com.fenvobex.coloringbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Before
    public void freshApp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void theAppListIsLoadedAtStartFromTheAppDataServer() throws Exception {
        assertTrue(TestApp.until(() -> !AdultColoringBookAplication.listApp.isEmpty(), 10000));
        assertEquals("Color Garden", AdultColoringBookAplication.listApp.get(0).getName());
        assertEquals("com.fenvobex.coloringbooks", AdultColoringBookAplication.listApp.get(3).getPackageName());
    }
}
