/*
 * Generic data-access contract: add, update and delete one object or a list, and read one or many
 * rows from a caller-built SimpleSQLiteQuery, either directly or as an RxJava Single.
 */
package com.braberex.android.database.room;

import androidx.sqlite.db.SimpleSQLiteQuery;

import io.reactivex.Single;

import java.util.List;

public interface BaseDao<T> {

    Long add(T dataObject);

    void delete(T dataObject);

    T get(SimpleSQLiteQuery query);

    List<Long> addAll(List<T> dataObjects);

    void update(T manyDataObject);

    List<T> getAll(SimpleSQLiteQuery query);

    Single<List<T>> getAllAsSingle(SimpleSQLiteQuery query);

    Single<T> getAsSingle(SimpleSQLiteQuery query);

    void updateAll(List<T> manyDataObjects);

    void deleteAll(List<T> dataObjects);

    int execQuery(SimpleSQLiteQuery query);
}
