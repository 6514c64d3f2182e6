/*
 * Shows a list of AddressBean records in a RecyclerView, one ItemAddressView per row. Assigning
 * data redraws the whole list, and each bind fills the row's name, joined address, phone and check
 * state before attaching click handlers. Delete, edit and check-box clicks go to the
 * OnControlBtnListener, and row clicks go to the OnItemClickListener, each with the row position
 * and its bean. Clicks do nothing while the matching listener is unset.
 */
package cn.evmerix.yulala.adapter.address

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.yulala.view.ItemAddressView

class AddressManagerAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replacing the list calls notifyDataSetChanged, so every visible row is rebound rather than
     * animated per item.
     */
    var data: List<AddressBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var mOnControlBtnListener: OnControlBtnListener? = null

    fun setOnControlBtnListener(onControlBtnListener: OnControlBtnListener) {
        mOnControlBtnListener = onControlBtnListener
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemAddressView(mContext))
    }

    /**
     * data is non-null here because getItemCount returns 0 while it is null, so no row is bound
     * then.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).setData(data!![position], position)
        holder.setListener(position)
    }


    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val item: ItemAddressView = view as ItemAddressView

        fun setData(addressBean: AddressBean, position: Int) {
            item.setName(addressBean.contact_name)
            // The four parts are joined with no separator, so province "A", city "B", district "C"
            // and address "D" give "ABCD".
            item.setAddress(StringBuffer().append(addressBean.province)
                    .append(addressBean.city)
                    .append(addressBean.district)
                    .append(addressBean.address).toString())
            item.setPhone(addressBean.contact_phone)
            item.setCheck(addressBean.selected)
        }

        /**
         * Handlers are replaced on every bind and capture this position and bean, so a callback
         * reports the row as it was when last bound.
         */
        fun setListener(position: Int) {
            val addressBean = data?.get(position)
            item.setDeleteButtonClickListener(View.OnClickListener {
                mOnControlBtnListener?.onDeleteBtnClick(position, addressBean)
            })
            item.setEditButtonClickListener(View.OnClickListener {
                mOnControlBtnListener?.onEditBtnClick(position, addressBean)
            })
            item.setOnClickListener(View.OnClickListener {
                mOnItemClickListener?.onItemClick(position, addressBean)
            })
            item.setCheckBoxClickListener(View.OnClickListener {
                (it as CheckBox).run {
                    addressBean?.selected = isChecked
                    mOnControlBtnListener?.isDefault(position, addressBean)
                }
            })

        }
    }

    interface OnControlBtnListener {
        fun onDeleteBtnClick(position: Int, addressBean: AddressBean?)
        fun onEditBtnClick(position: Int, addressBean: AddressBean?)
        fun isDefault(position: Int, addressBean: AddressBean?)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, addressBean: AddressBean?)
    }
}
