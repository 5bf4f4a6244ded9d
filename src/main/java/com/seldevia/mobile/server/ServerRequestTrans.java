/*
 * Provides two calls on the agency API. sendGetRequest returns the raw body of a transaction path
 * for the caller to parse. sendPostRequest sends the profile fields of a Seldevia as a form and
 * reports only the HTTP status code. Both calls go through JSONParser, so api.server redirection
 * applies to them as well. The form uses the same field names that Profile reads and passes on.
 */
package com.seldevia.mobile.server;

import android.util.Log;

import com.seldevia.mobile.JSONParser;
import com.seldevia.mobile.entities.Seldevia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reads the transaction part of the agency's web API, and saves the muzakki's profile.
 */
public class ServerRequestTrans {

	private static final String SERVER_URL = "https://api.example/apiv1a/transaction/";
	private static final String PROFILE_URL = "https://api.example/apiv1a/profile/save.php";

	/**
	 * Returns the body of SERVER_URL + relative, or null when the request fails.
	 */
	public String sendGetRequest(String relative) {
		// relative is appended as it is, so callers must already include the query in it, for
		// example "search.php?s=...&p=2".
		return JSONParser.request(SERVER_URL + relative, "GET", null);
	}

	/**
	 * Posts the profile held in seldevia and returns the HTTP status code, or 0 when no answer came.
	 */
	public int sendPostRequest(Seldevia seldevia) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf turns the id into text. The other getters already return the string
		// values the form needs.
		params.add(new BasicNameValuePair("id_user", String.valueOf(seldevia.getId_user())));
		params.add(new BasicNameValuePair("nama", seldevia.getNama()));
		params.add(new BasicNameValuePair("no_reg", seldevia.getNo_reg()));
		params.add(new BasicNameValuePair("date_reg", seldevia.getDate_reg()));
		params.add(new BasicNameValuePair("npwz", seldevia.getNpwz()));
		params.add(new BasicNameValuePair("npwp", seldevia.getNpwp()));
		params.add(new BasicNameValuePair("nik", seldevia.getNik()));
		params.add(new BasicNameValuePair("alamat", seldevia.getAlamat()));
		params.add(new BasicNameValuePair("telepon", seldevia.getTelepon()));
		params.add(new BasicNameValuePair("hp", seldevia.getHp()));
		params.add(new BasicNameValuePair("fax", seldevia.getFax()));
		params.add(new BasicNameValuePair("email", seldevia.getEmail()));
		params.add(new BasicNameValuePair("alamat_kor", seldevia.getAlamat_kor()));
		params.add(new BasicNameValuePair("tempat_lahir", seldevia.getTempat_lahir()));
		params.add(new BasicNameValuePair("tanggal_lahir", seldevia.getTanggal_lahir()));
		params.add(new BasicNameValuePair("gol", seldevia.getGol()));
		params.add(new BasicNameValuePair("pendidikan", seldevia.getPendidikan()));
		params.add(new BasicNameValuePair("jekel", seldevia.getJekel()));
		params.add(new BasicNameValuePair("bidang", seldevia.getBidang()));
		params.add(new BasicNameValuePair("nm_kantor", seldevia.getkantor()));
		params.add(new BasicNameValuePair("alamat_kantor", seldevia.getAlamat_kantor()));
		params.add(new BasicNameValuePair("tlp_kantor", seldevia.getTlp_kantor()));
		params.add(new BasicNameValuePair("zakat", seldevia.getZakat()));
		params.add(new BasicNameValuePair("ket", seldevia.getKet()));
		try {
			// getResponseCode sends the request and waits for the status line. Only that code is
			// returned, and the answer body is never read.
			return JSONParser.open(PROFILE_URL, "POST", JSONParser.encode(params)).getResponseCode();
		} catch (IOException e) {
			Log.e("ServerRequestTrans", "save failed: " + e);
			// 0 is not an HTTP code, so a caller can tell a request that got no answer apart from
			// any server reply.
			return 0;
		}
	}
}
