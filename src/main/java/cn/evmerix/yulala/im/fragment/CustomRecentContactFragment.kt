package cn.evmerix.yulala.im.fragment

import cn.evmerix.base.base.BaseFragment

/**
 * The IM's recent contacts page of MessageActivity, which keeps it hidden (getCount) while the chat
 * system is being upgraded.
 */
class CustomRecentContactFragment : BaseFragment()
