/*
 * Contract for supplying a blank page, help pages by index, and how many help pages there are.
 */
package com.telrara.guide;

import androidx.fragment.app.Fragment;

public interface EventOnLastPage {
    public Fragment getBlankPage();

    public Fragment getHelpItem(int index);

    public int getHelpCount();
}
