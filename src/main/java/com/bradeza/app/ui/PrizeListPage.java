/*
 * Shows the prizes from the data manager's prize subscription as a sorted list, one row per prize
 * with its name and cost, and opens a PrizeDetailPage for a tapped row. The listener is attached
 * in onResume and detached in onPause, so updates arrive only while the page is resumed. Each
 * update stores the latest CP_Prizes and rebuilds prizeList through refresh. prizeList is the very
 * list the adapter was built over, so refresh changes it in place and then notifies the adapter.
 */
package com.bradeza.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Prizes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rewards catalogue: every prize with its cost; a tap opens the prize's detail page.
 */
public class PrizeListPage extends CPFragment implements AdapterView.OnItemClickListener {

    private final ClientLogic clientLogic = ClientLogic.getInstance();
    private final SafeHandler handler = new SafeHandler(PrizeListPage.class.getName());
    /**
     * The adapter reads this list directly, so it must stay this same instance and only be cleared
     * and refilled.
     */
    private final List<CP_Prize> prizeList = new ArrayList<CP_Prize>();
    /**
     * Null until the first subscription update; refresh then shows an empty list. It is also
     * passed on to the detail page.
     */
    private CP_Prizes prizes;
    private ArrayAdapter<CP_Prize> adapter;

    /**
     * Built with the page's handler, so updates are delivered through it; each one records the
     * value and relists.
     */
    private final Subscription.Listener<CP_Prizes> prizesListener = new Subscription.Listener<CP_Prizes>(handler) {
        @Override
        public void onUpdated(Subscription<CP_Prizes> subscription) {
            prizes = subscription.getValue();
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.prize_list_page, container, false);
        // getView overrides the text ArrayAdapter puts in text_view with the name and cost; for
        // example, a prize named Mug costing 50 gives "Mug - 50 points".
        adapter = new ArrayAdapter<CP_Prize>(getActivity(), R.layout.simple_textview_item, R.id.text_view, prizeList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CP_Prize prize = getItem(position);
                ((TextView) view.findViewById(R.id.text_view)).setText(prize.prizeName + " - " + prize.costPoints + " points");
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause.
        clientLogic.getDataManager().getPrizes().addListener(prizesListener);
    }

    @Override
    public void onPause() {
        clientLogic.getDataManager().getPrizes().removeListener(prizesListener);
        super.onPause();
    }

    /** Lists the prizes again, e.g. after the favourites changed. */
    public void refresh() {
        // Cleared first, so a null prizes value leaves the list empty rather than stale.
        prizeList.clear();
        if (prizes != null) {
            prizeList.addAll(prizes.prizesById.values());
            // Sorts by CP_Prize's own natural ordering.
            Collections.sort(prizeList);
        }
        // The adapter is still null if refresh runs before onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions match prizeList indexes because the adapter shows that list in order.
        CP_Prize prize = prizeList.get(position);
        addFragment(new PrizeDetailPage(prize, prizes, String.valueOf(prize.prizeId)));
    }
}
