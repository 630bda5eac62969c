/*
 * Stand-in for LitePal's FluentQuery: the rows of a model class that match the where conditions.
 */
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {
    private final String[] mConditions;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        try {
            return DataHandler.find(modelClass, mConditions);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
