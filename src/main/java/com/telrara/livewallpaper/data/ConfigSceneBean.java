/*
 * Plain holder of scene settings: a user scene, a default scene, and string arrays of scenes,
 * scene names and scene images. The arrays are kept and returned as the same references that were
 * passed in, so changing an array obtained from a getter changes this bean.
 */
package com.telrara.livewallpaper.data;

/**
 * Scene配置数据类
 */

public class ConfigSceneBean {
    private String userScene;
    private String defScene;
    private String[] scenes;
    private String[] sceneNames;
    private String[] sceneImgs;

    public ConfigSceneBean() {
    }

    /**
     * sceneNames is not a constructor parameter, so it stays null until setSceneNames is called.
     */
    public ConfigSceneBean(String userScene, String defScene, String[] scenes, String[] sceneImgs) {
        this.userScene = userScene;
        this.defScene = defScene;
        this.scenes = scenes;
        this.sceneImgs = sceneImgs;
    }

    public String getUserScene() {
        return userScene;
    }

    public void setUserScene(String userScene) {
        this.userScene = userScene;
    }

    public String getDefScene() {
        return defScene;
    }

    public void setDefScene(String defScene) {
        this.defScene = defScene;
    }

    public String[] getScenes() {
        return scenes;
    }

    public void setScenes(String[] scenes) {
        this.scenes = scenes;
    }

    public String[] getSceneNames() {
        return sceneNames;
    }

    public void setSceneNames(String[] sceneNames) {
        this.sceneNames = sceneNames;
    }

    public String[] getSceneImgs() {
        return sceneImgs;
    }

    public void setSceneImgs(String[] sceneImgs) {
        this.sceneImgs = sceneImgs;
    }
}
