package gov.velsatia.tpass.depend.litepal.crud;

import gov.velsatia.tpass.depend.litepal.Operator;

/**
 * Base of the stored models: writes this object's public fields to its class's table.
 */
public class LitePalSupport {

    /**
     * Inserts this object as a new row; true when the row is written.
     */
    public boolean save() {
        return Operator.getDatabase(getClass()).insert(getClass().getSimpleName(), null, Operator.values(this, false)) != -1;
    }

    /**
     * Writes the fields set on this object (those not at their default) to the rows the conditions
     * match; the number of rows changed.
     */
    public int updateAll(String... conditions) {
        return Operator.getDatabase(getClass()).update(getClass().getSimpleName(), Operator.values(this, true),
                Operator.whereClause(conditions), Operator.whereArgs(conditions));
    }
}
