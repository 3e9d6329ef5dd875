/*
 * Shows one page of the user's saved pictures in a two-column grid and opens a tapped one in the
 * painting screen. The page number travels in the arguments that newInstance sets. The
 * TaskListViewModel comes from the parent fragment, so every page shares one model, and
 * listOf(page) picks this page's list. Each resume calls load on that shared model. Each new list
 * goes to the adapter and toggles the empty view. Every scroll of the grid is passed on to
 * listener.
 */
package com.norsalix.art.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.FileUtils
import com.ixvonix.lib.StorageImage
import com.ixvonix.lib.TaskListViewModel
import com.ixvonix.lib.TaskListViewModelFactory
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.request.RequestManager

/** One my-works page: the saved pictures of a list (0 in progress, 1 done, 2 collection); a tap opens the picture. */
class LocalTaskListFragment : Fragment() {
    /**
     * Told of each scroll of the grid, however small, so the host can react to scrolling on any
     * page.
     */
    interface Listener {
        fun onScrolled()
    }

    /**
     * Set by the host; while it is null, scrolls reach no one.
     */
    var listener: Listener? = null
    /**
     * Holds the grid only between onViewCreated and onDestroyView; it is cleared there so the
     * fragment keeps no destroyed view.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Created with the fragment, not the view, so it outlives a view rebuild; the observer refills
     * it after a rebuild.
     */
    val adapter = Adapter()
    private lateinit var model: TaskListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_local_task_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val empty = view.findViewById<View>(R.id.tv_empty)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_task_list).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@LocalTaskListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    listener?.onScrolled()
                }
            })
        }
        // The view model is the my-works fragment's, shared by its pages.
        model = ViewModelProviders.of(requireParentFragment(), TaskListViewModelFactory(requireActivity().application, 1))[TaskListViewModel::class.java]
        // Bound to the view's lifecycle, so the observer goes away with the view; an empty list
        // shows tv_empty over the grid.
        model.listOf(requireArguments().getInt(KEY_PAGE)).observe(viewLifecycleOwner) {
            adapter.items = it
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the shared model to load again on every resume.
        model.load()
    }

    override fun onDestroyView() {
        recyclerView = null
        super.onDestroyView()
    }

    class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val preview: ImageView = view.findViewById(R.id.iv_preview)
        }

        /**
         * Each new list redraws every cell through notifyDataSetChanged, with no diffing.
         */
        var items: List<StorageImage> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_local_task_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val id = items[position].taskId
            val context = holder.itemView.context
            val local = PaintingTask.getPreviewPath(context, id)
            // The painted preview when painting has saved one, else the picture's preview from the content server.
            Glide.with(holder.preview).load(if (FileUtils.exists(local)) local else "${RequestManager.getBaseUrl()}files/$id/preview.png")
                .into(holder.preview)
            // The tap passes "my_works" as the source of the opened picture.
            holder.itemView.setOnClickListener { context.startActivity(PaintingTaskActivity.newIntent(context, id, "my_works")) }
        }
    }

    companion object {
        private const val KEY_PAGE = "key_page"

        /**
         * The page lives in the arguments, so it is restored with the fragment; requireArguments
         * in onViewCreated throws for a fragment not made here.
         */
        fun newInstance(page: Int) = LocalTaskListFragment().apply { arguments = Bundle().apply { putInt(KEY_PAGE, page) } }
    }
}
