/*
 * Process-wide singleton holding one record per requested ad id. Each record is a HashMap with the
 * id, the waiting listeners, the parsed AdInfo and the number of images still loading. loadAd
 * either joins an existing record or creates one and sends a request, whose response goes to
 * AdResponseHandler, which stores the parsed ad and starts prefetching images. replaceUrl lowers
 * the pending count for each image that finishes or fails. When the count reaches the done marker
 * -1, every waiting listener gets onAdLoaded and the list is cleared. A failed request removes the
 * record and notifies its listeners with a null ad.
 */
package com.baidu.ads.core;

import com.baidu.ads.net.AdRequester;
import com.baidu.ads.net.JsonResponseHandler;
import com.baidu.ads.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class AdManager implements ImageLoader.LoadListener {
    public interface AdListener {
        public void onAdLoaded(AdInfo item);
    }

    private ArrayList<HashMap<String, Object>> ads;
    private JsonResponseHandler responseHandler = new AdResponseHandler(this);

    private static class InstanceHolder {
        private static AdManager instance = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void loadAd(String id, int w, int h, AdInfo.AdPosition pos, AdInfo.AdType type, AdListener listener) {
        // A repeat request for an id already held sends no new network request.
        HashMap<String, Object> item = findById(id);

        if (item != null) {
            @SuppressWarnings("unchecked")
            ArrayList<AdListener> callbacks = (ArrayList<AdListener>) item.get("KEY_CALLBACKS");
            // A listener is added to a record only once, however often it asks.
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
                item.put("KEY_CALLBACKS", callbacks);

                onAdUpdated(id, item);
            }
            // -1 means the images are already done, so a late listener is answered at once. A
            // count of 0 or more means the answer comes from the pending notification.
            if (getImagesToLoad(item) == -1) {
                notifyListeners(item);
            }
        } else {
            item = createRecord(id, listener);
            getAds().add(item);

            // The record is added before the request so the response handler can find it by id.
            AdRequester.requestAd(id, w, h, pos, type, responseHandler);
        }
    }

    public void cancel(String id) {
        HashMap<String, Object> item = findById(id);
        if (item != null) {
            // prefetchImages uses this same key for every image of this id, so one cancel stops
            // them all.
            String key = "SPECAIL_ADID_" + id + "_";
            ImageLoader.getInstance().cancel(key);
            getAds().remove(item);
        }
    }

    HashMap<String, Object> findById(String id) {
        HashMap<String, Object> item = null;

        for (ListIterator<HashMap<String, Object>> iter = getAds().listIterator(); iter.hasNext();) {
            final HashMap<String, Object> candiate = iter.next();
            if (candiate.get("KEY_AD_ID").equals(id)) {
                item = candiate;
                break;
            }
        }

        return item;
    }

    private void onLoadFailed(String url) {
        // A failed image is replaced with an empty url, so it still lowers the pending count and
        // the listeners are still answered.
        replaceUrl(url, "");
    }

    final void notifyFailure(String id) {
        HashMap<String, Object> item = findById(id);
        // If no record matches, item is null: remove does nothing and notifyListeners skips it.
        getAds().remove(item);

        notifyListeners(item);
    }

    private void replaceUrl(String url, String replacement) {
        // Every record whose id, icon or background url equals url gets that field replaced. c
        // counts how many of the record's three fields matched, since one download can serve
        // several fields.
        for (int i = 0; i < getAds().size(); ++i) {
            int c = 0;

            HashMap<String, Object> candiate = getAds().get(i);
            AdInfo ad = (AdInfo) candiate.get("KEY_AD_ITEM");
            if (ad != null) {
                if (ad.getIdContent().getId().equals(url)) {
                    ++c;
                    ad.getIdContent().setId(replacement);
                }

                if (ad.getImageTextContent().getIconUrl().equals(url)) {
                    ++c;
                    ad.getImageTextContent().setIconUrl(replacement);
                }

                if (ad.getImageTextContent().getBgImage().equals(url)) {
                    ++c;
                    ad.getImageTextContent().setBgImage(replacement);
                }

                if (c > 0) {
                    candiate.put("KEY_AD_ITEM", ad);

                    // Example: 3 pending, with the url matching both icon and background, gives c
                    // = 3 - 2 = 1 still loading. Any result of 0 or below becomes -1, the done
                    // marker, and the listeners are called.
                    c = getImagesToLoad(candiate) - c;
                    if (c <= 0) {
                        c = -1;
                    }

                    candiate.put("KEY_IMAGE_TO_LOAD", c);
                    if (c <= 0) {
                        notifyListeners(candiate);
                    }
                }
            }
        }
    }

    /**
     * Called when a record gains a listener or a parsed ad; it does nothing here.
     */
    void onAdUpdated(String id, HashMap<String, Object> item) {
    }

    private ArrayList<HashMap<String, Object>> getAds() {
        // The list is created on first use, and all record access goes through this method.
        if (ads == null) {
            ads = new ArrayList<HashMap<String, Object>>();
        }

        return ads;
    }

    int getImagesToLoad(HashMap<String, Object> item) {
        Object c = item.get("KEY_IMAGE_TO_LOAD");
        // A record with no count reads as 0.
        return c == null ? 0 : (Integer) c;
    }

    private HashMap<String, Object> createRecord(String id, AdListener listener) {
        HashMap<String, Object> item;
        ArrayList<AdListener> callbacks;

        item = new HashMap<String, Object>();
        item.put("KEY_AD_ID", id);

        callbacks = new ArrayList<AdListener>();
        callbacks.add(listener);

        item.put("KEY_CALLBACKS", callbacks);
        item.put("KEY_IMAGE_TO_LOAD", 0);

        return item;
    }

    void prefetchImages(AdInfo ad, HashMap<String, Object> item) {
        if (ad == null || item == null) {
            return;
        }

        ArrayList<String> candidates = new ArrayList<String>();
        String[] urls = new String[] {
                ad.getIdContent().getId(),
                ad.getImageTextContent().getIconUrl(),
                ad.getImageTextContent().getBgImage()
                };

        // The pending count is raised by the number of non-empty urls before any load starts, so
        // loads that finish early subtract from the full total. Example: id and icon set and
        // background "" adds 2.
        int loading = getImagesToLoad(item);

        for (int i = 0; i < urls.length; ++i) {
            if (urls[i] != null && urls[i].length() > 0) {
                candidates.add(urls[i]);
            }
        }

        item.put("KEY_IMAGE_TO_LOAD", loading + candidates.size());

        for (ListIterator<String> iter = candidates.listIterator(); iter.hasNext();) {
            String url = iter.next();
            String id = "SPECAIL_ADID_" + item.get("KEY_AD_ID") + "_";

            ImageLoader.getInstance().load(url, id, this);
        }
    }

    void notifyListeners(HashMap item) {
        if (item != null) {
            AdInfo ad = (AdInfo) item.get("KEY_AD_ITEM");
            @SuppressWarnings("unchecked")
            ArrayList<AdListener> callbacks = (ArrayList<AdListener>) item.get("KEY_CALLBACKS");

            // Copies the list and then clears it, so each listener is called once per
            // notification. Listeners added during a callback go into the now-empty list, not into
            // this loop.
            ArrayList<AdListener> listeners = new ArrayList<AdListener>(callbacks);
            callbacks.clear();

            for (ListIterator<AdListener> iter = listeners.listIterator(); iter.hasNext();) {
                final AdListener listener = iter.next();
                listener.onAdLoaded(ad);
            }
        }
    }

    @Override
    public void onLoadFinished(Error error, String url, String localFile) {
        // On success the remote url is replaced with the local file path, and on failure with "".
        // Either way the pending count goes down.
        if (error == null) {
            replaceUrl(url, localFile);
        } else {
            onLoadFailed(url);
        }
    }
}
