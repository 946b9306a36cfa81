/*
 * Stand-in for AdColony's V4VC reward (not served): whether a video was watched to the end.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean success;

    public AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
