// Stand-in for the youth banner 1.4 click listener (com.youth.banner 1.4 is not served).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
