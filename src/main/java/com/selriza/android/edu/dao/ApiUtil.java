package com.selriza.android.edu.dao;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the requests of one screen, so they can be cancelled together when it goes away.
 */
public class ApiUtil {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * A null disposable is ignored.
     */
    public void addDispose(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Disposes every request added so far; disposing cancels the call and silences its callback.
     * clear() rather than dispose(), so requests added later (a fragment whose view is created
     * again) are still kept instead of being disposed at once.
     */
    public void unDispose() {
        compositeDisposable.clear();
    }
}
