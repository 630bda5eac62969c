package com.telrara.livewallpaper.favor;

import java.util.List;

/**
 * Answer of the favor calls: {"res": [...]}.
 */
public class FavorResult<T> {
    private List<T> res;

    public List<T> getRes() {
        return res;
    }
}
