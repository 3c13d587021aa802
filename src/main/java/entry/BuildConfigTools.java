package entry;

/**
 * The app's build settings, registered with SingleManager by the application at start.
 */
public class BuildConfigTools {
}
