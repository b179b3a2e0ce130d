package com.priritec.app.services.network;

import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableCookie implements Serializable {

    private HttpCookie cookie;

    public SerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        return cookie;
    }
}
