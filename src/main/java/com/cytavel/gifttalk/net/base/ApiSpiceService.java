/*
 * Builds the RestTemplate that RoboSpice uses for v1 requests and attaches one interceptor to it.
 * Before each call is sent, the interceptor looks up the stored User and, if there is one, sets
 * that user's token as the X-Access-Token header. Calls made while signed out carry no token.
 */
package com.cytavel.gifttalk.net.base;

import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.GlobPre;
import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.util.Collections;

/**
 * Runs the v1 requests; each one carries the signed-in user's token.
 */
public class ApiSpiceService extends JacksonSpringAndroidSpiceService {

    @Override
    public RestTemplate createRestTemplate() {
        RestTemplate restTemplate = super.createRestTemplate();
        restTemplate.setInterceptors(Collections.<ClientHttpRequestInterceptor>singletonList(new ClientHttpRequestInterceptor() {
            @Override
            public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
                // The user is read again for every request, not once when the template is built,
                // so signing in or out changes the header on the very next call.
                User user = GlobPre.getIns(ApiSpiceService.this).loadObjectFromStorage("USER_STORE_KEY", User.class);
                if (user != null) {
                    request.getHeaders().set("X-Access-Token", user.getToken());
                }
                // The request always goes out; a missing user only means the header is left unset.
                return execution.execute(request, body);
            }
        }));
        return restTemplate;
    }
}
