/*
 * Calls PurchaseValidator.validate directly against SdkTestCase's server for product "gems" with a
 * fixed signature. When two purchases are registered for the same data, validation is VALID and
 * both come back in the server's order, order-2 first. Data never registered gives INVALID with
 * one purchase for the product whose id is a UUID. With the server stopped, the callback gets
 * ExceptionMapper.NETWORK. validate() waits through SdkTestCase.await until either field of Result
 * is set.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.iap.PurchaseData;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import org.junit.Test;

/** Purchases validate only when registered, in the server's order, failures to the callback. */
public class PurchaseValidatorTest extends SdkTestCase {
    private static final byte[] DATA = "{\"productId\":\"gems\"}".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SIGNATURE = "signature".getBytes(StandardCharsets.UTF_8);

    @Test
    public void validatesWithTheServer() throws Exception {
        startSdk();
        server.registerPurchase(DATA, SIGNATURE, "gems", "order-2", 2000);
        server.registerPurchase(DATA, SIGNATURE, "gems", "order-1", 1000);

        Pair<String, List<PurchaseData.Builder>> valid = validate(DATA).result;
        assertEquals("VALID", valid.first);
        assertEquals("order-2", valid.second.get(0).build().getPurchaseId());
        assertEquals(1000, valid.second.get(1).build().getPurchaseDate());

        Pair<String, List<PurchaseData.Builder>> invalid = validate(SIGNATURE).result;
        assertEquals("INVALID", invalid.first);
        PurchaseData unknown = invalid.second.get(0).build();
        assertEquals("gems", unknown.getProductId());
        assertEquals("INVALID", unknown.getValidationResult());
        // UUID.fromString throws if the id isn't in UUID form, which fails the test.
        UUID.fromString(unknown.getPurchaseId());

        server.stop();
        assertEquals(ExceptionMapper.NETWORK, validate(DATA).failure.getErrorCode());
    }

    private static Result validate(byte[] data) throws InterruptedException {
        Result result = new Result();
        new PurchaseValidator().validate(data, SIGNATURE, "gems", false, true, result);
        await(() -> result.result != null || result.failure != null);
        return result;
    }

    private static final class Result implements Callback<Pair<String, List<PurchaseData.Builder>>> {
        /**
         * Volatile because the callback may set these on another thread while await polls.
         */
        volatile Pair<String, List<PurchaseData.Builder>> result;
        volatile GetSocialException failure;

        public void onSuccess(Pair<String, List<PurchaseData.Builder>> value) {
            result = value;
        }

        public void onFailure(GetSocialException exception) {
            failure = exception;
        }
    }
}
