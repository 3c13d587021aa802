package module;

/** A feature module the application lists in {@code BaseApplication.getModules()}. */
public class ModuleConfig {
}
