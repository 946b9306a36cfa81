/*
 * Checks Animation and AnimationSet against hand-computed values, advancing them either through
 * updateTime directly or through AnimationManager's update, which moves every started animation.
 * The manager is a shared singleton, so clearTheManager empties it before each test to keep
 * earlier animations from advancing too. getCurrentValue is expected to be -1 for an animation
 * that has not yet begun.
 */
package com.jalsario.planets.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AnimationTest {
    /**
     * Tolerance for float comparisons.
     */
    private static final float E = 1e-3f;

    @Before
    public void clearTheManager() {
        AnimationManager.getInstance().clearAllAnimations();
    }

    private static float valueAt(InterpolationType type, float time) {
        // Runs 0 to 100 from time 0 to time 1, so a time t is also the fraction done.
        Animation animation = new Animation(0, 100, 0, 1, type);
        animation.startAnimation();
        animation.updateTime(time);
        return animation.getCurrentValue();
    }

    @Test
    public void interpolations() {
        // Expected values fit t, t squared, 1-(1-t)^2, (1-cos(pi t))/2 and t^2(3-2t): 50, 25 and
        // 75 at 0.5, then 14.645 and 15.625 at 0.25.
        assertEquals(50, valueAt(InterpolationType.ELinear, 0.5f), E);
        assertEquals(25, valueAt(InterpolationType.EAccelerate, 0.5f), E);
        assertEquals(75, valueAt(InterpolationType.EDeccelerate, 0.5f), E);
        assertEquals(14.645f, valueAt(InterpolationType.ECosine, 0.25f), E);
        assertEquals(15.625f, valueAt(InterpolationType.ESmoothStep, 0.25f), E);
    }

    @Test
    public void anAnimationEndsOnItsEndValueAndSaysSo() {
        // Starts at time 0.5 and ends at 1.5, so it runs for one second.
        Animation animation = new Animation(0, 100, 0.5f, 1.5f, InterpolationType.ELinear);
        int[] ended = {0};
        animation.addAnimationListener(new Listener() {
            @Override
            public void AnimationEnded(Animation animate) {
                ended[0]++;
            }
        });
        animation.updateTime(0.2f);
        assertEquals("not started, not advanced", -1, animation.getCurrentValue(), E);
        animation.startAnimation();
        // The manager's update reaches time 0.7, which is 0.2 into the one-second run, giving 20.
        AnimationManager.getInstance().update(0.7f);
        assertEquals(20, animation.getCurrentValue(), E);
        // Going far past the end holds the value at 100, and the extra update does not report the
        // end a second time.
        AnimationManager.getInstance().update(5);
        AnimationManager.getInstance().update(1);
        assertEquals(100, animation.getCurrentValue(), E);
        assertFalse(animation.isAnimationRunning());
        assertEquals("said once", 1, ended[0]);
    }

    @Test
    public void aLoopStartsAgainAfterItsDelayAndMayReverse() {
        // Loops with a 0.5 pause between rounds and no reversing.
        Animation loop = new Animation(0, 10, 0, 1, InterpolationType.ELinear, true, 0.5f, false);
        loop.startAnimation();
        loop.updateTime(1);
        assertEquals(10, loop.getCurrentValue(), E);
        // The two 0.3 steps cover the pause and restart the round from 0, so the next 0.5 lands on
        // 5.
        loop.updateTime(0.3f);
        loop.updateTime(0.3f);
        loop.updateTime(0.5f);
        assertEquals("the second round runs like the first", 5, loop.getCurrentValue(), E);

        // Reverses each round with no pause: the 0.1 step only turns it round, and 0.25 more
        // brings it a quarter of the way back from 10, to 7.5.
        Animation reversing = new Animation(0, 10, 0, 1, InterpolationType.ELinear, true, 0, true);
        reversing.startAnimation();
        reversing.updateTime(1);
        reversing.updateTime(0.1f);
        reversing.updateTime(0.25f);
        assertEquals(7.5f, reversing.getCurrentValue(), E);
    }

    @Test
    public void aSetPlaysItsAnimationsOneAfterAnother() {
        Animation first = new Animation(0, 10, 0, 1, InterpolationType.ELinear);
        Animation second = new Animation(100, 200, 0, 1, InterpolationType.ELinear);
        AnimationSet set = new AnimationSet();
        set.playSequentially(new Animation[] {first, second});
        set.startAnimation();
        assertTrue(set.isAnimationRunning());

        AnimationManager.getInstance().update(0.5f);
        assertEquals(5, first.getCurrentValue(), E);
        assertEquals("waits for the first", -1, second.getCurrentValue(), E);
        // This step finishes first; second begins only now, so the next 0.5 takes it halfway, to
        // 150.
        AnimationManager.getInstance().update(0.5f);
        AnimationManager.getInstance().update(0.5f);
        assertEquals(150, second.getCurrentValue(), E);
        AnimationManager.getInstance().update(1);
        assertFalse(set.isAnimationRunning());

        Animation quick = new Animation(0, 1, 0, 0.5f, InterpolationType.ELinear);
        Animation slow = new Animation(0, 1, 0, 1.5f, InterpolationType.ELinear);
        Animation then = new Animation(0, 1, 0, 1, InterpolationType.ELinear);
        AnimationSet together = new AnimationSet();
        // quick and slow run together, and then follows only after both have ended.
        together.playTogether(new Animation[] {quick, slow});
        together.playSequentially(then);
        together.startAnimation();
        // At time 1 slow still has 0.5 left, so then has not started; one more second ends slow
        // and starts then.
        AnimationManager.getInstance().update(1);
        assertFalse("waits for the slower of the two", then.isAnimationRunning());
        AnimationManager.getInstance().update(1);
        assertTrue(then.isAnimationRunning());
    }

    /**
     * Empty AnimationListener so each test overrides only the callback it checks.
     */
    private static class Listener implements AnimationListener {
        public void AnimationStarted(Animation animate) { }

        public void AnimationEnded(Animation animate) { }

        public void AnimationUpdated(Animation animate) { }

        public void AnimationPaused(Animation animate) { }

        public void AnimationUnPaused(Animation animate) { }
    }
}
