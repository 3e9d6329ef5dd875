package com.norsalix.art.model

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import com.ixvonix.lib.GroupItem
import com.ixvonix.lib.SvgValue
import java.io.File

/**
 * A picture being painted: its numbered regions (sections), grouped by colour, and which of them are
 * painted. Group ids count from 1 in the order the colours first appear in the picture.
 */
class PaintingTask(private val id: String, private val type: Int, private val width: Int, private val height: Int, svgValues: List<SvgValue>) {

    class Section(val id: Int, val groupId: Int, val value: SvgValue, val labelPos: PointF, val region: Region)

    interface OnActivatedGroupChangedListener {
        fun onActivatedGroupChanged(group: Int, changed: Boolean)
    }

    val sections: List<Section>
    private val groups = ArrayList<GroupItem>()
    val executed = LinkedHashSet<Int>()
    private var activatedGroup = -1
    private var needLockColor = false
    var onActivatedGroupChangedListener: OnActivatedGroupChangedListener? = null

    init {
        val clip = Region(0, 0, width, height)
        val list = ArrayList<Section>()
        for (value in svgValues) {
            val path = value.path ?: continue
            if (!value.hasFill) continue
            val color = value.paintFill.color
            val group = groups.find { it.color == color } ?: GroupItem(groups.size + 1, color).also { groups.add(it) }
            val bounds = RectF()
            path.computeBounds(bounds, true)
            val region = Region().apply { setPath(path, clip) }
            list.add(Section(list.size, group.groupId, value, PointF(bounds.centerX(), bounds.centerY()), region))
        }
        sections = list
    }

    fun getId(): String = id

    fun getType(): Int = type

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getSectionCount(): Int = sections.size

    fun getExecutedSectionCount(): Int = executed.size

    fun getExecuteStatus(): ExecuteStatus = when {
        sections.isNotEmpty() && executed.size == sections.size -> ExecuteStatus.Done
        executed.isNotEmpty() -> ExecuteStatus.Processing
        else -> ExecuteStatus.None
    }

    fun getGroupSectionCount(group: Int): Int = sections.count { it.groupId == group }

    fun getGroupExecutedCount(group: Int): Int = sections.count { it.groupId == group && it.id in executed }

    /** The colour groups that still have unpainted sections. */
    fun getGroupList(): List<GroupItem> = groups.filter { getGroupExecutedCount(it.groupId) < getGroupSectionCount(it.groupId) }

    fun getActivatedGroup(): Int = activatedGroup

    fun setActivatedGroup(group: Int) {
        val changed = group != activatedGroup
        activatedGroup = group
        onActivatedGroupChangedListener?.onActivatedGroupChanged(group, changed && needLockColor)
    }

    fun setNeedLockColor(lock: Boolean) {
        needLockColor = lock
    }

    /** The topmost section at the point (picture coordinates), or null. */
    fun findSection(x: Float, y: Float): Section? =
        sections.lastOrNull { it.region.contains(x.toInt(), y.toInt()) }

    /** Paints the section when it belongs to the activated group and is not painted yet. */
    fun execute(section: Section): Boolean {
        if (section.groupId != activatedGroup || section.id in executed) return false
        executed.add(section.id)
        return true
    }

    fun randomlySelectUnexecutedSection(): Section? {
        val left = sections.filter { it.id !in executed }
        val inGroup = left.filter { it.groupId == activatedGroup }
        return (inGroup.ifEmpty { left }).randomOrNull()
    }

    /** The sections in the order they were painted. */
    val executedSectionList: List<Int>
        get() = executed.toList()

    val isJigsaw: Boolean
        get() = com.ixvonix.lib.PaintingTaskRepository.findTaskBrief(id)?.isJigsaw == true

    /** The picture as painted: each painted section in its colour on white, at most 1024 pixels wide. */
    fun getFinishImage(context: Context): android.graphics.Bitmap {
        val scale = minOf(1f, 1024f / width)
        val bitmap = android.graphics.Bitmap.createBitmap(maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()), android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(android.graphics.Color.WHITE)
        val canvas = android.graphics.Canvas(bitmap)
        canvas.scale(scale, scale)
        for (id in executed) sections.getOrNull(id)?.let { s -> s.value.path?.let { canvas.drawPath(it, s.value.paintFill) } }
        return bitmap
    }

    fun getFinishedImagePath(context: Context): String = File(getTaskDir(context, id), "finished.png").path

    companion object {
        @JvmStatic
        fun getTaskDir(context: Context, id: String): File = File(context.filesDir, "tasks/$id")

        @JvmStatic
        fun getPreviewPath(context: Context, id: String): String = File(getTaskDir(context, id), "preview").path

        @JvmStatic
        fun getContourImagePath(context: Context, id: String): String = File(getTaskDir(context, id), "contour.png").path

        /** An animated picture's Lottie JSON, and the folder of the images it names. */
        @JvmStatic
        fun getAnimData(context: Context, id: String): String = File(getTaskDir(context, id), "anim.json").path

        @JvmStatic
        fun getAnimImagesFolder(context: Context, id: String): String = File(getTaskDir(context, id), "anim_images").path

        @JvmStatic
        fun getAnimGif(context: Context, id: String): String = File(getTaskDir(context, id), "anim.gif").path

        /** The picture's content (its SVG and finished image), stored encrypted by ContentCrypt. */
        @JvmStatic
        fun getContentCryptPath(context: Context, id: String): String = File(getTaskDir(context, id), "content.zip").path

        /** The painted sections, one id a line. */
        @JvmStatic
        fun getProgressPath(context: Context, id: String): String = File(getTaskDir(context, id), "progress").path
    }
}
