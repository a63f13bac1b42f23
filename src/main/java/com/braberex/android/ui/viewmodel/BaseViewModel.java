package com.braberex.android.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.braberex.android.ui.viewmodel.livedata.ResultUIState;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the view models: holds their Rx subscriptions, which end when the view model is
 * cleared, and the state of their requests.
 */
public abstract class BaseViewModel extends ViewModel {

    protected final String TAG = getClass().getSimpleName();

    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected final MutableLiveData<ResultUIState> uiStateLiveData = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        compositeDisposable.clear();
        super.onCleared();
    }
}
