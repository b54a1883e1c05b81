package com.bradeza.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bradeza.app.R;
import com.bradeza.app.ui.EditTextVerified;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the older version's pages rest on: its in-app links and its checked text fields. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreenRulesTest {

    @Test
    public void linkNamesItsActionAndDecodesItsParameters() {
        // The host names the action, here LOCATION. The query is percent-decoded, so %20 becomes a
        // space, and the fragment after # stays out of the name value.
        CheckPointsURI uri = CheckPointsURI.parse("checkpoints://location/42/?invocationType=checkin&name=Corner%20Store#top");
        assertEquals(CheckPointsURI.Type.LOCATION, uri.getType());
        assertEquals("checkin", uri.getParam("invocationType"));
        assertEquals("Corner Store", uri.getParam("name"));
        // Parameter names are case-sensitive: Name finds nothing.
        assertNull(uri.getParam("Name"));
    }

    @Test
    public void onlyKnownCheckpointsLinksParse() {
        for (String link : new String[] {"https://example.com/location/42", "checkpoints://no_such_action/1", null}) {
            try {
                CheckPointsURI.parse(link);
                // Reaching fail means the link parsed. Only IllegalArgumentException counts as the
                // expected refusal; any other exception ends the test.
                fail("parsed " + link);
            } catch (IllegalArgumentException expected) {
                // not a link the pages act on
            }
        }
    }

    @Test
    public void verifiedFieldShowsItsFeedbackInRedWhileTheTextFails() {
        Context context = ApplicationProvider.getApplicationContext();
        EditTextVerified field = new EditTextVerified(context, Robolectric.buildAttributeSet().build());
        TextView feedback = (TextView) field.findViewById(R.id.edit_text_verified_feedback);
        EditTextVerified.Verifier atLeastSix = new EditTextVerified.Verifier() {
            @Override
            public boolean verify(CharSequence text) {
                return text.length() >= 6;
            }
        };

        // The verifier is set after the text each time and the color read right after, so setting
        // it judges the text already there. Here "abc" has 3 characters, below 6, so the feedback
        // turns red; "abcdef" reaches 6 and turns it black.
        field.setText("abc");
        field.setVerifier(atLeastSix);
        assertEquals(Color.RED, feedback.getCurrentTextColor());

        field.setText("abcdef");
        field.setVerifier(atLeastSix);
        assertEquals(Color.BLACK, feedback.getCurrentTextColor());
    }
}
