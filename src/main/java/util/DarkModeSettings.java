package util;

/** Whether the skin follows the system's night mode. */
public final class DarkModeSettings {

    private DarkModeSettings() {
    }

    public static boolean isFollowSystem() {
        return SkinManager.getSkinMode() == 2;
    }
}
