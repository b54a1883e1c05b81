// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.internal.videoview;

import android.content.Context;
import android.widget.VideoView;

/** The VideoView a video ad plays in. */
public class SPXVideoView extends VideoView {

    public SPXVideoView(final Context context) {
        super(context);
    }
}
