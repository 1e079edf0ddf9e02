/*
 * Runnable that looks in the screen's activeBalls for the ball whose instanceId equals target's.
 * It queues that ball's body in bodies rather than destroying it and returns the ball to ballPool.
 * It stops at the first match, and changes nothing if no ball matches.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class RemoveBallOnExplodingChainA implements Runnable {
    final GameScreen screen;
    private final TrailObject target;

    RemoveBallOnExplodingChainA(final GameScreen screen, final TrailObject target) {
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
