/*
 * Collects a new goods listing and publishes it through MallRepository.createGoods. The platform
 * category arrives as a CategoryChildHolder event over EventBus after SelectCategoryActivity. The
 * shop category comes from a dialog built on getGoodsTypeList, and pictures come back from
 * MediaPickerHelper into imgList and the thumbnail row. On confirm, submit checks the form and
 * builds one sku map per spec row. If there are pictures, it uploads them through the bound
 * OssUploadsService and publishes with the returned OSS paths; otherwise it publishes at once.
 * Success posts AddGoodsSuccessEvent and closes the page.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.bean.mall.GoodsTypeBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.AddGoodsSuccessEvent
import cn.evmerix.yulala.model.CategoryChildHolder
import cn.evmerix.yulala.ui.shopping.SelectCategoryActivity
import kotlinx.android.synthetic.main.activity_add_goods.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 添加商品: a new goods of the shop: its platform category (picked in SelectCategoryActivity), its
 * shop category, title, description, up to five pictures, freight and one row of price and stock
 * per spec.
 */
class AddGoodsActivity : BaseHeadActivity(), View.OnClickListener {
    /**
     * Shop whose categories the dialog lists; read from the "storeId" extra, and -1 when that
     * extra is absent.
     */
    var storeId = -1
    /**
     * Platform category set by the CategoryChildHolder event; -1 means none has been chosen, and
     * submit refuses to go on while it stays -1.
     */
    var categoryId = -1
    /**
     * Shop category sent with the goods; 0 stands for the "未分类" entry and is also what is sent
     * when the seller never opens the dialog.
     */
    var shopCategoryId = 0
    /**
     * Local paths of the chosen pictures in the order they were added, capped at five by
     * onActivityResult; each path has a matching thumbnail view in selectorImgLayout.
     */
    var imgList = mutableListOf<String>()
    /**
     * Set only once the service connection delivers the binder, so it stays null until then.
     */
    var mOssUploadsService: OssUploadsService? = null
    val mMallRepository = MallRepository()
    /**
     * Keeps the OssUploadsService instance from its binder; this same object is passed to
     * unbindService in onDestroy.
     */
    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind?)?.getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_goods)
        // Registers before the category page can post its CategoryChildHolder; the registration is
        // dropped in onDestroy.
        EventBus.getDefault().register(this)
        storeId = intent.getIntExtra("storeId", -1)
        getHeadView().setTitle("添加商品")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        // Binding at creation gives the upload service time to connect before the seller confirms.
        bindService(Intent(this, OssUploadsService::class.java), conn, Context.BIND_AUTO_CREATE)
        // The form starts with one spec row, so submit always reads at least one price and stock.
        addSpecRow()
        tvCategory.setOnClickListener(this)
        tvShopCategory.setOnClickListener(this)
        ivAddImg.setOnClickListener(this)
        tvAddSpec.setOnClickListener(this)
        tvConfirmBtn.setOnClickListener(this)
    }

    private fun addSpecRow() {
        llSpecLayout.addView(View.inflate(this, R.layout.item_goods_spec, null))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // SelectCategoryActivity.Companion.start(this, true): Kotlin sees the nested class, not the field
            R.id.tvCategory -> startActivity(Intent(this, SelectCategoryActivity::class.java).putExtra("isReturnAddPage", true))
            R.id.tvShopCategory -> chooseShopCategory()
            // Request code 1 is what onActivityResult checks for. The picker limit is whatever is
            // left of five: with 3 pictures already chosen, it allows 2 more.
            R.id.ivAddImg -> MediaPickerHelper.openPicker(this, 1, 5 - imgList.size, MediaPickerHelper.PickMode.MULTI_IMG)
            R.id.tvAddSpec -> addSpecRow()
            R.id.tvConfirmBtn -> submit()
        }
    }

    /**
     * 选择分类页回传的分类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CategoryChildHolder) {
        categoryId = event.categoryChild.id
        tvCategory.text = event.categoryChild.name
    }

    /**
     * The shop's categories in a list, "未分类" first.
     */
    private fun chooseShopCategory() {
        mMallRepository.getGoodsTypeList(storeId, object : DataListCallBack<GoodsTypeBean> {
            override fun onSuccess(list: MutableList<GoodsTypeBean>?, meta: MetaBean?) {
                // A null list counts as no shop categories, so the dialog then offers only "未分类".
                val types = list ?: mutableListOf<GoodsTypeBean>()
                // Index 0 is the fixed "未分类" entry, so names sits one place ahead of types.
                val names = arrayOf("未分类") + types.map { it.name }
                AlertDialog.Builder(this@AddGoodsActivity)
                        .setItems(names) { _, which ->
                            shopCategoryId = if (which == 0) 0 else types[which - 1].id
                            tvShopCategory.text = names[which]
                        }
                        .show()
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@AddGoodsActivity)
            }

            override fun onComplete() {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only answers from the picker started with request code 1 are handled; a cancelled pick
        // with no data is ignored.
        if (requestCode != 1 || data == null) return
        for (path in MediaPickerHelper.getSelectedPaths(this, data)) {
            // Keeps the five-picture cap even when the picker returns more paths than were asked
            // for; the extra paths are dropped.
            if (imgList.size >= 5) break
            imgList.add(path)
            val itemView = View.inflate(this, R.layout.view_publish_score_img, null)
            // Inserts before the last child so the add-picture button stays at the end of the row.
            selectorImgLayout.addView(itemView, selectorImgLayout.childCount - 1)
            ImageLoader.loadImage(this, path, itemView.findViewById(R.id.ivImg), R.color.seller_image_placeholder)
            // Deleting removes both the thumbnail and its path; the count is then below five, so
            // the add button is shown again.
            itemView.findViewById<ImageView>(R.id.ivDeleteImg).setOnClickListener {
                selectorImgLayout.removeView(itemView)
                imgList.remove(path)
                ivAddImg.visibility = View.VISIBLE
            }
        }
        // Hides the add button once five pictures are held.
        ivAddImg.visibility = if (imgList.size < 5) View.VISIBLE else View.GONE
    }

    /**
     * Checks the form in order, then uploads the pictures (if any) and publishes the goods.
     */
    private fun submit() {
        if (categoryId == -1) {
            ToastUtil.show("请选择商品分类", this)
            return
        }
        if (editTitle.text.toString().trim().isEmpty()) {
            ToastUtil.show("请填写商品名称", this)
            return
        }
        // Holds one map per spec row, in row order, with the keys that createGoods receives.
        val skus = mutableListOf<Map<String, Any>>()
        for (i in 0 until llSpecLayout.childCount) {
            val row = llSpecLayout.getChildAt(i)
            val spec = row.findViewById<EditText>(R.id.editSpec).text.toString().trim()
            val price = row.findViewById<EditText>(R.id.editPrice).text.toString().toDoubleOrNull()
            val stock = row.findViewById<EditText>(R.id.editStock).text.toString().toIntOrNull()
            // A missing, unparsable, zero or negative price stops the whole submit at the first
            // bad row; "0" and "abc" both show the price toast.
            if (price == null || price <= 0) {
                ToastUtil.show("请填写商品价格", this)
                return
            }
            // Stock only has to parse as an integer, so a zero or negative stock passes.
            if (stock == null) {
                ToastUtil.show("请填写商品库存", this)
                return
            }
            // An empty spec text gives a sku with no attributes; otherwise a single attribute
            // named 规格 holds the text.
            val attributes = if (spec.isEmpty()) listOf() else listOf(mapOf("name" to "规格", "value" to spec))
            skus.add(mapOf("price" to price, "stock" to stock, "attributes" to attributes))
        }
        // The dialog opened here is closed by publish's onComplete or by the upload's onFail.
        showProgressDialog()
        if (imgList.isEmpty()) {
            publish(listOf(), skus)
            return
        }
        mOssUploadsService?.startUpload(imgList.toTypedArray(), OssUploadType.DEFAULT, object : OssUploadsService.UploadListener {
            override fun onProgress(index: Int, progress: Float) {}
            override fun onSuccess(index: Int, bean: OssUploadBean) {}
            // Runs after the uploads; the OSS paths become the goods' images in the order the
            // service returns them.
            override fun onFinal(beans: List<OssUploadBean>) {
                publish(beans.map { it.ossPath }, skus)
            }

            // A failed upload ends the submit without publishing: it closes the dialog and shows
            // the service's message.
            override fun onFail(index: Int, message: String) {
                dismissProgressDialog()
                ToastUtil.show(message, this@AddGoodsActivity)
            }
        })
    }

    /**
     * Creates the goods from the form and the image paths; the fifth argument is always an empty
     * string. An empty or non-numeric freight field is sent as 0.0. On success it posts
     * AddGoodsSuccessEvent so goods lists can refresh, then finishes, and onComplete closes the
     * progress dialog opened by submit.
     */
    private fun publish(images: List<String>, skus: List<Map<String, Any>>) {
        mMallRepository.createGoods(categoryId, shopCategoryId, editTitle.text.toString().trim(), editDescription.text.toString(), "",
                images, editShipFee.text.toString().toDoubleOrNull() ?: 0.0, skus, object : DataCallback<GoodsBean> {
            override fun onSuccess(data: GoodsBean?) {
                ToastUtil.show("发布成功", this@AddGoodsActivity)
                EventBus.getDefault().post(AddGoodsSuccessEvent())
                finish()
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@AddGoodsActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Releases the repository, the service binding and the EventBus registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMallRepository.onDestroy()
        unbindService(conn)
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * storeId goes into the "storeId" extra that onCreate reads.
         */
        fun start(context: Context, storeId: Int) {
            val intent = Intent(context, AddGoodsActivity::class.java)
            intent.putExtra("storeId", storeId)
            context.startActivity(intent)
        }
    }
}
