package entry;

/** The build settings the application hands to SingleManager at start. */
public class BuildConfigTools {
}
