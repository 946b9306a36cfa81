package com.jalsario.planets;

import static org.junit.Assert.*;

import com.jalsario.planets.application.FishApplication;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @After
    public void tearDown() {
        ParseReset.reset();
    }

    @Test
    public void starts() {
        FishApplication app = (FishApplication) RuntimeEnvironment.getApplication();
        assertEquals(4, app.getScenes().size());
    }

    @Test
    public void startsAgain() {
        FishApplication app = (FishApplication) RuntimeEnvironment.getApplication();
        assertEquals("forest", app.getCurrentScene().getName());
    }
}
