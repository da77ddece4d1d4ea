// Stand-in for the Apollo event bus (library not served, renamed com.lorsalix.apollo): an in-process RxJava 2 bus of tagged, optionally sticky events.
package com.lorsalix.apollo.core;

import android.content.Context;

import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.contract.Serializer;
import com.lorsalix.apollo.core.entity.Event;
import com.lorsalix.apollo.core.entity.SchedulerProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public final class Apollo {
    private static final FlowableProcessor<Event> BUS = PublishProcessor.<Event>create().toSerialized();
    /** The last sticky event of each tag, until a sticky receiver removes it. */
    private static final Map<String, Event> STICKY = new ConcurrentHashMap<>();
    private static final Serializer SERIALIZER = object -> {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return bytes.toByteArray();
    };

    private static ApolloBinderGenerator sGenerator;
    private static SchedulerProvider sSchedulerProvider;
    private static Object sContext;

    private Apollo() {
    }

    /** Installs the generated binder; receivers that ask for MAIN run on mainScheduler. */
    public static void init(Scheduler mainScheduler, Context context, ApolloBinderGenerator generator) {
        sSchedulerProvider = new SchedulerProvider(mainScheduler);
        sContext = context;
        sGenerator = generator;
    }

    public static void emit(String tag) {
        emit(tag, null, false);
    }

    public static void emit(String tag, Object data) {
        emit(tag, data, false);
    }

    /** A sticky event is also kept for the sticky receivers of its tag that are bound later. */
    public static void emit(String tag, Object data, boolean sticky) {
        Event event = new Event(tag, data, sticky);
        if (sticky) {
            STICKY.put(tag, event);
        }
        BUS.onNext(event);
    }

    /** Subscribes the object's receivers; unbind the result when the object goes away. */
    public static ApolloBinder bind(Object object) {
        return sGenerator.generate(object);
    }

    /** The data of the events of these tags from now on (the event itself when it has no data). */
    public static Flowable<Object> toFlowable(String[] tags) {
        List<String> wanted = Arrays.asList(tags);
        return BUS.onBackpressureBuffer().filter(event -> wanted.contains(event.getTag())).map(Apollo::dataOf);
    }

    /** As toFlowable, preceded by the kept sticky events of these tags. */
    public static Flowable<Object> toFlowableSticky(String[] tags) {
        return toFlowable(tags).startWith(Flowable.defer(() -> {
            List<Object> kept = new ArrayList<>();
            for (String tag : tags) {
                Event event = STICKY.get(tag);
                if (event != null) {
                    kept.add(dataOf(event));
                }
            }
            return Flowable.fromIterable(kept);
        }));
    }

    public static void removeStickyEvent(String tag) {
        STICKY.remove(tag);
    }

    public static SchedulerProvider getSchedulerProvider() {
        return sSchedulerProvider;
    }

    public static Object getContext() {
        return sContext;
    }

    public static Serializer getSerializer() {
        return SERIALIZER;
    }

    private static Object dataOf(Event event) {
        return event.getData() != null ? event.getData() : event;
    }
}
