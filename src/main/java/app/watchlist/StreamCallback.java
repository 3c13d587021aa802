/*
 * Single callback for stream updates; fund responses deliver null.
 */
package app.watchlist;

import com.yx.quote.domainmodel.base.DomainModelStream;

public interface StreamCallback {

    void onStreamUpdate(DomainModelStream domainModelStream);

}
