package in.elvalin.app.Widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views out side by side in one row. A drag scrolls the row and a tap on a view
 * goes to the OnItemClickListener with that view's position.
 */
public class ElvaLinHorizontalListView extends AdapterView<ListAdapter>
{
    private ListAdapter adapter;
    /**
     * Set when the adapter or its data changed, so the next measure builds the children again.
     */
    private boolean dataChanged;
    private GestureDetector gestureDetector;

    private DataSetObserver dataSetObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated()
        {
            onChanged();
        }
    };

    public ElvaLinHorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight())
                    {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // Without double taps every tap is an item click, and a drag just after a tap scrolls.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        removeAllViewsInLayout();
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
    }

    /**
     * The row has no selection.
     */
    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setSelection(int position)
    {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (dataChanged)
        {
            buildChildren();
        }
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), params.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // A shorter list after a data change may leave the row scrolled past its end.
        scrollToX(getScrollX());
    }

    /**
     * The row handles every touch itself; its item views only show.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Asks the adapter for a view per position, handing back the view the same position had, and
     * adds them in order.
     */
    private void buildChildren()
    {
        dataChanged = false;
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++)
        {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter == null)
        {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View convertView = i < oldChildren.length ? oldChildren[i] : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null)
            {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    /**
     * Scrolls to x, kept between the row's start and the last position that still fills the view.
     */
    private void scrollToX(int x)
    {
        int contentWidth = getPaddingRight();
        if (getChildCount() > 0)
        {
            contentWidth += getChildAt(getChildCount() - 1).getRight();
        }
        int maxX = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(x, maxX)), 0);
    }
}
