/*
 * Sends the install-referrer broadcast to the app and counts the "Promo Install" events it logs
 * under the "Answers" tag, checking that only the cross-promotion referrer is counted.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jalsario.planets.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ReferrerTest extends AppTestBase {

    private long promoInstallsLogged(String referrer) {
        // Clears earlier logs so the count covers only this broadcast.
        ShadowLog.clear();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER");
        // Restricting the broadcast to the app's own package delivers it to the app's receiver.
        broadcast.setPackage(app.getPackageName());
        broadcast.putExtra("referrer", referrer);
        app.sendBroadcast(broadcast);
        idle();
        return ShadowLog.getLogsForTag("Answers").stream()
                .filter(log -> log.msg.contains("Promo Install")).count();
    }

    @Test
    public void countsOnlyCrossPromoInstalls() {
        assertEquals(1, promoInstallsLogged("jalsario_promo"));
        // An ordinary campaign referrer logs no promo install.
        assertEquals(0, promoInstallsLogged("utm_source=google"));
    }
}
