// Stand-in for the Facebook SDK's Graph API response (a sign-in service, not to be had here).
package com.facebook;

/**
 * Empty here; the real response carries the returned JSON and any error.
 */
public class GraphResponse {
}
