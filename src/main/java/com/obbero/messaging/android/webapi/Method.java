package com.obbero.messaging.android.webapi;

/**
 * HTTP methods a resource can use; the resource picks its path and body by this value.
 */
public enum Method {

    /** The GET method means retrieve whatever information is identified by the Request-URI. */
    GET,
    /** The POST method means create a new resource. */
    POST,
    /** The DELETE method means delete the resource. */
    DELETE,
    /** The PUT method means set the resource to the desired state. */
    PUT;
}
