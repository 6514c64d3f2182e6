/*
 * Colors an activity's status bar using whichever mechanism the platform level allows. On Lollipop
 * and above it sets the window's status bar color directly. On KitKat it makes the bar
 * translucent, covers it with a colored view and pads the content below it. Below KitKat nothing
 * changes.
 */
package cn.evmerix.yulala.text

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.evmerix.base.util.StatusBarUtil

/**
 * 沉浸式状态栏
 */
class StatusUtil {

    companion object {
        fun setStatusBarColor(activity: Activity, color: Int) {
            val window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //21或以上
                //允许绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //设置状态栏颜色
                window.statusBarColor = color
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //19或以上
                //透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                //添加一个和状态栏一样高的view
                val decorView = window.decorView as ViewGroup
                val statusBarView = View(activity)
                statusBarView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity))
                statusBarView.setBackgroundColor(color)
                // Each call on KitKat adds another view to the decor view, sized to the status bar
                // height taken from StatusBarUtil.
                decorView.addView(statusBarView)

                // Setting fitsSystemWindows on the first child of the content frame makes it take
                // the status bar inset as padding, so the layout starts below the translucent bar
                // instead of under it.
                val rootView = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
                rootView.fitsSystemWindows = true
            }
        }

    }

}
