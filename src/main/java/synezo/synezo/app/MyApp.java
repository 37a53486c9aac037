package synezo.synezo.app;

import android.app.Application;

/**
 * The Application, named in the manifest. The widgets reach the image cache through it.
 */
public class MyApp extends Application {

	private static MyApp instance;

	private ImageCache imageCache;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		imageCache = new ImageCache(this);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}
}
