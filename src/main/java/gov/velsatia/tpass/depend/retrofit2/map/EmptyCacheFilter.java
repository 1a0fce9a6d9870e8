/*
 * Predicate for Observable.filter that drops null or empty strings; whitespace-only strings still
 * pass.
 */
package gov.velsatia.tpass.depend.retrofit2.map;

import io.reactivex.functions.Predicate;

/**
 * 空缓存过滤
 */
public class EmptyCacheFilter implements Predicate<String> {

    @Override
    public boolean test(String json) throws Exception {
        return json != null && !json.isEmpty();
    }
}
