/*
 * Runnable that searches activeBalls for the ball carrying target's instanceId. It adds that
 * ball's body to the bodies queue, frees the ball to ballPool and removes it through the iterator.
 * It stops after one match, and leaves everything unchanged when there is none.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class RemoveBallOnRebornDynamicB implements Runnable {
    final GameScreen screen;
    private final TrailObject target;

    RemoveBallOnRebornDynamicB(final GameScreen screen, final TrailObject target) {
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
