/*
 * Checks the init rules of GetSocial.init and InitSdkUseCase using SdkTestCase's server. A second
 * init started while the first is held back fails with ILLEGAL_STATE. Calling init again after
 * success reports success. After the session is invalidated, an unknown app id fails with code 210
 * and sets the state back to NOT_INITIALIZED, from which APP_ID initializes again.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import im.getsocial.sdk.GetSocial;
import org.junit.Test;

/** Init through the SDK's start, its state rules, and recovery from an unknown app id. */
public class InitTest extends SdkTestCase {
    @Test
    public void initializesOnceAndRecoversFromAnUnknownAppId() throws Exception {
        Outcome during = new Outcome();
        // Holding the state machine keeps the background init from finishing meanwhile.
        synchronized (Injector.get(InitStateMachine.class)) {
            initSdk();
            new InitSdkUseCase().execute(null, during);
        }
        // The call made inside the lock was refused while the first init had not finished.
        assertEquals(SdkStateException.ILLEGAL_STATE, during.result);

        awaitSessionStart();
        assertEquals(InitStateMachine.State.INITIALIZED, state());
        assertNotNull(Injector.get(SessionManager.class).getSession().getToken());
        Outcome again = new Outcome();
        GetSocial.init(context, again);
        assertEquals("success", again.result);

        new InvalidSessionHandler().handle();
        Outcome unknown = new Outcome();
        new InitSdkUseCase().execute("no-such-app", unknown);
        // Code 210 comes back through the callback on a background path, so the test waits for it
        // instead of asserting at once.
        await(() -> unknown.result != null);
        assertEquals(210, unknown.result);
        assertEquals(InitStateMachine.State.NOT_INITIALIZED, state());

        Outcome later = new Outcome();
        new InitSdkUseCase().execute(APP_ID, later);
        await(() -> "success".equals(later.result));
        assertEquals(InitStateMachine.State.INITIALIZED, state());
    }
}
