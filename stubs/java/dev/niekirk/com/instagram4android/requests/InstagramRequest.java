/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;

import java.io.IOException;

/**
 * A request to the Instagram service whose answer is a T.
 */
public abstract class InstagramRequest<T> {
    public abstract T execute(InstagramService service) throws IOException;
}
