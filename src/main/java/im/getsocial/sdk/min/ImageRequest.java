/*
 * Loads an image from a URL into a callback or an ImageView, going through a static memory cache,
 * an optional per-request cache and a static downloader, and hands results over through a
 * main-thread dispatcher. A request is built with load, configured with the chaining methods
 * resize, transform and cache, and started with one of the into methods. The view variants keep a
 * static map from weakly held views to the URL last bound to each. Every view callback checks that
 * map before touching the view, so a view rebound to another URL, or cancelled, ignores late
 * results. Bitmaps pass through deliver, which applies the transformations and may recycle the
 * intermediate bitmaps.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ImageRequest {
    private static final Logger log = LoggerFactory.getLogger(ImageRequest.class);
    /**
     * Keys are WeakReference instances, which compare by identity, so a lookup with a fresh
     * reference never matches. Entries are found by walking the map and comparing referents, and
     * entries whose views were collected are removed along the way.
     */
    private static Map<WeakReference<ImageView>, String> requestsByView = new HashMap<WeakReference<ImageView>, String>();
    private static ImageDownloader downloader = new DefaultImageDownloader();
    /**
     * Shared by all requests and looked up by URL; hasMemoryCache allows it to be null, in which
     * case only the per-request cache and the downloader are used.
     */
    static ImageCache memoryCache = new MemoryImageCache();
    private static Dispatcher mainThread = new MainThreadDispatcher();
    final String url;
    ImageCache cache;
    private ImageAnimator animator = new FadeAnimator();
    private final Set<Transformation> transformations = new HashSet<>();
    ImageSize size;
    Callback<Bitmap> callback;
    /**
     * Set when into(ImageView, Drawable) showed the request's own cache entry as an interim image;
     * it later decides whether the download replaces it silently, with a fade, or not at all.
     */
    private boolean shownFromCache;
    /**
     * Zero unless given to load; replaced by the resize size when a download starts.
     */
    private int width = 0;
    private int height = 0;

    private ImageRequest(String url) {
        this.url = url;
    }

    private ImageRequest(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * Unbinds whatever URL is registered for the view, so pending results for it are ignored; a
     * fresh reference works here because cancelFor compares referents, not references.
     */
    public static void cancel(ImageView view) {
        cancelFor(new WeakReference<>(view));
    }

    public static ImageRequest load(String url) {
        return new ImageRequest(url);
    }

    public static ImageRequest load(String url, int width, int height) {
        return new ImageRequest(url, width, height);
    }

    /**
     * Stores the size passed to the downloader and used to scale the downloaded bitmap; it takes
     * precedence over the width and height given to load.
     */
    public final ImageRequest resize(int width, int height) {
        this.size = new ImageSize(width, height);
        return this;
    }

    /**
     * Transformations are held in a HashSet, so adding an equal one twice keeps one, and they run
     * in the set's iteration order rather than the order of these calls.
     */
    public final ImageRequest transform(Transformation transformation) {
        this.transformations.add(transformation);
        return this;
    }

    public final ImageRequest cache(ImageCache cache) {
        this.cache = cache;
        return this;
    }

    /**
     * A memory-cache hit is delivered straight away, skipping the download and the resize; the
     * cached bitmap is the already scaled one stored by an earlier download. Either way the
     * callback runs through the main-thread dispatcher and is then cleared.
     */
    public final void into(Callback<Bitmap> callback) {
        this.callback = callback;
        if (hasMemoryCache() && memoryCache.contains(this.url)) {
            this.deliver(memoryCache.get(this.url));
        } else {
            if (this.size != null) {
                this.width = this.size.getWidth();
                this.height = this.size.getHeight();
            }

            downloader.download(this.url, this.width, this.height, new Callback<Bitmap>() {
                public final void onSuccess(Bitmap bitmap) {
                    Bitmap result = bitmap;
                    // Scaling happens only when both the width and the height differ from the
                    // requested size: for a 100x100 request, a 100x80 download is kept as it is,
                    // while an 80x80 one is scaled.
                    if (ImageRequest.this.size != null && bitmap.getWidth() != ImageRequest.this.size.getWidth() && bitmap.getHeight() != ImageRequest.this.size.getHeight()) {
                        result = ImageRequest.this.size.scale(bitmap);
                    }

                    if (ImageRequest.hasMemoryCache()) {
                        ImageRequest.memoryCache.put(ImageRequest.this.url, result);
                    }

                    // The request's own cache receives the bitmap as downloaded, not the scaled
                    // one stored in the memory cache.
                    if (ImageRequest.this.cache != null) {
                        ImageRequest.this.cache.put(ImageRequest.this.url, bitmap);
                    }

                    ImageRequest.this.deliver(result);
                }

                public final void onFailure(GetSocialException error) {
                    // 103 is the code deliver uses when it runs out of memory, so the memory cache
                    // is emptied to free bitmaps before the failure is reported.
                    if (error.getErrorCode() == 103) {
                        ImageRequest.memoryCache.clear();
                    }

                    ImageRequest.this.fail(error);
                }
            });
        }
    }

    /**
     * Binding the URL the view is already registered for does nothing. Otherwise any earlier
     * binding is dropped and this one registered, and the view gets the bitmap from the memory
     * cache, or first an interim image and later the download.
     */
    public final void into(ImageView view, final Drawable placeholder) {
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        if (!isSameRequest(viewRef, this.url)) {
            cancelFor(viewRef);
            requestsByView.put(viewRef, this.url);
            if (hasMemoryCache() && memoryCache.contains(this.url)) {
                this.into(new Callback<Bitmap>() {
                    public final void onSuccess(Bitmap result) {
                        ImageView imageView = viewRef.get();
                        if (ImageRequest.isSameRequest(viewRef, ImageRequest.this.url)) {
                            imageView.setImageBitmap(result);
                        }

                    }

                    public final void onFailure(GetSocialException error) {
                        ImageView imageView = viewRef.get();
                        if (ImageRequest.isSameRequest(viewRef, ImageRequest.this.url)) {
                            ImageRequest.log.warn("Failed to load " + ImageRequest.this.url + " into " + imageView);
                            // Unregistering makes any other pending result for this view and URL
                            // ignored, and the placeholder replaces whatever was shown.
                            ImageRequest.cancelFor(viewRef);
                            imageView.setImageDrawable(placeholder);
                        }

                    }
                });
            } else {
                // The request's cache entry or the placeholder is shown at once, while the
                // download is deferred through postDelayed with 300; if the view is rebound or
                // cancelled meanwhile, the deferred run finds no matching registration and
                // downloads nothing.
                if (this.cache != null && this.cache.contains(this.url)) {
                    view.setImageBitmap(this.cache.get(this.url));
                    this.shownFromCache = true;
                } else {
                    view.setImageDrawable(placeholder);
                }

                mainThread.postDelayed(new Runnable() {
                    public final void run() {
                        if (ImageRequest.isSameRequest(viewRef, ImageRequest.this.url)) {
                            ImageRequest.this.into(new Callback<Bitmap>() {
                                public final void onSuccess(Bitmap result) {
                                    // When the interim image came from the request's cache and the
                                    // download has the same size, config and pixels
                                    // (Bitmap.sameAs), the view is left alone. A changed image
                                    // replaces the cached one without animation; an image shown
                                    // over the placeholder fades in over 200 ms.
                                    if (!ImageRequest.this.shownFromCache || !result.sameAs(ImageRequest.this.cache.get(ImageRequest.this.url))) {
                                        ImageView imageView = viewRef.get();
                                        if (ImageRequest.isSameRequest(viewRef, ImageRequest.this.url)) {
                                            if (ImageRequest.this.shownFromCache) {
                                                imageView.setImageBitmap(result);
                                            } else {
                                                Animation animation = AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in);
                                                animation.setDuration(200L);
                                                imageView.setImageBitmap(result);
                                                imageView.startAnimation(animation);
                                            }
                                        }
                                    }

                                }

                                public final void onFailure(GetSocialException error) {
                                    ImageView imageView = viewRef.get();
                                    if (ImageRequest.isSameRequest(viewRef, ImageRequest.this.url)) {
                                        // The placeholder stays in the view here, unlike the
                                        // memory-cache path above.
                                        ImageRequest.log.warn("Failed to load " + URLDecoder.decode(ImageRequest.this.url) + " into " + imageView);
                                        ImageRequest.cancelFor(viewRef);
                                    }

                                }
                            });
                        }

                    }
                }, 300);
            }
        }
    }

    public final void into(ImageView view) {
        this.into(view, null);
    }

    static boolean hasMemoryCache() {
        return memoryCache != null;
    }

    // Applies the transformations and hands the result to the callback on the main thread.
    private void deliver(Bitmap bitmap) {
        try {
            Iterator<Transformation> it = this.transformations.iterator();
            Bitmap result = bitmap;
            while (it.hasNext()) {
                // Example: transformations T1 and T2 turn the delivered B into C and then D. With
                // a cache present, B is kept, and C is recycled once D exists, so only B and D
                // remain.
                Bitmap previous = result;
                result = it.next().transform(result);
                // The memory cache or the request's cache keeps the original, and a transformation
                // may hand back its input.
                if (previous != result && (previous != bitmap || !hasMemoryCache() && this.cache == null)) {
                    previous.recycle();
                }
            }

            final Bitmap finalResult = result;
            post(new Runnable() {
                public final void run() {
                    ImageRequest.this.callback.onSuccess(finalResult);
                    ImageRequest.this.callback = null;
                }
            });
        } catch (Exception e) {
            this.fail(e);
        } catch (OutOfMemoryError e) {
            memoryCache.clear();
            this.fail(new GetSocialException(103, e.getMessage()));
        }

    }

    private void fail(final Exception error) {
        post(new Runnable() {
            public final void run() {
                // ExceptionMapper.map turns the exception into the GetSocialException type that
                // onFailure takes.
                ImageRequest.this.callback.onFailure(ExceptionMapper.map(error));
                ImageRequest.this.callback = null;
            }
        });
    }

    private static void post(Runnable runnable) {
        mainThread.post(runnable);
    }

    // Drops the request registered for the view, pruning entries whose views were collected on the way.
    private static void cancelFor(WeakReference<ImageView> viewRef) {
        // A collected view has nothing to cancel, so no pruning happens either.
        ImageView cancelView = viewRef.get();
        if (cancelView != null) {
            Iterator<Map.Entry<WeakReference<ImageView>, String>> it = requestsByView.entrySet().iterator();

            while (true) {
                while (it.hasNext()) {
                    ImageView current = it.next().getKey().get();
                    if (current == null) {
                        it.remove();
                    } else if (isSameView(current, cancelView)) {
                        it.remove();
                        // The walk stops at the first entry for the view, so collected entries
                        // after it stay until a later pass.
                        break;
                    }
                }

                return;
            }
        }
    }

    /**
     * True only while the view is alive and its registered entry has this exact URL. A collected
     * or rebound view gives false, which is how every view callback above decides whether to touch
     * the view.
     */
    private static boolean isSameRequest(WeakReference<ImageView> viewRef, String url) {
        ImageView requestView = viewRef.get();
        if (requestView == null) {
            return false;
        } else {
            Iterator<Map.Entry<WeakReference<ImageView>, String>> it = requestsByView.entrySet().iterator();

            while (true) {
                while (it.hasNext()) {
                    Map.Entry<WeakReference<ImageView>, String> current = it.next();
                    ImageView registeredView = current.getKey().get();
                    String registeredUrl = current.getValue();
                    if (registeredView == null) {
                        it.remove();
                    } else if (isSameView(registeredView, requestView) && url.equals(registeredUrl)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Views are compared by identity, not equals.
     */
    private static boolean isSameView(ImageView first, ImageView second) {
        return first == second;
    }
}
