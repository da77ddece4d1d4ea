// Stand-in for the Apollo event bus's generator contract (library not served), implemented by the app's generated binder.
package com.lorsalix.apollo.core.contract;

import com.lorsalix.apollo.core.entity.Event;

public interface ApolloBinderGenerator {
    /** Subscribes the receivers that the object's class declares. */
    ApolloBinder generate(Object object);

    /** Hands an event to other processes (not used by the in-process stand-in). */
    void broadcastEvent(Event event);
}
