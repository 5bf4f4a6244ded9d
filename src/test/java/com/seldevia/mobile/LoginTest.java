/*
 * Covers login, forgotten password and registration against the stub server. typeLogin fills the
 * form, taps login and idles so that the network reply has been handled. Each test then checks the
 * stored session, the toast, the alert dialog or the next started activity. Some tests stop the
 * server or replace its login handler to force failures, or record what the app sends.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WithServer {

	/**
	 * Returns the activity so that tests can check whether it finished.
	 */
	private LoginFormActivity typeLogin(String npwz, String password) {
		LoginFormActivity activity = Robolectric.setupActivity(LoginFormActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText(npwz);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		idle();
		return activity;
	}

	@Test
	public void rightPasswordOpensHomeAndStoresTheSession() throws Exception {
		typeLogin(NPWZ, PASSWORD);

		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The session saved under 's' in the mysession preferences must be one the server accepts;
		// profile/view answers with status_code 0.
		String session = RuntimeEnvironment.getApplication()
				.getSharedPreferences("mysession", Context.MODE_PRIVATE).getString("s", null);
		assertEquals(0, api("profile/view.php?s=" + session).getInt("status_code"));
	}

	@Test
	public void wrongPasswordShowsTheServerStatusAndStays() {
		LoginFormActivity activity = typeLogin(NPWZ, "salah");

		assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noAnswerFromTheServerShowsNothingAndStays() {
		// Stops the stub server at once so the login gets no reply; the test then expects no toast
		// and no navigation.
		server.stop(0);
		LoginFormActivity activity = typeLogin(NPWZ, PASSWORD);

		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void passwordIsNotSentInTheUrl() {
		List<String> urls = new ArrayList<String>();
		// Replaces the login handler to record each request URI and answer 500 with no body
		// (length -1).
		server.createContext("/apiv1a/authentication/login.php", ex -> {
			urls.add(ex.getRequestURI().toString());
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		typeLogin(NPWZ, PASSWORD);

		// Exactly one request is made, and its URI must not contain the password.
		assertEquals(1, urls.size());
		assertFalse(urls.get(0).contains(PASSWORD));
	}

	@Test
	public void noConnectionWarnsInsteadOfLoggingIn() {
		noConnection();
		typeLogin(NPWZ, PASSWORD);

		assertEquals("No Internet Connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(nextStarted());
	}

	@Test
	public void forgottenPasswordSendsTheNpwzAndReturnsToLogin() {
		Robolectric.setupActivity(LoginFormActivity.class).findViewById(R.id.lupa).performClick();
		Intent forgot = nextStarted();
		ForgetPass activity = Robolectric.buildActivity(ForgetPass.class, forgot).setup().get();
		((EditText) activity.findViewById(R.id.npwz)).setText(NPWZ);
		activity.findViewById(R.id.submit).performClick();
		idle();

		assertEquals(LoginFormActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownNpwzKeepsTheForgottenPasswordScreen() {
		ForgetPass activity = Robolectric.setupActivity(ForgetPass.class);
		((EditText) activity.findViewById(R.id.npwz)).setText("999999999999999");
		activity.findViewById(R.id.submit).performClick();
		idle();

		assertEquals("NPWZ tidak terdaftar", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registrationButtonOpensTheRegistrationPage() {
		Robolectric.setupActivity(LoginFormActivity.class).findViewById(R.id.reg).performClick();
		Intent reg = nextStarted();
		RegistrasiOnline activity = Robolectric.buildActivity(RegistrasiOnline.class, reg).setup().get();

		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The page URL is the configured api.server base plus the register path.
		assertEquals(System.getProperty("api.server") + "/apiv1a/authentication/register.php",
				shadowOf(web).getLastLoadedUrl());
	}
}
