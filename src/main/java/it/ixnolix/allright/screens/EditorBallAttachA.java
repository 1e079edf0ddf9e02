/*
 * Queued action that takes the owners of the two stored body configs as a Chain and a TrailObject
 * and passes them to the screen's tryAttach.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.TrailObject;

class EditorBallAttachA implements Runnable {
	final LevelEditorScreen screen;

	EditorBallAttachA(LevelEditorScreen screen, BodyConfig chainBody, BodyConfig pieceBody) {
		this.screen = screen;
		this.chainBody = chainBody;
		this.pieceBody = pieceBody;
	}

	private final BodyConfig chainBody;

	private final BodyConfig pieceBody;

	@Override
	public void run() {
		// The casts fail if either config owns an object of another type. The third argument is
		// always null.
		screen.tryAttach((Chain) chainBody.object, (TrailObject) pieceBody.object, null);
	}
}
