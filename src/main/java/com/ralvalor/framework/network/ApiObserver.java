package com.ralvalor.framework.network;

import io.reactivex.c.a;

/**
 * Default observer: values and completion are ignored, and errors are only printed.
 */
public class ApiObserver<T> extends a<T> {

    @Override
    public void a_(T value) {

    }

    @Override
    public void a(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void d_() {

    }
}
