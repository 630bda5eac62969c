/*
 * Describes one live-wallpaper folder on disk. From the folder passed to the constructor it
 * derives the folder name, the adklwp.lwp and preview.png files inside it, the lwp's absolute
 * path, and that path relative to baseDir. If file is null, every derived field stays null. The
 * setters change only their own field, so setFile does not recompute the derived paths.
 */
package com.telrara.livewallpaper.data;

import java.io.File;

/**
 * LWP文件bean,
 * 用于匹配分类和lwp文件路径
 */
public class LwpBean {
    /**
     * Category types held in the type field; getTypeRes and getTypeRemove return these same
     * values.
     */
    public static final int TYPE_RES = 1;
    public static final int TYPE_REMOVE = 2;

    // 类别
    private String catetory;

    private int type;

    // LWP文件所在的路径
    private File file;
    //lwp文件路径
    private String lwpPath;
    //相对路径
    private String relativePath;

    //当前路径的名称，取路径的最后部分
    private String nodeName;

    private File lwpFile;

    private File previewFile;

    /**
     * 构造函数
     *
     * @param catetory lwp类别
     * @param type     lwp类型
     * @param file     lwp文件夹所在路径
     * @param baseDir  lwp磁盘基准路径
     */
    public LwpBean(String catetory, int type, File file, String baseDir) {
        this.catetory = catetory;
        this.type = type;
        this.file = file;
        if (file != null) {
            //取文件夹名称
            nodeName = file.getName();
            lwpFile = new File(file.getAbsolutePath(), "adklwp.lwp");
            previewFile = new File(file.getAbsolutePath(), "preview.png");
            lwpPath = lwpFile.getAbsolutePath();
            // With baseDir "/data/lwp" and a folder at "/data/lwp/sea/wave", the relative path is
            // "sea/wave/adklwp.lwp". If baseDir already ends with a separator, the doubled
            // separator in the search string does not match, and the absolute path is kept.
            relativePath = lwpPath.replace(baseDir + File.separator, "");
        }
    }


    public String getCatetory() {
        return catetory;
    }

    public void setCatetory(String catetory) {
        this.catetory = catetory;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getLwpPath() {
        return lwpPath;
    }

    public void setLwpPath(String lwpPath) {
        this.lwpPath = lwpPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public File getLwpFile() {
        return lwpFile;
    }

    public void setLwpFile(File lwpFile) {
        this.lwpFile = lwpFile;
    }

    public File getPreviewFile() {
        return previewFile;
    }

    public void setPreviewFile(File previewFile) {
        this.previewFile = previewFile;
    }

    public static int getTypeRes() {
        return TYPE_RES;
    }

    public static int getTypeRemove() {
        return TYPE_REMOVE;
    }
}
