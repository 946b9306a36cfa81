/*
 * Stand-in for Vungle's AdConfig (not served).
 */
package com.vungle.publisher;

public class AdConfig {
    private boolean incentivized;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }
}
