/*
 * Lists the menu items held in ClientState, rebuilding the adapter on every resume. While the data
 * is ready, the DOWNLOAD_APPS item's points and coins are replaced by totals over all anywhere
 * offers. Each row shows title, description, an odometer for points, a coin badge, a star and a
 * cached icon. A tap dispatches on the item's type: CLIENT actions open ClientLogic screens, WEB
 * actions open a URL, with checkpoints: URIs parsed and invoked and falling back to the internal
 * web page; every tap is then tracked.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradeza.EventTracker;
import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_AnywhereMenuItem;
import com.bradeza.app.data.CP_AnywhereOffer;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;
import com.bradeza.util.StringUtil;
import com.bradeza.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnywhereListPage extends CPFragment {
    private ViewGroup rootView = null;
    private ListView listView;
    private AnywhereAdapter adapter;
    private View emptyView;
    /**
     * Keyed by the item's icon field and cleared on pause, so icons are fetched again after each
     * resume; HashMap accepts a null key, so items without an icon share one entry.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>();
    private ClientLogic clientLogic;

    public AnywhereListPage() {
        this.clientLogic = ClientLogic.getInstance();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.location_list_page, null);
        listView = (ListView) rootView.findViewById(R.id.location_list);
        // Spacers add 10 dp above the first row and 55 dp below the last.
        listView.addHeaderView(createSpacerView(10));
        listView.addFooterView(createSpacerView(55));
        adapter = new AnywhereAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onPause() {
        super.onPause();
        drawableCache.clear();
    }

    public void onResume() {
        super.onResume();
        hideKeyboard();
        ClientState state = ClientLogic.getClientState();
        // Rebuilt on every resume so points, coins and items reflect the current client state.
        adapter.updateItems(state);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private View createSpacerView(int sizeDP) {
        View view = new View(getActivity());
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 55 dp gives 82.5 + 0.5, truncated to 83.
        int size = (int) (density * sizeDP + 0.5f);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, size);
        view.setLayoutParams(param);
        return view;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag and its menuItem come from getView, which attaches this listener only to
            // rows it inflates.
            AnywhereItemTag tag = (AnywhereItemTag) v.getTag();
            CP_AnywhereMenuItem item = tag.menuItem;

            switch (item.type) {
                case CLIENT:
                    // Actions match case-insensitively; CLIENT actions not listed here do nothing
                    // except the tracking below.
                    if (item.action.equalsIgnoreCase("DOWNLOAD_APPS")) {
                        clientLogic.showAnywhereOffer();
                    } else if (item.action.equalsIgnoreCase("REFER_FRIEND")) {
                        clientLogic.showRedemptionComplete();
                    } else if (item.action.equalsIgnoreCase("APPCIRCLE_CLIPS")) {

                    }
                    break;
                case WEB:
                    // Macros are expanded before the scheme check, so a macro may produce a
                    // checkpoints: URL.
                    String url = StringUtil.replaceMacros(item.action);

                    // Lower-casing makes the scheme check case-insensitive; any exception from
                    // parsing or invoking falls back to opening the same URL internally.
                    if (url.toLowerCase().startsWith("checkpoints:")) {
                        try {
                            CheckPointsURI uri = CheckPointsURI.parse(url);
                            uri.invoke2(clientLogic);
                        } catch (Exception ex) {
                            clientLogic.showWebPageInternal(url);
                        }
                    } else {
                        clientLogic.showWebPageInternal(url);
                    }
                    break;
            }

            // Runs for every tapped item, whatever branch was taken.
            EventTracker.trackEventValues(item.title, item.points, item.coins);
        }
    };

    protected class AnywhereAdapter extends BaseAdapter {

        /**
         * Kept apart from items and left at 0 when the state has no items, so the list shows no
         * rows.
         */
        int count = 0;
        List<CP_AnywhereMenuItem> items = null;

        /**
         * Replaces the list on each call and writes offer totals onto the item objects taken from
         * the state's list; items keep their order.
         */
        public synchronized void updateItems(ClientState state) {
            List<CP_AnywhereMenuItem> items = state.getAnywhereMenuItems();
            this.count = 0;

            this.items = new ArrayList<>();

            if (items != null && !items.isEmpty()) {
                for (CP_AnywhereMenuItem item : items) {
                    // Example: offers with points 5, null, 10 and coins null, 2, 3 give the item
                    // 15 points and 5 coins; a null offer list gives 0 and 0. When data is not
                    // ready the item keeps its existing values.
                    if (item.action.equalsIgnoreCase("DOWNLOAD_APPS") && state.isDataReady()) {
                        List<CP_AnywhereOffer> offers = state.getAnywhereOffers();
                        if (offers != null) {
                            int totalPoints = 0;
                            int totalCoins = 0;
                            for (CP_AnywhereOffer offer : offers) {
                                if (offer.points != null) {
                                    totalPoints += offer.points;
                                }
                                if (offer.coins != null) {
                                    totalCoins += offer.coins;
                                }
                            }
                            item.points = totalPoints;
                            item.coins = totalCoins;
                        } else {
                            item.points = 0;
                            item.coins = 0;
                        }
                        this.items.add(item);
                    } else {
                        this.items.add(item);
                    }
                }
                this.count = this.items.size();
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int i) {
            // Past the end it returns null instead of throwing.
            if (i < items.size()) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Activity activity = getActivity();
            CP_AnywhereMenuItem item = (CP_AnywhereMenuItem) getItem(position);
            Object tag = view == null ? null : view.getTag();
            AnywhereItemTag itemTag;

            // A row is reused only if it carries this adapter's tag; otherwise a new one is
            // inflated and a right-centred badge TextView is added to it in code.
            if ((view == null) || (!(tag instanceof AnywhereItemTag))) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(R.layout.location_list_item, parent, false);
                itemTag = new AnywhereItemTag();
                itemTag.nameView = (TextView) view.findViewById(R.id.location_item_name);
                itemTag.addressView = (TextView) view.findViewById(R.id.location_item_address);
                itemTag.iconView = (ImageView) view.findViewById(R.id.location_item_icon);
                itemTag.goldStarView = (CheckableImageView) view.findViewById(R.id.location_item_gold_star);
                itemTag.badgeView = new TextView(activity);
                RelativeLayout.LayoutParams badgeLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                badgeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                badgeLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                ((RelativeLayout) view).addView(itemTag.badgeView, badgeLayout);
                view.setTag(itemTag);
                view.setOnClickListener(itemClickListener);
            } else {
                itemTag = (AnywhereItemTag) tag;
            }

            // With no item the row is returned without being filled.
            if (item == null) {
                return view;
            }

            itemTag.nameView.setText(item.title);
            itemTag.addressView.setText(item.description);
            itemTag.menuItem = item;
            itemTag.goldStarView.setChecked(false);

            AnywhereItemTag anywhereItemTag = (AnywhereItemTag) itemTag;
            TextView badge = anywhereItemTag.badgeView;
            CheckableImageView goldStarView = anywhereItemTag.goldStarView;
            Odometer odometer = anywhereItemTag.odometer;
            RelativeLayout button = (RelativeLayout) view;
            int points = item.points;

            // The odometer is created lazily per row, 60 by 27 dp at the right, and kept in the
            // tag for reuse; a row bound to an item without points removes it, so a later positive
            // item builds a new one.
            if (points > 0) {
                if (odometer == null) {
                    odometer = new Odometer(activity, 3, points);
                    int width = Util.dpToPx(60.0f);
                    int height = Util.dpToPx(27.0f);
                    RelativeLayout.LayoutParams odometerLayout = new RelativeLayout.LayoutParams(width, height);
                    odometerLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    odometerLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    odometerLayout.rightMargin = Util.dpToPx(2.0f);
                    odometerLayout.topMargin = Util.dpToPx(3.0f);

                    button.addView(odometer, odometerLayout);
                    anywhereItemTag.odometer = odometer;
                }
                odometer.setVisibility(View.VISIBLE);
                odometer.setValue(item.points);
                goldStarView.setVisibility(View.INVISIBLE);
            } else {
                button.removeView(odometer);
                anywhereItemTag.odometer = null;
            }

            if (item.coins > 0) {
                badge.setVisibility(View.VISIBLE);
                // Example: 250 coins uses size 10 so the wider number fits, 42 coins uses 15.
                if (item.coins >= 100) {
                    badge.setTextSize(10.0f);
                } else {
                    badge.setTextSize(15.0f);
                }
                badge.setText(Integer.toString(item.coins));

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) badge.getLayoutParams();
                // With no odometer and no star the badge sits 20 dp from the right edge; otherwise
                // 60 dp keeps it clear of them.
                if (item.points <= 0 && !item.starred) {
                    params.setMargins(0, 0, StringUtil.dpToPixels(20), 0);
                } else {
                    params.setMargins(0, 0, StringUtil.dpToPixels(60), 0);
                }
                badge.setLayoutParams(params);
            } else {
                badge.setVisibility(View.GONE);
            }


            {
                // Runs after the points block, so a starred item shows its star even when the
                // odometer branch hid it.
                if (item.starred) {
                    goldStarView.setVisibility(View.VISIBLE);
                    goldStarView.setImageResource(R.drawable.gold_star);
                    goldStarView.setChecked(false);
                } else {
                    goldStarView.setVisibility(View.INVISIBLE);
                }
            }

            ImageView icon = itemTag.iconView;
            // A null drawable is stored but still reads as a miss, so it is fetched again on the
            // next bind.
            Drawable drawable = drawableCache.get(item.icon);
            if (drawable == null) {
                drawable = clientLogic.getMenuItemDrawable(itemTag.menuItem);
                drawableCache.put(item.icon, drawable);
            }
            icon.setImageDrawable(drawable);

            return view;
        }
    }

    /**
     * Holds a row's child views, the item bound last, read by the click listener, and the row's
     * odometer if one was created.
     */
    private class AnywhereItemTag {
        TextView nameView;
        TextView addressView;
        TextView badgeView;
        CheckableImageView goldStarView;
        ImageView iconView;
        CP_AnywhereMenuItem menuItem;
        Odometer odometer;
    }
}
