package com.tordavia.basekit.permisson;

import com.ralledor.permissionutils.KvPermisson;

/**
 * The request's result: the same callbacks as the other permission helper's KvPermisson.
 */
public interface RequestListener extends KvPermisson {
}
