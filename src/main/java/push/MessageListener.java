package push;

/** Registered with MessageApi.register to hear from the push channel; no caller invokes a member yet. */
public interface MessageListener {
}
