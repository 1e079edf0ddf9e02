package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.TrailObject;

/**
 * Does the same work as EditorBallAttachA with the same arguments. The owners are taken from the
 * configs only when run() executes, not when the task is built.
 */
class EditorBallAttachB implements Runnable {
	final LevelEditorScreen screen;

	EditorBallAttachB(LevelEditorScreen screen, BodyConfig chainBody, BodyConfig pieceBody) {
		this.screen = screen;
		this.chainBody = chainBody;
		this.pieceBody = pieceBody;
	}

	private final BodyConfig chainBody;

	private final BodyConfig pieceBody;

	@Override
	public void run() {
		// Same as EditorBallAttachA: tries to attach the piece's owner to the chain's owner,
		// passing null as the third argument.
		screen.tryAttach((Chain) chainBody.object, (TrailObject) pieceBody.object, null);
	}
}
