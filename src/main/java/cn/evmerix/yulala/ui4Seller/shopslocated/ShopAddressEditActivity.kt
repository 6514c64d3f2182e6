/*
 * Starts one AMap location fix when the page opens and keeps the result, showing its latitude and
 * longitude. confirm requires all four text fields, then builds a QueryShopAddressBean from them
 * and returns it as JSON with RESULT_OK. The position is added if a fix has arrived; otherwise the
 * bean goes back without coordinates. The street field is filled in from the "address" extra.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.yulala.R
import cn.evmerix.yulala.bean.QueryShopAddressBean
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import kotlinx.android.synthetic.main.activity_shop_address_edit.*

/**
 * 店铺地址: the shop's place. The position is the device's current location (AMap location); the
 * user types province, city, district and the street address. Returns them as JSON of
 * QueryShopAddressBean in extra "data".
 */
class ShopAddressEditActivity : BaseHeadActivity() {
    private var locationClient: AMapLocationClient? = null
    // Null until the first location callback; confirm reads whatever is here at that moment.
    private var location: AMapLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_address_edit)
        getHeadView().setTitle("店铺地址")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        editAddress.setText(intent.getStringExtra("address"))
        tvConfirmBtn.setOnClickListener { confirm() }
        locate()
    }

    private fun locate() {
        tvLocation.text = "正在定位..."
        locationClient = AMapLocationClient(this)
        locationClient?.setLocationListener {
            // Each callback replaces the kept location and the shown coordinates.
            location = it
            tvLocation.text = "当前位置：${it.latitude}, ${it.longitude}"
        }
        val option = AMapLocationClientOption()
        // Battery-saving mode with setOnceLocation(true): the client stops after one result, so
        // the position is the one taken around opening.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        option.setOnceLocation(true)
        locationClient?.setLocationOption(option)
        locationClient?.startLocation()
    }

    private fun confirm() {
        // Read once before the checks, so both coordinates come from the same fix.
        val place = location
        // All four parts are required, and any empty one stops with a toast.
        if (StringUtils.isEmpty(editProvince.text.toString()) || StringUtils.isEmpty(editCity.text.toString())
                || StringUtils.isEmpty(editDistrict.text.toString()) || StringUtils.isEmpty(editAddress.text.toString())) {
            ToastUtil.show("请填写完整的店铺地址", this)
            return
        }
        val bean = QueryShopAddressBean()
        bean.provinceName = editProvince.text.toString()
        bean.cityName = editCity.text.toString()
        bean.adName = editDistrict.text.toString()
        bean.title = editAddress.text.toString()
        // Without a fix, the coordinates keep the bean's defaults.
        if (place != null) {
            bean.latitude = place.latitude
            bean.longitude = place.longitude
        }
        // The caller reads the JSON from extra "data" in its onActivityResult for the request code
        // it passed.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", GsonUtils.toJson(bean)))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location client together with the page.
        locationClient?.onDestroy()
    }

    companion object {
        /**
         * type tells the caller's use of the place ("loc", "shopLoc"); the result comes back under
         * requestCode.
         */
        fun start(context: Context, address: String, requestCode: Int, type: String) {
            // context must be an Activity, because the result comes back through
            // startActivityForResult.
            val intent = Intent(context, ShopAddressEditActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
