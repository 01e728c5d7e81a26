package com.valtavo.lib;

import static org.junit.Assert.assertNotNull;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherOpensNavigation() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            ActivityController<NavigationActivity> navigation = AppTestSupport.startToNavigation();
            assertNotNull(navigation.get());
        } finally {
            stub.stop();
        }
    }
}
