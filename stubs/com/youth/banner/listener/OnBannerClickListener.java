// Stand-in for the Banner library 1.x (com.youth.banner, not served in this form): the click on a banner page, numbered from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
