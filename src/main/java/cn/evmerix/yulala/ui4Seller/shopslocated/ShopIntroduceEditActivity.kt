/*
 * Lets the seller edit a shop's introduction text and up to five pictures, and hands both back as
 * this activity's result. start puts the current text and picture list into the intent. onCreate
 * fills the edit box and builds one thumbnail per incoming picture through addImage. Pictures
 * chosen in the picker arrive in onActivityResult and also go through addImage. The images list
 * and the thumbnails in selectorImgLayout change together, and the confirm button returns the list
 * as it stands at that moment.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_shop_introduce_edit.*

/**
 * 店铺简介: the shop's introduction and its pictures (at most 5, added from the picker, each with
 * a delete button). Returns "shopIntroduce" (text) and "images" (ArrayList of paths or URLs).
 */
class ShopIntroduceEditActivity : BaseHeadActivity() {
    // Paths or URLs in display order. Each entry has exactly one thumbnail: addImage adds both,
    // and that thumbnail's delete button removes both.
    var images = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_introduce_edit)
        getHeadView().setTitle("店铺简介")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        editIntroduce.setText(intent.getStringExtra("shopIntroduce"))
        // A missing extra adds nothing. Each picture goes through addImage, so the add button's
        // visibility is right from the first frame.
        intent.getStringArrayListExtra("images")?.forEach { addImage(it) }
        ivAddImg.setOnClickListener {
            if (images.size < 5) {
                // Asks only for as many pictures as still fit: with 2 pictures the picker allows
                // 3. Request code 1 is the one onActivityResult accepts.
                MediaPickerHelper.openPicker(this, 1, 5 - images.size, MediaPickerHelper.PickMode.MULTI_IMG)
            } else {
                ToastUtil.show("最多上传五张图片", this)
            }
        }
        tvConfirmBtn.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("shopIntroduce", editIntroduce.text.toString()).putExtra("images", images))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1 || data == null) return
        // take caps the batch even if the picker returns more than were asked for: with 4 pictures
        // and 3 chosen, only the first is added.
        MediaPickerHelper.getSelectedPaths(this, data).take(5 - images.size).forEach { addImage(it) }
    }

    /**
     * A thumbnail before the add button; the add button hides once there are 5.
     */
    private fun addImage(path: String) {
        images.add(path)
        val itemView = View.inflate(this, R.layout.view_publish_score_img, null)
        // Inserting at childCount - 1 keeps the last child last. With two thumbnails and the add
        // button, the new thumbnail goes in at index 2.
        selectorImgLayout.addView(itemView, selectorImgLayout.childCount - 1)
        ImageLoader.loadImage(this, path, itemView.findViewById<ImageView>(R.id.ivImg), R.color.common_background)
        // The listener captures this path and this view. A delete therefore removes exactly this
        // thumbnail and the first equal string in images, and the count drops below 5, so the add
        // button shows again.
        itemView.findViewById<View>(R.id.ivDeleteImg).setOnClickListener {
            selectorImgLayout.removeView(itemView)
            images.remove(path)
            ivAddImg.visibility = View.VISIBLE
        }
        ivAddImg.visibility = if (images.size < 5) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Opens the editor on the shop's introduction and pictures; the result comes back under
         * request code 3.
         */
        fun start(activity: Activity, shop: ShopBean) {
            val intent = Intent(activity, ShopIntroduceEditActivity::class.java)
            intent.putExtra("shopIntroduce", shop.introduce)
            // shop.images may be null. An empty list is sent instead, so the editor receives a
            // list either way.
            intent.putStringArrayListExtra("images", ArrayList(shop.images ?: listOf()))
            activity.startActivityForResult(intent, 3)
        }
    }
}
