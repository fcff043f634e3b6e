package com.elnerio.api.internal.control;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.exceptions.ZoozErrorMessage;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.requests.AbstractZoozRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Predefines methods for parsing and sending requests to the server. the class
 * providing methods for parsing the response and sending requests
 * 
 */
public class Controller {

	/**
	 * the controller configuration provided when constructing the controller
	 */
	public ControllerConfiguration configuration;

	/**
	 * Constructs a new controller with the given configuration
	 * 
	 * @param configuration
	 */
	public Controller(ControllerConfiguration configuration) {
		// The configuration is read again on every request for the server address, program id,
		// token and context, so later changes to it apply to the next call.
		this.configuration = configuration;
	}

	/**
	 * Generic method for parsing json string to a pojo of the given type
	 * 
	 * @param responseJson
	 *            the json to parse
	 * @param responseType
	 *            a type reference for the object to parse to
	 * @return an object of the given type representing the json
	 * @throws ZoozException
	 *             if couldn't parse the response to the given type
	 */
	public <T> T parseResponse(String responseJson,
			TypeReference<T> responseType) throws ZoozException {
		// create a new object mapper for parsing
		ObjectMapper mapper = new ObjectMapper();

		T result;

		// Any exception from the mapper, such as malformed JSON or a type mismatch, is reported as
		// response_parsing_error with the cause attached.
		try {
			// try to parse
			result = mapper.readValue(responseJson, responseType);
		} catch (Exception e) {
			// wrap exception with zooz exception
			ZoozException zoozEx = new ZoozException(
					ZoozErrorMessage.response_parsing_error);
			zoozEx.setException(e);
			throw zoozEx;
		}

		// return parsed object
		return result;
	}

	/**
	 * Sends a request and returns the response.
	 * 
	 * @param zoozRequest
	 *            the request to send
	 * @return the string representing the response
	 * @throws ZoozException
	 *             if couldn't parse the request object to json or there was
	 *             network error
	 */
	public String sendRequest(AbstractZoozRequest zoozRequest)
			throws ZoozException {
		// create an http parameters
		BasicHttpParams params = new BasicHttpParams();

		// set connection timeout to 30 seconds
		HttpConnectionParams.setConnectionTimeout(params, 30000);

		// set the socket timeout to 30 seconds
		HttpConnectionParams.setSoTimeout(params, 30000);

		// create an http client with the given parameters
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// A new client is built on every call, so no connection or cookie is shared between
		// requests. Both the connect and the read timeout are 30000 ms.
		httpClient.setParams(params);

		// create post request to payment perform
		HttpPost httpPost = new HttpPost(this.configuration.getZoozServer()
				+ "/mobile/ZooZClientPaymentAPI");

		settingHttpPostHeaders(httpPost);

		// NON_EMPTY leaves out null fields as well as empty strings, collections and arrays, so
		// the server sees them as absent rather than empty.
		ObjectMapper objectMapper = new ObjectMapper();

		// include in json only fields that are not empty
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

		String jsonRequest;

		try {
			// try to parse the request to json string
			jsonRequest = objectMapper.writeValueAsString(zoozRequest);
		} catch (JsonProcessingException e) {
			// wrap exception with zooz exception
			ZoozException zoozException = new ZoozException(
					ZoozErrorMessage.request_parsing_error);
			zoozException.setException(e);

			// throw exception
			throw zoozException;
		}

		// create string entity from the json string, encoded with utf-8
		StringEntity entity;

		try {
			// UTF-8 is always available in Java, so this catch only satisfies the checked
			// exception the constructor declares.
			entity = new StringEntity(jsonRequest, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// wrap exception with zooz exception
			ZoozException zoozException = new ZoozException(
					ZoozErrorMessage.request_parsing_error);
			zoozException.setException(e);

			// throw exception
			throw zoozException;
		}

		// set type of entity to json
		entity.setContentType("application/json");

		// set request entity
		httpPost.setEntity(entity);

		// declare response
		HttpResponse response;

		// Every failure of execute, timeouts and runtime errors included, becomes network_error.
		// The status code is not inspected, so whatever body comes back is returned.
		try {
			// try to send the request
			response = httpClient.execute(httpPost);
		} catch (Exception e) {
			// wrap exception with zooz exception
			ZoozException ex = new ZoozException(ZoozErrorMessage.network_error);
			ex.setException(e);

			// release the client's connections
			httpClient.getConnectionManager().shutdown();

			// throw exception
			throw ex;
		}

		// If the response's Content-Type names no charset, the body is decoded as ISO-8859-1.
		try {
			// parse the response to string and return it
			return EntityUtils.toString(response.getEntity());
		} catch (ParseException e) {
			// wrap exception with zooz exception
			ZoozException zoozException = new ZoozException(
					ZoozErrorMessage.response_parsing_error);
			zoozException.setException(e);

			throw zoozException;
		} catch (IOException e) {
			// wrap exception with zooz exception
			ZoozException zoozException = new ZoozException(
					ZoozErrorMessage.IO_error);
			zoozException.setException(e);

			throw zoozException;
		} finally {
			// release the client's connections
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Device data is gathered again on every request, including the external processes run for the
	 * signature. The "1.01" here must match the version in buildUserAgent. The method is final, so
	 * subclasses cannot change the header set.
	 */
	public final void settingHttpPostHeaders(HttpPost httpPost) {
		// set response type
		httpPost.setHeader("ZooZResponseType", "JSon");

		// set the program id
		httpPost.setHeader("programId", configuration.getProgramId());

		// set the device UDID
		httpPost.setHeader("ZooZ-UDID",
				ControllerUtil.getUDID(configuration.getContext()));

		// create user agent line and set to request header
		httpPost.setHeader("User-Agent",
				ControllerUtil.buildUserAgent(configuration.getContext()));

		// set the payment token
		httpPost.setHeader("ZooZ-Token", configuration.getPaymentToken());

		// get devicePersonalizeName and setting as request header
		httpPost.setHeader("devicePersonalizedName",
				ControllerUtil.getDevicePersonalizeName(configuration
						.getContext()));

		// set sdk version 1.01
		httpPost.setHeader("applicationVersion", "1.01");

		// create device signature array
		String[] deviceSignatureArr = ControllerUtil
				.getDeviceSignature(configuration.getContext());

		// create device signature as comma separated values
		String deviceSignature = ControllerUtil
				.getDeviceSignaturesAsCsv(deviceSignatureArr);

		// set the device signature
		httpPost.setHeader("deviceSignature", deviceSignature);
	}
}
