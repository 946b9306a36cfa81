/*
 * A libGDX Game that, on create, builds one screen for the application's current scene, stores it
 * by scene name and shows it. The wallpaper reads the screen's camera range and width through the
 * getters, which return 0 until create has set currentScreen.
 */
package com.jalsario.planets.wallpaper;

import com.badlogic.gdx.Game;
import com.model.SceneInfo;
import com.jalsario.planets.application.FishApplication;

import java.util.HashMap;
import java.util.Map;

public class FishGame extends Game {
    private AquariumWallpaper aquariumWallpaper;

    /**
     * Screens keyed by scene name. Only create adds to the map, and it adds one entry.
     */
    private Map<String, AquariumScreen> screensMap = new HashMap<>();
    private AquariumScreen currentScreen;

    public FishGame(AquariumWallpaper aquariumWallpaper) {
        this.aquariumWallpaper = aquariumWallpaper;
    }

    @Override
    public void create() {

        FishApplication application = FishApplication.getInstance();

        SceneInfo scene = application.getCurrentScene();
        // Screen construction is delegated to the application singleton, which receives the
        // wallpaper, the scene and this game.
        currentScreen = application.createNewScreen(aquariumWallpaper, scene, this);
        screensMap.put(scene.getName(), currentScreen);

        setScreen(currentScreen);
    }

    /**
     * The zero fallbacks make the wallpaper's clamp collapse to 0 before a screen exists.
     */
    public float getCameraMinScreenX() {
        return currentScreen == null ? 0 : currentScreen.getCameraMinScreenX();
    }

    public float getCameraMaxScreenX() {
        return currentScreen == null ? 0 : currentScreen.getCameraMaxScreenX();
    }

    public int getScreenWidth() {
        return currentScreen == null ? 0 : currentScreen.getScreenWidth();
    }

}
