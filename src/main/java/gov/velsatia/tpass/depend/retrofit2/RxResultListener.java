/*
 * Callback for responses carrying one value in data, typed by the subclass's type argument T,
 * which must be a plain class. onNext clears the previous fields, reads T by reflection and calls
 * transform. transform checks code against the configured success code and calls onFail plus
 * onComplete on a mismatch. Otherwise, for String it passes the raw data text, and for other
 * classes it parses a JSON object into T or an array into List<T> before calling the typed onNext.
 */
package gov.velsatia.tpass.depend.retrofit2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 支持返回结果的请求回调
 */
public abstract class RxResultListener<T> extends RxGenericsCallback {

    private void transform(String response, Class clazz) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        code = jsonObject.optString("code");
        // "msg" is preferred over "message", and if neither is present msg stays "".
        if(jsonObject.has("msg")){
            msg = jsonObject.optString("msg");
        }else if(jsonObject.has("message")){
            msg = jsonObject.optString("message");
        }

        // Same failure path as the list listener: onFail, then onComplete, and data is not read.
        if (!code.equals(HttpConfigManager.getInstance().getSuccessCode())) {
            onFail(code, msg);
            onComplete();
            return;
        }
        Object dataObj = jsonObject.opt("data");
        // The data value is turned back into text, so an object or array becomes its JSON form and
        // a number becomes its digits.
        dataStr = dataObj.toString();
        // With T as String the raw text is delivered as is. For example, data 42 arrives as "42".
        if(clazz == String.class){
            onNext(code, msg, (T) dataStr);
            return;
        }
        // The first character picks the shape. For non-String T, data that starts with neither '{'
        // nor '[' (such as 42) leaves data null, and onNext still runs with null.
        char firstChar = dataStr.charAt(0);
        if( firstChar == '{') {
            Gson gson = new Gson();
            data = gson.fromJson(dataStr, clazz);
        }else if( firstChar == '[') {
            // Here data holds a List of T, not a T. For example, RxResultListener<User> receiving
            // [{...}] yields a List<User>.
            dataStr = jsonObject.optJSONArray("data").toString();
            // A list of the element class T.
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            Gson gson = new Gson();
            data = gson.fromJson(dataStr, type);
        }
        onNext(code, msg, data);
    }

    /**
     * 数据返回，底层数据返回，处理后回回调
     *
     * @param response 返回数据
     */
    @Override
    public void onNext(Object response) {
        onNext((String)response);
    }

    public void onNext(String response) {
        msg = "";
        code = "";
        data = null;
        dataStr = "";
        try {
            // The direct superclass's type argument must be a plain class, such as
            // RxResultListener<User>. A parameterized argument such as List<User> fails this cast,
            // and the exception reaches onError.
            Class clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]; //最终对象的Class
            transform(response, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public abstract void onError(Throwable e);

}
