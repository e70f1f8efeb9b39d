// Stand-in for Amazon in-app purchasing v1: the answer to an item data request (the code reads
// none of it).
package com.amazon.inapp.purchasing;

/**
 * Empty, unlike Amazon's, which carries item data and a status.
 */
public class ItemDataResponse {
}
