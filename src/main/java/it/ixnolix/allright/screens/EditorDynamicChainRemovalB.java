/*
 * Removes the chain that shares an instanceId with the stored config's owner and queues its body
 * for destruction. This happens only when that chain is a collision type.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

class EditorDynamicChainRemovalB implements Runnable {
	final LevelEditorScreen screen;

	EditorDynamicChainRemovalB(LevelEditorScreen screen, BodyConfig chainBody) {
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
				// A non-collision match is skipped and the search goes on. If no match is found,
				// nothing is removed.
				if (!chain.isCollisionType()) {
					continue;
				}
				screen.bodiesToRemove.add(chain.body);
				iterator.remove();
				break;
			}
		}
	}
}
