// Stand-in for the Apollo event bus's event serializer contract (library not served).
package com.lorsalix.apollo.core.contract;

public interface Serializer {
    byte[] serialize(Object object);
}
