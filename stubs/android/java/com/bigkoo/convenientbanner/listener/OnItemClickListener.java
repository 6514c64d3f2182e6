// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener, which
// no registry serves: the click on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
