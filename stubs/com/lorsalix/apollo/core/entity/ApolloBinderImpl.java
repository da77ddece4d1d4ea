// Stand-in for the Apollo event bus's binder (library not served): holds the subscriptions of one bound object.
package com.lorsalix.apollo.core.entity;

import com.lorsalix.apollo.core.contract.ApolloBinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class ApolloBinderImpl implements ApolloBinder {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** @param object the bound object, whose receivers the added subscriptions call */
    public ApolloBinderImpl(Object object) {
    }

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void unbind() {
        disposables.dispose();
    }

    @Override
    public boolean isUnbind() {
        return disposables.isDisposed();
    }
}
