package commoninterface;

/** A module's handler of common-interface requests: returns 0 when handled, else a negative code. */
public interface CommonInterface {
    int handle(int code, CommonInterfaceParams params);
}
