/*
 * Runnable that removes one ball from activeBalls, matched to target by instanceId rather than by
 * reference. The body is queued in bodies for later handling, the ball is freed to ballPool, and
 * the loop ends after that one removal.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class RemoveBallOnRebornChainA implements Runnable {
    final GameScreen screen;
    private final TrailObject target;

    RemoveBallOnRebornChainA(final GameScreen screen, final TrailObject target) {
        this.screen = screen;
        this.target = target;
    }

    @Override
    public void run() {
        final Iterator<TrailObject> iterator = this.screen.activeBalls.iterator();
        while (iterator.hasNext()) {
            final TrailObject trailObject = iterator.next();
            if (trailObject.instanceId == this.target.instanceId) {
                this.screen.bodies.add(trailObject.body);
                this.screen.ballPool.free(trailObject);
                iterator.remove();
                break;
            }
        }
    }
}
