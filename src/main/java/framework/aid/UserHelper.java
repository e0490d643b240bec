package framework.aid;

/**
 * CWHelper under the name some callers use: getInstance() hands out the one CWHelper.
 */
public final class UserHelper {

    private UserHelper() {
    }

    public static CWHelper getInstance() {
        return CWHelper.getInstance();
    }
}
