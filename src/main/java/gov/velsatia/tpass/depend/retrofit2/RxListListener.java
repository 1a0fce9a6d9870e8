/*
 * Callback for responses whose data field is a JSON array. The target collection Type comes from
 * the constructor or, if none is given, from the subclass's type argument. The untyped onNext
 * clears the previous fields, resolves the type and passes the text to transform. transform reads
 * code and msg, calls onFail plus onComplete when the code differs from the configured success
 * code, and otherwise converts the array with Gson and calls the typed onNext. Any parse or cast
 * exception goes to onError.
 */
package gov.velsatia.tpass.depend.retrofit2;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 支持返回结果的请求回调（列表）
 */
public abstract class RxListListener<T> extends RxGenericsCallback {
    /**
     * Full Gson target type, for example List<Item>, resolved once and then reused for later
     * responses.
     */
    private Type collectionType;

    public RxListListener() {
    }

    public RxListListener(Type collectionType) {
        this.collectionType = collectionType;
    }

    private void transform(String response, Class clazz) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        code = jsonObject.optString("code");
        // "msg" wins over "message" when both keys exist. If neither exists, msg keeps the reset
        // value "".
        if(jsonObject.has("msg")){
            msg = jsonObject.optString("msg");
        }else if(jsonObject.has("message")){
            msg = jsonObject.optString("message");
        }

        // With success code "0", a response {"code":"1","msg":"bad"} calls onFail("1","bad") and
        // then onComplete, and no data is parsed.
        if (!code.equals(HttpConfigManager.getInstance().getSuccessCode())) {
            onFail(code, msg);
            onComplete();
            return;
        }
        JSONArray dataArray = jsonObject.optJSONArray("data");
        if(dataArray!=null){
            dataStr = dataArray.toString();
        }else{
            // optJSONArray returns null when data is missing or not an array, so such responses
            // yield an empty collection.
            dataStr = "[]";
        }
        Gson gson = new Gson();
        data = gson.fromJson(dataStr,  collectionType);
        onNext(code, msg, (T) data);
    }

    /**
     * 请求报异常时回调
     * 异常类型：
     *  1.Socket异常，ConnectionException
     *  2.Java Lang，引用空指针等，如果有第三方代码，可能因为解析返回结果出现异常也会进这里
     *  3.其他 ...
     *
     * @param e 错误
     */
    @Override
    public abstract void onError(Throwable e);


    /**
     * Like RxResultListener, the state left by any earlier response is cleared first.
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
            // Taken from the first type argument of the direct superclass. For example, new
            // RxListListener<List<Item>>(){} gives List<Item>. A class that does not directly
            // parameterize it fails the cast, and the error reaches onError.
            if(this.collectionType==null) {
                collectionType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]; //最终对象的Class
            }
            transform(response, null);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
