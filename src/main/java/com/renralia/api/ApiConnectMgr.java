package com.renralia.api;

import android.util.Base64;

import com.renralia.define.define;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Requests to the game's server. The *Data methods run an AsyncConnect and wait for it, so they
 * work from the game thread and from the UI thread. On a failure they count it in
 * ApiGameData.connectErrorCount and throw, so the callers' retry loops run; with no error code
 * they give null instead.
 */
public class ApiConnectMgr {

	/** URL-safe Base64 with no padding or line breaks */
	private static final int PASS_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	static byte[] httpGet(String url, boolean aFlag) throws IOException {
		HttpURLConnection con = open(url);
		try {
			return read(con);
		} finally {
			con.disconnect();
		}
	}

	static byte[] httpPost(String url, boolean aFlag, JSONObject json) throws IOException {
		HttpURLConnection con = open(url);
		try {
			send(con, json);
			return read(con);
		} finally {
			con.disconnect();
		}
	}

	static void httpVoid(String url, boolean aFlag, JSONObject json) throws IOException {
		httpPost(url, aFlag, json);
	}

	public static byte[] httpGetData(String url, boolean aFlag, Integer code) throws Exception {
		return run(new AsyncConnect(url, aFlag, null, null), code);
	}

	public static byte[] httpPostData(String url, boolean aFlag, Integer code, JSONObject json) {
		return run(new AsyncConnect(url, aFlag, null, json), code);
	}

	public static void httpPostVoid(String url, boolean aFlag, Integer code, JSONObject json, boolean responseFlag) {
		run(new AsyncConnect(url, aFlag, null, json, responseFlag), code);
	}

	/**
	 * Runs the request and waits for it. The request has no error code of its own, so
	 * AsyncConnect shows no dialog: the caller's retry loop does.
	 */
	private static byte[] run(AsyncConnect connect, Integer code) {
		boolean ok;
		try {
			ok = connect.execute().get();
		} catch (Exception e) {
			ok = false;
		}
		if (ok) {
			return connect.getResult();
		}
		if (code == null) {
			return null;
		}
		ApiGameData.connectErrorCount++;
		ApiTraceLog.LogE("connect error (" + code + ") count = " + ApiGameData.connectErrorCount);
		throw new IllegalStateException("connect error " + code);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(define.CONNECT_TIMEOUT);
		con.setReadTimeout(define.CONNECT_TIMEOUT);
		con.setUseCaches(false);
		return con;
	}

	/** The JSON goes as the form field define.JSONSendData. */
	private static void send(HttpURLConnection con, JSONObject json) throws IOException {
		byte[] body = (define.JSONSendData + "=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8");
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setFixedLengthStreamingMode(body.length);
		OutputStream out = con.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	/** The body; a 404 throws FileNotFoundException, another error status IOException. */
	private static byte[] read(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		try {
			return ApiBitmapByte.readAll(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Encodes an id or a mail address into URL-safe ASCII; decode gives it back.
	 */
	public static String pass(String str) {
		if (str == null) {
			return "";
		}
		try {
			return Base64.encodeToString(str.getBytes("SJIS"), PASS_FLAGS);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the bytes (SJIS) of what pass encoded
	 */
	public static byte[] decode(byte[] data) throws Exception {
		return Base64.decode(data, PASS_FLAGS);
	}
}
