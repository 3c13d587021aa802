package app.model;

/**
 * Asks, through the RxBus, for the asset tab to go back to its stock page.
 */
public class AssetTabResetEvent {
}
