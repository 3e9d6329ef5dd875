/*
 * Handles the outcome of a login attempt started from a fragment, which supplies only the string
 * lookup. On failure it shows a long toast with the log_in_failed text and sets the sync state to
 * FAILED; on success it sets the state to SYNCED.
 */
package com.ixvonix.lib;

import androidx.fragment.app.FragmentActivity;

import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.activity.PaintingTaskListActivity;

public final class LoginResultCallback implements PreferenceHelper.LoginCallback {
    public final FragmentActivity activity;
    public final LoginFragment resources;

    public LoginResultCallback(final FragmentActivity activity, final LoginFragment resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public final void onError(final Throwable t) {
        jr1.f(t, "error");
        ToastHelper.Companion.makeText(this.activity, this.resources.getString(R.string.log_in_failed), 1).show();
        PreferenceHelper.INSTANCE.setSyncState(this.activity, "FAILED");
    }

    /**
     * Only a PaintingTaskListActivity host gets its sync timer started; for any other activity,
     * success just records the state.
     */
    @Override
    public final void onSuccess() {
        PreferenceHelper.INSTANCE.setSyncState(this.activity, "SYNCED");
        final PaintingTaskListActivity paintingTaskListActivity;
        if (this.activity instanceof PaintingTaskListActivity) {
            paintingTaskListActivity = (PaintingTaskListActivity) this.activity;
        } else {
            paintingTaskListActivity = null;
        }
        if (paintingTaskListActivity != null) {
            paintingTaskListActivity.startSyncTimer();
        }
    }
}
