/*
 * Map step that inspects a JSON response and passes it through unchanged: it parses the envelope
 * into JsonResponse and, when code equals "9999", parses it again with data typed as Integer.
 * Malformed JSON makes Gson throw, which errors the stream.
 */
package gov.velsatia.tpass.depend.retrofit2.map;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.retrofit2.JsonResponse;

import com.google.gson.Gson;

import io.reactivex.functions.Function;

public class PreCheckMapFunction implements Function<String, String> {

    @Override
    public String apply(String json) throws Exception {
        Gson gson = new Gson();
        JsonResponse response = gson.fromJson(json, JsonResponse.class);
        if ("9999".equals(response.code)) {
            JsonResponse clientData = gson.fromJson(json, new TypeToken<JsonResponse<Integer>>() {
            }.getType());
            // data is read as an Integer but its value is not used further
            int relogin = (int) clientData.data;
        }
        return json;
    }
}
