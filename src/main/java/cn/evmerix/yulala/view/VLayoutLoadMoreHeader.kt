package cn.evmerix.yulala.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A header laid over the top of a RecyclerView (both in one FrameLayout) that scrolls with the
 * list: attachTo leaves room above the first row and moves the header with it; detach undoes it.
 */
class VLayoutLoadMoreHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null

    private val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = height
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            follow()
        }
    }

    private val layoutListener = OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop) {
            recyclerView?.invalidateItemDecorations()
        }
    }

    fun attachTo(recyclerView: RecyclerView) {
        detach()
        this.recyclerView = recyclerView
        recyclerView.addItemDecoration(decoration)
        recyclerView.addOnScrollListener(scrollListener)
        addOnLayoutChangeListener(layoutListener)
    }

    fun detach() {
        recyclerView?.let {
            it.removeItemDecoration(decoration)
            it.removeOnScrollListener(scrollListener)
        }
        removeOnLayoutChangeListener(layoutListener)
        recyclerView = null
        translationY = 0f
    }

    /**
     * Keeps the header just above the first row, out of sight once that row has scrolled away.
     */
    private fun follow() {
        val first = recyclerView?.getChildAt(0) ?: return
        translationY = if (recyclerView?.getChildAdapterPosition(first) == 0) (first.top - height).toFloat() else -height.toFloat()
    }
}
