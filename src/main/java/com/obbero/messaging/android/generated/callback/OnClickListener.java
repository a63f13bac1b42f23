package com.obbero.messaging.android.generated.callback;

/**
 * Click listener the data binding processor writes for layouts with click lambdas: each instance
 * carries the id of the expression it stands for and hands the click to the binding with it.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    /**
     * One listener can back several views; mSourceId tells the clicks apart.
     */
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The view is passed along so the listener sees which one was clicked.
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
