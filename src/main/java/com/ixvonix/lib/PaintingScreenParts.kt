/*
 * Builds the painting screen's smaller parts: a colour-swatch list adapter, two dialog fragments
 * that hand the user's choice back through listener interfaces, a looping music player, and
 * holders for the loading cover. Each dialog reads the arguments that its newInstance stores, so
 * it must be created through newInstance. The adapter's selection, lock and count fields are plain
 * state that a bind reads; setting them redraws nothing until the list is rebound. MusicPlayer
 * needs start before pause or resume have any effect, and release ends it.
 */
package com.ixvonix.lib

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R

/** The colour list under the picture: one numbered swatch a group; the selected one is marked. */
class GroupIdAdapter(private val context: Context) : RecyclerView.Adapter<GroupIdAdapter.Holder>() {
    fun interface OnItemClickListener {
        fun onItemClick(item: GroupItem)
    }

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Copied, so later changes to the caller's list do not reach the adapter until submitList runs
     * again.
     */
    private var items: List<GroupItem> = emptyList()
    /**
     * -1 selects no swatch unless a group uses that id. Changing any of these fields does not
     * notify the adapter, so the caller must rebind for the change to show.
     */
    var selectedGroupId = -1
    var isLocked = false
    var groupSectionCount = 0
    var groupExecutedCount = 0
    var onItemClickListener: OnItemClickListener? = null

    fun submitList(list: List<GroupItem>) {
        items = list.toList()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): GroupItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // A 48 dp square in pixels: at density 2 that is 96 px, with a 12 px margin on each side.
        val size = (48 * parent.resources.displayMetrics.density).toInt()
        val view = TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(size / 8, size / 8, size / 8, size / 8) }
            gravity = Gravity.CENTER
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val view = holder.view
        val selected = item.groupId == selectedGroupId
        // Only the selected swatch shows progress, and only when the group has sections: group 5
        // with 3 of 10 done reads "5", then "3/10" on the next line.
        view.text = if (selected && groupSectionCount > 0) "${item.groupId}\n$groupExecutedCount/$groupSectionCount" else item.groupId.toString()
        // The tint is cleared so that the plain background colour shows unaltered.
        view.backgroundTintList = null
        view.setBackgroundColor(item.color)
        // The weights sum to 1000, so the threshold is a weighted brightness of 128 out of 255.
        // Yellow (255, 255, 0) gives 225930 and gets black text; blue (0, 0, 255) gives 29070 and
        // gets white text.
        val light = Color.red(item.color) * 299 + Color.green(item.color) * 587 + Color.blue(item.color) * 114 > 128000
        view.setTextColor(if (light) Color.BLACK else Color.WHITE)
        view.isSelected = selected
        view.scaleX = if (selected) 1.15f else 1f
        view.scaleY = view.scaleX
        // A locked list is only dimmed here; clicks still reach the listener, which decides what
        // to do with them.
        view.alpha = if (isLocked) 0.5f else 1f
        // The listener is read when the click happens, so one set after binding still receives
        // clicks.
        view.setOnClickListener { onItemClickListener?.onItemClick(item) }
    }
}

/** Asks before leaving a picture painted half-way or more. */
class ExitConfirmDialog : DialogFragment() {
    fun interface Listener {
        fun onConfirm()
    }

    var onConfirmListener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws if the dialog was not built by newInstance, because no arguments would be
        // set.
        val percentage = requireArguments().getInt(ARG_PERCENTAGE)
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.exit_confirm_message, percentage))
            .setPositiveButton(R.string.exit_confirm_leave) { _, _ -> onConfirmListener?.onConfirm() }
            .setNegativeButton(R.string.exit_confirm_continue, null)
            .create()
    }

    companion object {
        private const val ARG_PERCENTAGE = "percentage"

        @JvmStatic
        fun newInstance(percentage: Int): ExitConfirmDialog =
            ExitConfirmDialog().apply { arguments = Bundle().apply { putInt(ARG_PERCENTAGE, percentage) } }
    }
}

/** The painting settings: landscape orientation and the animation effect. */
class PaintingSettingsDialog : DialogFragment() {
    interface Listener {
        fun onSettingsChanged(orientation: Int, animEffectChanged: Boolean)
    }

    var listener: Listener? = null
    lateinit var landscapeBox: CheckBox
    lateinit var animEffectBox: CheckBox

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val prefs = context.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        val animEffect = prefs.getBoolean("prefAnimEffectThumbnail", FeatureFlags.paintAnimEffect)
        // Only SCREEN_ORIENTATION_LANDSCAPE checks the box. Any other value shows it unchecked,
        // and pressing OK then reports portrait.
        val current = requireArguments().getInt(ARG_ORIENTATION)
        landscapeBox = CheckBox(context).apply {
            setText(R.string.painting_settings_landscape)
            isChecked = current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        animEffectBox = CheckBox(context).apply {
            setText(R.string.painting_settings_anim_effect)
            isChecked = animEffect
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(landscapeBox)
            addView(animEffectBox)
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.painting_settings_title)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val changed = animEffectBox.isChecked != animEffect
                // The preference is written synchronously, and only when the box changed, before
                // the listener hears of it.
                if (changed) prefs.edit().putBoolean("prefAnimEffectThumbnail", animEffectBox.isChecked).commit()
                // On OK the orientation is always reported, even when unchanged; the flag tells
                // only whether the animation setting was toggled.
                listener?.onSettingsChanged(
                    if (landscapeBox.isChecked) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    changed
                )
            }
            .create()
    }

    companion object {
        private const val ARG_ORIENTATION = "orientation"

        @JvmStatic
        fun newInstance(orientation: Int): PaintingSettingsDialog =
            PaintingSettingsDialog().apply { arguments = Bundle().apply { putInt(ARG_ORIENTATION, orientation) } }
    }
}

/** A prompt shown over the painting screen. */
class PromptDialogFragment : DialogFragment()

/** Plays a picture's background music from its URL, looping, and reports its state. */
class MusicPlayer(context: Context, private val url: String?, private val listener: Listener) {
    /**
     * onLoading comes from start, onPlay from finished preparation, onPause and onResume from the
     * matching calls, and onStop from a playback error or from release.
     */
    interface Listener {
        fun onLoading()
        fun onPause()
        fun onPlay()
        fun onResume()
        fun onStop()
    }

    /**
     * Null before start and after release; pause and resume return at once while it is null.
     */
    private var player: MediaPlayer? = null
    private var prepared = false
    /**
     * Set by a pause that arrives before preparation ends, so that preparation does not start
     * playback afterwards.
     */
    private var pausePending = false
    var isPlaying = false
        private set

    fun start() {
        // With no URL nothing happens: no onLoading, and the player stays null.
        val source = url ?: return
        listener.onLoading()
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            isLooping = true
            setOnPreparedListener {
                prepared = true
                // prepared is still set, so a later resume can start playback.
                if (pausePending) return@setOnPreparedListener
                it.start()
                this@MusicPlayer.isPlaying = true
                listener.onPlay()
            }
            // Returning true marks the error handled, so MediaPlayer does not also call a
            // completion listener.
            setOnErrorListener { _, _, _ ->
                this@MusicPlayer.isPlaying = false
                listener.onStop()
                true
            }
            setDataSource(source)
            // start returns at once; onPlay arrives later from the prepared listener.
            prepareAsync()
        }
    }

    fun pause() {
        val p = player ?: return
        // onPause is reported even when nothing was playing yet.
        if (prepared && isPlaying) p.pause()
        if (!prepared) pausePending = true
        isPlaying = false
        listener.onPause()
    }

    fun resume() {
        val p = player ?: return
        // Cleared even before preparation ends, so the prepared listener will then start playback
        // and report onPlay.
        pausePending = false
        if (prepared && !isPlaying) {
            p.start()
            isPlaying = true
            listener.onResume()
        }
    }

    fun release() {
        player?.release()
        player = null
        isPlaying = false
        // onStop fires even when there was no player to release.
        listener.onStop()
    }

    companion object {
        @JvmStatic
        fun isAvailable(): Boolean = true
    }
}

/** What the painting screen shows while the picture loads: its preview, from the library's item. */
class PreloadItem(val uri: String? = null, val isWallpaper: Boolean = false, val designerName: String = "")

/** The loading cover of the painting screen. */
class TaskLoadingAnimationItem {
    var itemView: View? = null
    var ivLoadingImage: ImageView? = null
    var tvLoadingImage: TextView? = null
    var canHideLoading = true
    private var hideListener: (() -> Unit)? = null

    fun setupViews(activity: Activity) {
        // These views come from the activity's current layout, so this must run after its content
        // is set; loadUri needs ivLoadingImage.
        itemView = activity.findViewById(R.id.loading_item)
        ivLoadingImage = activity.findViewById(R.id.iv_loading_image)
        tvLoadingImage = activity.findViewById(R.id.tv_loading_image)
    }

    fun startLoading(activity: Activity) {
        // A new load makes the cover hideable again.
        canHideLoading = true
    }

    fun stopLoading() {
        // After a stop, the hide listener set earlier is dropped.
        hideListener = null
    }

    fun setHideLoadingListener(listener: () -> Unit) {
        hideListener = listener
    }

    /** The loading image's size in dp: a wallpaper is tall, a picture square. */
    fun getLoadingImageSize(): FloatArray = floatArrayOf(180f, 320f)

    fun loadUri(item: PreloadItem) {
        val view = ivLoadingImage ?: return
        // Nothing loads when the image view was never found or the item has no URI.
        if (item.uri != null && ContextUtils.isValidContext(view.context)) Glide.with(view).load(item.uri).into(view)
    }
}
