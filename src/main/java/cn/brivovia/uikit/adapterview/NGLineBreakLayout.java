/*
 * Lays out adapter-supplied child views in rows. With mNumColumns > 0, onMeasure gives each child
 * an equal column width. Otherwise rows wrap whenever the next child would pass the content width,
 * optionally capped at mMaxLine rows. setAdapter registers a LayoutDataObserver, so each data
 * change calls setupChild to trim, rebind and append children. onMeasure computes the size and
 * mMaxCount, the number of children to place. onLayout positions those first mMaxCount children
 * row by row, applying horizontal gravity per row, and collapses the rest to an empty rect.
 * dispatchDraw then paints divider bands in the gaps between children.
 */
package cn.brivovia.uikit.adapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import cn.brivovia.library.util.DeviceUtils;

import com.alibaba.game.assistant.R;

/**
 * 按行排列子view，一行放不下时自动换行；设置列数时按固定列数排列
 */
public class NGLineBreakLayout extends ViewGroup {

    private static final String TAG = "NGLineBreakLayout";

    /**
     * Value of mMaxLine meaning no row limit in flow mode.
     */
    public static final int INVALID_MAX_LINE = -1;

    private int mVerticalSpacing = 20;

    private int mHorizontalSpacing = 20;

    private int mMaxLine = INVALID_MAX_LINE;

    /**
     * 最大列数
     */
    private int mNumColumns = -1;

    /**
     * 呈现的item的个数
     */
    private int mMaxCount = 0;

    /**
     * Recomputed by onMeasure in column mode from the width spec, padding, spacing and column
     * count.
     */
    private int mColumnWidth;

    private boolean mNeedDivider = false;

    private Paint mDividerPaint;

    private Path mDividerPath;

    private Adapter mAdapter;

    private DataSetObserver mDataSetObserver;

    /**
     * Applied per row in onLayout, and only when Gravity.isHorizontal reports a horizontal
     * component.
     */
    private int mGravity = Gravity.NO_GRAVITY;

    // Used to layout gravity
    private Rect mLineRect;

    /**
     * Reused scratch rects, so onLayout allocates nothing per row.
     */
    private Rect mBoundsRect;

    OnItemClickListener mOnItemClickListener;

    public NGLineBreakLayout(Context context) {
        super(context);

        init(context, null);
    }

    public NGLineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public NGLineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * The old adapter's observer is unregistered before the swap. Passing null leaves the current
     * children in place.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            mDataSetObserver = new LayoutDataObserver(this);
            mAdapter.registerDataSetObserver(mDataSetObserver);

            setupChild();
        }
    }

    /**
     * Requires mAdapter to be non-null. For example, with 5 children and an adapter count of 3,
     * removeViews(3, 2) drops the last two, then indices 0 to 2 are rebound.
     */
    final void setupChild() {

        int count = getChildCount();

        int adaptCount = mAdapter.getCount();
        if (count > adaptCount) {
            removeViews(adaptCount, count - adaptCount);
        }

        for (int i = 0; i < adaptCount; i++) {
            if (i < getChildCount()) {
                View v = getChildAt(i);
                // The returned view is ignored, so the adapter must bind data into the convert
                // view it is given.
                mAdapter.getView(i, v, NGLineBreakLayout.this);
            } else {
                // New views get a click handler bound to their index i at creation time.
                View v = mAdapter.getView(i, null, null);
                if (v != null) {
                    setupItemClickListener(v, i);
                    addView(v);
                }

            }
        }
    }

    /**
     * The 10dip spacings replace the field defaults of 20 before any XML attributes are read.
     * Styleable indices 0 to 4 are gravity, horizontal spacing, vertical spacing, column count and
     * divider colour. The divider is enabled only if index 4 is present.
     */
    private void init(Context context, AttributeSet attrs) {
        mVerticalSpacing = DeviceUtils.dipToPx(context, 10f);
        mHorizontalSpacing = DeviceUtils.dipToPx(context, 10f);
        mBoundsRect = new Rect();
        mLineRect = new Rect();
        mDividerPaint = new Paint();
        mDividerPath = new Path();

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGLineBreakLayout);
            int gravity = a.getInteger(0, Gravity.NO_GRAVITY);
            setGravity(gravity);

            int verticalSpacing = a.getDimensionPixelSize(2, mVerticalSpacing);
            setVerticalSpacing(verticalSpacing);

            int horizontalSpacing = a.getDimensionPixelSize(1, mHorizontalSpacing);
            setHorizontalSpacing(horizontalSpacing);

            int numColumns = a.getInt(3, mNumColumns);
            setNumColumns(numColumns);
            
            if(a.hasValue(4)){
                setDivider(a.getColor(4, Color.TRANSPARENT));
            }
            
            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;



        int rcount = 0;
        int lwidth = 0;
        int refHeight = 0;

        int count = getChildCount();
        mMaxCount = 0;
        if(mNumColumns > 0){

            // For example, a width of 400, no padding, 4 columns and spacing 20 give (400 - 3 *
            // 20) / 4 = 85.
            mColumnWidth = (int) ((widthSpecSize - getPaddingLeft() - getPaddingRight() - (mNumColumns - 1) * mHorizontalSpacing * 1.0f) / mNumColumns);

            // Truncating division. It is used only to choose the width below: 3 children in 4
            // columns give rcount 0, so the width comes from the content.
            rcount = (int) (count * 1.0f / mNumColumns);

            for (int i = 0; i < count; ++i) {

                mMaxCount++;
                View child = getChildAt(i);
                // Width is forced to exactly mColumnWidth; height is unspecified. GONE children
                // are still measured and counted in this mode.
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY),0, ViewGroup.LayoutParams.MATCH_PARENT),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED),0, ViewGroup.LayoutParams.WRAP_CONTENT));

                int cwidth = child.getMeasuredWidth();
                int cheight = child.getMeasuredHeight();

                /**
                 * |____|____|____|____|
                 * |____|____|
                 */
                if( (i % mNumColumns ) == 0 ){
                    // At each row start, the previous row's height plus spacing is added; the
                    // first row adds nothing.
                    height += refHeight + ((i == 0) ? 0 : mVerticalSpacing);
                    lwidth = cwidth;
                    refHeight = cheight;
                }else{
                    refHeight = Math.max(refHeight, cheight);
                    lwidth += cwidth;
                }

                lwidth += mHorizontalSpacing;
            }

        }else{
            // Flow mode measures every child with the parent's own specs, ignoring padding and
            // margins.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < count; ++i) {
                // Counts each child, GONE ones included, until the row limit stops the loop.
                mMaxCount++;
                View child = getChildAt(i);
                int selfWidth = child.getMeasuredWidth();
                int selfHeight = child.getMeasuredHeight();

                if ( child.getVisibility() != View.GONE) {


                    lwidth += selfWidth;

                    // when the width reach the maximum ,change to next line
                    if (lwidth > (widthSpecSize - getPaddingLeft() - getPaddingRight())) {
                        //! do not show any more if the max line is reached
                        if (mMaxLine != INVALID_MAX_LINE && rcount >= mMaxLine - 1) {
                            // The child that would open a row beyond mMaxLine is excluded. With
                            // mMaxLine 2, the first wrap passes at rcount 0, and the second stops
                            // at rcount 1 >= 1.
                            --mMaxCount;
                            break;
                        }

                        // rcount counts wraps, so it is one less than the number of rows.
                        rcount++;
                        // add linemargin in height
                        height += refHeight + mVerticalSpacing;

                        // The wrapping child opens the new row, so its width starts the new line
                        // total.
                        lwidth = selfWidth;

                        // set the new max height in this line
                        refHeight = selfHeight;

                    } else {
                        // set the max height
                        refHeight = Math.max(refHeight, selfHeight);

                    }

                    // add the horizontal spacing
                    lwidth += mHorizontalSpacing;
                }
            }

        }

        // The last row's height is only added here, because rows are added to height when the next
        // one starts.
        height += refHeight + getPaddingTop() + getPaddingBottom();
        // A single row reports its content width, which still includes one trailing spacing. Two
        // or more rows take the full spec width.
        width = (rcount == 0) ? lwidth + getPaddingLeft() + getPaddingRight() : (widthSpecSize);

        // Only EXACTLY specs are honoured as given. In AT_MOST mode the computed size is not
        // clamped to the spec size.
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : width,
                heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : height);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int myWidth;
        int paddingLeft = getPaddingLeft();
        // myWidth is the right edge of the content area in local coordinates, not a width.
        myWidth = r - l - getPaddingRight();

        int x = paddingLeft;
        int y = getPaddingTop();

        int refHeight = 0;

        for (int i = 0; i < mMaxCount; i++) {
            View view = getChildAt(i);
            if(view == null) continue;
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            if(view.getVisibility() != GONE){
                // The first child always opens a row. The wrap test matches calculateLineWidth, so
                // the gravity width fits the row actually placed.
                if (x + width > myWidth || i == 0) {
                    //line break
                    y += refHeight + ((i == 0) ? 0 : mVerticalSpacing);
                    // The bounds span the content width and take their height from the row's first
                    // child.
                    mBoundsRect.set(paddingLeft, y, myWidth, y + height);

                    if(Gravity.isHorizontal(mGravity)){
                        //apply gravity to the whole line
                        int lineWidth = calculateLineWidth(i, paddingLeft, myWidth);
                        // Gravity places a box of lineWidth inside the bounds, and its left edge
                        // becomes the row's starting x.
                        Gravity.apply(mGravity, lineWidth, height, mBoundsRect, mLineRect);
                        x = mLineRect.left;
                    }else{
                        x = paddingLeft;
                    }

                    refHeight = height;
                }else{
                    refHeight = Math.max(refHeight, height);
                }
                view.layout(x, y, x+width, y+ height);
                x = x + width + mHorizontalSpacing;
            }
        }
        // Children cut off by the row limit get an empty rect so they take no space.
        for (int i = mMaxCount; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
    }

    /**
     * Sums the widths plus spacing of visible children from startIndex until one would not fit,
     * then drops the trailing spacing. With right 300, widths 100 each and spacing 10: 110, then
     * 220, then 320 > 300 breaks, giving 210.
     */
    private int calculateLineWidth(int startIndex, int left, int right) {
        int lineWidth = 0;
        int childCount = this.getChildCount();

        for (int i = startIndex; left < right && i < childCount; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();

            if (view.getVisibility() != GONE) {
                if (left + width > right) {
                    // 换行
                    break;
                } else {
                    lineWidth += width + mHorizontalSpacing;
                    left += width + mHorizontalSpacing;
                }
            }
        }

        return (lineWidth > 0) ? lineWidth - mHorizontalSpacing : lineWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after the children are drawn, so the divider bands paint over the child views.
        super.dispatchDraw(canvas);
        if(mNeedDivider){
            mDividerPath.reset();
            int count = getChildCount();
            View perView = null;
            for(int i = 0; i < count; i++){
                View child = getChildAt(i);

                if(perView != null){
                    // Rows are derived from child indices via mNumColumns. A new row gets a
                    // full-width band between the previous child's bottom and this child's top;
                    // otherwise a band fills the gap between row neighbours.
                    if(i > 0 && i %  mNumColumns == 0 ){
                        //绘制新行顶上的横线
                        mDividerPath.addRect(0, perView.getBottom(), getWidth(), child.getTop(), Path.Direction.CW);
                    }else{
                        //当前行 - 竖线
                        if(i % mNumColumns > 0){
                            mDividerPath.addRect(perView.getRight(), perView.getTop(), child.getLeft(), child.getBottom(), Path.Direction.CW);
                        }
                    }
                }
                perView = child;
            }
            mDividerPath.close();

            canvas.drawPath(mDividerPath, mDividerPaint);
        }

    }

    /**
     * None of these setters calls requestLayout or invalidate, so a change appears only after the
     * next measure and layout pass.
     */
    public void setMaxLine(int maxLine) {
        this.mMaxLine = maxLine;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public Adapter getAdapter(){
        return mAdapter;
    }

    /**
     * Rebinds handlers on current children. Setting null leaves the existing handlers attached.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        if(mOnItemClickListener != null){
            int count = getChildCount();
            for(int i = 0; i < count; i++){
                setupItemClickListener(getChildAt(i), i);
            }
        }
    }

    private void setupItemClickListener(View view, int index) {
        if(mOnItemClickListener != null){
            view.setOnClickListener(new ItemClickHandler(NGLineBreakLayout.this, view, index));
        }
    }

    /**
     * These spacings are raw pixels, unlike the dip-based defaults set in init.
     */
    public void setDefaultGridAttr(){
        setNumColumns(4);
        setBackgroundColor(0xFFFFFFFF);
        setVerticalScrollBarEnabled(true);
        setVerticalSpacing(5);
        setHorizontalSpacing(3);
    }

    /**
     * Turns divider drawing on; no method of this class turns it off again.
     */
    public void setDivider(int divideColor){
        mNeedDivider = true;
        mDividerPaint.setColor(divideColor);
    }

    public interface OnItemClickListener{
        public void onItemClick(NGLineBreakLayout container, View view, int position);
    }
}
