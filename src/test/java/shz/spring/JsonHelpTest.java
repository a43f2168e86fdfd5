/*
 * Checks the JSON helper's writing and parsing rules. Null fields become empty strings, named
 * fields can be left out, and keys come out in alphabetical order. Malformed input gives null or
 * an empty list instead of an exception.
 */
package shz.spring;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsonHelpTest {

    public static class User {
        public String name;
        public Integer age;
        public String secret;
    }

    @Test
    void toJSONStringExcludesAndBlanksNulls() {
        User user = new User();
        user.name = "tom";
        user.secret = "s";
        assertEquals("{\"age\":\"\",\"name\":\"tom\"}", JsonHelp.toJSONString(user, new String[]{"secret"}));
        assertEquals("{\"age\":\"\",\"name\":\"tom\",\"secret\":\"s\"}", JsonHelp.toJSONString(user));
    }

    @Test
    void parse() {
        assertEquals("a", JsonHelp.parseObject("{\"name\":\"a\"}", User.class).name);
        // A truncated document gives null rather than throwing.
        assertNull(JsonHelp.parseObject("{name:", User.class));

        List<User> users = JsonHelp.parseArray("[{\"name\":\"a\"},1,{\"name\":\"b\"}]", new TypeReference<User>() {
        });
        assertEquals(3, users.size());
        assertEquals("a", users.get(0).name);
        // The element 1 cannot map to a User, so its slot holds null and the list still has three
        // entries.
        assertNull(users.get(1));
        assertEquals("b", users.get(2).name);
        assertTrue(JsonHelp.parseArray("[{", new TypeReference<User>() {
        }).isEmpty());
    }
}
