/*
 * Starts SDK initialization once the device is online and repeats it after failures. initialize
 * returns at once if the SDK is already initialized; otherwise it tries immediately when
 * connectivity is present, or registers a listener on the connectivity monitor and starts it,
 * trying on the first report that a connection is available. attemptInitialization hands a fresh
 * CompletionCallback to the caller's InitCallback, which does the real work, and a reported
 * failure schedules another attempt on a shared background thread.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.GetSocialException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SdkInitializer {
   private static final Logger logger = LoggerFactory.getLogger(SdkInitializer.class);
   /**
    * Static, so every instance shares one scheduler thread, and each retry runs on that thread
    * rather than the caller's.
    */
   private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
   private final ConnectivityChecker connectivityChecker;
   private final ConnectivityMonitor connectivityMonitor;
   private final InitializedChecker initializedChecker;

   @Inject
   SdkInitializer(ConnectivityChecker connectivityChecker, ConnectivityMonitor connectivityMonitor, InitializedChecker initializedChecker) {
      this.connectivityChecker = connectivityChecker;
      this.connectivityMonitor = connectivityMonitor;
      this.initializedChecker = initializedChecker;
   }

   public final void initialize(final SdkInitializer.InitCallback callback) {
      // When already initialized, the callback is never invoked.
      if (!this.initializedChecker.isInitialized()) {
         if (this.connectivityChecker.check()) {
            this.attemptInitialization(callback);
         } else {
            // Wait until the monitored state turns true, then stop monitoring and initialize.
            this.connectivityMonitor.addListener(new ConnectivityMonitor.StateListener() {
               @Override
               public final void onConnectionChanged(boolean available) {
                  if (available) {
                     // The listener removes itself before initializing, so later connectivity
                     // changes do not start a second chain of attempts.
                     SdkInitializer.this.connectivityMonitor.stop();
                     SdkInitializer.this.connectivityMonitor.removeListener(this);
                     SdkInitializer.this.attemptInitialization(callback);
                  }
               }
            });
            this.connectivityMonitor.start();
         }
      }

   }

   private void attemptInitialization(final SdkInitializer.InitCallback callback) {
      // Checked again on every retry, so a pending chain ends once the SDK is initialized.
      if (!this.initializedChecker.isInitialized()) {
         // Only onFailure leads to another attempt; onSuccess just logs.
         callback.invoke(new CompletionCallback() {
            @Override
            public void onSuccess() {
               logger.info("GetSocial initialization successful");
            }

            @Override
            public void onFailure(GetSocialException exception) {
               logger.error("GetSocial initialization failed, exception:\n" + exception);
               // Every error except code 210 is retried after a delay.
               if (210 != exception.getErrorCode()) {
                  logger.info("Initialization failed, retry in 10 seconds.");
                  // Retries have no limit: they repeat until success, code 210, or an init from elsewhere.
                  scheduler.schedule(new Runnable() {
                     public final void run() {
                        SdkInitializer.this.attemptInitialization(callback);
                     }
                  }, 10L, TimeUnit.SECONDS);
               }

            }
         });
      }

   }

   /**
    * Its invoke may run several times, once per attempt, each time with a new CompletionCallback.
    */
   public interface InitCallback {
      void invoke(CompletionCallback completionCallback);
   }
}
