/*
 * Static entry points that forward each call to the matching Operator method and return its result
 * unchanged; findAll also passes a fixed false argument.
 */
package gov.velsatia.tpass.depend.litepal;

import android.content.Context;

import java.util.List;

/**
 * 提供静态方法调用，委托给 Operator
 */
public class LitePal {
    public static void initialize(Context context){
        Operator.initialize(context);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions){
        return Operator.deleteAll(modelClass,conditions);
    }

    /**
     * ids is varargs; calling with none forwards an empty array, and what that selects is decided
     * by Operator.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids){
        return Operator.findAll(modelClass,false,ids);
    }

    public static FluentQuery order(String column){
        return Operator.order(column);
    }

    public static FluentQuery where(String... conditions){
        return Operator.where(conditions);
    }

    public static FluentQuery limit(int value){
        return  Operator.limit(value);
    }

    public static <T> T find(Class<T> modelClass,long id){
        return Operator.find(modelClass,id);
    }
}
