/*
 * Shows a looping banner of image-and-caption pages in a ViewPager, with an optional row of
 * indicator dots and timed auto-advance. setWheelInfos builds one View per entry, repeating the
 * list to at least four. The adapter reports a near-endless page count and maps each position onto
 * those views by remainder. Page changes move the highlighted dot, and a click on any page reports
 * the current entry to a listener. Touches pause auto-scroll until release and keep a parent from
 * taking horizontal drags.
 */
package com.lantaren.ebusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaren.commonlib.bean.BaseBean;
import com.lantaren.ebusiness.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageWheelView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    protected Context mContext;
    protected ViewPager viewPager;
    protected WheelPagerAdapter pagerAdapter;
    protected LinearLayout pointContainer;
    protected OnWheelClickListener wheelClickListener;
    protected ImageView firstPointView;
    protected boolean needPoint;
    /**
     * Unselected and selected dot drawables, both required at construction when needPoint is true.
     */
    protected Drawable pointImage;
    protected Drawable pointedImage;

    /**
     * Expanded lists that repeat the input in order, so the first infoCount entries are the
     * originals and index i % infoCount maps to input item i % infoCount.
     */
    protected ArrayList<WheelInfo> wheelInfos = new ArrayList<>();
    /**
     * Size of the last non-empty list passed to setWheelInfos; clear leaves it unchanged.
     */
    protected int infoCount = 0;
    protected ArrayList<View> wheelViews = new ArrayList<>();
    public boolean autoPlayEnabled = false;

    //当前的position
    private int currentPosition = 0;
    /**
     * Prevents the task from being posted twice and tells it whether to repost itself.
     */
    private boolean autoScrolling = false;
    private AutoScrollTask autoScrollTask = new AutoScrollTask();

    /**
     * stopAutoScroll both clears the flag and removes any queued post, so the loop ends after at
     * most the run in progress.
     */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            int i = viewPager.getCurrentItem();
            if (wheelInfos != null && !wheelInfos.isEmpty()) {
                viewPager.setCurrentItem(i + 1);
            }
            if (autoScrolling) {
                postDelayed(this, 2500);
            }
        }
    }

    public ImageWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The inflated layout must hold a ViewPager with id wheel_container and a LinearLayout
        // with id wheel_point, which the casts below rely on.
        View.inflate(context, R.layout.wheel_layout, this);
        viewPager = (ViewPager) findViewById(R.id.wheel_container);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new WheelPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pointContainer = (LinearLayout) findViewById(R.id.wheel_point);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageWheelView);
        // Dots default to on, and when on a missing dot drawable fails construction at once.
        needPoint = typedArray.getBoolean(R.styleable.ImageWheelView_isNeedPoint, true);
        if (needPoint) {
            pointImage = typedArray.getDrawable(R.styleable.ImageWheelView_pointImage);
            pointedImage = typedArray.getDrawable(R.styleable.ImageWheelView_pointedImage);
            if (pointImage == null || pointedImage == null) {
                throw new IllegalArgumentException("adview must be has a pointImage and pointedImage property");
            }
        }
        typedArray.recycle();
    }

    public ImageWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setWheelInfos(List<WheelInfo> infos) {
        clear();
        if (infos != null && infos.size() > 0) {
            infoCount = infos.size();
            // Example: 1 entry becomes 4 copies, 2 to 4 entries are doubled (3 gives A B C A B C),
            // and 5 or more stay as given. A View can have only one parent, so pages held at the
            // same time must map to different instances.
            int len = infoCount > 4 ? infoCount
                    : (infoCount >= 2 ? infoCount * 2 : 4);
            for (int i = 0; i < len; i++) {
                WheelInfo info = infos.get(i % infoCount);
                wheelInfos.add(info);
                View wheelView = createWheelView(info);
                wheelViews.add(wheelView);
            }

            // Dots are made for the original entries only, not for the repeats.
            if (needPoint) {
                updatePoints(infoCount);
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void clear() {
        wheelInfos.clear();
        wheelViews.clear();
        if (needPoint) {
            updatePoints(0);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int getCount() {
        return wheelInfos.size();
    }

    public void setOnWheelClickListener(OnWheelClickListener wheelClickListener) {
        this.wheelClickListener = wheelClickListener;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (needPoint) {
            // Folds the page back to its entry, e.g. page 7 with 3 entries lights dot 1.
            setCurrentPosition(position % infoCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCurrentPosition(int pos) {
        ((ImageView) pointContainer.getChildAt(currentPosition)).setImageDrawable(pointImage);
        ((ImageView) pointContainer.getChildAt(pos)).setImageDrawable(pointedImage);
        currentPosition = pos;
    }

    /**
     * Rebuilds the point views, highlighting the one of the current page.
     *
     * @param count 点数量
     */
    private void updatePoints(int count) {
        pointContainer.removeAllViews();
        ImageView point;
        for (int i = 0; i < count; i++) {
            point = new ImageView(getContext());
            point.setImageDrawable((viewPager.getCurrentItem() % count == i) ? pointedImage : pointImage);
            point.setPadding(20, 0, 9, 9);
            pointContainer.addView(point);
        }
        // Keeps currentPosition on the highlighted dot so the next setCurrentPosition unhighlights
        // the right one; with no dots it uses 0 to avoid a remainder by zero.
        currentPosition = count > 0 ? viewPager.getCurrentItem() % count : 0;
        if (pointContainer.getChildCount() > 0) {
            firstPointView = (ImageView) pointContainer.getChildAt(0);
        }
    }

    /**
     * A second call while running does nothing, so the task is not queued twice.
     */
    public void startAutoScroll() {
        if (!autoScrolling) {
            autoScrolling = true;
            postDelayed(autoScrollTask, 2500);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTask);
    }

    /**
     * Every page view shares this widget as its click listener, and the image path is also kept as
     * a tag under item_sub_data.
     */
    public View createWheelView(WheelInfo info) {

        View wheelView = View.inflate(getContext(), R.layout.g_wheel_content, null);
        SimpleDraweeView imageView = (SimpleDraweeView) wheelView.findViewById(R.id.iv_image);
        TextView contentView = (TextView) wheelView.findViewById(R.id.tv_content);
        imageView.setImageURI(info.path);
        imageView.setTag(R.id.item_sub_data, info.path);
        wheelView.setClickable(true);
        contentView.setText(info.content);
        wheelView.setOnClickListener(this);
        return wheelView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not consulted: the pager's current item modulo infoCount gives both
        // the reported position and the entry.
        if (wheelClickListener != null && wheelInfos != null && wheelInfos.size() > 0) {
            wheelClickListener.onWheelClick(viewPager.getCurrentItem() % infoCount,
                    wheelInfos.get(viewPager.getCurrentItem() % infoCount));
        }
    }

    public static class WheelInfo extends BaseBean {
        public String path;
        public String url;
        public int intervalTime;
        public String linkTo;
        public String content;
        public String beginTime;
        public String endTime;

        public WheelInfo(String path, String content, int intervalTime, String beginTime, String endTime) {
            this.path = path;
            this.content = content;
            this.intervalTime = intervalTime;
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public WheelInfo(String path, String content, int intervalTime) {
            this.path = path;
            this.content = content;
            this.intervalTime = intervalTime;
        }

        public WheelInfo(String path, int intervalTime) {
            this.path = path;
            this.intervalTime = intervalTime;
        }

        public WheelInfo(String path, String content, String url) {
            this.path = path;
            this.content = content;
            this.url = url;
        }

        public WheelInfo(String path) {
            this.path = path;
        }

        public WheelInfo(String path, String linkTo) {
            this.path = path;
            this.linkTo = linkTo;
        }

        /**
         * Entries with a non-empty path are equal when the paths match; otherwise the inherited
         * equality applies, and hashCode follows the same split.
         */
        @Override
        public boolean equals(Object o) {
            WheelInfo wheelInfo = (WheelInfo) o;
            if (!TextUtils.isEmpty(path)) {
                return path.equals(wheelInfo.path);
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            if (!TextUtils.isEmpty(path)) {
                return path.hashCode();
            }
            return super.hashCode();
        }
    }

    public interface OnWheelClickListener {
        void onWheelClick(int pos, WheelInfo info);
    }

    public class WheelPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty list reports 0 pages, so instantiateItem is not asked for a page while
            // wheelViews is empty.
            return wheelInfos.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes each notifyDataSetChanged discard and rebuild the attached pages, since
            // setWheelInfos replaces the views behind every position.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int size = wheelViews.size();
            // The view is added directly, so it must not still be attached at another position.
            View view = wheelViews.get(position % size);
            container.addView(view);
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private float lastTouchX;
    private float lastTouchY;

    /**
     * Runs before the pager sees the event: auto-scroll pauses on each down and move and starts on
     * up or cancel, even if it was not running before the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float ex = ev.getX();
        float ey = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ex - lastTouchX;
                float dy = ey - lastTouchY;
                // The +1 lets horizontal drags win ties: dx 0 and dy 0 gives 1 > 0, and dx 3 and
                // dy 3 gives 4 > 3. The parent keeps intercepting only when |dy| is at least |dx|
                // + 1.
                if (Math.abs(dx) + 1 > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through: the last touch point is updated on every move
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ex;
                lastTouchY = ey;
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

}
