package module;

/**
 * One module of the app, as listed by BaseApplication.getModules().
 */
public class ModuleConfig {
}
