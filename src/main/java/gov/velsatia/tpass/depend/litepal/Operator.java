package gov.velsatia.tpass.depend.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the LitePal calls on one SQLite database of the app: a table per model class, named after the
 * class, with an id key and a column per public field, created when first needed.
 */
public class Operator {

    private static final String DB_NAME = "litepal.db";

    private static Context sContext;

    private static SQLiteDatabase sDatabase;

    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != sContext) {
            if (sDatabase != null) {
                sDatabase.close();
                sDatabase = null;
            }
            sContext = appContext;
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase(modelClass).delete(modelClass.getSimpleName(), whereClause(conditions), whereArgs(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(")").toString();
        return query(modelClass, conditions, null, null);
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.mOrderBy = column;
        return query;
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.mConditions = conditions;
        return query;
    }

    public static FluentQuery limit(int value) {
        FluentQuery query = new FluentQuery();
        query.mLimit = String.valueOf(value);
        return query;
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The open database, with the model's table created if it is not there yet.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(modelClass.getSimpleName()).append(" (id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " text" : " integer");
        }
        sDatabase.execSQL(sql.append(")").toString());
        return sDatabase;
    }

    /**
     * The model's public instance fields, one column each.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The model's field values; with onlySet, only those that differ from a fresh field's default.
     */
    public static ContentValues values(Object model, boolean onlySet) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (onlySet && (value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).longValue() == 0))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1L : 0L);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase database = getDatabase(modelClass);
        StringBuilder sql = new StringBuilder("select * from ").append(modelClass.getSimpleName());
        List<String> args = new ArrayList<>();
        if (whereClause(conditions) != null) {
            sql.append(" where ").append(conditions[0]);
            args.addAll(Arrays.asList(whereArgs(conditions)));
        }
        if (orderBy != null) {
            sql.append(" order by ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" limit ?");
            args.add(limit);
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (type == boolean.class) {
                        field.setBoolean(model, cursor.getLong(index) != 0);
                    } else if (type == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else {
                        field.setLong(model, cursor.getLong(index));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] whereArgs(String[] conditions) {
        return whereClause(conditions) == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
