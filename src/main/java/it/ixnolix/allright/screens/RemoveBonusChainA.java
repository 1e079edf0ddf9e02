package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

/**
 * Deferred removal of the removable chain matching chainConfig's owner id, with a bonus hit
 * reported on bonus levels.
 */
class RemoveBonusChainA implements Runnable {
    final GameScreen screen;
    private final BodyConfig chainConfig;
    private final BodyConfig trailConfig;

    RemoveBonusChainA(final GameScreen screen, final BodyConfig chainConfig, final BodyConfig trailConfig) {
        this.screen = screen;
        this.chainConfig = chainConfig;
        this.trailConfig = trailConfig;
    }

    @Override
    public void run() {
        final Iterator<Chain> iterator = this.screen.activeChains.iterator();
        while (iterator.hasNext()) {
            final Chain chain = iterator.next();
            // A chain that is not removable stays in activeChains.
            if (chain.instanceId == this.chainConfig.object.instanceId && chain.isCollisionType()) {
                // The hit is reported only when a matching chain is actually removed, so a chain
                // that is already gone reports nothing.
                if (this.screen.bonusLevel) {
                    // This passes the config owners, not the list entry: trailConfig's owner must
                    // be a TrailObject and chainConfig's a Chain, or the cast throws
                    // ClassCastException.
                    this.screen.game.bonusRound.onBonusHit((TrailObject) this.trailConfig.object, (Chain) this.chainConfig.object);
                }
                // The body is queued rather than destroyed now; the chain returns to chainPool,
                // and iterator.remove keeps the list consistent.
                this.screen.bodies.add(chain.body);
                // chain.body is read before free, so the queued body is the one this chain owned
                // before the pool reuses it.
                this.screen.chainPool.free(chain);
                iterator.remove();
                break;
            }
        }
    }
}
