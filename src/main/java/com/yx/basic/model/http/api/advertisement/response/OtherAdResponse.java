/*
 * An empty class with no fields, so it holds no data.
 */
package com.yx.basic.model.http.api.advertisement.response;

public class OtherAdResponse {
}
