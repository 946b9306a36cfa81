package com.jalsario.planets;

import static org.junit.Assert.*;

import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.wallpaper.FishGame;
import com.jalsario.planets.wallpaper.AquariumScreen;
import com.parse.ParseReset;

import host.WallpaperHost;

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
    public void wallpaper() {
        WallpaperHost host = new WallpaperHost(480, 800);
        host.frames(30);
        AquariumScreen screen = (AquariumScreen) ((FishGame) host.game).getScreen();
        System.out.println("SCREEN " + screen + " loading=" + screen.loading);
        host.stop();
    }
}
