package im.getsocial.sdk.min;

/**
 * Tells the caller that the initialization succeeded.
 */
class InitSdkUseCase$2$1 extends Action {
    final InitSdkUseCase$2 outer;

    InitSdkUseCase$2$1(final InitSdkUseCase$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.callback.onSuccess();
    }
}
