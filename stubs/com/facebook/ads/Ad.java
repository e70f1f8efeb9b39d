// Stand-in for the Facebook ad service: what an ad listener is told about.
package com.facebook.ads;

public interface Ad {
}
