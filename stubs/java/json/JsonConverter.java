/*
 * Stand-in for the outside JSON converter library that the SDK names as json.JsonConverter:
 * it hands on to Gson.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonConverter {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
