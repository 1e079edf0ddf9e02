/*
 * Runnable that removes the first ball in activeBalls whose instanceId equals target's. The ball's
 * body goes into the bodies queue and the ball back to ballPool. Removal goes through the iterator
 * so the list stays valid. No match leaves everything unchanged.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class RemoveBallOnExplodingChainB implements Runnable {
    final GameScreen screen;
    private final TrailObject target;

    RemoveBallOnExplodingChainB(final GameScreen screen, final TrailObject target) {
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
