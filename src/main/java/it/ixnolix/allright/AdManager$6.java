package it.ixnolix.allright;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Opens the snapshot off the UI thread, then writes the current game into it.
 */
class AdManager$6 extends AsyncTask {
    final AdManager manager;
    private final SnapshotMetadata snapshotMetadata;

    AdManager$6(AdManager manager, SnapshotMetadata snapshotMetadata) {
        this.manager = manager;
        this.snapshotMetadata = snapshotMetadata;
    }

    @Override
    protected Object doInBackground(Object... objArr) {
        return openSnapshot((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onSnapshotOpened((Snapshots.OpenSnapshotResult) obj);
    }

    protected Snapshots.OpenSnapshotResult openSnapshot(Void... params) {
        // With no metadata it opens by name and creates the snapshot if missing.
        if (this.snapshotMetadata == null) {
            Log.i("ALLRIGHT", "Calling open with " + this.manager.launcher.snapshotName);
            return (Snapshots.OpenSnapshotResult) Games.Snapshots.open(this.manager.launcher.googleApiClient, this.manager.launcher.snapshotName, true).await();
        }
        Log.i("ALLRIGHT", "Calling open with " + this.snapshotMetadata);
        return (Snapshots.OpenSnapshotResult) Games.Snapshots.open(this.manager.launcher.googleApiClient, this.snapshotMetadata).await();
    }

    protected void onSnapshotOpened(Snapshots.OpenSnapshotResult result) {
        // Conflicts are resolved before writing; a null result means nothing is saved and the
        // error is logged.
        Snapshot saved = this.manager.resolveSnapshot(result, 0);
        if (saved != null) {
            Log.i("ALLRIGHT", this.manager.createSavedGame(saved));
        } else {
            Log.e("ALLRIGHT", "Error opening snapshot: " + result.toString());
        }
    }
}
