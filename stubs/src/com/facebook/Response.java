// Stand-in for the Facebook SDK (its service is out of reach here): the answer of a Request.
package com.facebook;

/**
 * Empty here, unlike the SDK's Response, which carries the Graph answer and any error.
 */
public class Response {
}
