package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.GoodsTypeBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.MyClassifyAdapter
import kotlinx.android.synthetic.main.activity_my_classify.*

/**
 * 分类管理: the shop's own goods categories (the seller's twin of ClassifyForCustomActivity): add,
 * rename and delete them, and open one's goods, or the uncategorised ones.
 */
class ClassifyActivity : BaseHeadActivity() {
    var storeId = -1
    var mMyClassifyAdapter: MyClassifyAdapter? = null
    val mMallRepository = MallRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_classify)
        storeId = intent.getIntExtra("storeId", -1)
        getHeadView().setTitle("分类管理")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        getHeadView().setRightText("添加", View.OnClickListener { showNameDialog(null) })
        initView()
        initData()
    }

    private fun initView() {
        unClassifyLayout.visibility = View.VISIBLE
        tvClassifyName.visibility = View.VISIBLE
        ivMoreBtn.visibility = View.VISIBLE
        layoutBottom.visibility = View.GONE
        unClassifyLayout.setOnClickListener { ClassifyGoodsListActivity.start(this, "未分类", storeId, 0) }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mMyClassifyAdapter = MyClassifyAdapter(this, MyClassifyAdapter.getMANAGEMENTCLASSIFY_TYPE())
        recyclerView.adapter = mMyClassifyAdapter
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.divide_line))
        recyclerView.addItemDecoration(divider)
        mMyClassifyAdapter?.setOnClassifyItemClickListener(object : MyClassifyAdapter.OnClassifyItemClickListener {
            override fun onItemClick(position: Int, bean: GoodsTypeBean) {
                ClassifyGoodsListActivity.start(this@ClassifyActivity, bean.name, storeId, bean.id)
            }
        })
        mMyClassifyAdapter?.setOnEditAndDeleteClickListener(object : MyClassifyAdapter.OnEditAndDeleteClickListener {
            override fun onEditClick(data: GoodsTypeBean) {
                showNameDialog(data)
            }

            override fun onDeleteClick(data: GoodsTypeBean, position: Int) {
                AlertDialog.Builder(this@ClassifyActivity)
                        .setMessage("确认删除该分类吗？")
                        .setPositiveButton("确定") { _, _ -> deleteClassify(data) }
                        .setNegativeButton("取消", null)
                        .show()
            }
        })
    }

    private fun initData() {
        mMallRepository.getGoodsTypeList(storeId, object : DataListCallBack<GoodsTypeBean> {
            override fun onSuccess(list: MutableList<GoodsTypeBean>?, meta: MetaBean?) {
                mMyClassifyAdapter?.setDataList(list ?: mutableListOf())
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@ClassifyActivity)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Asks for a name: a new category when bean is null, else bean's new name.
     */
    private fun showNameDialog(bean: GoodsTypeBean?) {
        val editName = EditText(this)
        editName.setText(bean?.name)
        AlertDialog.Builder(this)
                .setTitle(if (bean == null) "添加分类" else "编辑分类")
                .setView(editName)
                .setPositiveButton("确定") { _, _ -> saveClassify(bean, editName.text.toString()) }
                .setNegativeButton("取消", null)
                .show()
    }

    private fun saveClassify(bean: GoodsTypeBean?, name: String) {
        val callback = object : DataCallback<GoodsTypeBean> {
            override fun onSuccess(data: GoodsTypeBean?) {
                ToastUtil.show("保存成功", this@ClassifyActivity)
                initData()
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@ClassifyActivity)
            }
        }
        if (bean == null) {
            mMallRepository.addGoodsType(storeId, name, callback)
        } else {
            mMallRepository.editGoodsType(storeId, bean.id, name, callback)
        }
    }

    private fun deleteClassify(bean: GoodsTypeBean) {
        mMallRepository.deleteGoodsType(storeId, bean.id, object : DataCallback<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                ToastUtil.show("删除成功", this@ClassifyActivity)
                initData()
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@ClassifyActivity)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mMallRepository.onDestroy()
    }

    companion object {
        fun start(context: Context, storeId: Int) {
            val intent = Intent(context, ClassifyActivity::class.java)
            intent.putExtra("storeId", storeId)
            context.startActivity(intent)
        }
    }
}
