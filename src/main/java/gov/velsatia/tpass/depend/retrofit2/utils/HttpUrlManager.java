/*
 * Static request shortcuts with the same shape as HttpManager but built through
 * HttpUrlUtil.newBuilder. Each method picks a builder input and a verb-specific method, then
 * passes the Observable to HttpEmitter.emit in background mode, so results and ApiFailedException
 * errors reach the callback on the Android main thread. This set has no postParam and no
 * progress-tag file uploads. The postObjJson overload with a header map is the only JSON-body
 * method here that takes headers.
 */
package gov.velsatia.tpass.depend.retrofit2.utils;

import gov.velsatia.tpass.depend.retrofit2.HttpUrlUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;

public class HttpUrlManager {

    /**
     * Callback is a raw Observer fed the response text as a String; null sends the request without
     * delivering a result.
     */
    public static void get(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).build().get(), callback);
    }

    public static void post(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).build().post(), callback);
    }

    public static void postObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).build().postJson(), callback);
    }

    public static <T> void postObjJson(String url, T obj, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, obj).build().postJson(), callback);
    }

    /**
     * Headers are attached on the builder before build; the other postObjJson overloads send none
     * of these.
     */
    public static <T> void postObjJson(String url, T obj, Map<String, String> headers,
                                       Observer callback) {
        HttpEmitter
                .emit(HttpUrlUtil.newBuilder(url, obj).headers(headers).build().postJson(), callback);
    }

    /**
     * The JSON string goes to the builder as the body source and is sent with the same postJson
     * call as objects.
     */
    public static void postStringJson(String url, String json, Observer callback) {
        HttpEmitter
                .emit(HttpUrlUtil.newBuilder(url, json).build().postJson(), callback);
    }

    public static <T> void postListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, list).build().postListJson(), callback);
    }

    public static void postFile(String url, File file, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, file).build().postFile(), callback);
    }


    /**
     * Builder arguments are files first, then URL, the reverse of the other overloads.
     */
    public static void postFiles(String url, List<File> files, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(files, url).build().postFiles(), callback);
    }


    /**
     * put, patch and delete take headers; their map-only JSON variants below do not.
     */
    public static void put(String url, Map<String, Object> map, Map<String, String> headers, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).headers(headers).build().put(), callback);
    }

    public static void putObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).build().putJson(), callback);
    }

    public static <T> void putObjJson(String url, T t, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, t).build().putJson(), callback);
    }


    /**
     * List bodies use the ListJson methods rather than the object Json ones.
     */
    public static <T> void putListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, list).build().putListJson(), callback);
    }

    public static void patch(String url, Map<String, Object> map, Map<String, String> headers, Observer callback) {
        HttpEmitter
                .emit(HttpUrlUtil.newBuilder(url, map).headers(headers).build().patch(), callback);
    }

    public static void patchObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).build().patchJson(), callback);
    }

    public static <T> void patchObjJson(String url, T t, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, t).build().patchJson(), callback);
    }


    public static <T> void patchListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, list).build().patchListJson(), callback);
    }

    public static void delete(String url, Map<String, Object> map,
                              Map<String, String> headers, Observer callback) {
        HttpEmitter
                .emit(HttpUrlUtil.newBuilder(url, map).headers(headers).build().delete(), callback);
    }

    public static void deleteObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, map).build().deleteJson(), callback);
    }

    public static <T> void deleteObjJson(String url, T t, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, t).build().deleteJson(), callback);
    }

    /**
     * Last of the delete variants; unlike HttpManager there is no headerless delete or patch
     * overload taking just a URL and map here.
     */
    public static <T> void deleteListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUrlUtil.newBuilder(url, list).build().deleteListJson(), callback);
    }

}
