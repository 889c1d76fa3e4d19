/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library), which
 * no package registry serves. Small replacement: each row from the app's adapter is wrapped
 * together with a menu built by the SwipeMenuCreator. Dragging a row to the left slides the menu
 * in from the right edge; tapping a menu button calls OnMenuItemClickListener with
 * (position, menu, index) and closes the row. A tap elsewhere closes an open row.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuListener;

    private final int touchSlop;
    private float downX, downY;
    private Row touchedRow, openRow;
    private int startOffset;
    private boolean swiping, ignoreGesture;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                ignoreGesture = false;
                touchedRow = rowAt((int) downX, (int) downY);
                if (openRow != null) {
                    boolean onMenu = touchedRow == openRow
                            && downX >= openRow.getRight() - openRow.offset;
                    if (!onMenu) {
                        // A tap outside the open menu only closes it.
                        openRow.setOffset(0);
                        openRow = null;
                        ignoreGesture = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!swiping && touchedRow != null && touchedRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    startOffset = touchedRow.offset;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchedRow.setOffset((int) (startOffset - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ignoreGesture) {
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    boolean open = touchedRow.offset > touchedRow.menuWidth() / 2;
                    // The row jumps straight to fully open or closed with no animation, whereas
                    // the library scrolls the menu open or shut smoothly.
                    touchedRow.setOffset(open ? touchedRow.menuWidth() : 0);
                    if (open) {
                        if (openRow != null && openRow != touchedRow) {
                            openRow.setOffset(0);
                        }
                        openRow = touchedRow;
                    } else if (openRow == touchedRow) {
                        openRow = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private Row rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    void onMenuButtonClick(Row row, int index) {
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
        if (menuListener != null) {
            menuListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    /** A list row: the app's row view, with the menu laid just past its right edge. */
    static final class Row extends FrameLayout {
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        int offset;

        Row(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
        }

        void bind(View newContent, SwipeMenu newMenu, int newPosition, final SwipeMenuListView list) {
            if (content != newContent) {
                removeAllViews();
                content = newContent;
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                addView(newContent, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT, Gravity.END));
            }
            menu = newMenu;
            position = newPosition;
            menuView.removeAllViews();
            for (int i = 0; i < newMenu.items.size(); i++) {
                SwipeMenuItem item = newMenu.items.get(i);
                // Each button shows only the item's title text, whereas in the library a menu item
                // can also carry an icon image.
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.onMenuButtonClick(Row.this, index);
                    }
                });
                menuView.addView(button,
                        new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            setOffset(0);
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.items) {
                width += item.width;
            }
            return width;
        }

        /** How far the row is pulled left, from 0 (closed) to the menu width (open). */
        void setOffset(int value) {
            int width = menuWidth();
            offset = Math.max(0, Math.min(width, value));
            content.setTranslationX(-offset);
            menuView.setTranslationX(width - offset);
        }
    }

    /** Wraps the app's adapter so that every row comes with its menu. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            if (row == openRow) {
                openRow = null;
            }
            View content = inner.getView(position, row.content, parent);
            // The creator is asked for a fresh menu on every getView, recycled rows included,
            // whereas the library builds a row's menu only when it creates a new row view.
            SwipeMenu menu = new SwipeMenu();
            if (creator != null) {
                creator.create(menu);
            }
            row.bind(content, menu, position, SwipeMenuListView.this);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
