/*
 * Contract for a service that holds a settable Spring RestTemplate.
 */
package com.bravalor.jokerly.ws;

import org.springframework.web.client.RestTemplate;

public interface JokerlyRestService {

	public RestTemplate getRestTemplate();

	public void setRestTemplate(RestTemplate restTemplate);

}
