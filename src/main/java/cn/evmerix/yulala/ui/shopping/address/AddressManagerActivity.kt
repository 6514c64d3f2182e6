/*
 * Lists the signed-in user's addresses and lets a row be picked, edited, deleted or made the
 * default. Each of these actions calls UserService with the user id taken from UserSession. The
 * list is fetched in onResume, so it loads on first show and again whenever AddAddressActivity or
 * EditAddressActivity closes. Delete and default changes also reload it themselves. Picking a row
 * turns the AddressBean into JSON with GsonUtils and returns it with RESULT_OK to the activity
 * that called start().
 */
package cn.evmerix.yulala.ui.shopping.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.data.user.UserService
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import cn.evmerix.yulala.adapter.address.AddressManagerAdapter
import kotlinx.android.synthetic.main.activity_address_manager.*

/**
 * The user's addresses (AddressManagerAdapter): add, edit, delete, set the default; started for a
 * result, a tapped address comes back as JSON in extra "bean".
 */
class AddressManagerActivity : BaseHeadActivity() {
    // Makes every address request of this screen and is released in onDestroy.
    private val userRepository = UserService()
    // Set once in onCreate before any listener can fire, which is what the !! calls there rely on.
    private var adapter: AddressManagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        getHeadView().setTitle("收货地址")
        getHeadView().setBackClickListener { finish() }
        // A new address shows up through the reload in onResume when this screen comes back to the
        // front.
        tvAddAddress.setOnClickListener { AddAddressActivity.Companion.start(this) }
        adapter = AddressManagerAdapter(this)
        adapter!!.setOnItemClickListener(object : AddressManagerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, addressBean: AddressBean?) {
                // The caller gets the whole address as a JSON string and must parse it back into
                // an AddressBean.
                setResult(Activity.RESULT_OK, Intent().putExtra("bean", GsonUtils.toJson(addressBean)))
                finish()
            }
        })
        adapter!!.setOnControlBtnListener(object : AddressManagerAdapter.OnControlBtnListener {
            override fun onDeleteBtnClick(position: Int, addressBean: AddressBean?) {
                // A null bean is ignored. The row leaves the list only after the server confirms,
                // through loadAddresses.
                addressBean?.let { deleteAddress(it) }
            }

            override fun onEditBtnClick(position: Int, addressBean: AddressBean?) {
                // No result is awaited here, because the edits appear through the reload in
                // onResume.
                EditAddressActivity.start(this@AddressManagerActivity, addressBean)
            }

            override fun isDefault(position: Int, addressBean: AddressBean?) {
                // The bean's selected flag is sent as it stands, so the adapter must have updated
                // it before calling.
                addressBean?.let { setDefault(it) }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate covers the first show and every return from the
        // add and edit screens.
        loadAddresses()
    }

    private fun loadAddresses() {
        userRepository.getAddresses(UserSession.getUser().id, object : DataListCallBack<AddressBean> {
            override fun onSuccess(data: MutableList<AddressBean>?, meta: MetaBean?) {
                // Replaces the adapter's whole list with what the server sent, null included.
                adapter?.data = data
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtils.show(this@AddressManagerActivity, error?.info)
            }
        })
    }

    private fun deleteAddress(bean: AddressBean) {
        userRepository.deleteAddress(UserSession.getUser().id, bean.id, object : DataCallback<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                ToastUtils.show(this@AddressManagerActivity, "删除成功")
                // Reloads rather than removing the row locally, so the list stays in step with the
                // server.
                loadAddresses()
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtils.show(this@AddressManagerActivity, error?.info)
            }
        })
    }

    /** Saves the address with its default flag as the row's check box left it. */
    private fun setDefault(bean: AddressBean) {
        // updateAddress takes the full record, so every field is sent again, with selected
        // carrying the new default flag.
        userRepository.updateAddress(UserSession.getUser().id, bean.id, bean.province, bean.city, bean.district, bean.address,
                bean.contact_name, bean.contact_phone, bean.selected, object : DataCallback<AddressBean> {
            override fun onSuccess(data: AddressBean?) {
                loadAddresses()
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtils.show(this@AddressManagerActivity, error?.info)
                // Reloads on failure as well, so a default control the user toggled goes back to
                // the state the server holds.
                loadAddresses()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        userRepository.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            // Always started for a result, so a picked row reaches the caller's onActivityResult
            // under requestCode.
            activity.startActivityForResult(Intent(activity, AddressManagerActivity::class.java), requestCode)
        }
    }
}
