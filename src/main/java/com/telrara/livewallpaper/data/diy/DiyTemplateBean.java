/*
 * A Serializable template made of a name and an attribute array, plus nested constant tables for
 * DIY resource kinds. ResType holds the integer codes, ResPathName the lowercase path names and
 * ResSubTypes the sub-type tab labels. Attribute holds prebuilt DiyAttribute objects that combine
 * a label, a code, two tab icons, a path name and sub-types. resTypeToName, resNameToType and
 * resTypeToAttribute translate between these tables, so adding a kind means extending every table
 * and both switches.
 */
package com.telrara.livewallpaper.data.diy;

import com.telrara.livewallpaper.R;

import java.io.Serializable;

public class DiyTemplateBean implements Serializable {

	private static final long serialVersionUID = -6091310527219001018L;
	private String name;	//模板名
	private DiyAttribute[] attributes;	//模板的属性

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored array itself, and setAttribute keeps the reference it is given, so any
	 * change a caller makes to the array is seen by the template.
	 */
	public DiyAttribute[] getAttribute() {
		return attributes;
	}

	public void setAttribute(DiyAttribute[] attribute) {
		this.attributes = attribute;
	}

	public static class TemplateName {
		public static final String TEMPLATE_STATIC = "static";
	}

	/**
	 * Background and Widget pass 0 for both icon ids, where the others pass drawable resources.
	 * Chartlet takes its labels from ResSubTypes.Chartlet1, not ResSubTypes.Chartlet.
	 */
	public static class Attribute {
		public static final DiyAttribute Background = new DiyAttribute("背景", ResType.Background, 0, 0, DiyTemplateBean.ResPathName.Background, ResSubTypes.Background);
		public static final DiyAttribute Scene = new DiyAttribute("场景", ResType.Scene, R.drawable.diy_tab_scene_unselected, R.drawable.diy_tab_scene_selected, DiyTemplateBean.ResPathName.Scene, ResSubTypes.Scene);
		public static final DiyAttribute Text = new DiyAttribute("文字", ResType.Text, R.drawable.diy_tab_text_unselected, R.drawable.diy_tab_text_selected, DiyTemplateBean.ResPathName.Text, ResSubTypes.Text);
		public static final DiyAttribute Chartlet = new DiyAttribute("贴图", ResType.Chartlet, R.drawable.diy_tab_chartlet_unselected, R.drawable.diy_tab_chartlet_selected, DiyTemplateBean.ResPathName.Chartlet, ResSubTypes.Chartlet1);
		public static final DiyAttribute Particle = new DiyAttribute("全屏", ResType.Particle, R.drawable.diy_tab_particle_unselected, R.drawable.diy_tab_particle_selected, DiyTemplateBean.ResPathName.Particle, ResSubTypes.Particle);
		public static final DiyAttribute Widget = new DiyAttribute("小部件", ResType.Widget, 0, 0, DiyTemplateBean.ResPathName.Widget, ResSubTypes.Widget);
		public static final DiyAttribute Slide = new DiyAttribute("点击", ResType.Slide, R.drawable.diy_tab_slide_unselected, R.drawable.diy_tab_slide_selected, DiyTemplateBean.ResPathName.Slide, ResSubTypes.Slide);
		public static final DiyAttribute Frame = new DiyAttribute("相框", ResType.Frame,  R.drawable.diy_tab_frame_unselected, R.drawable.diy_tab_frame_selected,  DiyTemplateBean.ResPathName.Frame, ResSubTypes.Frame);

		
		public static final DiyAttribute SEffect = new DiyAttribute("局部", ResType.SEffect, R.drawable.diy_tab_seffect_unselected, R.drawable.diy_tab_seffect_selected,  DiyTemplateBean.ResPathName.SEffect, ResSubTypes.SEffect);
		public static final DiyAttribute FILTER = new DiyAttribute("滤镜", ResType.FILTER, R.drawable.diy_tab_filter_unselected, R.drawable.diy_tab_filter_selected,  DiyTemplateBean.ResPathName.FILTER, ResSubTypes.FILTER);
	}

	/**
	 * The codes run 1 to 8, then 10 and 11. No constant has the value 9.
	 */
	public static class ResType {
		public static final int UNKNOW = -1;
		public static final int Background = 1;
		public static final int Scene = 2;
		public static final int Text = 3;
		public static final int Chartlet = 4;
		public static final int Particle = 5;
		public static final int Widget = 6;
		public static final int Slide = 7;
		public static final int Frame = 8;
		
		public static final int SEffect = 10;
		public static final int FILTER = 11;
	}

	public static class ResSubTypes {
		public static final String[] Background = { "全部" };
		public static final String[] Scene = { "全部" };
		public static final String[] Text = { "全部" };
		public static final String[] Chartlet = { "全部", "表情", "配饰", "卡通" };
		public static final String[] Chartlet1 = { "推荐", "装饰", "情景", "卡通" };
		public static final String[] Particle = { "全部" };
		public static final String[] Widget = { "全部" };
		public static final String[] Slide = { "全部" };
		public static final String[] Frame = { "全部" };
		
		public static final String[] SEffect = { "全部" };
		public static final String[] FILTER = { "全部" };
	}

	public static class ResPathName {
		public static final String Background = "background";
		public static final String Scene = "scene";
		public static final String Text = "text";
		public static final String Chartlet = "chartlet";
		public static final String Particle = "particle";
		public static final String Widget = "widget";
		public static final String Slide = "slide";
		public static final String Frame = "frame";
		
		public static final String SEffect = "seffect";
		public static final String FILTER = "filter";
	}
	
	/**
	 * Returns null for any code without a case, including UNKNOW and 9.
	 */
	public static String resTypeToName(int type){
		switch (type) {
		case DiyTemplateBean.ResType.Background:
			return DiyTemplateBean.ResPathName.Background;
		case DiyTemplateBean.ResType.Scene:
			return DiyTemplateBean.ResPathName.Scene;
		case DiyTemplateBean.ResType.Text:
			return DiyTemplateBean.ResPathName.Text;
		case DiyTemplateBean.ResType.Chartlet:
			return DiyTemplateBean.ResPathName.Chartlet;
		case DiyTemplateBean.ResType.Particle:
			return DiyTemplateBean.ResPathName.Particle;
		case DiyTemplateBean.ResType.Widget:
			return DiyTemplateBean.ResPathName.Widget;
		case DiyTemplateBean.ResType.Slide:
			return DiyTemplateBean.ResPathName.Slide;
		case DiyTemplateBean.ResType.Frame:
			return DiyTemplateBean.ResPathName.Frame;
		case DiyTemplateBean.ResType.SEffect:
			return DiyTemplateBean.ResPathName.SEffect;
		case DiyTemplateBean.ResType.FILTER:
			return DiyTemplateBean.ResPathName.FILTER;
		default:
			break;
		}
		return null;
	} 
	
	/**
	 * The reverse of resTypeToName: "seffect" gives 10, an unknown name gives ResType.UNKNOW.
	 */
	public static int resNameToType(String name) {
		// The loop depends on Background and FILTER being the lowest and highest codes. For
		// example, "filter" is found at type 11. Type 9 yields a null name and is passed over. A
		// null name never matches, so it gives UNKNOW.
		for (int type = ResType.Background; type <= ResType.FILTER; type++) {
			String typeName = resTypeToName(type);
			if (typeName != null && typeName.equals(name)) {
				return type;
			}
		}
		return ResType.UNKNOW;
	}

	/**
	 * Follows the same cases as resTypeToName and returns null for any other code.
	 */
	public static DiyAttribute resTypeToAttribute(int type){
		switch (type) {
		case DiyTemplateBean.ResType.Background:
			return Attribute.Background;
		case DiyTemplateBean.ResType.Scene:
			return Attribute.Scene;
		case DiyTemplateBean.ResType.Text:
			return  Attribute.Text;
		case DiyTemplateBean.ResType.Chartlet:
			return  Attribute.Chartlet;
		case DiyTemplateBean.ResType.Particle:
			return  Attribute.Particle;
		case DiyTemplateBean.ResType.Widget:
			return  Attribute.Widget;
		case DiyTemplateBean.ResType.Slide:
			return  Attribute.Slide;
		case DiyTemplateBean.ResType.Frame:
			return  Attribute.Frame;
		case DiyTemplateBean.ResType.SEffect:
			return  Attribute.SEffect;
		case DiyTemplateBean.ResType.FILTER:
			return  Attribute.FILTER;
		default:
			break;
		}
		return null;
	}
	
	public static class LoadType {
		public static final int Res = 0;
		public static final int More = 1;
		public static final int Clear = 2;
	}
}
