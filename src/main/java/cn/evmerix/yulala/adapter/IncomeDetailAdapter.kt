package cn.evmerix.yulala.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.user.StoreIncomeBean
import cn.evmerix.yulala.R

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * The shop's income records, one row each.
 */
class IncomeDetailAdapter(private val mContext: Context) : BaseVLayoutAdapter<StoreIncomeBean, IncomeDetailAdapter.ViewHolder>() {

    override fun onMyCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_income_detail, parent, false))
    }

    override fun onMyBindViewHolder(holder: ViewHolder, position: Int) {
        // StoreIncomeBean holds no fields yet, so a row has nothing to show
    }

    override fun onMyCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
