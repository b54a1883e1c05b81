/*
 * Shows the TV video list held in client state and launches playback. onCreateView inflates the
 * page and makes this fragment the click handler for the play-all, details and cpButton views.
 * onResume reloads the videos, sets the header text from a template and attaches a fresh adapter.
 * Each row view also routes clicks here and carries its position in a CptvItem tag. onClick can
 * then open CptvHomePageActivity at that index, record the chosen video in client state and log a
 * play event. Thumbnails are cached per URL across adapter rebuilds.
 */
package com.bradeza.cptv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.Templates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CpVideosListPage extends CPFragment implements View.OnClickListener {

    /**
     * Intent extra under which the starting video index is passed to CptvHomePageActivity.
     */
    public static String indexExtraKey = "com.bradeza.app.ui.CpVideosListPage.index";

    private View rootView;
    private ImageView playAllButton;
    private ListView videoList;
    private TextView messageView;
    private ArrayList<CP_TvVideo> videos;
    private CptvListAdapater listAdapter;
    /**
     * Keyed by thumbnail URL and held for the fragment's lifetime, so entries survive onResume
     * rebuilding the adapter; entries are only ever added.
     */
    Map<String, Drawable> thumbnailCache;
    private ImageView detailsButton;
    private ImageView cpButton;
    private ClientLogic clientLogic;

    public CpVideosListPage() {
        rootView = null;
        thumbnailCache = new HashMap<String, Drawable>();
        clientLogic = ClientLogic.getInstance();
    }

    /**
     * The same "cptv_details" template is filled three times, once each for the header, body and
     * button text; the popup's close callback does nothing.
     */
    private void showDetailsPopup() {


        final Templates templates = ClientLogic.getClientState().getTemplates();
        final Map<String, String> params =
                Templates.buildBaseParams(ClientLogic.getClientState());
        final String detailsTitle = templates.fillTemplate("cptv_details", params)
                .get("header");
        final String detailsMessage = templates.fillTemplate("cptv_details", params)
                .get("body");
        final String detailsbuttonText = templates.fillTemplate("cptv_details", params)
                .get("button");

        final PopupDialogueInfo data = new PopupDialogueInfo(detailsTitle, detailsMessage, detailsbuttonText, PopupDialogueInfo.Type.INFO, new PopupDialogueInfo.Callback() {
            @Override
            public void onClosed(final PopupDialogueInfo.HowClosed how) {
            }
        });

        clientLogic.showPopupOn(getActivity(), data);
    }


    /**
     * With no videos the previous adapter stays in place. The header text is set only when the
     * template exists, has a title and the message view was found.
     */
    private void refreshVideoList() {
        videos = ClientLogic.getClientState().getTvVideos();

        if (videos != null && videos.size() > 0) {
            // The template map is cast to HashMap, so any other Map type would throw
            // ClassCastException.
            final HashMap<String, String> myhash =
                    (HashMap<String, String>) ClientLogic.getClientState().getTemplates()
                            .getTemplate("cptv_header_message");
            if (myhash != null) {
                String headerMessage = myhash.get("title");
                if (headerMessage != null && messageView != null) {
                    messageView.setText(headerMessage);
                }
            }
            listAdapter = new CptvListAdapater();
            videoList.setAdapter(listAdapter);
        }

        // The current video in client state is cleared on every refresh, so coming back to the
        // page forgets the last played video.
        ClientState.getInstance().setTvVideo(null);
    }

    @Override
    public void onClick(final View view) {

        // A null list ignores every click, including the details button, because this return comes
        // before the details check.
        videos = ClientState.getInstance().getTvVideos();
        if (videos == null) {
            return;
        }

        // Play all and the cp button both start at index 0 and differ only in the label logged
        // with the event; with an empty list neither acts.
        if (view == playAllButton && !videos.isEmpty()) {
            ClientLogic.getClientState().setLocationFixEnabled(false);
            final Intent playAllIntent = new Intent(getActivity(), CptvHomePageActivity.class);
            playAllIntent.putExtra(indexExtraKey, Integer.valueOf(0));
            // Every launch from this page uses request code 1.
            startActivityForResult(playAllIntent, 1);
            CP_TvVideo vid = videos.get(0);
            ClientState.getInstance().setTvVideo(vid);
            CptvEventManager.addEvent(vid, CptvEventManager.CptvEvent.PLAY_ALL, "play Button");
        } else if (view == cpButton && !videos.isEmpty()) {
            ClientLogic.getClientState().setLocationFixEnabled(false);
            final Intent playAllIntent = new Intent(getActivity(), CptvHomePageActivity.class);
            playAllIntent.putExtra(indexExtraKey, Integer.valueOf(0));
            startActivityForResult(playAllIntent, 1);
            CP_TvVideo vid = videos.get(0);
            ClientState.getInstance().setTvVideo(vid);
            CptvEventManager.addEvent(vid, CptvEventManager.CptvEvent.PLAY_ALL, "Cp Button");
        } else if (view == detailsButton) {
            showDetailsPopup();
        } else if (view.getTag() instanceof CptvListAdapater.CptvItem) {
            CptvListAdapater.CptvItem tag = (CpVideosListPage.CptvListAdapater.CptvItem) view.getTag();
            final Intent intent = new Intent(getActivity(), CptvHomePageActivity.class);
            intent.putExtra(indexExtraKey, Integer.valueOf(tag.getPosition()));
            startActivityForResult(intent, 1);
            CP_TvVideo vid = videos.get((Integer) tag.getPosition());
            ClientState.getInstance().setTvVideo(vid);
            CptvEventManager.addEvent(vid, CptvEventManager.CptvEvent.PLAY, "index " + tag.getPosition());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Logs are uploaded each time the view is created.
        CptvEventManager.uploadLogs();
        // Inflated without a parent, so the root element's layout params are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.cptv_list_page, null);
        if (rootView != null) {

            videoList = (ListView) rootView.findViewById(R.id.video_list);
            playAllButton = (ImageView) rootView.findViewById(R.id.play_all_button);
            // Each button is optional; a layout without one simply leaves it unwired.
            if (playAllButton != null) {
                playAllButton.setOnClickListener(this);
            }
            detailsButton = (ImageView) rootView.findViewById(R.id.details_button);
            if (detailsButton != null) {
                detailsButton.setOnClickListener(this);
            }
            cpButton = (ImageView) rootView.findViewById(R.id.mrcp_with_ipad);
            if (cpButton != null) {
                cpButton.setOnClickListener(this);
            }
            messageView = (TextView) rootView.findViewById(R.id.message);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from playback rebuilds the list and clears the
        // current video.
        refreshVideoList();
    }

    /**
     * Reads the fragment's videos field directly, so reassigning it in onClick or refreshVideoList
     * changes what the adapter serves.
     */
    protected class CptvListAdapater extends BaseAdapter {

        protected CptvListAdapater() {

        }

        /**
         * Holds the last result of getCount, which is its only writer.
         */
        int count = 0;

        @Override
        public int getCount() {
            count = (videos == null || videos.isEmpty() ? 0 : videos.size());
            return count;
        }

        @Override
        public Object getItem(final int p) {
            // A position past the end yields null, and getView then returns the row without
            // filling it.
            if (p < videos.size()) {
                return videos.get(p);
            }
            return null;
        }

        @Override
        public long getItemId(final int p) {
            return p;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            final CP_TvVideo video = (CP_TvVideo) getItem(position);

            // Rows are recycled: a new view is inflated only when none is supplied, and a recycled
            // one is rebound with the new position.
            if (convertView == null) {

                convertView = createItemView();
            }
            if (video == null) {
                return convertView;
            }
            // Every row made by createItemView carries a CptvItem tag, so this cast holds for
            // recycled rows too.
            final CptvItem h = (CptvItem) convertView.getTag();
            h.setPosition(position);
            h.nameView.setText(video.getName());

            ImageView iconView = h.iconView;
            Drawable thumb = thumbnailCache.get(video.getThumbUrl());

            // The first time a URL is seen, its drawable is fetched and cached, and later rows
            // with the same URL reuse it; a null result is stored but still counts as a miss next
            // time, so it is fetched again.
            if (thumb == null) {
                thumb =
                        clientLogic.getDrawableByUrl(video.getThumbUrl(),
                                R.drawable.no_thumbnail_2);
                thumbnailCache.put(video.getThumbUrl(), thumb);
            }
            iconView.setImageDrawable(thumb);

            return convertView;

        }

        /**
         * The fragment is each row's click listener, and the tag set here is what onClick
         * recognises as a row click.
         */
        private View createItemView() {

            final View convertView =
                    getActivity()
                            .getLayoutInflater()
                            .inflate(R.layout.cptv_list_item,
                                    null /* root */, false);
            final CptvItem h = new CptvItem();

            h.nameView = (TextView) convertView.findViewById(R.id.cptv_item_name);
            h.iconView = (ImageView) convertView.findViewById(R.id.cptv_item_icon);
            convertView.setOnClickListener(CpVideosListPage.this);
            convertView.setClickable(true);
            convertView.setTag(h);

            return convertView;

        }

        /**
         * Per-row holder; position is overwritten each time getView rebinds the row.
         */
        private class CptvItem {
            private int position;
            ImageView iconView;
            TextView nameView;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }

    }

}
