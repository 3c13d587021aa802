package app.model;

/**
 * Asks, through the RxBus, for the app's logs to be uploaded; MainActivity starts the upload.
 */
public class LogUploadEvent {
}
