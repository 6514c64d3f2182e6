package cn.evmerix.yulala.ui.shopping.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.evmerix.base.region.RegionSelectDialog
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.UserService
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import kotlinx.android.synthetic.main.activity_add_address.*

/**
 * 修改收货地址
 */
class EditAddressActivity : BaseEditAddressManagerActivity() {
    private var userRepository: UserService? = null
    var addressId: String? = null
    var isDefault: Boolean = false
    var mProvince: String? = null
    var mCity: String? = null
    var mArea: String? = null

    private var regionValue = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userRepository = UserService()
        getAddress()
        initListener()
    }

    private fun getAddress() {
        // Expects the "bean" extra as the JSON written by start(). Province, city and district are
        // kept separately because the region text joins them and cannot be split back.
        val bean = GsonUtils.fromJson(intent.getStringExtra("bean"), AddressBean::class.java) as AddressBean
        // Stored as text and turned back into an Int in saveAddress, with 0 when it is null.
        addressId = bean.id.toString() + ""
        mProvince = bean.province
        mCity = bean.city
        mArea = bean.district
        editName.setText(bean.contact_name)
        editPhone.setText(bean.contact_phone.toString() + "")
        region.text = bean.province + bean.city + bean.district
        editAddress.setText(bean.address.toString() + "")
        defaultAddressCheckBox.isChecked = bean.selected
    }

    private fun initListener() {
        titleBar.setTitle("编辑地址")
        titleBar.setOnBackClickListener(View.OnClickListener { finish() })
        region.setOnClickListener { selectAddress() }
        editName.addTextChangedListener(getEdTextWatcher())
        editPhone.addTextChangedListener(getEdTextWatcher())
        // The region text counts as an input too, so selecting a region in the dialog also
        // triggers the watcher.
        region.addTextChangedListener(getEdTextWatcher())
        editAddress.addTextChangedListener(getEdTextWatcher())
        addAddressBtnView.setOnClickListener { saveAddress() }
        // The button starts enabled because every field is prefilled from the existing address.
        addAddressBtnView.setClickable(true)
        addAddressBtnView.setBackgroundResource(R.drawable.bg_login_btn_true)
        addAddressBtnView.setTextColor(resources.getColor(R.color.black6))
    }

    private fun saveAddress() {
        val name = editName.text.toString()
        val phone = editPhone.text.toString()
        val region = region.text.toString()
        val address = editAddress.text.toString()

        // Checks run in this order: name, phone present, phone format, region, detail. The first
        // failure shows a toast and no request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入姓名")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号码")
            return
        }

        if (!RegexUtils.isMobile(phone)) {
            ToastUtils.show(this, "请输入正确的手机号码")
            return
        }

        if (TextUtils.isEmpty(region)) {
            ToastUtils.show(this, "请选择地址")
            return
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入详细地址")
            return
        }
        showProgressDialog()
        if (userRepository != null) {
            // Sends the separately kept province, city and district values, not the joined region
            // text.
            userRepository!!.updateAddress(UserSession.getUser().id, addressId?.toInt() ?: 0, mProvince, mCity, mArea, address, name, phone, defaultAddressCheckBox.isChecked, object : DataCallback<AddressBean> {
                override fun onSuccess(data: AddressBean?) {
                    ToastUtils.show(this@EditAddressActivity, "修改成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(bean: ApiErrorBean?) {
                    ToastUtils.show(this@EditAddressActivity, bean?.info!!)
                }

                override fun onFinish() {
                    // The dialog is dismissed here rather than in either branch, so it closes
                    // after success and after error alike.
                    dismissProgressDialog()
                }
            })
        }
    }

    private fun selectAddress() {
        val regionSelectDialog = RegionSelectDialog.newInstance()
        regionSelectDialog.setOnRegionSelectListener(object : RegionSelectDialog.OnRegionSelectListener {
            override fun onRegionSelected(provincePosition: Int, cityPosition: Int, districtPosition: Int, provinceValue: String?, cityValue: String?, districtValue: String?) {
                // These fields must be updated together with the region text, or the saved parts
                // would not match what is shown.
                mProvince = provinceValue
                mCity = cityValue
                mArea = districtValue
                region.text = provinceValue + cityValue + districtValue

            }
        })
        regionSelectDialog.show(supportFragmentManager, "dialog")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        userRepository?.onDestroy()
    }

    companion object {

        fun start(context: Activity, bean: AddressBean?) {
            val starter = Intent(context, EditAddressActivity::class.java)
            starter.putExtra("bean", GsonUtils.toJson(bean))
            context.startActivity(starter)
        }
    }
}
