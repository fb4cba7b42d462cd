package com.fenvobex.coloringbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvobex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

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
