/*
 * Stand-in for an AdColony V4VC ad (not served): no ad is ever ready.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd {
    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
