/*
 * RoboSpice request that fetches update information. loadDataFromNetwork does a GET on the fixed
 * update-check URL through the Spring RestTemplate, reads the JSON into the ApiResponse envelope
 * and returns only its data part.
 */
package com.cytavel.gifttalk.update;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

public class ApplicationUpdateRequest extends SpringAndroidSpiceRequest<ApplicationUpdateInformation> {

	public final static String KEY = "update";

	public static final String URL_UPDATE_CHECK = "http://api.gifts.example/v1/updates?channel=android_release";

	public ApplicationUpdateRequest() {
		super(ApplicationUpdateInformation.class);
	}

	@Override
	public ApplicationUpdateInformation loadDataFromNetwork() throws Exception {
		UpdateResponse response = getRestTemplate().getForObject(new URI(URL_UPDATE_CHECK), UpdateResponse.class);

		return response.data;
	}

	/**
	 * The concrete subclass fixes the generic argument, so the converter can bind data to
	 * ApplicationUpdateInformation.
	 */
	public static class UpdateResponse extends ApiResponse<ApplicationUpdateInformation> { }
}
