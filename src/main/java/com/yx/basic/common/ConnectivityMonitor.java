/*
 * Listens for system connectivity broadcasts while the app is in the foreground and republishes
 * the result as a FlagHolder on the shared RxBus: true when an active network is available, false
 * otherwise. When the network is usable it also queues a restart of the quote TCP server through
 * the handler tools. The receiver is registered on the application context by the constructor and
 * stays registered until destroy is called.
 */
package com.yx.basic.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lifecycle.Destroyable;

import app.model.FlagHolder;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;

public class ConnectivityMonitor implements Destroyable {

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts received while the app is in the background are dropped entirely, so no
            // FlagHolder is posted and no reconnect happens for them.
            if (BaseApplication.isAppForeground() && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.d("NetMonitor", "network change");
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // A null active network and one that is present but not available both take the
                // disconnected branch.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    SingleManager.getRxBus().post(new FlagHolder(true));
                    SingleManager.getHandlerTools().postMain(()->restartQuoteTcp());
                } else {
                    Logger.d("NetMonitor", "network disconn");
                    SingleManager.getRxBus().post(new FlagHolder(false));
                }
            }
        }

        private void restartQuoteTcp(){
            QuoteModelHelper.restartTcpServer();
        }
    };

    private void unregisterReceiver() {
        BaseApplication.getInstance().unregisterReceiver(networkReceiver);
    }

    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BaseApplication.getInstance().registerReceiver(networkReceiver, intentFilter);
    }

    ConnectivityMonitor() {
        registerReceiver2();
    }

    @Override
    public void destroy() {
        // Unregistering a receiver that is not registered makes Android throw
        // IllegalArgumentException, so call destroy once per instance.
        unregisterReceiver();
    }


}
