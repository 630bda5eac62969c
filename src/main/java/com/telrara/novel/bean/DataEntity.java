package com.telrara.novel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the home: the module row (first page only), the content sections, and whether a
 * next page exists.
 */
public class DataEntity {

    @SerializedName("modules")
    private List<ModuleEntity> moduleList;
    @SerializedName("contents")
    private List<ContentEntity> contentList;
    @SerializedName("has_more")
    private int mHasMore;

    public boolean isContailModule() {
        return moduleList != null && !moduleList.isEmpty();
    }

    public List<ModuleEntity> getModuleList() {
        return moduleList;
    }

    public boolean isContailContent() {
        return contentList != null && !contentList.isEmpty();
    }

    public List<ContentEntity> getContentList() {
        return contentList;
    }

    public boolean hasMore() {
        return mHasMore == 1;
    }
}
