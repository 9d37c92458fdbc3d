/*
 * bind stores the item and the Handler, then calls bindData. Subclasses render in bindData and
 * call notifyAction from their listeners. The message carries the item bound last, which changes
 * whenever RecyclerView reuses the row.
 */
package com.cybeno.greatwall.base.ui.rvadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Row layout of a HeaderRvAdapter: shows one item and reports actions on it to the adapter's
 * Handler as Message(what, item).
 */
public abstract class RvItemView<T> extends RelativeLayout {
    private T data;
    private Handler handler;

    public RvItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind(T data, Handler handler) {
        this.data = data;
        this.handler = handler;
        bindData(data);
    }

    protected abstract void bindData(T data);

    protected void notifyAction(int what) {
        // Before the first bind, or when the adapter's Handler is null, actions are dropped.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, data));
        }
    }
}
