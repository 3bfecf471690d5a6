/*
 * Builds a Volley request that sends all its parameters as one encrypted "message" form field and
 * decrypts the response body before parsing it as JSON. The constructor adds flavor, idUser and
 * version to the caller's map, serialises the map to JSON, encrypts it with two values from
 * AppPreferences and encodes the result. parseNetworkResponse uses the same two preference values
 * to decrypt, and deliverResponse passes the parsed JSONObject to the listener. getHeaders adds a
 * Remote-Data header only when that preference is set.
 */
package net.syravan.android.funnycalls.calls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.tools.Encryptor;

public class ApiRequest extends Request {
	
	private AppPreferences preferences = AppPreferences.getInstance();
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	/**
	 * Creates a ApiRequest whose parameters are sent encrypted in a single "message" field.
	 */
	public ApiRequest(int method, String url, Map<String, Object> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		// Volley's default timeout with zero retries, so each failure, a stalled server included,
		// reaches the error listener only once.
		this.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,0,1));
		// These puts change the caller's own map and replace any entries it already had under
		// these keys.
		params.put("flavor","darkfather");
		params.put("idUser", String.valueOf(this.preferences.getIdUser()));
		params.put("version", this.preferences.getVersion());
		Map<String, String> encryptedParams = new HashMap<String, String>();
		// If serialising or encrypting throws, the stack trace is printed and params stays empty,
		// so the request is sent with no form fields.
		try {
			encryptedParams.put("message", Encryptor.encode(new Encryptor(this.preferences.getDataI(), this.preferences.getDataK()).encrypt(new JSONObject(params).toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.params = encryptedParams;
		// Caching is off, so every call goes to the network.
		this.setShouldCache(false);
	}

	// Hands the parsed response to the listener
	@Override
	protected void deliverResponse(Object jsonResponse) {
		this.notifyListener((JSONObject) jsonResponse);
	}

	// Request body parameters
	@Override
	protected Map<String, String> getParams() {
		return this.params;
	}

	// Request headers
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> header = new HashMap<String, String>();
		// Without a stored value the header map is empty and no Remote-Data header is sent.
		if(this.preferences.getDataT() != null) {
			header.put("Remote-Data", this.preferences.getDataT());
		}
		return header;
	}

	protected void notifyListener(JSONObject response) {
		this.listener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> newResponse;
		// Charset comes from the response's Content-Type header, or Volley's default when the
		// header names none.
		String parsed = HttpHeaderParser.parseCharset(response.headers);
		try {
			String json = new String(response.data, parsed);
			try {
				// If decryption throws, json keeps the raw body and is parsed as is; a body that
				// is not JSON then ends up as a ParseError below.
				json = new String(new Encryptor(this.preferences.getDataI(), this.preferences.getDataK()).decrypt(json));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cache headers are still parsed, though this request has caching turned off.
			newResponse = Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			newResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			newResponse = Response.error(new ParseError(je));
		}
		return newResponse;
	}


}
