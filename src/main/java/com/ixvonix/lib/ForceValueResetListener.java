/*
 * Handles a dialog button press by deleting the stored forced value for the key shown in a list
 * row. It then shows a toast asking for an app restart, because the deletion alone does not change
 * the value already in use.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Clears the forced Firebase value of the item shown by the holder.
 */
public final class ForceValueResetListener implements DialogInterface.OnClickListener {
    public final ForceValueAdapter.ViewHolder holder;

    public ForceValueResetListener(final ForceValueAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        ForceValueAdapter.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(viewHolder, "this$0");
        // The preference key is the fixed prefix plus the row's key text, so a row showing "foo"
        // clears "prefFirebaseForceValue_foo".
        String key = "prefFirebaseForceValue_" + viewHolder.keyView.getText();
        Intrinsics.checkNotNullParameter(key, "key");
        // Removing the entry leaves any other forced keys untouched.
        ContextHolder.getPreferences().edit().remove(key).apply();
        int toastFlag = ToastUtil.flag;
        Context context = viewHolder.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        ToastUtil.Companion.makeText(context, "Restart app to take effect.", 1).show();
    }
}
