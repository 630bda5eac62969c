/*
 * A horizontally scrolling row of text tabs that decorates a ViewPager it sits inside. On attach
 * it hooks pageListener into the pager, builds one TextView per page from the adapter, and keeps
 * the row scrolled to and styled for the current page. populateTabs fills tabsContainer,
 * scrollToTab moves the scroll position, and updateTabTextStyles and access$8000 either snap or
 * blend each tab between the normal and selected size and color. Tabs are laid out at
 * selectedTextSize, so when SystemUtils.supportsScale() holds, unselected tabs are shrunk by
 * scaling rather than resized. Optional fading-edge drawables are painted over whichever end of
 * the row still has hidden content.
 */
package android.support.v4.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kugou.fanxing.R;
import com.kugou.fanxing.core.common.utils.SystemUtils;

import java.lang.ref.WeakReference;

public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.Decor {
    /**
     * The same instance is registered with the adapter as data set observer and with the pager as
     * internal page change and adapter change listener, and the same object is passed back when
     * unregistering.
     */
    private final b pageListener = new b(this, (byte) 0);
    /**
     * 0 for a plain PagerAdapter, 1 when onAdapterChanged sees an adapter of type c; it selects
     * where the tab count, titles and current item are read from.
     */
    int adapterMode = 0;
    private boolean attachedToViewPager = true;
    int textSize;/*标签文字大小*/
    int selectedTextSize;/*选中标签文字大小*/
    int textColor;/*标签文字颜色*/
    int selectedTextColor;/*选中标签文字颜色*/
    private int textStyle;
    private int tabBackgroundResId = -1;/*标签背景*/
    /**
     * Pixels left visible before the target tab when scrolling, so the previous tab stays partly
     * in view; it is not applied at the very start of the row.
     */
    private int scrollOffset = 52;
    private Typeface tabTypeface = null;
    private int tabPadding;/*标签内边距*/
    private Drawable fadingEdgeLeft = null;
    private Drawable fadingEdgeRight = null;
    /**
     * -1 means no selection is recorded; it is reset on every adapter change.
     */
    int selectedPosition = -1;
    ViewPager viewPager;
    /**
     * Holds the last adapter weakly so that a later onAttachedToWindow can unregister pageListener
     * from it; if the adapter has been collected, get() yields null and nothing is unregistered.
     */
    private WeakReference<PagerAdapter> adapterRef;
    /**
     * Last value passed to scrollTo, used to skip repeated scrolls to the same position during
     * swipes.
     */
    private int lastScrollX = 0;
    /**
     * When 1, styling calls highlight no tab by passing -1 to updateTabTextStyles.
     */
    private int pendingScrollMode = 0;
    boolean hasPendingLayout = false;
    LinearLayout tabsContainer;
    int tabCount;
    /**
     * One params object shared by every tab: each tab wraps its text horizontally and fills the
     * strip vertically.
     */
    private LinearLayout.LayoutParams tabLayoutParams;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches tabsContainer to at least the strip width when the tabs are few;
        // willNotDraw false keeps onDraw running for the fading edges.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        addView(tabsContainer);

        // Defaults in dp are converted to pixels and then overridden by any styled attributes
        // below; e.g. at density 3, 12dp and 16dp become 36px and 48px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FxPagerSlidingTabStrip, defStyleAttr, 0);

        tabPadding = a.getDimensionPixelOffset(R.styleable.FxPagerSlidingTabStrip_fx_tabPadding, tabPadding);

        textSize = a.getDimensionPixelSize(R.styleable.FxPagerSlidingTabStrip_android_textSize, textSize);
        textColor = a.getColor(R.styleable.FxPagerSlidingTabStrip_android_textColor, 0xFF666666);
        textStyle = a.getInt(R.styleable.FxPagerSlidingTabStrip_android_textStyle, Typeface.NORMAL);

        selectedTextSize = a.getDimensionPixelSize(R.styleable.FxPagerSlidingTabStrip_fx_targetTextSize, selectedTextSize);
        selectedTextColor = a.getColor(R.styleable.FxPagerSlidingTabStrip_fx_targetTextColor, 0xFF000000);

        fadingEdgeLeft = a.getDrawable(R.styleable.FxPagerSlidingTabStrip_fx_fadingEdgeLeft);
        fadingEdgeRight = a.getDrawable(R.styleable.FxPagerSlidingTabStrip_fx_fadingEdgeRight);

        a.recycle();

        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Scrolls so that the tab at tabPosition, advanced by positionOffset of its width, sits
     * scrollOffset pixels from the left edge. E.g. tab 2 with left 300, width 100 and offset 0.5
     * gives 300 + 50 - 52 = 298. At tab 0 with no offset the result is 0, which keeps the row
     * flush left. Expects tabPosition to be a valid child index.
     */
    private void scrollToTab(int tabPosition, float positionOffset) {
        if (tabCount == 0) {
            return;
        }
        View tabView = tabsContainer.getChildAt(tabPosition);
        int widthOffset = (int) (tabView.getWidth() * positionOffset);
        int newScrollX = tabView.getLeft() + widthOffset;
        if (tabPosition > 0 || widthOffset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Creates one focusable, single-line TextView whose click handler receives the tab's position;
     * layout params, padding, size and color are applied afterwards by populateTabs.
     */
    private void addTab(final int position, String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setFocusable(true);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setOnClickListener(new a(this, position));
        tabsContainer.addView(tab);
    }

    /**
     * Scrolls to and highlights the current page; in mode 1 the index comes from the c adapter
     * instead of the pager. Returns early when either the pager or the adapter is null, as after
     * detaching.
     */
    private void updateScrollPosition(PagerAdapter adapter) {
        if (viewPager == null || adapter == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        if (adapterMode == 1) {
            currentItem = ((c) adapter).c();
        }
        scrollToTab(currentItem, 0);
        if (pendingScrollMode == 1) {
            updateTabTextStyles(-1);
        } else {
            updateTabTextStyles(currentItem);
        }
    }

    /**
     * Static entry points that forward to the private scroll and update methods.
     */
    static void access$7500(PagerSlidingTabStrip strip, int tabPosition, float positionOffset) {
        strip.scrollToTab(tabPosition, positionOffset);
    }

    static void access$7700(PagerSlidingTabStrip strip, PagerAdapter adapter) {
        strip.updateScrollPosition(adapter);
    }

    /**
     * Snaps every tab to its final style: the tab at targetPosition gets the selected style and
     * all others the normal one, so -1 selects none. With scaling, the text stays at the
     * selectedTextSize set by populateTabs and unselected tabs shrink by textSize /
     * selectedTextSize, e.g. 36 / 48 = 0.75; without it the text size itself changes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    /*更新标签文字样式*/
    private void updateTabTextStyles(int targetPosition) {
        View tabView = null;
        TextView tempTab = null;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabView = tabsContainer.getChildAt(i);
            tempTab = (TextView) tabView;
            int size;
            int color;
            float scale;
            if (i == targetPosition) {
                size = selectedTextSize;
                color = selectedTextColor;
                scale = 1.0f;
            } else {
                size = textSize;
                color = textColor;
                scale = (float) textSize / selectedTextSize;
            }
            if (SystemUtils.supportsScale()) {
                tempTab.setScaleX(scale);
                tempTab.setScaleY(scale);
            } else {
                tempTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            tempTab.setTextColor(color);
        }
    }

    /**
     * Rebuilds all tabs from the adapter, then gives each one the shared layout params, the
     * optional background, horizontal padding, typeface and normal color. Text size is set to
     * selectedTextSize because scaling shrinks unselected tabs down from that size rather than
     * enlarging them.
     */
    final void populateTabs(PagerAdapter adapter) {
        int i;
        tabsContainer.removeAllViews();
        if (adapterMode == 1) {
            final c fxPagerAdapter = (c) adapter;
            tabCount = fxPagerAdapter.a();
            for (i = 0; i < tabCount; i++) {
                addTab(i, fxPagerAdapter.b().toString());
            }
        } else {
            tabCount = adapter.getCount();
            for (i = 0; i < tabCount; i++) {
                addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        View v;
        for (i = 0; i < tabCount; i++) {
            v = tabsContainer.getChildAt(i);
            v.setLayoutParams(tabLayoutParams);
            if (tabBackgroundResId != -1) {
                v.setBackgroundResource(tabBackgroundResId);
            }
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tab.setTypeface(tabTypeface, textStyle);
                tab.setTextColor(textColor);
            }
        }
    }

    /*滑动时在当前标签与下一标签之间过渡文字大小和颜色*/
    static void access$8000(PagerSlidingTabStrip strip, int position, float positionOffset) {
        // Blends the styles of tab position and the next tab while a swipe is in progress. Offset
        // 0 means the pager has settled, so the styles snap via updateTabTextStyles. The last tab
        // has no next tab, so only it gets the selected style. Otherwise the current tab fades
        // toward normal while the next fades toward selected; e.g. with 36 and 48 px sizes and
        // offset 0.4, the scales are 0.9 and 0.85, or the sizes 43 and 41 px when scaling is
        // unavailable.
        if (strip.tabCount != 0 && position < strip.tabCount) {
            if (positionOffset == 0.0F) {
                strip.updateTabTextStyles(position);
            } else {
                TextView currentTab = (TextView) strip.tabsContainer.getChildAt(position);
                if (position >= strip.tabCount - 1) {
                    if (SystemUtils.supportsScale()) {
                        currentTab.setScaleX(1.0F);
                        currentTab.setScaleY(1.0F);
                    } else {
                        currentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, strip.selectedTextSize);
                    }
                    currentTab.setTextColor(strip.selectedTextColor);
                } else {
                    TextView nextTab = (TextView) strip.tabsContainer.getChildAt(position + 1);
                    int currentColor = blendColors(1.0F - positionOffset, strip.textColor, strip.selectedTextColor);
                    int nextColor = blendColors(positionOffset, strip.textColor, strip.selectedTextColor);
                    if (SystemUtils.supportsScale()) {
                        float minScale = (float) strip.textSize / strip.selectedTextSize;
                        float currentScale = (1.0F - minScale) * (1.0F - positionOffset) + minScale;
                        float nextScale = minScale + (1.0F - minScale) * positionOffset;
                        currentTab.setScaleX(currentScale);
                        currentTab.setScaleY(currentScale);
                        nextTab.setScaleX(nextScale);
                        nextTab.setScaleY(nextScale);
                    } else {
                        int sizeRange = strip.selectedTextSize - strip.textSize;
                        // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                        // truncating.
                        int currentSize = (int) (sizeRange * (1.0F - positionOffset) + strip.textSize + 0.5F);
                        int nextSize = (int) (sizeRange * positionOffset + strip.textSize + 0.5F);
                        currentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                        nextTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextSize);
                    }
                    currentTab.setTextColor(currentColor);
                    nextTab.setTextColor(nextColor);
                }
            }
        }
    }

    /**
     * Moves pageListener from the old adapter to the new one, rebuilds the tabs, clears the
     * selection and restyles. On detach it is called with a null new adapter; then it only
     * unregisters, rebuilds no tabs, and updateScrollPosition returns early.
     */
    final void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        if (newAdapter instanceof c) {
            adapterMode = 1;
        } else {
            adapterMode = 0;
        }
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(pageListener);
            adapterRef = null;
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(pageListener);
            adapterRef = new WeakReference<>(newAdapter);
            populateTabs(newAdapter);
        }
        selectedPosition = -1;
        updateScrollPosition(newAdapter);
    }

    /**
     * Acts only when the direct parent is a ViewPager. It hooks pageListener in as the pager's
     * internal page change and adapter change listener. It then passes the remembered adapter as
     * old and the pager's current adapter as new, so the observer is moved and the tabs are
     * rebuilt.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof ViewPager) {
            attachedToViewPager = true;
            final ViewPager pager = (ViewPager) parent;
            attachedToViewPager = true;
            PagerAdapter adapter = pager.getAdapter();
            pager.setInternalPageChangeListener(pageListener);
            pager.setOnAdapterChangeListener(pageListener);
            viewPager = pager;
            onAdapterChanged(adapterRef != null ? adapterRef.get() : null, adapter);
            if (pendingScrollMode == 1) {
                pendingScrollMode = 1;
                updateTabTextStyles(-1);
            }
        }
    }

    /**
     * Undoes the attach wiring: unregisters from the pager's adapter, clears both pager listeners
     * and drops the pager reference.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null && attachedToViewPager) {
            onAdapterChanged(viewPager.getAdapter(), null);
            viewPager.setInternalPageChangeListener(null);
            viewPager.setOnAdapterChangeListener(null);
            viewPager = null;
        }
    }

    /**
     * Fading edges are drawn in scrolled content coordinates, so offsetting by getScrollX pins
     * them to the visible ends. The left edge appears once the row is scrolled away from the
     * start. The right edge appears while content extends past the visible right, e.g. a width of
     * 400 with a 1000-wide container at scroll 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i;
        if (fadingEdgeLeft != null && getScrollX() > 0) {
            i = getPaddingLeft() + getScrollX();
            fadingEdgeLeft.setBounds(i, 0, fadingEdgeLeft.getIntrinsicWidth() + i, getHeight());
            fadingEdgeLeft.draw(canvas);
        }
        if (fadingEdgeRight != null && getScrollX() + getWidth() < tabsContainer.getWidth()) {
            i = (getScrollX() + getWidth()) - fadingEdgeRight.getIntrinsicWidth();
            fadingEdgeRight.setBounds(i, 0, fadingEdgeRight.getIntrinsicWidth() + i, getHeight());
            fadingEdgeRight.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Linear blend per channel: ratio 0 returns color1 and ratio 1 returns color2. E.g. ratio 0.5
     * between 0xFF666666 and 0xFF000000 gives 0x66 + (int)(-0x66 * 0.5) = 0x33 for each color
     * channel, so 0xFF333333 with alpha unchanged.
     */
    static int blendColors(float ratio, int color1, int color2) {
        int alpha = (color1 >> 24) & 0xff;
        int red = (color1 >> 16) & 0xff;
        int green = (color1 >> 8) & 0xff;
        int blue = color1 & 0xff;
        return (alpha + (int) ((((color2 >> 24) & 0xff) - alpha) * ratio)) << 24
                | (red + (int) ((((color2 >> 16) & 0xff) - red) * ratio)) << 16
                | ((int) ((((color2 >> 8) & 0xff) - green) * ratio) + green) << 8
                | ((int) (((color2 & 0xff) - blue) * ratio) + blue);
    }
}
