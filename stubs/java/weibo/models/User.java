/* Stand-in for the Weibo open API's user model: parses the JSON that UsersAPI answers. */
package weibo.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String name;
    public String avatar_hd;

    /** The user in the JSON, null when it is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.name = object.optString("name", null);
            user.avatar_hd = object.optString("avatar_hd", null);
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
