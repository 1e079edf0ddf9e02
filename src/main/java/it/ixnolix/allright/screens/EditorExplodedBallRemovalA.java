/*
 * Removes the ball whose instanceId equals the stored ball's from the screen's list. Its body
 * joins the destruction queue and the object returns to the ball pool.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class EditorExplodedBallRemovalA implements Runnable {
	final LevelEditorScreen screen;

	EditorExplodedBallRemovalA(LevelEditorScreen screen, TrailObject ball) {
		this.screen = screen;
		this.ball = ball;
	}

	private final TrailObject ball;

	@Override
	public void run() {
		Iterator<TrailObject> iterator = screen.balls.iterator();
		while (iterator.hasNext()) {
			TrailObject trailObject = iterator.next();
			if (trailObject.instanceId == ball.instanceId) {
				// Queuing happens before free, since free makes the object available for reuse.
				screen.bodiesToRemove.add(trailObject.body);
				screen.ballPool.free(trailObject);
				iterator.remove();
				break;
			}
		}
	}
}
