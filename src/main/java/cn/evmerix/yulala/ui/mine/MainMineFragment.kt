/*
 * Inflates fragment_main_mine without attaching it, leaving the container to the fragment system;
 * the fragment keeps no state and has no behaviour beyond this.
 */
package cn.evmerix.yulala.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evmerix.base.base.BaseFragment
import cn.evmerix.yulala.R

/**
 * The mine tab of MainActivity.
 */
class MainMineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_mine, container, false)
    }
}
