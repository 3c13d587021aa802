// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout:FlycoTabLayout_Lib, not served).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
