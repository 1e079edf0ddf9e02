package it.ixnolix.allright;

import com.badlogic.gdx.Gdx;

import it.ixnolix.allright.services2.ScreenListener;

/**
 * Offers a palette unlock for watching a video ad.
 */
class AllRightGame$5 implements ScreenListener {
    final AllRightGame game;
    private final int palette;

    AllRightGame$5(AllRightGame game, int i) {
        this.game = game;
        this.palette = i;
    }

    @Override
    public void onShow() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showPaletteVideoAdsDialog YES");
        }
        if (AllRightGame.platformServices.isEnabled()) {
            if (Globals.debug) {
                Gdx.app.log("ALLRIGHT_MAIN", "Show video ads for palette: " + this.palette);
            }
            // Stored first, so the reward callback knows which palette to apply once the ad
            // finishes.
            this.game.pendingPalette = this.palette;
            this.game.showRewardAd(true, this.game.menuKeyHandler, 2);
            // Zero-pads the palette to two digits for analytics, e.g. 7 becomes "07" and 12 stays
            // "12".
            AllRightGame.platformServices.trackEvent(Globals.AnalyticsCategory.COLOR_PALETTE, Globals.AnalyticsAction.COLOR_PALETTE_VIDEO_ADS, this.palette >= 10 ? String.valueOf(this.palette) : "0" + String.valueOf(this.palette), 0L);
            return;
        }
        // Without an ad service, only an explanatory dialog is shown and no palette is marked
        // pending.
        AllRightGame.showNativeDialog("Video ads not available", "Check your internet connection and try again.", "OK", null, null, null);
    }

    @Override
    public void onHide() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showPaletteVideoAdsDialog NO");
        }
    }

    @Override
    public void onDispose() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showPaletteVideoAdsDialog NEVER");
        }
    }
}
