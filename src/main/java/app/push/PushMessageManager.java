package app.push;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's pending notices by key ("msg_update" for a new version, "msg_ipo_..." for the IPO
 * centre): a notice is added when it arrives and handled once the screen it points to opens.
 */
public final class PushMessageManager {
    private static final PushMessageManager INSTANCE = new PushMessageManager();

    private final Set<String> pending = new LinkedHashSet<>();

    private PushMessageManager() {
    }

    public static PushMessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addMessage(String key) {
        pending.add(key);
    }

    /** Handles every pending notice whose key starts with the prefix. */
    public synchronized void dispatch(String prefix) {
        for (Iterator<String> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }
}
