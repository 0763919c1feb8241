// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the listener of the news-list
// info-flow ad loaders.
package com.ad.tibi.lib.helper.infoFlow;

import android.view.View;

public interface NativeExpressInfoFlowCallback {

    void onClick();

    /** An ad view to insert into the list at the given position. */
    void addADViewToPosition(int position, View view);

    void removeADView(int position);

    /** Loading is over. */
    void loadComplete();
}
