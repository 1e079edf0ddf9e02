package it.ixnolix.allright;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import it.ixnolix.allright.utils.Action;
import it.ixnolix.allright.utils.DelayAction;
import it.ixnolix.allright.utils.FadeInStep;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads the saved game in the background, then moves to the menu on the main thread.
 */
class AdManager$5 extends AsyncTask {
    final AdManager manager;
    private final SnapshotMetadata snapshotMetadata;

    AdManager$5(AdManager manager, SnapshotMetadata snapshotMetadata) {
        this.manager = manager;
        this.snapshotMetadata = snapshotMetadata;
    }

    @Override
    protected Object doInBackground(Object... x0) {
        // await() blocks, so opening must run here and not on the UI thread.
        return loadSnapshot((Void[]) x0);
    }

    @Override
    protected void onPostExecute(Object x0) {
        onSnapshotLoaded((Integer) x0);
    }

    protected Integer loadSnapshot(Void... params) {
        Snapshots.OpenSnapshotResult opResult;
        // Without usable metadata it opens by name and creates the snapshot if missing.
        if (this.snapshotMetadata == null || this.snapshotMetadata.getUniqueName() == null) {
            Log.i("ALLRIGHT", "Opening snapshot by name: " + this.manager.launcher.snapshotName);
            opResult = (Snapshots.OpenSnapshotResult) Games.Snapshots.open(this.manager.launcher.googleApiClient, this.manager.launcher.snapshotName, true).await();
        } else {
            Log.i("ALLRIGHT", "Opening snapshot by metadata: " + this.snapshotMetadata);
            opResult = (Snapshots.OpenSnapshotResult) Games.Snapshots.open(this.manager.launcher.googleApiClient, this.snapshotMetadata).await();
        }
        int status = opResult.getStatus().getStatusCode();
        Snapshot snapshot = null;
        Log.i("ALLRIGHT", "Opening snapshot phase 2");
        // 0 is success; 4004 is a conflict, tried once through resolveSnapshot.
        if (status == 0) {
            snapshot = opResult.getSnapshot();
        } else if (status == 4004) {
            Log.w("ALLRIGHT", "Conflicting Snapshots");
            snapshot = this.manager.resolveSnapshot(opResult, 0);
            if (snapshot != null) {
                // A resolved conflict counts as success for the post-execute step.
                status = 0;
            } else {
                Log.w("ALLRIGHT", "Conflict was not resolved automatically");
            }
        } else {
            Log.e("ALLRIGHT", "Error while loading: " + status);
        }
        Log.i("ALLRIGHT", "Opening snapshot phase 3");
        // Read errors are only logged; the status returned is unchanged.
        if (snapshot != null) {
            try {
                this.manager.applySavedGame(snapshot);
            } catch (IOException e) {
                Log.e("ALLRIGHT", "Error while reading snapshot contents: " + e.getMessage());
            }
        }
        return Integer.valueOf(status);
    }

    protected void onSnapshotLoaded(Integer SnapshotStatus) {
        Log.i("ALLRIGHT", "Snapshot loaded: " + SnapshotStatus);
        // 4000, 4002 and 4005 only log, plus a toast in debug builds.
        if (SnapshotStatus.intValue() == 4000) {
            Log.i("ALLRIGHT", "Error: Snapshot not found");
            if (Globals.debug) {
                Toast.makeText(this.manager.launcher, "Error: Snapshot not found", 0).show();
            }
        } else if (SnapshotStatus.intValue() == 4002) {
            Log.i("ALLRIGHT", "Error: Snapshot contents unavailable");
            if (Globals.debug) {
                Toast.makeText(this.manager.launcher, "Error: Snapshot contents unavailable", 0).show();
            }
        } else if (SnapshotStatus.intValue() == 4005) {
            Log.i("ALLRIGHT", "Error: Snapshot folder unavailable");
            if (Globals.debug) {
                Toast.makeText(this.manager.launcher, "Error: Snapshot folder unavailable.", 0).show();
            }
        } else if (SnapshotStatus.intValue() == 0) {
            if (Globals.debug) {
                Toast.makeText(this.manager.launcher, "Save game loaded", 1).show();
            }
            ArrayList<Action> steps = new ArrayList<>();
            // Waits 0.4 s and then fades in for 0.4 s when moving to the menu.
            steps.add(new DelayAction(0.4f));
            steps.add(new FadeInStep(0.4f));
            this.manager.game.transitionScreen.start(AllRightGame.instance.getScreen(), this.manager.game.menuScreen, steps);
            AllRightGame.instance.setScreen(this.manager.game.transitionScreen);
            AllRightGame.setBannerVisible(true);
            this.manager.game.menuScreen.refresh();
        }
    }
}
