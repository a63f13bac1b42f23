package com.braberex.android.ui.viewmodel.livedata;

/**
 * State of a request as shown by a screen: loading, succeeded, or failed with its cause.
 */
public abstract class ResultUIState {

    private ResultUIState() {
    }

    public static final class UiStateLoading extends ResultUIState {
        public static final UiStateLoading INSTANCE = new UiStateLoading();

        private UiStateLoading() {
        }
    }

    public static final class UiStateSuccess extends ResultUIState {
        public static final UiStateSuccess INSTANCE = new UiStateSuccess();

        private UiStateSuccess() {
        }
    }

    public static final class UiStateFailed<T extends Throwable> extends ResultUIState {
        private final T throwable;

        public UiStateFailed(T throwable) {
            this.throwable = throwable;
        }

        public T getThrowable() {
            return throwable;
        }
    }
}
