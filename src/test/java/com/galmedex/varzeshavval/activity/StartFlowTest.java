/*
 * Robolectric tests that drive sign-up from the launcher through the register screens, the code
 * screen, the name dialog and the hand-off to MainPageActivityLoader, checking each step against
 * the Backend.start() user record and the app's SharedPreferences files. Each test uses its own
 * fresh number from the mobile field, sends it through a register, recovery or activation screen,
 * and only then reads the code with smsCode, so the code read is the one that request produced.
 * The register and typeCode helpers repeat the click sequence the tests share. Screen changes are
 * read from each activity's shadow queue of started intents, and deliverPdu builds a raw SMS so
 * the receiver path can be driven by a broadcast.
 */
package com.galmedex.varzeshavval.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.activity.teams.SelectTeamActivity;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher through registration, the code, the name and the team to home. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestSupport {

    /**
     * JUnit 4 builds a new instance for every test method, so each test registers a number no
     * other test has touched.
     */
    private final String mobile = newMobile();

    /**
     * Opens an app SharedPreferences file by name, so a test reads exactly what the screens under
     * test stored.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Registers `mobile` through the launcher and the register screen; returns the code screen. */
    private CodeValidationActivity register(String number) throws Exception {
        // Builds the launcher through the full lifecycle, so its register button is laid out and
        // clickable.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        final RegisterActivity register = next(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.mobileNumber)).setText(number);
        register.findViewById(R.id.registerButton).performClick();
        // The register click finishes only after a server reply. Waiting with peek leaves the
        // intent queued, so next can still take it; getNextStartedActivity would remove it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return next(register, CodeValidationActivity.class);
    }

    /**
     * Reads the backend's current code for the number each time it is called. After a retry it
     * therefore returns the newer code, which the retry test relies on.
     */
    private String smsCode(String number) throws Exception {
        return Backend.start().userByMobile(number).getString("code");
    }

    private void typeCode(final CodeValidationActivity codeScreen, String code) {
        ((EditText) codeScreen.findViewById(R.id.activationCode)).setText(code);
        codeScreen.findViewById(R.id.send).performClick();
    }

    @Test
    public void launcherShowsTheEntryButtons() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String texts = texts(login);
        // Each button's own label must appear among the screen's texts, so the test follows the
        // button labels rather than fixed strings.
        assertTrue(texts, texts.contains(((Button) login.findViewById(R.id.login_register)).getText()));
        assertTrue(texts, texts.contains(((Button) login.findViewById(R.id.login_guest)).getText()));
    }

    @Test
    public void registerSendsTheNumberAndOpensTheCodeScreen() throws Exception {
        register(mobile);
        // The backend holds a five-character code once registration has reached it, and
        // registration leaves the NOTACTIVE marker until a name is given.
        assertEquals(5, smsCode(mobile).length());
        assertEquals("NOTACTIVE", prefs("statusnotactive").getString(RegisterActivity.PREF_STATUS, ""));
        assertEquals(mobile, prefs("UserInfo").getString("username", ""));
    }

    @Test
    public void withoutThePhonePermissionTheRegisterScreenStillSendsTheNumber() throws Exception {
        // The app permission is denied and the TelephonyManager shadow also refuses phone-state
        // reads, so the screen is created exactly as on a device without the grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        final RegisterActivity register;
        try {
            register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        } finally {
            // The finally block sets the telephony flag back even if setup throws. Only screen
            // creation runs without it; the register click runs normally.
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
        }
        ((EditText) register.findViewById(R.id.mobileNumber)).setText(mobile);
        register.findViewById(R.id.registerButton).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(CodeValidationActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, smsCode(mobile).length());
    }

    @Test
    public void anEmptyNumberIsRefusedOnTheField() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.registerButton).performClick();
        // No server call happens here. idle only lets posted main-thread work run, so the error
        // and the empty intent queue show the field check stops the send.
        idle(300);
        EditText number = (EditText) register.findViewById(R.id.mobileNumber);
        assertEquals(register.getString(R.string.e1445), String.valueOf(number.getError()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aMalformedNumberIsRefusedByTheServer() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final EditText number = (EditText) register.findViewById(R.id.mobileNumber);
        // Letters pass the empty check and reach the server, so the error expected is e1444 rather
        // than the empty-field message e1445.
        number.setText("12ab");
        register.findViewById(R.id.registerButton).performClick();
        waitFor(() -> number.getError() != null);
        assertEquals(register.getString(R.string.e1444), String.valueOf(number.getError()));
    }

    @Test
    public void theRightCodeWithoutANameAsksForOneThenGoesHome() throws Exception {
        final CodeValidationActivity codeScreen = register(mobile);
        typeCode(codeScreen, smsCode(mobile));
        // A correct code for an account without a name ends in the name dialog. The personInfo
        // file is already filled at that point, with the code stored as the password.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        SharedPreferences person = prefs("personInfo");
        String userId = person.getString("userID", "");
        assertEquals(smsCode(mobile), person.getString("pass", ""));
        assertEquals(mobile, person.getString("mobileNumber", ""));

        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.txtName)).setText("Kian Moradi");
        // A long enough name closes the dialog and starts the loader. The loader's UserId extra
        // and the MainApplication id both equal the userID saved earlier.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent loader = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(MainPageActivityLoader.class.getName(), loader.getComponent().getClassName());
        assertEquals(userId, loader.getStringExtra("UserId"));
        assertEquals(userId, ((MainApplication) RuntimeEnvironment.getApplication()).getUserId_2());
        // The display name reaches the backend asynchronously, hence the wait. Once it is set, the
        // NOTACTIVE marker has been cleared to an empty string.
        waitFor(() -> "Kian Moradi".equals(Backend.start().userByMobile(mobile).optString("displayname")));
        assertEquals("", prefs("statusnotactive").getString(RegisterActivity.PREF_STATUS, ""));
    }

    @Test
    public void aShortNameIsRefused() throws Exception {
        final CodeValidationActivity codeScreen = register(mobile);
        typeCode(codeScreen, smsCode(mobile));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.txtName)).setText("Ali");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
        assertEquals("", Backend.start().userByMobile(mobile).optString("displayname"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheCodesMessage() throws Exception {
        final CodeValidationActivity codeScreen = register(mobile);
        // A code guaranteed to differ from the real one: if the backend issued 00000 the test
        // types 11111, otherwise 00000.
        String wrong = smsCode(mobile).equals("00000") ? "11111" : "00000";
        typeCode(codeScreen, wrong);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(codeScreen.getString(R.string.invalidCode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
        // A refused code leaves the account inactive on the backend as well as on screen.
        assertFalse(Backend.start().userByMobile(mobile).optBoolean("active"));
    }

    @Test
    public void afterTheCountdownRetryGetsAFreshCodeAndOnlyThatOneActivates() throws Exception {
        final CodeValidationActivity codeScreen = register(mobile);
        final String first = smsCode(mobile);
        Button retry = (Button) codeScreen.findViewById(R.id.retry);
        // Retry stays disabled during the countdown. Running the main looper 61 seconds ends it,
        // and a click disables it again while a new code is requested.
        assertFalse(retry.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(retry.isEnabled());
        retry.performClick();
        assertFalse(retry.isEnabled());
        // Waits until the backend holds a different code. The first code must then be refused with
        // invalidCode, and only the fresh one activates the account.
        waitFor(() -> !smsCode(mobile).equals(first));
        typeCode(codeScreen, first);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(codeScreen.getString(R.string.invalidCode), ShadowToast.getTextOfLatestToast());
        typeCode(codeScreen, smsCode(mobile));
        waitFor(() -> Backend.start().userByMobile(mobile).optBoolean("active"));
    }

    @Test
    public void theCodeArrivingBySmsIsFilledInAndSent() throws Exception {
        final CodeValidationActivity codeScreen = register(mobile);
        String code = smsCode(mobile);
        // The system, which holds BROADCAST_SMS, delivers incoming messages.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BROADCAST_SMS);
        // The receiver reads the message from the "pdus" extra, an array of raw PDUs. The code is
        // embedded in the text after other words, so the receiver must pick it out of the body.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("98300", "Varzesh Avval code: " + code)}));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The code field holds the sent code and the account is already active, so the receiver
        // both filled the field and submitted it.
        assertEquals(code, ((EditText) codeScreen.findViewById(R.id.activationCode)).getText().toString());
        assertTrue(Backend.start().userByMobile(mobile).optBoolean("active"));
    }

    /** A GSM SMS-DELIVER PDU carrying text in the 7-bit default alphabet (ASCII letters and digits). */
    static byte[] deliverPdu(String from, String text) {
        // The PDU is assembled byte by byte in SMS-DELIVER order: SMSC, first octet, sender,
        // protocol id, coding, time stamp, length, then packed text.
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0);                       // no SMSC address
        pdu.write(0x04);                    // SMS-DELIVER
        // The address length counts digits, not bytes; for 98300 it is 5.
        pdu.write(from.length());
        pdu.write(0x81);                    // unknown numbering plan
        // Digits are stored in swapped pairs, with F padding an odd count. For 98300, the padded
        // form 98300F becomes the bytes 0x89, 0x03 and 0xF0.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);                       // protocol id
        pdu.write(0);                       // 7-bit default alphabet
        for (int i = 0; i < 7; i++) pdu.write(0x11);   // time stamp
        // The user-data length counts characters (septets), not the packed bytes that follow.
        pdu.write(text.length());
        // Characters are packed as 7-bit values one after another, low bits first. The first
        // character fills bits 0 to 6 of byte one, and the second character's lowest bit fills bit
        // 7. Eight characters use 56 bits, which is exactly 7 bytes.
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Any leftover bits that do not fill a byte are written as a final partial byte. Without
        // it, a text of 3 characters (21 bits) would lose its last 5 bits.
        if (bits > 0) pdu.write(acc & 0xFF);
        return pdu.toByteArray();
    }

    @Test
    public void aForgottenPasswordGetsAFreshCodeThatSignsIn() throws Exception {
        // The account already has a name, so a correct recovery code goes straight to the loader
        // with no name dialog. The stored password is replaced by the new code.
        signedIn(mobile, "Forgetful One");
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.mobileNumber)).setText(mobile);
        forget.findViewById(R.id.recovery).performClick();
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        final CodeValidationActivity codeScreen = next(forget, CodeValidationActivity.class);
        String fresh = smsCode(mobile);
        typeCode(codeScreen, fresh);
        waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        assertEquals(MainPageActivityLoader.class.getName(), shadowOf(codeScreen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(fresh, prefs("personInfo").getString("pass", ""));
    }

    @Test
    public void theSecondRegisterScreenAlsoLeadsToTheCode() throws Exception {
        // SecondRegisterActivity is opened directly and must send the number and reach the code
        // screen the same way RegisterActivity does.
        final SecondRegisterActivity second = Robolectric.buildActivity(SecondRegisterActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.mobileNumber)).setText(mobile);
        second.findViewById(R.id.registerButton).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        next(second, CodeValidationActivity.class);
        assertEquals(5, smsCode(mobile).length());
    }

    @Test
    public void aPendingActivationResumesThroughTheActivationScreen() throws Exception {
        register(mobile);
        // The earlier registration left the NOTACTIVE marker, so a fresh launcher goes to
        // AccountActivation instead of its entry buttons.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountActivation activation = next(login, AccountActivation.class);
        activation.findViewById(R.id.activate).performClick();
        final CodeValidationActivity codeScreen = next(activation, CodeValidationActivity.class);
        // The activation screen passes an empty notActiveUserID extra; the code screen must still
        // activate the account.
        assertEquals("", codeScreen.getIntent().getStringExtra("notActiveUserID"));
        typeCode(codeScreen, smsCode(mobile));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(Backend.start().userByMobile(mobile).optBoolean("active"));
    }
}
