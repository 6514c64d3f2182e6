package cn.evmerix.yulala.im.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evmerix.base.base.BaseFragment
import cn.evmerix.yulala.R

/**
 * The IM's recent contacts page of MessageActivity; the chat system is being upgraded, so it
 * says so.
 */
class CustomRecentContactFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recent_contact, container, false)
    }
}
