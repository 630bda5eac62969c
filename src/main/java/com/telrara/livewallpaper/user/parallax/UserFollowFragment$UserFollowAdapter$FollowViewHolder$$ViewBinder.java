/*
 * Binds the three views of a follow list row to a FollowViewHolder: bind looks up iv_avatar,
 * tv_name and iv_sex in the row and casts each one to its field's type. unbind clears those fields
 * again. The adapter calls ButterKnife.bind once for each row it inflates.
 */
package com.telrara.livewallpaper.user.parallax;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

// ButterKnife finds this binder by its class name
public class UserFollowFragment$UserFollowAdapter$FollowViewHolder$$ViewBinder <T extends UserFollowFragment.UserFollowAdapter.FollowViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.avatar = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar'"), R.id.iv_avatar, "field 'avatar'");
        target.name = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'name'"), R.id.tv_name, "field 'name'");
        target.sex = finder.castView((View) finder.findRequiredView(source, R.id.iv_sex, "field 'sex'"), R.id.iv_sex, "field 'sex'");
    }

    /**
     * Setting the fields to null drops the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.avatar = null;
        target.name = null;
        target.sex = null;
    }
}
