/*
 * Defers a call to screen.attachRing with the chain and trail objects of two body configs and a
 * null third argument. The casts happen only when run.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.objects.Chain;

class AttachRingA implements Runnable {
    final GameScreen screen;
    private final BodyConfig chainConfig;
    private final BodyConfig trailConfig;

    AttachRingA(final GameScreen screen, final BodyConfig chainConfig, final BodyConfig trailConfig) {
        this.screen = screen;
        this.chainConfig = chainConfig;
        this.trailConfig = trailConfig;
    }

    @Override
    public void run() {
        // Throws ClassCastException if either config's object is not of the expected type.
        this.screen.attachRing((Chain) this.chainConfig.object, (TrailObject) this.trailConfig.object, null);
    }
}
