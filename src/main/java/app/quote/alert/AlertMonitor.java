/*
 * Exposes a monitor's value holder, its alert type and count, and takes an alert message string.
 */
package app.quote.alert;

import com.fentalor.stock.module.quote.monitor.api.bean.MonitorValueHolder;

public interface AlertMonitor {

	MonitorValueHolder getMonitorBean();

	int getAlertType();

	int getAlertCount();

	void setAlertMessage(String message);
}
