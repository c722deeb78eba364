/*
 * VolleyError subtype that adds no fields or constructors of its own.
 */
package com.dralatec.engine.volley;

public class TimeoutError extends VolleyError {

}
