package com.norsalix.art.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.ixvonix.lib.PaintingViewStateListener
import com.norsalix.art.model.PaintingTask

/**
 * The picture being painted, zoomable and pannable. Painted sections show their colour; the others
 * show their group number, and those of the selected group are shaded. A tap reports the picture
 * point under it to the touch listener.
 */
class PaintingTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SubsamplingScaleImageView(context, attrs) {

    interface TaskViewTouchListener {
        /** A tap at (x, y) in the picture's coordinates. */
        fun onTaskViewTap(x: Float, y: Float)
    }

    interface TaskViewStateChangedListener : OnStateChangedListener

    /** The size of the view's source image; the picture is scaled to it. */
    val coordSize = Point(COORD_SIZE, COORD_SIZE)
    @JvmField
    val sourceOriginInView = PointF()
    @JvmField
    var stateChangedListener: OnStateChangedListener? = null
    var touchListener: TaskViewTouchListener? = null
    var task: PaintingTask? = null
        private set
    var showGray = false

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val point = viewToSourceCoord(e.x, e.y) ?: return false
            val scale = pictureScale()
            touchListener?.onTaskViewTap(point.x / scale, point.y / scale)
            return true
        }
    })

    init {
        setOnStateChangedListener(PaintingViewStateListener(this))
    }

    fun setTaskViewTouchListener(listener: TaskViewTouchListener) {
        touchListener = listener
    }

    fun setTaskViewStateChangedListener(listener: TaskViewStateChangedListener) {
        stateChangedListener = listener
    }

    fun setTask(task: PaintingTask) {
        this.task = task
        coordSize.set(COORD_SIZE, COORD_SIZE * task.getHeight() / task.getWidth())
        val blank = Bitmap.createBitmap(coordSize.x, coordSize.y, Bitmap.Config.ARGB_8888)
        blank.eraseColor(Color.WHITE)
        maxScale = 16f
        setImage(ImageSource.cachedBitmap(blank))
    }

    private fun pictureScale(): Float = coordSize.x.toFloat() / (task?.getWidth() ?: coordSize.x)

    fun onViewportChanged() {
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val task = task ?: return
        if (!isReady) return
        val origin = sourceToViewCoord(0f, 0f) ?: return
        val s = scale * pictureScale()
        canvas.save()
        canvas.translate(origin.x, origin.y)
        canvas.scale(s, s)
        outlinePaint.strokeWidth = 1f / s
        numberPaint.textSize = 6f
        for (section in task.sections) {
            val path = section.value.path ?: continue
            // Unpainted sections are blank, so they cover the painted ones below them.
            fillPaint.color = when {
                section.id in task.executed -> section.value.paintFill.color
                section.groupId == task.getActivatedGroup() || showGray -> Color.LTGRAY
                else -> Color.WHITE
            }
            canvas.drawPath(path, fillPaint)
            canvas.drawPath(path, outlinePaint)
        }
        for (section in task.sections) {
            if (section.id !in task.executed) {
                canvas.drawText(section.groupId.toString(), section.labelPos.x, section.labelPos.y + 2f, numberPaint)
            }
        }
        canvas.restore()
    }

    companion object {
        const val MARKER = 0
        const val COORD_SIZE = 1024
    }
}
