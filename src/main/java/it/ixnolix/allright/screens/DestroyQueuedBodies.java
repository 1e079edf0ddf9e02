/*
 * Posted by fixedUpdate when removed balls or chains queued their bodies; it destroys them outside
 * the world step.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.physics.box2d.Body;

class DestroyQueuedBodies implements Runnable {
    final GameScreen screen;

    DestroyQueuedBodies(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        for (final Body body : this.screen.bodies) {
            this.screen.game.world.destroyBody(body);
        }
        // Emptying the queue keeps a body from being destroyed twice.
        this.screen.bodies.clear();
    }
}
