/*
 * Lists the keys whose remote-config values are forced in the app's preferences, one plain
 * TextView each, and opens a reset dialog for a tapped key.
 */
package com.ixvonix.lib

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.norsalix.art.utils.FirebaseRemoteConfigManager

/** Lists the remote-config keys forced on this device; tapping one offers to clear its forced value. */
class ForceValueAdapter : RecyclerView.Adapter<ForceValueAdapter.ViewHolder>() {
    /**
     * Read once when the adapter is made. For example, a stored FORCE_VALUE_PREFIX + "foo" is
     * listed as "foo", and the keys are in sorted order.
     */
    private val keys = ContextHolder.getPreferences().all.keys
        .filter { it.startsWith(FirebaseRemoteConfigManager.FORCE_VALUE_PREFIX) }
        .map { it.removePrefix(FirebaseRemoteConfigManager.FORCE_VALUE_PREFIX) }.sorted()

    class ViewHolder(@JvmField val keyView: TextView) : RecyclerView.ViewHolder(keyView) {
        init {
            // Set once per holder; the title is read at tap time, so it is the key the holder
            // shows now.
            keyView.setOnClickListener {
                AlertDialog.Builder(keyView.context).setTitle(keyView.text)
                    .setPositiveButton("Reset", ForceValueResetListener(this))
                    .setNegativeButton(android.R.string.cancel, null).show()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.keyView.text = keys[position]
    }

    override fun getItemCount() = keys.size
}
