// Stand-in for the SpotX ad SDK core (ads.sdk.core; not served by any registry; the app also called it
// under obfuscated names): every ad request is answered "no ad" (its future fails at once).
package ads.sdk.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class AdGroupRequest {

    private final String channelId;
    private final Map<String, String> params = new HashMap<String, String>();

    AdGroupRequest(final String channelId) {
        this.channelId = channelId;
    }

    public AdGroupRequest param(final String key, final String value) {
        params.put(key, value);
        return this;
    }

    public Future<AdGroup> load() {
        return noAd();
    }

    public Future<AdGroup> loadByDuration(final double seconds) {
        return noAd();
    }

    public Future<AdGroup> loadByCount(final int count) {
        return noAd();
    }

    private Future<AdGroup> noAd() {
        final FutureTask<AdGroup> task = new FutureTask<AdGroup>(new Callable<AdGroup>() {
            @Override
            public AdGroup call() throws Exception {
                throw new Exception("No ad for channel " + channelId + " " + params);
            }
        });
        task.run();
        return task;
    }
}
