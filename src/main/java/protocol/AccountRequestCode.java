package protocol;

/**
 * Action ids of the account requests (the ids the replacement server serves, README; MODIFY_INFO,
 * the profile/avatar upload, is not among them).
 */
public final class AccountRequestCode {
    public static final int LOGON = 1001;
    public static final int MODIFY_INFO = 1002;
    public static final int SIGNIN = 6001;
    public static final int SIGNIN_LIST = 6002;

    private AccountRequestCode() {
    }
}
