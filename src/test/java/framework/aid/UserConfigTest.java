/*
 * Checks that a profile update through CWHelper merges into the user stored by UserConfig instead
 * of replacing it, and that clearUser removes it. The same fixed user is saved first and then
 * edited, and the stored copy is read back from UserConfig.
 */
package framework.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsalio.chealth.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    /**
     * The born value 631152000L is a plain fixture, reused unchanged by the fields this update
     * must not touch.
     */
    private static User user() {
        User u = new User();
        u.setId(42);
        u.setAvatar("a.png");
        u.setRealName("张三");
        u.setNickName("三");
        u.setSex(1);
        u.setBorn(631152000L);
        u.setHt("175");
        u.setWt("68");
        u.setSessionId("s-1");
        return u;
    }

    @Test
    public void profileUpdateKeepsTheRealNameAndTheSession() {
        UserConfig config = UserConfig.getInstance();
        config.saveUser(user());
        User edited = user();
        edited.setNickName("新昵称");
        // The edit drops the real name and sets a different session id, to see whether updateUser
        // lets those two through.
        edited.setRealName(null);
        edited.setSessionId("ignored");
        CWHelper.getInstance().updateUser(edited);

        User read = config.getUser();
        assertEquals(42, read.getId());
        assertEquals("新昵称", read.getNickName());
        // The null real name from the edit leaves the saved "张三" in place.
        assertEquals("张三", read.getRealName());
        // The session from the first save, "s-1", is kept, and the edit's session id is not
        // stored.
        assertEquals("s-1", read.getSessionId());
        assertEquals(631152000L, read.getBorn());

        CWHelper.getInstance().clearUser();
        assertNull(config.getSessionId());
        // After clearUser the session is null, and getUser still returns a User whose id is 0.
        assertEquals(0, config.getUser().getId());
    }
}
