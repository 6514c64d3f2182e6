/*
 * Shows a bottom-sheet dialog where the user picks a product's SKU attributes and quantity, then
 * adds it to the cart or buys it. All state lives in the companion object. init creates the dialog
 * and stores the activity and listener. When the layout is inflated, BindListener caches the views
 * and runs initListener, which builds the price range and the attribute-value set of each in-stock
 * SKU. Spec taps go through setStockAndPrice and button taps through selectSku; both match the
 * selected values against those sets and report to OnButtonClickListener.
 */
package cn.evmerix.yulala.view

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmerix.base.format.PriceFormatter
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.bean.mall.ProductSkuBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.GoodsDetailSpeListAdapter
import cn.evmerix.yulala.dialog.NiceBottomSheetDialog

/**
 * Instances hold no state of their own: every member reads or writes companion fields, so all
 * instances share one dialog.
 */
class GoodsPopUpView {
    /**
     * Null before init and after onDestroy.
     */
    val dialog: NiceBottomSheetDialog?
        get() = selectCourseDialog

    companion object {
        val ADD_CAR = 1
        val BUY = 2
        val SELECT_SKU = 3

        @SuppressLint("StaticFieldLeak")
        private var ivIcon: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvPrice: TextView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvTitle: TextView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvAttr: TextView? = null
        @SuppressLint("StaticFieldLeak")
        private var close: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var typeList: RecyclerView? = null

        @SuppressLint("StaticFieldLeak")
        private var weightList: RecyclerView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvAddShopping: TextView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvConfirmBuy: TextView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvBuy: TextView? = null

        @SuppressLint("StaticFieldLeak")
        private var selectCourseDialog: NiceBottomSheetDialog? = null
        @SuppressLint("StaticFieldLeak")
        private var goodsDetailSpeListAdapter: GoodsDetailSpeListAdapter? = null
        @SuppressLint("StaticFieldLeak")
        private var fragmentActivity: FragmentActivity? = null
        private var showTyle: Int = 0
        private var onButtonClickListener: OnButtonClickListener? = null
        private var itemAddView: ItemAddView? = null
        private var llSelectLayout: LinearLayout? = null
        var selectSkuId: Int = 0

        @SuppressLint("StaticFieldLeak")
        fun init(activity: FragmentActivity, goodsBean: GoodsBean, listener: OnButtonClickListener): GoodsPopUpView {
            onButtonClickListener = listener
            fragmentActivity = activity
            selectCourseDialog = NiceBottomSheetDialog()
                    .setLayoutResId(R.layout.dialog_goods_detail)
                    .setExpanded(true)
                    .setListener(BindListener(goodsBean))
            return GoodsPopUpView()
        }

        // Binds the dialog's views once its layout is inflated, then wires up the listeners.
        private class BindListener(private val goodsBean: GoodsBean) : NiceBottomSheetDialog.ViewListener {
            override fun bindView(view: View) {
                ivIcon = view.findViewById(R.id.iv_icon)
                tvPrice = view.findViewById(R.id.tv_price)
                tvTitle = view.findViewById(R.id.tv_title)
                tvAttr = view.findViewById(R.id.tv_attr)
                close = view.findViewById(R.id.iv_close)
                weightList = view.findViewById(R.id.rv_weight)
                tvAddShopping = view.findViewById(R.id.tv_add_shopping)
                tvConfirmBuy = view.findViewById(R.id.tv_confirm_buy)
                tvBuy = view.findViewById(R.id.tv_buy)
                itemAddView = view.findViewById(R.id.item_add_view)
                llSelectLayout = view.findViewById(R.id.ll_select_layout)
                goodsDetailSpeListAdapter = GoodsDetailSpeListAdapter(view.context, goodsBean.sku_attributes)
                weightList?.layoutManager = LinearLayoutManager(view.context)
                weightList?.adapter = goodsDetailSpeListAdapter
                initListener(goodsBean)
            }
        }

        private fun initListener(bean: GoodsBean) {
            // Keyed by the key the adapter passes. Each tap adds the tapped value, or an empty
            // string when the tapped item is already selected.
            val skuMap = HashMap<Int, HashSet<String>>()
            var max = 0.0
            // Starts high so that the first SKU price replaces it.
            var min = 999999999.0
            val skuList = bean.skus?.data
            // Maps each SKU id with stock above zero to the set of its attribute values, with null
            // values stored as "". Out-of-stock SKUs are left out, so they can never match a
            // selection. For example, SKU 7 with values Red and L and stock 3 becomes 7 → {Red,
            // L}.
            val skuAters = HashMap<Int, HashSet<String>>()
            // The price range covers every SKU, including out-of-stock ones.
            skuList?.forEach {
                max = Math.max(max, it.price)
                min = Math.min(min, it.price)
                if (it.stock > 0) {
                    val list = it.attributes
                    val array = HashSet<String>()
                    list?.forEach {
                        val name = it?.value ?: ""
                        array.add(name)
                    }
                    skuAters[it.id] = array
                }
            }

            // Collects items already selected at bind time, so the price and attribute line
            // reflect any preselection.
            val selectName = ArrayList<String>()
            bean.sku_attributes.forEach {
                it?.items?.forEach {
                    if (it.isSelected) {
                        selectName.add(it.value)
                    }
                }
            }
            if (skuList != null) {
                setStockAndPrice(selectName, skuList, skuAters, max, min)
            }
            goodsDetailSpeListAdapter?.setOnSpecSelectListener(GoodsDetailSpeListAdapter.OnSpecSelectListener { spec, key -> val skuName = if (spec.isSelected) "" else spec.value
                var set: HashSet<String>? = null
                if (skuMap.containsKey(key)) {
                    set = skuMap[key]!!.apply {
                        add(skuName)
                    }
                } else {
                    set = HashSet()
                    set.add(skuName)
                }
                skuMap[key] = set
                val selectName = ArrayList<String>()
                // When skuName is empty, the selection stays empty and showAttr falls back to the
                // prompt text. Otherwise every selected item is re-read from the attributes.
                skuName.takeIf { !it.isEmpty() }?.let {
                    bean.sku_attributes.forEach {
                        it?.items?.forEach {
                            if (it.isSelected) {
                                selectName.add(it.value)
                            }
                        }
                    }
                }
                skuList?.let {
                    setStockAndPrice(selectName, it, skuAters, max, min)
                }
            })


            // All three buttons validate through selectSku first. tvConfirmBuy and tvBuy both lead
            // to buyGoods.
            tvAddShopping?.setOnClickListener {
                if (selectSku(bean, skuAters)) {
                    onButtonClickListener?.addCar(selectSkuId, itemAddView?.currentNumber as Int)
                }
            }

            tvConfirmBuy?.setOnClickListener {
                if (selectSku(bean, skuAters)) {
                    onButtonClickListener?.buyGoods(selectSkuId, itemAddView?.currentNumber as Int)
                }
            }

            tvBuy?.setOnClickListener {
                if (selectSku(bean, skuAters)) {
                    onButtonClickListener?.buyGoods(selectSkuId, itemAddView?.currentNumber as Int)
                }
            }


            close?.setOnClickListener { selectCourseDialog?.dismiss() }
        }

        /**
         * Counts in-stock SKUs whose value set contains every selected value. One match, with at
         * least as many selected values as the first SKU has attributes, counts as a full
         * selection: it shows that SKU's price and caps the quantity at its stock. Otherwise the
         * single price or the range is shown. For example, [Red] against {Red, L} and {Red, M}
         * gives canSelect 2, so the range shows. [Red, L] matches once, so that SKU's price shows.
         */
        private fun setStockAndPrice(selectName: ArrayList<String>, skuList: ArrayList<ProductSkuBean>, skuAters: HashMap<Int, HashSet<String>>, max: Double, min: Double) {
            var skuId = 0
            var stock = 0
            var canSelect = 0
            skuAters.forEach {
                if (it.value.containsAll(selectName)) {
                    canSelect++
                    skuId = it.key
                }
            }
            var isAllSelect = false
            // The first SKU's attribute count stands in for all SKUs. A missing SKU or attribute
            // list counts as zero.
            if (canSelect == 1 && selectName.size >= skuList?.firstOrNull()?.attributes?.size ?: 0) {
                var sku: ProductSkuBean? = null
                skuList?.forEach {
                    if (it.id == skuId) sku = it
                }
                tvPrice?.text = PriceFormatter.format(sku?.price ?: 0.0)
                // stock is always 0 here, so a missing SKU caps the quantity at zero.
                itemAddView?.setMaxNumber(sku?.stock ?: stock, true)
                // Tapping the quantity view when it is at the stock limit shows the low-stock
                // toast.
                itemAddView?.setOnClickListener {
                    if (itemAddView?.currentNumber == sku?.stock) {
                        ToastUtil.showToast("该商品库存不足", fragmentActivity)
                    }
                }
                isAllSelect = true
                onButtonClickListener?.showSku(selectName.toString())
            }

            if (!isAllSelect) {
                if (min == max) {
                    tvPrice?.text = PriceFormatter.format(min)
                } else {
                    // formatPriceRange takes max before min.
                    tvPrice?.text = PriceFormatter.formatPriceRange(max, min)
                }
                onButtonClickListener?.showSku(selectName.toString())
            }
            showAttr(selectName.toString())
        }

        /**
         * Fails with a toast if no SKU has stock, if fewer values are selected than there are
         * attribute groups, or if the quantity is zero. It then takes the first stocked SKU, in
         * HashMap order, whose values contain the selection, and stores its id in selectSkuId. It
         * fails if that SKU's stock is zero or below the quantity, and returns false if nothing
         * matches.
         */
        private fun selectSku(bean: GoodsBean, skuAters: HashMap<Int, HashSet<String>>): Boolean {
            if (skuAters.size == 0) {
                ToastUtil.showToast("该商品库存不足", fragmentActivity)
                return false
            }
            val selectName = ArrayList<String>()
            bean.sku_attributes.forEach {
                it.items.forEach {
                    if (it.isSelected) {
                        selectName.add(it.value)
                    }
                }
            }
            // Only the count of selected values is compared, not which groups they come from.
            if (selectName.size < bean.sku_attributes.size) {
                ToastUtil.showToast("请完善属性", fragmentActivity)
                return false
            }

            if (itemAddView?.currentNumber == 0) {
                ToastUtil.showToast("请选择数量", fragmentActivity)
                return false
            }
            // forEach is inline, so each return inside these lambdas returns from selectSku
            // itself.
            skuAters.forEach {
                if (it.value.containsAll(selectName)) {
                    selectSkuId = it.key
                    val skuList: ArrayList<ProductSkuBean> = bean.skus.data
                    skuList.forEach {
                        if (it.id == selectSkuId) {
                            if (it.stock == 0 || itemAddView?.currentNumber!! > it.stock) {
                                ToastUtil.showToast("该商品库存不足", fragmentActivity)
                                return false
                            }
                            return true
                        }
                    }
                    // Reached when the matched id is absent from bean.skus.data.
                    return true
                }
            }
            return false
        }


        /**
         * attr is the list's string form, for example "[Red, L]" → "Red, L". An empty list gives
         * "[]" → "", which shows the prompt text.
         */
        private fun showAttr(attr: String?) {
            // Strips the brackets of the list's string form
            val selected = if (attr.isNullOrEmpty()) "" else attr!!.substring(1, attr.length - 1)
            tvAttr?.text = if (selected.isEmpty()) "请选择规格" else "已选: " + selected
        }

        /**
         * addCar and buyGoods receive the matched SKU id and quantity only after selectSku passes.
         * showSku receives the selection string on every recompute.
         */
        interface OnButtonClickListener {
            fun addCar(skuId: Int, amount: Int)

            fun buyGoods(skuId: Int, amount: Int)

            fun showSku(sku: String)
        }
    }


    /**
     * Stores the action code in the companion and attaches the dialog through the activity's
     * fragment manager. It relies on init having set both.
     */
    fun show(showTyle: Int) {
        Companion.showTyle = showTyle
        selectCourseDialog?.attachTo(fragmentActivity?.supportFragmentManager)
    }

    fun setTitle(title: String) {
    }

    /**
     * ivIcon is set only after bindView has run for the current dialog.
     */
    fun setImage(url: String) {
        ImageLoader.loadImage(fragmentActivity, url, ivIcon, 0)
    }

    fun setPrice(price: Double) {

    }

    /**
     * Only the activity and dialog are cleared. The cached views, listener and selectSkuId stay
     * until the next init and bindView overwrite them.
     */
    fun onDestroy() {
        fragmentActivity = null
        selectCourseDialog = null
    }
}
