/*
 * Wraps an HttpCookie so it can pass through Java serialization. writeObject writes each cookie
 * field in a fixed order, and readObject builds a new HttpCookie, reading the fields back in that
 * same order.
 */
package com.priritec.app.services.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableCookie implements Serializable {

    // HttpCookie is not Serializable, so its fields are written out one by one below.
    private transient HttpCookie cookie;

    public SerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    /**
     * The cookie's creation time is not kept, so maxAge counts again from when it is read back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        // maxAge is a long, and writeLong/readLong keep values such as -1, which HttpCookie uses
        // for a session cookie.
        out.writeLong(cookie.getMaxAge());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
        out.writeBoolean(cookie.isHttpOnly());
    }

    /**
     * The read order must stay identical to writeObject, or values land in the wrong setters or
     * the casts fail. Name and value are read first because the HttpCookie constructor needs them,
     * and that constructor throws IllegalArgumentException for an invalid name.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        cookie = new HttpCookie((String) in.readObject(), (String) in.readObject());
        cookie.setComment((String) in.readObject());
        cookie.setCommentURL((String) in.readObject());
        cookie.setDomain((String) in.readObject());
        cookie.setPath((String) in.readObject());
        cookie.setPortlist((String) in.readObject());
        cookie.setMaxAge(in.readLong());
        cookie.setVersion(in.readInt());
        cookie.setSecure(in.readBoolean());
        cookie.setDiscard(in.readBoolean());
        cookie.setHttpOnly(in.readBoolean());
    }
}
