/*
 * Holds the four tracker URL strings of a splash ad, dl, clk, ins and view, read from a JSON
 * object. AdAgent reports view on impressions and clk on clicks.
 */
package com.ixdetro.ad.ixdetro.bean;

import org.json.JSONObject;

public class TrackerBean extends BaseBean {

    private static final long serialVersionUID = -1440735430317611309L;
    private String dl;
    private String clk;
    private String ins;
    private String view;

    public TrackerBean() {
    }

    /**
     * A null object leaves all four fields null; otherwise absent keys become "" through
     * optString, which AdAgent treats as empty.
     */
    public TrackerBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            setDl(jsonObject.optString("dl"));
            setClk(jsonObject.optString("clk"));
            setIns(jsonObject.optString("ins"));
            setView(jsonObject.optString("view"));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public String getDl() {
        return dl;
    }

    public void setDl(String dl) {
        this.dl = dl;
    }

    public String getClk() {
        return clk;
    }

    public void setClk(String clk) {
        this.clk = clk;
    }

    public String getIns() {
        return ins;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    /**
     * Plain text dump used by AdSplashBean.Obj2String.
     */
    public String Obj2String() {
        return "dl = " + dl + "\n" + "clk=" + clk + "\n" + "ins=" + ins + "\n" + "view=" + view + "\n";
    }
}
