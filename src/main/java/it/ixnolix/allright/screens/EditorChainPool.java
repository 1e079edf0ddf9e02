/*
 * libGDX pool of Chain objects. Obtain calls newObject only when no freed chain is left, and
 * newObject creates a Chain and logs the growth in debug mode.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.Chain;

class EditorChainPool extends Pool<Chain> {
	final LevelEditorScreen screen;

	EditorChainPool(LevelEditorScreen screen, int initialCapacity) {
		super(initialCapacity);
		this.screen = screen;
	}

	@Override
	protected Chain newObject() {
		return newChain();
	}

	protected Chain newChain() {
		if (Globals.debug) {
			System.out.println("chainPool expanded");
		}
		return new Chain();
	}
}
