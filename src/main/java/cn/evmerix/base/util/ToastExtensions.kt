/*
 * Shows the receiver string as a short toast on the calling thread, e.g. "Saved".toast(context).
 */
package cn.evmerix.base.util

import android.content.Context
import android.widget.Toast

/**
 * Shows this text as a short toast.
 */
fun String.toast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}
