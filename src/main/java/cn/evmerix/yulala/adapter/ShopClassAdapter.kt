package cn.evmerix.yulala.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.evmerix.base.format.PriceFormatter
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.yulala.R

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * Goods rows of a shop list: image, title and price; in selectable mode each row has a checkbox
 * showing the goods' isSelectCollect, and the more button shows when enabled.
 */
open class ShopClassAdapter(private val mContext: Context) : BaseVLayoutAdapter<GoodsBean, ShopClassAdapter.ViewHolder>() {
    private var moreBtnStatus = false
    private var selectable = false
    private var itemClickListener: OnItemClickListener? = null
    private var checkChangedListener: OnCheckChangedListener? = null

    fun setMoreBtnStatus(show: Boolean) {
        moreBtnStatus = show
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun getDatas(): MutableList<GoodsBean>? = entities

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnCheckChangedListener(listener: OnCheckChangedListener?) {
        checkChangedListener = listener
    }

    override fun onMyCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_class_goods, parent, false))
    }

    override fun onMyBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = entities[position]
        holder.tvTitle.text = bean.title
        holder.tvPrice.text = "￥" + PriceFormatter.format(bean.price)
        ImageLoader.loadImage(mContext, bean.image, holder.ivImg, R.color.seller_image_placeholder)
        holder.ivMore.visibility = if (moreBtnStatus) View.VISIBLE else View.GONE
        holder.cbSelect.visibility = if (selectable) View.VISIBLE else View.GONE
        holder.cbSelect.isChecked = bean.isSelectCollect
        holder.cbSelect.setOnClickListener { checkChangedListener?.onCheckChanged(position, holder.cbSelect.isChecked) }
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(bean)
            itemClickListener?.onItemClick(position)
        }
    }

    override fun onMyCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)
        val ivImg: ImageView = itemView.findViewById(R.id.ivGoodsImg)
        val tvTitle: TextView = itemView.findViewById(R.id.tvGoodsTitle)
        val tvPrice: TextView = itemView.findViewById(R.id.tvGoodsPrice)
        val ivMore: ImageView = itemView.findViewById(R.id.ivMoreBtn)
    }

    /**
     * A row tap, reported with its goods and with its position; a listener takes the one it needs.
     */
    interface OnItemClickListener {
        fun onItemClick(bean: GoodsBean) {}

        fun onItemClick(position: Int) {}
    }

    interface OnCheckChangedListener {
        fun onCheckChanged(position: Int, isCheck: Boolean)
    }
}
