package com.braberex.android.database.room;

import androidx.sqlite.db.SimpleSQLiteQuery;

import io.reactivex.Single;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract implementation of the BaseDao interface.
 *
 * @param <T> the data type of this DAO
 */
public abstract class AbstractDao<T> implements BaseDao<T> {

    /**
     * static logger
     */
    protected static final Logger log = LoggerFactory.getLogger(new Object() {}.getClass()
        .getEnclosingClass());

    /**
     * Table name is concatenated directly into every generated SQL string, so it must be a valid,
     * unquoted SQLite identifier.
     */
    public abstract String getYmTableName();

    // Additional select conditions (and ordering) appended after WHERE in
    // the default select query; null for none. eg: "isRead=1"
    public String getDefaultSelectConditionsAndOrder() {
        return null;
    }

    public void truncate() {
        // Removes every row but keeps the table itself; the generated statement has no WHERE
        // clause.
        execQuery(new SimpleSQLiteQuery("DELETE FROM " + this.getYmTableName()));
    }

    public T getById(long id) {
        return this.get(buildSelectByIdQuery(id));
    }

    public Single<T> getByIdAsSingle(long id) {
        return this.getAsSingle(buildSelectByIdQuery(id));
    }

    public SimpleSQLiteQuery buildSelectByIdQuery(long id) {
        String tableName = this.getYmTableName();

        // The id is bound as a parameter rather than concatenated, and the table is expected to
        // use "_id" as its key column.
        return new SimpleSQLiteQuery("SELECT * FROM " + tableName + " WHERE _id = ?",
            new Object[]{id});
    }

    public List<T> getAll() {
        return this.getAll(buildSelectQuery());
    }

    public Single<List<T>> getAllAsSingle() {
        return this.getAllAsSingle(buildSelectQuery());
    }

    /**
     * Override this method if there is additional selection for the query.
     */
    public SimpleSQLiteQuery buildSelectQuery() {
        // construct query to select all items
        String tableName = this.getYmTableName();
        StringBuilder selectQuery = new StringBuilder("SELECT * FROM");
        selectQuery.append(" ");
        selectQuery.append(tableName);
        String conditions = this.getDefaultSelectConditionsAndOrder();
        // A null result leaves a bare "SELECT * FROM table"; a non-null one is inserted verbatim
        // after WHERE, so an ordering-only value like "ORDER BY x" would produce invalid SQL.
        if (conditions != null) {
            selectQuery.append(" ");
            selectQuery.append("WHERE");
            selectQuery.append(" ");
            selectQuery.append(conditions);
        }
        // Example: table "message" with conditions "isRead=1" yields "SELECT * FROM message WHERE
        // isRead=1".
        return new SimpleSQLiteQuery(selectQuery.toString());
    }

}
