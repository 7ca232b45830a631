/*
 * Routes each posted object to the subscribers of its class through one serialized PublishSubject
 * held by a singleton. Subscribers get only events posted after they subscribe, and keep the
 * returned Disposable to stop delivery.
 */
package com.jalmelio.wallpaper.core.bus;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: a posted object reaches every consumer subscribed to its class.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();
    /**
     * Serializing lets post be called from several threads at once without breaking the subject's
     * call order.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        // ofType also passes subclasses of type; the consumer runs on the thread that called post.
        return bus.ofType(type).subscribe(consumer);
    }

    /** Delivers events on the given scheduler. */
    public <T> Disposable register(Class<T> type, Scheduler scheduler, Consumer<T> consumer) {
        return bus.ofType(type).observeOn(scheduler).subscribe(consumer);
    }

    public void unsubscribe(Disposable disposable) {
        // A null or already disposed handle is ignored, so disposing twice does no harm.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void unregister(Disposable disposable) {
        unsubscribe(disposable);
    }
}
