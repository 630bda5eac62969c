/*
 * Stand-in for LitePal, the SQLite object store: model classes listed in assets/litepal.xml are
 * kept one table each (see crud.DataHandler). Conditions are a where clause followed by its
 * arguments, as in LitePal.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class LitePal {

    public static void initialize(Context context) {
        DataHandler.initialize(context);
    }

    public static <T> FindMultiExecutor<T> findAllAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return DataHandler.find(modelClass);
            }
        });
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        try {
            return DataHandler.delete(modelClass, conditions);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        try {
            return DataHandler.count(modelClass, conditions) > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
