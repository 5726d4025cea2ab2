package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Offline at the start, the SDK waits for the network and then initializes. */
public class AutoInitTest extends SdkTestCase {
    @Test
    public void waitsForTheNetworkThenInitializes() throws Exception {
        setOnline(false);
        initSdk();
        Thread.sleep(1500);
        assertEquals(InitStateMachine.State.NOT_INITIALIZED, state());
        assertTrue(server.events().isEmpty());

        setOnline(true);
        awaitSessionStart();
        assertEquals(InitStateMachine.State.INITIALIZED, state());
    }
}
