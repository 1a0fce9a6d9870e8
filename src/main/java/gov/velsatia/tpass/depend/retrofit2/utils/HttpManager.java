/*
 * Static one-call entry points for HTTP requests. Each method builds a request through
 * HttpUtil.newBuilder with the URL and a body source (parameter map, object, JSON string, list or
 * files), then calls the verb-specific method on the built object. It hands the resulting
 * Observable to HttpEmitter.emit in the default background mode. Responses therefore arrive as
 * Strings on the Android main thread and failures as ApiFailedException in onError, while a null
 * callback sends the request without delivering any result. Overloads differ only in the builder
 * input, the optional headers step and the final method.
 */
package gov.velsatia.tpass.depend.retrofit2.utils;

import gov.velsatia.tpass.depend.retrofit2.HttpUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;

public class HttpManager {

    /**
     * Callback is a raw Observer; emit treats it as Observer<String>, so onNext receives the
     * response text.
     */
    public static void get(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().get(), callback);
    }

    /**
     * Unlike post, this ends in postParam; the two differ only in which method of the built object
     * creates the Observable.
     */
    public static void postParam(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().postParam(), callback);
    }

    public static void post(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().post(), callback);
    }

    /**
     * Headers are attached on the builder before build; overloads without a headers argument never
     * call headers().
     */
    public static void post(String url, Map<String, Object> map, Map<String, String> headers,
                            Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(url, map).headers(headers).build().post(), callback);
    }

    public static void postObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().postJson(), callback);
    }

    /**
     * Generic object variant: the object goes to newBuilder in place of the map, with the same
     * postJson call.
     */
    public static <T> void postObjJson(String url, T obj, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, obj).build().postJson(), callback);
    }

    public static void postStringJson(String url, String json, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, json).build().postJson(), callback);
    }

    /**
     * Lists use the ListJson method rather than postJson.
     */
    public static <T> void postListJson(String url, List<T> array, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, array).build().postListJson(),
                callback);
    }

    public static void postFile(String url, File file, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, file).build().postFile(), callback);
    }

    /**
     * progressTag is only forwarded to postFile on the built object; nothing here reads it.
     */
    public static void postFile(String url, File file, String progressTag,
                                Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(url, file).build().postFile(progressTag), callback);
    }

    /**
     * The builder argument order here is files first, then URL, unlike the single-file overloads.
     */
    public static void postFiles(String url, List<File> files, Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(files, url).build().postFiles(), callback);
    }

    public static void postFiles(String url, List<File> files, String progressTag,
                                 Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(files, url).build().postFiles(progressTag), callback);
    }


    /**
     * Map and file are given together to a three-argument builder and sent with postFilePar.
     */
    public static void postFilePar(String url, Map<String, Object> map, File file,
                                   Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(url, map, file).build().postFilePar(), callback);
    }

    public static void postFilePar(String url, Map<String, Object> map, File file,
                                   String progressTag, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map, file).build().postFilePar(progressTag),
                callback);
    }


    public static void put(String url, Map<String, Object> map, Map<String, String> headers, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).headers(headers).build().put(), callback);
    }

    public static void putObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().putJson(), callback);
    }

    /**
     * Same generic-object pattern as postObjJson, ending in putJson; the patch and delete variants
     * follow it with patchJson and deleteJson.
     */
    public static <T> void putObjJson(String url, T t, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, t).build().putJson(), callback);
    }


    public static <T> void putListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, list).build().putListJson(), callback);
    }

    public static void patch(String url, Map<String, Object> map, Map<String, String> headers, Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(url, map).headers(headers).build().patch(), callback);
    }

    public static void patchObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().patchJson(), callback);
    }

    public static <T> void patchObjJson(String url, T t, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, t).build().patchJson(), callback);
    }


    public static <T> void patchListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, list).build().patchListJson(), callback);
    }

    public static void delete(String url, Map<String, Object> map,
                              Map<String, String> headers, Observer callback) {
        HttpEmitter
                .emit(HttpUtil.newBuilder(url, map).headers(headers).build().delete(), callback);
    }

    public static void deleteObjJson(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().deleteJson(), callback);
    }

    public static <T> void deleteObjJson(String url, T t, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, t).build().deleteJson(), callback);
    }

    public static <T> void deleteListJson(String url, List<T> list, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, list).build().deleteListJson(), callback);
    }

    /**
     * Headerless delete and patch overloads; same as the header versions without the headers()
     * step.
     */
    public static void delete(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().delete(), callback);
    }

    public static void patch(String url, Map<String, Object> map, Observer callback) {
        HttpEmitter.emit(HttpUtil.newBuilder(url, map).build().patch(), callback);
    }
}
