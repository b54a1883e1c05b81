package com.bradeza.app.ui;

import com.bradeza.app.CPApp;
import com.bradeza.app.R;

/**
 * The games' official rules, shown as a web page.
 */
public class OfficialRulesPage extends ConnectionWebPage {

    public OfficialRulesPage() {
        super(new Params(CPApp.getContext().getString(R.string.official_rules_url)));
    }
}
