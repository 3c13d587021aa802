package permission;

/**
 * Value class that holds data about a permission request.
 */
public class Permission {

    /**
     * Name of the requested permission.
     */
    public final String name;

    /**
     * Whether the permission has been granted.
     */
    public final boolean granted;

    /**
     * State of {@link ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)}.
     */
    public final boolean rationale;

    /**
     * Creates a new {@link Permission} object.
     *
     * @param name      Name of the requested permission.
     * @param granted   Whether the permission has been granted.
     * @param rationale A state that signals the user request denial of the permission.
     */
    public Permission(String name, boolean granted, boolean rationale) {
        this.name = name;
        this.granted = granted;
        this.rationale = rationale;
    }

    @Override
    public int hashCode() {
        // name must be non-null, because hashCode and equals both dereference it and would throw
        // NullPointerException.
        int result = name.hashCode();
        // Each flag adds 1 or 0. For example, granted=true and rationale=false gives (h*31+1)*31.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (rationale ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a Permission.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Permission that = (Permission) o;

        // The cheap boolean checks run before the string comparison.
        if (granted != that.granted) {
            return false;
        }
        if (rationale != that.rationale) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + rationale +
                '}';
    }
}
