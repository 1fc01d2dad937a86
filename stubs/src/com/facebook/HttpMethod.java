// Stand-in for the Facebook SDK 3 (the sign-in service); see Request for where its data lives.
package com.facebook;

public enum HttpMethod {
    GET, POST
}
