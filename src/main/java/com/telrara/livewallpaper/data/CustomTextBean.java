/*
 * Holds one text item's drawing settings and font choices as plain fields, filled one by one
 * through setters and read back through getters. No parsing, checking or copying happens here:
 * each array and the point list is kept as the very object passed in, so a caller that changes it
 * later changes what every reader of this bean sees, and each stays null until its setter runs.
 */
package com.telrara.livewallpaper.data;

import java.util.List;

/**
 * One "text_info" item of a text wallpaper's user.data: the text and how it is drawn into the
 * pictures named by textPaths (lengths says how many characters go into each), and the fonts the
 * user may pick for it.
 */
public class CustomTextBean {
    private String name;
    private String description;
    private String orientation;
    private String align;
    private String color;
    private String defFont;
    private String font;
    /**
     * size and maxLength stay 0 and fontViewVisible stays false until their setters run, as Java
     * defaults.
     */
    private int size;
    /**
     * Paired by index with lengths; nothing here checks that the two arrays have the same length,
     * so a reader walking both must guard that itself.
     */
    private String[] textPaths;
    private int[] lengths;
    private int maxLength;
    private String[] optionalFonts;
    /**
     * Null until setPointList runs; the float arrays are stored as given.
     */
    private List<float[]> pointList;
    private boolean fontViewVisible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDefFont(String defFont) {
        this.defFont = defFont;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String[] getTextPaths() {
        return textPaths;
    }

    public void setTextPaths(String[] textPaths) {
        this.textPaths = textPaths;
    }

    public int[] getLengths() {
        return lengths;
    }

    public void setLengths(int[] lengths) {
        this.lengths = lengths;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String[] getOptionalFonts() {
        return optionalFonts;
    }

    public void setOptionalFonts(String[] optionalFonts) {
        this.optionalFonts = optionalFonts;
    }

    public List<float[]> getPointList() {
        return pointList;
    }

    public void setPointList(List<float[]> pointList) {
        this.pointList = pointList;
    }

    public boolean isFontViewVisible() {
        return fontViewVisible;
    }

    public void setFontViewVisible(boolean fontViewVisible) {
        this.fontViewVisible = fontViewVisible;
    }
}
