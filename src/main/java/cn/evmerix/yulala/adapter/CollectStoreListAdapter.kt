/*
 * Fills a vlayout-based RecyclerView with collected shops, one ItemShopView for each
 * CollectionBean in the base class's entities list. Rows are laid out in a line with 1 dp
 * dividers. Each bind copies the shop's fields, the adapter's edit flag and the bean's selection
 * into the view. Clicks go to two optional listeners, one for the whole row and one for its check
 * box, and both are looked up when the click happens.
 */
package cn.evmerix.yulala.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.evmerix.base.util.DensityUtil
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.mall.CollectionBean
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.view.ItemShopView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class CollectStoreListAdapter(private val mContext: Context) : BaseVLayoutAdapter<CollectionBean, RecyclerView.ViewHolder>() {
    private var listener: OnItemClickListener? = null
    private var checkBoxListener: CheckBoxListener? = null
    /**
     * This flag is read during binding, so after setEdit the rows already on screen keep the old
     * value until they are bound again.
     */
    private var isEdit = false

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun getListener(): OnItemClickListener? {
        return listener
    }

    fun setCheckBoxListener(checkBoxListener: CheckBoxListener?) {
        this.checkBoxListener = checkBoxListener
    }

    fun getCheckBoxListener(): CheckBoxListener? {
        return checkBoxListener
    }


    fun setEdit(edit: Boolean) {
        isEdit = edit
    }

    fun isEdit(): Boolean {
        return isEdit
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Ignores parent and viewType because every row has the same type.
        return ViewHolder(ItemShopView(mContext))
    }

    override fun onMyBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because every holder comes from onMyCreateViewHolder.
        var holder = holder as ViewHolder
        var bean = entities[position]
        holder.setData(bean)
    }

    override fun onMyCreateLayoutHelper(): LayoutHelper {
        var helper = LinearLayoutHelper()
        // Converts 1 dp to pixels and truncates it to an Int for the divider height.
        helper.setDividerHeight(DensityUtil.dp2px(1f, mContext).toInt())
        helper.setBgColor(ContextCompat.getColor(mContext, R.color.common_background))
        return helper
    }

    // All items share a single view type.
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    inner class ViewHolder(itemView: ItemShopView) : RecyclerView.ViewHolder(itemView) {
        private val item: ItemShopView = itemView

        fun setData(bean: CollectionBean) {
            item.setTitle(bean.shop.name)
            item.setImage(bean.shop.logo)
            item.setBusiness(bean.shop.business_scope)
            item.setIntroduce(bean.shop.introduce)
            item.setCertification(bean.shop.isCompany_certified,
                    bean.shop.isField_certified,
                    bean.shop.isRealname_certified)
            // Passes the one edit flag shared by the whole adapter, not a value for each row.
            item.setIsCollect(isEdit())
            // A null selection is shown as unchecked.
            item.setCheckBoxChecked(bean.selectCollect ?: false)

            // Each bind installs new click listeners that capture this bean. The listener fields
            // are read at click time, so a listener set after binding still gets the clicks.
            item.setCheckBoxClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (checkBoxListener != null) {
                        checkBoxListener?.isSelect(position, item.getCheckBoxState())
                    }
                }
            })

            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (listener != null) {

                        listener!!.onItemClick(bean.shop)

                    }
                }
            })
        }
    }

    interface OnItemClickListener {
        fun onItemClick(shopBean: ShopBean)
    }

    /**
     * Writes the same field as setListener, so whichever is called last wins.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    interface CheckBoxListener {
        fun isSelect(position: Int, state: Boolean)
    }

    fun setCollectCheckBoxListener(listener: CheckBoxListener) {
        this.checkBoxListener = listener
    }
}
