/*
 * Looks up the chain that shares an instanceId with the stored config's owner. It removes that
 * chain and queues its body for destruction only if the chain is a collision type.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

class EditorDynamicChainRemovalA implements Runnable {
	final LevelEditorScreen screen;

	EditorDynamicChainRemovalA(LevelEditorScreen screen, BodyConfig chainBody) {
		this.screen = screen;
		this.chainBody = chainBody;
	}

	private final BodyConfig chainBody;

	@Override
	public void run() {
		Iterator<Chain> iterator = screen.chains.iterator();
		while (iterator.hasNext()) {
			Chain chain = iterator.next();
			if (chain.instanceId == chainBody.object.instanceId) {
				// A match that is not a collision type is left in place, and the loop keeps
				// scanning the later chains.
				if (chain.isCollisionType()) {
					screen.bodiesToRemove.add(chain.body);
					iterator.remove();
					break;
				}
			}
		}
	}
}
