/*
 * Subscribes recorders to Task chains and checks the exact sequence of values, errors and
 * completions they receive. Most tests run synchronously and assert right after subscribe. The two
 * that switch threads with Schedulers.newThread either wait on a latch or poll until "complete" is
 * recorded. Every callback appends to one shared list, so comparing whole lists checks both what
 * arrived and in what order.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TaskTest {
    /**
     * CopyOnWriteArrayList because observers on worker threads append while the test thread reads;
     * JUnit builds a new TaskTest per test, so each test starts empty.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * Completion is recorded as the string "complete", so one list shows values, errors and the
     * end in order.
     */
    private Observer<Object> recorder() {
        return new Observer<Object>() {
            public void onNext(Object value) {
                events.add(value);
            }

            public void onError(Throwable error) {
                events.add(error);
            }

            public void onComplete() {
                events.add("complete");
            }
        };
    }

    @Test
    public void chainRunsOnBackgroundWorkerAndDeliversValues() throws Exception {
        // Counts only the two values, because this subscribe takes no completion callback.
        final CountDownLatch done = new CountDownLatch(2);
        final Thread caller = Thread.currentThread();
        // A one-element array lets the anonymous source hand its running thread back to the test.
        final Thread[] sourceThread = new Thread[1];
        Task.<Integer>create(new Source<Observer<? super Integer>>() {
            public void subscribe(Observer<? super Integer> observer) {
                sourceThread[0] = Thread.currentThread();
                observer.onNext(2);
                observer.onNext(3);
                observer.onComplete();
            }
        }).map(new Function<Integer, Integer>() {
            public Integer apply(Integer value) {
                // Values 2 and 3 become 20 and 30, which flatMap then turns into "v20" and "v30".
                return value * 10;
            }
        }).flatMap(new Function<Integer, Task<String>>() {
            public Task<String> apply(Integer value) {
                return Task.just("v" + value);
            }
        }).observeOn(Schedulers.newThread()).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<String>() {
            public void accept(String value) {
                events.add(value);
                done.countDown();
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable error) {
                events.add(error);
            }
        });
        // Fails within five seconds instead of hanging if a value is lost.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Comparing the whole list also proves that the error consumer never ran.
        assertEquals(List.of("v20", "v30"), events);
        assertNotSame(caller, sourceThread[0]);
    }

    @Test
    public void flatMapWaitsForInnerTasksOfAnAsyncSource() throws Exception {
        // The outer source and each inner task emit on different new threads. The expected [40,
        // "complete"] fails if the outer completion overtakes the inner value.
        Task.just(4).subscribeOn(Schedulers.newThread())
                .flatMap((Function<Integer, Task<Integer>>) value -> Task.just(value * 10).observeOn(Schedulers.newThread()))
                .subscribe(recorder());
        // Polls at most 500 times 10 ms, about five seconds, and stops as soon as "complete" is
        // seen.
        for (int i = 0; i < 500 && !events.contains("complete"); i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of(40, "complete"), events);
    }

    @Test
    public void onlyOneTerminalEventGetsThrough() {
        // After onComplete, the later value, error and second completion must all be dropped.
        Task.create(new Source<Observer<? super Object>>() {
            public void subscribe(Observer<? super Object> observer) {
                observer.onNext("a");
                observer.onComplete();
                observer.onNext("late");
                observer.onError(new RuntimeException());
                observer.onComplete();
            }
        }).subscribe(recorder());
        assertEquals(List.of("a", "complete"), events);
    }

    @Test
    public void throwingSourceAndMapperBecomeErrors() {
        final RuntimeException boom = new RuntimeException("boom");
        // A source that throws from subscribe and a mapper that throws must each arrive once as
        // onError with the same exception, and with no "complete".
        Task.create(new Source<Observer<? super Object>>() {
            public void subscribe(Observer<? super Object> observer) {
                throw boom;
            }
        }).subscribe(recorder());
        Task.just(1).map(new Function<Integer, Object>() {
            public Object apply(Integer value) {
                throw boom;
            }
        }).subscribe(recorder());
        assertEquals(List.of(boom, boom), events);
    }

    @Test
    public void errorsResumeOrRecover() {
        Task.<Object>error(new RuntimeException()).onErrorResumeNext(new Function<Throwable, Task<? extends Object>>() {
            public Task<? extends Object> apply(Throwable error) {
                return Task.just("resumed");
            }
        }).subscribe(recorder());
        assertEquals(List.of("resumed", "complete"), events);
        events.clear();

        final List<Object> handled = new CopyOnWriteArrayList<>();
        // The handler sees the error, but only "complete" reaches the observer: the handler's
        // "handler value" is not emitted.
        Task.<Object>error(new IllegalStateException()).onErrorRecover(new Function<Throwable, Task<?>>() {
            public Task<?> apply(Throwable error) {
                handled.add(error.getClass());
                return Task.just("handler value");
            }
        }).subscribe(recorder());
        assertEquals(List.of(IllegalStateException.class), handled);
        assertEquals(List.of("complete"), events);
    }

    @Test
    public void delayWaitsThenEmitsNull() {
        long start = System.nanoTime();
        // No waiting follows, so delay must block subscribe for at least 50 ms.
        Task.delay(50, TimeUnit.MILLISECONDS).subscribe(recorder());
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));
        // Arrays.asList, because List.of rejects the single null the delay emits.
        assertEquals(java.util.Arrays.asList(null, "complete"), events);
    }
}
