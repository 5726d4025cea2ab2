/*
 * Checks the rules the jobs rest on, calling each part directly. Once initialized, SdkInitializer
 * does not retry. An attempt that fails with any code other than 210 is run again after 10 s. A
 * restarted ConnectivityMonitor reports the network again. ExceptionMapper turns failures into SDK
 * error codes. The retry and monitor tests bind only the Context and skip startSdk, so they start
 * from an uninitialized SDK.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import im.getsocial.sdk.GetSocialException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

/** The rules the jobs rest on: the init state machine, the retry rule and the error mapping. */
public class CoreRulesTest extends SdkTestCase {
    @Test
    public void autoInitHoldsOnceInitialized() throws Exception {
        startSdk();
        AtomicInteger attempts = new AtomicInteger();
        // After startSdk has initialized, the attempt passed in is never run, so the counter stays
        // 0.
        Injector.get(SdkInitializer.class).initialize(callback -> attempts.incrementAndGet());
        assertEquals(0, attempts.get());
    }

    @Test
    public void failuresOtherThan210AreRetriedAfter10Seconds() throws Exception {
        Injector.bind(Context.class, context);
        SdkInitializer initializer = Injector.get(SdkInitializer.class);
        AtomicInteger network = new AtomicInteger();
        AtomicInteger unknownApp = new AtomicInteger();
        initializer.initialize(callback -> {
            // Only the first attempt fails. The retry never calls back, so no third attempt
            // follows.
            if (network.incrementAndGet() == 1) {
                callback.onFailure(new GetSocialException(ExceptionMapper.NETWORK, "offline"));
            }
        });
        initializer.initialize(callback -> {
            unknownApp.incrementAndGet();
            callback.onFailure(new GetSocialException(210, "unknown app id"));
        });
        // The extra 500 ms over the 10 s retry delay gives the retry time to run: network reaches
        // 2, while the 210 attempt stays at 1.
        Thread.sleep(10500);
        assertEquals(2, network.get());
        assertEquals(1, unknownApp.get());
    }

    @Test
    public void aRestartedMonitorReportsTheNetworkAgain() throws Exception {
        Injector.bind(Context.class, context);
        ConnectivityMonitor monitor = Injector.get(ConnectivityMonitor.class);
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        monitor.addListener(heard::add);
        // Each start gives listeners one report of the current network state, so one start gives
        // one entry and a stop and start give a second.
        monitor.start();
        await(() -> heard.size() == 1);
        monitor.stop();
        monitor.start();
        await(() -> heard.size() == 2);
        monitor.stop();
    }

    @Test
    public void failuresMapToTheirCodes() throws Exception {
        GetSocialException own = new SdkStateException("state");
        // An SDK exception passes through as the same instance. A HadesException keeps its code,
        // an IOException becomes NETWORK, and anything else becomes UNKNOWN.
        assertSame(own, ExceptionMapper.map(own));
        assertEquals(210, ExceptionMapper.map(new HadesException(210, "unknown app id")).getErrorCode());
        assertEquals(ExceptionMapper.NETWORK, ExceptionMapper.map(new IOException("refused")).getErrorCode());
        assertEquals(ExceptionMapper.UNKNOWN, ExceptionMapper.map(new IllegalStateException()).getErrorCode());
    }
}
