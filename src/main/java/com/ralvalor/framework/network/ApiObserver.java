/*
 * Base observer for API streams. It ignores values and completion and prints any error's stack
 * trace; subclasses override the callbacks they need.
 */
package com.ralvalor.framework.network;

import io.reactivex.observers.DisposableObserver;

public class ApiObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
}
