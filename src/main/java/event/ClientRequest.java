package event;

/**
 * Posted on the RxBus to ask the screen whose class name it carries to close.
 */
public class ClientRequest {
    private final String name;

    public ClientRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
