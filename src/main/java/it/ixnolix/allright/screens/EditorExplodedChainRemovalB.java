/*
 * Looks up the chain whose instanceId equals that of the stored config's owner. If it is a
 * collision type, its body is queued for destruction and the chain is removed from the list.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

class EditorExplodedChainRemovalB implements Runnable {
	final LevelEditorScreen screen;

	EditorExplodedChainRemovalB(LevelEditorScreen screen, BodyConfig chainBody) {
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
				// The break ends the search after the first collision-type match. Other matches
				// are passed over.
				if (chain.isCollisionType()) {
					screen.bodiesToRemove.add(chain.body);
					iterator.remove();
					break;
				}
			}
		}
	}
}
