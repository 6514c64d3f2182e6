package cn.evmerix.yulala.adapter

import android.content.Context

import cn.evmerix.data.data.bean.mall.GoodsBean

/**
 * ShopClassAdapter under the names the batch-management screen calls.
 */
class BatchAdapter(context: Context) : ShopClassAdapter(context) {

    fun getGoods(): List<GoodsBean>? = getDatas()

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        setOnCheckChangedListener(object : OnCheckChangedListener {
            override fun onCheckChanged(position: Int, isCheck: Boolean) = listener.onItemChecked(position, isCheck)
        })
    }

    interface OnItemClickListener : ShopClassAdapter.OnItemClickListener

    interface OnItemCheckedListener {
        fun onItemChecked(position: Int, isChecked: Boolean)
    }
}
