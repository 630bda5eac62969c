package com.telrara.livewallpaper.data;

/**
 * A paragraph text item: drawn whole into one picture (textPath), with ready-made texts
 * (textModels) the user may pick instead of typing.
 */
public class CustomTextParagraphBean extends CustomTextBean {
    private String textPath;
    private String[] textModels;

    public String getTextPath() {
        return textPath;
    }

    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }

    public String[] getTextModels() {
        return textModels;
    }

    public void setTextModels(String[] textModels) {
        this.textModels = textModels;
    }
}
