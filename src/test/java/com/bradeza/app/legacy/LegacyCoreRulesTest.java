/*
 * Checks the older code path's request parameters, check-in distance rule, form-field validators
 * and background broadcasts under Robolectric. Private static builders on JsonNetworkTask are
 * reached by reflection through the params helper, which picks the three- or four-argument
 * signature by argument count. The check-in test writes ClientState's lastLocation field directly,
 * so the validator sees a known position without a location service.
 */
package com.bradeza.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.bradeza.app.ClientActionValidation;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.util.EditTextValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules the older version's requests and checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class LegacyCoreRulesTest {

    @Test
    public void everyRequestCarriesReleaseDeviceAndActionAndThePositionWhenKnown() throws Exception {
        ClientState state = ClientLogic.getClientState();
        // buildParams must copy this uuid into the uuid parameter.
        state.setUuid("device-1");
        // Arguments 1 and 19 are the master and controller ids; they come back as the strings
        // id_master and id_controller.
        Map<String, String> params = params("buildParams", 1, 19, state);
        assertEquals(Constants.version, params.get("relsno"));
        assertEquals("device-1", params.get("uuid"));
        assertEquals("1", params.get("id_master"));
        assertEquals("19", params.get("id_controller"));
        // The advertising id and its limit flag travel together: either both keys are present or
        // neither is.
        assertEquals(params.containsKey("advertising_id"), params.containsKey("limit_ad_tracking"));

        Location fix = new Location("gps");
        fix.setLatitude(40.5);
        fix.setLongitude(-75.25);
        // The fix's latitude, longitude and provider come back as strings, 40.5 and -75.25 exactly
        // as set.
        Map<String, String> located = params("buildLocationParams", 1, 2, state, fix);
        assertEquals("40.5", located.get("lat"));
        assertEquals("-75.25", located.get("lon"));
        assertEquals("gps", located.get("provider"));
        // A Location with no accuracy set adds no accuracy key. Once 12f is set, the key appears
        // with the float's string form, 12.0.
        assertFalse(located.containsKey("accuracy"));
        fix.setAccuracy(12f);
        assertEquals("12.0", params("buildLocationParams", 1, 2, state, fix).get("accuracy"));
    }

    @Test
    public void checkInIsRefusedFarFromTheStoreAndAcceptedAtIt() throws Exception {
        ClientState state = ClientLogic.getClientState();
        Location here = new Location("gps");
        here.setLatitude(40.0);
        here.setLongitude(-75.0);
        // Reflection plants the fix straight into the private field, bypassing whatever normally
        // updates it.
        Field lastLocation = ClientState.class.getDeclaredField("lastLocation");
        lastLocation.setAccessible(true);
        lastLocation.set(state, here);

        // Store 1 lies one degree of latitude north, roughly 111 km away, and yields -5. Store 2
        // shares the user's coordinates and yields 0.
        assertEquals(-5, new ClientActionValidation().validateCheckin(state, store(1, 41.0)).result);
        assertEquals(0, new ClientActionValidation().validateCheckin(state, store(2, 40.0)).result);
    }

    @Test
    public void accountAndCodeFieldsFollowTheirFormats() {
        StringBuilder message = new StringBuilder();
        // Valid samples: a parenthesised phone, a ZIP+4, a two-letter state, an email with a
        // dotted domain, a five-character code and an empty apartment. The buffer stays empty
        // because passing checks write nothing into it.
        assertTrue(EditTextValidator.validatePhone(message, "(555) 234-5678"));
        assertTrue(EditTextValidator.validateZip(message, "19103-1234"));
        assertTrue(EditTextValidator.validateState(message, "PA"));
        assertTrue(EditTextValidator.validateEmail(message, "ana@mail.example.com"));
        assertTrue(EditTextValidator.validateBonusCode(message, "abc12"));
        assertTrue(EditTextValidator.validateApt(message, ""));
        assertEquals("", message.toString());

        // Each of these samples is rejected, from the dashed phone down to the empty first name.
        assertFalse(EditTextValidator.validatePhone(message, "555-123-4567"));
        assertFalse(EditTextValidator.validateZip(message, "1910"));
        assertFalse(EditTextValidator.validateState(message, "Penn"));
        assertFalse(EditTextValidator.validateEmail(message, "ana@mail"));
        assertFalse(EditTextValidator.validateBonusCode(message, "ab"));
        assertFalse(EditTextValidator.validatePassword(message, "12345"));
        assertFalse(EditTextValidator.validateFirstName(message, ""));
        // Failing checks append to the same builder, so it holds text afterwards.
        assertTrue(message.length() > 0);
    }

    @Test
    public void goingToTheBackgroundAndBackBroadcastsEachMoveOnce() {
        List<String> events = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        };
        // One receiver on the app-local bus listens for both actions, so the list records them in
        // arrival order.
        IntentFilter filter = new IntentFilter("app_background");
        filter.addAction("app_foreground");
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).registerReceiver(receiver, filter);
        ClientState state = ClientLogic.getClientState();
        state.setInBackground(true);
        // A second true must not add a broadcast: only a change of the flag sends one.
        state.setInBackground(true);
        state.setInBackground(false);
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must be
        // drained before the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("app_background", "app_foreground"), events);
    }

    /**
     * Builds a NORMAL store at the user's longitude of -75.0, so latitude alone sets the distance.
     */
    private static CP_Location store(long id, double latitude) {
        CP_Location store = new CP_Location(CP_Location.Type.NORMAL);
        store.id = id;
        store.latitude = latitude;
        store.longitude = -75.0;
        return store;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> params(String name, Object... args) throws Exception {
        // Three arguments select (int, int, ClientState); four add a Location, matching the two
        // builders.
        Class<?>[] types = args.length == 3
                ? new Class<?>[] {int.class, int.class, ClientState.class}
                : new Class<?>[] {int.class, int.class, ClientState.class, Location.class};
        Method method = JsonNetworkTask.class.getDeclaredMethod(name, types);
        // setAccessible opens the builder whatever its visibility, and invoke gets a null receiver
        // because the builders are static.
        method.setAccessible(true);
        return (Map<String, String>) method.invoke(null, args);
    }
}
