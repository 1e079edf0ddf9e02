/*
 * Runnable that removes from activeBalls the first ball whose instanceId matches target's. It
 * queues that ball's body in bodies instead of destroying it on the spot, then frees the ball into
 * ballPool. The method does nothing if activeBalls holds no such ball.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class RemoveBallOnRebornDynamicA implements Runnable {
    final GameScreen screen;
    private final TrailObject target;

    RemoveBallOnRebornDynamicA(final GameScreen screen, final TrailObject target) {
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
