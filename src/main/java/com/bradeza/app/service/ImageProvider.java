/*
 * Supplies drawables for prizes, products, locations, menu items, banners and offers, returning at
 * once a HotSwapDrawable that shows a default and later receives the real bitmap. Each request
 * becomes a list of InputSpecs, preferred density first; loadImageSpecs reuses a live cached
 * drawable for the first spec's path or starts an AsyncImageLoad. That task tries bundled assets,
 * then the app cache directory, then, when allowed and baseUrl is set, a DownloadNetTask writing
 * into the cache directory. A DownloadListener decodes the saved file, swaps it in and broadcasts
 * the path, falling back to the next spec on failure.
 */
package com.bradeza.app.service;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.android.HotSwapDrawable;
import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_AnywhereMenuItem;
import com.bradeza.app.data.CP_Banner;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.network.DownloadNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manage loading of drawables/bitmaps.
 *
 */
public class ImageProvider {

	/**
	 * Taken from the application singleton when the provider is constructed.
	 */
	private Resources resources = CPApp.getInstance().getResources();
	private AssetManager assets = CPApp.getInstance().getAssets();
	/**
	 * Base for relative paths; each InputSpec copies it at construction, and AsyncImageLoad starts
	 * no download while it is null.
	 */
	URL baseUrl = null;
	/**
	 * This and the other default drawables are loaded from resources by their getters on first use
	 * and kept afterwards.
	 */
	Drawable defaultIcon = null;
	Drawable defaultBanner = null;
	Drawable resourceDrawable = null;
	Drawable offerDefaultIcon = null;
	Drawable defaultPrizeImage = null;
	Drawable defaultProductImage = null;
	Drawable defaultPrizeDetailImage = null;
	Drawable defaultImage = null;
    Drawable defaultOfferImage=null;

	SafeHandler loaderHandler = new SafeHandler("imageProvider");
	/**
	 * Keyed by the first spec's path. Weak references let an entry lapse once nothing else holds
	 * the drawable, and a later request then starts a new load. Only loads with network allowed
	 * are stored here.
	 */
	Map<String,WeakReference<HotSwapDrawable>> drawableCache = new HashMap<String,WeakReference<HotSwapDrawable>>();
	Map<Integer,WeakReference<Drawable>> resourceCache = new HashMap<Integer,WeakReference<Drawable>>();

	
	/**
	 * Set by updateDensity; until then it is 0, which is neither DENSITY_LOW nor DENSITY_MEDIUM,
	 * so buildDensitySpecs returns two specs.
	 */
	int density;

    /**
     * Downloads still in flight; the synchronized set holds each listener until its success,
     * failure or cancel callback removes it.
     */
    Set<NetworkTask.Listener<DownloadNetTask.Result>> pendingListeners = Collections.synchronizedSet(new HashSet<NetworkTask.Listener<DownloadNetTask.Result>>());

    /**
     * A null path returns the plain default icon; otherwise one spec that is not density-scoped is
     * loaded with assets and network allowed.
     */
    public Drawable loadOfferIcon(String path)
    {
        if(offerDefaultIcon == null)
             offerDefaultIcon= resources.getDrawable(R.drawable.app_offers_default_icon);
         if(path != null)
            return loadImage(path ,offerDefaultIcon ,false,true);
    return offerDefaultIcon;
    }

    public void updateDensity() {
		density = resources.getDisplayMetrics().densityDpi;
	}

	/**
	 * Reuses the cached drawable while something else still holds it, calling mutate so state
	 * changes on it are not shared with other drawables from the same resource; a missing or
	 * cleared entry is loaded again and cached.
	 */
	public Drawable getResourceDrawable(int id) {
		WeakReference<Drawable> drawableRef = resourceCache.get(id);
		Drawable drawable = null;
		if (drawableRef != null) {
			drawable = drawableRef.get();
		}
		if (drawable == null) {
            drawable = resources.getDrawable(id);
			drawableRef = new WeakReference<Drawable>(drawable);
			resourceCache.put(id, drawableRef);
		} else {
			drawable = drawable.mutate();
		}
		return drawable;
	}

	public Drawable getPrizeImage(CP_Prize prize) {
	if(defaultPrizeImage==null)	
		defaultPrizeImage = resources.getDrawable(R.drawable.default_prize_image);
		// The path comes from prizeId alone; for example prizeId 12 on a non-low density gives two
		// specs, both pric/12.jpg, tried under xdpi/ and then mdpi/.
		String prizeImage="pric/"+prize.prizeId+".jpg";
        List<InputSpec> specs = buildDensitySpecs(prizeImage,"","");
		return loadImageSpecs(specs, defaultPrizeImage, true, true);
	}
	
	public Drawable getLocationIcon(CP_Location location) {
        if (defaultIcon == null) {
            defaultIcon = resources.getDrawable(R.drawable.default_sic);
        }
		String icon = location.urlIcon;
        // A missing icon URL is logged and answered with the default, and no load starts.
        if (icon == null) {
            Logging.reportWarning("Null location icon for location id " + location.id);
            return defaultIcon;
        }
        String defaultSuffix = "";
        List<InputSpec> specs = buildInputSpecs(icon, defaultSuffix);
		// Icons under s/ are treated as bundled and looked up in the assets first.
		return loadImageSpecs(specs, defaultIcon, icon.startsWith("s/"), true);
	}

	/**
	 * One spec at 240 dpi that is not density-scoped, so the disk cache and the network use the
	 * path without a density directory.
	 */
	protected Drawable loadImage(String path, Drawable defaultValue, boolean bundled, boolean network) {
        List<InputSpec> specs = new ArrayList<InputSpec>();
        specs.add(new InputSpec(path, 240, false));
        return loadImageSpecs(specs, defaultValue, bundled, network);
    }

    /**
     * Returns null when the file is absent, unreadable, lies outside the cache directory or fails
     * to read. Relative density-scoped specs sit under xdpi/ or mdpi/, the same layout that
     * startNetworkDownload writes.
     */
    protected Drawable loadFromCacheDisk(InputSpec spec,boolean preferHighDensity)
    {
        File cacheDir=CPApp.getInstance().getCacheDir();
        String path =spec.path;

        if (!spec.absoluteUrl && spec.densityScoped) {
            if (preferHighDensity) {
                path = "xdpi/" + path;
            } else {
                path = "mdpi/" + path;
            }
        }
        File file = new File(cacheDir, path);
        // The canonical check rejects paths that would leave the cache directory, such as ones
        // with ../ segments.
        if (!isInsideDirectory(cacheDir, file)) {
            Logging.reportError("path outside cache directory: %s", StringUtil.quote(path));
            return null;
        }
        if(file.exists()&& file.canRead())
            try (FileInputStream inStream = new FileInputStream(file)) {
                Logging.logDebugEvent("file found in Cache Disk " + path );
                return decodeStreamDrawable(inStream, spec, preferHighDensity);
            } catch (IOException e) {
                Logging.reportErrorThrowable(e,"Failed to read file %s", file);
            }
            return null;
    }
    public Drawable getProductImage(CP_Product product) {
	if (defaultProductImage==null)	
     defaultProductImage=resources.getDrawable(R.drawable.default_product_image);
	// product.image is used as given, and an http path becomes an absolute spec in InputSpec;
	// assets are not tried for products.
	String productImage=product.image;
        String defaultSuffix_240 = "";
        String defaultSuffix_160 = "";
	List<InputSpec> specs = buildDensitySpecs(productImage,defaultSuffix_240,defaultSuffix_160);
	return loadImageSpecs(specs, defaultProductImage, false, true);
	}
	public Drawable getPrizeDetailImage(CP_Prize prize) {
		if(defaultPrizeDetailImage==null)
  		defaultPrizeDetailImage = resources.getDrawable(R.drawable.prize_detail_image_bg);  
		String prizeDetailImage="prim/"+prize.prizeId+".png";
        String defaultSuffix_240 = "";
        String defaultSuffix_160 = "";
        List<InputSpec> specs = buildDensitySpecs(prizeDetailImage,defaultSuffix_240,defaultSuffix_160);
	return loadImageSpecs(specs, defaultPrizeDetailImage, true, true);
			}
	
	/**
	 * First tries a packaged drawable resource named after the lowercased icon without its
	 * extension, e.g. Star.PNG gives the name star. A resId of 0 means no such resource, and the
	 * icon then goes through the asset, cache and network chain.
	 */
	public Drawable getMenuItemIcon(CP_AnywhereMenuItem menuItem) {
		if (menuItem.icon != null) {
			String iconName = menuItem.icon.toLowerCase();
			final String shortFileName;
			shortFileName = iconName.substring(0, iconName.lastIndexOf('.'));
			int resId = resources.getIdentifier(shortFileName, "drawable", CPApp.getInstance().getPackageName());
			if (resId != 0) {
				return resources.getDrawable(resId);
			}
		}
		if (defaultIcon == null) {
			defaultIcon = resources.getDrawable(R.drawable.default_sic);
		}
		String icon = menuItem.icon;
		if (icon != null) {
			return loadImageSpec(icon, defaultIcon, true, true);
		}
		return defaultIcon;
	}

	/**
	 * No default is passed, so the returned placeholder wraps null until loading ends. With
	 * network false the drawable is not cached and only the disk cache is read.
	 */
	public Drawable getBannerImage(CP_Banner currentBanner,boolean network)
	{
		String bannerImage = currentBanner.imageUrl;
		return loadImageSpec(bannerImage,null,false,network);
	}
    /**
     * The default suffix goes on the xhigh spec, and the high spec gets none.
     */
    protected List<InputSpec> buildInputSpecs(String icon, String defaultSuffix) {
        return buildDensitySpecs(icon, "", defaultSuffix);
    }

    /**
     * Splits off the extension, puts the density suffix before it and reattaches it; e.g. p/x.png
     * with xhighSuffix _xh gives p/x_xh.png then p/x.png on a non-low density. Low and medium
     * screens get only the 160 dpi spec. The list size later picks the directory: two specs mean
     * xdpi/, one means mdpi/.
     */
    protected List<InputSpec> buildDensitySpecs(String path, String highSuffix, String xhighSuffix) {
        List<InputSpec> specs = new ArrayList<ImageProvider.InputSpec>(2);
        int dotIndex = path.lastIndexOf('.');
        String suffix;
        if (dotIndex == -1) {
            suffix = "";
        } else {
            suffix = path.substring(dotIndex);
            path = path.substring(0, dotIndex);
        }
        InputSpec preferredSpec;
        InputSpec fallbackSpec;
        if (density == DisplayMetrics.DENSITY_LOW || density == DisplayMetrics.DENSITY_MEDIUM) {
            // Attempt exact density.
            preferredSpec = new InputSpec(path + highSuffix + suffix, 160, true);
            specs.add(preferredSpec);
        } else {
            // Attempt xhigh then high.
            preferredSpec = new InputSpec(path + xhighSuffix + suffix, 240, true);
            specs.add(preferredSpec);
            fallbackSpec = new InputSpec(path + highSuffix + suffix, 160, true);
            specs.add(fallbackSpec);
        }
        return specs;
    }

    /**
     * Loads the resource again on each call and keeps it in resourceDrawable; a null path returns
     * it directly.
     */
    public Drawable loadImageWithFallback(String path, int resourceId)
    {
        resourceDrawable=resources.getDrawable(resourceId);
        if(path != null)
            return loadImage(path ,resourceDrawable ,true,true);
        return resourceDrawable;
    }
	/**
	 * One density-scoped spec, so the cache and network paths get the mdpi/ prefix.
	 */
	protected Drawable loadImageSpec(String path, Drawable fallback, boolean bundled, boolean netOok) {
		List<InputSpec> specs = new ArrayList<InputSpec>();
        specs.add(new InputSpec(path,240,true));
        return loadImageSpecs(specs, fallback, bundled, netOok);
	}

	/**
	 * Returns the live cached drawable for the first spec's path if one exists, otherwise a new
	 * placeholder wrapping defaultValue that an AsyncImageLoad fills in. Null or empty specs
	 * return defaultValue itself.
	 */
	protected Drawable loadImageSpecs(List<InputSpec> specs, Drawable defaultValue, boolean bundled, boolean netOk) {
		Drawable drawable = null;

        if (null != specs && specs.size() > 0) {
			String path = specs.get(0).path;
			WeakReference<HotSwapDrawable> drawableRef = drawableCache.get(path);
			if (null != drawableRef) {
				drawable = drawableRef.get();
			}
			if (null == drawable) {
				HotSwapDrawable hotSwapDrawable = new HotSwapDrawable(defaultValue);
				drawable = hotSwapDrawable;
				if (netOk) {
					drawableRef = new WeakReference<HotSwapDrawable>(hotSwapDrawable);
					drawableCache.put(path, drawableRef);
				}
				// Each load gets its own handler, which is passed on to the DownloadListener if a
				// download starts.
				SafeHandler handler = new SafeHandler("getDrawable");
				new AsyncImageLoad(specs, hotSwapDrawable, bundled, netOk, handler ).execute();
			}
        }
        if (null != drawable) {
            return drawable;
        } else {
            return defaultValue;
        }
	}

	/**
	 * Runs the asset and cache lookups in the background and applies a found bitmap in
	 * onPostExecute. On a miss it hands off to a download, which updates the drawable later.
	 */
	class AsyncImageLoad extends AsyncTask<Void, Void, Drawable>
	{
		final List<InputSpec> specs;
		final HotSwapDrawable drawable;
		final boolean fromAssets;
		final boolean allowNetwork;
		final SafeHandler handler;
		AsyncImageLoad(List<InputSpec> in_specs,HotSwapDrawable drawable,boolean fromAssets,boolean allowNetwork,SafeHandler handler) {
			// Rejects input that later steps dereference: specs must be non-empty and have a
			// non-null first spec with a non-null path.
			if (in_specs == null) {
				throw new NullPointerException("in_specs");
			}
			if (in_specs.size() == 0) {
				throw new IllegalStateException("in_specs empty");
			}
			if (in_specs.get(0) == null) {
				throw new NullPointerException("in_specs.get(0)");
			}
			if (in_specs.get(0).path == null) {
				throw new NullPointerException("in_specs.get(0).path");
			}
            if (in_specs.get(0).path.startsWith("c/")) {
                Logging.logInfo("Attempt to load chain image %s", StringUtil.quote(in_specs.get(0).path));
            }
            this.specs = in_specs;
			this.drawable = drawable;
			this.fromAssets = fromAssets;
			this.allowNetwork = allowNetwork;
			this.handler = handler;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable bitmapDrawable=null;
            Logging.noOpDebugFormat("paths=" + specs.toArray());

            // Two specs mean the xdpi/ variant is wanted first.
            boolean preferHires = false;
            if (specs.size() > 1) {
                preferHires = true;
            }
            if (fromAssets)
            {
                bitmapDrawable = loadFromAssets(specs.get(0), preferHires);

            }
            if (bitmapDrawable == null) {
                //file cached in disk
                bitmapDrawable = loadFromCacheDisk(specs.get(0), preferHires);
                if (null != bitmapDrawable) {
                    Logging.logDebugEvent("file found in Cache Disk " + specs.get(0));
                }
            }
            else{
                Logging.reportError("file found in assets " + specs.get(0));
            }
            // startNetworkDownload runs here on the background thread. This task then returns
            // null, so onPostExecute does nothing and the placeholder keeps its default until the
            // download listener swaps in the image.
            boolean found = bitmapDrawable != null;
            if (!found && allowNetwork && (baseUrl != null)) {
                startNetworkDownload(drawable, specs, handler);
            }
			return bitmapDrawable;
		}
		@Override
		protected void onPostExecute(Drawable bitmapDrawable)
		{
			if (bitmapDrawable != null)
			{
                drawable.setDrawable(bitmapDrawable);
                drawable.markReady();
				// Receivers must register for this exact action string. The path extra is the raw
				// path for absolute specs, otherwise prefixed with xdpi/ or mdpi/ by list size,
				// the same rule DownloadListener uses.
				Intent intent = new Intent("eventProdcutDownloadCompelte");
				intent.putExtra("result", "success");
				String path = null;
                if(specs.get(0).absoluteUrl) {
                    path = specs.get(0).path;
                } else if(specs.size() > 1) {
                    path = "xdpi/" + specs.get(0).path;
                }else {
                    path = "mdpi/" + specs.get(0).path;
                }

                intent.putExtra("path", path);
                Logging.logInfo("path "+ path);
				LocalBroadcastManager.getInstance(CPApp.getInstance().getApplicationContext()).sendBroadcast(intent);
			
            }	
        }
    }
    /**
     * Decodes with scaling on, target and screen density set to the density field, then sets the
     * drawable's target density from the current display metrics. An OutOfMemoryError is reported
     * and gives null, and so does a stream that does not decode.
     */
    protected BitmapDrawable decodeStreamDrawable(InputStream inStream, InputSpec spec, boolean preferHigh) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity = density;
            options.inScreenDensity = density;
            options.inScaled = true;
            bm = BitmapFactory.decodeStream(inStream, null, options);
            Logging.logDebugEvent("Stream " + "inDensity=%d, inTargetDensity=%d, inScreenDensity=%d, outWidth=%d, outHeight=%d",options.inDensity, options.inTargetDensity, options.inScreenDensity, options.outWidth, options.outHeight);
        } catch (OutOfMemoryError e) {
            Logging.reportError("OutOfMemeory on %s", StringUtil.quote(spec.path));
        }
        if (bm != null) {
            Logging.logDebugEvent("bitmap %dx%d", bm.getWidth(), bm.getHeight());
            BitmapDrawable dr = new BitmapDrawable(bm);
            dr.setTargetDensity(resources.getDisplayMetrics());
            return dr;
        }
        return null;
    }
    /**
     * Static lookup by exact path with no density directory: assets first, then the cache
     * directory. A missing asset throws IOException, which is printed, and the lookup falls
     * through to the cache.
     */
    public static Drawable loadFromAssetOrCache(String imagePath)
    {
        AssetManager assetManager = CPApp.getInstance().getAssets();
        Drawable assetDrawable=null;
        try (InputStream inStream = assetManager.open(imagePath)) {
            assetDrawable=decodeDrawable(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(assetDrawable == null) {
            File cacheDir = CPApp.getInstance().getCacheDir();
            File file = new File(cacheDir, imagePath);
            if (!isInsideDirectory(cacheDir, file)) {
                Logging.reportError("path outside cache directory: %s", StringUtil.quote(imagePath));
                return assetDrawable;
            }
            if (file.exists() && file.canRead())
                try (FileInputStream fileStream = new FileInputStream(file)) {
                    Logging.logDebugEvent("file found in cache Disk " + imagePath);
                    return decodeDrawable(fileStream);
                } catch (IOException e) {
                    Logging.reportErrorThrowable(e, "Failed to read file %s", file);
                }
        }
        return assetDrawable;

    }

	/**
	 * Assets are always searched under xdpi/ or mdpi/, whatever densityScoped or absoluteUrl say.
	 * A missing file is expected and is only logged verbosely.
	 */
	protected Drawable loadFromAssets(InputSpec spec, boolean preferHigh) {
        String path = spec.path;
		BitmapDrawable drawable=null;
		String dir;
		if (preferHigh) {
            dir = "xdpi";
        } else {
            dir = "mdpi";
        }
        path = dir + "/" + path;
        
        try (InputStream inStream = assets.open(path)) {
			drawable=decodeStreamDrawable(inStream, spec, preferHigh);
        } catch (FileNotFoundException e) {
            Logging.logVerbose("FileNotFound: %s (not in assets)", path);
        } catch (IOException e) {
            Logging.reportWarningThrowable(e,"path=%s",path);
        }
        return drawable;
    }
	/**
	 * Same decoding as decodeStreamDrawable, but static and using the current display density
	 * instead of the density field.
	 */
	public static Drawable decodeDrawable(InputStream inStream) {
        Drawable drawable = null;
        Bitmap bm = null;
        DisplayMetrics metrics = CPApp.getInstance().getResources().getDisplayMetrics();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity = metrics.densityDpi;
            options.inScreenDensity = metrics.densityDpi;
            options.inScaled = true;
            bm = BitmapFactory.decodeStream(inStream, null, options);
            Logging.logDebugEvent("Cache STream " + "inDensity=%d, inTargetDensity=%d, inScreenDensity=%d, outWidth=%d, outHeight=%d",options.inDensity, options.inTargetDensity, options.inScreenDensity, options.outWidth, options.outHeight);
        } catch (OutOfMemoryError e) {
            Logging.reportError("OutOfMemeory on %s", StringUtil.quote(inStream.toString()));
        }
        if (bm != null) {
            Logging.logDebugEvent("bitmap %dx%d", bm.getWidth(), bm.getHeight());
            drawable = new BitmapDrawable(CPApp.getInstance().getResources(), bm);
            ((BitmapDrawable)drawable).setTargetDensity(metrics);
            return drawable;
        }
        return null;
    }

    /**
     * Compares canonical paths, so ../ segments and symlinks are resolved first. The added
     * separator keeps a sibling such as cache2 from matching the base cache, and the base
     * directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the first spec at the cache path that loadFromCacheDisk reads, e.g. xdpi/pric/12.jpg
     * for a two-spec list, with the URL resolved against the spec's own base. It returns null and
     * starts nothing if the target is outside the cache directory or the URL is malformed.
     */
    private DownloadNetTask startNetworkDownload(HotSwapDrawable drawable, List<InputSpec> specs, SafeHandler handler) {
        InputSpec spec = specs.get(0);
        String path = spec.path;
        URL base = spec.baseUrl;
        if (spec.densityScoped && !spec.absoluteUrl) {
            if (specs.size() > 1) {
                path = "xdpi/" + path;
            } else {
                path = "mdpi/" + path;
            }
        }
        DownloadNetTask netTask = null;
        try {

            URL imageUrl = new URL(base, path);
            Logging.logDebugEvent("\tLoad from network url=%s", imageUrl);
            Logging.logDebugEvent("\tLoad from network url=%s", imageUrl);

            File cacheRoot = CPApp.getInstance().getCacheDir();
            File cacheDir = cacheRoot;
            int slashIndex = path.lastIndexOf('/');
            if (slashIndex >= 0) {
                cacheDir=new File(cacheRoot, path.substring(0, slashIndex));
            }
            File saveFile = new File(cacheDir, path.substring(slashIndex+1));
            if (!isInsideDirectory(cacheRoot, saveFile)) {
                Logging.reportError("path outside cache directory: %s", StringUtil.quote(path));
                return null;
            }
            // Parent directories are created only when the path has a directory part. An old file
            // is deleted so the download writes a fresh copy.
            if (slashIndex >= 0) {
                cacheDir.mkdirs();
            }
            if(saveFile.exists()) {
                saveFile.delete();
            }

            netTask = new DownloadNetTask(imageUrl, saveFile);

            // Without a handler no listener is attached, so nothing swaps the downloaded image
            // into the drawable.
            if (handler != null) {
                DownloadListener downloadListener = new DownloadListener(handler, drawable, specs);
                // tracks listeners of downloads that are still pending
                pendingListeners.add(downloadListener);
                netTask.addListener(downloadListener);
            }
            // Execute task in ClientLogic engine.
            ClientLogic.getInstance().executeTask(netTask);
        } catch (MalformedURLException e) {
            Logging.reportErrorThrowable(e, "media_base=" + base + "; path=" + path);
        }
        return netTask;
    }

    /**
     * Every outcome, whether success, failure or cancel, drops its path from pendingPaths and
     * removes itself from the provider's pendingListeners.
     */
    private final class ProductImageCacheListener extends NetworkTask.Listener<DownloadNetTask.Result> {

        ImageProvider provider;
        private String path;
        private Set<String> pendingPaths;
        @Override
        public void onSuccess(DownloadNetTask.Result result) {
            pendingPaths.remove(path);
            provider.pendingListeners.remove(this);
        }

        @Override
        public void onResult(NetworkTask.Result result) {
            // failure, remove from pending
            pendingPaths.remove(path);
            provider.pendingListeners.remove(this);

        }

        @Override
        public void onCancel2() {
            // cancel. remove from pending
            pendingPaths.remove(path);
            provider.pendingListeners.remove(this);

        }

        protected ProductImageCacheListener() {
            super(null);
        }
    }

    /**
     * Follows one download for a placeholder. Its path is the raw path for absolute specs,
     * otherwise prefixed with xdpi/ or mdpi/ by list size. On success it reloads the saved file,
     * and on failure it retries with the next spec.
     */
    private final class DownloadListener extends NetworkTask.Listener<DownloadNetTask.Result> {
        final HotSwapDrawable drawable;
        final List<InputSpec> specs;
        final String path;
        private DownloadListener(SafeHandler handler, HotSwapDrawable drawable, List<InputSpec> specs) {
            super(handler);
            this.drawable = drawable;
            this.specs = specs;
            if(!specs.get(0).absoluteUrl) {
                if (specs.size() > 1) {
                    path = "xdpi/" + specs.get(0).path;
                } else {
                    path = "mdpi/" + specs.get(0).path;
                }
            } else {
                path = specs.get(0).path;
            }
        }

        @Override
        public void onSuccess(DownloadNetTask.Result result) {
            Logging.noOpDebugFormat("Download Success : path=" + path + ", url=" + result.url);
            // The image is decoded from the saved file, not from the response; size > 1 selects
            // the xdpi/ directory the download wrote to.
            Drawable drawable_temp = loadFromCacheDisk(specs.get(0), specs.size() > 1);
            if (drawable_temp != null) {
                drawable.setDrawable(drawable_temp);
                drawable.markReady();
                Intent intent = new Intent("eventProdcutDownloadCompelte");
                intent.putExtra("result", "success");
                intent.putExtra("path", path);
                LocalBroadcastManager.getInstance(CPApp.getInstance().getApplicationContext()).sendBroadcast(intent);
            } else {
                Logging.reportError("download success, but no bitmap. path=%s", path);
            }
            pendingListeners.remove(this);
        }

        @Override
        public void onResult(NetworkTask.Result result) {
            Logging.noOpDebugFormat("Download Failure :" + "path=" + path);
            pendingListeners.remove(this);
            // retry with the next lower density spec
            if (specs.size() > 1) {
                specs.remove(0);
                startNetworkDownload(drawable, specs, handler);
            }
        }
        /**
         * A cancel only leaves the pending set; no retry follows.
         */
        @Override
        public void onCancel2() {
            // cancel. remove from pending
            Logging.noOpDebugFormat("path=" + path);
            pendingListeners.remove(this);
        }
    }
    /**
     * One candidate image: a path relative to baseUrl, the dpi it targets (used only by toString),
     * and whether it lives in a density directory.
     */
    protected class InputSpec {
        final String path;
        final int dpi;
        final boolean densityScoped;
        final boolean absoluteUrl;
        final URL baseUrl;

        public InputSpec(String in_path, int in_dpi, boolean in_densityScoped) {
            int mask = 0;
            URL in_base = ImageProvider.this.baseUrl;
            String in_path2 = in_path;
            dpi = in_dpi;
            densityScoped = in_densityScoped;
            // An http path is split into a base at the host root, keeping any explicit port, and a
            // path that keeps the query; e.g. a URL with port 8080, path /a/b.png and query v=2
            // gives a base at that host and port and the path /a/b.png?v=2. If parsing fails, the
            // spec keeps the provider base and the original path and is not absolute.
            if (in_path.startsWith("http")) {
                try {
                    URL in_absoluteUrl = new URL(in_path);
                    in_base = new URL(in_absoluteUrl.getProtocol() + "://" + in_absoluteUrl.getHost() + (in_absoluteUrl.getPort() != -1 ? ":" + in_absoluteUrl.getPort() : "") + "/");
                    String in_path3 = in_absoluteUrl.getPath();
                    if (in_absoluteUrl.getQuery() != null) {
                        in_path2 = in_path3 + "?" + in_absoluteUrl.getQuery();
                    } else {
                        in_path2 = in_path3;
                    }
                    mask = 1;
                } catch (MalformedURLException malEx) { }
            }
            baseUrl = in_base;
            absoluteUrl = mask != 0;
            path = in_path2;
        }

        @Override
        public String toString() {
            return StringUtil.quote(path) + " at " + dpi + "dpi";
        }
    }
}
