/*
 * Hosts a libGDX live wallpaper and turns touch input into a horizontal scroll offset and tap
 * events. onCreateApplication builds the FishGame, registers it with the application singleton,
 * and then initializes libGDX with it. The custom engine sends every touch event both to a
 * GestureDetector, which handles flings, and to its own drag and tap logic. Drags shift
 * totalTouchOffsetScreenX by the finger's movement, and flings start a short decelerating
 * Animation that moves it by a fixed step; both write through a setter that clamps to the game's
 * camera range. A short press stores its position and sets touchDetected, which stays set until
 * setTouchHandled is called.
 */
package com.jalsario.planets.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.jalsario.planets.animation.Animation;
import com.jalsario.planets.animation.AnimationListener;
import com.jalsario.planets.animation.InterpolationType;
import com.jalsario.planets.application.FishApplication;

public class AquariumWallpaper extends AndroidLiveWallpaperService {
    private long motionStartedStampMS;
    private long motionDurationStampMS;
    /**
     * A press whose time from down to up is at most 200 ms counts as a tap.
     */
    private static long motionDurationForTapMS = 200;

    private float prevMoveScreenX = 0;
    /**
     * Horizontal scroll offset in screen pixels. Drag and fling code both write it, and it is
     * always written through setTotalTouchOffsetScreenX.
     */
    private float totalTouchOffsetScreenX = 0;
    private float lastTouchPosX;
    private float lastTouchPosY;
    private boolean touchDetected = false;

    private FishGame fishGame;


    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // createGame runs before initialize, so fishGame is already set when touch events start
        // clamping against it.
        initialize(createGame(), createConfig());
    }

    public ApplicationListener createGame() {
        fishGame = new FishGame(this);
        FishApplication.getInstance().setGame(fishGame);
        // Unless create has already run, currentScreen is still null here, getScreenWidth returns
        // 0, and the offset starts at 0.
        totalTouchOffsetScreenX = fishGame.getScreenWidth() / 2;
        return fishGame;
    }

    public AndroidApplicationConfiguration createConfig() {
        return new AndroidApplicationConfiguration();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new AquariumAndroidWallpaperEngine();
    }

    public float getTotalTouchOffsetScreenX() {
        return totalTouchOffsetScreenX;
    }

    public void setTotalTouchOffsetScreenX(float totalTouchOffsetScreenX) {
        // Every write is clamped, so neither drags nor fling frames can scroll past the camera
        // range.
        this.totalTouchOffsetScreenX = adjustTotalTouchOffsetScreenX(totalTouchOffsetScreenX);
    }

    private void setTouchDetected() {
        this.touchDetected = true;
    }

    public boolean getTouchDetected() {
        return touchDetected;
    }

    /**
     * Clearing the flag means each tap is reported only once to whoever polls getTouchDetected.
     */
    public void setTouchHandled() {
        this.touchDetected = false;
    }

    /**
     * Clamps to the current camera range, with the minimum checked first and the maximum second.
     * For example, with min 0 and max 720, an input of -30 becomes 0 and 800 becomes 720. With no
     * game, or no screen yet, the result is 0.
     */
    public float adjustTotalTouchOffsetScreenX(float screenOffsetX) {
        if (fishGame == null) {
            screenOffsetX = 0;
        } else {
            if (screenOffsetX < fishGame.getCameraMinScreenX()) {
                screenOffsetX = fishGame.getCameraMinScreenX();
            }
            if (screenOffsetX > fishGame.getCameraMaxScreenX()) {
                screenOffsetX = fishGame.getCameraMaxScreenX();
            }
        }
        return screenOffsetX;
    }

    public float getLastTouchPosX() {
        return lastTouchPosX;
    }

    private void setLastTouchPosX(float lastTouchPosX) {
        this.lastTouchPosX = lastTouchPosX;
    }

    public float getLastTouchPosY() {
        return lastTouchPosY;
    }

    private void setLastTouchPosY(float lastTouchPosY) {
        this.lastTouchPosY = lastTouchPosY;
    }

    /**
     * Wallpaper engine that enables touch events and converts them into offset changes and tap
     * flags on the enclosing service.
     */
    private class AquariumAndroidWallpaperEngine extends AndroidLiveWallpaperService.AndroidWallpaperEngine {
        private GestureDetector gestureDetector;
        private View.OnTouchListener gestureListener;
        private Animation swipeAnim = null;
        private boolean touchDetected = false;

        /**
         * A fling counts only if the vertical drift is at most 250 px, the horizontal travel is
         * over 25 px, and the horizontal speed is over 200 px/s. Each accepted fling moves the
         * offset by 360.
         */
        private static final int SWIPE_MIN_DISTANCE = 25;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        private static final int SCROLL_OFFSET = 360;

        public AquariumAndroidWallpaperEngine() {
            super();
            setTouchEventsEnabled(true);
            // The enclosing service serves as the Context for the detector.
            gestureDetector = new GestureDetector(AquariumWallpaper.this, new GestureListener());

            gestureListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            };
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Each event reaches the detector first, so onFling sees the whole down-move-up
            // sequence. The listener ignores the view argument, so null is passed.
            gestureListener.onTouch(null, event);

            int evtAction = event.getAction();
            float moveScreenX = event.getX();
            if (evtAction == MotionEvent.ACTION_DOWN) {
                // A new touch stops a running fling, so the fling no longer writes over the drag.
                if (swipeAnim != null) {
                    swipeAnim.stopAnimation();
                }
                motionStartedStampMS = System.currentTimeMillis();
                prevMoveScreenX = moveScreenX;
            } else if (evtAction == MotionEvent.ACTION_MOVE) {
                // Moving the finger left raises the offset. For example, prev 300, now 280 and
                // offset 500 give 520, clamped afterwards.
                setTotalTouchOffsetScreenX(totalTouchOffsetScreenX + prevMoveScreenX - moveScreenX);
                prevMoveScreenX = moveScreenX;
            } else if (evtAction == MotionEvent.ACTION_UP) {
                // Only duration is checked, so a quick short drag under 200 ms both scrolls and
                // records a tap at the up position.
                motionDurationStampMS = System.currentTimeMillis() - motionStartedStampMS;
                if (motionDurationStampMS <= motionDurationForTapMS) {
                    setLastTouchPosX(event.getX());
                    setLastTouchPosY(event.getY());
                    setTouchDetected();
                }
            }

        }

        /**
         * Turns horizontal flings into animated offset changes. Any exception inside is swallowed.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {

                try {
                    if (Math.abs(e1.getY() - e2.getY()) <= SWIPE_MAX_OFF_PATH) {
                        // A leftward fling, where the start x is greater than the end x, animates
                        // the offset up by 360 over 0.4 s. For example, 100 runs to 460, and each
                        // frame's value is clamped by the setter.
                        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            if (swipeAnim != null) {
                                swipeAnim.stopAnimation();
                            }
                            // Any previous fling was stopped above, so only one animation writes
                            // the offset at a time.
                            swipeAnim = new Animation(totalTouchOffsetScreenX,
                                    totalTouchOffsetScreenX + SCROLL_OFFSET, 0, 0.4f, InterpolationType.EDeccelerate);
                            swipeAnim.addAnimationListener(new AnimationListener() {

                                @Override
                                public void AnimationStarted(Animation animate) {

                                }

                                @Override
                                public void AnimationEnded(Animation animate) {

                                }

                                @Override
                                public void AnimationUpdated(Animation animate) {
                                    // Each animation frame writes through the clamping setter.
                                    setTotalTouchOffsetScreenX(animate.getCurrentValue());
                                }

                                @Override
                                public void AnimationPaused(Animation animate) {

                                }

                                @Override
                                public void AnimationUnPaused(Animation animate) {

                                }

                            });
                            swipeAnim.startAnimation();
                        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            if (swipeAnim != null) {
                                swipeAnim.stopAnimation();
                            }
                            swipeAnim = new Animation(totalTouchOffsetScreenX,
                                    totalTouchOffsetScreenX - SCROLL_OFFSET, 0, 0.4f, InterpolationType.EDeccelerate);
                            swipeAnim.addAnimationListener(new AnimationListener() {

                                @Override
                                public void AnimationStarted(Animation animate) {

                                }

                                @Override
                                public void AnimationEnded(Animation animate) {

                                }

                                @Override
                                public void AnimationUpdated(Animation animate) {
                                    setTotalTouchOffsetScreenX(animate.getCurrentValue());
                                }

                                @Override
                                public void AnimationPaused(Animation animate) {

                                }

                                @Override
                                public void AnimationUnPaused(Animation animate) {

                                }

                            });
                            swipeAnim.startAnimation();
                        }
                    }
                } catch (Exception e) {
                }

                // onTouchEvent discards this result.
                return false;
            }
        }
    }
}
