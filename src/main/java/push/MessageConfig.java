package push;

/** The push configuration MessageApi.init takes; no caller reads a field of it yet. */
public class MessageConfig {
}
