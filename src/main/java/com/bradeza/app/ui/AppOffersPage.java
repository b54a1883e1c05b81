/*
 * Lists the anywhere offers from ClientState under a coloured header and sub-header. The list is
 * reloaded on resume and whenever a local broadcast with action "app_offers" arrives; the receiver
 * is registered in onResume and removed in onPause, so updates only arrive while resumed. Rows
 * show the offer name, an optional description, a reward and an icon, and a tap opens the offer
 * through ClientLogic.
 */
package com.bradeza.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_AnywhereOffer;

import java.util.List;

public class AppOffersPage extends CPFragment {
    LinearLayout rootView;
    TextView headerView;
    TextView subHeaderView;
    ListView listView;
    OffersAdapter adapter;
    String lastQuery = null;
    final ClientLogic clientLogic;

    public AppOffersPage() {
        clientLogic = ClientLogic.getInstance();
    }

    private View createSpacerView(int sizeDP) {
        View view = new View(getActivity());
        float density = getActivity().getResources().getDisplayMetrics().density;
        int size = (int) (density * sizeDP + 0.5f);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, size);
        view.setLayoutParams(param);
        return view;
    }

    public View onCreateView(android.view.LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.anywhere_page, container, false);
        headerView = (TextView) rootView.findViewById(R.id.reg_header);

        if (headerView != null) {
            // The header string is wrapped in a font tag and parsed by Html.fromHtml so it renders
            // in that colour.
            String html = "<font color='#00B0C3'>" + getActivity().getResources().getString(R.string.app_offers_header) + "</font>";
            headerView.setText(Html.fromHtml(html));
        }

        subHeaderView = (TextView) rootView.findViewById(R.id.reg_sub_header);
        if (subHeaderView != null) {
            subHeaderView.setText(getActivity().getResources().getString(R.string.app_offers_sub_header));
        }

        listView = (ListView) rootView.findViewById(R.id.anywhere_list);

        // Without a header, list positions match adapter indices; the footer's position equals the
        // count.
        listView.addFooterView(createSpacerView(55));

        adapter = new OffersAdapter();
        listView.setAdapter(adapter);
        // The adapter doubles as the click listener; a tap on the footer reaches getItem past the
        // end and gets null.
        listView.setOnItemClickListener(adapter);

        return rootView;
    }

    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a broadcast sent while paused is not received,
        // and the reload on resume covers it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(offersReceiver);
    }

    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(offersReceiver,
                new IntentFilter("app_offers"));
        ClientState state = ClientLogic.getClientState();
        adapter.setOffers(state.getAnywhereOffers());
    }

    private BroadcastReceiver offersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("app_offers".equals(intent.getAction())) {
                ClientState state = ClientLogic.getClientState();
                adapter.setOffers(state.getAnywhereOffers());
            }
        }
    };

    class OffersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<CP_AnywhereOffer> offers;

        /**
         * Keeps the given list itself; a null list shows no rows.
         */
        void setOffers(List<CP_AnywhereOffer> offers) {
            this.offers = offers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return offers == null ? 0 : offers.size();
        }

        @Override
        public Object getItem(int i) {
            if (offers == null || i >= offers.size()) {
                return null;
            }
            return offers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            ViewTag viewTag;
            // Reuse relies on every row carrying a ViewTag, which holds because only this method
            // creates rows.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.anywhere_list_item, null);
                viewTag = new ViewTag();
                viewTag.iconView = (ImageView) view.findViewById(R.id.anywhere_offer_icon);
                viewTag.titleView = (TextView) view.findViewById(R.id.anywhere_offer_title);
                viewTag.descriptionView = (TextView) view.findViewById(R.id.anywhere_offer_description);
                viewTag.rewardView = (TextView) view.findViewById(R.id.anywhere_offer_reward);
                view.setTag(viewTag);
            } else {
                viewTag = (ViewTag) view.getTag();
            }

            // index is below getCount here, so the offer is not null.
            CP_AnywhereOffer offer = (CP_AnywhereOffer) getItem(index);
            viewTag.titleView.setText(offer.name);

            // Rows are recycled with their old layout params, so each branch sets one rule and
            // clears the other (0 removes a rule): null or empty description centres the title and
            // hides the description, non-empty pins the title to the top.
            if (offer.description == null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewTag.titleView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                viewTag.titleView.setLayoutParams(params);
                viewTag.descriptionView.setVisibility(View.GONE);
            } else if (offer.description.length() > 0) {
                viewTag.descriptionView.setText(offer.description);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewTag.titleView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                viewTag.titleView.setLayoutParams(params);
                viewTag.descriptionView.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewTag.titleView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                viewTag.titleView.setLayoutParams(params);
                viewTag.descriptionView.setVisibility(View.GONE);
            }

            String reward;
            // Coins take precedence; points are shown only when coins is null.
            if (offer.coins != null) {
                reward = String.valueOf(offer.coins);
            } else {
                reward = String.valueOf(offer.points);
            }
            if (reward != null) {
                viewTag.rewardView.setVisibility(View.VISIBLE);
                viewTag.rewardView.setText(reward);
            } else {
                viewTag.rewardView.setVisibility(View.GONE);
            }

            // Fetched from ClientLogic on every bind; unlike the menu list, no drawable cache is
            // kept here.
            viewTag.iconView.setImageDrawable(clientLogic.getOfferDrawable(offer));

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Null for the footer row, which is then ignored.
            CP_AnywhereOffer offer = (CP_AnywhereOffer) getItem(i);
            if (offer != null) {
                clientLogic.openOffer(offer);
            }
        }
    }

    /**
     * Holds a row's child views so getView skips the lookups on reuse.
     */
    class ViewTag {
        ImageView iconView;
        TextView titleView;
        TextView descriptionView;
        TextView rewardView;
    }
}
