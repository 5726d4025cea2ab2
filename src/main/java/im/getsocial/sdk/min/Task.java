/*
 * A small push-based task pipeline: a Source pushes values, an error or completion into an
 * Observer, and operators such as map, flatMap and the error-resume ones wrap the upstream
 * subscription in a SafeSubscriber that forwards to the downstream observer. subscribe runs the
 * source on the observe worker, and each SafeSubscriber hands its events to its own worker, so
 * every hop in a chain is a scheduled action. Each SafeSubscriber accepts one terminal event,
 * guarded by an atomic flag. On release it nulls its references and unsubscribes the subscriber
 * linked upstream of it, so teardown runs from the end of the chain back towards the source.
 */
package im.getsocial.sdk.min;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class Task<T> {
    /**
     * Called once per subscribe with the observer that receives the events; the tasks built by
     * subscribeOn and observeOn share the same source.
     */
    final Source<Observer<? super T>> source;
    /**
     * Runs the SafeSubscriber events of this task and of operator subscribers built from it, while
     * observeWorker runs the source's subscribe call. Both are released and nulled after the
     * consumer-based subscribe terminates.
     */
    Worker subscribeWorker;
    Worker observeWorker;

    private Task(Source<Observer<? super T>> source, Worker subscribeWorker, Worker observeWorker) {
        this.source = source;
        this.subscribeWorker = subscribeWorker;
        this.observeWorker = observeWorker;
    }

    /**
     * The error is pushed as soon as the task is subscribed, with no value before it.
     */
    public static <T> Task<T> error(final Throwable error) {
        return create(new Source() {
            public final void subscribe(Object o) {
                ((Observer)o).onError(error);
            }
        });
    }

    public static <T> Task<T> create(Source<Observer<? super T>> source) {
        // Both workers start as Schedulers.defaultWorker(), obtained by a separate call for each.
        return new Task(source, Schedulers.defaultWorker(), Schedulers.defaultWorker());
    }

    public static Task<Void> just() {
        return just(null);
    }

    /**
     * Emits the single value, null included, then completes.
     */
    public static <T> Task<T> just(final T value) {
        return create(new Source() {
            public final void subscribe(Object o) {
                Observer observer = (Observer)o;
                observer.onNext(value);
                observer.onComplete();
            }
        });
    }

    /**
     * The sleep blocks whichever thread runs the source; an interrupt ends it early, and the null
     * value and completion still follow, with the thread's interrupt flag left cleared.
     */
    public static <T> Task<T> delay(final long delay, final TimeUnit unit) {
        return create(new Source() {
            public final void subscribe(Object o) {
                Observer observer = (Observer)o;

                try {
                    Thread.sleep(unit.toMillis(delay));
                } catch (InterruptedException ignored) {
                }

                observer.onNext(null);
                observer.onComplete();
            }
        });
    }

    /**
     * The returned task subscribes this one with a FlatMapSubscriber on this task's subscribe
     * worker. Each value's task is subscribed as the value arrives, so inner values reach the
     * downstream as they come, possibly interleaved.
     */
    public final <R> Task<R> flatMap(final Function<? super T, ? extends Task<? extends R>> mapper) {
        return create(new Source() {
            public final void subscribe(Object o) {
                Observer observer = (Observer)o;
                Task.this.subscribe(new FlatMapSubscriber(Task.this.subscribeWorker, observer, mapper));
            }
        });
    }

    /**
     * A mapper exception becomes an error on the downstream, and later values from the source are
     * dropped.
     */
    public final <R> Task<R> map(final Function<? super T, R> mapper) {
        return create(new Source() {
            public final void subscribe(Object o) {
                Observer observer = (Observer)o;
                Task.this.subscribe(new MapSubscriber(Task.this.subscribeWorker, observer, mapper));
            }
        });
    }

    /**
     * The resume task replaces the error entirely: its values, error and completion go straight to
     * the downstream observer.
     */
    public final Task<T> onErrorResumeNext(final Function<Throwable, Task<? extends T>> resumeFunction) {
        return create(new Source() {
            public final void subscribe(Object o) {
                Observer observer = (Observer)o;
                Task.this.subscribe(new Task.ErrorResumeNextSubscriber(Task.this.subscribeWorker, observer, resumeFunction));
            }
        });
    }

    /**
     * On error, the handler's task runs instead of the error being forwarded. Values and
     * completion of this task pass through unchanged. The handler task's values are dropped: the
     * fallback maps each to an empty task, so the downstream completes when the handler task does.
     */
    public final Task<T> onErrorRecover(final Function<Throwable, Task<?>> handler) {
        return create(new Source() {
            public final void subscribe(Object o) {
                Observer observer = (Observer)o;
                Task.this.subscribe(new Task.ErrorResumeSubscriber(Task.this.subscribeWorker, Task.this.observeWorker, observer, handler, new Producer() {
                    public final Object apply(Object value) {
                        return create(new Source() {
                            public final void subscribe(Object o) {
                                ((Observer)o).onComplete();
                            }
                        });
                    }
                }));
            }
        });
    }

    /**
     * Returns a new task over the same source with only the subscribe worker replaced; this task
     * keeps its own workers.
     */
    public final Task<T> subscribeOn(final Worker worker) {
        return new Task(this.source, worker, this.observeWorker);
    }

    /**
     * Same as subscribeOn, but it replaces the worker that runs the source's subscribe call.
     */
    public final Task<T> observeOn(final Worker worker) {
        return new Task(this.source, this.subscribeWorker, worker);
    }

    /**
     * The anonymous observer is not a SafeSubscriber, so subscribe wraps it. On error or
     * completion both workers of this task are released, and on the error path this happens even
     * when the error consumer throws.
     */
    public final void subscribe(final Consumer<? super T> nextConsumer, final Consumer<? super Throwable> errorConsumer) {
        this.subscribe(new Observer<T>() {
            public final void onNext(T value) {
                nextConsumer.accept(value);
            }

            public final void onError(Throwable error) {
                try {
                    errorConsumer.accept(error);
                } finally {
                    release();
                }
            }

            public final void onComplete() {
                release();
            }

            private void release() {
                Task.this.subscribeWorker.release();
                Task.this.observeWorker.release();
                Task.this.subscribeWorker = null;
                Task.this.observeWorker = null;
            }
        });
    }

    public final void subscribe(final Observer<? super T> observer) {
        this.observeWorker.execute(new Action() {
            public final void run() {
                // Observers that are not yet safe subscribers get wrapped so events are delivered on the subscribe worker.
                final Observer safeObserver = SafeSubscriber.class.isInstance(observer) ? observer : new WrappingSubscriber(Task.this.subscribeWorker, observer);

                try {
                    // A throw from the source itself is routed to the observer as an error through
                    // the subscribe worker rather than escaping the observe worker.
                    Task.this.source.subscribe(safeObserver);
                } catch (final Throwable error) {
                    try {
                        Task.this.subscribeWorker.execute(new Action() {
                            public final void run() {
                                safeObserver.onError(error);
                            }
                        });
                    } catch (Throwable schedulingError) {
                        // If scheduling the error also fails, both are printed.
                        error.printStackTrace();
                        schedulingError.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A downstream subscriber calls unsubscribe on release, through the reference that link sets.
     */
    interface Subscription {
        void unsubscribe();
    }

    static class ErrorResumeSubscriber<T> extends SafeSubscriber<T> {
        private Producer<Task<? extends T>> fallback;
        private final Function<Throwable, Task<?>> resumeFunction;
        private Worker observeWorker;
        private Observer<? super T> downstream;

        public ErrorResumeSubscriber(Worker worker, Worker observeWorker, Observer<? super T> downstream, Function<Throwable, Task<?>> resumeFunction, Producer<Task<? extends T>> fallback) {
            super(worker);
            this.observeWorker = observeWorker;
            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
            this.fallback = fallback;
            this.link(downstream);
        }

        public final void emitNext(T value) {
            this.downstream.onNext(value);
        }

        // Runs the task built from the error, then continues with the fallback into the downstream observer.
        public final void emitError(Throwable error) {
            try {
                this.resumeFunction.apply(error).subscribeOn(this.observeWorker).flatMap(this.fallback).subscribe(this.downstream);
            } catch (Throwable resumeError) {
                this.downstream.onError(resumeError);
            }

        }

        public final void emitComplete() {
            this.downstream.onComplete();
        }

        protected final void clear() {
            this.fallback = null;
            this.downstream = null;
            this.observeWorker = null;
        }
    }

    private static class ErrorResumeNextSubscriber<T> extends SafeSubscriber<T> {
        private final Function<Throwable, Task<? extends T>> resumeFunction;
        private Observer<? super T> downstream;

        public ErrorResumeNextSubscriber(Worker worker, Observer<? super T> downstream, Function<Throwable, Task<? extends T>> resumeFunction) {
            super(worker);
            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
            this.link(downstream);
        }

        public final void emitNext(T value) {
            this.downstream.onNext(value);
        }

        public final void emitError(Throwable error) {
            try {
                this.resumeFunction.apply(error).subscribe(this.downstream);
            } catch (Throwable resumeError) {
                this.downstream.onError(resumeError);
            }

        }

        public final void emitComplete() {
            this.downstream.onComplete();
        }

        protected final void clear() {
            this.downstream = null;
        }
    }

    private static final class EmptyConsumer<T> implements Consumer<T> {
        public final void accept(T value) {
        }
    }

    /**
     * Every operator subscriber extends this class: incoming events are checked against the done
     * flag, handed to the worker, and passed to the emit methods there.
     */
    private abstract static class SafeSubscriber<T> extends Observer<T> implements Subscription {
        private Worker worker;
        private Subscription subscription;
        /**
         * Set by the first onError, onComplete or unsubscribe. onNext checks it when scheduling,
         * so values arriving after a terminal event are dropped.
         */
        private final AtomicBoolean done;

        SafeSubscriber(Worker worker) {
            this.worker = worker;
            this.done = new AtomicBoolean(false);
        }

        // Lets a downstream safe subscriber release this one when it terminates.
        protected final void link(Observer<?> observer) {
            if (SafeSubscriber.class.isInstance(observer)) {
                ((SafeSubscriber)observer).subscription = this;
            }

        }

        /**
         * Exceptions from emitNext are printed and swallowed, so a failing value does not end the
         * stream on its own; MapSubscriber and FlatMapSubscriber turn their own failures into
         * errors.
         */
        public final void onNext(final T value) {
            if (!this.done.get()) {
                this.worker.execute(new Action() {
                    public final void run() {
                        try {
                            SafeSubscriber.this.emitNext(value);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        }

        /**
         * Only the first terminal event goes through: markDone returns the previous flag, so a
         * second onError or onComplete, or one after unsubscribe, is ignored. release runs after
         * emitError even when it throws.
         */
        public final void onError(final Throwable error) {
            if (!this.markDone()) {
                this.worker.execute(new Action() {
                    public final void run() {
                        try {
                            SafeSubscriber.this.emitError(error);
                        } catch (Throwable e) {
                            error.printStackTrace();
                            e.printStackTrace();
                        } finally {
                            SafeSubscriber.this.release();
                        }

                    }
                });
            }

        }

        public void onComplete() {
            if (!this.markDone()) {
                this.worker.execute(new Action() {
                    public final void run() {
                        try {
                            SafeSubscriber.this.emitComplete();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            SafeSubscriber.this.release();
                        }

                    }
                });
            }

        }

        protected abstract void emitNext(T value);

        protected abstract void emitError(Throwable error);

        protected abstract void emitComplete();

        protected abstract void clear();

        /**
         * Order: the worker is dropped first, then the upstream subscriber is told to unsubscribe,
         * and last the subclass clears its references.
         */
        private void release() {
            this.worker = null;
            Subscription upstream = this.subscription;
            this.subscription = null;
            if(upstream != null) {
                upstream.unsubscribe();
            }

            this.clear();
        }

        private boolean markDone() {
            return this.done.getAndSet(true);
        }

        /**
         * If this subscriber has already terminated, it releases now and continues the cascade
         * upstream; otherwise it is only marked done, so later events from its source are dropped.
         */
        public final void unsubscribe() {
            if(this.markDone()) {
                this.release();
            }

        }
    }

    private static class MapSubscriber<T, R> extends SafeSubscriber<T> {
        private Observer<? super R> downstream;
        private final Function<? super T, R> mapper;

        public MapSubscriber(Worker worker, Observer<? super R> downstream, Function<? super T, R> mapper) {
            super(worker);
            this.downstream = downstream;
            this.mapper = mapper;
            this.link(downstream);
        }

        public final void emitNext(T value) {
            try {
                // A mapper exception goes to this subscriber's onError, which marks it done and
                // forwards the error on the worker.
                this.downstream.onNext(this.mapper.apply(value));
            } catch (Throwable e) {
                this.onError(e);
            }

        }

        public final void emitError(Throwable error) {
            this.downstream.onError(error);
        }

        public final void emitComplete() {
            this.downstream.onComplete();
        }

        protected final void clear() {
            this.downstream = null;
        }
    }

    private static class FlatMapSubscriber<T, R> extends SafeSubscriber<T> {
        private Observer<? super R> downstream;
        private final Function<? super T, ? extends Task<? extends R>> mapper;
        /**
         * Starts at 1 for the source itself. Each value adds one for its inner task, and each
         * completion of the source or of an inner task takes one away.
         */
        private final AtomicInteger active = new AtomicInteger(1);

        public FlatMapSubscriber(Worker worker, Observer<? super R> downstream, Function<? super T, ? extends Task<? extends R>> mapper) {
            super(worker);
            this.downstream = downstream;
            this.mapper = mapper;
            this.link(downstream);
        }

        public final void emitNext(T value) {
            this.active.incrementAndGet();

            try {
                // InnerObserver is not a SafeSubscriber, so the inner task wraps it and delivers
                // on that task's own subscribe worker. Inner values go straight to the downstream,
                // while inner errors and completions come back through this subscriber.
                this.mapper.apply(value).subscribe(new FlatMapSubscriber.InnerObserver(this.downstream));
            } catch (Throwable e) {
                this.onError(e);
            }

        }

        public final void emitError(Throwable error) {
            this.downstream.onError(error);
        }

        // Completes only once the source and every inner task have completed. The count goes
        // down on the worker, behind the values already queued there, so their inner tasks are
        // counted first.
        public final void onComplete() {
            Worker worker = ((SafeSubscriber<T>) this).worker;
            // After release the worker is null, and a late completion is ignored.
            if (worker != null) {
                worker.execute(new Action() {
                    public final void run() {
                        // Example: the source emits two values and completes. The count goes 1, 2,
                        // 3, the source's completion brings it to 2, the two inner completions
                        // bring it to 1 and then 0, and only then does the downstream complete.
                        if (FlatMapSubscriber.this.active.decrementAndGet() == 0) {
                            FlatMapSubscriber.super.onComplete();
                        }
                    }
                });
            }
        }

        protected final void clear() {
            this.downstream = null;
        }

        protected final void emitComplete() {
            this.downstream.onComplete();
        }

        private class InnerObserver extends Observer<R> {
            private Observer<? super R> downstream;

            public InnerObserver(Observer<? super R> downstream) {
                this.downstream = downstream;
            }

            public final void onNext(R value) {
                this.downstream.onNext(value);
            }

            /**
             * An inner error ends the whole flatMap through this subscriber's onError.
             */
            public final void onError(Throwable error) {
                FlatMapSubscriber.this.onError(error);
                this.downstream = null;
            }

            public final void onComplete() {
                FlatMapSubscriber.this.onComplete();
                this.downstream = null;
            }
        }
    }

    /**
     * Wraps plain observers handed to subscribe, moving their events onto the given worker and
     * giving them the done flag and release of a SafeSubscriber.
     */
    private static class WrappingSubscriber<T> extends SafeSubscriber<T> {
        private Observer<? super T> downstream;

        WrappingSubscriber(Worker worker, Observer<? super T> downstream) {
            super(worker);
            this.downstream = downstream;
            this.link(downstream);
        }

        protected final void clear() {
            this.downstream = null;
        }

        protected final void emitNext(T value) {
            this.downstream.onNext(value);
        }

        protected final void emitError(Throwable error) {
            this.downstream.onError(error);
        }

        protected final void emitComplete() {
            this.downstream.onComplete();
        }
    }
}
