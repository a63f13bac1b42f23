/*
 * Models the state of a request as one of four subclasses: Loading with a message resource id,
 * Data carrying a value, Error with a throwable and optional title and message, or Success with no
 * payload. The base class holds nothing, so each state's details live only in its subclass.
 */
package com.obbero.messaging.android.support.viewmodel;

public class ResultData<T> {
    public static class Loading<T> extends ResultData<T> {
        private int loadingMessageId;

        public Loading(int resId) {
            loadingMessageId = resId;
        }

        public int getLoadingMessageId() {
            return loadingMessageId;
        }
    }

    public static class Data<T> extends ResultData<T> {
        private T data;

        public Data(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    /**
     * Fields the chosen constructor does not set keep their defaults: resource ids 0 and strings
     * null. For example Error(t, titleId, messageId) calls Error(t, messageId), which calls
     * Error(t) to store t, then sets messageId, then titleId; errorTitle and errorMessage stay
     * null.
     */
    public static class Error<T> extends ResultData<T> {
        private Throwable throwable;
        private int errorTitleResourceId;
        private String errorTitle;
        private int errorMessageResourceId;
        private String errorMessage;

        public Error(Throwable throwable) {
            this.throwable = throwable;
        }

        /**
         * Leaves throwable null.
         */
        public Error(int errorMessageResourceId) {
            this.errorMessageResourceId = errorMessageResourceId;
        }

        public Error(Throwable throwable, int errorMessageResourceId) {
            this(throwable);
            this.errorMessageResourceId = errorMessageResourceId;
        }

        public Error(Throwable throwable, int errorTitleResourceId, int errorMessageResourceId) {
            this(throwable, errorMessageResourceId);
            this.errorTitleResourceId = errorTitleResourceId;
        }

        public Error(Throwable throwable, String errorMessage) {
            this(throwable);
            this.errorMessage = errorMessage;
        }

        public Error(Throwable throwable, String errorTitle, String errorMessage) {
            this(throwable, errorMessage);
            this.errorTitle = errorTitle;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public int getErrorTitleResourceId() {
            return errorTitleResourceId;
        }

        public String getErrorTitle() {
            return errorTitle;
        }

        public int getErrorMessageResourceId() {
            return errorMessageResourceId;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Prints both the id and the string forms, so unset fields show as 0 or null.
         */
        @Override
        public String toString() {
            return "Error{" +
                    "throwable=" + throwable +
                    ", errorTitleResourceId=" + errorTitleResourceId +
                    ", errorTitle='" + errorTitle + '\'' +
                    ", errorMessageResourceId=" + errorMessageResourceId +
                    ", errorMessage='" + errorMessage + '\'' +
                    '}';
        }
    }

    public static class Success<T> extends ResultData<T> {
    }
}
