/*
 * Has the same behavior as AttachRingA: when run, it passes the cast chain and trail objects and
 * null to screen.attachRing.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.objects.Chain;

class AttachRingB implements Runnable {
    final GameScreen screen;
    private final BodyConfig chainConfig;
    private final BodyConfig trailConfig;

    AttachRingB(final GameScreen screen, final BodyConfig chainConfig, final BodyConfig trailConfig) {
        this.screen = screen;
        this.chainConfig = chainConfig;
        this.trailConfig = trailConfig;
    }

    @Override
    public void run() {
        // The casts are checked only at this point, not when the runnable is built.
        this.screen.attachRing((Chain) this.chainConfig.object, (TrailObject) this.trailConfig.object, null);
    }
}
