/*
 * Kotlin extension helpers for activities, fragments and views: toasts and string arrays passed on
 * to ToastUtil or the Android resources, an EditText read as a String, a millisecond count
 * formatted as HH:mm:ss, and a SwipeRefreshLayout given its spinner colours. No helper keeps
 * state, so they can be called in any order. ToastUtils repeats some of them as static methods.
 */
package cn.evmerix.yulala

import android.content.Context
import android.graphics.Color
import android.support.annotation.ArrayRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText

import cn.evmerix.base.util.ToastUtil

fun FragmentActivity.toast(content: String?) {
    ToastUtil.show(content, this)
}

fun AppCompatActivity.toast(content: String?) {
    ToastUtil.show(content, this)
}

/**
 * Uses the fragment's host activity as the context, and a fragment that is not attached has no
 * activity.
 */
fun Fragment.toast(content: String?) {
    ToastUtil.show(content, activity)
}

fun FragmentActivity.getStringArray(@ArrayRes arrayStringID: Int): Array<String> = resources.getStringArray(arrayStringID)

fun Fragment.getStringArray(@ArrayRes arrayStringID: Int): Array<String> = resources.getStringArray(arrayStringID)

fun FragmentActivity.getEditString(editText: EditText): String = editText.text.toString()
fun Fragment.getEditString(editText: EditText): String = editText.text.toString()

/**
 * Splits a millisecond count into hours, minutes and seconds by remainder and division, pads each
 * to two digits and joins them as HH:mm:ss. For example, 3,725,000 ms is 1 h, 2 min and 5 s, which
 * gives 01:02:05.
 */
fun FragmentActivity.formatTime(date: Long): String {
    var mSecond = date % (60 * 1000).toLong() / 1000//秒数（0-59）
    var mMinute = date % (60 * 60 * 1000).toLong() / (60 * 1000)//分钟数（0-59）
    // Hours are taken modulo one day, so whole days are dropped: 90,000,000 ms (25 h) formats as
    // 01:00:00.
    var mHour = date % (24 * 60 * 60 * 1000).toLong() / (60 * 60 * 1000)//小时数（0-23）
    // A value of 0 and the values 1 to 9 both come out as two digits, and 10 or more is printed
    // unchanged.
    var hourStr = if (mHour == 0L) {
        "00"
    } else if (mHour < 10) {
        "0$mHour"
    } else {
        "$mHour"
    }

    var minuteStr = if (mMinute == 0L) {
        "00"
    } else if (mMinute < 10) {
        "0$mMinute"
    } else {
        "$mMinute"
    }
    var secondStr = if (mSecond == 0L) {
        "00"
    } else if (mSecond < 10) {
        "0$mSecond"
    } else {
        "$mSecond"
    }
    var format = String.format("%s:%s:%s",
            hourStr, minuteStr, secondStr)
    return format
}

/**
 * Does the same conversion as formatTime but can be called on any View, and the receiver itself is
 * never read.
 */
fun View.time(date: Long): String {
    var mSecond = date % (60 * 1000).toLong() / 1000//秒数（0-59）
    var mMinute = date % (60 * 60 * 1000).toLong() / (60 * 1000)//分钟数（0-59）
    var mHour = date % (24 * 60 * 60 * 1000).toLong() / (60 * 60 * 1000)//小时数（0-23）
    var hourStr = if (mHour == 0L) {
        "00"
    } else if (mHour < 10) {
        "0$mHour"
    } else {
        "$mHour"
    }

    var minuteStr = if (mMinute == 0L) {
        "00"
    } else if (mMinute < 10) {
        "0$mMinute"
    } else {
        "$mMinute"
    }
    var secondStr = if (mSecond == 0L) {
        "00"
    } else if (mSecond < 10) {
        "0$mSecond"
    } else {
        "$mSecond"
    }
    var format = String.format("%s:%s:%s",
            hourStr, minuteStr, secondStr)
    return format
}

fun FragmentActivity.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // The spinner cycles through the app's primary colour, then red, blue and green.
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary),Color.RED,Color.BLUE,Color.GREEN)
}

fun Fragment.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity as Context, R.color.colorPrimary),Color.RED,Color.BLUE,Color.GREEN)
}

fun Context.showToast(content: String?) {
    ToastUtil.show(content, this)
}

/**
 * The toast helpers above for callers that name the class: ToastUtils.show(context, text)...
 */
object ToastUtils {
    @JvmStatic
    fun show(context: Context?, content: String?) = ToastUtil.show(content, context)

    @JvmStatic
    fun show(fragment: Fragment, content: String?) = ToastUtil.show(content, fragment.activity)

    @JvmStatic
    fun getStringArray(context: Context, @ArrayRes arrayStringID: Int): Array<String> = context.resources.getStringArray(arrayStringID)
}
