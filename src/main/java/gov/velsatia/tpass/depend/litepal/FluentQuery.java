package gov.velsatia.tpass.depend.litepal;

import java.util.List;

/**
 * A query built by chaining: where conditions, order and limit, run by find.
 */
public class FluentQuery {

    String[] mConditions;

    String mOrderBy;

    String mLimit;

    public FluentQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Operator.query(modelClass, mConditions, mOrderBy, mLimit);
    }
}
