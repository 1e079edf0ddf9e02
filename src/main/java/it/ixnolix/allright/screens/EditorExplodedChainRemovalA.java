/*
 * Removes the collision-type chain whose instanceId matches the stored config's owner, queuing its
 * body for later destruction. A match of another type stays in the list.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

class EditorExplodedChainRemovalA implements Runnable {
	final LevelEditorScreen screen;

	EditorExplodedChainRemovalA(LevelEditorScreen screen, BodyConfig chainBody) {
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
				// When the match is not a collision type, the loop keeps going and may end without
				// removing anything.
				if (chain.isCollisionType()) {
					screen.bodiesToRemove.add(chain.body);
					iterator.remove();
					break;
				}
			}
		}
	}
}
