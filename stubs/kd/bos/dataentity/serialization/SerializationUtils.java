// Host platform stand-in: JSON through Gson; whole numbers read back as Long.
package kd.bos.dataentity.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public class SerializationUtils {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
