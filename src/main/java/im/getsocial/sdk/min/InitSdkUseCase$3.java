package im.getsocial.sdk.min;

/**
 * Under Unity, tells the developer why the initialization can not succeed.
 */
class InitSdkUseCase$3 extends Action {
    InitSdkUseCase$3(final InitSdkUseCase useCase) {
    }

    @Override
    public final void run() {
        InitSdkUseCase.LOG.error("GetSocial can not be initialized: the server does not know the app id. Check the app id in the GetSocial settings.");
    }
}
