/*
 * A template whose constructor hands the parent a fixed attribute list, in this order: filter,
 * local effect, chartlet, particle, slide and text.
 */
package com.telrara.livewallpaper.data.diy;

public class DiyNewTemplateBean extends DiyTemplateBean {

    private static final long serialVersionUID = -8400933858853845998L;

    private DiyAttribute[] attributes = {Attribute.FILTER,
            Attribute.SEffect,
            Attribute.Chartlet,
            Attribute.Particle,
            Attribute.Slide,
            Attribute.Text};

    public  DiyNewTemplateBean(){
        super.setAttribute(attributes);
    }
}
