// Stand-in for the Apollo event bus's binder contract (library not served): one bound object's receivers.
package com.lorsalix.apollo.core.contract;

public interface ApolloBinder {
    /** Stops delivery to the bound object's receivers. */
    void unbind();

    boolean isUnbind();
}
